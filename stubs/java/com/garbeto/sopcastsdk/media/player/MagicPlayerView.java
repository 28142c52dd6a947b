// Stand-in for the garbeto SopCast SDK: the preview player of a recording with its effect
// choice (none, slow, repeat, reverse). It plays through the platform MediaPlayer; the effects
// are kept for the export, not rendered.
package com.garbeto.sopcastsdk.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.garbeto.sopcastsdk.media.player.effect.RepeatEffect;
import com.garbeto.sopcastsdk.media.player.effect.SlowEffect;

public class MagicPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private SlowEffect mSlowEffect;
    private RepeatEffect mRepeatEffect;
    private boolean mReverse;

    public MagicPlayerView(Context context) {
        this(context, null);
    }

    public MagicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(String path) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.setLooping(true);
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void release() {
        stop();
    }

    private long durationUs() {
        try {
            return mPlayer != null ? mPlayer.getDuration() * 1000L : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setNoneEffect() {
        mSlowEffect = null;
        mRepeatEffect = null;
        mReverse = false;
    }

    public void setSlowEffect(SlowEffect effect) {
        setNoneEffect();
        effect.setDuration(durationUs());
        mSlowEffect = effect;
    }

    public void setRepeatEffect(RepeatEffect effect) {
        setNoneEffect();
        effect.setDuration(durationUs());
        mRepeatEffect = effect;
    }

    public void setReverseEffect() {
        setNoneEffect();
        mReverse = true;
    }

    public SlowEffect getSlowEffect() {
        return mSlowEffect;
    }

    public RepeatEffect getRepeatEffect() {
        return mRepeatEffect;
    }

    public boolean isReverse() {
        return mReverse;
    }

    public boolean hasEffect() {
        return mSlowEffect != null || mRepeatEffect != null || mReverse;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
