package com.youku.laifeng.module.roomwidgets.common.model;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells the web pages opened from a room which way the screen is turned: 1 portrait, 2 landscape.
 */
public class OrientationManager {
    private static volatile OrientationManager instance;

    public static OrientationManager getInstance() {
        if (instance == null) {
            synchronized (OrientationManager.class) {
                if (instance == null) {
                    instance = new OrientationManager();
                }
            }
        }
        return instance;
    }

    public int getOrientation() {
        int orientation = Resources.getSystem().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }
}
