// Stand-in for WindVane (android.taobao.windvane): holds the URL scheme processor WVWebView applies.
package android.taobao.windvane.webview;

import android.taobao.windvane.extra.WVSchemeProcessor;

public class WVSchemeInterceptService {
    private static WVSchemeProcessor sProcessor;

    public static synchronized void registerWVURLintercepter(WVSchemeProcessor processor) {
        sProcessor = processor;
    }

    public static synchronized WVSchemeProcessor getWVURLintercepter() {
        return sProcessor;
    }
}
