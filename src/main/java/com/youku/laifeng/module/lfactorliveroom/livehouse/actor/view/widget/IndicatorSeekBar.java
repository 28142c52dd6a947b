/*
 * Draws a rounded track and a round thumb for a progress value held between a minimum and a
 * maximum, and turns horizontal touches back into that value. Measuring sets the height from the
 * thumb size, padding and a 4dp margin, then places the track ends half a thumb inside the
 * padding. Drawing and touch mapping both read those track bounds, so they need a measure pass
 * first. A touch down stops the parent from intercepting and reports the start. Each down or move
 * maps x to a progress value, reports a change only when the rounded value differs, and moves the
 * bubble. Up or cancel hides the bubble and reports the stop.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar with a bubble over the thumb showing the value while it is dragged.
 */
public class IndicatorSeekBar extends View {
    protected Context mContext;
    protected BuilderParams p;
    protected Indicator mIndicator;
    /** Height of the thumb. */
    protected float mCustomDrawableMaxHeight;
    /** Room left below the track. */
    protected int mTextHeight;

    /**
     * One paint serves both track lines and the thumb; its color and stroke width are set again
     * before each shape.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The track's two ends and its centre line are in view pixels and are set only by
     * initSeekBarInfo. Before the first measure they are all 0, so moveTo always lands on the
     * minimum.
     */
    private float mTrackLeft;
    private float mTrackRight;
    private float mTrackY;
    /**
     * This may be null; every callback site checks it first.
     */
    private OnSeekBarChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes go to the View superclass only; the seek bar's own settings are defaults
        // built from the context.
        init(context, new BuilderParams(context));
    }

    public IndicatorSeekBar(Builder builder) {
        super(builder.mContext);
        // The builder's params object itself becomes p, so the bar reads and writes (mProgress)
        // that same object.
        init(builder.mContext, builder.p);
    }

    private void init(Context context, BuilderParams params) {
        mContext = context;
        p = params;
        // The thumb size is read once here, so changing p's thumb size later does not move the
        // track.
        mCustomDrawableMaxHeight = p.mThumbSize;
        mTextHeight = IndicatorUtils.dp2px(context, 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is not passed on, so the height always comes from the thumb, the padding
        // and the margin.
        measureIndicator(widthMeasureSpec);
    }

    protected void measureIndicator(int widthMeasureSpec) {
        // For example, a 20px thumb, 4px top and bottom padding and an 8px margin (4dp at density
        // 2) give round(28) + 8 = 36.
        int height = Math.round(mCustomDrawableMaxHeight + getPaddingTop() + getPaddingBottom()) + mTextHeight;
        // resolveSize gives 200dp under UNSPECIFIED, the smaller of 200dp and the limit under
        // AT_MOST, and the spec size under EXACTLY.
        setMeasuredDimension(resolveSize(IndicatorUtils.dp2px(mContext, 200), widthMeasureSpec), height);
        // The track bounds are recomputed on every measure, so a new width moves them.
        initSeekBarInfo();
        // The bubble is made once, only when p enables it; later measures reuse it.
        if (p.mShowIndicator && mIndicator == null) {
            mIndicator = new Indicator(mContext, this, p);
        }
    }

    /**
     * Places the track inside the measured size, leaving half a thumb at each end.
     */
    protected void initSeekBarInfo() {
        // For example, width 300, 10px padding on each side and a 20px thumb give left 20, right
        // 280 and y = top padding + 10, so the thumb circle never crosses the padding.
        float half = mCustomDrawableMaxHeight / 2f;
        mTrackLeft = getPaddingLeft() + half;
        mTrackRight = getMeasuredWidth() - getPaddingRight() - half;
        mTrackY = getPaddingTop() + half;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thumbX = progressToX();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(p.mTrackBackgroundColor);
        mPaint.setStrokeWidth(p.mTrackBackgroundSize);
        // The background runs from the thumb to the right end and the progress line from the left
        // end to the thumb. The thumb circle is drawn last, over the joint where the two round
        // caps meet.
        canvas.drawLine(thumbX, mTrackY, mTrackRight, mTrackY, mPaint);
        mPaint.setColor(p.mTrackProgressColor);
        mPaint.setStrokeWidth(p.mTrackProgressSize);
        canvas.drawLine(mTrackLeft, mTrackY, thumbX, mTrackY, mPaint);
        mPaint.setColor(p.mThumbColor);
        canvas.drawCircle(thumbX, mTrackY, mCustomDrawableMaxHeight / 2f, mPaint);
    }

    private float progressToX() {
        float range = p.mMax - p.mMin;
        // A range of 0 or less gives ratio 0, so the thumb sits at the left end instead of
        // dividing by zero. With min 0, max 100, progress 25 and a track of 20..280, the result is
        // 20 + 260 × 0.25 = 85.
        float ratio = range <= 0 ? 0 : (p.mProgress - p.mMin) / range;
        return mTrackLeft + (mTrackRight - mTrackLeft) * ratio;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes no touch, so events go on to its parents.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking the horizontal drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    // The tick position is always passed as 0.
                    mListener.onStartTrackingTouch(this, 0);
                }
                // The thumb jumps to the touch point right on down, not only on the first move.
                moveTo(event.getX(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIndicator != null) {
                    // Only the bubble is hidden; the progress stays where the drag left it.
                    mIndicator.hide();
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, boolean fromUser) {
        float width = mTrackRight - mTrackLeft;
        // The ratio is clamped to 0..1, so touches past either end pin to that end. With left 20
        // and width 260, x = 150 gives 0.5 and x = -5 gives 0.
        float ratio = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - mTrackLeft) / width));
        // With min 0 and max 100, a ratio of 0.5 gives 50.
        float progress = p.mMin + (p.mMax - p.mMin) * ratio;
        setProgressInternal(progress, fromUser);
        if (mIndicator != null && fromUser) {
            mIndicator.setIndicatorText(getProgressString());
            // The bubble position is computed after the new progress is stored, so it lines up
            // with the redrawn thumb.
            mIndicator.show(progressToX());
        }
    }

    private void setProgressInternal(float progress, boolean fromUser) {
        float clamped = Math.max(p.mMin, Math.min(p.mMax, progress));
        // A change is judged on rounded values: moving from 10.2 to 10.4 stores and redraws but
        // fires no callback, while 10.4 to 10.6 fires one.
        boolean changed = Math.round(clamped) != Math.round(p.mProgress);
        p.mProgress = clamped;
        invalidate();
        if (changed && mListener != null) {
            mListener.onProgressChanged(this, getProgress(), p.mProgress, fromUser);
        }
    }

    public int getProgress() {
        // Math.round rounds half up, so 10.5 reports 11.
        return Math.round(p.mProgress);
    }

    public void setProgress(int progress) {
        // The int is widened to float and clamped to min..max. A listener hears about it with
        // fromUserTouch false.
        setProgressInternal(progress, false);
    }

    public float getMax() {
        return p.mMax;
    }

    String getProgressString() {
        return String.valueOf(getProgress());
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        // This replaces any earlier listener; passing null stops all callbacks.
        mListener = listener;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    /**
     * Settings for a seek bar made in code.
     */
    public static class Builder {
        final Context mContext;
        final BuilderParams p;

        public Builder(Context context) {
            mContext = context;
            p = new BuilderParams(context);
        }
    }
}
