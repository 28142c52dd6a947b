package com.youku.youkulive.application.widgets.share;

import android.app.Activity;

import com.youku.laifeng.lib.diff.bean.LFShare;

public class ShareUtil {

    /**
     * Type codes for web-page and image shares.
     */
    public static final int TYPE_WEB = 100;
    public static final int TYPE_IMAGE = 200;

    public static void singleShare(Activity context, LFShare shareData, int type) {
    }
}
