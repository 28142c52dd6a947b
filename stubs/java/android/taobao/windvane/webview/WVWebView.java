// Stand-in for WindVane (android.taobao.windvane): a WebView whose pages call plugins through window.__windvane__.call(plugin, action, params, token),
// with scheme-less links fixed by the registered WVSchemeProcessor.
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.extra.WVSchemeProcessor;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.monitor.WVMonitor;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WVWebView extends WebView {

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "__windvane__");
    }

    @Override
    public void loadUrl(String url) {
        WVSchemeProcessor processor = WVSchemeInterceptService.getWVURLintercepter();
        if (processor != null) {
            url = processor.dealUrlScheme(url);
        }
        if (url != null && !url.startsWith("javascript:")) {
            WVMonitor.onPageStarted(url);
        }
        super.loadUrl(url);
    }

    private class Bridge {
        @JavascriptInterface
        public void call(final String plugin, final String action, final String params, final String token) {
            post(new Runnable() {
                @Override
                public void run() {
                    WVJsBridge.call(getContext(), WVWebView.this, plugin, action, params, token);
                }
            });
        }
    }
}
