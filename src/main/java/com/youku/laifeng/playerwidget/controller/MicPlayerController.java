/*
 * Plays one mic's stream and turns the player core's events into OnStateListener callbacks. open
 * picks a source: the first fast-stream address, else an address requested for the mic stream's
 * alias, else it waits. playUrl resets any previous core and starts the one matching the address.
 * Core events come back through mCoreListener, which posts them to the main-looper handler and
 * moves mState. Core errors and request failures go to retryOrFail, which schedules open again
 * until PlayerRetryHelper allows no more tries. stop and each new request bump mRequestSeq, so
 * late request answers are dropped.
 */
package com.youku.laifeng.playerwidget.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;
import com.youku.laifeng.playerwidget.constant.PKMicType;
import com.youku.laifeng.playerwidget.helper.PlayerRequestHelper;
import com.youku.laifeng.playerwidget.helper.PlayerRetryHelper;
import com.youku.laifeng.playerwidget.model.PlayData;
import com.youku.laifeng.playerwidget.report.PlayerReporter;
import com.youku.laifeng.playerwidget.view.IPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays one mic of a room. The address comes from the fast-stream list when one was given,
 * otherwise from the server for the mic's stream; an "RTP..." address plays on the RTP core, any
 * other on the FLV core. A failed stream is reopened up to three times with growing delays before
 * onPlayError. All state callbacks arrive on the main thread.
 */
public class MicPlayerController {

    /**
     * Callbacks raised inside play, stop or the change methods come on the caller's thread, posted
     * core events on the main looper, and onFarAecProcess on whatever thread the core uses.
     */
    public interface OnStateListener {
        void onConnecting();

        void onReconnecting();

        void onStop();

        void onPlaying();

        void onRequestError();

        void onPlayError();

        void onWaiting();

        void onRtpPlayFail(String streamId, String serverAddress, String errorMessage);

        void onRtpPlaySuccess(String streamId, String serverAddress);

        void onPlayerStreamExpired(String streamId, String streamUrl);

        void onFarAecProcess(byte[] data, int length);
    }

    /**
     * Values of mState: REQUESTING while the address request is out, CONNECTING after a core was
     * started, PLAYING after the first frame or the end of buffering, WAITING while buffering,
     * without a source, before a retry or while offline, and STOPPED after stop or a final
     * failure.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_REQUESTING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_WAITING = 4;
    public static final int STATE_STOPPED = 5;

    private Context mContext;
    private final PKMicType mMicType;
    /**
     * Posted core events and delayed retries all run through this handler, so
     * removeCallbacksAndMessages(null) in play, stop and changeNetwork cancels every pending one
     * at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PlayerRetryHelper mRetryHelper = new PlayerRetryHelper();
    private IPlayerCore mFlvCore;
    private IPlayerCore mRtpCore;
    /**
     * Either mFlvCore or mRtpCore, or null when nothing is open; stopCore detaches its listener
     * and resets it before clearing the field.
     */
    private IPlayerCore mCurrentCore;
    private IPlayerView mPlayerView;
    private OnStateListener mStateListener;
    private String mRoomId = "";
    private boolean mOpenLog;
    /**
     * Only the first entry is ever played; changeStream empties the list so that later opens go
     * through the server request.
     */
    private List<String> mFastUrls = new ArrayList<String>();
    private MicInfo mMicInfo;
    private String mCurrentUrl;
    private int mState = STATE_IDLE;
    /**
     * mCalling and mBackground are combined with OR, so the core stays muted while either one is
     * set.
     */
    private boolean mCalling;
    private boolean mBackground;
    /**
     * While set, retryOrFail ends in onPlayError instead of retrying, and changeNetwork(true)
     * reopens only when it is set; stop clears it.
     */
    private boolean mNetworkLost;
    /**
     * Each request captures the new value; an answer whose captured value no longer matches,
     * because stop or a newer request came in between, is ignored.
     */
    private int mRequestSeq;

