package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables of the floating windows looked up by resource name.
 */
public class BackGroudSeletor {

    /**
     * The drawable named name in the app's resources; null when there is none.
     */
    public static Drawable getdrawble(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
