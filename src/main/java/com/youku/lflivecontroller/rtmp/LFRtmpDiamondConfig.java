/*
 * Mutable static bounds for 360p RTMP upload: 400 to 1000 kbps and 10 to 18 fps.
 */
package com.youku.lflivecontroller.rtmp;

/**
 * RTMP upload ranges per video profile.
 */
public class LFRtmpDiamondConfig {
    public static int VIDEOPROFILE_360P_UPLOAD_KBPS_MIN = 400;
    public static int VIDEOPROFILE_360P_UPLOAD_KBPS_MAX = 1000;
    public static int VIDEOPROFILE_360P_UPLOAD_FPS_MIN = 10;
    public static int VIDEOPROFILE_360P_UPLOAD_FPS_MAX = 18;
}
