/*
 * Shows one message line that animates in, stays for two seconds, animates out, and then reports
 * completion to a listener. initPkMsg sets the text and chains two view animations. The in
 * animation's start makes the view visible and marks it running. Its end posts the out animation
 * 2000 ms later on a main-looper handler, and the out animation's end hides the view and calls
 * onEnd. clearPkMsgAnim cuts this chain short, and the listener must be set before a message is
 * shown.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.gift.luckygod.LuckyGodMsgInterpolator;
import com.youku.laifeng.module.room.R;

public class PkBroadCastView extends RelativeLayout {

    private final static String TAG = "PkBroadCastView";
    private TextView mPkMsgTv;

    /**
     * True from the in animation's start until the out animation's end, including the 2000 ms hold
     * between them; clearPkMsgAnim only calls clearAnimation while it is set.
     */
    private boolean mIsTitleAnimRunning;

    /**
     * Bound to the main looper, so the delayed out animation starts on the UI thread;
     * clearPkMsgAnim empties it to cancel that post.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());
    private OnAnimationStateListener mListener;

    public PkBroadCastView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PkBroadCastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkBroadCastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lf_view_pk_broadcast, this);

        mPkMsgTv = (TextView) findViewById(R.id.pkMsgTv);
    }

    public void clearPkMsgAnim() {
        if (mIsTitleAnimRunning) {
            clearAnimation();
        }
        setVisibility(GONE);
        // Removing every pending post keeps a queued out animation from being started on a view
        // that has already been cleared and hidden.
        mWeakHandler.removeCallbacksAndMessages(null);
    }

    public void initPkMsg(CharSequence pkMsg) {
        MyLog.i(TAG, "pk msg = " + pkMsg);
        // An empty or null message is not animated: the view is hidden and onEnd is called at
        // once, so a caller waiting for onEnd still moves on.
        if (TextUtils.isEmpty(pkMsg)) {
            setVisibility(GONE);
            mListener.onEnd();
        } else {

            MyLog.i(TAG, "pk msg is not empty");

            mPkMsgTv.setText(pkMsg);

            // New animations and listeners are built on each call, so every message gets its own
            // in/out chain with this interpolator on the in half.
            final Interpolator interpolator = new LuckyGodMsgInterpolator(0f, 1.17f, 0f, .9f);
            final Animation in = AnimationUtils.loadAnimation(getContext(),
                    com.youku.giftshowwidget.R.anim.lucky_theme_in);
            final Animation out = AnimationUtils.loadAnimation(getContext(),
                    com.youku.giftshowwidget.R.anim.lucky_theme_out);
            in.setInterpolator(interpolator);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    MyLog.i(TAG, "pk msg anim start");
                    mIsTitleAnimRunning = true;
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MyLog.i(TAG, "pk msg in anim end");
                    // The 2000 ms delay is how long the message stays fully shown before the out
                    // animation begins.
                    mWeakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnimation(out);
                        }
                    }, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MyLog.i(TAG, "pk msg out anim end");
                    mIsTitleAnimRunning = false;
                    setVisibility(GONE);
                    // The listener is dereferenced here and in the empty-message branch, so
                    // setOnAnimationStateListener has to come first.
                    mListener.onEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            MyLog.i(TAG, "pk msg start anim");
            startAnimation(in);
        }
    }

    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
        mListener = listener;
    }

    public interface OnAnimationStateListener {
        void onStart();

        void onEnd();
    }
}
