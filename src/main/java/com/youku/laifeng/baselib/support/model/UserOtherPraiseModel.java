package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;

/**
 * 其他用户点赞消息：body.c 为点赞数。
 */
public class UserOtherPraiseModel implements Serializable {
    public BodyEntity body;

    public static class BodyEntity implements Serializable {
        public int c;
    }
}
