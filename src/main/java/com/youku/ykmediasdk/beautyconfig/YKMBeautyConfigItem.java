package com.youku.ykmediasdk.beautyconfig;

import java.util.HashMap;

/**
 * A beauty template: its name and the value (0..1) of each beauty parameter by plugin property name.
 */
public class YKMBeautyConfigItem implements Cloneable {
    public String itemName = "";
    public HashMap<String, Float> beautyItems = new HashMap<String, Float>();

    @Override
    public YKMBeautyConfigItem clone() {
        YKMBeautyConfigItem copy = new YKMBeautyConfigItem();
        copy.itemName = itemName;
        copy.beautyItems = new HashMap<String, Float>(beautyItems);
        return copy;
    }
}
