/*
 * Holds the push target of a broadcaster: the app id, token, alias, lapi ip or push URL, user,
 * room, optional screen id, stream type and a map of extra parameters. The six-argument
 * constructor chooses the type from the alias and forwards to the seven-argument one, which stores
 * the values as given. The lapi ip is the exception: a null one is stored as "".
 */
package com.youku.laifeng.livebase.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and as whom a broadcaster pushes. For RTMP the lapi ip field carries the push URL.
 */
public class StreamInfo {

    /**
     * Transport of the push; only STREAM_RTMP and STREAM_RTP are chosen automatically, the ARTP
     * types only when passed explicitly.
     */
    public enum STREAM_TYPE {
        STREAM_RTP, STREAM_RTMP, STREAM_ARTP_VIDEO, STREAM_ARTP_AUDIO
    }

    private String mAppId;
    private String mToken;
    private String mAlias;
    private String mLapiIp;
    private long mUserId;
    private long mRoomId;
    /**
     * Starts as "" so getScreenId is non-null until setScreenId is given null.
     */
    private String mScreenId = "";
    private STREAM_TYPE mTypeOfStream;
    /**
     * getExtraParams hands out this same map, so callers add entries to it directly.
     */
    private Map<String, Object> mExtraParams = new HashMap<String, Object>();

    /** An rtmp:// upload URL given as the alias (as the push-flow facade gives it) is an RTMP push to it. */
    public StreamInfo(String appId, String token, String alias, String lapiIp, long userId, long roomId) {
        this(appId, token, alias, isRtmpUrl(alias) ? alias : lapiIp, userId, roomId,
                isRtmpUrl(alias) ? STREAM_TYPE.STREAM_RTMP : STREAM_TYPE.STREAM_RTP);
    }

    private static boolean isRtmpUrl(String url) {
        return url != null && url.toLowerCase().startsWith("rtmp://");
    }

    public StreamInfo(String appId, String token, String alias, String lapiIp, long userId, long roomId, STREAM_TYPE type) {
        mAppId = appId;
        mToken = token;
        mAlias = alias;
        mLapiIp = lapiIp == null ? "" : lapiIp;
        mUserId = userId;
        mRoomId = roomId;
        mTypeOfStream = type;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getToken() {
        return mToken;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getLapiIp() {
        return mLapiIp;
    }

    /**
     * Stores the value as given, so unlike the constructor a null stays null here.
     */
    public void setLapiIp(String lapiIp) {
        mLapiIp = lapiIp;
    }

    public long getUserId() {
        return mUserId;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public String getScreenId() {
        return mScreenId;
    }

    public void setScreenId(String screenId) {
        mScreenId = screenId;
    }

    public STREAM_TYPE getTypeOfStream() {
        return mTypeOfStream;
    }

    public Map<String, Object> getExtraParams() {
        return mExtraParams;
    }
}
