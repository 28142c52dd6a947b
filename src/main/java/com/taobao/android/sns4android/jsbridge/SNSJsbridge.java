/*
 * Lets a web page fetch the cookies bound to a given target site through the WindVane action
 * "getBindedCookies", and reports the result to that page. The page's callback and target site are
 * stored in fields, and every later success or error goes to the most recent caller's callback.
 * getCookie asks SNSBusiness for the cookies. When the account is unbound it runs
 * SNSBind.taobaoBind and retries. When a bind page or identity check is needed it opens
 * H5ContainerActivity, with request code 262 or 261. onActivityResult continues from there: 261
 * with an OK result runs a token login and injects its cookies, and 262 with result 263 fetches
 * the cookies again.
 */
package com.taobao.android.sns4android.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.ui.H5ContainerActivity;
import com.ali.user.mobile.model.CommonCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.sns4android.bind.SNSBind;
import com.taobao.android.sns4android.model.GetBindCookieCallback;
import com.taobao.android.sns4android.rpc.SNSBusiness;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

import java.util.Map;

import org.json.JSONObject;

public class SNSJsbridge extends WVApiPlugin {
    public static final int TAOBAO_CANCEL_CODE = 1007;
    public static final String TAOBAO_CANCEL_MESSAGE = "E_TB_LOGIN_CANCEL";
    public static final int TAOBAO_ERROR_CODE = 1008;
    public static final String TAOBAO_ERROR_MESSAGE = "E_TB_LOGIN_FAILURE";
    /**
     * When taobaoBind fails with this code, getCookie opens the H5 bind page stored for the
     * unbound account instead of reporting an error.
     */
    public static final int TAOBAO_UNINSTALLED_OR_LAUNCH_ERROR = 10006;
    /**
     * Codes 1000 to 1006 and their messages are sent to the page as "code" and "message".
     * RPC_GET_COOKIE and RPC_BIND share the message E_BIND_ERROR, so only the code tells them
     * apart.
     */
    public static int SYSTEM_ERROR_CODE = 1000;
    public static String SYSTEM_ERROR_MESSAGE = "E_SYSTEM_ERROR";
    public static int H5_ERROR_CODE = 1001;
    public static String H5_ERROR_MESSAGE = "E_H5_ERROR";
    public static int RPC_GET_COOKIE_ERROR_CODE = 1002;
    public static String RPC_GET_COOKIE_ERROR_MESSAGE = "E_BIND_ERROR";
    public static int PARAM_ERROR_CODE = 1003;
    public static String PARAM_ERROR_MESSAGE = "E_PARAM_ERROR";
    public static int RPC_BIND_ERROR_CODE = 1004;
    public static String RPC_BIND_ERROR_MESSAGE = "E_BIND_ERROR";
    public static int RPC_TAOBAO_AUTH_FAIL_CODE = 1005;
    public static String RPC_TAOBAO_AUTH_FAIL_MESSAGE = "E_TAOBAO_AUTH_FAIL";
    public static int RPC_TOKEN_LOGIN_ERROR_CODE = 1006;
    public static String RPC_TOKEN_LOGIN_ERROR_MESSAGE = "E_TOKEN_LOGIN_ERROR";
    /**
     * Each getBindedCookies call replaces this. It stays null until the first call, and while it
     * is null both callback helpers send nothing.
     */
    protected WVCallBackContext mCallback;
    protected String mBindH5Url;
    /**
     * Kept so that the retry after the H5 bind page returns with result 263 asks for the same site
     * again.
     */
    protected int mTargetSite;

    /**
     * 外部唤起sdk走sns获取cookie流程
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        // Only "getBindedCookies" is handled. Any other action returns false and does nothing.
        boolean ret = false;
        if ("getBindedCookies".equals(action)) {
            getBindedCookies(params, wvCallBackContext);
            ret = true;
        }
        return ret;
    }

    /**
     * jsbridge调用
     */
    @SuppressWarnings("static-access")
    public synchronized void getBindedCookies(String params, WVCallBackContext wvCallBackContext) {
        // Stored before parsing so that a parameter error can still be reported to this caller.
        mCallback = wvCallBackContext;
        try {
            // params must be a JSON object with an integer "targetSite", for example
            // {"targetSite":2}. Text that is not JSON, or that lacks the key, throws and is
            // reported as 1003 E_PARAM_ERROR.
            JSONObject jobj = new JSONObject(params);
            int targetSite = jobj.getInt("targetSite");
            mTargetSite = targetSite;
            // The catch also handles any exception thrown synchronously while getCookie starts the
            // request.
            getCookie(targetSite);

        } catch (Exception e) {
            // param error
            setErrorCallback(PARAM_ERROR_CODE, PARAM_ERROR_MESSAGE);
        }
    }

