/*
 * Draws the record button as a ring whose outer edge is mRadius and inner edge mScale, and
 * animates it through press, recording and release. A touch down inside the base circle, when idle
 * and not vetoed by the callback, starts recording: the ring grows and thins, the camera icon
 * fades out, and then the ring pulses until release, while finger movement drags the whole button.
 * Release or cancel reports the end, stops those animations and shrinks everything back, and the
 * shrink's last frame returns to idle. mFlag walks 1 (idle), 2 (started), 4 (pulsing), 8 (ending)
 * and back to 1, and only 1 lets a new press start.
 */
package com.youku.laifeng.ugcpub.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.ugcpub.R;

/**
 * 视频录制按钮动画
 */
public class RecordLayout extends FrameLayout implements View.OnTouchListener{

    private static final String TAG = "RecordLayout";

    /**
     * Sizes passed to Utils.DpToPx as 70, 65, 55 and 42; the last is the resting outer edge and
     * also the touch radius isInCircle tests.
     */
    private int mMaxRadius;
    private int mOutsizeRadius;
    private int mInsideRadius;
    private int mOriginalRadius;

    /**
     * mRadius is the ring's outer edge and mScale its inner edge; with mScale 0 the ring is a
     * filled disc.
     */
    private int mRadius;
    private int mScale;
    private Paint mPaint;

    private int mColor;

    private ImageView mCameraImageView;

    private ValueAnimator mAnimatorA; // 由大变小
    private ValueAnimator mAnimatorB; // 变大
    private ValueAnimator mAnimatorC; // 变纤细
    private ValueAnimator mAnimatorD; // 视频录制动画结束动画

    private int mFlag;

    /**
     * mRawX and mRawY are screen coordinates of the down event; moves are measured from them and
     * isInCircle tests them.
     */
    private int mDownX, mDownY, mRawX, mRawY;

    private Callback mCallback = null;

    public interface Callback {
        void onStartRecord();

        void onEndRecord();

        boolean preventRecord();
    }

    public RecordLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecordLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxRadius = Utils.DpToPx(70);
        mOutsizeRadius = Utils.DpToPx(65);
        mInsideRadius = Utils.DpToPx(55);
        mOriginalRadius = Utils.DpToPx(42);

        mRadius = mOriginalRadius;
        mScale = 0;

        mDownX = -1;
        mDownY = -1;

