/*
 * Holds one category with its mode and orientation arrays and the per-mode flags set by the
 * mapper.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import android.text.TextUtils;

public class ActorCategoryModel {
    public String id;
    public String name;
    public int[] supportMode;
    public int[] landscape;

    public boolean supportShowType;
    public boolean supportRecordScreenType;

    /**
     * Falls back to a fixed placeholder label when name is null or empty.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? "点我选择" : name;
    }
}
