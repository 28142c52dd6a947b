/*
 * Builds and sends the login-service RPCs used by third-party sign-in: the SNS login itself,
 * fetching an Alipay signature, and getting bound cookies for another site. Each request is filled
 * with the same app and device fields from DataProviderFactory and AppInfo, serialized to JSON
 * with fastjson, and sent through the RpcService from ServiceFactory. snsLogin and getAlipaySign
 * return the RpcResponse directly to the caller. getBindedCookies returns nothing and reports
 * every outcome through a GetBindCookieCallback, injecting the returned cookies into the session
 * before it reports success.
 */
package com.taobao.android.sns4android.rpc;

import android.os.Build;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SnsLoginRequest;
import com.taobao.android.sns4android.alipay3.AlipaySignResonseData;
import com.taobao.android.sns4android.alipay3.SignResult;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.taobao.android.sns4android.model.GetBindCookieCallback;
import com.taobao.android.sns4android.model.TrustLoginRequest;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @description 第三方登录的登录RPC调用
 */
public class SNSBusiness {
	public static final String TAG = "login.SNSBusiness";
	/**
	 * A null account yields null without any RPC. Otherwise only the account's token, email,
	 * snsType and firstName are sent.
	 */
	public RpcResponse<LoginReturnData> snsLogin(SNSSignInAccount response){
		if(response == null){
			return null;
		}
		
		return snsLogin(response.token, response.email, response.snsType, response.firstName);
	}
	
