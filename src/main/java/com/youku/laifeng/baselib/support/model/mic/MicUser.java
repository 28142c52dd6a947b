package com.youku.laifeng.baselib.support.model.mic;

import java.io.Serializable;

/**
 * 麦上用户：u 用户 id，n 昵称，f 头像，ia 是否主播，ls 直播状态，ha 是否有音频。
 */
public class MicUser implements Serializable {
    public long u;
    public String n;
    public String f;
    public long ia;
    public long ls;
    public long ha;

    public MicUser() {
    }
}
