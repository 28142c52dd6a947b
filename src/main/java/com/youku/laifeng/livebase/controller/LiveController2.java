/*
 * Declares the push side of a broadcaster pipeline on top of CaptureController2. The constructor
 * only hands the context to the capture base. Every push operation is abstract and left to a
 * subclass: stream target, event listener, start, stop, pause and resume, release, reconnect
 * timeouts, statistics, background and interactive notifications, extra logs and parameters, and
 * the RTC video profile. The shared stream description is StreamInfo, and session events flow back
 * through OnLiveListener.
 */
package com.youku.laifeng.livebase.controller;

import android.content.Context;

import com.youku.laifeng.capture.CaptureController2;
import com.youku.laifeng.livebase.data.StreamInfo;
import com.youku.laifeng.livebase.listener.OnLiveListener;
import com.youku.laifeng.livebase.utils.LFLiveYKRtcVideoProfiles;

import java.util.Map;

/**
 * A capture pipeline that also pushes what it captures; the transport is up to the subclass.
 */
public abstract class LiveController2 extends CaptureController2 {

    public LiveController2(Context context) {
        super(context);
    }

    public abstract void setStreamInfo(StreamInfo streamInfo);

    public abstract void setLiveListener(OnLiveListener liveListener);

    public abstract void startLive();

    public abstract void stopLive();

    public abstract void pauseLive();

    public abstract void resumeLive();

    public abstract void releaseLive();

    public abstract int getCurrentNetBandwidthKbps();

    /**
     * RTP and RTMP each get their own reconnect timeout setter.
     */
    public abstract void setRTPReconnectTimeoutMs(int timeoutMs);

    public abstract void setRTMPReconnectTimeoutMs(int timeoutMs);

    public abstract void disableLiveStatistics(boolean disable);

    public abstract void notifyBackground(boolean background);

    public abstract void notifyInteractiveMode(boolean interactive);

    public abstract void notifyStartLiveByUser();

    public abstract void notifyStopLiveByUser();

    public abstract void setInteractiveMode(boolean interactive);

    public abstract void reportExtraLog(Map<String, String> extra);

    public abstract void setExtraParameters(Map<String, String> params);

    public abstract void setRtcVideoProfile(LFLiveYKRtcVideoProfiles profile);
}
