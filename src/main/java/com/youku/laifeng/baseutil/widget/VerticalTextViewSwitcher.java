/*
 * Cycles a TextSwitcher through a list of lines on a main-thread handler loop. startAutoScroll
 * posts mScrollTask, which moves mCurrentPosition forward modulo the list size, shows that line
 * with the slide-up animations from applyAnimations, and posts itself again after the still time
 * plus the animation time. stopAutoScroll removes the pending task and ends the loop, and
 * detaching from the window also removes it. setTextList replaces the lines and rewinds the
 * position, so the next tick shows the first line. setText changes the two child TextViews that
 * the factory from setOnMakeViewListener creates.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls through a list of lines upwards, one line at a time: each stays for the still time,
 * then slides out in the animation time.
 */
public class VerticalTextViewSwitcher extends TextSwitcher {

    public interface OnMakeView {
        TextView makeView();
    }

    private final List<CharSequence> mTexts = new ArrayList<CharSequence>();
    /**
     * Bound to the main looper, so each tick runs on the UI thread and may change the views
     * directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStillTime = 3000;
    private long mAnimTime = 500;
    private int mCurrentPosition = -1;
    private boolean mScrolling;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Once the flag is cleared the task returns without posting itself again, which ends
            // the loop.
            if (!mScrolling) {
                return;
            }
            // With an empty list nothing is shown, but the loop keeps rescheduling, so lines set
            // later start to appear without a restart. With three lines and the default times, the
            // position goes -1, 0, 1, 2, 0 in 3500 ms steps.
            if (mTexts.size() > 0) {
                mCurrentPosition = (mCurrentPosition + 1) % mTexts.size();
                setText(mTexts.get(mCurrentPosition));
            }
            // The delay counts the slide as part of each cycle, so a line rests for about the
            // still time once its animation ends.
            mHandler.postDelayed(this, mStillTime + mAnimTime);
        }
    };

    public VerticalTextViewSwitcher(Context context) {
        this(context, null);
    }

    public VerticalTextViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAnimations();
    }

    public void setOnMakeViewListener(final OnMakeView onMakeView) {
        // ViewSwitcher holds at most two children and setFactory adds two, so the old children are
        // removed first to let the factory be replaced.
        removeAllViews();
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return onMakeView.makeView();
            }
        });
    }

    public void setTextStillTime(long stillTime) {
        // This value is read at the next reschedule, so a running loop picks it up after its
        // current wait.
        mStillTime = stillTime;
    }

    public void setAnimTime(long animTime) {
        mAnimTime = animTime;
        // The animations are rebuilt because each one keeps the duration it was given when it was
        // created.
        applyAnimations();
    }

    public void setTextList(List<? extends CharSequence> texts) {
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        // -1 makes the next tick show index 0. The scrolling state is left as it is.
        mCurrentPosition = -1;
    }

    /** Index in the text list of the line showing; 0 before scrolling starts. */
    public int getCurrentPosition() {
        return Math.max(mCurrentPosition, 0);
    }

    public void startAutoScroll() {
        mScrolling = true;
        // Removing the task first stops repeated starts from running two loops at once. The first
        // line shows at once rather than after a delay.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.post(mScrollTask);
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScrollTask);
    }

    private void applyAnimations() {
        // The incoming line slides from one view height below into place, and the outgoing line
        // slides from its place to one height above, so the text moves upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(mAnimTime);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(mAnimTime);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
