/*
 * Reads video capture, encoding and upload-rate settings for broadcasting from the Orange remote
 * config group named in SERVER_NAME. A single lazily created instance is reached through
 * getInstance(). It holds no fields, so each getter just looks up its key at call time. Every
 * getter returns the raw string with "" as its default, so callers must parse the number or switch
 * themselves and handle the empty case.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import com.taobao.orange.OrangeConfig;

public class LFSopcastOrangeUtil {
    /**
     * Private so the holder's instance is the only one.
     */
    private LFSopcastOrangeUtil() {

    }

    public static LFSopcastOrangeUtil getInstance() {
        return LFSopcastOrangeUtilInfoHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance() call, and JVM class initialisation creates
     * the instance exactly once.
     */
    private static class LFSopcastOrangeUtilInfoHolder {
        private static final LFSopcastOrangeUtil instance = new LFSopcastOrangeUtil();
    }

    /**
     * Group name shared by every key below; changing it redirects all lookups at once.
     */
    public static final String SERVER_NAME = "android_youkulive_sopcast";
    public static final String CAPTURE_WIDTH = "capture_width";// 采集宽度
    public static final String CAPTURE_HEIGHT = "capture_height";// 采集高度
    public static final String CAPTURE_FPS = "capture_fps";// 采集频率

    public static final String VIDEO_ENCODER_WIDTH = "video_encoder_width";// 编码宽度
    public static final String VIDEO_ENCODER_HEIGHT = "video_encoder_height";// 编码高度
    public static final String VIDEO_ENCODER_BITRATE = "video_encoder_bitrate";// 编码初始码率
    public static final String VIDEO_ENCODER_IFI = "video_encoder_ifi";// 编码关键帧间隔
    public static final String VIDEO_ENCODER_FPS = "video_encoder_fps";// 编码帧率

    /**
     * The switch value comes back as text; how on and off are written is left to the configuration
     * and its reader.
     */
    public static final String STREAM_ADAPTIVE_SWITCH = "stream_adaptive_switch";// 码率自适应开关
    public static final String RTP_UPLOAD_MAX_KBPS = "rtp_upload_max_kbps";// 最大上行码率

    public static final String RTP_UPLOAD_INTERACTIVE_MAX_KBPS = "rtp_upload_interactive_max_kbps";// 支持互动功能的最大上行码率
    public static final String RTMP_ENCODE_MIN_KBPS = "rtmp_encode_min_kbps";// 最低上行码率
    public static final String RTMP_ENCODE_MIN_FPS = "rtmp_encode_min_fps";// 最低帧率

    /**
     * Capture and encoder sizes are separate keys, so the encoded size can be configured apart
     * from the captured size.
     */
    public String getCaptureWidth() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, CAPTURE_WIDTH, "");
    }

    public String getCaptureHeight() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, CAPTURE_HEIGHT, "");
    }

    public String getCaptureFps() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, CAPTURE_FPS, "");
    }

    public String getVideoEncoderWidth() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, VIDEO_ENCODER_WIDTH, "");
    }

    public String getVideoEncoderHeight() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, VIDEO_ENCODER_HEIGHT, "");
    }

    public String getVideoEncoderBitrate() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, VIDEO_ENCODER_BITRATE, "");
    }

    public String getVideoEncoderIfi() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, VIDEO_ENCODER_IFI, "");
    }

    public String getVideoEncoderFps() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, VIDEO_ENCODER_FPS, "");
    }

    public String getStreamAdaptiveSwitch() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, STREAM_ADAPTIVE_SWITCH, "");
    }

    public String getRtpUploadMaxKbps() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, RTP_UPLOAD_MAX_KBPS, "");
    }

    public String getRtpUploadInteractiveMaxKbps() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, RTP_UPLOAD_INTERACTIVE_MAX_KBPS, "");
    }

    public String getRtmpEncodeMinKbps() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, RTMP_ENCODE_MIN_KBPS, "");
    }

    public String getRtmpEncodeMinFps() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, RTMP_ENCODE_MIN_FPS, "");
    }
}
