package com.youku.laifeng.ugc.util;

import com.youku.laifeng.ugc.model.CurrentPicDisplayInfo;

/** Holds the picture grid a viewer was opened from. */
public class UGCBaseWidgetApp {
    private static UGCBaseWidgetApp sInstance;
    public CurrentPicDisplayInfo mCurrentPicDisplayInfo;

    public static synchronized UGCBaseWidgetApp getInstance() {
        if (sInstance == null) {
            sInstance = new UGCBaseWidgetApp();
        }
        return sInstance;
    }
}
