// Stand-in for the AliRTC SDK: a participant's device state.
package org.webrtc.alirtcInterface;

public class AliStatusInfo {
    public String user_id;
    public Status status = new Status();

    public static class Status {
        public boolean mic_open;
        public boolean cam_open;
        public boolean mic_interrupted;
        public boolean audio_disabled;
        public boolean video_disabled;
        public boolean background_mode;
    }
}
