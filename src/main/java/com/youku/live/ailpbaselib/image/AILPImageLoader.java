/*
 * Holds, in a static field, the image loader the host installs for the base library.
 */
package com.youku.live.ailpbaselib.image;

/**
 * 基础库的图片加载入口，由宿主设置具体实现
 */
public class AILPImageLoader {

    private static IAILPImageLoader sImageLoader;

    public static void setImageLoader(IAILPImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }
}
