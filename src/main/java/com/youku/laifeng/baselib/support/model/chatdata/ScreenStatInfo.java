package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 场次统计：uc 在线人数，h 热度，sp 人气，as 星星数，pn 本场守护数，pt 守护总数。
 */
public class ScreenStatInfo extends MessageInfo {
    public long uc;
    public long h;
    public long sp;
    public long as;
    public int pn;
    public int pt;

    public ScreenStatInfo(String src) {
        super(src);
        if (mBody != null) {
            uc = mBody.optLong("uc");
            h = mBody.optLong("h");
            sp = mBody.optLong("sp");
            as = mBody.optLong("as");
            pn = mBody.optInt("pn");
            pt = mBody.optInt("pt");
        }
    }
}
