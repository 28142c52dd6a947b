/*
 * Signs a user in through the LinkedIn SDK and hands the access token to the shared SNS sign-in
 * listener. signIn first clears any LinkedIn session. It then initialises the session manager with
 * the fragment's activity and a scope of email, basic profile and share. The auth listener logs
 * the outcome, then reports either an SNSSignInAccount or an error with code -1. onActivityResult
 * passes results on to the session manager using the activity saved by signIn, so it does nothing
 * until signIn has run.
 */
package com.taobao.android.sns4android.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.linkedin.platform.LISession;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.util.Properties;

public class LinkedInSignInHelper extends SNSSignInAbstractHelper {

    public static String TAG = "login.LinkedInSignInHelper";
    public static final String SNS_TYPE = "LinkedIn";
    private Activity mActivity;

    /**
     * The constructor is private, so create() is the only way to obtain an instance, and each call
     * returns a new one.
     */
    private LinkedInSignInHelper() {
    }

    public static LinkedInSignInHelper create() {
        return new LinkedInSignInHelper();
    }

    @Override
    public void signIn(Fragment fragment) {
        // Without a fragment attached to an activity there is nothing to start the auth flow from,
        // so nothing is logged or reported.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_LinkedIn", "Btn_Login");
        mActivity = fragment.getActivity();
        // Clears any cached session so that init starts from no existing login.
        signOut(fragment);
        LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).init(fragment
                        .getActivity(), buildScope(),
                new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        Properties properties = new Properties();
                        properties.setProperty("result", "T");
                        UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result", properties);
                        if (snsSignInListener != null) {
                            SNSSignInAccount account = new SNSSignInAccount();
                            account.snsType = SNS_TYPE;
                            // The token is read from the session when the callback fires. If the
                            // session is null, account.token is left unset, and onSucceed is still
                            // called.
                            LISession lisession = LISessionManager.getInstance(DataProviderFactory
                                    .getApplicationContext()).getSession();
                            if (lisession != null) {
                                account.token = lisession.getAccessToken().getValue();
                            }
                            snsSignInListener.onSucceed(account);
                        }
                    }

                    @Override
                    public void onAuthError(LIAuthError error) {
                        Properties properties = new Properties();
                        properties.setProperty("result", "F");
                        // A null error becomes an empty string in both the tracking event and the
                        // listener message.
                        UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result", error == null ? "" : error.toString(), properties);
                        if (snsSignInListener != null) {
                            snsSignInListener.onError(SNS_TYPE, -1, error == null ? "" : error.toString());
                        }
                    }
                }, true);
    }

    @Override
    public void signOut(Fragment fragment) {
        LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).clearSession();
    }

    private static Scope buildScope() {
        // These scopes are requested from the LinkedIn user when the session starts.
        return Scope.build(Scope.R_EMAILADDRESS, Scope.R_BASICPROFILE, Scope.W_SHARE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mActivity is set only in signIn, so results that arrive before signIn has run are
        // dropped.
        if (mActivity != null) {
            LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).onActivityResult(mActivity,
                    requestCode, resultCode, data);
        }
    }


}
