/*
 * Holds the int codes the SDK reports for errors, as the listener's onOccurError and
 * onOccurWarning docs direct. They are grouped by area: joining, ICE connection, session and SDK
 * state, camera, video display, microphone and speaker. They are compile-time constants rather
 * than an enum, so callers can use them as switch case labels and compare them with ==. Their
 * values are also copied into calling classes at compile time, so a changed value needs those
 * classes rebuilt.
 */
package com.youku.rtc.utils;

public class ErrorCodeEnum {

    /***
     * 初始化参数错误.
     */
    public static final int ERR_JOIN_ERR_JOIN_BAD_PARAMBAD_CHANNEL = 16974081;


    /**
     * 加入时超时
     * 接口包括：joinchannel
     */
    public static final int ERR_JOIN_TIMEOUT = 16908804;

    /**
     * 传入appid错误
     */
    public static final int ERR_JOIN_BAD_APPID = 33620481;

    /**
     * 传入appid错误或者不能为空
     */
    public static final int ERR_JOIN_INVALID_APPID = 33620482;

    /**
     * 传入的频道错误或者不能为空
     */
    public static final int ERR_JOIN_INVALID_CHANNEL = 33620483;

    /**
     * 加入和传输的频道号不一致
     */
    public static final int ERR_JOIN_BAD_CHANNEL = 33620484;

    /**
     * 建连传入TOKEN错误
     */
    public static final int ERR_JOIN_BAD_TOKEN = 33620485;

    /**
     * 重连失败
     */
    public static final int ERR_ICE_CONNECTION_RECONNECT_FAI = 17105410;

    /**
     * Ice连接失败
     */
    public static final int ERR_ICE_CONNECTION_CONNECT_FAIL = 17105409;

    /**
     * 用户会话失效
     */
    public static final int ERR_SESSION_REMOVED = 33620229;

    /**
     * 心跳连接超时。
     */
    public static final int ERR_ICE_CONNECTION_HEARTBEAT_TIMEOUT = 16908812;

    /**
     * sdk内部状态错误
     */
    public static final int ERR_SDK_INVALID_STATE = 16974340;

    /**
     * 摄像头无法打开
     */
    public static final int ERR_CAMERA_OPEN_FAIL = 17039620;

    /**
     * 摄像头被中断
     */
    public static final int ERR_CAMERA_INTERRUPT = 17039622;

    /**
     * 视频显示窗口无法打开
     */
    public static final int ERR_VIDEO_DISPLAY_OPEN_FAIL = 17039873;

    /**
     * 视频显示被中断
     */
    public static final int ERR_VIDEO_DISPLAY_INTERRUPT = 1064992;

    /**
     * 麦克风无法打开
     */
    public static final int ERR_MIC_OPEN_FAIL = 17040388;

    /**
     * 扬声器无法打开
     */
    public static final int ERR_SPEAKER_OPEN_FAIL = 17040389;

    /**
     * 麦克风被中断
     */
    public static final int ERR_MIC_INTERRUPT = 17040390;

    /**
     * 扬声器被中断
     */
    public static final int ERR_SPEAKER_INTERRUPT = 17040391;

    /**
     * 麦克风权限验证失败
     */
    public static final int ERR_MIC_AUTH_FAIL = 17040392;

    /**
     * 麦克风不可用
     */
    public static final int ERR_MIC_NOT_AVAILABLE = 17040393;

    /**
     * 扬声器无可用设备
     */
    public static final int ERR_SPEAKER_NO_AVAILABLE = 17040400;

    /**
     * These two carry no comment. Their names match the listener's onPerformanceLow and
     * onPermormanceRecovery callbacks, which take no code.
     */
    public static final int ON_PERFORMANCE_LOW = 17170689;

    public static final int ON_PERMORMANCE_RECOVERY = 17170690;


}
