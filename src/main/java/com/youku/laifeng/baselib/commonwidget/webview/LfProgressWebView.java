/*
 * Extends WebView with a 2dp horizontal ProgressBar over its top edge. The bar is shown when a
 * page starts loading and hidden when it finishes, and the finished URL is then posted on the
 * default EventBus. Both constructors run init, which adds the bar, enables JavaScript and DOM
 * storage, and installs the client that toggles the bar.
 */
package com.youku.laifeng.baselib.commonwidget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.youku.laifeng.baselib.commonwidget.ptr.LfPtrWebView;
import com.youku.laifeng.baselib.utils.UIUtil;

import de.greenrobot.event.EventBus;

/**
 * A web view with a thin load-progress bar on top. When a page finishes it posts
 * {@link LfPtrWebView.WebviewPageFinishedEvent}.
 */
public class LfProgressWebView extends WebView {
    private ProgressBar mProgressBar;

    public LfProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public LfProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // WebView's LayoutParams take width, height, x and y, so an x and y of 0 pin the
        // full-width bar to the top-left corner, above the page content.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(2), 0, 0));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A later setWebViewClient call from outside replaces this client; the bar then stops
        // toggling and no page-finished event is posted.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                EventBus.getDefault().post(new LfPtrWebView.WebviewPageFinishedEvent(url));
            }
        });
    }

    /** The screen the page's JavaScript object acts on. */
    @SuppressLint("JavascriptInterface")
    public void setActivity(Activity activity) {
        addJavascriptInterface(new LfJavaScriptMethod(activity), LfJavaScriptMethod.JS_NAME);
    }

    /** In a live room the page lies over the video: no progress bar, transparent. */
    public void setInLiveRoom(boolean inLiveRoom) {
        // Alpha 0 keeps the bar in the layout and still toggled by the client, just invisible.
        mProgressBar.setAlpha(inLiveRoom ? 0f : 1f);
    }
}
