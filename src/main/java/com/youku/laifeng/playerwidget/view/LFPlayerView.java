/*
 * Renders a player's video into a TextureView that this frame sizes to the video's aspect ratio
 * and centres, and hands that TextureView's Surface to the registered SurfaceListener. The Surface
 * is created when the SurfaceTexture becomes available and released when it is destroyed; outside
 * that window getSurface returns null. setVideoSize and setLandscapeScale store values that
 * onMeasure uses to fit the TextureView inside the frame. clearScreen hides the picture through
 * alpha, and the next rendered frame shows it again.
 */
package com.youku.laifeng.playerwidget.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;

import de.greenrobot.event.EventBus;

/**
 * Video view of the players: a TextureView centred in this frame. A tap posts VideoViewClickEvent.
 */
public class LFPlayerView extends FrameLayout implements IPlayerView, TextureView.SurfaceTextureListener {
    private TextureView mTextureView;
    /**
     * Wraps the TextureView's current SurfaceTexture; it is non-null only between
     * onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     */
    private Surface mSurface;
    private SurfaceListener mSurfaceListener;
    private int mVideoWidth;
    private int mVideoHeight;
    private float mLandscapeScale = 1f;

    public LFPlayerView(Context context) {
        this(context, null);
    }

    public LFPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ViewerLiveEvents.VideoViewClickEvent());
            }
        });
    }

    @Override
    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
        // A listener set after the surface already exists is told at once, so attaching late does
        // not have to wait for a new surface.
        if (listener != null && mSurface != null) {
            listener.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void setFrameSize(int width, int height, int mode) {
        // Mode 2 ignores the height: a width of 1080 gives 1080*9/16 = 607, since integer division
        // drops the .5.
        setViewSize(this, width, mode == 2 ? width * 9 / 16 : height);
    }

    private static void setViewSize(View view, int width, int height) {
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // With no layout params yet, new ones are made; LayoutParams here resolves to
            // FrameLayout's.
            lp = new LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    @Override
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    @Override
    public void setLandscapeScale(float scale) {
        // A zero or negative scale falls back to 1, so the measured video size stays positive.
        mLandscapeScale = scale > 0 ? scale : 1f;
        requestLayout();
    }

    @Override
    public void clearScreen() {
        mTextureView.setAlpha(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (mVideoWidth > 0 && mVideoHeight > 0 && w > 0 && h > 0) {
            // Fits the video inside the frame, and only videos wider than they are tall get the
            // landscape factor. A 1080x1920 frame and a 1280x720 video give scale 0.84375, so
            // 1080x608. A factor of 1.2 makes it 1296x729, wider than the frame, and the centred
            // TextureView extends past both sides.
            float scale = Math.min((float) w / mVideoWidth, (float) h / mVideoHeight);
            if (mVideoWidth > mVideoHeight) {
                scale *= mLandscapeScale;
            }
            int tw = Math.round(mVideoWidth * scale);
            int th = Math.round(mVideoHeight * scale);
            // Re-measures the child after super.onMeasure gave it the full frame. Until a video
            // size is known, the TextureView keeps filling the frame.
            mTextureView.measure(MeasureSpec.makeMeasureSpec(tw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(th, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mTextureView.setVisibility(VISIBLE);
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurfaceListener != null) {
            // The listener hears of the loss before the Surface is released, so it can stop
            // drawing into it first.
            mSurfaceListener.onSurfaceDestroyed();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Undoes clearScreen's hiding once a new frame arrives.
        if (mTextureView.getAlpha() != 1f) {
            mTextureView.setAlpha(1f);
        }
    }
}
