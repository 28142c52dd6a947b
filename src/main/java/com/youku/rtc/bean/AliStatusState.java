/*
 * Plain flags for a user's mic, camera, audio, video and background state.
 */
package com.youku.rtc.bean;

public class AliStatusState {
    public boolean mic_open;
    public boolean cam_open;
    public boolean mic_interrupted;
    public boolean audio_disabled;
    public boolean video_disabled;
    public boolean background_mode;
}
