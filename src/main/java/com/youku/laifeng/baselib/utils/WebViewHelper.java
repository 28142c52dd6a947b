package com.youku.laifeng.baselib.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Events a web page asked to be told about (through its JS bridge); native code posts a
 * {@link JSNeedEvent} for them and the web screen hands it to the page.
 */
public class WebViewHelper {
    private static final Set<String> sJSNeedEvents = new HashSet<String>();

    public static synchronized boolean isJSNeedEvent(String eventName) {
        return sJSNeedEvents.contains(eventName);
    }

    public static class JSNeedEvent {
        public String eventName;
        public String result;

        public JSNeedEvent(String eventName, String result) {
            this.eventName = eventName;
            this.result = result;
        }
    }
}
