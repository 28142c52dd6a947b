package com.youku.laifeng.baselib.support.model.chatdata;

public class EnterMessage extends MessageInfo {

    public EnterMessage(String src) {
        super(src);
    }
}
