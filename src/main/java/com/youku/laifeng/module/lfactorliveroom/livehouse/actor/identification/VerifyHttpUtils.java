/*
 * Starts the identity-verification flow on the server and relays the server's answer. Both
 * startVerify overloads end in one request whose returnUrl is the callback constant with the
 * from-java query string appended. Each of the three response callbacks packs retCode, retMsg and
 * the data object into a JSON text with keys code, message and data, then passes it to the
 * listener. A success response also writes the data's certifyId into the UserVerify singleton, so
 * later steps of the flow can read it from there.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.identification;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.utils.userverify.UserVerify;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 校验工具类
 */
public class VerifyHttpUtils {
    public static final String APP_ALIPAY = "alipays://";//设置目标app协议

    public static final String VERIFY_FROM_JAVA_TO_ALIPAY = "?from=java&to=alipay";
    public static final String VERIFY_FROM_WEEX_TO_ALIPAY = "?from=weex&to=alipay";

    public static final String VERIFY_FROM = "from";
    public static final String VERIFY_TO  = "to";
    public static final String VERIFY_UUID  = "uuid";
    public static final String VERIFY_KEY  = "verify";
    public static final String VERIFY_ERROR_CODE  = "error";


    public static final String VERIFY_JAVA  = "java";
    public static final String VERIFY_WEEX  = "weex";
    public static final String VERIFY_ALIPAY  = "alipay";
    public static final String VERIFY_CALLBACK  = "yklive://verify/ant";//认证回调地址

    /**
     * 认证开始
     */
    public static void startVerify() {
        // Fire-and-forget form: the request still runs and certifyId is still stored, but nobody
        // receives the result text.
        startVerify(null);
    }

    /**
     * 认证开始; the listener gets the server's answer as JSON text (code, message, data).
     */
    public static void startVerify(final VerifyListener listener) {
        Map<String, String> map = new HashMap<>(1);
        // The return address is VERIFY_CALLBACK with VERIFY_FROM_JAVA_TO_ALIPAY appended, which
        // marks the request with from=java.
        map.put("returnUrl",VERIFY_CALLBACK + VERIFY_FROM_JAVA_TO_ALIPAY);
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.yklive.common.identification.start", map, false,
                new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        JSONObject jsonObject = new JSONObject();
                        // If a put throws, the exception is dropped and the keys put so far stay,
                        // so the listener may get a partial or empty object.
                        try {
                            jsonObject.put("code",mtopResponse.getRetCode());
                            jsonObject.put("message",mtopResponse.getRetMsg());
                            jsonObject.put("data",mtopResponse.getDataJsonObject());

                        } catch (Exception e){

                        }
                        // The listener is called on failure too, so callers must read the code
                        // field to tell the outcomes apart.
                        if (listener != null) {
                            listener.onResult(jsonObject.toString());
                        }
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code",mtopResponse.getRetCode());
                            jsonObject.put("message",mtopResponse.getRetMsg());
                            jsonObject.put("data",mtopResponse.getDataJsonObject());
                            // There is no isApiSuccess check here, so any success callback
                            // overwrites certifyId. The value is the data's certifyId, or an empty
                            // string when that key is missing (optString). If the data object is
                            // null, the call throws, the exception is caught, and certifyId keeps
                            // its old value.
                            UserVerify.getInstance().certifyId = mtopResponse.getDataJsonObject().optString("certifyId");

                        } catch (Exception e){

                        }
                        if (listener != null) {
                            listener.onResult(jsonObject.toString());
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code",mtopResponse.getRetCode());
                            jsonObject.put("message",mtopResponse.getRetMsg());
                            jsonObject.put("data",mtopResponse.getDataJsonObject());

                        } catch (Exception e){

                        }
                        if (listener != null) {
                            listener.onResult(jsonObject.toString());
                        }
                    }
                });
    }

    /**
     * Receives the JSON text built in the callback, once per request, whatever the outcome.
     */
    public interface VerifyListener {
        void onResult(String result);
    }
}
