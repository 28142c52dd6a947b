/*
 * Shared static state for the Taobao bind flow. SNSBind stores the pending callback here, and
 * onActivityResult turns an OPEN_TAOBAO result into a call on that callback. A successful result
 * with data passes the "result" extra as the token. A cancel reports 1007 with
 * "E_TB_LOGIN_CANCEL", and any other result reports 1008 with "E_TB_LOGIN_FAILURE". The activity
 * is held weakly, so holding it here does not keep it alive.
 */
package com.taobao.android.sns4android.bind;

import android.app.Activity;
import android.content.Intent;

import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.taobao.android.sns4android.AuthCallback;

import java.lang.ref.WeakReference;

public class SNSBindContext {


    public volatile static WeakReference<Activity> activity;

    /**
     * Typed as Object but cast to AuthCallback in onActivityResult, so only an AuthCallback may be
     * stored.
     */
    public volatile static Object loginCallback;

    public static void setActivity(Activity curActivity) {
        activity = new WeakReference<Activity>(curActivity);
    }

    public static void onActivityResult(Activity curActivity, int requestCode, int resultCode, Intent data) {
        AuthCallback callback = (AuthCallback)loginCallback;
        // Results for other request codes, or with no callback stored, are ignored without any
        // report.
        if (requestCode == AuthMiddleActivity.OPEN_TAOBAO) {
            if (callback != null){
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (callback != null) {
                        SNSSignInAccount snsAccount = new SNSSignInAccount();
                        snsAccount.token = data.getStringExtra("result");
                        callback.onSuccess(snsAccount);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    onLoginFailure("E_TB_LOGIN_CANCEL", callback, 1007);
                } else {
                    onLoginFailure("E_TB_LOGIN_FAILURE", callback, 1008);
                }
            }
        }
    }

    /**
     * The value named requestCode here is the error code, 1007 or 1008, that is passed to onFail.
     */
    private static void onLoginFailure(String step, AuthCallback callback, int requestCode) {
        if (callback != null) {
            callback.onFail(requestCode, step);

        }
    }

}
