package com.youku.youkulive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.lib.diff.service.hosts.IPayResultCallback;
import com.youku.laifeng.module.recharge.IPayAdapterImpl;
import com.youku.laifeng.module.roomwidgets.common.recharge.api.RechargeApi;

/**
 * WeChat pay's answer screen. WeChat saying "paid" only starts the order inquiry, which decides;
 * a cancel or failure goes straight back to whoever started the payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        // the recharge confirm screen waits for this answer
        sendBroadcast(new Intent(BroadCastConst.BROADCAST_WXRESULT).setPackage(getPackageName())
                .putExtra(BroadCastConst.BROADCAST_WXRESULT_WXRES, resp.errCode));
        // one answer for the payment that set these: a later payment's (the confirm screen's) is not its
        String tradeId = IPayAdapterImpl.sWxTradeId;
        IPayResultCallback callback = IPayAdapterImpl.sWxCallback;
        IPayAdapterImpl.sWxTradeId = null;
        IPayAdapterImpl.sWxCallback = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (tradeId != null) {
                MessageSender.getInstance().sendMessage(RechargeApi.DELATY_REQUEST_INQUIRY,
                        "model", tradeId, "result", true);
            }
        } else if (callback != null) {
            String msg = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败";
            callback.onPayResult(false, resp.errCode, msg);
        }
    }
}
