/*
 * Plain filter entry; clone gives an independent copy because every field is a String or a
 * primitive.
 */
package com.youku.ykmediasdk.beautyconfig;

/**
 * A LUT filter: its name, table index and strength (0..1).
 */
public class YKMFilterConfigItem implements Cloneable {
    public String itemName = "";
    public int filterIndex;
    public float filterValue;

    /**
     * Builds a new instance instead of calling super.clone, so no CloneNotSupportedException can
     * arise.
     */
    @Override
    public YKMFilterConfigItem clone() {
        YKMFilterConfigItem copy = new YKMFilterConfigItem();
        copy.itemName = itemName;
        copy.filterIndex = filterIndex;
        copy.filterValue = filterValue;
        return copy;
    }
}
