// Stand-in for the garbeto RTP engine SDK: upload tuning constants.
package com.garbeto.rtc.uploader;

public class LiveRtpConstant {
    public static boolean UPLOAD_USE_HTTPS = true;
    public static boolean UPLOAD_IS_SEND_NET_BYTE_ORDER = true;
    public static boolean UPLOAD_RSFEC_ENABLE = false;
    public static int UPLOAD_MTU_SIZE = 1200;
    public static int UPLOAD_CONNECT_TIMEOUT_MS = 10000;
    public static int UPLOAD_RECONNECT_TIMEOUT_MS = 60000;
    public static boolean UPLOAD_ENGINESDK_DROPVIDEO = true;
    public static int UPLOAD_FEC_RTP_COUNT = 10;
    public static int UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL = 1;
    public static int UPLOAD_KEYFRAME_REDUNDANCY = 1;
    public static int UPLOAD_MAX_NACKLST_SIZE = 250;
    public static int UPLOAD_MAX_PACKET_AGE = 450;
    public static int UPLOAD_KBPS_MAX = 1300;
    public static int UPLOAD_KBPS_MIN = 800;
    public static int UPLOAD_FPS_MAX = 20;
    public static int UPLOAD_FPS_MIN = 10;
    public static int UPLOAD_AUDIO_RSFEC_ORIGIN_COUNT = 4;
    public static int UPLOAD_AUDIO_RSFEC_REDUNDANCY_COUNT = 2;
    public static int UPLOAD_VIDEO_RSFEC_ORIGIN_COUNT = 10;
    public static int UPLOAD_VIDEO_RSFEC_REDUNDANCY_COUNT = 2;
    public static int INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS = 5000;
    public static int INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS = 30000;
    public static boolean INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO = true;
    public static int INTERACTIVE_UPLOAD_FEC_RTP_COUNT = 5;
    public static int INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL = 1;
    public static int INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY = 1;
    public static int INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE = 100;
    public static int INTERACTIVE_UPLOAD_MAX_PACKET_AGE = 200;
    public static int INTERACTIVE_UPLOAD_KBPS_MAX = 1000;
    public static int INTERACTIVE_UPLOAD_KBPS_MIN = 400;
    public static int INTERACTIVE_UPLOAD_FPS_MAX = 18;
    public static int INTERACTIVE_UPLOAD_FPS_MIN = 10;
}
