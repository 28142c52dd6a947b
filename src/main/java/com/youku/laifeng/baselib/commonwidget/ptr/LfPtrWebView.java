package com.youku.laifeng.baselib.commonwidget.ptr;

/**
 * Events of the app's web views.
 */
public class LfPtrWebView {
    /** A web view finished loading {@link #url}. */
    public static class WebviewPageFinishedEvent {
        public String url;

        public WebviewPageFinishedEvent(String url) {
            this.url = url;
        }
    }
}
