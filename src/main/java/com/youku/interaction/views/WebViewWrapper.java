/*
 * FrameLayout whose constructor builds one WVWebView that fills it. It also keeps the ShareInfo
 * last handed to setShareInfo.
 */
package com.youku.interaction.views;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 包一层 WindVane WebView，保存页面通过 JS 设置的分享信息。
 */
public class WebViewWrapper extends FrameLayout {

    /**
     * 页面设置的分享内容。
     */
    public static class ShareInfo {
        public String title;
        public String url;
        public String image;
    }

    private WVWebView mWebView;
    private ShareInfo mShareInfo;

    public WebViewWrapper(Context context) {
        // Delegates so that both constructors create the web view the same way.
        this(context, null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WVWebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    public ShareInfo getShareInfo() {
        // Null until setShareInfo runs; the stored object is returned as it was given.
        return mShareInfo;
    }
}
