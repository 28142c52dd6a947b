package com.youku.laifeng.lib.gift.knapsack.model;

import java.io.Serializable;

/**
 * The goods behind a knapsack item: typeid (gift, horn, ticket...), and for gifts the gift id as
 * businessId.
 */
public class Product implements Serializable {
    public long businessId;
    public String typeid;
    public String name;
    public String desc;
    public String bigIcon;
}
