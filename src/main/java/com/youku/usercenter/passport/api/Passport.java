package com.youku.usercenter.passport.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.youku.usercenter.passport.result.UserInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Plain sign-in in place of the Youku passport service: the session the sign-in server issued (or,
 * with no server set, one made on this device: the same name always gets the same uid) is kept
 * with its tokens in the "passport" preferences until logout. The app's login screen collects the
 * account.
 */
public class Passport {

    public static final String LOGIN_ACTIVITY = "com.youku.youkulive.application.activity.LoginActivity";

    public interface LoginCallback {
        void onLogin(UserInfo userInfo);

        void onLogout();
    }

    private static final String PREFS = "passport";
    private static final String KEY_UID = "uid";
    private static final String KEY_YOUKU_UID = "youku_uid";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_STOKEN = "stoken";
    private static final String KEY_YKTK = "yktk";

    private static SharedPreferences sPrefs;
    private static LoginCallback sCallback;

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLoginCallback(LoginCallback callback) {
        sCallback = callback;
    }

    public static boolean isLogin() {
        return sPrefs != null && sPrefs.contains(KEY_UID);
    }

    /**
     * The signed-in account, or null when logged out.
     */
    public static UserInfo getUserInfo() {
        if (!isLogin()) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.mUid = sPrefs.getString(KEY_UID, "");
        info.mYoukuUid = sPrefs.getString(KEY_YOUKU_UID, "");
        info.mNickName = sPrefs.getString(KEY_NICKNAME, "");
        return info;
    }

    public static String getSToken() {
        return sPrefs == null ? null : sPrefs.getString(KEY_STOKEN, null);
    }

    public static String getYktk() {
        return sPrefs == null ? null : sPrefs.getString(KEY_YKTK, null);
    }

    public static void startLoginActivity(Context context) {
        Intent intent = getLoginIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent getLoginIntent(Context context) {
        return new Intent().setClassName(context.getPackageName(), LOGIN_ACTIVITY);
    }

    /**
     * Signs the account in on this device with fresh tokens (no sign-in server is set); the
     * nickname is the account name.
     */
    public static UserInfo login(String account) {
        String name = account == null ? "" : account.trim();
        if (name.length() == 0) {
            throw new IllegalArgumentException("empty account");
        }
        return login(name, String.valueOf(uidOf(name)), UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    /**
     * Keeps the session the sign-in server issued.
     */
    public static UserInfo login(String nickName, String uid, String stoken, String yktk) {
        if (sPrefs == null) {
            throw new IllegalStateException("Passport.init has not been called");
        }
        sPrefs.edit()
                .putString(KEY_UID, uid)
                .putString(KEY_YOUKU_UID, uid)
                .putString(KEY_NICKNAME, nickName)
                .putString(KEY_STOKEN, stoken)
                .putString(KEY_YKTK, yktk)
                .commit();
        UserInfo info = getUserInfo();
        if (sCallback != null) {
            sCallback.onLogin(info);
        }
        return info;
    }

    public static void logout() {
        if (sPrefs == null) {
            return;
        }
        sPrefs.edit().clear().commit();
        if (sCallback != null) {
            sCallback.onLogout();
        }
    }

    /**
     * A stable positive id for the account: the first 6 bytes of its name's MD5.
     */
    static long uidOf(String account) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(account.getBytes("UTF-8"));
            long uid = 0;
            for (int i = 0; i < 6; i++) {
                uid = (uid << 8) | (digest[i] & 0xff);
            }
            return uid == 0 ? 1 : uid;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
