/*
 * Declares a player contract with no implementation here. Setup calls are init, setUrl,
 * setListener, setSurface and setIpAndPort. Transport calls are prepare, start, pause, seekTo,
 * reset and release. Queries return video size, times and sizes as longs, frame rate and bit rate.
 * Two reporting calls take string fields. Results flow back through the IPlayerListener passed to
 * setListener; this interface fixes no call order.
 */
package com.youku.laifeng.lib.diff.service.player;

import android.view.Surface;

public interface IPlayerCore {
    void setLayoutAspectRatio(float aspectRatio);
    void setVideoCutMode(int mode, float horValue, float verValue);
    boolean isPlaying();
    boolean isPause();
    boolean isOperable();
    boolean snapShot(String fileName);
    int getVideoWidth();
    int getVideoHeight();
    void init(boolean isReplay, boolean enableCache);
    void setUrl(String url);
    void setListener(IPlayerListener listener);
    void setIpAndPort(String ip, int port);
    void reset();
    void release();
    void setSurface(Surface surface);
    void prepare();
    long getDuration();
    long getCurrentPosition();
    void seekTo(long l);
    void pause();
    void start();
    long getPlayableDuration();
    void openLog(boolean isOpen);
    void mute(boolean mute);
    void setLooping(boolean isLooping);
    float getFramesPerSecond();
    long getBitRate();
    long getAvgKeyFrameSize();
    void notifyNetChange();
    String getServerIp();
    PlayerType getType();
    void SendAppTimeCost(String streamId, String sn, String eventId, String timestamp_get_mic_info,String timestamp_get_mic_info_ok, String timestamp_get_playlist, String timestamp_get_playlist_ok, String timestamp_prepare_to_play, String timestamp_first_frame, String elapse_whole, String elapse_get_mic_info_ok, String elapse_get_playlist_ok, String elapse_prepare_to_play, String elapse_first_frame);
    void setPlaybackParams(boolean media, String rtp);
    int SendAppEvent(String streamId, String sn,String eventId,int key, String value);

    /**
     * Returned by getType; exactly two kinds, FLV and RTP.
     */
    enum PlayerType {
        FLV, RTP
    }
}
