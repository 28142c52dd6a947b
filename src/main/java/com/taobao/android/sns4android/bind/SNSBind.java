/*
 * Binds a Taobao account to the signed-in user. taobaoBind stores an AuthCallback in
 * SNSBindContext and opens AuthMiddleActivity. When that callback succeeds, doAuthCheck trades the
 * returned token for a Taobao hid through authTaobao. It then binds that hid to the current
 * session user through BindSerivceImpl. Results reach the CommonCallback as onSuccess or as onFail
 * with a server code and message, or with a fallback pair from SNSJsbridge when a response is
 * null.
 */
package com.taobao.android.sns4android.bind;

import android.content.Intent;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.bind.BindParam;
import com.ali.user.mobile.bind.BindSerivceImpl;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.model.CommonCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.SiteUtil;
import com.taobao.android.sns4android.AuthCallback;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.taobao.android.sso.v2.service.impl.SSOMtopServiceImpl;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

public class SNSBind {

    public static final String TAG = "login.SNSBind";

    public static void taobaoBind(final CommonCallback callback) {
        auth(new AuthCallback() {
            @Override
            public void onSuccess(SNSSignInAccount result) {
                // doAuthCheck makes both RPCs on whatever thread delivers this success callback.
                doAuthCheck(result, callback);
            }


            @Override
            public void onFail(int code, String errorMsg) {
                if(callback != null) {
                    callback.onFail(code, errorMsg);
                }
            }
        });
    }


    /**
     * result must be non-null, since its token is read straight away; a null callback is allowed
     * and just suppresses reporting.
     */
    public static void doAuthCheck(SNSSignInAccount result, CommonCallback callback) {
        Log.e(TAG, "onSuccess");
        LoginParam param = new LoginParam();
        param.token = result.token;
        // Marks the token as a bind-time auth token for the authTaobao call.
        param.tokenType = "jsBindAuth";

        RpcResponse<LoginReturnData> response = SSOMtopServiceImpl.getInstance().authTaobao(param);


        // A response counts as a pass only when it carries a hid; a response without one falls
        // into the failure branch with its own code and message.
        if (response != null && response.returnValue != null && response.returnValue.hid != null) {
            // 校验通过
            BindParam bindParam = new BindParam();
            ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
            // The bind links the returned hid to whichever user the current session holds.
            bindParam.havanaId = session.getUserId();
            bindParam.realm = SiteUtil.getBindRealmBySite();
            bindParam.bindId = String.valueOf(response.returnValue.hid);
            //绑定

            MtopAccountCenterUrlResponseData bindRet = BindSerivceImpl.getInstance().bind(bindParam);
            // On failure, the bind service's own code and message are passed on when it returned
            // data, otherwise the SNSJsbridge bind-error pair.
            if (bindRet != null && bindRet.success) {
                if(callback != null) {
                    callback.onSuccess();
                }
            } else {
                if(callback != null) {
                    //绑定失败
                    if (bindRet != null) {
                        callback.onFail(bindRet.code, bindRet.message);
                    } else {
                        callback.onFail(SNSJsbridge.RPC_BIND_ERROR_CODE, SNSJsbridge.RPC_BIND_ERROR_MESSAGE);
                    }
                }
            }
        } else {
            // 校验失败
            if(callback != null) {
                // A non-null response without a hid reports the server's code and message; a null
                // response uses the SNSJsbridge auth-fail pair.
                if (response != null) {
                    callback.onFail(response.code, response.message);
                } else {
                    callback.onFail(SNSJsbridge.RPC_TAOBAO_AUTH_FAIL_CODE, SNSJsbridge.RPC_TAOBAO_AUTH_FAIL_MESSAGE);
                }
            }
        }
    }

    /**
     * The callback is stored before the activity starts so the result handler can find it; only
     * one is held, so a second call replaces the first.
     */
    private static void auth(AuthCallback callback) {
        SNSBindContext.loginCallback = callback;
        Intent intent = new Intent();
        intent.setClass(DataProviderFactory.getApplicationContext(), AuthMiddleActivity.class);
        // Required because the activity is started from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DataProviderFactory.getApplicationContext().startActivity(intent);
    }

}
