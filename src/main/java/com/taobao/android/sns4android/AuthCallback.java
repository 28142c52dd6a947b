package com.taobao.android.sns4android;

import com.ali.user.mobile.login.model.SNSSignInAccount;

/**
 * Result of an authorization in another app (Taobao auth for binding).
 */
public interface AuthCallback {
    void onSuccess(SNSSignInAccount account);

    void onFail(int code, String errorMsg);
}
