/*
 * Requests the share info of a room, short video or live topic from the share-topic endpoint and
 * hands it to a listener as a flat string map. The three public entry points differ only in the
 * shareType they send. Each funnels into request, which sends shareType with the id as bid. The
 * listener then gets either onSuc with the map or onErr with a message.
 */
package com.youku.laifeng.baselib.utils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fetches share texts and links (shareTopic, shareTitle, weixin_url, weibo_url, other_url, ...)
 * for a room, a short video or a live topic.
 */
public class ShareUtils {
    public static final int SHARE_TYPE_VIDEO = 10;
    public static final int SHARE_TYPE_LIVE_TOPIC = 11;

    /**
     * Callback pair of a share request: onSuc receives the parsed map, onErr the response message
     * or the parse exception's message.
     */
    public static abstract class GetResultListener {
        public abstract void onSuc(HashMap<String, String> map);

        public abstract void onErr(String err);
    }

    /** Share info of room {@code roomId}; {@code shareType} tells the server which template. */
    public static void get(int shareType, long roomId, GetResultListener listener) {
        request(shareType, roomId, listener);
    }

    public static void getLiteVideoShare(long bid, GetResultListener listener) {
        request(SHARE_TYPE_VIDEO, bid, listener);
    }

    public static void getLiveTopicShare(int topicId, GetResultListener listener) {
        // The int topic id is widened to long and sent as bid, like the other ids.
        request(SHARE_TYPE_LIVE_TOPIC, topicId, listener);
    }

    private static void request(int shareType, long bid, final GetResultListener listener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("shareType", shareType);
        builder.add("bid", bid);
        LFHttpClient.getInstance().get(null, RestAPI.getInstance().LF_GET_SHARE_TOPIC, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A failed response and a successful one without a body both end in onErr
                        // with the response message.
                        if (!response.isSuccess() || response.responseData == null) {
                            listener.onErr(response.responseMessage);
                            return;
                        }
                        try {
                            JSONObject data = new JSONObject(response.responseData);
                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // optString turns every top-level value into text, so numbers and
                                // nested objects arrive as strings.
                                map.put(key, data.optString(key));
                            }
                            listener.onSuc(map);
                        } catch (Exception e) {
                            // A body that is not a JSON object is reported through onErr rather
                            // than as an empty map.
                            listener.onErr(e.getMessage());
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        listener.onErr(response.responseMessage);
                    }
                });
    }
}
