/*
 * Starts WeChat and Alipay payments for the host's pay adapter interface and reports the outcome.
 * initWXApi must run first, because both WeChat steps use mWXAPI. For WeChat, payWithWechat stores
 * the trade id and callback in static fields. It then checks that WeChat is installed and recent
 * enough, turns the server JSON into a PayReq and sends it; the result comes back through code
 * outside this class. For Alipay, a background thread runs the blocking PayTask and reads its
 * status. Status 9000 posts a message carrying the trade id; any other status goes to the callback
 * as a failure.
 */
package com.youku.laifeng.module.recharge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.lib.diff.service.hosts.IPayAdapter;
import com.youku.laifeng.lib.diff.service.hosts.IPayResultCallback;
import com.youku.laifeng.module.recharge.activity.WeixinInstallNewActivity;
import com.youku.laifeng.module.recharge.model.AlipayResult;

import org.json.JSONObject;

public class IPayAdapterImpl implements IPayAdapter {
    private static final String TAG = "IPayAdapterImpl";
    /**
     * Passed as the first argument to MessageSender when Alipay succeeds, together with the trade
     * id and true.
     */
    private static final int DELATY_REQUEST_INQUIRY = 5;
    private IWXAPI mWXAPI;
    /**
     * Static so code outside this instance can read the pending order; each payWithWechat call
     * overwrites both fields, so only the latest WeChat order is kept.
     */
    public static String sWxTradeId;
    public static IPayResultCallback sWxCallback;

    public IPayAdapterImpl() {

    }

    @Override
    public void initWXApi(Activity activity) {
        // Until this runs, mWXAPI is null and checkWeixin would throw a NullPointerException on
        // it.
        mWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        mWXAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void payWithWechat(Activity activity,String payInfo, long price, String tradeId, String token, final IPayResultCallback payResultCallback) {
        // WeChat answers WXPayEntryActivity, which needs the order and the caller.
        sWxTradeId = tradeId;
        sWxCallback = payResultCallback;
        // When the check fails, no request is sent and the callback is not called, yet the static
        // fields still hold this order.
        if(checkWeixin(activity)){
            doWeixin(payInfo,payResultCallback);
        }
    }

    @Override
    public void payWithAlipay(Activity activity,String payInfo, long price, String tradeId, String token, final IPayResultCallback payResultCallback) {
        doAlipay(activity,payInfo,tradeId, payResultCallback);
    }
    //检查微信apk包
    private boolean checkWeixin(Activity activity) {
        boolean result = false;
        boolean isWeixin = mWXAPI.isWXAppInstalled();
        if (!isWeixin) {
            WeixinInstallNewActivity.launch(activity ,activity.getString(R.string.lf_pay_weixin_uninstalled));
        } else {
            // minimum WeChat API level that supports payment
            boolean isSupport = mWXAPI.getWXAppSupportAPI() >= 570425345;
            if(!isSupport) {
                WeixinInstallNewActivity.launch(activity ,activity.getString(R.string.lf_pay_weixin_versionerror));
            }else{
                result = true;
            }
        }
        return result;
    }

    private void doWeixin(String info,IPayResultCallback payResultCallback) {
        // An empty payload returns quietly, without calling the callback.
        if (info.equals("")) {
            MyLog.e(TAG,"doWeixin info is null");
            return;
        }
        String partnerid = "";
        String nonceStr = "";
        String timeStamp = "";
        String sign = "";
        String packagesign = "";
        String prepayid = "";
        try {
            // optString returns an empty string for a missing key, so incomplete JSON still builds
            // a request; only text that fails to parse reaches the catch and aborts.
            JSONObject resultJSON = new JSONObject(info);
            nonceStr = resultJSON.optString("noncestr");
            timeStamp = resultJSON.optString("timestamp");
            sign = resultJSON.optString("sign");
            packagesign = resultJSON.optString("package");
            prepayid = resultJSON.optString("prepayid");
            partnerid = resultJSON.optString("partnerid");

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // The server's "package" field maps to PayReq.packageValue.
        req.packageValue = packagesign;
        req.sign = sign;
        Log.d("recharge", "req app id = " + req.appId);
        mWXAPI.sendReq(req);
    }

    private void doAlipay(final Activity activity,String model,final String tradeid, final IPayResultCallback payResultCallback){

        final String orderInfo = model;
        try {

            // PayTask.pay blocks, so it runs on a new thread; the callback is therefore called on
            // that thread, not the main thread.
            Thread  payThread = new Thread(){
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(orderInfo, true);
                    MyLog.i(TAG,"result = " + result);

                    AlipayResult alipayResult = new AlipayResult(result);
                    // The raw result is turned into JSON with ";" as the separator before the
                    // three fields are read.
                    JSONObject resultJSON = alipayResult.string2JSON(result, ";");
                    String bstringsuccess = resultJSON.optString("result");
                    String istringsuccesscode = resultJSON.optString("resultStatus");
                    String strmemo = resultJSON.optString("memo");

                    bstringsuccess.replace("{", "").replace("}", "");
                    // Stripping the braces turns a status such as "{9000}" into "9000", so it
                    // parses as a number.
                    istringsuccesscode = istringsuccesscode.replace("{", "").replace("}", "");
                    strmemo.replace("{", "").replace("}", "");

                    Integer code = ValueUtils.safeValueOf(istringsuccesscode, 0);
                    // The success path never calls payResultCallback; the message is the only
                    // signal. Any other code, including the 0 fallback, goes to the callback with
                    // the memo stripped of braces.
                    if (code == 9000) {
                        MessageSender.getInstance().sendMessage(DELATY_REQUEST_INQUIRY, "model", tradeid, "result", true);
                    } else {
                        MyLog.e(TAG, "FINISH_ME");
                        if (payResultCallback != null) {
                            payResultCallback.onPayResult(false, code, strmemo.replace("{", "").replace("}", ""));
                        }
                    }
                }
            };
            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            // This is the only shown call to showResult, and it always passes false, so the
            // failure branch and the given text are used.
            showResult(activity,false, "Failure calling remote service");
        }
    }

    private void showResult(final Activity activity,boolean result,String details) {
        String strtmp;
        if (result) {
            // On success, a user-data request tagged "att" is fired before the dialog is built.
            LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
            paramsBuilder.add("tag","att");
            LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, paramsBuilder.build(), null);
            strtmp = details;
            // TextUtils.isEmpty treats null as empty, so missing details fall back to the default
            // text.
            if (TextUtils.isEmpty(details)) {
                strtmp = "支付成功";
            }
        } else {
            strtmp = details;
            if (TextUtils.isEmpty(details)) {
                strtmp = "支付失败";
            }
        }

        final String strFinal = strtmp;
        // Posting to the main-thread handler lets the dialog appear even when the caller is on a
        // background thread; it shows after 1000 ms.
        LFBaseWidget.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LFDialog("提示",strFinal,activity,R.style.LF_DialogStyle,null).show();
            }
        },1000);
    }
}
