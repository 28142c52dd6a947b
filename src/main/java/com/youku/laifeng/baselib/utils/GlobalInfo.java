/*
 * Holds the server's global switches and limits in one shared instance. pullGlobalInfo fetches
 * them synchronously and overwrites the public fields. Keys missing from the reply keep their
 * current values, and any exception keeps the defaults.
 */
package com.youku.laifeng.baselib.utils;

import android.app.Application;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONObject;

/**
 * Switches and limits the server hands out at start ("global info"). Until they arrive every
 * switch is on and the limits are unset (0: callers use their own defaults).
 */
public class GlobalInfo {
    public static final String GLOBAL_INFO_PATH = "/v1/global/info";

    private static GlobalInfo sInstance;

    /**
     * Switches are strings such as "true" or "false", compared by callers, not parsed here.
     */
    public String liveGift = "true";
    public String liveRedpack = "true";
    public String shareRedPackets = "";
    public String transcodeAndroid = "false";
    /**
     * Left at 0 until the server sends a value.
     */
    public long albumMaxSelectTime;
    public long videoMaxClipTime;
    /**
     * Never null, so update can write into it without a check.
     */
    public RtpParams rtpParams = new RtpParams();

    public static class RtpParams {
        public boolean use_square_url;
    }

    public static synchronized GlobalInfo getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalInfo();
        }
        return sInstance;
    }

    /** Asks the server for the global info; call from a worker thread. */
    public static void pullGlobalInfo(Application application) {
        // The request is synchronous, so this must run off the main thread.
        try {
            LFHttpClient.OkHttpResponse<String> response = LFHttpClient.getInstance().getSync(null,
                    RestAPI.API_BASE + GLOBAL_INFO_PATH, null, String.class);
            // A failed or empty reply changes nothing; a JSON parse error is caught below.
            if (response != null && response.isSuccess() && response.responseData != null) {
                getInstance().update(new JSONObject(response.responseData));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each opt call passes the current field as its fallback. A reply of {"liveGift":"false"}
     * changes liveGift only and leaves every other field as it was.
     */
    void update(JSONObject data) {
        if (data == null) {
            return;
        }
        liveGift = data.optString("liveGift", liveGift);
        liveRedpack = data.optString("liveRedpack", liveRedpack);
        shareRedPackets = data.optString("shareRedPackets", shareRedPackets);
        transcodeAndroid = data.optString("transcodeAndroid", transcodeAndroid);
        albumMaxSelectTime = data.optLong("albumMaxSelectTime", albumMaxSelectTime);
        videoMaxClipTime = data.optLong("videoMaxClipTime", videoMaxClipTime);
        // The nested object is optional. When it is missing, use_square_url keeps its last value.
        JSONObject rtp = data.optJSONObject("rtpParams");
        if (rtp != null) {
            rtpParams.use_square_url = rtp.optBoolean("use_square_url", rtpParams.use_square_url);
        }
    }
}