    /**
     * Builds a new SNSBusiness on each call. The callback then leads to one of four outcomes: bind
     * and retry, identity check, success, or failure.
     */
    private void getCookie(final int targetSite) {
        SNSBusiness snsBusiness = new SNSBusiness();
        snsBusiness.getBindedCookies(targetSite, new GetBindCookieCallback() {
            @Override
            public void onUnbind(String h5Url) {
                mBindH5Url = h5Url;
                SNSBind.taobaoBind(new CommonCallback() {
                    @Override
                    public void onSuccess() {
                        // After a successful bind, the same site is requested again through the
                        // same callback chain.
                        getCookie(targetSite);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Only this code falls back to the H5 bind page. Any other bind failure is
                        // passed to the page with its own code and message.
                        if (code == TAOBAO_UNINSTALLED_OR_LAUNCH_ERROR) {
                            // When mContext is not an Activity, no page is opened and this branch
                            // sends no callback.
                            if (mContext != null && mContext instanceof Activity) {
                                Activity activity = (Activity) mContext;
                                Intent intent = new Intent(activity, H5ContainerActivity.class);
                                intent.putExtra("UrlKey", h5Url);
                                activity.startActivityForResult(intent, 262);
                            }
                        } else {
                            setErrorCallback(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onIVCheck(String ivUrl, String token, String scene) {
                // onActivityResult reads token and scene back from the result Intent for request
                // 261 and uses them for the token login.
                if (mContext != null && mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(activity, H5ContainerActivity.class);
                    intent.putExtra("UrlKey", ivUrl);
                    intent.putExtra("token", token);
                    intent.putExtra("scene", scene);
                    intent.putExtra("SET_RESULT", true);
                    activity.startActivityForResult(intent, 261);
                }
            }

            @Override
            public void onSuccess() {
                // getCookis succeed
                setSuccessCallback();

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // getCookis fail
                setErrorCallback(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, meaning the identity check finished and its token can be
        // exchanged for a login.
        if (requestCode == 261 && resultCode == -1) {
            final LoginParam loginParam = new LoginParam();
            loginParam.token = data.getStringExtra("token");
            loginParam.scene = data.getStringExtra("scene");
            // The login site comes from the data provider, not from mTargetSite.
            loginParam.loginSite = DataProviderFactory.getDataProvider().getSite();
            loginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");

            UserLoginServiceImpl.getInstance().loginByTokenRemoteBiz(loginParam, new RpcRequestCallback() {
                @Override
                public void onSuccess(RpcResponse rpcResponse) {
                    DefaultLoginResponseData responseData = (DefaultLoginResponseData) rpcResponse;
                    if (responseData != null && responseData.returnValue != null) {
                        String actionType = responseData.actionType;
                        // Cookies are injected only when actionType is "SUCCESS". Any other action
                        // type reports the response's own code and message.
                        if ("SUCCESS".equals(actionType)) {
                            ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
                            String[] domainList;
                            try {
                                LoginReturnData returnData = (LoginReturnData) responseData.returnValue;
                                // returnData.data is a JSON string that fastjson parses into
                                // AliUserResponseData. A parse failure or a null result throws
                                // here and is reported as 1006.
                                AliUserResponseData output = JSON.parseObject(returnData.data, AliUserResponseData.class);
                                Map<String, Object> extendAttribute = output.extendAttribute;
                                if (extendAttribute != null && extendAttribute.get("ssoDomainList") != null) {
                                    // fastjson parses nested arrays as JSONArray, so this cast
                                    // holds. When the key is absent, null domains are passed to
                                    // injectCookie.
                                    JSONArray jsonArray = (JSONArray) extendAttribute.get("ssoDomainList");
                                    domainList = jsonArray.toArray(new String[0]);
                                } else {
                                    domainList = null;
                                }
                                session.injectCookie(output.cookies, domainList, true);
                                setSuccessCallback();
                            } catch(Exception e) {
                                e.printStackTrace();
                                setErrorCallback(RPC_TOKEN_LOGIN_ERROR_CODE, RPC_TOKEN_LOGIN_ERROR_MESSAGE);
                            }
                        } else {
                            if (rpcResponse != null) {
                                setErrorCallback(rpcResponse.code, rpcResponse.message);
                            } else {
                                setErrorCallback(RPC_TOKEN_LOGIN_ERROR_CODE, RPC_TOKEN_LOGIN_ERROR_MESSAGE);
                            }
                        }
                    } else {
                        if (rpcResponse != null) {
                            setErrorCallback(rpcResponse.code, rpcResponse.message);
                        } else {
                            // API 错误
                            setErrorCallback(RPC_TOKEN_LOGIN_ERROR_CODE, RPC_TOKEN_LOGIN_ERROR_MESSAGE);
                        }
                    }
                }

                @Override
                public void onSystemError(RpcResponse rpcResponse) {
                    if (rpcResponse != null) {
                        setErrorCallback(rpcResponse.code, rpcResponse.message);
                    } else {
                        // API 错误
                        setErrorCallback(RPC_TOKEN_LOGIN_ERROR_CODE, RPC_TOKEN_LOGIN_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onError(RpcResponse rpcResponse) {
                    if (rpcResponse != null) {
                        setErrorCallback(rpcResponse.code, rpcResponse.message);
                    } else {
                        // API 错误
                        setErrorCallback(RPC_TOKEN_LOGIN_ERROR_CODE, RPC_TOKEN_LOGIN_ERROR_MESSAGE);
                    }
                }
            });
        } else if (requestCode == 262 && resultCode == 263) { // h5页面返回
            getCookie(mTargetSite);
        } else if (requestCode == 261 || requestCode == 262) { // 未知错误
            setErrorCallback(H5_ERROR_CODE, H5_ERROR_MESSAGE);
        }
        // Runs for every request code, after this class has done its own handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sends {code, message} to the stored page callback, or does nothing when there is none.
     */
    private void setErrorCallback(int errorCode, String errorMsg) {
        if (mCallback != null) {
            WVResult wvResult = new WVResult();
            wvResult.addData("code", errorCode);
            wvResult.addData("message", errorMsg);
            mCallback.error(wvResult);
        }
    }

    /**
     * Success carries only the result "HY_SUCCESS" and no cookie data. The cookies have already
     * been set in the session.
     */
    private void setSuccessCallback() {
        if (mCallback != null) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_SUCCESS");
            mCallback.success(wvResult);
        }
    }
}
