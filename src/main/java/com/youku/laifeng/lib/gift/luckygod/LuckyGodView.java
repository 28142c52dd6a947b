/*
 * A panel that drives a lucky-god activity through setState and runs a seconds countdown on the
 * view's own message queue. State 1 plays a big-gift effect after 3 s, state 2 starts the
 * countdown and a box animation, and any other state stops everything and hides the panel. Each
 * tick writes mm:ss to the label and posts UpdateTimeEvent on EventBus, where SendLuckyGodDialog
 * shows it. At zero it posts UpdateStateEvent to ask for a new state. Animations only play if
 * setBigGiftEffectController was called first, and all pending callbacks are dropped on detach.
 */
package com.youku.laifeng.lib.gift.luckygod;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;

import de.greenrobot.event.EventBus;

public class LuckyGodView extends  RelativeLayout{

    public static final String ID_BOX_0 = "143481414";
    public static final String ID_BOX_1 = "143482046";
    private ImageView mCloseBtn;
    private TUrlImageView mAnimView;
    private TextView downcountTv;
    private TextView titleTv;

    /**
     * Seconds left, decremented once per tick and never below 0.
     */
    private long mRemaindTime;
    private static final String TAG = "LuckyGodView";
    private BigGiftEffectController mBigGiftEffectController;
    /**
     * The last state given to setState; it is copied into every UpdateTimeEvent.
     */
    private int mState = 0;
    /**
     * Counts UpdateStateEvent posts made while the time is zero; any tick with time left resets
     * it.
     */
    private int reqTimes = 0;
    private static final int MAX_REQ_TIMES = 3;

    public static final String ID_LUCKY_GOD = "144001972";

    /**
     * Displays the current value before decrementing, so a start of 2 shows 00:02, 00:01, 00:00
     * over about 2 s and then stops rescheduling.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            if(mRemaindTime > 0) {
                mRemaindTime--;
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * Posted 3 s after setState(…, 1) to play the big-gift effect once.
     */
    Runnable luckyGodAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if(mBigGiftEffectController != null) {
                mBigGiftEffectController.showBigGift(ID_LUCKY_GOD, 1, true);
            }
        }
    };


    public LuckyGodView(@NonNull Context context) {
        super(context);
        init(context);

    }

    public LuckyGodView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }



    public LuckyGodView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor; the layout is inflated straight into this RelativeLayout.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lf_view_luckygod, this);
        mAnimView = (TUrlImageView) findViewById(R.id.mAnimView);
        downcountTv = (TextView) findViewById(R.id.downcountTv);
        mCloseBtn = (ImageView) findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setBigGiftEffectController(BigGiftEffectController pBigGiftEffectController) {
        mBigGiftEffectController = pBigGiftEffectController;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks and the delayed effect would otherwise still run after the view leaves the
        // window.
        removeCallbacks(runnable);
        removeCallbacks(luckyGodAnimRunnable);
    }

    private void startDownCount() {
        // Removing first keeps repeated state-2 calls from starting a second tick chain that would
        // count down twice per second.
        removeCallbacks(runnable);
        post(runnable);
    }

    private void updateTime() {
        // Example: 125 seconds gives 2 and 5, shown as "02:05".
        long minutes = mRemaindTime/60;
        long seconds = mRemaindTime%60;
        String timeStr = formatTime(minutes) + ":" + formatTime(seconds);
        downcountTv.setText(timeStr);
        EventBus.getDefault().post(new UpdateTimeEvent(mState, timeStr));
        // At zero the event is posted while reqTimes is below 3; the call that finds it at 3 posts
        // nothing and sets it back to 0.
        if(mRemaindTime == 0 && reqTimes < MAX_REQ_TIMES) {
            EventBus.getDefault().post(new UpdateStateEvent());
            reqTimes++;
        } else {
            reqTimes = 0;
        }
    }

    /**
     * Pads to two digits: 7 becomes "07", and 10 or more is unchanged, so 100 minutes prints as
     * "100".
     */
    private static String formatTime(long pTime) {
        if(pTime >= 10) {
            return "" + pTime;
        } else {
            return  "0"+pTime;
        }
    }

    /**
     * pRemaindTime的格式为秒
     */
    public void setState(long pRemaindTime, int state) {
        mRemaindTime = pRemaindTime;
        mState = state;
        // The remaining time is stored for every state, but only state 2 starts showing it.
        if(state == 1) {
            removeCallbacks(luckyGodAnimRunnable);
            // Removing first means repeated state-1 calls fire the effect once, 3 s after the last
            // call.
            postDelayed(luckyGodAnimRunnable, 3000);

        } else if(state == 2){
            startDownCount();
            if(mBigGiftEffectController != null) {
                mBigGiftEffectController.playWebPAnim(mAnimView, ID_BOX_1);
            }
        } else {
            //提示开奖结束，停止倒计时
            MyLog.i(TAG, "天神活动已结束：" + state);
            // Ending state: both callbacks stop so neither the countdown nor the effect runs on a
            // hidden panel.
            removeCallbacks(runnable);
            removeCallbacks(luckyGodAnimRunnable);
            setVisibility(GONE);
        }
    }

    /**
     * Carries no data; it is a signal that the countdown hit zero.
     */
    public static class UpdateStateEvent {

    }

    /**
     * Fields are package-private so SendLuckyGodDialog reads them directly.
     */
    public static class UpdateTimeEvent {
        int state;
        String timeStr;

        UpdateTimeEvent(int pState, String pTimeStr) {
            this.timeStr = pTimeStr;
            this.state = pState;
        }
    }


}
