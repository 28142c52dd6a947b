/*
 * Lets the user pay for a chosen recharge amount through Alipay or WeChat, then asks the server
 * for the trade's final state and opens a result screen. Tapping a pay area sets mPayWay and calls
 * doCharge, which posts the price to a charge endpoint. Its reply reaches mHandler, which stores
 * mTradeID and the channel parameters and starts doAlipay or doWeixin. When a payment path reports
 * success it sends RQF_PAY: Alipay from its worker thread, WeChat through the broadcast caught by
 * ReceiveBroadCast. RQF_PAY calls doInquiry, whose replies loop back through mHandler until
 * showResult launches ReChargeResultActivity and finishes. Network and thread callbacks all post
 * to mHandler, so UI work runs on the thread that built the activity.
 */
package com.youku.laifeng.module.recharge.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taobao.tao.log.TLog;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.NumberUtil;
import com.youku.laifeng.baselib.utils.WebViewHelper;
import com.youku.laifeng.baselib.utils.weex.WeexHelper;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.recharge.IReChargeCatalogueConfirmActivity;
import com.youku.laifeng.module.recharge.R;
import com.youku.laifeng.module.recharge.model.AlipayResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReChargeCatalogueConfirmActivity extends Activity {

    private final String TAG = "LF.RechargeCataConfirmActivity";

    /**
     * These values must match the raw 0 and 1 cases in the doCharge switch, which selects the
     * endpoint.
     */
    private static int PAYWAY_ALPAY = 0;
    private static int PAYWAY_WEIXN = 1;
    /**
     * Stays -1 until a pay area is tapped; each tap overwrites it before doCharge runs.
     */
    private int mPayWay = -1;
    private float mYuan;
    /**
     * Filled by casting the float extra to int, so 99.9 becomes 99; it is only used in the title
     * text.
     */
    private int mXingbi;

    private ReceiveBroadCast receiveBroadCast;

    /**
     * Set from the charge reply; doInquiry sends it as tradeId, so an inquiry is meaningful only
     * after a successful charge reply.
     */
    private String mTradeID;

    /**
     * Message codes dispatched by mHandler; each value must stay distinct or two branches would
     * collide.
     */
    private int RESTAPI_CALLB = 0;
    private int RESTAPI_CALLB_RECHARGE = 1;
    private int RESTAPI_CALLB_INQUIRY = 2;
    private int RESTAPI_CALLB_WXRECHARGE_FAILED = 3;
    private int RESTAPI_CALLB_INQUIRY_FAILED = 4;
    private int DELATY_REQUEST_INQUIRY = 5;
    private int RQF_PAY = 6;
    private int FINISH_ME = 7;
    private int RESTAPI_CALLB_ALIPAYRECHARGE_FAILED = 8;

    private IWXAPI api;

    /**
     * Payload returned by the charge endpoint: Alipay receives it as the order string, WeChat
     * parses it as JSON.
     */
    private String mChanelParams = "";

    /**
     * Read from the "videochat" extra, which only the five-argument launch sets; it is passed to
     * the UT event on success.
     */
    private String from;

    /**
     * Recomputed by initView from mYuan, so the value read from the intent is replaced before any
     * charge is made.
     */
    private boolean isInteger = false;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message closes the waiting dialog first, so the dialog opened by doCharge is
            // dismissed whichever reply arrives.
            WaitingProgressDialog.close();

            if (msg.what == RESTAPI_CALLB) {
                initView();
            } else if (msg.what == RESTAPI_CALLB_RECHARGE) {
                try {
                    JSONObject jsonRes = new JSONObject((String) msg.obj);
                    // JSONObject.get throws JSONException when "response" is absent; the catch
                    // below turns that into a failure screen.
                    JSONObject jsonResponseContent = (JSONObject) jsonRes.get("response");
                    if (jsonResponseContent == null) {
                        return;
                    }
                    String resCode = jsonResponseContent.getString("code");
                    // Any code other than SUCCESS starts no payment and leaves this screen open
                    // with the dialog already closed.
                    if (resCode.equals("SUCCESS")) {
                        JSONObject jsonData = (JSONObject) jsonResponseContent.get("data");
                        mTradeID = jsonData.getString("tradeId");
                        mChanelParams = jsonData.getString("chanelParams");
                        TLog.logi(TAG, "do pay, pay way is " + mPayWay);
                        if (mPayWay == PAYWAY_ALPAY) {
                            doAlipay(mChanelParams);
                        } else if (mPayWay == PAYWAY_WEIXN) {
                            doWeixin(mChanelParams);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed charge reply ends in the failure result screen, which also
                    // finishes this activity.
                    showResult(false, null);
                }
            } else if (msg.what == RESTAPI_CALLB_INQUIRY) {
                try {
                    JSONObject jsonRes = new JSONObject((String) msg.obj);
                    JSONObject jsonResponseContent = (JSONObject) jsonRes.get("response");
                    if (jsonResponseContent == null) {
                        return;
                    }
                    String resCode = jsonResponseContent.getString("code");
                    if (resCode.equals("SUCCESS")) {
                        JSONObject jsonData = (JSONObject) jsonResponseContent.get("data");
                        String state = jsonData.getString("state");
                        String message = jsonData.getString("message");
                        // The state number picks the branch: 1 reports success, 2 and 4 report
                        // failure with the server message, 3 polls again, and anything else
                        // reports failure with fixed text.
                        int iState = StringUtils.parse2Int(state);
                        TLog.logi(TAG, "pay success and pay sstate is " + iState + ",    message = " + message);

                        JSCallback callback = null;
                        // A Weex callback registered under "chargedetail" takes precedence;
                        // otherwise a web-view listener is told through EventBus; if neither
                        // exists, nobody is notified.
                        if (WeexHelper.containsEvent("chargedetail")) {
                            callback = WeexHelper.getJsCallback("chargedetail");
                        }
                        JSONObject jsonsucc;
                        JSONObject jsonfail;
                        switch (iState) {
                            case 1:
                                UTManager.RECHARGE.page_laifengrecharge_makesureclick(mYuan + "", mTradeID, from);
                                showResult(true, message);
                                jsonsucc = new JSONObject();
                                if (callback != null) {
                                    jsonsucc.put("code","0");
                                    jsonsucc.put("msg","交易成功");
                                    callback.invoke(jsonsucc.toString());
                                } else if (WebViewHelper.isJSNeedEvent("chargedetail")) {
                                    jsonsucc.put("code","0");
                                    jsonsucc.put("msg","交易成功");
                                    EventBus.getDefault().post(new WebViewHelper.JSNeedEvent("chargedetail",jsonsucc.toString()));
                                }

                                // The first-charge flag is cleared only on state 1, so failed or
                                // pending trades leave it set.
                                if (UserInfo.getInstance().isFirstCharge()) {
                                    UserInfo.getInstance().updateFirstCharge();
                                }
                                break;
                            case 2:
                                showResult(false, message);
                                jsonfail = new JSONObject();
                                if (callback != null) {
                                    jsonfail.put("code","-1");
                                    jsonfail.put("msg","交易失败");
                                    callback.invoke(jsonfail.toString());
                                } else if (WebViewHelper.isJSNeedEvent("chargedetail")) {
                                    jsonfail.put("code","-1");
                                    jsonfail.put("msg","交易失败");
                                    EventBus.getDefault().post(new WebViewHelper.JSNeedEvent("chargedetail",jsonfail.toString()));
                                }
                                break;
                            case 3:
                                // Re-polls after 2000 ms; the return skips finish() so the
                                // activity stays alive to handle the delayed message. Two pending
                                // replies in a row give inquiries at about 0, 2 and 4 seconds, and
                                // polling goes on as long as state 3 comes back.
                                Message msgdelay = new Message();
                                msgdelay.what = DELATY_REQUEST_INQUIRY;
                                sendMessageDelayed(msgdelay, 2000);
                                return;
                            case 4:
                                showResult(false, message);
                                break;
                            default:
                                showResult(false, "异常的交易返回码");
                                break;
                        }
                        // Cases 1, 2, 4 and default reach this line after showResult has already
                        // launched the result screen.
                        finish();
                    }
                } catch (Exception e) {
                    // Parse errors reach the result screen as the exception's text.
                    String stringfailresult = e.toString();
                    showResult(false, stringfailresult);
                }

            } else if (msg.what == RESTAPI_CALLB_WXRECHARGE_FAILED) {
                // Reached when the WeChat charge request itself fails, before any SDK call.
                showResult(false, "         目前微信支付不给力，可以尝试以下操作：\n          1. 再次尝试选择微信平台支付\n          2. 稍候一小段时间再选择微信平台支付\n          3. 选择使用支付宝平台支付");
            } else if (msg.what == RESTAPI_CALLB_ALIPAYRECHARGE_FAILED) {
                showResult(false, "         目前支付宝支付不给力，可以尝试以下操作：\n          1. 再次尝试选择支付宝平台支付\n          2. 稍候一小段时间再选择支付宝平台支付\n          3. 选择使用微信平台支付");
            } else if (msg.what == RESTAPI_CALLB_INQUIRY_FAILED) {
                // The server message is extracted only for the log; if the body is not valid JSON
                // it stays null, and the user sees fixed text either way.
                String message = null;
                try {
                    JSONObject jsonRes = new JSONObject((String) msg.obj);
                    JSONObject jsonResponseContent = (JSONObject) jsonRes.get("response");
                    JSONObject jsonData = (JSONObject) jsonResponseContent.get("data");
                    message = jsonData.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TLog.logi(TAG, "RESTAPI_CALLB_INQUIRY_FAILED " + message);

                showResult(false, "RESTAPI_CALLB_INQUIRY_FAILED");
            } else if (msg.what == DELATY_REQUEST_INQUIRY) {
                // Delayed re-poll scheduled by case 3 above.
                doInquiry();
            } else if (msg.what == RQF_PAY) {
                // First inquiry after either SDK reports a successful payment.
                doInquiry();
            } else if (msg.what == FINISH_ME) {
                // Shows the text as a toast only when it is non-empty; WeChat failures send "" so
                // nothing is shown, and this screen stays open.
                String res = (String) msg.obj;
                if (!res.equals("")) {
                    ToastUtil.showToast(ReChargeCatalogueConfirmActivity.this, res);
                }
            }
        }
    };

    /**
     * Amounts travel as float extras; the context must be an Activity because it is cast to apply
     * the fade transition.
     */
    public static void launch(Context context, float yuan, float xingbi, boolean isInteger) {
        Intent intent = new Intent();
        intent.putExtra("yuan", yuan);
        intent.putExtra("xingbi", xingbi);
        intent.putExtra("isInteger",isInteger);
        intent.setClass(context, ReChargeCatalogueConfirmActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_alpha_in, R.anim.lf_alpha_out);
    }

    /**
     * Same as the four-argument version, but also stores from under the "videochat" key that
     * onCreate reads.
     */
    public static void launch(Context context, float yuan, float xingbi, boolean isInteger,String from) {
        Intent intent = new Intent();
        intent.putExtra("yuan", yuan);
        intent.putExtra("xingbi", xingbi);
        intent.putExtra("isInteger",isInteger);
        intent.putExtra("videochat",from);
        intent.setClass(context, ReChargeCatalogueConfirmActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_alpha_in, R.anim.lf_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_layout_activity_rechargecatalogueconfirm);

        // The WeChat API is created and registered before any click, because checkWeixin and
        // doWeixin both use api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        Intent intent = getIntent();
        mYuan = intent.getFloatExtra("yuan", 0);
        // The float extra is truncated to int here.
        mXingbi = (int) intent.getFloatExtra("xingbi", 0);
        isInteger = intent.getBooleanExtra("isInteger",false);
        from = intent.getStringExtra("videochat");
        // InitService has an empty body, so the broadcast registration and view setup are the real
        // setup steps.
        InitService();
        InitBroadCast();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in InitBroadCast; the null check covers an onCreate that
        // stopped before registering.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same fade animations as launch, for a symmetric exit.
        overridePendingTransition(R.anim.lf_alpha_in, R.anim.lf_alpha_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to whatever implementation LaifengService holds for this
        // interface.
        LaifengService.getService(IReChargeCatalogueConfirmActivity.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IReChargeCatalogueConfirmActivity.class).onResume(this);
    }

    private void initView() {
        // String.valueOf(float) gives text such as "30.0" or "30.5"; the integer check decides
        // whether NumberUtil reformats it with zero decimals.
        String yuan = String.valueOf(mYuan);
        // Reset on every call, so the amount's own value decides the format, not the launch flag.
        isInteger = false;
        if(NumberUtil.isInteger(yuan)){
            isInteger = true;
        }

        if(isInteger){
            yuan = NumberUtil.parseDouble(mYuan,0);
        }
        String titleinfo = String.format(getString(R.string.pay_title_format), String.valueOf(mXingbi), yuan);
        TextView layact_rccc_amount = (TextView) this.findViewById(R.id.layact_rccc_amount);
        layact_rccc_amount.setText(titleinfo);

        //支付宝
        LinearLayout AlpayRechargeConfirmed = (LinearLayout) this.findViewById(R.id.layact_rccc_alpayarea);
        AlpayRechargeConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayWay = PAYWAY_ALPAY;
                doCharge(mYuan);
            }
        });
        //微信
        LinearLayout WXRechargeConfirmed = (LinearLayout) this.findViewById(R.id.layact_rccc_weixinarea);
        WXRechargeConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When WeChat is missing or too old, checkWeixin has already opened a help screen,
                // so this screen just closes.
                boolean isSupported = checkWeixin();
                if (!isSupported) {
                    finish();
                    return;
                }
                mPayWay = PAYWAY_WEIXN;
                doCharge(mYuan);
            }
        });
    }

    private void InitBroadCast() {
        receiveBroadCast = new ReceiveBroadCast();
        // Only the WeChat result action is received; Alipay reports back through its own thread
        // instead.
        IntentFilter filterLoginSuccess = new IntentFilter();
        filterLoginSuccess.addAction(BroadCastConst.BROADCAST_WXRESULT);
        registerReceiver(receiveBroadCast, filterLoginSuccess);
    }

    private void doCharge(float yuan) {
        // Closed by mHandler when either callback below posts its message.
        WaitingProgressDialog.show(this, "生成支付信息中,请稍后", false, true);

        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        String pricevalue = String.valueOf(yuan);
        // The price is formatted exactly as initView does, so the server gets the amount the user
        // saw.
        if(isInteger){
            pricevalue = NumberUtil.parseDouble(yuan,0);
        }
        builder.add("price", pricevalue);
        String chargeapi = "";
        switch (mPayWay) {
            case 0:
                chargeapi = RestAPI.getInstance().CHARGE_ALPAY_POST;
                break;
            case 1:
                chargeapi = RestAPI.getInstance().CHARGE_WX_POST;
                break;
        }
        LFHttpClient.getInstance().postAsync(this, chargeapi, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                TLog.logi(TAG, "generate pay info success");
                Message msg = new Message();
                // Both endpoints map to the same message code; a URL matching neither leaves what
                // at 0, which mHandler treats as RESTAPI_CALLB.
                if (response.url.equals(RestAPI.getInstance().CHARGE_ALPAY_POST)) {
                    msg.what = RESTAPI_CALLB_RECHARGE;
                } else if (response.url.equals(RestAPI.getInstance().CHARGE_WX_POST)) {
                    msg.what = RESTAPI_CALLB_RECHARGE;
                }
                msg.obj = response.responseBody;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                TLog.logi(TAG, "generate pay info failure");
                Message msg = new Message();
                // The failure message is chosen by endpoint so the user sees advice that suggests
                // the other payment channel.
                if (error.url.equals(RestAPI.getInstance().CHARGE_ALPAY_POST)) {
                    msg.what = RESTAPI_CALLB_ALIPAYRECHARGE_FAILED;
                } else if (error.url.equals(RestAPI.getInstance().CHARGE_WX_POST)) {
                    msg.what = RESTAPI_CALLB_WXRECHARGE_FAILED;
                }
                msg.obj = error.responseBody;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and reports only
     * through mHandler.
     */
    private void doAlipay(final String info) {
        final String orderInfo = info;
        try {
            Thread payThread = new Thread() {
                public void run() {
                    PayTask alipay = new PayTask(ReChargeCatalogueConfirmActivity.this);
                    String result = alipay.pay(orderInfo, true);
                    MyLog.i(TAG, "result = " + result);

                    AlipayResult payresult = new AlipayResult(result);
                    // The raw result is split on ";" into key/value JSON, and braces are stripped
                    // from the values, so resultStatus={9000} yields "9000".
                    JSONObject temp = payresult.string2JSON(result, ";");
                    String bstringsuccess = temp.optString("result");
                    String istringsuccesscode = temp.optString("resultStatus");
                    String strmemo = temp.optString("memo");

                    bstringsuccess = bstringsuccess.replace("{", "");
                    bstringsuccess = bstringsuccess.replace("}", "");
                    istringsuccesscode = istringsuccesscode.replace("{", "");
                    istringsuccesscode = istringsuccesscode.replace("}", "");
                    strmemo = strmemo.replace("{", "");
                    strmemo = strmemo.replace("}", "");

                    // Text that cannot be parsed defaults to 0, which is not 9000 and so takes the
                    // failure branch.
                    int isuccesscode = ValueUtils.safeValueOf(istringsuccesscode, Integer.valueOf(0));
                    // Only status 9000 leads to a server inquiry; the final state still comes from
                    // the server, not from this client result.
                    if (isuccesscode == 9000) {
                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = FINISH_ME;
                        // The memo text is shown as a toast by the FINISH_ME branch.
                        msg.obj = strmemo;
                        mHandler.sendMessage(msg);
                    }
                }
            };
            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            showResult(false, "Failure calling remote service");
        }
    }

    private void doWeixin(String info) {
        // Empty parameters mean no WeChat request is sent; the dialog is already closed and the
        // screen stays open.
        if (info.equals("")) {
            MyLog.e(TAG, "doWeixin info is null");
            return;
        }
        String nonceStr;
        String timeStamp;
        String paySign;
        String packagesign;
        String prepayid;
        String partnerid;
        try {
            // optString turns any missing key into an empty string instead of throwing, so only
            // unparsable JSON reaches the catch.
            JSONObject object = new JSONObject(info);

            nonceStr = object.optString("noncestr");
            timeStamp = object.optString("timestamp");
            paySign = object.optString("sign");
            packagesign = object.optString("package");
            prepayid = object.optString("prepayid");
            partnerid = object.optString("partnerid");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        PayReq req = new PayReq();
        // The app id must be the one registered in onCreate for the WeChat SDK to accept the
        // request.
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packagesign;
        req.sign = paySign;
        Log.d("recharge", "req app id = " + req.appId);
        // The payment outcome arrives later as a BROADCAST_WXRESULT broadcast, which
        // ReceiveBroadCast handles.
        api.sendReq(req);
    }

    private boolean checkWeixin() {
        boolean result = false;

        // Each failed check opens a help screen with its own message and returns false; true only
        // when WeChat is installed and new enough.
        boolean isWeixinInstalled = api.isWXAppInstalled();
        if (!isWeixinInstalled) {
            WeixinInstallNewActivity.launch(this, getString(R.string.lf_pay_weixin_uninstalled));
        } else {
            // minimum WeChat API level that supports payment
            boolean isPaySupported = (api.getWXAppSupportAPI() >= 0x22000001) ? true : false;
            if (!isPaySupported) {
                WeixinInstallNewActivity.launch(this, getString(R.string.lf_pay_weixin_versionerror));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}; a duplicate key keeps its last value, "a=b=c" stores only
     * b, and a pair without '=' throws ArrayIndexOutOfBoundsException.
     */
    Map<String, String> parseParam(String content) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        String[] lines = content.split("&");

        for (int i = 0; i < lines.length; i++) {
            String[] data = lines[i].split("=");
            params.put(data[0], data[1]);
        }
        return params;
    }

    private void doInquiry() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // mTradeID must already be set by a SUCCESS charge reply, otherwise the inquiry carries no
        // valid trade.
        builder.add("tradeId", mTradeID);
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().CHARGE_XINGBI_INQUIRY, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                Message msg = new Message();
                // Successful replies go to the state switch in mHandler, and failed requests go to
                // RESTAPI_CALLB_INQUIRY_FAILED.
                msg.what = RESTAPI_CALLB_INQUIRY;
                msg.obj = response.responseBody;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                Message msg = new Message();
                msg.what = RESTAPI_CALLB_INQUIRY_FAILED;
                msg.obj = error.responseBody;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void InitService() {
    }

    private void showResult(boolean success, String detail) {
        if (success) {
            // On success, user data is refetched with tag "att" and a null listener, so its reply
            // is ignored. Both branches close the dialog, open the result screen and finish.
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("tag", "att");
            LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, builder.build(), null);
            WaitingProgressDialog.close();
            ReChargeResultActivity.launch(this, true, detail);
            finish();
        } else {
            WaitingProgressDialog.close();
            ReChargeResultActivity.launch(this, false, detail);
            finish();
        }
    }

    /**
     * Turns the WeChat result broadcast into handler messages: error 0 sends RQF_PAY, while any
     * other value, including the -1 default for a missing extra, sends FINISH_ME with empty text.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(TAG, "onReceive:" + intent.getAction());
            if (intent.getAction().equals(BroadCastConst.BROADCAST_WXRESULT)) {
                int error = intent.getIntExtra(BroadCastConst.BROADCAST_WXRESULT_WXRES, -1);
                if (error == 0) {
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = FINISH_ME;
                    msg.obj = "";
                    mHandler.sendMessage(msg);
                }
            }
        }
    }
}
