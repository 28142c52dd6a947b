/*
 * Tracks the viewer's stars in a room. activateCounter seeds counts from a StarModelNew and starts
 * a SYTimer countdown of leftSeconds. When it fires, onNotify adds a star and sends a message to
 * handleMessage on the main looper, which starts the next starGap countdown while the daily and
 * held limits allow. Progress, count and full state go out on EventBus. sendStar sends stars
 * upstream, and the matching SendSmallStarEvent reply sets the held count. The constructor
 * registers on EventBus, so destroy must be called to unregister and stop the timer.
 */
package com.youku.laifeng.lib.gift.panel.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.badoo.mobile.util.WeakHandler;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IGiftPanel;
import com.youku.laifeng.lib.gift.panel.bean.StarModelNew;
import com.youku.laifeng.lib.gift.panel.widgets.timer.SYTimer;
import com.youku.laifeng.lib.gift.panel.widgets.timer.SYTimerListener;
import com.youku.laifeng.lib.gift.panel.widgets.timer.SYTimerTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 发流星工具类
 */
public class StarCountComputeHelper implements SYTimerListener, SYTimerTask.SYTimerStepListener, Handler.Callback {

    /**
     * The only message code; onNotify sends it so the follow-up runs in handleMessage.
     */
    private static final int MSG_STAR_LOCAL_RECYCLE = 0;
    /**
     * Weak so the helper does not keep the activity reachable.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * 已获得星币
     */
    private long mStarGet = 0;
    /**
     * 最大星币
     */
    private long mStarGetMax = 0;
    /**
     * True while a countdown is scheduled; toastNoStar uses it to pick its message.
     */
    private boolean mStarCycleRunning = false;
    /**
     * 触发发射流星的时机
     */
    private WeakHandler mHandler;


    private StarModelNew mStarModel;
    private IMSendUpStreamRequest mIMSendUpStreamRequest;

    /**
     * Length and elapsed time in ms of the current countdown, as last reported, read by
     * getStarAquiredTimeLeft.
     */
    private long mDuration;
    private long mStep;
    /**
     * Count of the latest send, used as the effect size when its reply succeeds.
     */
    private int mSendStarCount;

