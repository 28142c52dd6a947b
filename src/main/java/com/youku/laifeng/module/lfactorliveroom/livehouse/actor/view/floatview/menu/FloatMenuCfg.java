/*
 * Carries two public integer settings, a size and an item size, which only the constructor sets.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.menu;

public class FloatMenuCfg {
    public int mSize;
    public int mItemSize;

    public FloatMenuCfg(int size ,int itemSize) {
        mSize = size;
        mItemSize = itemSize;
    }
}
