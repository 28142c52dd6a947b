// Stand-in for the LinkedIn mobile SDK: authorizes locally with a token kept per install (there is
// no LinkedIn account service here); a scope is required.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.util.UUID;

public class LISessionManager {
    private static LISessionManager sInstance;
    private final SharedPreferences mPrefs;
    private LISession mSession;

    private LISessionManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("linkedin_standin", Context.MODE_PRIVATE);
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LISessionManager(context);
        }
        return sInstance;
    }

    /**
     * This calls onAuthSuccess at once with a token made and kept on this device, and ignores
     * showGoToAppStoreDialog; the LinkedIn SDK instead opens the LinkedIn app and reports through
     * onActivityResult, which is empty here.
     */
    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        if (scope == null) {
            listener.onAuthError(new LIAuthError("no scope"));
            return;
        }
        String token = mPrefs.getString("token", null);
        if (token == null) {
            token = "li-" + UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString("token", token).apply();
        }
        mSession = new LISession(new AccessToken(token));
        listener.onAuthSuccess();
    }

    public LISession getSession() {
        return mSession == null ? new LISession(null) : mSession;
    }

    public void clearSession() {
        mSession = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
