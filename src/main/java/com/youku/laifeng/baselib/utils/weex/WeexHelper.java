/*
 * Holds two name-keyed maps of Weex JSCallback objects, one for native events and one for socket
 * events. Every access goes through a static synchronized method, so all reads and the clear share
 * one lock.
 */
package com.youku.laifeng.baselib.utils.weex;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks Weex pages registered for native events and for IM socket events, by event name.
 */
public class WeexHelper {
    private static final Map<String, JSCallback> sEvents = new HashMap<String, JSCallback>();
    private static final Map<String, JSCallback> sSocketEvents = new HashMap<String, JSCallback>();

    public static synchronized boolean containsEvent(String eventName) {
        return sEvents.containsKey(eventName);
    }

    /**
     * Returns null when nothing is stored under the name, matching containsEvent returning false.
     */
    public static synchronized JSCallback getJsCallback(String eventName) {
        return sEvents.get(eventName);
    }

    public static synchronized boolean containsSocketEvent(String eventName) {
        return sSocketEvents.containsKey(eventName);
    }

    /**
     * Null for an unknown name, as with getJsCallback.
     */
    public static synchronized JSCallback getSocketJsCallback(String eventName) {
        return sSocketEvents.get(eventName);
    }

    /**
     * Empties only the socket map; native event callbacks stay.
     */
    public static synchronized void clearSocketEvent() {
        sSocketEvents.clear();
    }
}
