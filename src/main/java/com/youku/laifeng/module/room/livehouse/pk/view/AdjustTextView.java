/*
 * Shows a PK score as an integer that counts up by animation, and shrinks its own text size so the
 * number fits the view's width. setAnimNumberText accepts only values above the last one. While an
 * animation runs, the highest newer value is held in mWillNumber and played as a follow-up run
 * when the current run ends. Each animation frame sets the text, and each draw re-measures that
 * text and lowers the size until it fits. reset cancels any run and puts the view back to "0" with
 * no last value.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.show.NumberTypeEvaluator;

/**
 * 主播PK时用于展示数字的TextView;
 * 数字增长是通过动画来执行的;
 * 字体大小根据文本宽度自动调整;
 */
public class AdjustTextView extends AppCompatTextView{
	private static final String TAG = "AdjustTextView";

	private Paint mTextPaint;
	private float mTextSize;

	/**
	 * -1 means nothing has been shown yet, so any value from 0 up counts as an increase.
	 */
	private int mLastNumber = -1;
	/**
	 * The highest value requested while an animation was running; the end listener chains a run up
	 * to it.
	 */
	private int mWillNumber;
	private boolean mIsAniming = false;
	private ValueAnimator mAnimator;

	public AdjustTextView(Context context) {
		super(context);
	}

	public AdjustTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 根据字符串长度来调整字体大小
	 * @param text 文本
     */
	private void refitText(String text, int textViewWidth) {
		if (text != null && textViewWidth > 0) {
			mTextPaint = new Paint();
			mTextPaint.set(this.getPaint());
			// The fit is measured against the content width from getWidth, minus padding; the
			// textViewWidth argument only decides whether the work runs at all.
			int availableTextViewWidth = getWidth() - getPaddingLeft()
					- getPaddingRight();
			float[] charsWidthArr = new float[text.length()];
			Rect bounds = new Rect();
			mTextPaint.getTextBounds(text, 0, text.length(), bounds);
			int textWidth = bounds.width();
			mTextSize = this.getTextSize();
			// Steps the size down one pixel at a time and re-measures with measureText, so the
			// result is the first whole-pixel step below the current size at which the text fits.
			while (textWidth > availableTextViewWidth) {
				mTextSize--;
				mTextPaint.setTextSize(mTextSize);
				textWidth = (int) mTextPaint.measureText(text);
			}
			// The size is applied in pixels to match getTextSize. It stays for later text, and the
			// next refit starts from it, so the size only ever shrinks.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Refitting on every draw checks each animated text change against the current width.
		refitText(getText().toString(), getWidth());
	}

	/**
	 * 数字动画
	 * @param number 需要展示数字
     */
	public void setAnimNumberText(int number) {
		if (number == 0) {
			setText("0");
		}

		// Values at or below the last accepted one are dropped.
		if (number > mLastNumber) {
			if (mIsAniming) {
				if (number > mWillNumber) {
					mWillNumber = number;
					MyLog.d(TAG, "setAnimNumberText mWillNumber = " + mWillNumber);
				}
			} else {
				// mLastNumber moves to the target at once, so later calls compare against the
				// target and not against the value still on screen.
				showNumberAnim(mLastNumber, number);
				mLastNumber = number;
			}
		}
	}

	/**
	 * The duration depends on the size of the jump: 10–99 takes 550 ms, 100–999 takes 600 ms, and
	 * anything else, including jumps under 10, takes 800 ms. For example, -1 to 50 is a jump of
	 * 51, so 550 ms.
	 */
	private long getAnimTime(int changed){
		long showTime;
		if (changed >= 10 && changed < 100) {
			showTime = 550;
		} else if (changed >= 100 && changed < 1000) {
			showTime = 600;
		}  else {
			showTime = 800;
		}

		return showTime;
	}

	private void showNumberAnim(int startNumber, final int endNumber) {
		MyLog.d(TAG, "showNumberAnim startNumber = " + startNumber + ",endNumber = " + endNumber);
		mIsAniming = true;
		long showTime = getAnimTime(endNumber - startNumber);
		ValueAnimator animator = ValueAnimator.ofInt(startNumber, endNumber).setDuration(showTime);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setEvaluator(new NumberTypeEvaluator());
		animator.setTarget(this);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mIsAniming = false;
				mLastNumber = endNumber;
				// Chains one more run from the finished value to the highest value queued
				// meanwhile. When that run ends, mWillNumber equals its end, so the chain stops.
				if (mWillNumber > endNumber) {
					showNumberAnim(endNumber, mWillNumber);
				}
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				setText(StringUtils.valueOf(value));
			}
		});
		mAnimator = animator;
		animator.start();
	}

	public void reset() {
		if (mAnimator != null) {
			// Listeners are removed first so that cancel cannot reach the end listener and start a
			// queued follow-up run.
			mAnimator.removeAllListeners();
			mAnimator.cancel();
			mAnimator = null;
		}
		mIsAniming = false;
		mLastNumber = -1;
		mWillNumber = 0;
		setText("0");
	}
}
