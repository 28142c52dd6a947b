/*
 * Starts WeChat sign-in. create builds and registers an IWXAPI for the app id, and signIn sends a
 * SendAuth request with scope "snsapi_userinfo". This class never calls the listener, and signOut
 * and onActivityResult do nothing.
 */
package com.taobao.android.sns4android.weixin;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @description:      微信授权登录的实现
 */
public class WeixinSignInHelper extends SNSSignInAbstractHelper {

    private static String mAppId;
    private static String mAppSecret;
    /**
     * Static and set only in create, so calling signIn before create throws a
     * NullPointerException.
     */
    private static IWXAPI mIWXAPI;

    public static WeixinSignInHelper create(String id , String secret){
           mAppId = id;
        mAppSecret = secret;
       // The final true asks the SDK to check the WeChat app's signature.
       mIWXAPI =  WXAPIFactory.createWXAPI(DataProviderFactory.getApplicationContext(), mAppId , true);
        mIWXAPI.registerApp(mAppId);
       return new WeixinSignInHelper();
    }

    @Override
    public void signIn(Fragment fragment) {
        SendAuth.Req oauth = new SendAuth.Req();
        oauth.scope = "snsapi_userinfo";
        // The state value is always the literal "none".
        oauth.state = "none";
        mIWXAPI.sendReq(oauth);
    }

    @Override
    public void signOut(Fragment fragment) {
        //不处理
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //不处理
    }
}
