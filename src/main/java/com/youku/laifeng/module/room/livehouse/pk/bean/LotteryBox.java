package com.youku.laifeng.module.room.livehouse.pk.bean;

/**
 * One award shown in the PK lottery box dialog.
 */
public class LotteryBox {
    public String icon;
    public long num;
    public String awardName;

    public LotteryBox(String icon, long num, String awardName) {
        this.icon = icon;
        this.num = num;
        this.awardName = awardName;
    }
}
