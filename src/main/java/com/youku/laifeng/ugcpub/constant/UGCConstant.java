package com.youku.laifeng.ugcpub.constant;

/**
 * Limits and settings of recording, transcoding and uploading short videos. Bitrates are in kbps,
 * sizes in pixels (edge lengths) or bytes.
 */
public class UGCConstant {
    public static final int UPLOAD_SOURCE_RECORD = 1;
    public static final int UPLOAD_SOURCE_LOCAL = 2;
    public static final int UPLOAD_SOURCE_TRANSCODE = 3;

    public static final int RECORD_VIDEO_WIDTH = 540;
    public static final int RECORD_VIDEO_HEIGHT = 960;
    public static final int RECORD_VIDEO_BITRATE = 1500;
    public static final int RECORD_VIDEO_HD_BITRATE = 2500;

    public static final int UPLOAD_VIDEO_SIZE_MAX = 1280;
    public static final int UPLOAD_VIDEO_SIZE_MIN = 720;
    public static final int UPLOAD_THRESHOLD_BITRATE = 2000;

    public static final int TRANSCODE_THRESHOLD_BITRATE = 3000;
    public static final int TRANSCODE_VIDEO_SIZE_MAX = 960;
    public static final int TRANSCODE_VIDEO_SIZE_MIN = 540;
    public static final int TRANSCODE_VIDEO_BITRATE = 1500;
    public static final int TRANSCODE_VIDEO_HD_BITRATE = 2500;

    /** Free bytes needed on the storage before a video is transcoded. */
    public static final long LEFT_STORAGE_LIMIT = 50 * 1024 * 1024;
}
