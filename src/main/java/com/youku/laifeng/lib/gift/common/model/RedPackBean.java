package com.youku.laifeng.lib.gift.common.model;

import java.io.Serializable;

/**
 * One red packet kind of the red packet config: price in coins and how many shares it splits into.
 */
public class RedPackBean implements Serializable {
    public long id;
    public String name;
    public long coin;
    public long copies;
    public String sIcon;
    public String mIcon;
    public String bIcon;
}
