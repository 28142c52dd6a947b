// Stand-in for the garbeto RTP engine SDK: the RTP upload transport. init checks the session
// parameters; startLive reports connecting, then the upload schedule and living on its own
// thread. Media handed in is counted for the send statistics; nothing leaves the device.
package com.garbeto.rtc.uploader;

import android.net.Uri;
import android.text.TextUtils;

public class LFLiveEngineAdapter {
    public static final int LIVEMODE = 0;
    public static final int INTERACTIVEMODE = 1;
    private static final String SDK_VERSION = "1.0.0";

    private static String sProxyHost = "";
    private static short sProxyPort = 0;
    private static String sOsVersion = "";

    private LFRtpLiveParam mParam;
    private LFRtpLiveEventListener mListener;
    private volatile boolean mLiving;
    private int mLivingMode = LIVEMODE;
    private int mSampleRate;
    private int mSamplesPerFrame;
    private boolean mSei;
    private int mMaxKbps;
    private int mInteractiveMaxKbps;
    private int mConnectTimeoutMs;
    private int mReconnectTimeoutMs;
    private int mDropVideo;
    private int mInteractive;
    private int mMtu;
    private int mFecRtpCount, mFecInterleave, mKeyframeRedundancy, mMaxNackListSize, mMaxPacketAge;
    private String mStreamId = "";

    private long mVideoBytes, mAudioBytes, mWindowStart = System.currentTimeMillis();
    private int mSendKbps, mVideoFps, mVideoFrames, mVideoBitrate;
    private final SendReport mReport = new SendReport();

    public static void setHttpProxy(String host, short port) {
        sProxyHost = host;
        sProxyPort = port;
    }

    public static void setEngineOsVersion(String version) {
        sOsVersion = version;
    }

    public boolean init(LFRtpLiveParam param) {
        if (param == null || TextUtils.isEmpty(param.appId) || TextUtils.isEmpty(param.alias)
                || TextUtils.isEmpty(param.lapiHost)) {
            return false;
        }
        mParam = param;
        mStreamId = param.alias + "_" + param.userId;
        return true;
    }

    public void setLiveEventListener(LFRtpLiveEventListener listener) {
        mListener = listener;
    }

    public boolean startLive(boolean enableLocalVideo) {
        if (mParam == null) {
            return false;
        }
        mLiving = true;
        final String host = mParam.lapiHost;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LFRtpLiveEventListener l = mListener;
                if (l == null) {
                    return;
                }
                try {
                    l.onConnecting(0, "connecting " + host);
                    l.onUploadScheduleComplete(0, "ok");
                    if (mLiving) {
                        l.onLiving(0, "living");
                    }
                } catch (RuntimeException e) {
                    android.util.Log.e("LFLiveEngine", "listener failed", e);
                }
            }
        }, "LFLiveEngine").start();
        return true;
    }

    public void stopLive() {
        mLiving = false;
    }

    public void uninit() {
        mLiving = false;
        mParam = null;
        mListener = null;
    }

    /**
     * Counts one encoded frame for the send statistics.
     */
    public synchronized void sendData(boolean video, int bytes) {
        if (!mLiving) {
            return;
        }
        if (video) {
            mVideoBytes += bytes;
            mVideoFrames++;
            mReport.sentVideoPack++;
        } else {
            mAudioBytes += bytes;
            mReport.sentAudioPack++;
        }
        mReport.total_sendbytes += bytes;
        long now = System.currentTimeMillis();
        if (now - mWindowStart >= 1000) {
            long ms = now - mWindowStart;
            mVideoBitrate = (int) (mVideoBytes * 8 / ms);
            mSendKbps = (int) ((mVideoBytes + mAudioBytes) * 8 / ms);
            mReport.sentVideoBps = (int) (mVideoBytes * 8000 / ms);
            mReport.sentAudioBps = (int) (mAudioBytes * 8000 / ms);
            mReport.total_bitrate = mReport.sentVideoBps + mReport.sentAudioBps;
            mReport.effect_bitrate = mReport.total_bitrate;
            mVideoFps = (int) (mVideoFrames * 1000 / ms);
            mVideoBytes = mAudioBytes = 0;
            mVideoFrames = 0;
            mWindowStart = now;
        }
    }

    public void setAudioParam(int sampleRate, int samplesPerFrame) {
        mSampleRate = sampleRate;
        mSamplesPerFrame = samplesPerFrame;
    }

    public void setEnableSei(boolean enable) {
        mSei = enable;
    }

    public void setExpectedUploadMaxKbps(int maxKbps, int interactiveMaxKbps) {
        mMaxKbps = maxKbps;
        mInteractiveMaxKbps = interactiveMaxKbps;
    }

    public void setTimeOut(int connectTimeoutMs, int reconnectTimeoutMs) {
        mConnectTimeoutMs = connectTimeoutMs;
        mReconnectTimeoutMs = reconnectTimeoutMs;
    }

    public void enableDropVideo(int drop) {
        mDropVideo = drop;
    }

    public void enableInteractive(int interactive) {
        mInteractive = interactive;
    }

    public void setLivingMode(int mode) {
        mLivingMode = mode;
    }

    public void setMtusize(int mtu) {
        mMtu = mtu;
    }

    public void setFecParams(int rtpCount, int interleave) {
        mFecRtpCount = rtpCount;
        mFecInterleave = interleave;
    }

    public void setKeyframeRedundancy(int redundancy) {
        mKeyframeRedundancy = redundancy;
    }

    public void setNackParams(int maxNackListSize, int maxPacketAge) {
        mMaxNackListSize = maxNackListSize;
        mMaxPacketAge = maxPacketAge;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public int getSendKbps() {
        return mSendKbps;
    }

    public synchronized SendReport getSendReport() {
        return mReport;
    }

    public String getUploadSDPUrl() {
        return mParam != null ? mParam.lapiHost + "/" + mStreamId : "";
    }

    public int getVideoEncodedBitrate() {
        return mVideoBitrate;
    }

    public int getVideoEncodedFps() {
        return mVideoFps;
    }

    public int getfecinterleavepackageval() {
        return mFecInterleave;
    }

    public int getfecrtpccount() {
        return mFecRtpCount;
    }

    public int getmaxnacklstssize() {
        return mMaxNackListSize;
    }

    public int getmaxpacketage() {
        return mMaxPacketAge;
    }

    public String getstreamid() {
        return mStreamId;
    }

    public String getuploadip() {
        if (mParam == null) {
            return "";
        }
        String host = Uri.parse(mParam.lapiHost).getHost();
        return host != null ? host : "";
    }

    public int getuploadhttpport() {
        return mParam != null ? Uri.parse(mParam.lapiHost).getPort() : -1;
    }

    public int getuploadtcpport() {
        return 0;
    }

    public int getuploadudpport() {
        return 0;
    }
}
