/*
 * Has the same two fields as WeexSocketNeedEvent, so the separate class is what lets a receiver
 * treat the two kinds of message differently.
 */
package com.youku.laifeng.baselib.event.weex;

/**
 * 转给 Weex 页面的长连接消息（只回调一次）：消息名和消息 JSON。
 */
public class WeexSocketOnlyOnceEvent {
    public String mEventName;
    public String mResponseArgs;

    public WeexSocketOnlyOnceEvent(String eventName, String responseArgs) {
        this.mEventName = eventName;
        this.mResponseArgs = responseArgs;
    }
}
