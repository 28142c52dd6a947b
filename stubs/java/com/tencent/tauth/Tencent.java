// Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): sign-in authorizes locally with an
// openid kept per install (no QQ account service here); shares go to the system share sheet (QQ
// when it is installed).
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";

    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String PREFS = "tencent_standin";

    private final String mAppId;
    private final Context mContext;
    private String mAccessToken;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isSessionValid() {
        return mAccessToken != null;
    }

    /**
     * Signs in at once, with no QQ app or web page and no user choice, and reports to the listener
     * before returning; in the real SDK the result arrives later through onActivityResultData.
     */
    public void login(Fragment fragment, String scope, IUiListener listener) {
        SharedPreferences sp = prefs();
        String openid = sp.getString("openid", null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        }
        // The token is stable per install and app id, so the same person signs in as the same account.
        String token = "qq-" + mAppId + "-" + openid;
        sp.edit().putString("openid", openid).apply();
        mAccessToken = token;
        try {
            JSONObject response = new JSONObject();
            response.put("openid", openid);
            response.put("access_token", token);
            response.put("expires_in", 7776000);
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public void logout(Context context) {
        mAccessToken = null;
    }

    /**
     * Always returns false and never calls the listener, because login and shares here have
     * already answered their listeners directly.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean openQQApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sendShare(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        sendShare(activity, params, listener);
    }

    /**
     * Only the title, summary and target url are sent, joined as plain text, and the image keys
     * are ignored. QQ and Qzone both go through this same path, whereas the real SDK shares a link
     * card that can carry an image.
     */
    private void sendShare(Activity activity, Bundle params, IUiListener listener) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{SHARE_TO_QQ_TITLE, SHARE_TO_QQ_SUMMARY, SHARE_TO_QQ_TARGET_URL}) {
            String value = params.getString(key);
            if (value != null && value.length() > 0) {
                text.append(text.length() > 0 ? " " : "").append(value);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString(SHARE_TO_QQ_TITLE));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (isInstalled(activity, QQ_PACKAGE)) {
            intent.setPackage(QQ_PACKAGE);
        }
        try {
            activity.startActivity(intent);
            listener.onComplete(null);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "没有可分享的应用", e.getMessage()));
        }
    }

    static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
