/*
 * Contract for loading the image at a URL into an ImageView.
 */
package com.youku.live.ailpbaselib.image;

import android.widget.ImageView;

public interface IAILPImageLoader {

    void loadImage(String url, ImageView imageView);

}
