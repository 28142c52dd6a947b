// Stand-in for WindVane (android.taobao.windvane): base of JS-callable plugins; WVPluginManager makes one per page and name.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected WebView mWebView;

    public void initialize(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
