/*
 * Shows a running counter that goes up by one on each tick and is displayed through
 * DateTimeUtils.formatDuring. doTimer bumps the counter, updates the text and posts the next tick
 * to its own handler, so each tick schedules the one after it. startTiming makes the view visible
 * and runs the first tick at once; stopTiming drops the pending tick. The count is never reset, so
 * a later startTiming continues from the value it reached.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baseutil.utils.DateTimeUtils;
import com.youku.laifeng.module.lfactorliveroom.R;

/**
 * 录屏计时view
 */

public class LFActorRecordTimerView extends FrameLayout {
    private static final int MSG_START_COUNTDOWNNUM = 1;
    private TextView mTimerView;
    private long mCurrentTime = 0;
    private long ONE_MILLS = 1 * 1000;
    /**
     * A Handler built with no Looper argument is bound to the looper of the thread that constructs
     * the view, so every tick runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_COUNTDOWNNUM:
                    doTimer();
                    break;
                default:
                    break;
            }
        }
    };

    public LFActorRecordTimerView(@NonNull Context context) {
        this(context, null);
    }

    public LFActorRecordTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LFActorRecordTimerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lf_actor_record_timer_layout, this, true);
        mTimerView = (TextView) findViewById(R.id.lf_timer_text);
    }

    private void doTimer() {
        long beginTime = SystemClock.uptimeMillis();
        // Aligns the next tick to a whole second of uptime so that lateness does not build up: for
        // beginTime 12345, 12345 % 1000 = 345, the delay is 655 and the next tick runs at 13000.
        long delay = ONE_MILLS - beginTime % ONE_MILLS;
        long nextTime = beginTime + delay;
        mCurrentTime += 1;
        if (mTimerView != null) {
            mTimerView.setText(DateTimeUtils.formatDuring(mCurrentTime));
        }
        // sendEmptyMessageAtTime expects an absolute time on the uptimeMillis clock, which is why
        // beginTime is read from that clock.
        mHandler.sendEmptyMessageAtTime(MSG_START_COUNTDOWNNUM, nextTime);
    }

    public void startTiming() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // The first tick runs immediately, so the display shows a count of 1 as soon as timing
        // starts.
        doTimer();
    }

    public void stopTiming() {
        // Passing null removes every pending message and callback on this handler, which ends the
        // chain of self-scheduled ticks.
        mHandler.removeCallbacksAndMessages(null);
    }
}
