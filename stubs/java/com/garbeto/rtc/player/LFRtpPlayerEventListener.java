// Stand-in for the garbeto RTP engine SDK: play session events.
package com.garbeto.rtc.player;

import java.util.Map;

public interface LFRtpPlayerEventListener {
    void onPlayerFirstPicture(String url, int sessionId, String streamId);

    void onPlayerError(String url, int errorType, String errorDesc);

    void onPlayerMsg(int msgID, Map<String, Object> msgParams);

    void onPlayerDecodeVideoSize(String url, int width, int height);

    void onPlayerStuttering(String url, int count, String time);

    void onPlayerPlayList(String url, String playList, String msg);

    void onPlayerStreamExpired(String url, String desc);

    void onFarAecProcess(byte[] data, int length);
}
