// Stand-in for the Taobao login SDK (login4android): keeps the signed-in user, session id and cookies in preferences.
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionManager implements ISession {
    private static SessionManager sInstance;
    private final SharedPreferences mPrefs;

    private SessionManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("passport_session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManager(context);
        }
        return sInstance;
    }

    /**
     * Starts a new session for userId, replacing the previous one.
     */
    public void onLoginSuccess(String userId, String nick, String sid, String[] cookies) {
        mPrefs.edit().clear()
                .putString("userId", userId)
                .putString("nick", nick)
                .putString("sid", sid)
                .putString("cookies", cookies == null ? null : TextUtils.join("\n", cookies))
                .commit();
    }

    @Override
    public String getUserId() {
        return mPrefs.getString("userId", null);
    }

    @Override
    public String getSid() {
        return mPrefs.getString("sid", null);
    }

    @Override
    public boolean checkSessionValid() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getSid());
    }

    @Override
    public void injectCookie(String[] cookies, String[] domains, boolean commit) {
        if (cookies == null) {
            return;
        }
        SharedPreferences.Editor editor = mPrefs.edit()
                .putString("cookies", TextUtils.join("\n", cookies))
                .putString("cookieDomains", domains == null ? null : TextUtils.join("\n", domains));
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
