/*
 * Fluent image request: loadUrl and blur record values on this instance, and into hands the stored
 * URL and the target view to the Universal Image Loader singleton.
 */
package com.youku.live.dsl.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IImageLoaderImp implements IImageLoader {

    /**
     * Set by loadUrl; into passes it as is, so it is null if loadUrl was never called.
     */
    private String mImageUrl;
    private int mBlur;

    @Override
    public IImageLoader loadUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    @Override
    public IImageLoader circle() {
        return this;
    }

    @Override
    public IImageLoader round(int radius) {
        return this;
    }

    @Override
    public IImageLoader blur(int radius) {
        mBlur = radius;
        return this;
    }
    @Override
    public IImageLoader into(ImageView imageView) {
        // The instance keeps its URL after display, so calling into again reuses it.
        ImageLoader.getInstance().displayImage(mImageUrl, imageView);
        return this;
    }


}
