package com.youku.laifeng.lib.gift.panel.bean;

import java.io.Serializable;

/**
 * The viewer's meteor (star) state: stars in hand, today's gain and caps, and the gap between
 * two stars in seconds.
 */
public class StarModelNew implements Serializable {
    public long starAvail;
    public long starTodayGain;
    public long starTodayMax;
    public long starTotalMax;
    public long starExt;
    public long starGap;
    public long leftSeconds;
}
