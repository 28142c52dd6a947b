/*
 * Makes a frame layout draggable by touch, keeps it inside the screen, and still lets a short tap
 * count as a click. ACTION_DOWN records the raw touch point and the view's starting position. Each
 * move sets the position to that start plus the finger's offset, through the two clamping setters.
 * ACTION_UP swallows the event once the view has moved past the touch slop, so no click fires
 * after a drag.
 */
package com.youku.miclink.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.youku.laifeng.baselib.utils.UIUtil;

public class FloatLayout extends FrameLayout implements View.OnClickListener{

    private int     lastX;
    private int     lastY;
    private int     paramX;
    private int     paramY;
    /**
     * Sticky flag for the current gesture: becomes true once the position has moved more than
     * touchSlop on either axis from the press start, and is reset on each ACTION_DOWN.
     */
    private boolean moved = false;
    private int     width;
    private int     height;
    private int     mScreenWidth;
    private int     mScreenHeight;
    private int touchSlop;

    public FloatLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Distance in pixels the position may drift from the press start and still count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registering a listener makes the view clickable, so super.onTouchEvent consumes
        // ACTION_DOWN and this view keeps receiving the move and up events of the gesture;
        // subclasses that override onClick receive the taps.
        setOnClickListener(this);
        mScreenWidth = UIUtil.getScreenWidth(getContext());
        mScreenHeight = UIUtil.getScreenHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Screen size is read again on every press, so the bounds follow any size change
                // since construction.
                mScreenWidth = UIUtil.getScreenWidth(getContext());
                mScreenHeight = UIUtil.getScreenHeight(getContext());
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                paramX = (int) getX();
                paramY = (int) getY();
                moved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Raw screen coordinates are used because they stay fixed while the view itself
                // moves, unlike coordinates relative to the view.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                setXValue(paramX + dx);
                setYValue(paramY + dy);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                // a drag ends here without being treated as a click
                if (moved) {
                    return true;
                }
                break;
            }
        }
        // Runs after every action except a swallowed up. On ACTION_DOWN the position still equals
        // the start, so moved stays false. Example with a slop of 16: start x 100 and current x
        // 120 give 20 > 16, so moved becomes true.
        moved = moved | Math.abs(getX() - paramX) > touchSlop | Math.abs(getY() - paramY) > touchSlop;
        return super.onTouchEvent(event);
    }

    private void setXValue(int xValue) {
        if (width < 0 || height < 0) {
            setX(xValue);
        }
        if (xValue < 0) {
            setX(0);
        } else {
            // Keeps the whole view on screen: a screen 1080 wide and a view 300 wide give maxX
            // 780, so a requested 900 becomes 780; a view wider than the screen is pinned at 0.
            int maxX = mScreenWidth - width;
            if (maxX < 0) {
                setX(0);
            } else if (maxX < xValue) {
                setX(maxX);
            } else {
                setX(xValue);
            }
        }
    }

    private void setYValue(int yValue) {
        // Clamping applies only when both sizes are non-negative; otherwise the requested value is
        // used as is.
        if (width >= 0 && height >= 0) {
            if (yValue < 0) {
                setY(0);
            } else {
                int maxY = mScreenHeight - height;
                if (maxY < 0) {
                    setY(0);
                } else if (maxY < yValue) {
                    setY(maxY);
                } else {
                    setY(yValue);
                }
            }
        } else {
            setY(yValue);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the clamping setters; before the first measure both are 0, so the bounds are
        // the full screen.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
