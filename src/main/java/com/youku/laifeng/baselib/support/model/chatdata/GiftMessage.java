package com.youku.laifeng.baselib.support.model.chatdata;

import com.youku.laifeng.baselib.support.model.BeanUserInfo;

/**
 * 送礼消息：body 的 i 送礼人，g 礼物 id，q 数量，ti 收礼人，r 幸运礼物奖励，rd 奖励明细。
 * 送礼人是当前用户时消息来源为 2（自己送出），否则为 1。
 */
public class GiftMessage extends MessageInfo {
    public static final int SOURCE_OTHER = 1;
    public static final int SOURCE_SELF = 2;

    private int mMessageSource = SOURCE_OTHER;

    public GiftMessage(BeanUserInfo userInfo, String src, String anchorId) {
        super(src);
        if (userInfo != null && userInfo.getId() != null && userInfo.getId().equals(getBodyValueByKey("i"))) {
            mMessageSource = SOURCE_SELF;
        }
    }

    public int getMesasgeSource() {
        return mMessageSource;
    }

    public boolean hasGift() {
        return getBodyValueByKey("g").length() > 0;
    }
}
