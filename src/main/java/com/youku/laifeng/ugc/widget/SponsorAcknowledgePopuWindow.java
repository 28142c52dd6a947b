/*
 * Shows a single red thank button in a drop-down popup under a sponsor row and, when it is tapped,
 * reports the acknowledgement to the server. show() records the sponsor and feed ids before
 * displaying the popup, and the tap handler reads those fields, so each show call fixes the ids
 * used by the next tap. On success a SponsorAcknowledgeSucceed event with the sponsor id is posted
 * on the default EventBus; otherwise a failure toast appears.
 */
package com.youku.laifeng.ugc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** The anchor's "thank" popup on a sponsor row: acknowledges the sponsor on the server. */
public class SponsorAcknowledgePopuWindow extends PopupWindow {
    public static final String ACKNOWLEDGE_URL = RestAPI.API_BASE + "/v1/feed/sponsor/ack";

    private final Context mContext;
    private final TextView mButton;
    private String mSponsorId;
    private String mFeedId;

    public SponsorAcknowledgePopuWindow(Context context, int style) {
        super(context);
        mContext = context;
        mButton = new TextView(context);
        mButton.setText("感谢");
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundColor(Color.parseColor("#FF5A6E"));
        // These padding values are raw pixels, not dp, so the button's visual size differs with
        // screen density.
        mButton.setPadding(24, 12, 24, 12);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request starts, so the only feedback afterwards is
                // the result event or the failure toast.
                dismiss();
                acknowledge();
            }
        });
        setContentView(mButton);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being outside-touchable and focusable lets a tap outside the popup, or the back key,
        // dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(View anchor, String sponsorId, String feedId) {
        mSponsorId = sponsorId;
        mFeedId = feedId;
        showAsDropDown(anchor);
    }

    private void acknowledge() {
        Map<String, String> params = new HashMap<String, String>();
        // The ids are read here when the request is built. The listener below reads mSponsorId
        // again when the response arrives, so a show() call in between changes the id carried by
        // the posted event.
        params.put("sid", mSponsorId);
        params.put("fid", mFeedId);
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        LFHttpClient.getInstance().post(activity, ACKNOWLEDGE_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new DynamicEvents.SponsorAcknowledgeSucceed(mSponsorId));
                } else {
                    ToastUtil.showToast(mContext, "感谢失败");
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                ToastUtil.showToast(mContext, "感谢失败");
            }
        });
    }
}
