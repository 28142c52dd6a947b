/*
 * Runs the quick-recharge flow: it loads charge items into a static cache through a config
 * request, shows a panel, orders a charge, hands the returned channel parameters to the Alipay or
 * WeChat pay call of IPayAdapter, then queries the trade state and reports it by toast and to a
 * Weex callback or web page listening for "chargedetail". Replies come back through MessageSender
 * by type number: 36 for items, 1, 8 and 3 for the charge order, 5, 2 and 4 for inquiry. mRMB and
 * mRechargeType are set when the user picks an amount and read when the order succeeds, and
 * mTradeID is kept for repeated inquiries. release unregisters the receiver.
 */
package com.youku.laifeng.module.roomwidgets.common.recharge.quickrecharge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.weex.bridge.JSCallback;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.WebViewHelper;
import com.youku.laifeng.baselib.utils.weex.WeexHelper;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.hosts.IPayAdapter;
import com.youku.laifeng.lib.diff.service.hosts.IPayResultCallback;
import com.youku.laifeng.module.roomwidgets.common.recharge.api.RechargeApi;
import com.youku.laifeng.module.roomwidgets.common.recharge.model.ChargeItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeController implements MReceiver {

    private static final String TAG = "RechargeController";
    private Activity mActivity;
    private QuickRechargePanel mQuickRechargePanel;
    /**
     * Whole yuan only, because onDoRecharge casts the float amount down: 9.9 becomes 9.
     */
    private long mRMB; // 元
    /**
     * doChargeSuccess starts a payment only for 0 or 1; any other value ends there without a
     * toast.
     */
    private int mRechargeType; // 支付宝0，微信1
    /**
     * Static, so every controller shares it and it outlives release. aquiredRechargeInfo fills it
     * in place.
     */
    private static List<ChargeItem> mRechargeItemCache;
    /**
     * Set from the charge reply and sent again with message 5 while a trade is still pending.
     */
    private String mTradeID;
    /** showPanel found no items: aquiredRechargeInfo shows the panel when they arrive. */
    private boolean mShowWhenLoaded;
    
    public RechargeController(Activity activity) {
        this.mActivity = activity;
        MessageSender.getInstance().addReceiver(this);
        // This only sends a request while the cache is empty. The reply arrives later through
        // aquiredRechargeInfo, which shows the panel if showPanel was called meanwhile.
        getRechargeItems(); // Call api to preload cache data.
        IPayAdapter service = LaifengService.getService(IPayAdapter.class);
        if (service != null) {
            service.initWXApi(activity);
        }
    }
    
    public void showPanel() {
        // Each getRechargeItems call with an empty cache sends another config request; the panel
        // shows when the items arrive.
        if (mActivity == null || getRechargeItems() == null || getRechargeItems().isEmpty()) {
            mShowWhenLoaded = true;
            return;
        }
        mQuickRechargePanel = new QuickRechargePanel(mActivity);
        mQuickRechargePanel.setRechargeItems(getRechargeItems());
        
        mQuickRechargePanel.setOnDoRechargeListener(new QuickRechargePanel.OnDoRechargeListener() {
            @Override
            public void onDoRecharge(int payType, float amount) {
                mRechargeType = payType;
                mRMB = (long) amount;
                // The reply arrives as message 1, 8 or 3, handled below.
                RechargeApi.getInstance().doCharge(mActivity, mRechargeType, StringUtils.valueOf(mRMB));
            }
            
        });

        mQuickRechargePanel.show();
    }
    
    @Receiver(type = 36)
    public void aquiredRechargeInfo(DataSet data) {
        // A false result keeps the previous items, so a failed refresh still leaves earlier items
        // to show.
        boolean result = data.getBoolean("result");
        if (result) {
            if (mRechargeItemCache == null) {
                mRechargeItemCache = new ArrayList<ChargeItem>();
            }
            // Clearing first makes a repeated reply replace the list rather than append to it.
            mRechargeItemCache.clear();
            mRechargeItemCache.addAll((List<ChargeItem>) data.get("model"));
            MyLog.i(TAG, "aquiredRechargeInfo= "+ mRechargeItemCache.size());
        }
        if (mShowWhenLoaded) {
            // The flag is reset before showPanel, so a later reply does not open the panel a
            // second time.
            mShowWhenLoaded = false;
            if (mRechargeItemCache == null || mRechargeItemCache.isEmpty()) {
                ToastUtil.showToast(mActivity, "获取数据失败，请重试");
            } else {
                showPanel();
            }
        }
    }
    
    @Receiver(type = 1)
    public void doChargeSuccess(DataSet data) {
        try {
            String result = (String) data.get("model");
            JSONObject jObject = new JSONObject(result);
            // The body must hold a "response" object; otherwise the cast or lookup throws and the
            // catch shows the failure toast.
            JSONObject jResponse = (JSONObject) jObject.get("response");
            // Only a SUCCESS code starts payment. Any other code ends here with no toast; a parse
            // exception shows the default failure text.
            if (jResponse != null && jResponse.getString("code").equals("SUCCESS")) {
                JSONObject jData = (JSONObject) jResponse.get("data");
                // Stored in the field because a pending inquiry state later re-sends it.
                mTradeID = jData.getString("tradeId");
                String chanelParams = jData.getString("chanelParams");
                String token = jData.getString("token");
                MyLog.i(TAG, "do pay, pay way is " + mRechargeType);
                IPayAdapter service = LaifengService.getService(IPayAdapter.class);
                if (service != null) {
                    // Both checks run, but only one can match, because mRechargeType holds a
                    // single value.
                    if (mRechargeType == 0) {
                        // 支付宝
                        service.payWithAlipay(mActivity, chanelParams, mRMB, mTradeID, token, mPayResultCallback);
                    }
                    if (mRechargeType == 1) {
                        // 微信
                        service.payWithWechat(mActivity, chanelParams, mRMB, mTradeID, token, mPayResultCallback);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null message makes showResult fall back to "支付失败".
            showResult(false, null);
        }

    }
    
    @Receiver(type = 8)
    public void doChargeFail(DataSet data) {
        showResult(false, "         目前支付宝支付不给力，可以尝试以下操作：\n          1. 再次尝试选择支付宝平台支付\n          2. 稍候一小段时间再选择支付宝平台支付\n          3. 选择使用微信平台支付");
    }
    
    @Receiver(type = 3)
    public void doChargeFailForWX(DataSet data) {
        showResult(false, "         目前微信支付不给力，可以尝试以下操作：\n          1. 再次尝试选择微信平台支付\n          2. 稍候一小段时间再选择微信平台支付\n          3. 选择使用支付宝平台支付");
    }
    
    @Receiver(type = 5)
    public void doReqInquiry(DataSet data) {
        // The trade ID comes from the message model, either from the pay side or from the
        // pending-state retry below. The reply arrives as message 2 or 4.
        RechargeApi.getInstance().doInquiry((String) data.get("model"));
    }

    @Receiver(type = 2)
    public void doInquirySuccess(DataSet data) {
        try {
            String result = (String) data.get("model");
            JSONObject jObject = new JSONObject(result);
            JSONObject jResponse = (JSONObject) jObject.get("response");
            if (jResponse != null && jResponse.getString("code").equals("SUCCESS")) {
                JSONObject jData = (JSONObject) jResponse.get("data");
                String strState = jData.getString("state");
                String strMessage = jData.getString("message");
                int nState = StringUtils.parse2Int(strState);
                MyLog.i(TAG, "pay success and pay sstate is " + nState + ",    message = " + strMessage);
                
                // Weex takes precedence: the web page event is posted only when no Weex callback
                // exists.
                JSCallback jsCallback = null;
                if (WeexHelper.containsEvent("chargedetail")) {
                    jsCallback = WeexHelper.getJsCallback("chargedetail");
                }
                // State 1 is success, 2 and 4 are failure with the server message, and 3 is still
                // processing. Any other value shows a fixed error text.
                switch (nState) {
                case 1:
                    showResult(true, strMessage);
                    JSONObject jsonsucc = new JSONObject();
                    if (jsCallback != null) {
                        jsonsucc.put("code", "0");
                        jsonsucc.put("msg", "交易成功");
                        jsCallback.invoke(jsonsucc.toString());
                    } else if(WebViewHelper.isJSNeedEvent("chargedetail")){
                        jsonsucc.put("code", "0");
                        jsonsucc.put("msg", "交易成功");
                        EventBus.getDefault().post(new WebViewHelper.JSNeedEvent("chargedetail",jsonsucc.toString()));
                    }
                    // Clears the first-charge flag after the first successful charge.
                    if (UserInfo.getInstance().isFirstCharge()) {
                        // 充值成功以后。发起了第一次充值，则需要设置为false.
                        UserInfo.getInstance().updateFirstCharge();
                    }
                    break;
                case 2:
                    showResult(false, strMessage);
                    JSONObject jsonfail = new JSONObject();
                    if (jsCallback != null) {
                        jsonfail.put("code", "-1");
                        jsonfail.put("msg", "交易失败");
                        jsCallback.invoke(jsonfail.toString());
                    } else if(WebViewHelper.isJSNeedEvent("chargedetail")){
                        jsonfail.put("code", "-1");
                        jsonfail.put("msg", "交易失败");
                        EventBus.getDefault().post(new WebViewHelper.JSNeedEvent("chargedetail",jsonfail.toString()));
                    }
                    break;
                case 3:
                    // 交易处理中，稍后重新查询
                    LFBaseWidget.getMainThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MessageSender.getInstance().sendMessage(5, "model", mTradeID,
                                    "result", true);
                        }
                    }, 2000);
                    break;
                case 4:
                    showResult(false, strMessage);
                    break;
                default:
                    showResult(false, "异常的交易返回码");
                    break;
                }
            }
        } catch (Exception e) {
            // A parse failure shows the exception text itself as the toast.
            showResult(false, e.toString());
        }
    }

    @Receiver(type = 4)
    public void doInquiryFail(DataSet data) {
        // The parsed server message is only logged; the user sees the fixed text passed to
        // showResult.
        String strMessage = null;
        try {
            String result = (String) data.get("model");
            JSONObject jObject = new JSONObject(result);
            JSONObject jResponse = (JSONObject) jObject.get("response");
            JSONObject jData = (JSONObject) jResponse.get("data");
            strMessage = jData.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.i(TAG, "RESTAPI_CALLB_INQUIRY_FAILED " + strMessage);
        showResult(false, "RESTAPI_CALLB_INQUIRY_FAILED");
    }
    
    public List<ChargeItem> getRechargeItems(){
        // A null or empty cache triggers a config request, so the first call returns null or an
        // empty list. The items arrive later as message 36.
        if (mRechargeItemCache == null || mRechargeItemCache.isEmpty()) {
            RechargeApi.getInstance().requestQuickRechargeConfig(mActivity, null);
        }
        MyLog.i(TAG, "getRechargeItems= " + mRechargeItemCache);
        return mRechargeItemCache;
    }
    
    /**
     * Routes the pay SDK result straight to showResult, which gives empty messages the default
     * text.
     */
    private IPayResultCallback mPayResultCallback = new IPayResultCallback() {
        @Override
        public void onPayResult(boolean res, int resultCode, String msg) {
            showResult(res, msg);
        }
    };
    
    @Override
    public Context getContext() {
        return mActivity;
    }

    public void release() {
        MessageSender.getInstance().cancelAllCallback();
        // Removing the receiver stops further dispatch to this instance; the static item cache is
        // kept.
        MessageSender.getInstance().removeReceiver(this);
    }

    /**
     * Success also fires a user-data request with tag=att and a null callback, so its reply is
     * ignored. Both outcomes show a centered toast on the main thread after 1000 ms, using msg or
     * a default text when msg is empty.
     */
    private void showResult(boolean result, String msg) {
        String str;
        if (result) {
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("tag", "att");
            LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, builder.build(), null);
            if (TextUtils.isEmpty(msg)) {
                str = "支付成功";
            } else {
                str = msg;
            }
        } else {
            if (TextUtils.isEmpty(msg)) {
                str = "支付失败";
            } else {
                str = msg;
            }
        }
        final String strFinal = str;
        LFBaseWidget.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenterToast(mActivity, strFinal);
            }
        }, 1000);
    }
}
