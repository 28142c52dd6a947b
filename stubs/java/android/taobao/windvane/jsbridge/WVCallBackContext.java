// Stand-in for WindVane (android.taobao.windvane): sends a plugin's result back to the page that called it
// (window.WindVane.onSuccess/onFailure(token, json)); the last result is kept.
package android.taobao.windvane.jsbridge;

import android.webkit.WebView;

public class WVCallBackContext {
    private final WebView mWebView;
    private final String mToken;
    private String mLastResult;

    public WVCallBackContext(WebView webView, String token) {
        mWebView = webView;
        mToken = token;
    }

    public void success(WVResult result) {
        result.setResult(WVResult.SUCCESS);
        callJs("onSuccess", result.toJsonString());
    }

    public void error(WVResult result) {
        if (WVResult.SUCCESS.equals(result.getResult())) {
            result.setResult(WVResult.FAIL);
        }
        callJs("onFailure", result.toJsonString());
    }

    private void callJs(String method, final String json) {
        mLastResult = json;
        if (mWebView == null) {
            return;
        }
        final String js = "javascript:window.WindVane&&window.WindVane." + method + "('" + mToken + "'," + json + ");";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(js);
            }
        });
    }
}
