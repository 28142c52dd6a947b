// Stand-in for the garbeto RTP engine SDK: what an RTP play session needs.
package com.garbeto.rtc.player;

import android.content.Context;

public class LFRtpPlayerParam {
    public Context context;
    public String appId;
    public String token;
    public String alias;
    public String lapiDomain;
    public String userId;
    public int logLevel;
    public String extra;
    public boolean hardDecode;
    public int lapiVersion;
    public boolean stopInBackground;

    public LFRtpPlayerParam(Context context, String appId, String token, String alias, String lapiDomain, String userId,
            int logLevel, String extra, boolean hardDecode, int lapiVersion, boolean stopInBackground) {
        this.context = context;
        this.appId = appId;
        this.token = token;
        this.alias = alias;
        this.lapiDomain = lapiDomain;
        this.userId = userId;
        this.logLevel = logLevel;
        this.extra = extra;
        this.hardDecode = hardDecode;
        this.lapiVersion = lapiVersion;
        this.stopInBackground = stopInBackground;
    }
}
