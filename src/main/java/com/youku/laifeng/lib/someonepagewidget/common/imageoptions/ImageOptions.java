/*
 * Lazily creates one shared ImageOptions under the class lock. getRoundOption delegates to
 * LFImageLoaderTools, so both pages display round avatars with the same options.
 */
package com.youku.laifeng.lib.someonepagewidget.common.imageoptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;

/**
 * Display options of the user and public-account pages.
 */
public class ImageOptions {
    private static ImageOptions sInstance;

    public static synchronized ImageOptions getInstance() {
        if (sInstance == null) {
            sInstance = new ImageOptions();
        }
        return sInstance;
    }

    /** Round avatars. */
    public DisplayImageOptions getRoundOption() {
        return LFImageLoaderTools.getInstance().getRoundOption();
    }
}
