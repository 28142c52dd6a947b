/*
 * Wraps one IjkPlayerCore and LFPlayerView to play a single url, reporting play, start, pause,
 * completion and progress to an OnStateListener. play reinitialises the core and prepares it; the
 * core's start event, posted to the main-looper handler, sizes the view and begins a progress task
 * that reposts itself every PROGRESS_INTERVAL_MS while the core plays. Pause, completion and
 * errors cancel that task, and play and release clear every pending post. play returns without
 * effect unless a core and a url were set first.
 */
package com.youku.laifeng.playerwidget.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;
import com.youku.laifeng.playerwidget.helper.ShortVideoTransHelper;
import com.youku.laifeng.playerwidget.view.IPlayerView;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

/**
 * Plays a short (local or remote) video in a publishing screen: play from the start, pause,
 * resume, seek, loop, and progress in thousandths of the duration every 100 ms while playing.
 */
public class ShortVideoController {

    public interface OnStateListener {
        void onPlay();

        void onStart();

        void onPause();

        void onComplete();

        void onProgressUpdate(int progress);
    }

    /**
     * A no-op base, so callers override only the events they need.
     */
    public static class SimpleOnStateListener implements OnStateListener {
        @Override
        public void onPlay() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onProgressUpdate(int progress) {
        }
    }

    private static final long PROGRESS_INTERVAL_MS = 100;

