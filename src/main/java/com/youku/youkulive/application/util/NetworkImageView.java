/*
 * Image view that remembers the last url it was given and shows it through the shared
 * universal-image-loader instance.
 */
package com.youku.youkulive.application.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView that loads its picture from a url through the shared image loader.
 */
public class NetworkImageView extends ImageView {
    private String mUrl;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // An empty url or the current one is ignored, so repeated binds do not reload.
        if (TextUtils.isEmpty(url) || url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        // The url is stored even when the loader is not initialised, so nothing shows then, and a
        // later call with the same url is skipped too.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, this);
        }
    }

    public String getImageUrl() {
        return mUrl;
    }
}
