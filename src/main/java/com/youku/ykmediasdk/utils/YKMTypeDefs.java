/*
 * Declares only static int constants and no behavior: one set of error codes, six numbered states
 * whose names begin YKMFE_END and four whose names begin YKMFE_SOURCE.
 */
package com.youku.ykmediasdk.utils;

public class YKMTypeDefs {


    /**
     * Zero means no error, and each error code after it sets a single distinct bit, so codes ORed
     * together can still be separated by masking.
     */
    public static final int YKMFE_ERROR_NO_ERROR                            = 0x00000000;

    public static final int YKMFE_ERROR_BITMAP_INVALID                      = 0x00000001;
    public static final int YKMFE_ERROR_NATIVE_HANDLE_INVALID               = 0x00000002;
    public static final int YKMFE_ERROR_LOOP_BREAK                          = 0x00000004;
    public static final int YKMFE_ERROR_VIDEO_MEDIACODEC_CONFIG_FAIL        = 0x00000008;
    public static final int YKMFE_ERROR_VIDEO_MEDIACODEC_START_FAIL         = 0x00000010;
    public static final int YKMFE_ERROR_VIDEO_MEDIACODEC_SIGNAL_END_FAIL    = 0x00000020;
    public static final int YKMFE_ERROR_VIDEO_MEDIACODEC_STOP_FAIL          = 0x00000040;

    public static final int YKMFE_ERROR_INVALID_PARAMETER                   = 0x00000080;



    /**
     * These states are plain ordinals from 1 to 6, not bits, so they are compared for equality
     * rather than masked.
     */
    public static final int YKMFE_END_INIT = 1;
    public static final int YKMFE_END_STARTED = 2;
    public static final int YKMFE_END_RUNNING = 3;
    public static final int YKMFE_END_STOPPED = 4;
    public static final int YKMFE_END_PAUSED = 5;
    public static final int YKMFE_END_RESUMED = 6;



    /**
     * The source states reuse the numbers 1 to 4, which the end states also use, so a bare int
     * does not say which set it belongs to.
     */
    public static final int YKMFE_SOURCE_INIT = 1;
    public static final int YKMFE_SOURCE_STARTED = 2;
    public static final int YKMFE_SOURCE_RUNNING = 3;
    public static final int YKMFE_SOURCE_STOPPED = 4;


}
