/*
 * Loads a URL into an ImageView through the shared Phenix instance, which PhenixInitConfig must
 * have bound to the application first.
 */
package com.youku.youkulive.serviceimpl;

import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.youku.live.ailpbaselib.image.IAILPImageLoader;

/**
 * AILP 基础库的图片加载实现，交给 Phenix 加载（Phenix 须先初始化）
 */
public class YKLImageLoader implements IAILPImageLoader {

    @Override
    public void loadImage(String url, ImageView imageView) {
        Phenix.instance().load(url).into(imageView);
    }
}
