/*
 * Builds the room's mic-list request and a stream's play-address request on LFHttpClient, and
 * turns each JSON answer into a callback result. The index form of requestMicInfo wraps the
 * callback form and forwards the result, or the failure code, as a MessageSender message tagged
 * with the caller's index. requestStreamUrls hands the answer body to parseStreams, which maps
 * each format to its url. parseFastStream parses a url list taken from a room entry and makes no
 * request. Each request's failure paths (an unsuccessful answer, an unusable body, an exception)
 * end in onFail with the response's code.
 */
package com.youku.laifeng.playerwidget.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baseutil.utils.FastJsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server requests of the players: the mics of a room and the play addresses of a stream.
 */
public class PlayerRequestHelper {
    /** Data: array of MicInfo (mu, ms, me). */
    public static final String MIC_INFO_URL = RestAPI.API_BASE + "/v1/room/%s/mic";
    /** Parameter alias (the stream's pull name); data: array of {"format": "flv"|"rtp", "url"}. */
    public static final String STREAM_PLAY_URL = RestAPI.API_BASE + "/v1/stream/play";

    /** MessageSender types of the mic-info answer; "extra" carries the caller's index, "model" the list. */
    public static final int MSG_MIC_INFO_SUCCESS = 64;
    public static final int MSG_MIC_INFO_FAIL = 65;

    public interface MicInfoCallback {
        void onMicInfo(List<MicInfo> micInfos);

        void onFail(int code);
    }

    public interface StreamCallback {
        /**
         * Play addresses by format, "flv" and "rtp".
         */
        void onStreams(Map<String, String> urls);

        void onFail(int code);
    }

    /**
     * For callers that listen on MessageSender instead of holding a callback. The index travels
     * back under "extra" so a listener can tell whose request answered; success carries the list
     * under "model", failure the code under "code".
     */
    public static void requestMicInfo(Activity activity, String roomId, final int extra) {
        requestMicInfo(activity, roomId, new MicInfoCallback() {
            @Override
            public void onMicInfo(List<MicInfo> micInfos) {
                MessageSender.getInstance().sendMessage(MSG_MIC_INFO_SUCCESS, "extra", extra, "model", micInfos);
            }

            @Override
            public void onFail(int code) {
                MessageSender.getInstance().sendMessage(MSG_MIC_INFO_FAIL, "extra", extra, "code", code);
            }
        });
    }

    public static void requestMicInfo(Activity activity, String roomId, final MicInfoCallback callback) {
        // The room id fills the single %s, so room "123" requests .../v1/room/123/mic.
        String url = String.format(MIC_INFO_URL, roomId);
        LFHttpClient.getInstance().get(activity, url, null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Only a successful answer with a body is deserialized. Any non-null list, even an
                // empty one, counts as success; a failed answer, a null body or a null result goes
                // to onFail.
                List<MicInfo> list = response.isSuccess() && response.response != null
                        ? FastJsonTools.deserializeList(response.response, MicInfo.class) : null;
                if (list != null) {
                    callback.onMicInfo(list);
                } else {
                    callback.onFail(response.code);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                callback.onFail(response.code);
            }
        });
    }

    public static void requestStreamUrls(Activity activity, String alias, final StreamCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The stream is named by its pull alias, sent as the query parameter "alias".
        params.put("alias", alias);
        LFHttpClient.getInstance().get(activity, STREAM_PLAY_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                Map<String, String> urls = response.isSuccess() ? parseStreams(response.response) : null;
                // An answer that parses to no usable entry is treated as a failure, so onStreams
                // always gets at least one address.
                if (urls != null && !urls.isEmpty()) {
                    callback.onStreams(urls);
                } else {
                    callback.onFail(response.code);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                callback.onFail(response.code);
            }
        });
    }

    /**
     * Maps each array entry's format, lower-cased and "flv" when absent, to its url, skipping
     * entries that are not objects or have no url. A repeated format keeps the later url:
     * [{"format":"FLV","url":"a"},{"url":"b"}] gives {flv=b}.
     */
    static Map<String, String> parseStreams(String data) {
        Map<String, String> urls = new HashMap<String, String>();
        if (TextUtils.isEmpty(data)) {
            return urls;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && !TextUtils.isEmpty(item.optString("url"))) {
                    urls.put(item.optString("format", "flv").toLowerCase(), item.optString("url"));
                }
            }
        } catch (Exception e) {
            // Malformed JSON discards the entries parsed before the error, so a caller gets an
            // empty map rather than a partial one, and requestStreamUrls then reports failure.
            urls.clear();
        }
        return urls;
    }

    /**
     * The play addresses of a fast-stream list from a room entry: a JSON array (with '&' carried
     * as '$') of urls or of {"url", "definition"} objects. The entry of the given definition comes
     * first.
     */
    public static List<String> parseFastStream(String urlList, long definition) {
        List<String> urls = new ArrayList<String>();
        if (TextUtils.isEmpty(urlList)) {
            return urls;
        }
        try {
            // The '$' to '&' swap runs on the whole text before parsing, so every '$' in it
            // becomes '&', not only those inside urls.
            JSONArray array = new JSONArray(urlList.replace('$', '&'));
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    String url = ((JSONObject) item).optString("url");
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // A missing definition reads as -1, so asking for -1 promotes the entries that
                    // have none. Each match is inserted at index 0, so with several matches the
                    // last one ends first: urls a, b, c with definitions 1, 2, 1, asked for 1,
                    // give [c, a, b].
                    if (((JSONObject) item).optLong("definition", -1) == definition) {
                        urls.add(0, url);
                    } else {
                        urls.add(url);
                    }
                } else if (item instanceof String && !TextUtils.isEmpty((String) item)) {
                    // Plain string entries keep their order after any promoted entries; empty
                    // strings and other value types are skipped.
                    urls.add((String) item);
                }
            }
        } catch (Exception e) {
            // Any parse error yields an empty list rather than a partial one.
            urls.clear();
        }
        return urls;
    }
}
