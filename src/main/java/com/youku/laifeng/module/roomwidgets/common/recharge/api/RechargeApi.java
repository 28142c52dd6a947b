/*
 * Sends the recharge HTTP requests through the shared async client and reports each outcome as a
 * MessageSender message, never as a return value. Callers learn results by listening for the
 * message codes declared here. requestQuickRechargeConfig fetches the product list, doCharge posts
 * a pre-order for the chosen pay method, and doInquiry checks an order by its trade id. Every
 * message carries the payload under "model" and a boolean under "result". No state is kept between
 * calls apart from the singleton itself.
 */
package com.youku.laifeng.module.roomwidgets.common.recharge.api;

import android.app.Activity;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.roomwidgets.common.recharge.model.ChargeItem;

import java.util.List;
import java.util.Map;

public class RechargeApi {
    private static final String TAG = "RechargeApi";
    private static RechargeApi instance;
    //快捷充值请求code
    public static final int RQF_PAY = 6;
    //支付宝充值
    public static final int TYPE_RECHARGE_ALPAY = 0;
    //微信充值
    public static final int TYPE_RECHARGE_WECHAT = 1;
    //推出快捷充值
    public static final int FINISH_ME = 7;

    //支付宝预下单失败回调
    public static final int RESTAPI_CALLB_ALIPAYRECHARGE_FAILED = 8;
    public static final int RESTAPI_CALLB = 0;
    //预下单成功回调
    public static final int RESTAPI_CALLB_RECHARGE = 1;
    //微信预下单失败回调
    public static final int RESTAPI_CALLB_WXRECHARGE_FAILED = 3;
    //查询订单成功回调
    public static final int RESTAPI_CALLB_INQUIRY = 2;
    //查询订单失败回调
    public static final int RESTAPI_CALLB_INQUIRY_FAILED = 4;

    //请求等待事件
    public static final int DELATY_REQUEST_INQUIRY = 5;

    /**
     * Creates the shared instance on first use; the null check runs once outside the lock and
     * again inside it, so only callers that race on first creation contend for the lock.
     */
    public static RechargeApi getInstance() {
        if (instance == null) {
            synchronized (RechargeApi.class) {
                if (instance == null) {
                    instance = new RechargeApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取快捷充值配置信息
     */
    public void requestQuickRechargeConfig(
            Activity mContext,
            final Map<String, String> params) {

        // On success, responseData is deserialized into a ChargeItem list and sent as message 36
        // with result true. On failure or exception the same code is sent with responseMessage as
        // the model and result false, so a receiver must check result before treating model as a
        // list.
        LFHttpClient.getInstance().getAsync(mContext,
                RestAPI.getInstance().CHARGE_XINGBI_QUICK_PRODUCTS_GET
                , params, new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(final LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            List<ChargeItem> model = FastJsonTools
                                    .deserializeList(response.responseData, ChargeItem.class);
                            MessageSender.getInstance().sendMessage(36, "model", model, "result", true);
                        } else {
                            MessageSender.getInstance().sendMessage(36, "model", response.responseMessage, "result", false);
                        }
                    }

                    @Override
                    public void onException(final LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                        MessageSender.getInstance().sendMessage(36, "model", okHttpResponse.responseMessage, "result", false);
                    }
                });

    }

    /**
     * @param rechargeType 获取充值方式   0支付宝,1微信
     */
    public void doCharge(Activity mContext, int rechargeType, String pricevalue) {

        // The price string is sent as the single "price" form field.
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("price", pricevalue);

        String chargeapi = "";
        // Type 0 selects the Alipay endpoint and type 1 the WeChat endpoint; any other value
        // leaves chargeapi at its initial value.
        switch (rechargeType) {
            case TYPE_RECHARGE_ALPAY:
                chargeapi = RestAPI.getInstance().CHARGE_ALPAY_POST;
                break;
            case TYPE_RECHARGE_WECHAT:
                chargeapi = RestAPI.getInstance().CHARGE_WX_POST;
                break;
            default:
                break;
        }
        LFHttpClient.getInstance().postAsync(mContext,
                chargeapi,
                builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(final LFHttpClient.OkHttpResponse<String> response) {
                        MyLog.i(TAG, "generate pay info success");
                        // Unlike the config request, no isSuccess check is made, so any completed
                        // response is sent as RESTAPI_CALLB_RECHARGE with its raw body and result
                        // true.
                        MessageSender.getInstance().sendMessage(RESTAPI_CALLB_RECHARGE, "model", response.responseBody, "result", true);
                    }

                    @Override
                    public void onException(final LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                        MyLog.i(TAG, "generate pay info failure");
                        // The failure code is chosen by comparing the response URL with the two
                        // endpoints. For example, a failed post to CHARGE_WX_POST yields
                        // RESTAPI_CALLB_WXRECHARGE_FAILED (3). A URL that matches neither endpoint
                        // sends no message at all.
                        if (okHttpResponse.url.equals(RestAPI.getInstance().CHARGE_ALPAY_POST)) {
                            MessageSender.getInstance().sendMessage(RESTAPI_CALLB_ALIPAYRECHARGE_FAILED, "model", okHttpResponse.responseBody, "result", true);
                        } else if (okHttpResponse.url.equals(RestAPI.getInstance().CHARGE_WX_POST)) {
                            MessageSender.getInstance().sendMessage(RESTAPI_CALLB_WXRECHARGE_FAILED, "model", okHttpResponse.responseBody, "result", true);
                        }
                    }
                });

    }

    /**
     * @param tradeId [收银台字符串] 返回数据 data
     */
    public void doInquiry(String tradeId) {
        // The trade id returned by the pre-order is sent as the "tradeId" parameter; the request
        // is issued with a null context.
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("tradeId", tradeId);
        LFHttpClient.getInstance().getAsync
                (null, RestAPI.getInstance().CHARGE_XINGBI_INQUIRY,
                        builder.build(), new LFHttpClient.RequestListener<String>() {
                            @Override
                            public void onCompleted(final LFHttpClient.OkHttpResponse<String> response) {
                                // A completed inquiry maps to RESTAPI_CALLB_INQUIRY (2) and an
                                // exception maps to RESTAPI_CALLB_INQUIRY_FAILED (4); both carry
                                // the raw response body.
                                MessageSender.getInstance().sendMessage(RESTAPI_CALLB_INQUIRY, "model", response.responseBody, "result", true);
                            }

                            @Override
                            public void onException(final LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                                MessageSender.getInstance().sendMessage(RESTAPI_CALLB_INQUIRY_FAILED, "model", okHttpResponse.responseBody, "result", true);
                            }
                        });
    }
}
