/*
 * Drives one main-mic MicPlayerController for a multi-broadcast room and turns its events into
 * calls on this class's OnStateListener. Setters store the room id, fast stream and view in
 * fields, and init copies them into a new inner player. play either starts that player at once or
 * first fetches the room's mic list; results and retries of that fetch all run as posts on the
 * main-thread handler. stop and release raise a user-stop flag and clear the handler, so late
 * results and queued retries do nothing and the stop reason becomes CLOSE_BY_USER.
 */
package com.youku.laifeng.playerwidget.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.constant.PKMicType;
import com.youku.laifeng.playerwidget.helper.PlayerRequestHelper;
import com.youku.laifeng.playerwidget.helper.PlayerRetryHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

import java.util.List;

/**
 * The player of a multi-broadcast room: it plays the fast stream from the room entry when there
 * is one, otherwise it asks for the room's mics and plays the first.
 */
public class MultiPlayerController {

    /**
     * onGetStreamListFail and onReopenStreamFail always receive -1 here; only onGetMicInfoFail
     * carries the code the request reported.
     */
    public interface OnStateListener {
        void onConnecting();

        void onStop(int closeReason);

        void onReopenStreamFail(int cause);

        void onPlaying();

        void onReconnecting();

        void onWaiting();

        void onGetStreamListFail(int code);

        void onGetMicInfoFail(int code);
    }

    /**
     * Values passed to onStop: 0 once stop or release has set the user flag, 1 for any other stop
     * the inner player reports.
     */
    public static final int CLOSE_BY_USER = 0;
    public static final int CLOSE_BY_STREAM_END = 1;
    /**
     * Cap on mic-info retries within one play; with the pre-increment check, failures 1 to 5 each
     * queue a retry and the sixth does not, so one play sends at most six requests.
     */
    private static final int MAX_MIC_INFO_RETRY = 5;

    /**
     * Main-looper handler: request results and delayed retries run here, and play and stop clear
     * every pending post with removeCallbacksAndMessages(null).
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PlayerRetryHelper mRetryHelper = new PlayerRetryHelper();
    private MicPlayerController mPlayer;
    private LFPlayerView mPlayerView;
    private IjkPlayerCore mPlayerCore;
    private OnStateListener mStateListener;
    private String mRoomId = "";
    private long mScreenId;
    private int mOrientation = 1;
    private String mFastUrlList;
    private int mDefinition;
    private boolean mStoppedByUser;
    private int mMicInfoRetries;

    public void setPlayerView(LFPlayerView playerView) {
        mPlayerView = playerView;
    }

    public void setPlayerCore(IjkPlayerCore core) {
        mPlayerCore = core;
    }

    /**
     * 1 portrait, 2 landscape.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Stored for init and also forwarded when the inner player exists, so a call before or after
     * init both take effect.
     */
    public void setFastStream(String urlList, int definition) {
        mFastUrlList = urlList;
        mDefinition = definition;
        if (mPlayer != null) {
            mPlayer.setFastStream(urlList, definition);
        }
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
        if (mPlayer != null) {
            mPlayer.setRoomId(roomId);
        }
    }

    /**
     * A new screen of the room: its mics are asked for again at the next play.
     */
    public void setScreenId(long screenId) {
        // Only a changed id on an existing player clears its mic info; the next play then requests
        // the list again, unless a usable fast stream is set.
        if (mScreenId != screenId && mPlayer != null) {
            mPlayer.setMicInfo(null);
        }
        mScreenId = screenId;
    }

    public void setStateListener(OnStateListener listener) {
        mStateListener = listener;
    }

    public void setLandscapeScale(float scale) {
        if (mPlayerView != null) {
            mPlayerView.setLandscapeScale(scale);
        }
    }

    /**
     * The context is null when no player view was set; the inner listener is wired after the
     * stored fields are copied.
     */
    public void init() {
        Context context = mPlayerView != null ? mPlayerView.getContext() : null;
        mPlayer = new MicPlayerController(context, PKMicType.MAIN);
        if (mPlayerCore != null) {
            mPlayer.setPlayerCores(mPlayerCore);
        }
        mPlayer.setPlayerView(mPlayerView);
        mPlayer.setRoomId(mRoomId);
        mPlayer.setFastStream(mFastUrlList, mDefinition);
        mPlayer.setStateListener(mInnerListener);
    }

