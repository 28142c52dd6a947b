/*
 * Binds Phenix to the application and fetches the laifeng image loader, so both are ready before
 * any image is requested.
 */
package com.youku.youkulive.foundation.image;

import android.app.Application;

import com.taobao.phenix.intf.Phenix;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;

public class PhenixInitConfig {

    /**
     * Phenix 绑定应用上下文，之后才能加载图片；同时初始化其所依托的 universal-image-loader
     */
    public static void initPhenixConfig(Application application) {
        Phenix.instance().with(application);
        LFImageLoader.getImageLoader();
    }
}
