/*
 * Shows one of three states of a PK entry control: the idle battle button, a loading countdown
 * with a number, or a clip-reveal "done" animation that ends by showing the exit button. While
 * attached to a window it listens on the default EventBus. Mode events record the mode, a
 * countdown event starts the loading timer, and socket response events record the PK moment and
 * switch to done; cancel, exit and game-over events return to idle. Clicks are posted back on the
 * bus with the current mode, remaining wait time, moment and result. setStatus cancels both timers
 * before each state change, so stale countdown or animation ticks are dropped.
 */
package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * PK入口按钮
 */
public class PkButton extends FrameLayout implements View.OnClickListener {

    /**
     * 进入Pk模式(UI) 匹配模式
     */
    public static final int MODE_LOADING_MATCH = 1;
    /**
     * 进入Pk模式(UI) 好友模式
     */
    public static final int MODE_LOADING_FRIEND = 2;


    /**
     * 进入Pk模式(UI) 待机状态
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 进入Pk模式(UI) 等待中(倒计时)
     */
    public static final int STATUS_LOADING = 1;
    /**
     * 进入Pk模式(UI) 数据加载完(动画播放中)
     */
    public static final int STATUS_DONE = 2;


    /**
     * 进入Pk模式(UI) pk准备阶段
     */
    public static final int MOMENT_PK_READY = 1;
    /**
     * 进入Pk模式(UI) pk开始阶段
     */
    public static final int MOMENT_PK_BEGIN = 2;
    /**
     * 进入Pk模式(UI) pk中阶段
     */
    public static final int MOMENT_PK_PKING = 3;
    /**
     * 进入Pk模式(UI) pk结束阶段
     */
    public static final int MOMENT_PK_END = 4;

    /**
     * 等待中按钮点击事件
     */
    public static class BattleLoadingClickEvent {
        /**
         * Built in onClick from mCurrentMode and mWaitTime, so time is the countdown value at the
         * moment of the click, or 0 once resetTimer has run.
         */
        public BattleLoadingClickEvent(int mode, int time) {
            this.time = time;
            this.mode = mode;
        }
        public int time;
        public int mode;
    }

    /**
     * 退出按钮点击事件
     */
    public static class BattleExitClickEvent {
        /**
         * moment is the last MOMENT_PK_* value set by a socket event, or 0 if none has arrived
         * yet; result is the end event's raw responseArgs, kept until setStatus(STATUS_NORMAL)
         * clears it.
         */
        public BattleExitClickEvent(int moment, String result) {
            this.moment = moment;
            this.result = result;
        }
        public int moment;
        public String result;
    }
    /**
     * 进入按钮点击事件
     */
    public static class BattleEnterClickEvent {

    }

    /**
     * 等待组队倒计时
     */
    private int mWaitTime = 0;
    /**
     * Stays 0 until a match or friend mode click event arrives; nothing in this class sets it back
     * to 0.
     */
    private int mCurrentMode = 0;
    /**
     * Written by setStatus and read only through getCurrentStatus.
     */
    private int mCurrentStatus = 0;
    /**
     * Set by the socket phase events; returning to STATUS_NORMAL leaves it unchanged.
     */
    private int mCurrentMoment = 0;
    private ImageView pkBattleBtn;
    private ImageView pkExitBtn;
    private ImageView pkloadingBtn;
    private ImageView pkDoneIv;
    private ImageView pkDoneLightIv;
    private TextView pkloadingTv;
    private ProgressBar pkloadingBar;
    private View rootView;
    /**
     * The drawable of pkDoneIv; level 0 shows none of it and 10000 shows all of it.
     */
    private ClipDrawable mClipDrawable;
    /**
     * The timer fields double as identity tokens: posted runnables compare them with the timer
     * that created them to tell whether they are stale.
     */
    private Timer mWaitingTimer;
    private Timer mDoneTimer;

    private String pkResult = null;

    public PkButton(Context context) {
        super(context);
        init(context);
    }

