// Stand-in for the AliRTC SDK: channel credentials.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    public String appid;
    public String conferenceId;
    public String userId;
    public String nonce;
    public long timestamp;
    public String token;
    public String[] gslb;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }
}
