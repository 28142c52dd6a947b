// Stand-in for the garbeto RTP engine SDK: what an RTP upload session needs.
package com.garbeto.rtc.uploader;

import android.content.Context;

public class LFRtpLiveParam {
    public Context context;
    public String appId;
    public String token;
    public String alias;
    public String lapiHost;
    public String userId;
    public int maxKbps;
    public int logLevel;
    public String extra;
    public int lapiVersion;

    public LFRtpLiveParam(Context context, String appId, String token, String alias, String lapiHost, String userId,
            int maxKbps, int logLevel, String extra, int lapiVersion) {
        this.context = context;
        this.appId = appId;
        this.token = token;
        this.alias = alias;
        this.lapiHost = lapiHost;
        this.userId = userId;
        this.maxKbps = maxKbps;
        this.logLevel = logLevel;
        this.extra = extra;
        this.lapiVersion = lapiVersion;
    }
}
