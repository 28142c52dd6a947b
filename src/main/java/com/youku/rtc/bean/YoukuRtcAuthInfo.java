/*
 * Holder of the credentials for joining a channel. Every value is set once in the constructor and
 * only read through getters, since no setters exist.
 */
package com.youku.rtc.bean;

/**
 * Credentials for joining an RTC channel, as handed out by the server.
 */
public class YoukuRtcAuthInfo {
    private String appid;
    private String conferenceId;
    private String userId;
    private String nonce;
    private long timestamp;
    private String token;
    /**
     * getGslb returns this same array rather than a copy, so any change a caller makes to it shows
     * in this object.
     */
    private String[] gslb;

    public YoukuRtcAuthInfo(String appid, String conferenceId, String userId, String nonce, long timestamp,
            String token, String[] gslb) {
        this.appid = appid;
        this.conferenceId = conferenceId;
        this.userId = userId;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.token = token;
        this.gslb = gslb;
    }

    public String getAppid() {
        return appid;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNonce() {
        return nonce;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String[] getGslb() {
        return gslb;
    }
}