    public PkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout is inflated with this view as its parent, so the children are attached here. The
     * final setStatus sets the idle visibility whatever the layout's defaults are.
     */
    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.lf_pk_button_normal, this);
        pkBattleBtn = (ImageView) rootView.findViewById(R.id.pkBattleBtn);
        pkExitBtn = (ImageView) rootView.findViewById(R.id.pkExitBtn);
        pkloadingBtn = (ImageView) rootView.findViewById(R.id.pkloadingBtn);
        pkloadingBar = (ProgressBar) rootView.findViewById(R.id.pkloadingBar);
        pkloadingTv = (TextView) rootView.findViewById(R.id.pkloadingTv);
        pkDoneLightIv = (ImageView) rootView.findViewById(R.id.pkDoneLightIv);
        pkDoneIv = (ImageView) rootView.findViewById(R.id.pkDoneIv);
        pkBattleBtn.setOnClickListener(this);
        pkloadingBtn.setOnClickListener(this);
        pkExitBtn.setOnClickListener(this);
        setStatus(STATUS_NORMAL);
    }

    @Override
    public void onClick(View view) {
        // The three checks are independent ifs, and each posts a different event type for its
        // button.
        if (view.getId() == pkBattleBtn.getId()) {
            EventBus.getDefault().post(new BattleEnterClickEvent());
        }
        if (view.getId() == pkExitBtn.getId()) {
            EventBus.getDefault().post(new BattleExitClickEvent(mCurrentMoment, pkResult));
        }
        if (view.getId() == pkloadingBtn.getId()) {
            EventBus.getDefault().post(new BattleLoadingClickEvent(mCurrentMode, mWaitTime));
        }
    }


    /**
     * 设置PK入按钮的状态(待机，等待中，等待成功)
     */
    public void setStatus(int status) {
        // resetTimer runs before any view change and nulls the timer fields, so runnables still
        // queued from an old countdown or animation see a mismatch and return. It also zeroes
        // mWaitTime, so startLoading must be called after setStatus(STATUS_LOADING).
        this.mCurrentStatus = status;
        resetTimer();
        if (status == STATUS_NORMAL) {
            // pkResult is cleared only on returning to idle, so it survives the DONE state set by
            // the end event.
            pkResult = null;
            pkBattleBtn.setVisibility(View.VISIBLE);
            pkExitBtn.setVisibility(View.GONE);
            pkloadingBtn.setVisibility(View.GONE);
            pkloadingBar.setVisibility(GONE);
            pkloadingTv.setVisibility(GONE);
            pkDoneLightIv.setVisibility(View.GONE);
            pkDoneIv.setVisibility(View.GONE);
        }
        if (status == STATUS_LOADING) {
            pkBattleBtn.setVisibility(View.GONE);
            pkExitBtn.setVisibility(View.GONE);
            pkloadingBtn.setVisibility(View.VISIBLE);
            pkloadingBar.setVisibility(View.VISIBLE);
            pkloadingTv.setVisibility(View.VISIBLE);
            pkDoneLightIv.setVisibility(View.GONE);
            pkDoneIv.setVisibility(View.GONE);
        }
        if (status == STATUS_DONE) {
            pkBattleBtn.setVisibility(View.GONE);
            pkExitBtn.setVisibility(View.GONE);
            // The loading button stays visible under the done images until the animation finishes.
            pkloadingBtn.setVisibility(View.VISIBLE);
            pkloadingBar.setVisibility(View.GONE);
            pkloadingTv.setVisibility(GONE);
            pkDoneLightIv.setVisibility(View.VISIBLE);
            pkDoneIv.setVisibility(View.VISIBLE);
            startDoneAnim();
        }
    }

    /**
     * 开始组队完成的动画
     */
    private void startDoneAnim() {
        // Requires the layout to give pkDoneIv a ClipDrawable, otherwise the cast throws. Its
        // level is reset so every DONE state replays the reveal from nothing.
        mClipDrawable = (ClipDrawable) pkDoneIv.getDrawable();
        mClipDrawable.setLevel(0);
        // A local reference is kept so the final runnable can check it is still the active timer.
        final Timer doneTimer = new Timer();
        mDoneTimer = doneTimer;
        mDoneTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread and sends level+500 to mClipHandler, which applies it
                // on the handler's thread. Ticks every 25 ms after 20 ms, so 0 reaches 10000 in
                // about 20 steps. At 10000 the next tick still sends 10500, and the tick after
                // that sees more than 10000 and stops.
                if (mClipDrawable.getLevel() <= 10000) {
                    mClipHandler.sendEmptyMessage(mClipDrawable.getLevel()+500);
                } else {
                    // The timer is cancelled from its own thread, and the view changes are posted
                    // to the UI thread.
                    doneTimer.cancel();
                    PkButton.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // If setStatus has since replaced or cleared mDoneTimer, this returns
                            // so a finished old animation cannot hide the views of a newer state.
                            if (mDoneTimer != doneTimer) {
                                return;
                            }
                            mDoneTimer = null;
                            pkloadingBtn.setVisibility(GONE);
                            pkDoneLightIv.setVisibility(GONE);
                            pkDoneIv.setVisibility(GONE);
                            pkExitBtn.setVisibility(VISIBLE);
                        }
                    });
                }
            }
        }, 20, 25);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Each
     * message's what field carries the clip level to set.
     */
    private Handler mClipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mClipDrawable.setLevel(msg.what);
        }
    };

    /**
     * 开始pk等待倒计时
     */
    public void startLoading(int num) {
        // Example: num = 3 ticks at about 20 ms (shows 2), 1020 ms (shows 1) and 2020 ms (reaches
        // 0 and goes back to idle). The label is never set to num itself.
        if (pkloadingTv != null) {
            mWaitTime = num;
            if (mWaitTime > 0) {
                final Timer waitingTimer = new Timer();
                mWaitingTimer = waitingTimer;
                // Each one-second tick only posts to the UI thread; the count is decremented and
                // read there.
                mWaitingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Decremented and read in the posted runnable on the main thread.
                        // Reaching 0 calls setStatus, which cancels this timer.
                        PkButton.this.post(new Runnable() {
                            @Override
                            public void run() {
                                // Ticks from a timer that resetTimer has already replaced are
                                // ignored.
                                if (mWaitingTimer != waitingTimer) {
                                    return;
                                }
                                mWaitTime--;
                                if (mWaitTime > 0) {
                                    pkloadingTv.setText(StringUtils.valueOf(mWaitTime));
                                } else {
                                    setStatus(STATUS_NORMAL);
                                }
                            }
                        });
                    }
                }, 20, 1000);
            } else {
                // A count of zero or less goes straight back to idle.
                setStatus(STATUS_NORMAL);
            }
        }
    }

    /**
     * 清除计时器
     */
    private void resetTimer() {
        // Zeroing the wait time means a loading click after any reset reports 0. cancel stops
        // future ticks and purge drops cancelled tasks from the queue.
        this.mWaitTime = 0;
        if (mWaitingTimer != null) {
            mWaitingTimer.cancel();
            mWaitingTimer.purge();
            mWaitingTimer = null;
        }
        if (mDoneTimer != null) {
            mDoneTimer.cancel();
            mDoneTimer.purge();
            mDoneTimer = null;
        }
    }
    public int getCurrentMode() {
        return mCurrentMode;
    }
    public int getCurrentStatus() {
        return mCurrentStatus;
    }
    public int getCurrentMoment() {
        return mCurrentMoment;
    }
    /**
     * The mode events only record the mode and change no views.
     */
    public void onEventMainThread(PkEvents.MatchModeBtnClickEvent event) {
        mCurrentMode = MODE_LOADING_MATCH;

    }
    public void onEventMainThread(PkEvents.FriendModeBtnClickEvent event) {
        mCurrentMode = MODE_LOADING_FRIEND;

    }
    /**
     * Order matters: setStatus zeroes mWaitTime and the timers, and startLoading then sets the new
     * count. Reversing the calls would wipe the countdown at once.
     */
    public void onEventMainThread(PkEvents.PkLoadingStartDownTimeEvent event) {
        setStatus(STATUS_LOADING);
        startLoading(event.time);
    }
    /**
     * Each socket phase event replays the done animation, which ends with the exit button showing.
     */
    public void onEventMainThread(PkSocketEvents.BattleReadyResponseEvent event) {
        mCurrentMoment = MOMENT_PK_READY;
        setStatus(STATUS_DONE);
    }
    public void onEventMainThread(PkSocketEvents.BattlePkStartResponseEvent event) {
        mCurrentMoment = MOMENT_PK_BEGIN;
        setStatus(STATUS_DONE);
    }
    public void onEventMainThread(PkSocketEvents.BattlePkingResponseEvent event) {
        mCurrentMoment = MOMENT_PK_PKING;
        setStatus(STATUS_DONE);
    }
    public void onEventMainThread(PkSocketEvents.BattlePkendResponseEvent event) {
        mCurrentMoment = MOMENT_PK_END;
        // The result is stored before setStatus, which keeps it because only the idle state clears
        // it.
        pkResult = event.responseArgs;
        setStatus(STATUS_DONE);
    }
    /**
     * Game over and the cancel and exit events all return to idle, clearing pkResult and stopping
     * the timers.
     */
    public void onEventMainThread(PkSocketEvents.BattleGameOverResponseEvent event) {
        setStatus(STATUS_NORMAL);
    }
    public void onEventMainThread(PkSocketEvents.BattleCancelMatchEvent event) {
        setStatus(STATUS_NORMAL);
    }
    public void onEventMainThread(PkSocketEvents.BattleCancelFriendEvent event) {
        setStatus(STATUS_NORMAL);
    }
    public void onEventMainThread(PkSocketEvents.BattleVsExitEvent event) {
        setStatus(STATUS_NORMAL);
    }
    public void onEventMainThread(PkSocketEvents.BattleCfExitEvent event) {
        setStatus(STATUS_NORMAL);
    }
    /**
     * The response is parsed as JSON, and only r == 2 resets to idle; getIntValue gives 0 when r
     * is missing, so the state then stays.
     */
    public void onEventMainThread(PkSocketEvents.BattleInvateResultEvent event) {
        final String result = event.responseArgs;
        JSONObject jsonobj = JSONObject.parseObject(result);
        int resultStatus = jsonobj.getIntValue("r");
        if (resultStatus == 2) {
            setStatus(STATUS_NORMAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guard avoids the exception EventBus throws when the same subscriber
        // registers twice if the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Timers are cancelled on detach so no ticks post into a view that is off screen, and then
        // the view leaves the bus.
        resetTimer();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
