/*
 * Lazily creates one DefaultHttpClient that follows redirects and hands out that same instance to
 * every caller. setTimeout changes the parameters of the shared client, so it affects every later
 * request made through it.
 */
package com.youku.youkulive.application.module.module;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 推送回执等简单 GET 请求共用的 HttpClient。
 */
public class BaseHttpClient {

    private static BaseHttpClient sInstance;
    private final DefaultHttpClient mHttpClient;

    private BaseHttpClient() {
        mHttpClient = new DefaultHttpClient();
        HttpClientParams.setRedirecting(mHttpClient.getParams(), true);
    }

    public static synchronized BaseHttpClient getHttpObject() {
        if (sInstance == null) {
            sInstance = new BaseHttpClient();
        }
        return sInstance;
    }

    public DefaultHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * 连接与读取超时，单位毫秒。
     */
    public void setTimeout(long timeoutMs) {
        HttpParams params = mHttpClient.getParams();
        // Both timeouts get the same value; the int cast wraps values over Integer.MAX_VALUE, and
        // 0 means wait without limit.
        HttpConnectionParams.setConnectionTimeout(params, (int) timeoutMs);
        HttpConnectionParams.setSoTimeout(params, (int) timeoutMs);
    }
}
