/*
 * Chained image-loading calls: a url, optional circle, round or blur transforms, then the target
 * view.
 */
package com.youku.live.dsl.image;

import android.widget.ImageView;

public interface IImageLoader {

    IImageLoader loadUrl(String imageUrl);

    IImageLoader circle();

    IImageLoader round(int radius);

    IImageLoader blur(int radius);

    IImageLoader into(ImageView imageView);

}
