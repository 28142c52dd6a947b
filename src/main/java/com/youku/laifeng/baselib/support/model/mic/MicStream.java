package com.youku.laifeng.baselib.support.model.mic;

import java.io.Serializable;

/**
 * 麦位流信息：u 用户 id，tk 流 token，ln 拉流名，st 开始时间，psu 推流地址，apd 应用 id，
 * uk 用户 key，psun 推流名，mn 麦序，hv 横竖屏（1 为横屏）。
 */
public class MicStream implements Serializable {
    public long u;
    public String tk;
    public String ln;
    public long st;
    public String psu;
    public long apd;
    public String uk;
    public String psun;
    public long mn;
    public long hv;

    public MicStream() {
    }
}
