/*
 * Holds one gift category, its id, name and gift list; ParseGiftDataUtil fills it from a show's
 * JSON using the three key constants, and a list entry is null when its gift id is unknown.
 */
package com.youku.laifeng.lib.gift.panel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryGiftBean implements Serializable {
    public static final String KEY_GIFTIDS = "giftIds";
    public static final String KEY_GID = "gid";
    public static final String KEY_NAME = "name";

    public long gid;
    public String name;
    public ArrayList<GiftInfoBean> giftInfos = new ArrayList<>();

    @Override
    public String toString() {
        return "CategoryGiftBean{" +
                "gid=" + gid +
                ", name='" + name + '\'' +
                ", giftInfos=" + giftInfos +
                '}';
    }
}
