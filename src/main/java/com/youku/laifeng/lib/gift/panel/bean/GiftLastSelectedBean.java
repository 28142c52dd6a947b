/*
 * Records the gift last picked in the panel: its id, chosen count, grid view type and gift type,
 * in a Serializable form.
 */
package com.youku.laifeng.lib.gift.panel.bean;

import java.io.Serializable;

/**
 * 最后一次选中的礼物
 */
public class GiftLastSelectedBean implements Serializable{
    public int girdViewType;
    public long giftId;
    public long giftNum;
    public int giftType;

    /**
     * The no-argument form leaves every field 0.
     */
    public GiftLastSelectedBean(){
    }

    public GiftLastSelectedBean(long giftId, long giftNum, int GirdViewType){
        // Uses -1 for giftType when none is given; toString does not print giftType.
        this(giftId, giftNum, GirdViewType, -1);
    }

    public GiftLastSelectedBean(long giftId, long giftNum, int GirdViewType, int giftType) {
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.girdViewType = GirdViewType;
        this.giftType = giftType;
    }

    @Override
    public String toString() {
        return "GiftLastSelectedBean{" +
                "girdViewType=" + girdViewType +
                ", giftId=" + giftId +
                ", giftNum=" + giftNum +
                '}';
    }
}
