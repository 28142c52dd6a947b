// Stand-in for the garbeto RTP engine SDK: upload session events.
package com.garbeto.rtc.uploader;

public interface LFRtpLiveEventListener {
    void onConnecting(int msgid, String content);

    void onLiving(int msgid, String content);

    void onReconnecting(int msgid, String content);

    void onReliving(int msgid, String content);

    void onError(int code, String msg);

    void onInfo(int code, String log);

    void onUploadScheduleComplete(int result, String msg);

    void onVideoEstimate(int targetBitrate, float lossRate, int rtt);
}
