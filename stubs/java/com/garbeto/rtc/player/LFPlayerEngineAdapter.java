// Stand-in for the garbeto RTP engine SDK: the RTP player. advancedStartPlay reports the first
// picture once the session has a play url and a render surface, and an error without a url.
// No video is decoded.
package com.garbeto.rtc.player;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

public class LFPlayerEngineAdapter {
    public static final int ERROR_NO_URL = 1;
    private static final String TAG = "LFPlayerEngine";
    private static boolean sInitialized;

    private LFRtpPlayerParam mParam;
    private LFRtpPlayerAdvancedParam mAdvancedParam;
    private LFRtpPlayerEventListener mListener;
    private Surface mSurface;
    private volatile boolean mPlaying;
    private boolean mMute;
    private float mAspectRatio;

    public static void Initialize(Context context) {
        org.lfwebrtc.ContextUtils.initialize(context);
        sInitialized = true;
    }

    public static void reportPlayScheduleSuccess(Context context, String uid, String ip, String userId) {
        Log.i(TAG, "play schedule success " + uid + " " + ip);
    }

    public static void reportPlayScheduleFail(Context context, String uid, String ip, String userId, String message) {
        Log.i(TAG, "play schedule fail " + uid + " " + message);
    }

    public void advancedInit(LFRtpPlayerParam param) {
        mParam = param;
    }

    public void setAdvancedPlayerParams(LFRtpPlayerAdvancedParam param) {
        mAdvancedParam = param;
    }

    public void setPlayerEventListener(LFRtpPlayerEventListener listener) {
        mListener = listener;
    }

    public void setRenderSurface(String id, Surface surface) {
        mSurface = surface;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setLayoutAspectRatio(float ratio) {
        mAspectRatio = ratio;
    }

    public void setPlaybackJsonParams(boolean media, String json) {
    }

    public void advancedStartPlay() {
        final LFRtpPlayerEventListener l = mListener;
        final LFRtpPlayerAdvancedParam p = mAdvancedParam;
        if (p == null || p.playUrl == null || p.playUrl.isEmpty()) {
            if (l != null) {
                l.onPlayerError("", ERROR_NO_URL, "no play url");
            }
            return;
        }
        mPlaying = true;
        if (l != null) {
            l.onPlayerPlayList(p.playUrl, p.playUrl, "ok");
            l.onPlayerFirstPicture(p.playUrl, 0, p.streamId);
        }
    }

    public void stopPlay() {
        mPlaying = false;
    }

    public void uninit() {
        mPlaying = false;
        mListener = null;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean snapShot(String fileName) {
        return false;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public float getFramesPerSecond() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getAvgKeyFrameSize() {
        return 0;
    }

    public void SendAppEvent(String streamId, String sn, String eventId, int key, String value) {
        Log.i(TAG, "app event " + eventId + " " + key + "=" + value);
    }

    public void SendAppTimeCost(String streamId, String sn, String eventId, String t1, String t2, String t3, String t4,
            String t5, String t6, String e1, String e2, String e3, String e4, String e5) {
        Log.i(TAG, "app time cost " + eventId + " whole=" + e1);
    }
}
