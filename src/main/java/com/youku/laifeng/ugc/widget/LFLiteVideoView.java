/*
 * Plays one short video in a frame that stacks the player view, a cover image over it and a
 * centered failure text. Playback goes through a single looping ShortVideoController. mReleased
 * tracks whether, before the next play, the controller must be set up again with a new
 * IjkPlayerCore and the player view; release() sets it again. The controller's play event hides
 * the cover, and release can show it again. The play and complete events are forwarded to the
 * listener.
 */
package com.youku.laifeng.ugc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.ShortVideoController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

/** A short video: cover image over the player view, played through ShortVideoController. */
public class LFLiteVideoView extends FrameLayout {
    public interface LFLiteVideoListener {
        void onStart();

        void onPlay();

        void onComplete();

        void onShare();
    }

    public interface LFLiteGetVideoUrlListener {
        void start();

        void end(String url);
    }

    /**
     * One controller per view, reused across releases.
     */
    private final ShortVideoController mController = new ShortVideoController();
    private final LFPlayerView mPlayerView;
    private final ImageView mCover;
    private LFLiteVideoListener mListener;
    private LFLiteGetVideoUrlListener mGetVideoUrlListener;
    private String mPlayUrl;
    private String mVideoId;
    private String mBid;
    private String mScm;
    private final TextView mFailedText;
    /**
     * Starts true so that the first play sets the controller up.
     */
    private boolean mReleased = true;

    public LFLiteVideoView(Context context) {
        this(context, null);
    }

    public LFLiteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerView = new LFPlayerView(context);
        addView(mPlayerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCover = new ImageView(context);
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the player view, so the cover draws over it until playback starts.
        addView(mCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFailedText = new TextView(context);
        mFailedText.setTextColor(Color.WHITE);
        mFailedText.setVisibility(GONE);
        addView(mFailedText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Looping makes the video restart on its own when it ends.
        mController.setLooping(true);
        mController.setStateListener(new ShortVideoController.SimpleOnStateListener() {
            @Override
            public void onPlay() {
                // The cover stays visible until the player reports playing, so the empty player
                // view is never seen.
                mCover.setVisibility(GONE);
                if (mListener != null) {
                    mListener.onPlay();
                }
            }

            @Override
            public void onComplete() {
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
    }

    public void setListener(LFLiteVideoListener listener) {
        mListener = listener;
    }

    public void setLFLiteGetVideoUrlListener(LFLiteGetVideoUrlListener listener) {
        mGetVideoUrlListener = listener;
    }

    public void setPlayUrl(String url) {
        mPlayUrl = url;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setVideoID(String videoId) {
        mVideoId = videoId;
    }

    public void setBid(String bid) {
        mBid = bid;
    }

    public void setScm(String scm) {
        mScm = scm;
    }

    /** Shows why the video can't be had (an empty info hides it). */
    public void setFailedInfo(String info) {
        mFailedText.setText(info);
        mFailedText.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
    }

    public void loadCover(String url) {
        // The cover is shown even with an empty url, keeping whatever image it already had.
        mCover.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, mCover);
        }
    }

    /** Plays the set url; when none is set, asks the url listener first. */
    public void play(long position) {
        if (TextUtils.isEmpty(mPlayUrl)) {
            if (mGetVideoUrlListener != null) {
                mGetVideoUrlListener.start();
                mGetVideoUrlListener.end(mPlayUrl);
            }
            // Returns without playing when the url is still empty after the listener calls.
            if (TextUtils.isEmpty(mPlayUrl)) {
                return;
            }
        }
        playWithUrl(position);
    }

    public void playWithUrl(long position) {
        if (TextUtils.isEmpty(mPlayUrl)) {
            return;
        }
        // onStart fires before any setup, on every play that has a url.
        if (mListener != null) {
            mListener.onStart();
        }
        if (mReleased) {
            // init runs only when the context is an Activity. Otherwise only the core and the view
            // are set.
            if (getContext() instanceof Activity) {
                mController.init((Activity) getContext());
            }
            mController.setPlayerCore(new IjkPlayerCore());
            mController.setPlayerView(mPlayerView);
            mReleased = false;
        }
        mController.setUrl(mPlayUrl);
        mController.play();
        // Seeks only after play has been requested. A position of 0 or less makes no seek.
        if (position > 0) {
            mController.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return mController.isPlaying();
    }

    public void pause() {
        mController.pause();
    }

    public void resume() {
        // Continues through the controller's start rather than play, without setting the url
        // again.
        mController.start();
    }

    public void doUTStop() {
        // Only pauses, and the controller is kept.
        mController.pause();
    }

    public void release() {
        release(true);
    }

    public void release(boolean showCover) {
        mController.release();
        // Marks the controller for setup at the next play. With showCover false, the cover keeps
        // its current visibility.
        mReleased = true;
        if (showCover) {
            mCover.setVisibility(VISIBLE);
        }
    }
}
