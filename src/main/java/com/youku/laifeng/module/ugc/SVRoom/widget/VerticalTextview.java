/*
 * A text switcher that cycles through a list of lines on the main thread. setText and setAnimTime
 * build the two line views and the slide animations, and setTextList loads the lines.
 * startAutoScroll posts a runnable that shows the next line and reposts itself after the still
 * time, until stopAutoScroll. A tap on the shown line reports its list index.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/** Shows the lines of a list one after another, each scrolling up after a still time. */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<CharSequence> mTextList = new ArrayList<CharSequence>();
    private float mTextSize = 13;
    private int mPadding;
    private int mTextColor = 0xffffffff;
    private long mStillTime = 2000;
    /**
     * The index of the line on screen. -1 means none is shown yet, so the next tick shows index 0.
     */
    private int mIndex = -1;
    private boolean mScrolling;
    private OnItemClickListener mOnItemClickListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // The runnable stops rescheduling itself once scrolling is off or the list is empty.
            if (!mScrolling || mTextList.isEmpty()) {
                return;
            }
            // With three lines the index runs -1, 0, 1, 2, 0 and so on.
            mIndex = (mIndex + 1) % mTextList.size();
            setText(mTextList.get(mIndex));
            mHandler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text size (sp), padding and colour of the lines; builds the two line views. */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        // setFactory builds the switcher's two views at once, so it runs only on the first call.
        // Later calls change the fields but not the views already made.
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    public void setAnimTime(long animDuration) {
        // Offsets are in pixels: a new line slides up from 60 below, and the old one leaves 60
        // upward.
        TranslateAnimation in = new TranslateAnimation(0, 0, 60, 0);
        in.setDuration(animDuration);
        TranslateAnimation out = new TranslateAnimation(0, 0, 0, -60);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setTextList(ArrayList<CharSequence> list) {
        mTextList.clear();
        mTextList.addAll(list);
        // The list is copied, so later changes to the caller's list have no effect. The next tick
        // starts over at the first line.
        mIndex = -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    public void startAutoScroll() {
        mScrolling = true;
        // Removing any pending tick first keeps repeated starts from running two cycles at once.
        mHandler.removeCallbacks(mNext);
        mHandler.post(mNext);
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setMaxLines(1);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(mTextColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first line appears report nothing.
                if (mOnItemClickListener != null && mIndex >= 0) {
                    mOnItemClickListener.onItemClick(mIndex);
                }
            }
        });
        return t;
    }
}
