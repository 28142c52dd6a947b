/*
 * Signs a user in through the Alipay SDK and turns the result into an auth code for the login
 * listener. create copies the config into static fields, which signIn reads later. signIn runs a
 * background task with four steps: fetch a signed argument string from the server through
 * SNSBusiness, hand it to the SDK's AuthTask.authV2, then scan the returned "result" string for
 * auth_code. Finally, report success or failure to snsSignInListener. Sign-out and activity
 * results are not handled.
 */
package com.taobao.android.sns4android.alipay3;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.RpcResponse;
import com.alipay.sdk.app.AuthTask;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.google.R;
import com.taobao.android.sns4android.rpc.SNSBusiness;

import java.util.Map;

public class Alipay3SignInHelper extends SNSSignInAbstractHelper {

    private static SNSConfig mConfig;
    private static String mAppId;
    private static String mAppSecret;
    private static String mPid;
    private static String mSignType;
    public static String TAG = "login.alipay3";
    private static String SNS_TYPE = "alipay";


    /**
     * The config is kept in static fields, so each call overwrites the values that every existing
     * instance reads when it signs in.
     */
    public static Alipay3SignInHelper create(SNSConfig config) {
        mAppId = config.app_id;
        mAppSecret = config.appsecret;
        mPid = config.pid;
        mSignType = config.sign_type;
        mConfig = config;
        return new Alipay3SignInHelper();
    }

    private Alipay3SignInHelper(){

    }

    @Override
    public void signIn(final Fragment fragment) {

        CoordinatorWrapper coordinatorWrapper = new CoordinatorWrapper<>();
        coordinatorWrapper.execute(new AsyncTask<Object, Void, String>() {

            @Override
            protected String doInBackground(Object[] objects) {
                // Stays empty unless an auth_code pair is found, so any failed step, including a
                // caught exception, ends in the onError branch.
                String auth_code = "";
                try {


                    SNSBusiness snsBusiness = new SNSBusiness();
                    RpcResponse<SignResult> response = snsBusiness.getAlipaySign(mConfig);
                    // Without non-empty signed arguments from the server, the SDK is not called
                    // and the empty code is returned.
                    if (response != null && response.returnValue != null && !TextUtils.isEmpty(response.returnValue.queryUrlArgs)) {
                        SignResult result = response.returnValue;
                        final String sign = result.queryUrlArgs;
                        Activity activity = fragment.getActivity();
                        AuthTask authTask = new AuthTask(activity);
                        // authV2 is called inside doInBackground, so it does not run on the task's
                        // calling thread.
                        Map<String, String> map = authTask.authV2(sign, true);

                        if (map != null) {
                            TLogAdapter.d(TAG, "map keys = " + map.keySet());
                            String resultStr = map.get("result");
                            TLogAdapter.d(TAG, "result received = " + !TextUtils.isEmpty(resultStr));                                        // 解析 result
                            if (!TextUtils.isEmpty(resultStr)) {
                                // Example: "success=true&auth_code=A1B2" splits into two pairs,
                                // and "auth_code=A1B2" yields ["auth_code","A1B2"], so auth_code
                                // becomes "A1B2". A pair whose value contains "=" gives more than
                                // two parts and is skipped, and so does "auth_code=" with an empty
                                // value, because split drops the trailing empty string.
                                String[] strs = resultStr.split("&");
                                if (strs != null) {
                                    for (String str : strs) {
                                        String[] nv = str.split("=");
                                        if (nv != null && nv.length == 2) {
                                            if ("auth_code".equals(nv[0])) {
                                                auth_code = nv[1];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return auth_code;
            }

            @Override
            protected void onPostExecute(String auth_code) {
                // Receives the value returned by doInBackground; the listener gets the code as the
                // token, with the "alipay" type and the configured app id.
                if(!TextUtils.isEmpty(auth_code)) {
                    SNSSignInAccount snsAccount = new SNSSignInAccount();
                    snsAccount.token = auth_code;
                    snsAccount.snsType = SNS_TYPE;
                    snsAccount.app_id = mAppId;

                    if(snsSignInListener != null) {
                        snsSignInListener.onSucceed(snsAccount);
                    }
                } else {
                    if(snsSignInListener != null) {
                        // The failure carries code -1 and a localized message, with no detail
                        // about which step failed.
                        snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
                    }
                }

            }
        });

    }

    @Override
    public void signOut(Fragment fragment) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
