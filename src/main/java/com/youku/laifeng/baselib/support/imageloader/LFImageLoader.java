/*
 * Hands out universal-image-loader's shared ImageLoader and initialises it with the application
 * context the first time getImageLoader runs; displayImage goes through the same path, so no
 * caller has to init first.
 */
package com.youku.laifeng.baselib.support.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * Entry to universal-image-loader; sets the loader up on first use.
 */
public class LFImageLoader {

    public static ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            synchronized (LFImageLoader.class) {
                // Checked again under the lock so two threads that both passed the first check
                // still init only once.
                if (!loader.isInited()) {
                    Context context = LFBaseWidget.getApplicationContext();
                    // At most three loads run at once, and the memory cache keeps only one size of
                    // each image.
                    loader.init(new ImageLoaderConfiguration.Builder(context)
                            .threadPoolSize(3)
                            .denyCacheImageMultipleSizesInMemory()
                            .build());
                }
            }
        }
        return loader;
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        getImageLoader().displayImage(url, imageView, options);
    }
}
