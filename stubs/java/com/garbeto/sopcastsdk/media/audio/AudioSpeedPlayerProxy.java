// Stand-in for the garbeto SopCast SDK: plays the background music of a recording at the
// recording speed, through the platform MediaPlayer.
package com.garbeto.sopcastsdk.media.audio;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

public class AudioSpeedPlayerProxy implements IAudioPlayer {
    private final boolean mChangePitch;
    private MediaPlayer mPlayer = new MediaPlayer();
    private boolean mPrepared;
    private float mSpeed = 1f;
    private OnPlayerCompleteListener mCompleteListener;

    public AudioSpeedPlayerProxy(boolean changePitch) {
        mChangePitch = changePitch;
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCompleteListener != null) {
                    mCompleteListener.onComplete();
                }
            }
        });
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void setDataSource(String path) {
        try {
            mPlayer.setDataSource(path);
        } catch (Exception e) {
            mPrepared = false;
        }
    }

    public void prepare() {
        try {
            mPlayer.prepare();
            mPrepared = true;
        } catch (Exception e) {
            mPrepared = false;
        }
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void seekTo(long ms) {
        if (mPrepared) {
            mPlayer.seekTo((int) ms);
        }
    }

    /**
     * Music runs at the recording speed (slow or fast takes).
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPrepared && Build.VERSION.SDK_INT >= 23) {
            try {
                PlaybackParams params = new PlaybackParams().setSpeed(speed);
                if (mChangePitch) {
                    params.setPitch(speed);
                }
                boolean playing = mPlayer.isPlaying();
                mPlayer.setPlaybackParams(params);
                if (!playing) {
                    mPlayer.pause();
                }
            } catch (Exception e) {
                // speed not supported for this source
            }
        }
    }

    public void setOnCompleteListener(OnPlayerCompleteListener listener) {
        mCompleteListener = listener;
    }

    public void release() {
        mPrepared = false;
        mPlayer.release();
    }
}
