// Stand-in for the Sina Weibo SDK (SsoHandler): authorizes locally with a token kept per install
// (there is no Weibo account service here). Fails when WbSdk.install was not called.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

public class SsoHandler {
    private static final long EXPIRES_MS = 30L * 24 * 3600 * 1000;
    private final Activity mActivity;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        if (WbSdk.getAuthInfo() == null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "WbSdk not installed"));
            return;
        }
        SharedPreferences sp = mActivity.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        listener.onSuccess(new Oauth2AccessToken("wb-" + WbSdk.getAuthInfo().getAppKey() + "-" + uid,
                System.currentTimeMillis() + EXPIRES_MS));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
