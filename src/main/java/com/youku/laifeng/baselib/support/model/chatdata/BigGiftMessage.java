package com.youku.laifeng.baselib.support.model.chatdata;

public class BigGiftMessage extends MessageInfo {

    public BigGiftMessage(String src) {
        super(src);
    }
}
