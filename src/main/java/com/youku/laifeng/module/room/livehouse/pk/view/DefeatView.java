/*
 * Plays a defeat animation built from three images inflated from a layout. The main image fades in
 * and slides up into place, then the left image rises and flashes, then the right image does the
 * same. The three steps are separate AnimatorSets chained by end listeners, so each step starts
 * only after the one before it finishes. start runs once in onFinishInflate and can be called
 * again to replay the sequence.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youku.laifeng.module.room.R;

/**
 * pk失败
 */
public class DefeatView extends RelativeLayout {
	private ImageView defeat;
	private ImageView defeatLeft;
	private ImageView defeatRight;


	public DefeatView(Context context) {
		super(context);
		init(context);
	}

	public DefeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DefeatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.lf_layout_defeat, this);
		defeat = (ImageView) findViewById(R.id.defeat);
		defeatLeft = (ImageView) findViewById(R.id.defeat_left);
		defeatRight = (ImageView) findViewById(R.id.defeat_right);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		start();
	}
	public void start() {
		// These starting alphas keep the side images hidden until their sets run; the main image's
		// fade begins from 0 once the first set starts.
		defeat.setAlpha(0.1f);
		defeatLeft.setAlpha(0f);
		defeatRight.setAlpha(0f);

		// Translations are in pixels. The main image starts 200 below its place and ends there,
		// while the side images move up by 120 and 90.
		ObjectAnimator translationYdefeat = ObjectAnimator.ofFloat(defeat,"translationY",200,0);
		ObjectAnimator translationYdefeatLeft= ObjectAnimator.ofFloat(defeatLeft,"translationY",0,-120);
		ObjectAnimator translationYdefeatRight= ObjectAnimator.ofFloat(defeatRight,"translationY",0,-90);

		translationYdefeat.setDuration(700);
		translationYdefeatLeft.setDuration(800);
		translationYdefeatRight.setDuration(700);

		ObjectAnimator alphadefeat = ObjectAnimator.ofFloat(defeat,"alpha",0,1);
		// The side images fade in and then back out, so they end invisible.
		ObjectAnimator alphadefeatRight = ObjectAnimator.ofFloat(defeatRight,"alpha",0,1,0);
		ObjectAnimator alphadefeatLeft = ObjectAnimator.ofFloat(defeatLeft,"alpha",0,1,0);

		alphadefeat.setDuration(300);
		alphadefeatRight.setDuration(500);
		alphadefeatLeft.setDuration(500);

		// Each set runs its two animators together and ends when the longer one ends: 700 ms for
		// the first set and 800 ms for the second.
		final AnimatorSet set = new AnimatorSet();
		final AnimatorSet set2 = new AnimatorSet();
		final AnimatorSet set3 = new AnimatorSet();

		set.setInterpolator(new DecelerateInterpolator());
		set2.setInterpolator(new DecelerateInterpolator());
		set3.setInterpolator(new DecelerateInterpolator());

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The left-image step starts only after the main step has finished.
				set2.start();
			}
		});

		set2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				set3.start();
			}
		});


		set.play(alphadefeat).with(translationYdefeat);
		set2.play(translationYdefeatLeft).with(alphadefeatLeft);
		set3.play(translationYdefeatRight).with(alphadefeatRight);

		set.start();
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}
}
