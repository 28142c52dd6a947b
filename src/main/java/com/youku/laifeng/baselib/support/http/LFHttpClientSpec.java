/*
 * Wraps LFHttpClient's string-typed GET so each caller gets an answer typed by its own listener.
 * get reads the listener's type argument once and sends the request with an inner string listener.
 * On completion or error, convert turns the raw string answer into this class's OkHttpResponse
 * before handing it on, while start is forwarded unchanged. One shared instance is made lazily by
 * getInstance.
 */
package com.youku.laifeng.baselib.support.http;

import android.app.Activity;

import java.util.Map;

/**
 * A second entry to the same HTTP client with its own listener and answer types; the answer's
 * data is parsed to the listener's type argument.
 */
public class LFHttpClientSpec {

    private static LFHttpClientSpec sInstance;

    public static synchronized LFHttpClientSpec getInstance() {
        if (sInstance == null) {
            sInstance = new LFHttpClientSpec();
        }
        return sInstance;
    }

    public <T> void get(Activity activity, String url, Map<String, String> params, final RequestListener<T> listener) {
        // Read before the request is sent, so both callbacks convert with the same type.
        final Class<?> type = LFHttpClient.typeArgument(listener);
        LFHttpClient.getInstance().get(activity, url, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onStart(long requestId) {
                listener.onStart(requestId);
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                listener.onCompleted(convert(response, type));
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                listener.onException(convert(response, type));
            }
        });
    }

    private static <T> OkHttpResponse<T> convert(LFHttpClient.OkHttpResponse<String> from, Class<?> type) {
        OkHttpResponse<T> to = new OkHttpResponse<>(from.url, from.requestId);
        // A null body is passed on as an empty string, and only in that case is the raw message
        // copied over, so an answer without a body still carries the client's message.
        to.fill(from.code, from.responseBody == null ? "" : from.responseBody, type);
        if (from.responseBody == null) {
            to.responseMessage = from.responseMessage;
        }
        return to;
    }

    public static class OkHttpResponse<T> extends LFHttpClient.OkHttpResponse<T> {
        public OkHttpResponse(String url, long requestId) {
            super(url, requestId);
        }
    }

    public abstract static class RequestListener<T> {
        public void onStart(long requestId) {
        }

        public abstract void onCompleted(OkHttpResponse<T> response);

        public abstract void onException(OkHttpResponse<T> response);
    }
}
