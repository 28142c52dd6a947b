/*
 * Runs the apply step of a video upload. It merges the caller's params with the non-null
 * uploadInfo entries and the transcode value, posts them to APPLY_URL and reports through an
 * IUploadResponseHandler. On success only onALiYunOSS is called, with the reply body. On a bad
 * status or a transport error the handler gets onFailure with the parsed body, then onFinished.
 * cancel only sets a flag, so a reply that arrives after it never reaches the handler; each
 * getInstance call makes a new uploader.
 */
package com.youku.laifeng.ugcpub.pub.video.core;

import android.content.Context;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * First step of a video upload: asks the server for an upload slot (video id and object-store
 * credentials) for the file described by uploadInfo and hands the reply on.
 */
public class LFUploader {
    public static final String APPLY_URL = RestAPI.API_BASE + "/v1/video/upload/apply";

    private final Context mContext;
    private final String mTranscode;
    /**
     * volatile because cancel may run on a different thread from the one delivering the reply.
     */
    private volatile boolean mCancelled;

    private LFUploader(String clientId, String clientSecret, String transcode, Context context) {
        mTranscode = transcode;
        mContext = context;
    }

    public static LFUploader getInstance(String clientId, String clientSecret, String transcode, Context context) {
        return new LFUploader(clientId, clientSecret, transcode, context);
    }

    public void upload(HashMap<String, String> params, HashMap<String, String> uploadInfo,
                       final IUploadResponseHandler handler) {
        // Reset for each upload, so an earlier cancel doesn't silence a new request.
        mCancelled = false;
        handler.onStart();
        // Copied, so the caller's map isn't changed.
        Map<String, String> body = new HashMap<String, String>(params);
        for (Map.Entry<String, String> e : uploadInfo.entrySet()) {
            // Entries with null values are left out; the others override params entries with the
            // same key.
            if (e.getValue() != null) {
                body.put(e.getKey(), e.getValue());
            }
        }
        // String.valueOf turns a null transcode into "null".
        body.put("transcode", String.valueOf(mTranscode));
        LFHttpClient.getInstance().post(null, APPLY_URL, body, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (mCancelled) {
                    return;
                }
                if (response.isSuccess()) {
                    // Only onALiYunOSS is called here; onFinished is not.
                    handler.onALiYunOSS(response.responseBody);
                } else {
                    // The body is parsed to JSON, or becomes an empty object if it isn't JSON, and
                    // onFinished follows.
                    handler.onFailure(error(response.responseBody));
                    handler.onFinished();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                if (!mCancelled) {
                    // response may be null here; a null or unparsable body becomes an empty
                    // JSONObject.
                    handler.onFailure(error(response == null ? null : response.responseBody));
                    handler.onFinished();
                }
            }
        });
    }

    private static JSONObject error(String body) {
        try {
            return body == null ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void cancel() {
        mCancelled = true;
    }
}
