package com.youku.laifeng.baselib.support.http.utils;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Helpers for plain HttpURLConnection uploads.
 */
public class LFHttpUtils {

    /** Gives an https connection the platform's TLS socket factory; plain http is left as it is. */
    public static void supportHTTPS(java.net.HttpURLConnection connection) {
        if (!(connection instanceof HttpsURLConnection)) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
