/*
 * Runs the countdown for a watch-and-receive prize. setData or startNextPrizeTime stores the
 * remaining milliseconds and the uptime at which they arrived. When the dialog opens, onDialogShow
 * subtracts the time elapsed since then and starts a once-per-second Handler loop. That loop posts
 * the formatted time, and a near-end state, through EventBus to the dialog. Dismissing the dialog
 * stops the loop and restamps the uptime, so the next show deducts the hidden interval. Clicking
 * the view opens a dialog only after setData has supplied a model, and release drops any pending
 * callbacks.
 */
package com.youku.laifeng.lib.gift.watchandreceive;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.RoundToast;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.knapsack.controller.PackController;

import de.greenrobot.event.EventBus;

public class WarController implements WarDialog.OnShowOrDismissListener {

    private static final String TAG = "WarController";
    private Context mContext;
    private WarModel mModel;
    /**
     * Remaining time in milliseconds, as of the uptime in mGetDataTime while no loop is running.
     */
    private long mRemindTime;
    /**
     * Uptime of the last stamp; 0 means no data has arrived yet, so onDialogShow posts the
     * preparing state instead of counting.
     */
    private long mGetDataTime = 0L;
    private long mGiftCount;
    private boolean mDialogShowing = false;
    private WatchAndReceiveView mWarView;
    private Handler mHandler = new Handler();
    /**
     * Each tick shows the current value, then subtracts a second and reschedules while positive.
     * For example, 3000 shows 00:00:03, 00:00:02, 00:00:01 and then 00:00:00, after which it
     * stops.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            if (mRemindTime > 0) {
                mRemindTime -= 1000;
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public WarController(Context context, WatchAndReceiveView war) {
        mContext = context;
        mWarView = war;
    }

    public void initWarController() {
        mWarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModel == null) {
                    MyLog.e(TAG, "Model = NULL");
                    return;
                }
                WarDialog warDialog = new WarDialog(mContext, mModel, mGiftCount);
                warDialog.setOnShowOrDismissListener(WarController.this);
                warDialog.show();
                //UT统计
                UTManager.LIVE_ROOM.page_laifengperliveroom_watchandreceiveClick();
            }
        });
    }

    public void setData(WarModel model, long giftCount) {
        mModel = model;
        mGiftCount = giftCount;
        if (model.body != null) {
            // remainTime arrives in seconds and is kept in milliseconds.
            mRemindTime = model.body.remainTime * 1000;
            mGetDataTime = SystemClock.uptimeMillis();
        }
    }

    public void startNextPrizeTime(long time) {
        mRemindTime = time * 1000;
        mGetDataTime = SystemClock.uptimeMillis();
        //开始倒计时
        mHandler.removeCallbacksAndMessages(null);
        // Ticks only while the dialog is visible; otherwise onDialogShow starts the loop later and
        // deducts the elapsed time.
        if (mDialogShowing) {
            mHandler.post(runnable);
        }
    }

    public void showGoToCheck(WarModel model) {
        //开奖信息提示
        Gifts.BeanGift bean = Gifts.getInstance().getGiftById(StringUtils.valueOf(model.body.giftId));
        if (bean != null) {
            String msg = "恭喜您通过观看直播获得" + model.body.num + "个" + bean.getName()
                    + "礼物价值" + bean.getPrice() * model.body.num + "星币";
            RoundToast.showCenterTips(mContext, msg, UIUtil.dip2px(-112));
        }
        // The red point is shown even when the gift lookup fails.
        mWarView.showRedPoint();
    }

    private void updateTime() {
        //更新倒计时
        String time = secToTime(mRemindTime / 1000);
        EventBus.getDefault().post(new WarDialog.UpdateTimeEvent(time));
        // Posted after the time event, so at 5 s or less the dialog text ends on the preparing
        // message.
        if (mRemindTime <= 5000) {
            EventBus.getDefault().post(new WarDialog.UpdateStateEvent());
        }
    }

    private String secToTime(long time) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (time <= 0) {
            return "00:00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Anything over 99 hours is clamped to the largest two-digit display.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    private String unitFormat(long i) {
        String retStr = null;
        // Pads 0 to 9 to two digits; other values, including negatives, are printed as they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    @Override
    public void onDialogShow() {
        mDialogShowing = true;
        long nowTime = SystemClock.uptimeMillis();
        long dTime = nowTime - mGetDataTime;
        // Needs stamped data and a positive gap. For example, 60000 ms stamped at uptime 10000 and
        // shown at 25000 leaves 45000 ms.
        if (mGetDataTime > 0 && dTime > 0) {
            mRemindTime -= dTime;
            mHandler.post(runnable);
        } else {
            EventBus.getDefault().post(new WarDialog.UpdateStateEvent());
        }
    }

    @Override
    public void onDialogDismiss() {
        mDialogShowing = false;
        mHandler.removeCallbacksAndMessages(null);
        // Restamps so the next show deducts only the time spent hidden.
        mGetDataTime = SystemClock.uptimeMillis();
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