    public StarCountComputeHelper(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
        EventBus.getDefault().register(this);
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * 发流星请求 存活动的活动流星相关数据
     *
     * @param starModel
     */
    public void activateCounter(StarModelNew starModel) {
        this.mStarModel = starModel;
        // Cleared so the guard below schedules a fresh countdown; any earlier countdown is
        // cancelled first.
        mStarCycleRunning = false;
        mStarGet = mStarModel.starTodayGain;
        mStarGetMax = mStarModel.starTodayMax;
        SYTimer.getInstance().cancelNotify(this);
        if (mStarModel.leftSeconds > 0) {
            if (!mStarCycleRunning) {
                mStarCycleRunning = true;
                // The first countdown only covers leftSeconds: 20 gives 20000 ms, with 1000 ms
                // passed as the step interval for onStepNotify.
                SYTimer.getInstance().addNotify(this, mStarModel.leftSeconds * 1000L, this, 1000L);
            }
        } else {//该计算的已经够额时间了
            EventBus.getDefault().post(new ViewerLiveEvents.FullStarEvent());
        }
    }

    /**
     * With mStarModel null, onNotify, onStepNotify, sendStar and handleMessage do nothing until
     * activateCounter runs again.
     */
    public synchronized void stopCounter() {
        SYTimer.getInstance().cancelNotify(this);
        mStarModel = null;
        mStarCycleRunning = false;
    }

    public void destroy() {
        stopCounter();
        if (mActivityRef != null) {
            mActivityRef.clear();
        }
        // Balances the register in the constructor; pending messages are then dropped so
        // handleMessage does not run afterwards.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called when after atTime has passed, once
     * onNotify执行后 如果可累积次数>0 触发handler
     *
     * @see SYTimer#addNotify(SYTimerListener, long, com.youku.laifeng.lib.gift.panel.widgets.timer.SYTimerTask.SYTimerStepListener, long)
     */
    @Override
    public void onNotify() {
        if (mStarModel != null) {
            // Adds one to today's gain and to the held stars, keeping mStarGet equal to
            // starTodayGain.
            mStarGet += 1;
            mStarModel.starTodayGain = mStarGet;
            mStarModel.starAvail += 1;
            // Cleared before the message is sent, so handleMessage may start the next countdown.
            mStarCycleRunning = false;
            mHandler.sendEmptyMessage(MSG_STAR_LOCAL_RECYCLE);
            // When the last step was within one second of the end, elapsed time resets, so the
            // wait shown reads the full gap until the next countdown reports.
            if (mStep + 1000 >= mDuration) {
                mStep = 0;
            }
            // Exact match: the event fires only when starAvail lands on starTotalMax.
            if (mStarModel.starAvail == mStarModel.starTotalMax) {
                EventBus.getDefault().post(new ViewerLiveEvents.FullStarEvent());
            }

            if (mStarModel != null) {
                try {
                    // Posting is wrapped so an exception is printed instead of escaping the timer
                    // callback.
                    EventBus.getDefault().post(new ViewerLiveEvents.ActorStarCountAquiredEvent(mStarModel.starAvail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 流星倒计时时间触发回调
     *
     * @param step
     * @param duration
     */
    @Override
    public void onStepNotify(long step, long duration) {
        if (mStarModel != null) {
            // Progress is measured against the full gap. With starGap 60 and leftSeconds 20, step
            // 0 gives mStep 40000 of mDuration 60000. Only the first countdown reports here; later
            // ones update these fields in their own listener.
            mDuration = mStarModel.starGap * 1000L;
            mStep = (mStarModel.starGap - mStarModel.leftSeconds) * 1000L + step;
            EventBus.getDefault().post(new ViewerLiveEvents.TimerStepForStarEvent(mDuration, mStep));
        }
    }

    @Override
    public void onStepError(long step, long duration) {
    }

    /**
     * Does nothing without a model; with no held stars it shows a toast instead. The request
     * object is created once and reused, and replies are checked against it.
     */
    public void sendStar(int count, long roomId) {
        if (mStarModel != null) {
            if (mStarModel.starAvail > 0) {
                if (mIMSendUpStreamRequest == null) {
                    mIMSendUpStreamRequest = new IMSendUpStreamRequest();
                }
                // Kept for the reply handler, which plays the effect with this count.
                mSendStarCount = count;
                mIMSendUpStreamRequest.sendStar(count, StringUtils.valueOf(roomId));
            } else {
                toastNoStar();
            }
        }
    }

    public void toastNoStar() {
        if (mActivityRef.get() != null) {
            // During a countdown the wait is shown in whole seconds (15500 ms gives 15), and
            // nothing shows once it reaches 0; with no countdown, a plain no-star message shows.
            if (mStarCycleRunning) {
                if (getStarAquiredTimeLeft() > 0) {
                    ToastUtil.showToast(mActivityRef.get(), mActivityRef.get().getResources().getString(R.string.lf_star_no_left_star, StringUtils.valueOf(Long.valueOf(getStarAquiredTimeLeft() / 1000))));
                }
            } else {
                ToastUtil.showToast(mActivityRef.get(), mActivityRef.get().getResources().getString(R.string.lf_star_no_star));
            }
        }
    }

    public boolean hasLeftStar() {
        return mStarModel != null && mStarModel.starAvail > 0;
    }

    private long getStarAquiredTimeLeft() {
        long result = 0;
        // Never negative: 0 once the step reaches the duration.
        if (mDuration > mStep) {
            result = mDuration - mStep;
        }
        return result;
    }

    /**
     * 发送流星消息成功处理
     *
     * @param event
     */
    public void onEventMainThread(ImUpDownEvents.SendSmallStarEvent event) {
        if (mIMSendUpStreamRequest != null) {
            try {
                // The reply body must carry _sid, cd, m and, on success, rs as JSON with
                // leftStars; any parse error is caught and printed.
                JSONObject body_obj = new JSONObject(event.responseArgs).optJSONObject("body");
                String sid = body_obj.optString("_sid");

                // Replies that the request object does not accept by _sid are ignored.
                if (mIMSendUpStreamRequest.isSpecifySid(sid)) {
                    if (!event.isTimeOut) {
                        int cd = body_obj.optInt("cd", -1);
                        // 0 is success; any other value, including the -1 used when cd is missing,
                        // shows the server's m text.
                        if (cd == 0) {
                            MyLog.d("SendStar", "[--- send star count ---]:");
                            if (mSendStarCount > 0) {
                                EventBus.getDefault().post(new ViewerLiveEvents.PlayStarEffect(mSendStarCount));
                            }
                            LaifengService.getService(IGiftPanel.class).onEvent_SHOW_LIVEHOUSE_SEND_STAR_SUCCESS(mActivityRef.get());
                            int leftStars = new JSONObject(body_obj.optString("rs")).optInt("leftStars");
                            // The server count replaces the local one instead of being subtracted
                            // from it.
                            mStarModel.starAvail = leftStars;
                            EventBus.getDefault().post(new ViewerLiveEvents.ActorStarCountAquiredEvent(mStarModel.starAvail));
                            ActorStarApi.aquireStarRequest(mActivityRef.get(), null, false);
                        } else {
                            String m = body_obj.optString("m");
                            ToastUtil.showToast(mActivityRef.get(), m);
                        }
                    } else {
                        ToastUtil.showToast(mActivityRef.get(), "网络请求超时");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算放的流星
     *
     * @param event
     */
    public void onEventMainThread(ViewerLiveEvents.SendStarEvent event) {
        sendStar(event.count, event.roomId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reposts the held count, then starts the next countdown only if today's gain is below its
        // max and held stars minus starExt are below starTotalMax; otherwise it posts
        // FullStarEvent. With gain 5 of 10, starAvail 3, starExt 1 and total 5, 3-1=2 is below 5,
        // so a starGap countdown starts.
        if (msg.what == MSG_STAR_LOCAL_RECYCLE) {
            if (mStarModel != null) {
                if (mStarModel.starAvail > 0) {
                    EventBus.getDefault().post(new ViewerLiveEvents.ActorStarCountAquiredEvent(mStarModel.starAvail));
                }
                if (mStarGetMax - mStarGet > 0) {//还能累积的时候
                    if (mStarModel.starAvail - mStarModel.starExt < mStarModel.starTotalMax) {//手中的流星和最大流星的差大于0
                        if (!mStarCycleRunning) {
                            mStarCycleRunning = true;
                            // Later countdowns use the full starGap. This listener passes step and
                            // duration straight through and also stores them in mStep and mDuration.
                            SYTimer.getInstance().addNotify(this, mStarModel.starGap * 1000L, new SYTimerTask.SYTimerStepListener() {
                                @Override
                                public void onStepNotify(long step, long duration) {
                                    mDuration = duration;
                                    mStep = step;
                                    EventBus.getDefault().post(new ViewerLiveEvents.TimerStepForStarEvent(duration, step));
                                }

                                @Override
                                public void onStepError(long step, long duration) {

                                }
                            }, 1000L);
                        }
                    } else {//手中的流星和最大流星的差==0
                        EventBus.getDefault().post(new ViewerLiveEvents.FullStarEvent());
                    }
                } else {//不能累积的时候
                    EventBus.getDefault().post(new ViewerLiveEvents.FullStarEvent());
                }
                // True marks the message handled; other codes, or no model, return false.
                return true;
            }
        }
        return false;
    }
}
