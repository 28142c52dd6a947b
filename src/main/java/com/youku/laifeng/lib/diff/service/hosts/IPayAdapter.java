package com.youku.laifeng.lib.diff.service.hosts;

import android.app.Activity;

/**
 * initWXApi plus two payment calls that share one parameter list: pay info, a long price, trade
 * id, token and an IPayResultCallback.
 */
public interface IPayAdapter {
    void initWXApi(Activity activity);
    void payWithWechat(Activity activity,String payInfo, long price, String tradeId, String token, IPayResultCallback payResultCallback);
    void payWithAlipay(Activity activity,String payInfo, long price, String tradeId, String token, IPayResultCallback payResultCallback);
}
