// Stand-in for the AliRTC SDK: its shared types.
package org.webrtc.alirtcInterface;

public class ALI_RTC_INTERFACE {

    public enum AliRTCSDK_Client_Role {
        AliRTCSDK_Interactive(1), AliRTCSDK_live(2);

        private final int mValue;

        AliRTCSDK_Client_Role(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum AliRawDataStreamType {
        AliRTCSdk_Streame_Type_Capture, AliRTCSdk_Streame_Type_Screen
    }

    public enum MediaStatesVideoFormat {
        I420, NV21, NV12, RGBA
    }

    public static class AliRawDataFrame {
        public byte[] frame;
        public MediaStatesVideoFormat format;
        public int width;
        public int height;
        public int[] lineSize;
        public int rotation;
        public int video_frame_length;
    }

    public static class AliRtcStats {
        public long sent_kbitrate;
        public long rcvd_kbitrate;
        public long sent_bytes;
        public long rcvd_bytes;
        public float cpu_usage;
        public float system_cpu_usage;
    }

    /**
     * Takes external video frames; returns 0 when the frame is accepted.
     */
    public interface VideoRawDataInterface {
        int deliverFrame(AliRawDataFrame frame, long timestampNs);
    }
}
