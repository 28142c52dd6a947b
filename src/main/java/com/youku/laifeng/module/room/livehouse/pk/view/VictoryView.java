/*
 * Plays a victory entrance over the inflated layout. First the victory image zooms and fades in;
 * then victory1 and sankai pulse and fade while back scales in; after that shengguang spins
 * without end. A frame animation on the xingxing image runs alongside. start stores the running
 * set and rotation so cancelAnimators can stop them before a restart and on detach.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youku.laifeng.module.room.R;

public class VictoryView extends RelativeLayout {

    private ImageView shengguang;
    private ImageView sankai;
    private ImageView back;
    private ImageView victory;
    private ImageView victory1;
    private ImageView xingxing1;
    /**
     * Taken from the xingxing image in init; the layout must give that image an AnimationDrawable
     * or the cast fails.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Outer set of the current run, kept with rotationAnimator so both can be cancelled together.
     */
    private AnimatorSet victoryAnimator;
    private ObjectAnimator rotationAnimator;

    public VictoryView(Context context) {
        super(context);
        init(context);
    }

    public VictoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VictoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.lf_layout_victory, this);
        back = (ImageView) findViewById(R.id.back);
        sankai = (ImageView) findViewById(R.id.sankai);
        xingxing1 = (ImageView) findViewById(R.id.xingxing);
        shengguang = (ImageView) findViewById(R.id.shengguang);
        victory = (ImageView) findViewById(R.id.victory);
        victory1 = (ImageView) findViewById(R.id.victory1);

        animationDrawable = (AnimationDrawable) xingxing1.getDrawable();
    }

    /**
     * Runs start when this view is inflated from XML; an instance built in code must call start
     * itself.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        start();
    }

    public void start() {



        // 150ms pulse in which victory1 grows to 1.5x while fading from 0.4 to 0.
        ObjectAnimator scaleXvictory1 = ObjectAnimator.ofFloat(victory1, "scaleX", 1, 1.5f);
        ObjectAnimator scaleYvictory1 = ObjectAnimator.ofFloat(victory1, "scaleY", 1, 1.5f);
        ObjectAnimator scalealpha = ObjectAnimator.ofFloat(victory1, "alpha", 0.4f, 0f);
        scaleXvictory1.setInterpolator(new DecelerateInterpolator());
        scaleYvictory1.setInterpolator(new DecelerateInterpolator());
        scalealpha.setInterpolator(new DecelerateInterpolator());
        scaleXvictory1.setDuration(150);
        scaleYvictory1.setDuration(150);
        scalealpha.setDuration(150);


        // victory shrinks from 3.8x through 0.5x and settles at 1x over 400ms while fading in.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(victory, "scaleX", 3.8f, 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(victory, "scaleY", 3.8f, 0.5f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(victory, "alpha",  0, 1);
        scaleY.setDuration(400);
        scaleX.setDuration(400);
        alpha.setDuration(400);
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());


        ObjectAnimator scaleShangbackscaleX = ObjectAnimator.ofFloat(back, "scaleX",  0, 1f);
        ObjectAnimator scaleShangbackscaleY = ObjectAnimator.ofFloat(back, "scaleY",  0, 1f);
        scaleShangbackscaleX.setInterpolator(new AccelerateInterpolator());
        scaleShangbackscaleY.setInterpolator(new AccelerateInterpolator());
        scaleShangbackscaleX.setDuration(800);
        scaleShangbackscaleY.setDuration(800);

        // 光圈
        ObjectAnimator rotation = ObjectAnimator.ofFloat(shengguang, "rotation",  0, 360);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(3000);
        // Repeats indefinitely until cancelled on detach or by the next call to start.
        rotation.setRepeatCount(ObjectAnimator.INFINITE);


        // sankai expands from half size in 350ms and fades out over 400ms, grouped with the
        // victory1 pulse.
        ObjectAnimator scaleXsankai = ObjectAnimator.ofFloat(sankai, "scaleX", 0.5f, 1);
        ObjectAnimator scaleYsankai = ObjectAnimator.ofFloat(sankai, "scaleY", 0.5f, 1);
        ObjectAnimator alphasankai = ObjectAnimator.ofFloat(sankai, "alpha", 1, 0f);
        scaleXsankai.setInterpolator(new DecelerateInterpolator());
        scaleYsankai.setInterpolator(new DecelerateInterpolator());
        scaleXsankai.setDuration(350);
        scaleYsankai.setDuration(350);
        alphasankai.setDuration(400);

        AnimatorSet animatorBack = new AnimatorSet();
        AnimatorSet animatorVictory1 = new AnimatorSet();
        AnimatorSet animatorBackXAndY = new AnimatorSet();

        // Timing: the victory scale-in runs first. Both animatorVictory1 and animatorBackXAndY
        // start when it ends at 400ms. The rotation begins after back finishes scaling, about
        // 1200ms in, then loops every 3000ms.
        animatorVictory1.play(scaleXvictory1).with(scaleYvictory1).with(scalealpha).with(scaleXsankai).with(scaleYsankai).with(alphasankai);
        animatorBackXAndY.play(scaleShangbackscaleX).with(scaleShangbackscaleY).before(rotation);
        animatorBack.play(scaleX).with(scaleY).with(alpha).before(animatorVictory1).before(animatorBackXAndY);

        // Cancelling before storing means a second start stops the old set and the endless
        // rotation instead of leaving them running beside the new ones.
        cancelAnimators();
        victoryAnimator = animatorBack;
        rotationAnimator = rotation;
        animatorBack.start();
        // The frame animation starts at the same moment as the property animators, not chained
        // after them.
        animationDrawable.start();
    }

    private void cancelAnimators() {
        if (victoryAnimator != null) {
            victoryAnimator.cancel();
            victoryAnimator = null;
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The frame animation and the property animators are stopped here.
        cancelAnimators();
        // Reattaching restarts nothing; start must be called again.
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
    }
}
