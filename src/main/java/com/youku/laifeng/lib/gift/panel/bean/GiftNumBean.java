package com.youku.laifeng.lib.gift.panel.bean;

import java.io.Serializable;

/**
 * One count choice of the gift count picker. type 0 sends num, type 1 opens the number keyboard.
 */
public class GiftNumBean implements Serializable {
    public String name;
    public long num;
    public int type;

    public GiftNumBean() {
    }

    public GiftNumBean(String name, int num, int type) {
        this.name = name;
        this.num = num;
        this.type = type;
    }
}
