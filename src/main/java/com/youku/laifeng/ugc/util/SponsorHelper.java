/*
 * Supports tipping a post or short video. requestPrice() loads the price of one tip asynchronously
 * into mPrice, and getPrice() reads it. sponsor() posts the tip and announces success with a
 * SponsorSucceed event on the default EventBus, or shows a toast on failure. showChargeDialog()
 * offers a jump to recharge. Both requests pass the context to the HTTP client only when it is an
 * Activity.
 */
package com.youku.laifeng.ugc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Price of one sponsor (tip) and the tip request of a post or short video. */
public class SponsorHelper {
    public static final String SPONSOR_PRICE_URL = RestAPI.API_BASE + "/v1/feed/sponsor/price";
    public static final String SPONSOR_URL = RestAPI.API_BASE + "/v1/feed/sponsor";

    /**
     * Zero until requestPrice succeeds. A reply that can't be parsed leaves the old value in
     * place.
     */
    public long mPrice;
    private final Context mContext;

    public SponsorHelper(Context context) {
        mContext = context;
    }

    public long getPrice() {
        // Falls back to 1 while the price is unknown or when the server gave 0 or less, so the
        // returned price is always positive.
        return mPrice > 0 ? mPrice : 1;
    }

    public void requestPrice() {
        LFHttpClient.getInstance().get(activity(), SPONSOR_PRICE_URL, null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess() && response.responseData != null) {
                    try {
                        // A reply without "price" gives 0, which getPrice turns into 1.
                        mPrice = new JSONObject(response.responseData).optLong("price");
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }

    /** type: 4 post detail, 5 sponsor list, others short video. */
    public void sponsor(String feedId, String uniqueKey, final long count, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", feedId);
        params.put("key", uniqueKey);
        // All values are sent as strings. count is final so that the success event carries the
        // same count that was sent.
        params.put("count", String.valueOf(count));
        params.put("type", String.valueOf(type));
        LFHttpClient.getInstance().post(activity(), SPONSOR_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    // The event carries the count, e.g. a tip of 3 posts SponsorSucceed(3), so
                    // subscribers can update their totals.
                    EventBus.getDefault().post(new DynamicEvents.SponsorSucceed(count));
                } else {
                    ToastUtil.showToast(mContext, "赞赏失败");
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                ToastUtil.showToast(mContext, "赞赏失败");
            }
        });
    }

    public void showChargeDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage("星币余额不足，是否去充值？")
                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The recharge screen opens through the recharge protocol with an empty
                        // parameter map. Cancel only closes the dialog.
                        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext,
                                LaifengProtocol.GARBETO_PROTOCOL_RECHANGE, new HashMap<String, String>()));
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private Activity activity() {
        // A non-Activity context yields null, and the requests pass that null on to the client.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }
}
