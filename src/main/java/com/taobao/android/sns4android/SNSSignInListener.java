package com.taobao.android.sns4android;

import com.ali.user.mobile.login.model.SNSSignInAccount;

/**
 * Result of a social platform sign-in.
 */
public interface SNSSignInListener {
    void onSucceed(SNSSignInAccount account);

    void onError(String snsType, int errorCode, String errorMsg);
}