    public MicPlayerController(Context context, PKMicType micType) {
        mContext = context;
        mMicType = micType;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setStateListener(OnStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Cores of type RTP play RTP addresses; the others play FLV.
     */
    public void setPlayerCores(IPlayerCore... cores) {
        // Null entries are skipped and a later core of the same type replaces an earlier one, so
        // passing one RTP core and one FLV core fills both fields.
        for (IPlayerCore core : cores) {
            if (core == null) {
                continue;
            }
            if (core.getType() == IPlayerCore.PlayerType.RTP) {
                mRtpCore = core;
            } else {
                mFlvCore = core;
            }
        }
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setOpenPlayerLog(boolean open) {
        mOpenLog = open;
    }

    public void setPlayerView(IPlayerView playerView) {
        mPlayerView = playerView;
        if (playerView != null) {
            // Surface changes go to whichever core is current when they arrive; a core started
            // later takes the view's surface in playUrl instead.
            playerView.setSurfaceListener(new IPlayerView.SurfaceListener() {
                @Override
                public void onSurfaceAvailable(Surface surface) {
                    if (mCurrentCore != null) {
                        mCurrentCore.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceDestroyed() {
                    if (mCurrentCore != null) {
                        mCurrentCore.setSurface(null);
                    }
                }
            });
        }
    }

    public void setPlayerViewFrameSize(int width, int height, int mode) {
        if (mPlayerView != null) {
            mPlayerView.setFrameSize(width, height, mode);
        }
    }

    public void setFastStream(String urlList, long definition) {
        // The parsed list replaces the old one and is used at the next play.
        mFastUrls = PlayerRequestHelper.parseFastStream(urlList, definition);
    }

    public void setMicInfo(MicInfo micInfo) {
        mMicInfo = micInfo;
    }

    public MicInfo getMicInfo() {
        return mMicInfo;
    }

    public int getState() {
        return mState;
    }

    public void play() {
        // Cancels pending posted events and any scheduled retry, then resets the retry count, so
        // each play starts with the full three retries.
        mHandler.removeCallbacksAndMessages(null);
        mRetryHelper.clearStreamRetryCount();
        open();
    }

    private void open() {
        // Sources in order of preference: fast stream, then a request for the stream alias, then
        // onWaiting until changeStream or another play supplies one.
        if (!mFastUrls.isEmpty()) {
            playUrl(mFastUrls.get(0));
        } else if (mMicInfo != null && mMicInfo.ms != null && !TextUtils.isEmpty(mMicInfo.ms.ln)) {
            requestStream(mMicInfo.ms.ln);
        } else {
            mState = STATE_WAITING;
            if (mStateListener != null) {
                mStateListener.onWaiting();
            }
        }
    }

    private void requestStream(final String alias) {
        mState = STATE_REQUESTING;
        final int seq = ++mRequestSeq;
        // The request receives the context only when it is an Activity; otherwise it gets null.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        PlayerRequestHelper.requestStreamUrls(activity, alias, new PlayerRequestHelper.StreamCallback() {
            @Override
            public void onStreams(final Map<String, String> urls) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops answers that arrive after stop, after a newer request, or after
                        // the state left REQUESTING, such as when the network was lost.
                        if (seq != mRequestSeq || mState != STATE_REQUESTING) {
                            return;
                        }
                        // Example: with both "flv" and "rtp" keys and both cores, the FLV address
                        // wins; with no FLV core, the RTP one is taken; with neither key, the
                        // map's first value is used. If "flv" exists but only "rtp" is missing,
                        // url keeps the FLV address and playUrl falls back to the RTP core.
                        String url = urls.get("flv");
                        if (url == null || mFlvCore == null) {
                            url = urls.containsKey("rtp") && mRtpCore != null ? urls.get("rtp") : url;
                        }
                        if (url == null) {
                            url = urls.values().iterator().next();
                        }
                        playUrl(url);
                    }
                });
            }

            @Override
            public void onFail(int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != mRequestSeq || mState != STATE_REQUESTING) {
                            return;
                        }
                        if (mStateListener != null) {
                            mStateListener.onRequestError();
                        }
                        // A failed request uses the same retry budget as a failed stream.
                        retryOrFail();
                    }
                });
            }
        });
    }

    private boolean isRtpUrl(String url) {
        // Only addresses starting with upper-case "RTP" count; this choice picks the core and
        // decides the RTP success and failure callbacks.
        return url != null && url.startsWith("RTP");
    }

    private void playUrl(String url) {
        // Resetting the old core first, with its listener removed, keeps a replaced stream from
        // sending events into the new one.
        stopCore();
        IPlayerCore core = isRtpUrl(url) ? mRtpCore : mFlvCore;
        // With no core of the matching type, the other core is tried; with none at all, playing
        // ends at once with onPlayError.
        if (core == null) {
            core = mFlvCore != null ? mFlvCore : mRtpCore;
        }
        if (core == null) {
            mState = STATE_STOPPED;
            if (mStateListener != null) {
                mStateListener.onPlayError();
            }
            return;
        }
        mCurrentCore = core;
        mCurrentUrl = url;
        // The state is set before onConnecting so the listener sees CONNECTING through getState.
        mState = STATE_CONNECTING;
        if (mStateListener != null) {
            mStateListener.onConnecting();
        }
        PlayerReporter.getInstance().report("play_start", mRoomId, url, mMicType.name());
        core.init(false, true);
        core.setListener(mCoreListener);
        core.openLog(mOpenLog);
        core.setUrl(url);
        if (mPlayerView != null && mPlayerView.getSurface() != null) {
            core.setSurface(mPlayerView.getSurface());
        }
        // The current call and background flags are applied before prepare and start.
        core.mute(mCalling || mBackground);
        core.prepare();
        core.start();
    }

    private void stopCore() {
        if (mCurrentCore != null) {
            mCurrentCore.setListener(null);
            mCurrentCore.reset();
            mCurrentCore = null;
        }
    }

    private void retryOrFail() {
        // Example: the first failure raises the count to 1 and waits 1000 ms, the second 2000 ms,
        // the third 4000 ms; at the fourth the count is 3, canRetryStream is false and playing
        // stops.
        if (mRetryHelper.canRetryStream() && !mNetworkLost) {
            mRetryHelper.setStreamRetryIncrease();
            mState = STATE_WAITING;
            if (mStateListener != null) {
                mStateListener.onReconnecting();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    open();
                }
            }, mRetryHelper.getStreamDelayTime());
        } else {
            // Final failure: the core is reset and the error is logged with the last address that
            // was tried.
            stopCore();
            mState = STATE_STOPPED;
            PlayerReporter.getInstance().report("play_error", mRoomId, mCurrentUrl, mMicType.name());
            if (mStateListener != null) {
                mStateListener.onPlayError();
            }
        }
    }

    private String streamId() {
        // Empty string when the mic has no stream alias, so RTP callbacks and getPlayData never
        // carry null.
        return mMicInfo != null && mMicInfo.ms != null && mMicInfo.ms.ln != null ? mMicInfo.ms.ln : "";
    }

    private final IPlayerListener mCoreListener = new IPlayerListener() {
        @Override
        public void onPlayerStart() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A start posted before stop or before the core was dropped, such as when the
                    // network was lost, is ignored.
                    if (mState == STATE_STOPPED || mCurrentCore == null) {
                        return;
                    }
                    mState = STATE_PLAYING;
                    // Reaching the first frame resets the retry count, so a later failure again
                    // gets three retries.
                    mRetryHelper.clearStreamRetryCount();
                    if (mPlayerView != null) {
                        mPlayerView.setVideoSize(mCurrentCore.getVideoWidth(), mCurrentCore.getVideoHeight());
                    }
                    PlayerReporter.getInstance().report("first_frame", mRoomId, mCurrentUrl, mMicType.name());
                    if (mStateListener != null) {
                        mStateListener.onPlaying();
                        if (isRtpUrl(mCurrentUrl)) {
                            mStateListener.onRtpPlaySuccess(streamId(), mCurrentUrl);
                        }
                    }
                }
            });
        }

        @Override
        public void onPlayerLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Buffering moves only PLAYING to WAITING; the end of buffering moves only
                    // WAITING back, and only while a core is open.
                    if (mState == STATE_PLAYING) {
                        mState = STATE_WAITING;
                        if (mStateListener != null) {
                            mStateListener.onWaiting();
                        }
                    }
                }
            });
        }

        @Override
        public void onPlayerEndLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == STATE_WAITING && mCurrentCore != null) {
                        mState = STATE_PLAYING;
                        if (mStateListener != null) {
                            mStateListener.onPlaying();
                        }
                    }
                }
            });
        }

        @Override
        public void onPlayerComplete() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // End of stream stops without clearing the screen, so the last picture stays.
                    stop(false);
                }
            });
        }

        @Override
        public void onPlayerError(final int code) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Errors after a stop are ignored; otherwise an RTP failure is reported first,
                    // then the core is reset before the retry decision.
                    if (mState == STATE_STOPPED) {
                        return;
                    }
                    if (isRtpUrl(mCurrentUrl) && mStateListener != null) {
                        mStateListener.onRtpPlayFail(streamId(), mCurrentUrl, "play error " + code);
                    }
                    stopCore();
                    retryOrFail();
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
        public void onPlayerStreamExpired(final String url, final String desc) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStateListener != null) {
                        mStateListener.onPlayerStreamExpired(streamId(), url);
                    }
                }
            });
        }

        @Override
        public void onFarAecProcess(byte[] data, int length) {
            // Not posted: audio data goes to the listener on the core's thread, read once into a
            // local so a concurrent release cannot null it between check and call.
            OnStateListener listener = mStateListener;
            if (listener != null) {
                listener.onFarAecProcess(data, length);
            }
        }
    };

    public void stop(boolean needCleanScreen) {
        // Cancels pending retries and bumps mRequestSeq, so nothing started before this stop can
        // restart playing.
        mHandler.removeCallbacksAndMessages(null);
        mRequestSeq++;
        mNetworkLost = false;
        // Taken before the state changes, so play_stop and onStop happen only when leaving an
        // active state; repeated stops only clear the screen.
        boolean wasActive = mState != STATE_STOPPED && mState != STATE_IDLE;
        stopCore();
        mState = STATE_STOPPED;
        if (needCleanScreen && mPlayerView != null) {
            mPlayerView.clearScreen();
        }
        if (wasActive) {
            PlayerReporter.getInstance().report("play_stop", mRoomId, mCurrentUrl, mMicType.name());
            if (mStateListener != null) {
                mStateListener.onStop();
            }
        }
    }

    public void release() {
        // The screen is cleared and the listener dropped before both cores are released.
        stop(true);
        mStateListener = null;
        if (mFlvCore != null) {
            mFlvCore.release();
        }
        if (mRtpCore != null) {
            mRtpCore.release();
        }
    }

    /**
     * A new stream of this mic (the anchor re-pushed): playing switches to it at once.
     */
    public void changeStream(MicStream stream) {
        // A MicInfo is created when none was set, so a stream can arrive before the mic info.
        if (mMicInfo == null) {
            mMicInfo = new MicInfo();
        }
        mMicInfo.ms = stream;
        mFastUrls.clear();
        // Restarts only when active; an idle or stopped player keeps the new stream for the next
        // play.
        if (mState != STATE_IDLE && mState != STATE_STOPPED) {
            play();
        }
    }

    /**
     * During a phone call the stream keeps playing silently.
     */
    public void changeCalling(boolean calling) {
        mCalling = calling;
        if (mCurrentCore != null) {
            // The mute is recomputed from both flags, so ending a call while in the background
            // keeps the sound off.
            mCurrentCore.mute(mCalling || mBackground);
        }
    }

    /**
     * In the background the stream keeps going silently.
     */
    public void changeForeBack(boolean background) {
        mBackground = background;
        if (mCurrentCore != null) {
            mCurrentCore.mute(mCalling || mBackground);
        }
    }

    /**
     * Losing the network stops the stream and waits; getting it back reopens it.
     */
    public void changeNetwork(boolean connected) {
        if (!connected) {
            // Going offline while active cancels retries and resets the core but keeps WAITING
            // rather than STOPPED, so the reconnect can restart it.
            if (mState != STATE_IDLE && mState != STATE_STOPPED) {
                mNetworkLost = true;
                mHandler.removeCallbacksAndMessages(null);
                stopCore();
                mState = STATE_WAITING;
                if (mStateListener != null) {
                    mStateListener.onWaiting();
                }
            }
        } else if (mNetworkLost) {
            mNetworkLost = false;
            play();
        }
    }

    /**
     * The anchor started or ended the broadcast.
     */
    public void changeBroadcast(boolean broadcasting) {
        // Starting the broadcast calls play, resetting retries; ending it stops and clears the
        // screen.
        if (broadcasting) {
            play();
        } else {
            stop(true);
        }
    }

    public boolean screenShotPng(String path) {
        // Returns false when no core is open.
        return mCurrentCore != null && mCurrentCore.snapShot(path);
    }

    public PlayData getPlayData() {
        // mCurrentUrl is never cleared, so after a stop this still reports the last address
        // played.
        return new PlayData(mCurrentUrl, streamId(), isRtpUrl(mCurrentUrl));
    }

    public int getVideoWidth() {
        // Both sizes are 0 while no core is open.
        return mCurrentCore != null ? mCurrentCore.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mCurrentCore != null ? mCurrentCore.getVideoHeight() : 0;
    }
}
