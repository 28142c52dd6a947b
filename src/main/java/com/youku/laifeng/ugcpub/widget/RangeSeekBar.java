/*
 * Keeps both thumbs as fractions of the full range (0 to 1) and converts to and from the caller's
 * number type only at the edges, in toNormalized and toValue. A touch moves whichever thumb is
 * nearer the finger, clamped so it stays at least minCutNormalized from the other. The listener
 * hears the result on press and release, and during drags only when setNotifyWhileDragging is on.
 * onDraw shades the parts outside the selection and draws each thumb as a 6 px bar.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb bar choosing a range between absoluteMin and absoluteMax; the thumbs stay at least
 * min_cut_time apart. Values are reported as the bar's number type (Long for times in ms).
 */
public class RangeSeekBar<T extends Number> extends View {
    public static final int THUMB_NONE = 0;
    public static final int THUMB_MIN = 100;
    public static final int THUMB_MAX = 2;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue, int action,
                                         boolean isMin, int pressedThumb);
    }

    private final T absoluteMin;
    private final T absoluteMax;
    /**
     * Double copies of the bounds, so all arithmetic is done in double whatever T is.
     */
    private final double absMin;
    private final double absMax;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Minimum selection length as a fraction of the full range; it is 0 until setMin_cut_time is
     * called.
     */
    private double minCutNormalized = 0d;
    private boolean notifyWhileDragging;
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekBarChangeListener<T> listener;
    private String videoPath;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.absMin = absoluteMin.doubleValue();
        this.absMax = absoluteMax.doubleValue();
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setMin_cut_time(long minCutTime) {
        double range = absMax - absMin;
        // For example, a range of 0 to 10000 ms with a 3000 ms cut gives 0.3; a cut longer than
        // the range is capped at 1, and an empty range yields 0.
        minCutNormalized = range <= 0 ? 0 : Math.min(1d, minCutTime / range);
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double toNormalized(T value) {
        double range = absMax - absMin;
        // An empty or inverted range maps every value to 0 instead of dividing by zero.
        return range <= 0 ? 0 : (value.doubleValue() - absMin) / range;
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double v = absMin + normalized * (absMax - absMin);
        // The boxed type follows absoluteMin's type, and whole-number types are rounded; for
        // example, 0.7 of 0 to 10000 gives Long 7000.
        if (absoluteMin instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (absoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (absoluteMin instanceof Float) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to between 0 and the max minus the cut; with max at 1 and a 0.3 cut, asking for
        // 0.9 yields 0.7.
        normalizedMin = Math.max(0d, Math.min(toNormalized(value), normalizedMax - minCutNormalized));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Clamped to between min plus the cut and 1; since the result depends on the current min,
        // the order in which the two setters are called matters.
        normalizedMax = Math.min(1d, Math.max(toNormalized(value), normalizedMin + minCutNormalized));
        invalidate();
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    private double screenToNormalized(float x) {
        int w = getWidth();
        // A view that is not yet laid out (width 0) maps every touch to 0, and touches past either
        // edge clamp to 0 or 1.
        return w <= 0 ? 0 : Math.min(1d, Math.max(0d, x / w));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        double n = screenToNormalized(event.getX());
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Picks the thumb nearer the finger; a tie, such as both thumbs at one spot, goes
                // to the min thumb.
                pressedThumb = Math.abs(n - normalizedMin) <= Math.abs(n - normalizedMax) ? THUMB_MIN : THUMB_MAX;
                // The chosen thumb jumps straight to the touch point on press, not only while
                // dragging.
                move(n);
                notifyListener(action);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != THUMB_NONE) {
                    move(n);
                    if (notifyWhileDragging) {
                        notifyListener(action);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != THUMB_NONE) {
                    move(n);
                    notifyListener(action);
                }
                // Cleared after the listener call so the callback still sees which thumb was
                // released.
                pressedThumb = THUMB_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(double n) {
        if (pressedThumb == THUMB_MIN) {
            // The min thumb is held between 0 and max minus the cut, and the max thumb between min
            // plus the cut and 1, so neither can pass the other.
            normalizedMin = Math.max(0d, Math.min(n, normalizedMax - minCutNormalized));
        } else if (pressedThumb == THUMB_MAX) {
            normalizedMax = Math.min(1d, Math.max(n, normalizedMin + minCutNormalized));
        }
        invalidate();
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(),
                    action, pressedThumb == THUMB_MIN, pressedThumb);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float left = (float) (normalizedMin * w);
        float right = (float) (normalizedMax * w);
        paint.setColor(Color.parseColor("#80000000"));
        canvas.drawRect(0, 0, left, h, paint);
        canvas.drawRect(right, 0, w, h, paint);
        paint.setColor(Color.parseColor("#ffa000"));
        // Thumb bars are drawn 6 px wide inside the selection, so they do not cover the shaded
        // area.
        canvas.drawRect(left, 0, left + 6, h, paint);
        canvas.drawRect(right - 6, 0, right, h, paint);
    }
}
