/*
 * Signs a user in by account and password, or through QQ, WeChat or Weibo, and then completes the
 * app's sign-in. Both paths run a blocking RPC on a pool thread and hand its answer to
 * onLoginResponse on the main thread through postLoginResponse. A successful answer is turned into
 * a nickname and posted to the passport login endpoint; the returned id and tokens are stored with
 * Passport before signedIn closes the activity. mSnsType carries the social platform, if any, from
 * onSucceed to onLoginResponse and is cleared when the RPC answer or a sign-in error arrives, so a
 * later password login is named by the account field.
 */
package com.youku.youkulive.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.taobao.android.sns4android.SNSSignInListener;
import com.taobao.android.sns4android.qq.QQSignInHelper;
import com.taobao.android.sns4android.rpc.SNSBusiness;
import com.taobao.android.sns4android.weibo.WeiboSignInHelper;
import com.taobao.android.sns4android.weixin.WeixinSignInHelper;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.lib.diff.service.login.ILoginActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.youkulive.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：账号密码登录（新账号首次登录即注册），或 QQ、微信、微博授权登录。登录成功后记入 Passport
 * （LFLoginManager 随之执行登录后的跳转）并发出 LoginEvent.Login_Change_Event。
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, SNSSignInListener {

    /**
     * Key of the extra that carries a WeChat authorization code into onNewIntent.
     */
    public static final String EXTRA_WEIXIN_CODE = "weixin_code";
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private EditText mAccountEdit;
    private EditText mPasswordEdit;
    private TextView mErrorText;
    /**
     * Headless fragment that the social sign-in helpers start from, kept under the tag "sns".
     */
    private Fragment mSnsFragment;
    /**
     * Helper of the latest social sign-in; onActivityResult forwards results to it.
     */
    private SNSSignInAbstractHelper mSnsHelper;
    private String mSnsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sign-in libraries get their context, and Passport is set up, before any button can
        // start a login.
        DataProviderFactory.setApplicationContext(getApplicationContext());
        Passport.init(this);
        setContentView(R.layout.lf_activity_login);
        mAccountEdit = (EditText) findViewById(R.id.lf_login_account);
        mPasswordEdit = (EditText) findViewById(R.id.lf_login_password);
        mErrorText = (TextView) findViewById(R.id.lf_login_error);
        findViewById(R.id.lf_login_button).setOnClickListener(this);
        findViewById(R.id.lf_login_qq).setOnClickListener(this);
        findViewById(R.id.lf_login_weixin).setOnClickListener(this);
        findViewById(R.id.lf_login_weibo).setOnClickListener(this);

        // After a recreation the fragment manager restores the earlier fragment, so it is looked
        // up by tag first to avoid adding a second one. commitNow attaches it at once, so an
        // immediate click already has a host.
        mSnsFragment = getSupportFragmentManager().findFragmentByTag("sns");
        if (mSnsFragment == null) {
            mSnsFragment = new Fragment();
            getSupportFragmentManager().beginTransaction().add(mSnsFragment, "sns").commitNow();
        }
    }

    /**
     * The service is looked up on every use and may be null, so each caller checks it before
     * reporting.
     */
    private ILoginActivity tracker() {
        return LaifengService.getService(ILoginActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tracker() != null) {
            tracker().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tracker() != null) {
            tracker().onPause(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ILoginActivity tracker = tracker();
        // Each branch reports the click to the tracker first, so the click is counted even when
        // the login then stops early, for example on empty fields or a missing WeChat app.
        if (id == R.id.lf_login_button) {
            if (tracker != null) {
                tracker.onLoginClick();
            }
            loginByPassword();
        } else if (id == R.id.lf_login_qq) {
            if (tracker != null) {
                tracker.onQQLoginClick();
            }
            snsSignIn(QQSignInHelper.create(QQ_APP_ID, null));
        } else if (id == R.id.lf_login_weixin) {
            if (tracker != null) {
                tracker.onWeixinLoginClick();
            }
            // WeChat sign-in needs the WeChat app; without it, the error is shown and no helper
            // starts.
            if (!WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false).isWXAppInstalled()) {
                showError(getString(R.string.lf_login_weixin_missing));
                return;
            }
            snsSignIn(WeixinSignInHelper.create(WEIXIN_APP_ID, null));
        } else if (id == R.id.lf_login_weibo) {
            if (tracker != null) {
                tracker.onWeiboClick();
            }
            snsSignIn(WeiboSignInHelper.create(WEIBO_APP_KEY, null, WEIBO_REDIRECT_URL));
        }
    }

    private void loginByPassword() {
        // Only the account is trimmed; the password is sent exactly as typed.
        final String account = mAccountEdit.getText().toString().trim();
        final String password = mPasswordEdit.getText().toString();
        // Both fields must be non-empty before any request is made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.lf_login_empty));
            return;
        }
        // loginByPassword returns its RpcResponse synchronously, so it is called from a pool
        // thread and not from the main thread.
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                postLoginResponse(UserLoginServiceImpl.getInstance().loginByPassword(account, password));
            }
        });
    }

    /**
     * The sign-in RPCs run on a pool thread; their answer is handled on the main thread.
     */
    private void postLoginResponse(final RpcResponse<LoginReturnData> response) {
        // A null response is passed on as is and counts as a failure in onLoginResponse.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoginResponse(response);
            }
        });
    }

    private void snsSignIn(SNSSignInAbstractHelper helper) {
        // Kept so that onActivityResult can hand the sign-in screen's result back to this helper;
        // each new social sign-in replaces the previous helper.
        mSnsHelper = helper;
        helper.setSNSSignInListener(this);
        helper.signIn(mSnsFragment);
    }

    /**
     * WXEntryActivity brings back the code of a WeChat sign-in.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String code = intent.getStringExtra(EXTRA_WEIXIN_CODE);
        // Intents without a code are ignored. A code is wrapped as a "weixin" account with the
        // code as its token, and then takes the same path as a helper's success callback.
        if (!TextUtils.isEmpty(code)) {
            SNSSignInAccount account = new SNSSignInAccount();
            account.snsType = "weixin";
            account.token = code;
            onSucceed(account);
        }
    }

    @Override
    public void onSucceed(final SNSSignInAccount account) {
        // Recorded on the main thread before the RPC starts, so that onLoginResponse can name the
        // social account.
        mSnsType = account.snsType;
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                // snsLogin blocks like the password RPC, so it also runs on the pool.
                postLoginResponse(new SNSBusiness().snsLogin(account));
            }
        });
    }

    @Override
    public void onError(String snsType, int errorCode, String errorMsg) {
        // Cleared so that a later password login is not named after this platform.
        mSnsType = null;
        showError(errorMsg);
    }

    private void onLoginResponse(RpcResponse<LoginReturnData> response) {
        // Any answer whose actionType is not SUCCESS fails. It shows the server message, or a
        // generic one when the message is empty or the response is null.
        if (response == null || !"SUCCESS".equals(response.actionType)) {
            mSnsType = null;
            showError(response == null || TextUtils.isEmpty(response.message)
                    ? getString(R.string.lf_login_failed) : response.message);
            return;
        }
        // The app's login state (LFLoginManager) lives in Passport; a password account signs in
        // under its name, a social account under its platform and passport id.
        final String name = mSnsType == null ? mAccountEdit.getText().toString().trim()
                : mSnsType + "_" + response.returnValue.hid;
        // Cleared before the request, because name already holds the value the callbacks below
        // need.
        mSnsType = null;
        Map<String, String> params = new HashMap<>();
        params.put("nickName", name);
        LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_PASSPORT_LOGIN, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        try {
                            JSONObject data = new JSONObject(response.responseData);
                            // The body must be JSON with id, stoken and yktk; a missing key or a
                            // non-JSON body throws, and the generic error is shown.
                            signedIn(Passport.login(name, data.getString("id"), data.getString("stoken"),
                                    data.getString("yktk")));
                        } catch (JSONException e) {
                            showError(getString(R.string.lf_login_failed));
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // code -1: no sign-in server is set (or it can't be reached)
                        if (response.code == -1) {
                            // Passport.login is then called with the name only, with no id or
                            // tokens.
                            signedIn(Passport.login(name));
                        } else {
                            showError(TextUtils.isEmpty(response.responseMessage)
                                    ? getString(R.string.lf_login_failed) : response.responseMessage);
                        }
                    }
                });
    }

    private void signedIn(UserInfo userInfo) {
        // Subscribers get the user id from the UserInfo that Passport returned, and RESULT_OK
        // tells the caller that sign-in succeeded before the activity closes.
        EventBus.getDefault().post(new LoginEvent.Login_Change_Event(userInfo.mYoukuUid));
        setResult(RESULT_OK);
        finish();
    }

    private void showError(String message) {
        mErrorText.setText(message);
        mErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from sign-in screens go to the latest helper; before any social sign-in has
        // started, there is none.
        if (mSnsHelper != null) {
            mSnsHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
