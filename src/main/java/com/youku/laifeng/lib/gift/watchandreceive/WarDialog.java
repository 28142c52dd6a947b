/*
 * A bottom-anchored, full-width dialog that shows the prize gift, the daily draw times, the award
 * tiers, the backpack count and a countdown label. It is registered with EventBus between onStart
 * and onStop. While registered, it updates the countdown from UpdateTimeEvent and
 * UpdateStateEvent, and it dismisses itself on token-invalid events or on broadcasts whose play
 * status is false. show and dismiss notify the OnShowOrDismissListener after the base call, which
 * lets a controller start and stop its timer. A click on the send button posts events that hide
 * the red point and open the knapsack panel for this gift; every handled click then dismisses.
 */
package com.youku.laifeng.lib.gift.watchandreceive;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.gift.common.model.Gifts;

import de.greenrobot.event.EventBus;

public class WarDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "WarDialog";

    private RelativeLayout mContainer;
    private TextView mWarTitle;
    private TextView mWarDesc;
    private TextView mWarCountDown;
    private TextView mWarPrizeTime;
    private TextView mWarPrizeCount;
    private TextView mWarPrizeRule;
    private ImageView mWarBigImage;
    private ImageView mWarImage;
    private TextView mWarGiftName;
    private TextView mWarGiftCount;
    private Button mWarSendButton;
    private RelativeLayout mWarSendContainer;
    private Context mContext;
    private View space;

    private long mGiftId;
    private Gifts.BeanGift mGift;
    private WarModel mModel;
    private long mGiftCount;
    private OnShowOrDismissListener mListener;

    /**
     * initData reads mModel.body.giftId without a null check, so the model passed here needs a
     * body.
     */
    public WarDialog(@NonNull Context context, WarModel model, long giftCount) {
        super(context, R.style.WarDialogStyle);
        this.mContext = context;
        mModel = model;
        mGiftCount = giftCount;
    }

    /**
     * Uses the same fixed style as the other constructor and leaves the model and the gift count
     * unset.
     */
    public WarDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.WarDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_war_popwindow);
        setCanceledOnTouchOutside(true);
        setDialogWindow();
        // Views must be bound before initData writes into them.
        initView();
        initData();
    }

    private void initView() {
        mContainer = (RelativeLayout) findViewById(R.id.lf_war_pop_container);
        mWarTitle = (TextView) findViewById(R.id.lf_war_tv_title);
        mWarDesc = (TextView) findViewById(R.id.lf_war_tv_desc);
        mWarCountDown = (TextView) findViewById(R.id.lf_war_tv_count_down);
        mWarPrizeTime = (TextView) findViewById(R.id.lf_war_tv_time);
        mWarPrizeCount = (TextView) findViewById(R.id.lf_war_tv_count);
        mWarPrizeRule = (TextView) findViewById(R.id.lf_war_tv_rule);
        mWarBigImage = (ImageView) findViewById(R.id.lf_war_iv_gift_big);
        mWarImage = (ImageView) findViewById(R.id.lf_war_iv_gift);
        mWarGiftName = (TextView) findViewById(R.id.lf_war_tv_gift_name);
        mWarGiftCount = (TextView) findViewById(R.id.lf_war_tv_gift_count);
        mWarSendButton = (Button) findViewById(R.id.lf_war_send_bt);
        mWarSendContainer = (RelativeLayout) findViewById(R.id._lf_war_receive);
        space = findViewById(R.id.space);

        // A tap on the space view reaches onClick, which only dismisses.
        space.setOnClickListener(this);
        mWarSendButton.setOnClickListener(this);
    }

    public void initData() {
        mGiftId = mModel.body.giftId;
        // If the gift id is not in the gift list, none of the dialog's texts or images are filled.
        mGift = Gifts.getInstance().getGiftById(StringUtils.valueOf(mGiftId));
        if (mGift != null) {
            ImageLoader.getInstance().displayImage(mGift.getbIcon(), mWarBigImage,
                    ImageOptions.getInstance().getRoundOption());
            ImageLoader.getInstance().displayImage(mGift.getsIcon(), mWarImage,
                    ImageOptions.getInstance().getRoundOption());
            mWarDesc.setText("观看就有机会获得" + mGift.getName() + "哦～");
            setPriceTime();
            mWarGiftName.setText(mGift.getName() + "(" + mGift.getPrice() + "星币)");
            // Shows the sum of the stored count and the awarded num; for example, 3 + 2 gives 5.
            mWarGiftCount.setText("背包中剩余" + (mGiftCount + mModel.body.num) + "个");
            // Runs after mGift is set, because each tier line uses the gift name.
            setPrizeCount();
        }
    }

    /**
     * Joins tiers as "rank：name num*users人". Index 1 ends with a newline, the last index ends with
     * nothing, and the others end with five spaces. Three tiers give "A     B\nC". With exactly
     * two tiers the index-1 branch wins, so the text ends in a newline.
     */
    private void setPrizeCount() {
        if (mModel.body != null && mModel.body.awards != null
                && mModel.body.awards.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mModel.body.awards.size(); i++) {
                WarModel.WarBodyModel.WarAwardsModel bean = mModel.body.awards.get(i);
                if (i == 1) {
                    sb.append(bean.awardRank + "：" + mGift.getName() + bean.num + "*" + bean.userNum + "人" + "\n");
                } else if (i == (mModel.body.awards.size() - 1)) {
                    sb.append(bean.awardRank + "：" + mGift.getName() + bean.num + "*" + bean.userNum + "人");
                } else {
                    sb.append(bean.awardRank + "：" + mGift.getName() + bean.num + "*" + bean.userNum + "人" + "     ");
                }
            }
            mWarPrizeCount.setText(sb.toString());
        }
    }

    /**
     * Joins the draw times with spaces between a prefix and a suffix; ["12:00","20:00"] gives
     * "每天12:00 20:00定时开奖".
     */
    private void setPriceTime() {
        if (mModel.body != null && mModel.body.timeList != null
                && mModel.body.timeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("每天");
            for (int i = 0; i < mModel.body.timeList.size(); i++) {
                if (i == (mModel.body.timeList.size() - 1)) {
                    sb.append(mModel.body.timeList.get(i));
                } else {
                    sb.append(mModel.body.timeList.get(i) + " ");
                }
            }
            sb.append("定时开奖");
            mWarPrizeTime.setText(sb.toString());
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, matched by the event's
     * parameter type.
     */
    public void onEventMainThread(UpdateStateEvent event) {
        mWarCountDown.setText("准备开奖中...");
    }

    public void onEventMainThread(UpdateTimeEvent event) {
        mWarCountDown.setText("倒计时 " + event.timeStr);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard avoids a duplicate-registration error from EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering stops events from reaching a stopped dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setDialogWindow() {
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public void onEventMainThread(LoginEvent.TokenInvalid event) {
        dismiss();
    }

    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        BroadcastMessage message = new BroadcastMessage(event.responseArgs);
        // Closes the dialog when a broadcast reports that play has stopped.
        if (!message.getPlayStatus()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mWarSendButton.getId()) {
            EventBus.getDefault().post(new WatchAndReceiveView.RedPointDismiss());
            EventBus.getDefault().post(new LiveRoomEvents.OpenKnapsackPanelEvent(mGiftId));
        }
        // Every click dismisses, including taps on the space view.
        this.dismiss();
    }

    @Override
    public void show() {
        // Notifies the listener after super.show, when onCreate and onStart have run, so the views
        // exist and EventBus registration is in place before ticks arrive.
        super.show();
        if (mListener != null) {
            mListener.onDialogShow();
            MyLog.d(TAG, "warDialog is showing");
        }
    }

    @Override
    public void dismiss() {
        // Each call notifies the listener, including repeated dismisses from clicks or events.
        super.dismiss();
        if (mListener != null) {
            mListener.onDialogDismiss();
            MyLog.d(TAG, "warDialog is dismiss");
        }
    }

    public static class UpdateStateEvent {//更新准备开奖状态
    }

    public static class UpdateTimeEvent {//更新倒计时时间
        /**
         * Package-private; read by the dialog's UpdateTimeEvent handler.
         */
        String timeStr;

        UpdateTimeEvent(String timeStr) {
            this.timeStr = timeStr;
        }
    }


    public void setOnShowOrDismissListener(OnShowOrDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by WarController to start and stop its countdown.
     */
    public interface OnShowOrDismissListener {
        void onDialogShow();

        void onDialogDismiss();
    }

}
