// Stand-in for the Alibaba passport (user) SDK: a local account store in place of the passport server. An account
// name signs up on first use and must give the same password afterwards; a social token maps to
// one local account. Each sign-in starts a new session (SessionManager).
package com.ali.user.mobile.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.google.gson.Gson;
import com.taobao.login4android.session.SessionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class PassportStore {
    public static final int CODE_SUCCESS = 3000;
    public static final int CODE_PARAM_ERROR = 1003;
    public static final int CODE_PASSWORD_ERROR = 1101;
    public static final int CODE_TOKEN_INVALID = 1102;
    public static final int CODE_NO_SESSION = 1103;
    public static final int CODE_NOT_BOUND = 1104;
    /** The passport's account-binding page, named in a needBind answer. */
    public static final String BIND_PAGE = "https://passport.example/account/bind?havanaId=";

    private static PassportStore sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    private PassportStore(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("passport_accounts", Context.MODE_PRIVATE);
    }

    public static synchronized PassportStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PassportStore(context);
        }
        return sInstance;
    }

    public synchronized DefaultLoginResponseData loginByPassword(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return fail(CODE_PARAM_ERROR, "请输入账号和密码");
        }
        String uid = mPrefs.getString("acct:" + account, null);
        if (uid == null) {
            uid = newUser(account);
            String salt = UUID.randomUUID().toString();
            mPrefs.edit().putString("acct:" + account, uid)
                    .putString("salt:" + uid, salt)
                    .putString("pwd:" + uid, hash(salt + password))
                    .commit();
        } else if (!hash(mPrefs.getString("salt:" + uid, "") + password).equals(mPrefs.getString("pwd:" + uid, null))) {
            return fail(CODE_PASSWORD_ERROR, "账号或密码错误");
        }
        return startSession(uid);
    }

    public synchronized DefaultLoginResponseData snsLogin(String snsType, String token, String firstName) {
        if (TextUtils.isEmpty(snsType) || TextUtils.isEmpty(token)) {
            return fail(CODE_PARAM_ERROR, "授权信息为空");
        }
        String key = "sns:" + snsType + ":" + hash(token);
        String uid = mPrefs.getString(key, null);
        if (uid == null) {
            uid = newUser(TextUtils.isEmpty(firstName) ? snsType + "用户" : firstName);
            mPrefs.edit().putString(key, uid).commit();
        }
        return startSession(uid);
    }

    /**
     * A token is the session id of an earlier sign-in; startSession picks whether a new session
     * is started or only the user is named (an auth check).
     */
    public synchronized DefaultLoginResponseData loginByToken(String token, boolean startSession) {
        String uid = TextUtils.isEmpty(token) ? null : mPrefs.getString("sid:" + token, null);
        if (uid == null) {
            return fail(CODE_TOKEN_INVALID, "登录凭证无效");
        }
        if (startSession) {
            return startSession(uid);
        }
        DefaultLoginResponseData response = success();
        response.returnValue = returnData(uid, null);
        return response;
    }

    public synchronized MtopAccountCenterUrlResponseData bind(String havanaId, String bindId) {
        MtopAccountCenterUrlResponseData response = new MtopAccountCenterUrlResponseData();
        if (TextUtils.isEmpty(havanaId) || mPrefs.getString("nick:" + havanaId, null) == null) {
            response.code = CODE_NO_SESSION;
            response.message = "请先登录";
            return response;
        }
        mPrefs.edit().putString("bind:" + havanaId, bindId).commit();
        response.success = true;
        response.code = CODE_SUCCESS;
        return response;
    }

    /**
     * Cookies of the current session, for a bound account only.
     */
    public synchronized DefaultLoginResponseData trustLogin() {
        SessionManager session = SessionManager.getInstance(mContext);
        if (!session.checkSessionValid()) {
            return fail(CODE_NO_SESSION, "请先登录");
        }
        if (mPrefs.getString("bind:" + session.getUserId(), null) == null) {
            DefaultLoginResponseData response = fail(CODE_NOT_BOUND, "账号未绑定");
            response.codeGroup = "needBind";
            response.returnValue = new LoginReturnData();
            response.returnValue.h5Url = BIND_PAGE + session.getUserId();
            return response;
        }
        DefaultLoginResponseData response = success();
        response.returnValue = returnData(session.getUserId(), session.getSid());
        return response;
    }

    private String newUser(String nick) {
        long uid = mPrefs.getLong("next_uid", 10000001L);
        mPrefs.edit().putLong("next_uid", uid + 1).putString("nick:" + uid, nick).commit();
        return String.valueOf(uid);
    }

    private DefaultLoginResponseData startSession(String uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        mPrefs.edit().putString("sid:" + sid, uid).commit();
        LoginReturnData data = returnData(uid, sid);
        SessionManager.getInstance(mContext).onLoginSuccess(uid, data.nick, sid, cookies(uid, sid));
        DefaultLoginResponseData response = success();
        response.returnValue = data;
        return response;
    }

    private LoginReturnData returnData(String uid, String sid) {
        LoginReturnData data = new LoginReturnData();
        data.hid = Long.valueOf(uid);
        data.nick = mPrefs.getString("nick:" + uid, null);
        if (sid != null) {
            AliUserResponseData user = new AliUserResponseData();
            user.userId = uid;
            user.nick = data.nick;
            user.sid = sid;
            user.cookies = cookies(uid, sid);
            data.data = new Gson().toJson(user);
        }
        return data;
    }

    private static String[] cookies(String uid, String sid) {
        return new String[]{"uid=" + uid + "; path=/", "sid=" + sid + "; path=/"};
    }

    private static DefaultLoginResponseData success() {
        DefaultLoginResponseData response = new DefaultLoginResponseData();
        response.code = CODE_SUCCESS;
        response.actionType = "SUCCESS";
        return response;
    }

    private static DefaultLoginResponseData fail(int code, String message) {
        DefaultLoginResponseData response = new DefaultLoginResponseData();
        response.code = code;
        response.message = message;
        response.actionType = "FAIL";
        return response;
    }

    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isSuccess(RpcResponse<?> response) {
        return response != null && "SUCCESS".equals(response.actionType);
    }
}
