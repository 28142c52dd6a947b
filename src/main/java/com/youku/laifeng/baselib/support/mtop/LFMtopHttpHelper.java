package com.youku.laifeng.baselib.support.mtop;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Calls an mtop gateway api (version 1.0) with the given parameters as its JSON data; GET when
 * isGet, else POST. The listener hears on the main thread: onSuccess when the api answered
 * SUCCESS, onError for a business error code, onSystemError when the gateway could not be
 * reached or answered garbage.
 */
public class LFMtopHttpHelper {

    public static final String VERSION = "1.0";
    private static LFMtopHttpHelper sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LFMtopHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LFMtopHttpHelper();
        }
        return sInstance;
    }

    public void doRequest(String api, Map<String, String> params, boolean isGet, final IRemoteBaseListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(VERSION);
        request.setNeedEcode(false);
        request.setNeedSession(true);
        request.setData(params == null ? "{}" : new JSONObject(params).toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", LFHttpClient.getInstance().getBaseCookie());
        new MtopBuilder(request, null)
                .headers(headers)
                .reqMethod(isGet ? MethodEnum.GET : MethodEnum.POST)
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, final Object context) {
                        final MtopResponse response = event.getMtopResponse();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null) {
                                    return;
                                }
                                if (response.isApiSuccess()) {
                                    listener.onSuccess(0, response, null, context);
                                } else if (response.isSystemError()) {
                                    listener.onSystemError(0, response, context);
                                } else {
                                    listener.onError(0, response, context);
                                }
                            }
                        });
                    }
                })
                .asyncRequest();
    }
}
