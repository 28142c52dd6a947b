// Stand-in for Phenix image loading (com.taobao.phenix): one load request, shown through universal-image-loader.
package com.taobao.phenix.intf;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PhenixCreator {
    private final Context mContext;
    private final String mUrl;
    private int mPlaceholderResId;
    private boolean mStatic;

    PhenixCreator(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public PhenixCreator placeholder(int resId) {
        mPlaceholderResId = resId;
        return this;
    }

    public PhenixCreator forceAnimationToBeStatic(boolean force) {
        mStatic = force; // universal-image-loader always shows the first frame
        return this;
    }

    public void into(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context context = mContext != null ? mContext : imageView.getContext();
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (mPlaceholderResId != 0) {
            options.showImageOnLoading(mPlaceholderResId).showImageForEmptyUri(mPlaceholderResId).showImageOnFail(mPlaceholderResId);
        }
        loader.displayImage(mUrl, imageView, options.build());
    }
}
