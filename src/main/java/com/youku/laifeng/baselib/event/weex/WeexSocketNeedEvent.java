/*
 * Pairs a message name with its raw JSON text; both public fields are stored unchanged and not
 * parsed here.
 */
package com.youku.laifeng.baselib.event.weex;

/**
 * 转给 Weex 页面的长连接消息（持续回调）：消息名和消息 JSON。
 */
public class WeexSocketNeedEvent {
    public String mEventName;
    public String mResponseArgs;

    public WeexSocketNeedEvent(String eventName, String responseArgs) {
        this.mEventName = eventName;
        this.mResponseArgs = responseArgs;
    }
}
