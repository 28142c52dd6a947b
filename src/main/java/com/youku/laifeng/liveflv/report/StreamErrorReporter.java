/*
 * Builds a JSON object with the error code and message, the stream's app id, alias, user and room
 * when a StreamInfo is given, the activity's simple class name (or "" without one) and the current
 * time in milliseconds. It then writes that object to the error log under this class's tag.
 */
package com.youku.laifeng.liveflv.report;

import android.app.Activity;
import android.util.Log;

import com.youku.laifeng.livebase.data.StreamInfo;

import org.json.JSONObject;

/**
 * Records a push-stream error of the broadcaster (code and message with the stream it hit) in the
 * stream error log.
 */
public class StreamErrorReporter {
    private static final String TAG = "StreamErrorReporter";

    public static void reportError(Activity activity, StreamInfo streamInfo, String code, String msg) {
        try {
            JSONObject report = new JSONObject();
            report.put("code", code);
            report.put("msg", msg);
            if (streamInfo != null) {
                report.put("appId", streamInfo.getAppId());
                report.put("alias", streamInfo.getAlias());
                report.put("userId", streamInfo.getUserId());
                report.put("roomId", streamInfo.getRoomId());
            }
            report.put("page", activity != null ? activity.getClass().getSimpleName() : "");
            report.put("time", System.currentTimeMillis());
            Log.e(TAG, report.toString());
        } catch (Exception e) {
            Log.e(TAG, "report failed", e);
        }
    }
}