        mFlag = 1;
        mColor = LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_fe2c55);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);

        setOnTouchListener(this);

        initAnimator();

        // A ViewGroup skips onDraw by default, so without this the ring would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The camera icon must be a child with this id; start and end animate it without a null
        // check.
        mCameraImageView = (ImageView) findViewById(R.id.imageViewCamera);
    }

    private void initAnimator() {
        //A 动画循环缩放
        mAnimatorA = ValueAnimator.ofFloat(0, 1).setDuration(700);
        mAnimatorA.setRepeatCount(ValueAnimator.INFINITE);
        mAnimatorA.setRepeatMode(ValueAnimator.REVERSE);
        mAnimatorA.setDuration(700);
        mAnimatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 0 this equals mOutsizeRadius, where C leaves mScale, and it reverses
                // every 700 ms between 65 and 55, so under a 70 outer edge the ring's thickness
                // pulses between 5 and 15.
                mScale = (int)((1 - animation.getAnimatedFraction()) * (mOutsizeRadius - mInsideRadius) + mInsideRadius);
                invalidate();
            }
        });

        //这是动画B
        mAnimatorB = ValueAnimator.ofFloat(0, 1).setDuration(100);
        mAnimatorB.setDuration(100);
        mAnimatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Grows the outer edge from 42 to 70 in 100 ms.
                mRadius = (int)(animation.getAnimatedFraction() * (mMaxRadius - mOriginalRadius)
                        + mOriginalRadius);
                invalidate();
            }
        });

        //动画C 变纤细
        mAnimatorC = ValueAnimator.ofFloat(0, 1);
        mAnimatorC.setDuration(300);
        mAnimatorC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = animation.getAnimatedFraction();
                // Raises the inner edge from 0 to 65 over 300 ms, thinning the ring from a disc to
                // a band 5 wide.
                mScale = (int) (mOutsizeRadius * factor);
                invalidate();
                //C 动画结束后启动 A
                if (Math.abs(factor-1)<=0.00001 && mFlag == 2) {
                    mFlag = 4;
                    mAnimatorA.start();
                }
            }
        });

        //动画D Radius Scale 都有
        mAnimatorD = ValueAnimator.ofFloat(0, 1);
        mAnimatorD.setDuration(300);
        mAnimatorD.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // On the first frame, startRadius and startScale record the radius and scale that recording left behind,
            // so D shrinks from there. startScale==0 marks "not recorded yet".
            int startRadius = 0;
            int startScale = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = 1 - animation.getAnimatedFraction();
                if (startScale==0) {
                    startRadius = mRadius;
                    startScale = mScale;
                }
                // Example: released mid-pulse with startRadius 70 and startScale 60, at factor 0.5
                // the ring spans 30 to 56, and at factor 0 it is back to a 42 disc.
                mRadius = (int)((startRadius-mOriginalRadius)*(factor) + mOriginalRadius);
                mScale = (int)(startScale*(factor));

                // The final frame returns to idle (mFlag 1), so a new touch can start recording,
                // and clears startScale so the next run records afresh.
                if (Math.abs(factor) <= 0.00001 && mFlag == 8) {
                    mFlag = 1;
                    startRadius = mOriginalRadius;
                    startScale = 0;
                }

                invalidate();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean flag = false;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                mRawX = (int) event.getRawX();
                mRawY = (int) event.getRawY();
                // The press must land within the base circle and the button must be idle, so a
                // press during the release animation is ignored.
                if (isInCircle() && mFlag == 1) {
                    // preventRecord lets the owner veto a start; with no callback set, recording
                    // always starts.
                    if (null == mCallback || !mCallback.preventRecord()) {
                        startRecord();
                        flag = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //手指跟随效果的实现 将横纵坐标差值用作此时应该右移的距离
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                // Translation is the raw offset from the down point, so the button follows the
                // finger; duration 0 applies it at once.
                animate().translationX(rawX - mRawX)
                        .translationY(rawY - mRawY)
                        .setDuration(0)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
                // UP and CANCEL both end recording unconditionally, so onEndRecord is reported
                // even when this touch never started one.
                endRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                endRecord();
                break;
        }

        // True only when recording began on this DOWN; every other action returns false.
        return flag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int c = this.getWidth();
        // Centring the stroke halfway between the edges with width mRadius - mScale makes it cover
        // exactly mScale to mRadius; at rest that is radius 21 stroked 42 wide, a solid disc of
        // 42.
        int r = (mRadius+mScale)/2;
        mPaint.setStrokeWidth(mRadius - mScale);
        canvas.drawCircle(c / 2, c / 2, r, mPaint);
    }

    //判断该点是否在半径内 是用getRawX和GetRawY 而不是getX getY
    //getLocationOnScreen
    private boolean isInCircle() {

        int[] point = new int[2];
        this.getLocationOnScreen(point);
        // Both centre coordinates use half the width, as onDraw does, so the view is treated as
        // square.
        int centerX = point[0] + this.getWidth() / 2;
        int centerY = point[1] + this.getWidth() / 2;
        int deltaX = Math.abs(mRawX - centerX);
        int deltaY = Math.abs(mRawY - centerY);
        // Example with a 126 px radius: a touch 100 px right and 80 px down gives 16400, above
        // 15876, so it is outside.
        return (deltaX * deltaX + deltaY * deltaY) <= mOriginalRadius * mOriginalRadius;
    }

    //开始
    public void startRecord() {
        if (null != mCallback) {
            mCallback.onStartRecord();
        }
        mFlag = 2;
        start();
    }

    //结束
    public void endRecord() {
        if (null != mCallback) {
            mCallback.onEndRecord();
        }
        mFlag = 8;
        // Cancelling first stops C from later starting A and leaves mRadius and mScale where they
        // are, which D then takes as its start values.
        mAnimatorB.cancel();
        mAnimatorA.cancel();
        mAnimatorC.cancel();
        end();
    }

    public void start() {
        mAnimatorB.start();

        mCameraImageView.animate().scaleX(0).scaleY(0).alpha(0).setDuration(100).start();

        mAnimatorC.start();
    }

    public void end() {
        // Also clears the drag translation set on ACTION_MOVE, so the button returns to its place.
        animate().scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .translationX(0)
                .translationY(0)
                .start();

        mCameraImageView.animate().scaleX(1).scaleY(1).alpha(1).setDuration(300).start();

        mAnimatorD.start();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

}
