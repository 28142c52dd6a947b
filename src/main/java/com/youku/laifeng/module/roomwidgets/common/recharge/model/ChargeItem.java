package com.youku.laifeng.module.roomwidgets.common.recharge.model;

import java.io.Serializable;

/**
 * One quick recharge product: rmb yuan buys coins.
 */
public class ChargeItem implements Serializable {
    public long coins;
    public float rmb;
    /** 1 for the product picked by default. */
    public int defaultProduct;
}
