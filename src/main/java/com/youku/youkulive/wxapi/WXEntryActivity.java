/*
 * Receives WeChat's results in a screen that finishes right after handing its intent to the WeChat
 * API. A successful sign-in's code goes to LoginActivity. Every other kind of response is
 * broadcast in-process with its error code.
 */
package com.youku.youkulive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.share.sdk.sharechannel.BaseShareWeixinChannel;
import com.youku.youkulive.application.activity.LoginActivity;

/**
 * WeChat's answer screen: a sign-in code goes back to the login screen, a share result is
 * broadcast to the WeChat share channel.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, LoginActivity.WEIXIN_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A failed or cancelled sign-in is dropped here: nothing is started and nothing is
        // broadcast.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent(this, LoginActivity.class);
                // With these flags, an existing LoginActivity in the task is brought forward, the
                // screens above it are closed, and the code arrives through its onNewIntent rather
                // than a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(LoginActivity.EXTRA_WEIXIN_CODE, ((SendAuth.Resp) resp).code);
                startActivity(intent);
            }
            return;
        }
        // LocalBroadcastManager reaches only receivers registered in this process.
        Intent result = new Intent(BaseShareWeixinChannel.ACTION_ON_RESPONSE);
        result.putExtra(BaseShareWeixinChannel.EXTRA_ERROR_CODE, resp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