	/**
	 * 第三方登录RPC调用
	 */
	public RpcResponse<LoginReturnData> snsLogin(String SNSloginToken, String email, String snsType, String firstName){
		RpcRequest rpcRequest = new RpcRequest();
		// The API name depends on the site from the data provider: sites 17 and 4 each have their
		// own service, and every other site uses the generic mloginService. The version is 1.0 in
		// all three cases.
		if(DataProviderFactory.getDataProvider().getSite() == 17){
			rpcRequest.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
			rpcRequest.VERSION = "1.0";
		} else if(DataProviderFactory.getDataProvider().getSite() == 4){
			rpcRequest.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
			rpcRequest.VERSION = "1.0";
		} else {
			rpcRequest.API_NAME = "mtop.taobao.mloginService.snsLogin";
			rpcRequest.VERSION = "1.0";
		}
		
		SnsLoginRequest snsLoginRequest = new SnsLoginRequest();
		snsLoginRequest.site = DataProviderFactory.getDataProvider().getSite();
        // The site is also set on the RpcRequest itself, not only inside the JSON payload.
        rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite();
        
		snsLoginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
		snsLoginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		snsLoginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
		snsLoginRequest.utdid = AppInfo.getInstance().getUtdid();
		snsLoginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		snsLoginRequest.snsType = snsType;
		snsLoginRequest.token = SNSloginToken;
		snsLoginRequest.email = email;
		snsLoginRequest.firstName = firstName;
        
        // Falls back to simplified Chinese (zh_CN) when no current language is set.
        String locale = Locale.SIMPLIFIED_CHINESE.toString();
        if(DataProviderFactory.getDataProvider().getCurrentLanguage() != null){
            locale = DataProviderFactory.getDataProvider().getCurrentLanguage().toString();
        }
		snsLoginRequest.locale = locale;
		
		// Three parameters are sent: the login info, risk-control data from the security wrapper,
		// and an ext map that holds only the ocean app key.
		rpcRequest.addParam("snsLoginInfo", JSON.toJSONString(snsLoginRequest));
		rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));

		Map<String,String> ext = new HashMap<String,String>();
		ext.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
		rpcRequest.addParam("ext", JSON.toJSONString(ext));
		
		// The reply is parsed as DefaultLoginResponseData and returned without any checks here.
		return ServiceFactory.getService(RpcService.class).post(rpcRequest, DefaultLoginResponseData.class);
	}

	/**
	 * 从服务端获取支付宝的签名
	 */
	public RpcResponse<SignResult> getAlipaySign(SNSConfig snsConfig) {
		RpcRequest rpcRequest = new RpcRequest();
		rpcRequest.API_NAME = "mtop.taobao.login.signForAlipaySNSLogin";
		rpcRequest.VERSION = "1.0";

		// These values travel in the ext map of the login info, not as separate RPC parameters,
		// and apiVersion is always 2.0.
		final Map<String, Object> map  = new HashMap<>();
		map.put("target_id", snsConfig.target_id);
		map.put("pid", snsConfig.pid);
		map.put("app_id", snsConfig.app_id);
		map.put("sign_type", snsConfig.sign_type);
		map.put("apiVersion", "2.0");
		// Reading the device model is guarded, so a failure only leaves deviceName out of the map.
		try{
			map.put("deviceName", Build.MODEL);
		} catch (Exception e){
			e.printStackTrace();
		}

		MemberRequestBase loginRequest = new MemberRequestBase();
		loginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
		loginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		loginRequest.site = DataProviderFactory.getDataProvider().getSite();
		loginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		loginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
		loginRequest.utdid = AppInfo.getInstance().getUtdid();
		loginRequest.ext = map;

		rpcRequest.addParam("loginInfo", JSON.toJSONString(loginRequest));

		// The reply is parsed as AlipaySignResonseData and returned as is.
		return ServiceFactory.getService(RpcService.class).post(rpcRequest, AlipaySignResonseData.class);
	}

	public void getBindedCookies(int targetSite, final GetBindCookieCallback callback) {
		RpcRequest rpcRequest = new RpcRequest();
		rpcRequest.API_NAME = "mtop.taobao.mloginService.bridgeTrustLogin";
		rpcRequest.VERSION = "1.0";
		rpcRequest.NEED_ECODE = true;
		rpcRequest.NEED_SESSION = true;

		TrustLoginRequest request = new TrustLoginRequest();
		// targetSite names the site whose cookies are requested, while site remains the app's own
		// site.
		request.targetSite = targetSite;

		request.appName = DataProviderFactory.getDataProvider().getAppkey();
		request.site = DataProviderFactory.getDataProvider().getSite();
		request.sdkVersion = AppInfo.getInstance().getSdkVersion();
		request.ttid = DataProviderFactory.getDataProvider().getTTID();
		request.utdid = AppInfo.getInstance().getUtdid();
		request.deviceId = DataProviderFactory.getDataProvider().getDeviceId();

		rpcRequest.addParam("request", JSON.toJSONString(request));
		rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));

		// The outcome is handled by the anonymous callback below, which ends each path with
		// exactly one call on the GetBindCookieCallback.
		ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, DefaultLoginResponseData.class, new RpcRequestCallbackWithCode(){
			@Override
			public void onSuccess(RpcResponse response) {
				// The checks run in order, and each ends with onFail. No response or the wrong
				// type gives the generic cookie error. A missing returnValue, or an actionType
				// other than SUCCESS, passes on the server's code and message.
				if(response == null) {
					callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
					return;
				}

				if(response instanceof DefaultLoginResponseData == false) {
					callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
					return;
				}

				DefaultLoginResponseData dataResponse = (DefaultLoginResponseData) response;
				String actionType = dataResponse.actionType;
				String codeGroup = dataResponse.codeGroup;
				if(dataResponse == null || dataResponse.returnValue == null) {
					if(response != null) {
						callback.onFail(response.code, response.message);
					}else {
						callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
					}
					return;
				}

				if(!"SUCCESS".equals(actionType)) {
					callback.onFail(response.code, response.message);
					return;
				}

				final ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());

                try{
                    // returnValue.data is itself a JSON string, parsed a second time into
                    // AliUserResponseData to reach the cookies and extendAttribute.
                    AliUserResponseData responseData = JSON.parseObject(dataResponse.returnValue.data, AliUserResponseData.class);
                    Map<String, Object> extendAttribute = responseData.extendAttribute;
                    String[] domainList = null;
                    if(extendAttribute != null) {
                        if(extendAttribute.get("ssoDomainList") != null) {
                            // ssoDomainList arrives as a fastjson JSONArray and is copied into a
                            // String array. When it is absent, domainList stays null and
                            // injectCookie receives null.
                            JSONArray array = (JSONArray) extendAttribute.get("ssoDomainList");
                            domainList = array.toArray(new String[0]);
                        }
                    }
                    LoginTLogAdapter.d(TAG, "domainList: " + (domainList == null ? "" : JSON.toJSON(domainList)));
                    // Cookies are injected before onSuccess, so they are in the session by the
                    // time the caller is told. A parse or cast failure lands in the catch and is
                    // reported as a system error.
                    session.injectCookie(responseData.cookies, domainList, true);
                    if(callback != null) {
                        callback.onSuccess();
                    }
                }
                catch(Exception e)
                {
					e.printStackTrace();
                    if(callback != null)
                        callback.onFail(SNSJsbridge.SYSTEM_ERROR_CODE, SNSJsbridge.SYSTEM_ERROR_MESSAGE);
                }
			}

			@Override
			public void onSystemError(String operationType, RpcResponse response) {
				// System errors pass on the server's code and message when a response exists, and
				// the generic cookie error otherwise.
				if(callback != null) {
					if(response != null)
						callback.onFail(response.code, response.message);
					else
						callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
				}
			}

			@Override
			public void onError(String operationType, RpcResponse response) {
				// Branches are checked in order, so a needBind code group wins over an H5 action
				// type. needBind with a non-empty h5Url calls onUnbind; otherwise onFail gets the
				// server's code and message.
				if (response != null && "needBind".equals(response.codeGroup)) {
					//需要账号绑定
					DefaultLoginResponseData dataResponse = (DefaultLoginResponseData) response;
					if (dataResponse != null && dataResponse.returnValue != null && !TextUtils.isEmpty(dataResponse.returnValue.h5Url)) {
						callback.onUnbind(dataResponse.returnValue.h5Url);
					}
					else
						callback.onFail(response.code, response.message);
				} else if (response != null && "H5".equals(response.actionType)) {
					//触发风控
					DefaultLoginResponseData dataResponse = (DefaultLoginResponseData) response;
					// For the H5 action, the verification URL, token and scene from returnValue go
					// to onIVCheck. Without a returnValue, the server's code and message go to
					// onFail.
					if (dataResponse != null && dataResponse.returnValue != null)
						callback.onIVCheck(dataResponse.returnValue.h5Url, dataResponse.returnValue.token, dataResponse.returnValue.scene);
					else
						callback.onFail(response.code, response.message);
				} else if (callback != null) {
					// Any other error passes on the server's code and message, or the generic
					// cookie error when there is no response.
					if (response != null) {
						callback.onFail(response.code, response.message);
					} else {
						callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
					}
				}
			}
		});
	}
}
