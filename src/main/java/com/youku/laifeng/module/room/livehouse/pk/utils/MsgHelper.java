/*
 * Plays queued Msg items one at a time. addMsg offers a message to a PriorityQueue and calls
 * doAnimation(true), which starts playback only when nothing is playing. doAnimation picks the
 * view from the head: span messages go to PkBroadCastView, and the rest go to LuckyGodMsgView with
 * click handling and a background image loaded through ImageLoader. showLocation lays out the
 * chosen view from the head's screen flags before the head is polled. Each view's end listener
 * calls doAnimation(false) to play the next message and clears isPlay once the queue is empty, so
 * the chain runs until the queue drains or release nulls it.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.gift.luckygod.LuckyGodController;
import com.youku.laifeng.lib.gift.luckygod.LuckyGodMsgView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.view.PkBroadCastView;

import java.util.PriorityQueue;
import java.util.Queue;

public class MsgHelper {

    private static final String TAG = "MsgHelper";
    private LuckyGodController mLuckyGodController;
    private LuckyGodMsgView mMsgView;
    private PkBroadCastView mPkView;
    /**
     * True while a message plays. doAnimation sets it under mLock, and the view listeners clear it
     * once the queue is empty.
     */
    private boolean isPlay;

    /**
     * Ordered by Msg.compareTo, so the smallest type plays next. Set to null by release.
     */
    private Queue<Msg> msgQueue;
    private final Object mLock = new Object();
    private boolean isPk;
    private boolean isClick;

    private int mScreenWidth;
    private int mScreenHeight;
    private long roomId;
    private String background;
    private boolean isAllScreen;   // 横竖屏状态集合  是不是  16:9 全屏
    private boolean isFullScreen;  // 竖屏状态  是不是全屏

    public LuckyGodMsgView.OnAnimationStateListener mListener = new LuckyGodMsgView.OnAnimationStateListener() {
        @Override
        public void onStart() {
        }

        // When the queue is empty, isPlay is cleared and doAnimation returns at once. Otherwise
        // isPlay stays true, and doAnimation(false) plays the next message without the busy check.
        @Override
        public void onEnd() {
            //  接着播
            if (msgQueue != null && msgQueue.isEmpty())
                isPlay = false;
            doAnimation(false);
        }
    };

    public PkBroadCastView.OnAnimationStateListener pkListener = new PkBroadCastView.OnAnimationStateListener() {
        @Override
        public void onStart() {
        }

        // Same hand-off as mListener, for messages played in the PK view.
        @Override
        public void onEnd() {
            //  接着播
            if (msgQueue != null && msgQueue.isEmpty())
                isPlay = false;
             doAnimation(false);
        }
    };

    public MsgHelper(LuckyGodController luckyGodController, LuckyGodMsgView msgView, PkBroadCastView pkView) {
        this.msgQueue = new PriorityQueue<>();
        this.mLuckyGodController = luckyGodController;
        this.mMsgView = msgView;
        this.mPkView = pkView;
        // Screen size is read once here, and showLocation uses it to offset views for a 16:9
        // frame.
        mScreenWidth = UIUtil.getScreenWidth(UIUtil.getContext());
        mScreenHeight = UIUtil.getFullActivityHeight(UIUtil.getContext());
    }

    public void addMsg(Msg msg) {
        if (msg != null && msgQueue != null) {
            // doAnimation replaces this with the background of the message about to play.
            this.background = msg.background;
            msgQueue.offer(msg);
            doAnimation(true);
        }
    }

    /**
     * With isFiltering true, playback starts only when idle; the end listeners pass false to
     * continue the chain. Example: on two quick addMsg calls, the first message plays, and the
     * second returns at the busy check and is played later from onEnd.
     */
    public void doAnimation(Boolean isFiltering) {
        synchronized (mLock) {
            if (msgQueue == null || msgQueue.isEmpty()) {
                return;
            }

            if (isFiltering && isPlay) return;
            isPlay = true;
        }
        // showLocation, ifClick and the background step all read the head with peek, so they must
        // run before poll removes it.
        if (msgQueue.peek().isSpanMsg) {
            showLocation(mPkView, UIUtil.dip2px(30));
            mPkView.setOnAnimationStateListener(pkListener);
            mPkView.initPkMsg(msgQueue.poll().spanMessage);
        } else {
            showLocation(mMsgView, UIUtil.dip2px(25));
            ifClick();
            background = msgQueue.peek().background;
            loadViewBackground();
            mMsgView.setOnAnimationStateListener(mListener);
            // Arguments are evaluated left to right: peek reads the head's text, then poll removes
            // that same head and supplies its showTime.
            mMsgView.initLuckyGodMsg(msgQueue.peek().message, msgQueue.poll().showTime);      // 播送幸运神信息
        }
    }

    /**
     * An empty URL, or a failed or cancelled load, falls back to the default drawable. A loaded
     * bitmap is applied through post on the view.
     */
    private void loadViewBackground() {
        if (mMsgView != null) {
            if (!TextUtils.isEmpty(background)) {
                ImageLoader.getInstance().loadImage(background, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        if (loadedImage != null) {
                            mMsgView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mMsgView.setBackground(new BitmapDrawable(loadedImage));
                                    mMsgView.removeCallbacks(this);
                                    MyLog.d(TAG, "MsgView setBackground Success");
                                }
                            });
                        } else {
                            MyLog.w(TAG, "MsgView loadedImageBitmap == null");
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mMsgView.setBackgroundResource(R.drawable.lf_bg_view_luckygod_msg);
                        MyLog.w(TAG, "MsgView onLoadingFailed");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mMsgView.setBackgroundResource(R.drawable.lf_bg_view_luckygod_msg);
                        MyLog.w(TAG, "MsgView onLoadingCancelled");
                    }
                });
            } else {
                MyLog.w(TAG, "MsgView background == null");
                mMsgView.setBackgroundResource(R.drawable.lf_bg_view_luckygod_msg);
            }
        }
    }

    /**
     * The left margin is 12dp, plus half the height beyond a 16:9 frame when the head is both
     * all-screen and full-screen. Example: width 1080 and height 2160 give 2160 minus 1920, which
     * is 240, so 120 pixels are added. The top margin is 56dp for PK messages; for others it is
     * 56dp when full-screen and 85dp otherwise.
     */
    public void showLocation(View view, int height) {
        isPk = msgQueue.peek().isPK;
        int leftMargin = 0;
        if (isAllFullScreenState()) {
            int mTopCover = (int) (mScreenHeight - 1.7777778f * mScreenWidth);
            leftMargin = UIUtil.dip2px(12) + mTopCover / 2;
        } else {
            leftMargin = UIUtil.dip2px(12);
        }

        if (isPk) {
            RelativeLayout.LayoutParams introup = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
            int topMargin = UIUtil.dip2px(56);
            introup.setMargins(leftMargin, topMargin, 0, 0);
            view.setLayoutParams(introup);
        } else {
            int topMargin = 0;
            if (msgQueue.peek().isFullScreen) {
                topMargin = UIUtil.dip2px(56);
            } else {
                topMargin = UIUtil.dip2px(85);
            }

            RelativeLayout.LayoutParams paramsup = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
            paramsup.setMargins(leftMargin, topMargin, 0, 0);
            view.setLayoutParams(paramsup);
        }
    }

    /**
     * Also copies the head's two screen flags into fields.
     */
    private boolean isAllFullScreenState() {
        isAllScreen = msgQueue.peek().isAllScreen;
        isFullScreen = msgQueue.peek().isFullScreen;
        return isAllScreen && isFullScreen;
    }

    /**
     * Passes the head's click flag and room id to the controller along with the lucky-god view.
     */
    public void ifClick() {
        isClick = msgQueue.peek().isClick;
        roomId = msgQueue.peek().roomId;
        mLuckyGodController.doClick(mMsgView, isClick, roomId);
    }

    /**
     * 格式如下
     * 前用户名 + 后用户名
     * type 28 为首杀, 30 为延时道具, 31 为烟雾弹
     */
    public SpannableStringBuilder getSpan(String beforeName, String afterName, int type) {

        // Both names are coloured yellow. For types other than 28, the names are joined by 在, with
        // a suffix only for 30 or 31, so any other type ends after the second name. Example: names
        // A and B with type 31 read A 在 B 直播间使用了烟雾弹.
        SpannableStringBuilder style = new SpannableStringBuilder();
        SpannableString beforeStr = new SpannableString(beforeName);
        SpannableString afterStr = new SpannableString(afterName);
        ForegroundColorSpan beforeSpan = new ForegroundColorSpan(Color.parseColor("#F8D800")); // 黄色
        ForegroundColorSpan afterSpan = new ForegroundColorSpan(Color.parseColor("#F8D800")); // 黄色
        beforeStr.setSpan(beforeSpan, 0, beforeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        afterStr.setSpan(afterSpan, 0, afterStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (type == 28) {
            style.append("恭喜 ");
            style.append(beforeStr);
            style.append(" 在 ");
            style.append(afterStr);
            style.append(" 直播间完成首杀");
        } else {
            style.append(beforeStr);
            style.append(" 在 ");
            style.append(afterStr);
            if (type == 30) style.append(" 直播间使用了延时道具");
            if (type == 31) style.append(" 直播间使用了烟雾弹");
        }

        return style;
    }

    /**
     * After this the queue is null, so addMsg and doAnimation do nothing. The PK view's animation
     * is also cleared.
     */
    public synchronized void release() {
        clear();
        msgQueue = null;
        releasePkViewAnim();
    }

    /**
     * Empties the queue but keeps it usable, unlike release.
     */
    public synchronized void clear() {
        if (msgQueue != null)
            msgQueue.clear();
    }

    public void releasePkViewAnim() {
        if (mPkView != null) {
            mPkView.clearPkMsgAnim();
        }
    }


}
