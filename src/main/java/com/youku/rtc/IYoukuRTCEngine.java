package com.youku.rtc;

import com.youku.rtc.bean.YoukuRtcAuthInfo;
import com.youku.rtc.listener.YoukuRtcEventListener;

/**
 * Customized RTC interface.
 */
public interface IYoukuRTCEngine {

    /**
     * Sets the event listener.
     * 
     * @param l
     *            Event listener.
     */
    void setOnYoukuRtcEventListener(YoukuRtcEventListener l);

    /**
     * Joins the channel with the given auth info.
     * 
     * @param authInfo
     *            The auth info.
     * @param extra
     *            extra info.
     */
    void joinChannel(YoukuRtcAuthInfo authInfo, String extra);

    /**
     * Leaves a channel.
     */
    void leaveChannel();

    /**
     * Checks whether it is an audio-only mode.
     * 
     * @return
     * <ul>
     * <li>true if it is an audio-only mode</li>
     * <li>false if it is not an audio-only mode</li>
     * </ul>
     */
    boolean isAudioOnly();

    /**
     * Checks whether a call is in progress.
     * 
     * @return
     * <ul>
     * <li>true if a call is in progress</li>
     * <li>false if a call is not in progress</li>
     * </ul>
     */
    boolean isInCall();

    /**
     * Destroys the instance.
     */
    void destroy();

    /**
     * Mutes or unmutes all remote users.
     *
     * @param mute
     *            Mutes or unmutes all remote users.
     *
     * @return result code.
     */
    int muteAllRemoteAudioPlaying(boolean mute);
    
    
    /**
     * Enables or disables the audio-only mode.
     *
     *
     * @param enabled
     * <ul>
     * <li>true: It enables audio-only mode.</li>
     * <li>false: It disables audio-only mode. </li>
     * </ul>
     *
     * @return result code.
     */
    int setAudioOnlyMode(boolean enabled);
    
}
