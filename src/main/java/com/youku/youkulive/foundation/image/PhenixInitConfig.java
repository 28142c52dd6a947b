package com.youku.youkulive.foundation.image;

import android.app.Application;

import com.taobao.phenix.intf.Phenix;

public class PhenixInitConfig {

    /**
     * Phenix 绑定应用上下文，之后才能加载图片
     */
    public static void initPhenixConfig(Application application) {
        Phenix.instance().with(application);
    }
}
