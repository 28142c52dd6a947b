// Stand-in for SVGA player (com.opensource.svgaplayer): plays a movie's frame timeline for the set number of loops
// (0 = forever), reporting steps, repeats and the end to its SVGACallback. Frames are not drawn (plain renderer).
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity mVideoItem;
    private SVGACallback mCallback;
    private int mLoops;
    private int mFrame;
    private int mLoop;
    private boolean mAnimating;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mAnimating || mVideoItem == null) {
                return;
            }
            int frames = mVideoItem.getFrames();
            if (mCallback != null) {
                mCallback.onStep(mFrame, (mFrame + 1) / (double) frames);
            }
            mFrame++;
            if (mFrame >= frames) {
                mFrame = 0;
                mLoop++;
                if (mLoops > 0 && mLoop >= mLoops) {
                    mAnimating = false;
                    if (mCallback != null) {
                        mCallback.onFinished();
                    }
                    return;
                }
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }
            postDelayed(this, 1000 / mVideoItem.getFPS());
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * XML attributes such as the loop count, the source or autoPlay are ignored here, while the
     * library's view reads them.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        stopAnimation();
        mVideoItem = videoItem;
    }

    public void startAnimation() {
        if (mVideoItem == null || mAnimating) {
            return;
        }
        mAnimating = true;
        mFrame = 0;
        mLoop = 0;
        post(mTick);
    }

    public void stopAnimation() {
        mAnimating = false;
        removeCallbacks(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
