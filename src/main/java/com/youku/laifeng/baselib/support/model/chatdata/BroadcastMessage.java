package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 直播开播/停播广播：body 的 st 为 1（或 true）表示正在直播。
 */
public class BroadcastMessage extends MessageInfo {

    public BroadcastMessage(String src) {
        super(src);
    }

    public boolean getPlayStatus() {
        if (mBody == null) {
            return false;
        }
        Object st = mBody.opt("st");
        if (st instanceof Boolean) {
            return (Boolean) st;
        }
        return mBody.optInt("st", 0) == 1;
    }
}