    public void play() {
        if (mPlayer == null) {
            init();
        }
        mStoppedByUser = false;
        // Drops queued retries and undelivered results of an earlier play so two request loops
        // never run at once.
        mHandler.removeCallbacksAndMessages(null);
        // && binds tighter than ||: play at once when the fast-stream list parses to a non-empty
        // result, or when mic info is already known; for example a null url list with stored mic
        // info still plays without a request.
        if (mFastUrlList != null && !PlayerRequestHelper.parseFastStream(mFastUrlList, mDefinition).isEmpty()
                || mPlayer.getMicInfo() != null) {
            mPlayer.play();
        } else {
            mMicInfoRetries = 0;
            mRetryHelper.clearMicInfoRetryCount();
            requestMicInfo();
        }
    }

    private void requestMicInfo() {
        Context context = mPlayerView != null ? mPlayerView.getContext() : null;
        // The request gets an Activity only when the view's context is one; otherwise null is
        // passed.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        PlayerRequestHelper.requestMicInfo(activity, mRoomId, new PlayerRequestHelper.MicInfoCallback() {
            @Override
            public void onMicInfo(final List<MicInfo> micInfos) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStoppedByUser || mPlayer == null) {
                            return;
                        }
                        mMicInfoRetries = 0;
                        mRetryHelper.clearMicInfoRetryCount();
                        // An empty list means there is no mic to play yet: the listener is told to
                        // wait and no retry is queued.
                        if (micInfos.isEmpty()) {
                            if (mStateListener != null) {
                                mStateListener.onWaiting();
                            }
                            return;
                        }
                        mPlayer.setMicInfo(micInfos.get(0));
                        mPlayer.play();
                    }
                });
            }

            @Override
            public void onFail(final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStoppedByUser) {
                            return;
                        }
                        if (mStateListener != null) {
                            mStateListener.onGetMicInfoFail(code);
                        }
                        // Every failure is reported; a retry is queued only while the count stays
                        // within the cap, e.g. the fifth failure makes it 5 and retries, the sixth
                        // makes it 6 and stops.
                        if (++mMicInfoRetries <= MAX_MIC_INFO_RETRY) {
                            mRetryHelper.setMicInfoRetryIncrease();
                            // The delay is read after the helper's count was raised, so it
                            // reflects the new count.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestMicInfo();
                                }
                            }, mRetryHelper.getMicInfoDelayTime());
                        }
                    }
                });
            }
        });
    }

    public void stop() {
        // Set before the inner player stops so any onStop it reports maps to CLOSE_BY_USER.
        mStoppedByUser = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.stop(true);
        }
    }

    public void release() {
        // stop runs first so the flag is set and pending posts are gone before the inner player is
        // released and dropped; a later play builds a new one through init.
        stop();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mStateListener = null;
    }

    /**
     * These accessors return null, 0 or false when there is no inner player, before init or after
     * release.
     */
    public MicInfo getMicInfo() {
        return mPlayer != null ? mPlayer.getMicInfo() : null;
    }

    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    public boolean screenShotPng(String path) {
        return mPlayer != null && mPlayer.screenShotPng(path);
    }

    /**
     * Passes inner player events to the outer listener; the RTP, stream-expiry and echo-data
     * events are not passed on.
     */
    private final MicPlayerController.OnStateListener mInnerListener = new MicPlayerController.OnStateListener() {
        @Override
        public void onConnecting() {
            if (mStateListener != null) {
                mStateListener.onConnecting();
            }
        }

        @Override
        public void onReconnecting() {
            if (mStateListener != null) {
                mStateListener.onReconnecting();
            }
        }

        @Override
        public void onStop() {
            if (mStateListener != null) {
                mStateListener.onStop(mStoppedByUser ? CLOSE_BY_USER : CLOSE_BY_STREAM_END);
            }
        }

        @Override
        public void onPlaying() {
            if (mStateListener != null) {
                mStateListener.onPlaying();
            }
        }

        @Override
        public void onRequestError() {
            if (mStateListener != null) {
                mStateListener.onGetStreamListFail(-1);
            }
        }

        @Override
        public void onPlayError() {
            if (mStateListener != null) {
                mStateListener.onReopenStreamFail(-1);
            }
        }

        @Override
        public void onWaiting() {
            if (mStateListener != null) {
                mStateListener.onWaiting();
            }
        }

        @Override
        public void onRtpPlayFail(String streamId, String serverAddress, String errorMessage) {
        }

        @Override
        public void onRtpPlaySuccess(String streamId, String serverAddress) {
        }

        @Override
        public void onPlayerStreamExpired(String streamId, String streamUrl) {
        }

        @Override
        public void onFarAecProcess(byte[] data, int length) {
        }
    };
}
