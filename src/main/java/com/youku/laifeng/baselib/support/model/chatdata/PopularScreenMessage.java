package com.youku.laifeng.baselib.support.model.chatdata;

public class PopularScreenMessage extends MessageInfo {

    public PopularScreenMessage(String src) {
        super(src);
    }
}
