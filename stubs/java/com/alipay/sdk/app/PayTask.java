// Stand-in for the Alipay SDK's PayTask: no Alipay here, so a payment is cancelled (unpaid, 6001)
// unless a test has called setUserPays(true); then the order's notify_url is told the trade
// succeeded, as Alipay's server would tell the merchant's, and 9000 is answered.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sUserPays = false;

    public PayTask(Activity activity) {
    }

    /** Test hook: whether the (absent) user completes the payment. */
    public static void setUserPays(boolean pays) {
        sUserPays = pays;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> order = parse(orderInfo);
        if (!sUserPays) {
            return "resultStatus={6001};memo={操作已经取消。};result={}";
        }
        String notifyUrl = order.get("notify_url");
        String tradeNo = order.get("out_trade_no");
        if (notifyUrl == null || tradeNo == null) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // Only these two fields are posted, unsigned; Alipay's own notify also carries fields
            // such as trade_no and total_amount, plus a sign the merchant verifies.
            out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8")
                    + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code != 200) {
                return "resultStatus={6002};memo={网络连接出错};result={}";
            }
        } catch (Exception e) {
            return "resultStatus={6002};memo={网络连接出错};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> map = new HashMap<String, String>();
        if (orderInfo == null) {
            return map;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String v = pair.substring(eq + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                map.put(pair.substring(0, eq), v);
            }
        }
        return map;
    }
}
