/*
 * Performs Weibo sign-in through the Weibo SDK's SSO handler. create stores the app id, secret and
 * redirect value and installs WbSdk with an AuthInfo that also holds the fixed permission scope,
 * so it must run before signIn. signIn creates a fresh SsoHandler and starts authorization;
 * onActivityResult forwards to that handler, which then calls SelfWbAuthListener. Success is moved
 * onto the main thread and reported as an account that holds only the access token, while cancel
 * and failure become code -1 errors with localized messages.
 */
package com.taobao.android.sns4android.weibo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.google.R;

/**
 * @description:      微博授权登录的实现
 */
public class WeiboSignInHelper extends SNSSignInAbstractHelper {
    public static final String TAG = "login.weibo";
    private static String SNS_TYPE = "weibo";
    private static String mAppId;
    private static String mAppSecret;
    /**
     * The third argument given to AuthInfo, after the app id.
     */
    private static String mCallback;
    /**
     * Static and replaced on each signIn, so onActivityResult always forwards to the handler of
     * the most recent attempt.
     */
    private static SsoHandler mSsoHandler;

    // 默认基本权限
    private static String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";


    public static WeiboSignInHelper create(String id , String secret,String callback){
        mAppId = id;
        mAppSecret = secret;
        mCallback = callback;

        // The SDK is installed with the app-level context at creation time, so every later signIn
        // uses this app id, redirect and scope.
        WbSdk.install(DataProviderFactory.getApplicationContext(),
                new AuthInfo(DataProviderFactory.getApplicationContext() , mAppId , mCallback , SCOPE));
        return new WeiboSignInHelper();
    }


    private WeiboSignInHelper() {
    }

    @Override
    public void signIn(Fragment fragment) {
        // Needs a fragment attached to an activity, because the handler is built from
        // fragment.getActivity().
        mSsoHandler = new SsoHandler(fragment.getActivity());
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * Shared by invalid-session and SDK-failure paths, both reported as code -1 with the auth-fail
     * string.
     */
    private void errorBack() {
        if (snsSignInListener != null) {
            snsSignInListener.onError(SNS_TYPE, -1,
                    DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
        }
    }

    @Override
    public void signOut(Fragment fragment) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any signIn are dropped, because no handler exists yet.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class SelfWbAuthListener implements
            WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Moves the work onto the main thread, so the listener's onSucceed runs there.
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Oauth2AccessToken mAccessToken = token;
                    // A token the SDK reports as invalid takes the same error path as onFailure.
                    if (mAccessToken.isSessionValid()) {
                        SNSSignInAccount account = new SNSSignInAccount();
                        // Only the token and the type are filled in; unlike the Twitter helper, no
                        // user id or name is set.
                        account.token = mAccessToken.getToken();
                        account.snsType = SNS_TYPE;
                        if(snsSignInListener != null){
                            snsSignInListener.onSucceed(account);
                        }
                        Log.e(TAG, "weibo token received");
                    } else {
                        errorBack();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Cancellation uses the auth-cancel string, not the auth-fail string, but keeps code
            // -1.
            if(snsSignInListener != null){
                snsSignInListener
                        .onError(
                                SNS_TYPE,
                                -1,
                                DataProviderFactory
                                        .getApplicationContext()
                                        .getString(
                                                R.string.aliuser_SNS_platform_auth_cancel));
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            errorBack();
        }
    }


}
