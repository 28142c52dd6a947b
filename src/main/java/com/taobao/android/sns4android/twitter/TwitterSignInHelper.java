/*
 * Runs Twitter sign-in through the Twitter SDK and reports the outcome to the inherited
 * snsSignInListener as an SNSSignInAccount or an error. create stores the app id and secret in
 * static fields; the constructor then builds a TwitterAuthConfig, registers a TwitterCore kit with
 * Fabric and prepares one shared callback. signIn starts authorization from the fragment's
 * activity, and the host must pass onActivityResult through so the SDK can finish the flow and
 * invoke that callback. Both success and failure are also sent to user tracking.
 */
package com.taobao.android.sns4android.twitter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.alibaba.fastjson.JSON;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.util.UTConstans;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.Properties;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * @description:     twitter的授权登录实现
 */
public class TwitterSignInHelper extends SNSSignInAbstractHelper {

    public static final String TAG = "login.TwitterSignInHelper";
    public static final String SNS_TYPE = "Twitter";
    /**
     * Built once in the constructor and passed to every authorize call, so each sign-in attempt
     * reports through the same success and failure paths.
     */
    private Callback<TwitterSession> mCallback;
    TwitterAuthConfig authConfig;
    /**
     * Static because create must set them before the private constructor reads them; a later
     * create call overwrites them for every instance, including the consumer key and secret placed
     * in the token JSON.
     */
    private static String mAppId;
    private static String mAppSecret;

    /**
     * Assigns the statics first, because the constructor builds its TwitterAuthConfig from mAppId
     * and mAppSecret.
     */
    public static TwitterSignInHelper create(String id , String secret){
        mAppId = id;
        mAppSecret = secret;
        return new TwitterSignInHelper();
    }

    /**
     * Volatile so that the double-checked locking in getTwitterAuthClient publishes a fully built
     * client to other threads.
     */
    volatile MyTwitterApiClient mApiClient;
    volatile TwitterAuthClient mAuthClient;

    private TwitterSignInHelper() {
        authConfig = new TwitterAuthConfig(mAppId , mAppSecret);
        // Registers TwitterCore with Fabric before getTwitterAuthClient can create a
        // TwitterAuthClient.
        Fabric.with(DataProviderFactory.getApplicationContext(), new Kit[]{new TwitterCore(authConfig)});
        mCallback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Properties prop = new Properties();
                prop.setProperty(UTConstans.Args.UT_RESULT, "T");
                // Records a "T" result as soon as the SDK reports success, before the listener is
                // checked or the session is validated.
                UserTrackAdapter.sendUT(UTConstans.PageName.UT_PAGE_EXTENT_TWITTER, "GetAuthKey_Result", prop);
                if (snsSignInListener != null) {
                    // A success without a session is turned into an error with code -1 and the
                    // message "AccessToken is null!".
                    if (result.data == null) {
                        onFailure(new TwitterException("AccessToken is null!"));
                        return;
                    }
                    SNSSignInAccount account = new SNSSignInAccount();
                    TwitterAuthToken authToken = (TwitterAuthToken) result.data.getAuthToken();
                    TokenModel tokenModel = new TokenModel();
                    tokenModel.consumerKey = mAppId;
                    tokenModel.consumerSecret = mAppSecret;
                    tokenModel.authToken = authToken.token;
                    tokenModel.authSecret = authToken.secret;
                    // The account token is the JSON form of the four values set above, so the
                    // receiver gets both the app credentials and the user's token and secret in
                    // one string.
                    account.token = com.alibaba.fastjson.JSON.toJSONString(tokenModel);
                    account.snsType = SNS_TYPE;
                    // Appending "" converts the numeric user id to a string, so an id of 12345
                    // becomes "12345".
                    account.userId = result.data.getUserId() + "";
                    account.firstName = result.data.getUserName();
                    snsSignInListener.onSucceed(account);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                Properties prop = new Properties();
                prop.setProperty(UTConstans.Args.UT_RESULT, "F");
                // Records an "F" result together with the exception message, then reports the
                // failure to the listener.
                UserTrackAdapter.sendUT(UTConstans.PageName.UT_PAGE_EXTENT_TWITTER, "GetAuthKey_Result", exception.getMessage(), prop);
                onFailure(exception);
            }
        };
    }

    /**
     * Every error reported from here uses code -1; a null exception is reported with the message
     * "exception".
     */
    private void onFailure(TwitterException exception) {
        if (snsSignInListener != null) {

            snsSignInListener.onError(SNS_TYPE, -1, exception == null ? "exception" : exception.getMessage());
        }

    }

    /**
     * Creates the auth client lazily under the class lock and checks twice, so concurrent callers
     * share a single instance.
     */
    TwitterAuthClient getTwitterAuthClient() {
        if (mAuthClient == null) {
            synchronized (TwitterSignInHelper.class) {
                if (mAuthClient == null) {
                    mAuthClient = new TwitterAuthClient();
                }
            }
        }
        return mAuthClient;
    }

    @Override
    public void signIn(Fragment fragment) {
        UserTrackAdapter.sendControlUT(UTConstans.PageName.UT_PAGE_EXTENT_TWITTER, UTConstans.Controls.UT_BTN_LOGIN);
        // The SDK needs an activity, so a missing fragment or a detached fragment is reported as
        // code -1 before authorize is reached.
        if (fragment == null || fragment.getActivity() == null) {
            // fragment is empty
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, "empty fragment or activity");
            }
            return;
        }
        // The SDK result returns through onActivityResult, which the host must forward for
        // mCallback to fire.
        getTwitterAuthClient().authorize(fragment.getActivity(), mCallback);
    }

    @Override
    public void signOut(Fragment fragment) {
       //不用处理
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // need to delegate result to twitter sdk
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds a Retrofit-backed account service on top of the session-bound TwitterApiClient.
     */
    static class MyTwitterApiClient extends TwitterApiClient {

        MyTwitterApiClient(TwitterSession session) {
            super(session);
        }

        /**
         * Provides the {@link AccountService}.
         */
        public AccountService getEmailAccountService() {
            return (AccountService) getService(AccountService.class);
        }

        /**
         * Account service for verifying credentials, optionally including the email.
         */
        interface AccountService {
            /**
             * Calls the verify_credentials endpoint with three optional query flags and delivers
             * the User asynchronously to the callback.
             */
            @GET("/1.1/account/verify_credentials.json")
            void verifyCredentials(@Query("include_entities") Boolean includeEntities,
                                   @Query("skip_status") Boolean skipStatus,
                                   @Query("include_email") Boolean includeEmail,
                                   Callback<User> cb);
        }


    }
}
