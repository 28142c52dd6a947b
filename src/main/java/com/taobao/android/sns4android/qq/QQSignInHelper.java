/*
 * Drives QQ sign-in through the Tencent SDK and reports the outcome to the inherited
 * snsSignInListener. create stores the app id and secret in static fields and builds one shared
 * Tencent client, so every helper uses whatever the latest create call set. signIn checks the
 * network and the client, then starts login with a new BaseUiListener. The SDK's answer comes back
 * through onActivityResult, which hands it to that same listener. The listener turns the SDK's
 * JSON result into an SNSSignInAccount, or into an error with a code and a localized message.
 */
package com.taobao.android.sns4android.qq;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.google.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description sdk 帮助嘞，同意接口，同意回调
 */
public class QQSignInHelper extends SNSSignInAbstractHelper {

    private static final String TAG = "login.QQ";

    private static String SNS_TYPE = "qq";

    private static String mAppId;
    private static String mAppSecret;
    /**
     * Shared by all instances. It stays null if createInstance threw on first use, and signIn
     * reports that case as error -2.
     */
    private static Tencent mTencent;

    private BaseUiListener mListener;

    /**
     * 创建实例之前务必保证配置信息都正确并且完备
     */
    public static QQSignInHelper create(String appId, String secret) {
        mAppId = appId;
        mAppSecret = secret;
        try{
            // A failure here is only printed and leaves mTencent as it was, so signIn can report
            // the problem instead of the app crashing.
            mTencent = Tencent.createInstance(mAppId, DataProviderFactory.getApplicationContext());
        }catch (Throwable t){
            t.printStackTrace();
        }
        return new QQSignInHelper();
    }

    /**
     * 强制使用静态方法创建
     */
    private QQSignInHelper() {

    }

    @Override
    public void signIn(Fragment fragment) {
        // Error code -1 covers a missing network, a cancel and SDK failures; -2 is used only when
        // there is no client.
        if(!NetworkUtil.isNetworkConnected()){
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }

        if (mTencent == null) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -2, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
            }
            return;
        }

        // A new listener is made for each attempt, and onActivityResult forwards the SDK result to
        // whichever listener this field holds.
        mListener = new BaseUiListener();
        // An already valid session is logged out first, so each sign-in starts without the
        // previous session.
        if (mTencent.isSessionValid()) {
            mTencent.logout(DataProviderFactory.getApplicationContext());
        }
        mTencent.login(fragment, "all", mListener);
    }

    private void errorBack(){
        if (snsSignInListener != null) {
            snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            // A null result is dropped without notifying the listener.
            if (object != null) {
                String objString = object.toString();
                Log.e(TAG, "onComplete");
                String token;
                String userId;
                try {
                    JSONObject jsonObject = new JSONObject(objString);
                    // optString does not throw for a missing key, so only text that is not valid
                    // JSON reaches errorBack.
                    token = jsonObject.optString("access_token");
                    userId = jsonObject.optString("openid");

                    if (snsSignInListener != null) {
                        SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
                        snsSignInAccount.token = token;
                        snsSignInAccount.userId = userId;
                        snsSignInAccount.snsType = SNS_TYPE;
                        snsSignInListener.onSucceed(snsSignInAccount);
                    }
                } catch (JSONException e) {
                    errorBack();
                }
            }
        }

        @Override
        public void onError(UiError e) {
            Log.e(TAG, "onError:" + "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
            errorBack();
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel");
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_cancel));
            }
        }
    }


    @Override
    public void signOut(Fragment fragment) {
        if (mTencent != null) {
            mTencent.logout(DataProviderFactory.getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the QQ login activity
        if (requestCode == 11101) {
            // Hands the result to the listener created by the latest signIn, which then calls
            // onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }
}