    /**
     * Core events, progress ticks and posted onStart calls all run here, so they reach the view
     * and listener on the main thread in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private IjkPlayerCore mPlayerCore;
    private LFPlayerView mPlayerView;
    private OnStateListener mStateListener;
    private String mUrl;
    private boolean mLooping;
    /**
     * Bounds for fitView; while either is 0 or less, which is the default, the view is never
     * resized.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private ShortVideoTransHelper.Type mTransType = ShortVideoTransHelper.Type.WRAP;

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setPlayerCore(IjkPlayerCore core) {
        mPlayerCore = core;
    }

    /**
     * The listener keeps the core's surface in step with the view's; playerView is dereferenced,
     * so it must be non-null.
     */
    public void setPlayerView(LFPlayerView playerView) {
        mPlayerView = playerView;
        playerView.setSurfaceListener(new IPlayerView.SurfaceListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                if (mPlayerCore != null) {
                    mPlayerCore.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                if (mPlayerCore != null) {
                    mPlayerCore.setSurface(null);
                }
            }
        });
    }

    public void setTransMaxSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public void setTransType(ShortVideoTransHelper.Type type) {
        mTransType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        // Applied now if a core exists, and again by play, since play reinitialises the core.
        if (mPlayerCore != null) {
            mPlayerCore.setLooping(looping);
        }
    }

    public void setStateListener(OnStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Opens the video from the start.
     */
    public void play() {
        if (mPlayerCore == null || mUrl == null) {
            return;
        }
        // Clears the ticks and queued events of a previous run before the core is reinitialised.
        mHandler.removeCallbacksAndMessages(null);
        mPlayerCore.init(true, false);
        mPlayerCore.setListener(mCoreListener);
        mPlayerCore.setUrl(mUrl);
        mPlayerCore.setLooping(mLooping);
        // Hands over a surface that already exists, so playback does not depend on the surface
        // listener firing again.
        if (mPlayerView != null && mPlayerView.getSurface() != null) {
            mPlayerCore.setSurface(mPlayerView.getSurface());
        }
        mPlayerCore.prepare();
        // onPlay is sent right after prepare; onStart follows only when the core reports its
        // start.
        if (mStateListener != null) {
            mStateListener.onPlay();
        }
    }

    /**
     * Resumes after pause; onStart is told after the work already queued on the main thread
     * (a seek posted just before) has run.
     */
    public void start() {
        // Only a paused core resumes; in any other state start does nothing and no event is sent.
        if (mPlayerCore != null && mPlayerCore.isPause()) {
            mPlayerCore.start();
            startProgress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStateListener != null) {
                        mStateListener.onStart();
                    }
                }
            });
        }
    }

    public void pause() {
        // Ticks are cancelled so progress stops where the video paused.
        if (mPlayerCore != null && mPlayerCore.isPlaying()) {
            mPlayerCore.pause();
            mHandler.removeCallbacks(mProgressTask);
            if (mStateListener != null) {
                mStateListener.onPause();
            }
        }
    }

    public boolean isPlaying() {
        return mPlayerCore != null && mPlayerCore.isPlaying();
    }

    public void seekTo(long positionMs) {
        if (mPlayerCore != null) {
            mPlayerCore.seekTo(positionMs);
        }
    }

    public long getCurrentPosition() {
        return mPlayerCore != null ? mPlayerCore.getCurrentPosition() : 0;
    }

    public void mute(boolean mute) {
        if (mPlayerCore != null) {
            mPlayerCore.mute(mute);
        }
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayerCore != null) {
            // The core listener is detached before release so the released core reports nothing,
            // and the state listener is dropped as well.
            mPlayerCore.setListener(null);
            mPlayerCore.release();
        }
        mStateListener = null;
    }

    private void startProgress() {
        // Removing first keeps a single tick chain even when this is called twice.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
    }

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends itself once the core is not playing; start or a new start event
            // begins it again.
            if (mPlayerCore == null || !mPlayerCore.isPlaying()) {
                return;
            }
            long duration = mPlayerCore.getDuration();
            // A duration of 0 or less skips the update, but the chain goes on. The value is
            // position times 1000 divided by duration in long arithmetic, e.g. 2500 ms of 10000 ms
            // gives 250.
            if (duration > 0 && mStateListener != null) {
                mStateListener.onProgressUpdate((int) (mPlayerCore.getCurrentPosition() * 1000 / duration));
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private void fitView() {
        if (mPlayerView == null || mMaxWidth <= 0 || mMaxHeight <= 0) {
            return;
        }
        // size[0] and size[1] become the layout width and height; the params are rewritten only
        // when the view has them, but the video size is always passed to the view.
        int[] size = ShortVideoTransHelper.transSize(mTransType, mPlayerCore.getVideoWidth(),
                mPlayerCore.getVideoHeight(), mMaxWidth, mMaxHeight);
        ViewGroup.LayoutParams lp = mPlayerView.getLayoutParams();
        if (lp != null) {
            lp.width = size[0];
            lp.height = size[1];
            mPlayerView.setLayoutParams(lp);
        }
        mPlayerView.setVideoSize(mPlayerCore.getVideoWidth(), mPlayerCore.getVideoHeight());
    }

    /**
     * Each core event is posted to the handler before it touches the view or the listener.
     */
    private final IPlayerListener mCoreListener = new IPlayerListener() {
        @Override
        public void onPlayerStart() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped if the core has been set to null in the meantime.
                    if (mPlayerCore == null) {
                        return;
                    }
                    fitView();
                    startProgress();
                    if (mStateListener != null) {
                        mStateListener.onStart();
                    }
                }
            });
        }

        @Override
        public void onPlayerLoading() {
        }

        @Override
        public void onPlayerEndLoading() {
        }

        @Override
        public void onPlayerComplete() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Completion cancels the ticks before the listener hears of it.
                    mHandler.removeCallbacks(mProgressTask);
                    if (mStateListener != null) {
                        mStateListener.onComplete();
                    }
                }
            });
        }

        @Override
        public void onPlayerError(int code) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An error ends playback the same way as completion: ticks stop and onComplete
                    // is sent.
                    mHandler.removeCallbacks(mProgressTask);
                    if (mStateListener != null) {
                        mStateListener.onComplete();
                    }
                }
            });
        }

        @Override
        public void onRotationChange(int rotation) {
        }

        @Override
        public void onStuttering(int count) {
        }

        @Override
        public void onPlayListBack(String playList) {
        }

        @Override
        public void onPlayerStreamExpired(String url, String desc) {
        }

        @Override
        public void onFarAecProcess(byte[] data, int length) {
        }
    };
}
