package com.youku.laifeng.baselib.commonwidget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript object the app's web pages call ("LaifengJsObject").
 */
public class LfJavaScriptMethod {
    public static final String JS_NAME = "LaifengJsObject";

    /** The business type a page set for the identity verification it starts. */
    public static String bizType;

    private final Activity mActivity;

    public LfJavaScriptMethod(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void closeWebView() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }
}
