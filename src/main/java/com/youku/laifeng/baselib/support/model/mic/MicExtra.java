package com.youku.laifeng.baselib.support.model.mic;

import java.io.Serializable;

/**
 * 麦位附加信息：t 标签，d 时长，p 位置。
 */
public class MicExtra implements Serializable {
    public String t;
    public long d;
    public long p;

    public MicExtra() {
    }
}
