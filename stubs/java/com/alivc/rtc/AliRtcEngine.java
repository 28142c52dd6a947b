// Stand-in for the AliRTC SDK engine: one engine per process. It keeps the channel, publish and
// device state and answers joins, publishes and leaves through its listeners on its own event
// thread; a join without a token or channel id fails. No media leaves the device and no remote
// user ever joins.
package com.alivc.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliRtcEngine {
    public static final int ERR_JOIN_BAD_TOKEN = 0x01020201;
    public static final int ERR_NOT_IN_CHANNEL = 0x01030101;

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo(0), AliRtcVideoTrackCamera(1), AliRtcVideoTrackScreen(2), AliRtcVideoTrackBoth(3);

        private final int mValue;

        AliRtcVideoTrack(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo(0), AliRtcAudioTrackMic(1);

        private final int mValue;

        AliRtcAudioTrack(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum AliRtcNetworkQuality {
        Network_Excellent(0), Network_Good(1), Network_Poor(2), Network_Bad(3), Network_VeryBad(4),
        Network_Disconnected(5), Network_Unknow(6);

        private final int mValue;

        AliRtcNetworkQuality(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto, AliRtcRenderModeStretch, AliRtcRenderModeFill, AliRtcRenderModeCrop
    }

    public enum AliRtcVideoProfile {
        AliRTCSDK_Video_Profile_Default,
        AliRTCSDK_Video_Profile_180_240P_15,
        AliRTCSDK_Video_Profile_180_320P_15,
        AliRTCSDK_Video_Profile_180_320P_30,
        AliRTCSDK_Video_Profile_240_320P_15,
        AliRTCSDK_Video_Profile_360_480P_15,
        AliRTCSDK_Video_Profile_360_480P_30,
        AliRTCSDK_Video_Profile_360_640P_15,
        AliRTCSDK_Video_Profile_360_640P_30,
        AliRTCSDK_Video_Profile_480_640P_15,
        AliRTCSDK_Video_Profile_480_640P_30,
        AliRTCSDK_Video_Profile_720_960P_15,
        AliRTCSDK_Video_Profile_720_960P_30,
        AliRTCSDK_Video_Profile_720_1280P_15,
        AliRTCSDK_Video_Profile_720_1280P_30
    }

    public enum AliRtcAudioPlayingType {
        AliRtcAudioPlayingStarted(100), AliRtcAudioPlayingStopped(101), AliRtcAudioPlayingEnded(102),
        AliRtcAudioPlayingBufferring(103), AliRtcAudioPlayingFailed(104);

        private final int mValue;

        AliRtcAudioPlayingType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public static class AliRtcAudioPlayingStatus {
        public AliRtcAudioPlayingType aliRtcAudioPlayingType;
    }

    public static class AliRtcAudioVolume {
        public String mUserId;
        public int mVolume;
    }

    public interface AliRtcAudioVolumeObserver {
        void onAudioVolume(List<AliRtcAudioVolume> speakers, int totalVolume);
    }

    public static class AliVideoCanvas {
        public SurfaceView view;
        public AliRtcRenderMode renderMode = AliRtcRenderMode.AliRtcRenderModeAuto;
    }

    private static AliRtcEngine sInstance;

    private final Context mContext;
    private final ExecutorService mEvents = Executors.newSingleThreadExecutor();
    private final Map<String, AliRtcRemoteUserInfo> mRemoteUsers = new HashMap<String, AliRtcRemoteUserInfo>();
    private AliRtcEngineEventListener mListener;
    private AliRtcEngineNotify mNotify;
    private AliRtcAudioVolumeObserver mVolumeObserver;
    private boolean mInCall;
    private boolean mPublished;
    private boolean mAutoPublish;
    private boolean mAutoSubscribe = true;
    private boolean mAudioOnly;
    private boolean mPublishAudio = true;
    private boolean mPublishCamera = true;
    private boolean mPublishScreen;
    private boolean mSimulcast;
    private boolean mMicMuted;
    private boolean mRemoteAudioMuted;
    private boolean mPreviewing;
    private boolean mAudioCapturing;
    private boolean mSwapWidthAndHeight;
    private int mRecordingVolume = 100;
    private AliVideoCanvas mLocalCanvas;
    private AliRtcVideoProfile mVideoProfile = AliRtcVideoProfile.AliRTCSDK_Video_Profile_Default;
    private int mDeliveredFrames;

    private AliRtcEngine(Context context) {
        mContext = context;
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AliRtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void destroy() {
        synchronized (AliRtcEngine.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mInCall = false;
        mPublished = false;
        mEvents.shutdown();
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        mListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        mNotify = notify;
    }

    public void RegisterAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
        mVolumeObserver = observer;
    }

    public void setAutoPublish(boolean autoPublish, boolean autoSubscribe) {
        mAutoPublish = autoPublish;
        mAutoSubscribe = autoSubscribe;
    }

    public void joinChannel(final AliRtcAuthInfo authInfo, String userName) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only non-empty token and channel id are checked, so a wrong but non-empty token
                // joins here, while the SDK has the service validate it.
                boolean ok = authInfo != null && !TextUtils.isEmpty(authInfo.token)
                        && !TextUtils.isEmpty(authInfo.conferenceId);
                mInCall = ok;
                if (mListener != null) {
                    mListener.onJoinChannelResult(ok ? 0 : ERR_JOIN_BAD_TOKEN);
                }
                if (ok && mAutoPublish) {
                    doPublish();
                }
            }
        });
    }

    public void leaveChannel() {
        post(new Runnable() {
            @Override
            public void run() {
                mInCall = false;
                mPublished = false;
                mRemoteUsers.clear();
                if (mListener != null) {
                    mListener.onLeaveChannelResult(0);
                }
            }
        });
    }

    public void publish() {
        post(new Runnable() {
            @Override
            public void run() {
                doPublish();
            }
        });
    }

    private void doPublish() {
        boolean publishing = mPublishAudio || mPublishCamera || mPublishScreen;
        int result = mInCall ? 0 : ERR_NOT_IN_CHANNEL;
        mPublished = mInCall && publishing;
        if (mListener != null) {
            if (mInCall && !publishing) {
                mListener.onUnpublishResult(0);
            } else {
                mListener.onPublishResult(result, mPublished ? "local-" + System.currentTimeMillis() : "");
            }
        }
    }

    public boolean isInCall() {
        return mInCall;
    }

    public void configLocalAudioPublish(boolean enable) {
        mPublishAudio = enable;
    }

    public void configLocalCameraPublish(boolean enable) {
        mPublishCamera = enable;
    }

    public void configLocalScreenPublish(boolean enable) {
        mPublishScreen = enable;
    }

    public void configLocalSimulcast(boolean enable, AliRtcVideoTrack track) {
        mSimulcast = enable;
    }

    public int setAudioOnlyMode(boolean audioOnly) {
        mAudioOnly = audioOnly;
        return 0;
    }

    public boolean isAudioOnly() {
        return mAudioOnly;
    }

    /**
     * The mute flags are only stored, since no audio flows in this stub; the SDK silences the
     * microphone or the remote playback.
     */
    public int muteLocalMic(boolean mute) {
        mMicMuted = mute;
        return 0;
    }

    public int muteAllRemoteAudioPlaying(boolean mute) {
        mRemoteAudioMuted = mute;
        return 0;
    }

    public int setRecordingVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        mRecordingVolume = volume;
        return 0;
    }

    public void startAudioCapture() {
        mAudioCapturing = true;
    }

    public void stopAudioCapture() {
        mAudioCapturing = false;
    }

    /**
     * Only a flag is set: no camera starts and nothing is drawn on the local canvas, unlike the
     * SDK.
     */
    public void startPreview() {
        mPreviewing = true;
    }

    public void stopPreview() {
        mPreviewing = false;
    }

    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
        mLocalCanvas = canvas;
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        AliRtcRemoteUserInfo info = mRemoteUsers.get(uid);
        if (info == null) {
            return;
        }
        if (track == AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            info.mScreenCanvas = canvas;
        } else {
            info.mCameraCanvas = canvas;
        }
    }

    /**
     * This is always null here, because nothing ever adds to mRemoteUsers; for the same reason,
     * setRemoteViewConfig always returns early.
     */
    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        return mRemoteUsers.get(uid);
    }

    public void setVideoProfile(AliRtcVideoProfile profile, AliRtcVideoTrack track) {
        mVideoProfile = profile;
    }

    public void setVideoSwapWidthAndHeight(boolean swap, AliRtcVideoTrack track) {
        mSwapWidthAndHeight = swap;
    }

    public ALI_RTC_INTERFACE.VideoRawDataInterface registerVideoRawDataInterface(ALI_RTC_INTERFACE.AliRawDataStreamType type) {
        return new ALI_RTC_INTERFACE.VideoRawDataInterface() {
            @Override
            public int deliverFrame(ALI_RTC_INTERFACE.AliRawDataFrame frame, long timestampNs) {
                // While published, frames are only counted, never encoded or sent; the SDK pushes
                // them into the published stream.
                if (frame == null || frame.frame == null || !mPublished) {
                    return -1;
                }
                mDeliveredFrames++;
                return 0;
            }
        };
    }

    /**
     * The body is empty here, so an interface returned earlier keeps accepting frames after this
     * call.
     */
    public void unRegisterVideoRawDataInterface(ALI_RTC_INTERFACE.AliRawDataStreamType type) {
    }

    private void post(Runnable r) {
        if (!mEvents.isShutdown()) {
            mEvents.execute(r);
        }
    }
}
