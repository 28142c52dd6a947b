/*
 * Shows an animated image loaded from a uri and, in finite mode, tells a listener when it has
 * finished playing. setImageURI decodes the uri with ImageDecoder on API 28 and above and sets the
 * drawable. play then applies the loop setting, registers an end callback and starts the
 * animation, and finished passes the end to the listener only in finite mode. The loop count,
 * finite mode and listener must be set before setImageURI, because play reads them at that moment.
 */
package com.youku.laifeng.baselib.support.animationview;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays an animated image (animated WebP/GIF) set by uri, forever or a given number of times, and
 * says when a finite play is over.
 */
public class AnimationImageView extends ImageView {
    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * Number of plays in finite mode; the default of 1 plays the image once.
     */
    private int mLoopCount = 1;
    /**
     * Nothing resets this once it is set, so every later image on this view also plays a finite
     * number of times.
     */
    private boolean mLoopFinite;
    private OnFinishedListener mOnFinishedListener;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    /** Plays {@link #setLoopCount} times instead of forever. */
    public void setLoopFinite() {
        mLoopFinite = true;
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        mOnFinishedListener = listener;
    }

    @Override
    public void setImageURI(Uri uri) {
        // Below API 28, for a null uri, or when decoding throws, the plain ImageView path runs,
        // which starts no animation and never calls the listener.
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(
                        ImageDecoder.createSource(getContext().getContentResolver(), uri));
                setImageDrawable(drawable);
                if (drawable instanceof AnimatedImageDrawable) {
                    play((AnimatedImageDrawable) drawable);
                } else {
                    // A still image has no animation to wait for, so finite mode reports the end
                    // at once.
                    finished();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setImageURI(uri);
    }

    private void play(AnimatedImageDrawable drawable) {
        // The drawable counts repeats after the first play: mLoopCount 3 gives repeat count 2,
        // which is three plays in all, while 0 or 1 gives 0, which is one play.
        drawable.setRepeatCount(mLoopFinite ? Math.max(0, mLoopCount - 1) : AnimatedImageDrawable.REPEAT_INFINITE);
        drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable d) {
                finished();
            }
        });
        drawable.start();
    }

    private void finished() {
        if (mLoopFinite && mOnFinishedListener != null) {
            mOnFinishedListener.onFinished();
        }
    }

    /** Stops the animation and clears the image. */
    public void destoryAnimation() {
        Drawable drawable = getDrawable();
        // Removes the end callback that play registered on this drawable.
        if (drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).stop();
            ((AnimatedImageDrawable) drawable).clearAnimationCallbacks();
        }
        setImageDrawable(null);
    }
}
