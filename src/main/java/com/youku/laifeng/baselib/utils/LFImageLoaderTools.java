/*
 * Builds the image-loader display options used by the app's views. All options share one base:
 * memory and disk caching, EXIF-aware rotation and RGB_565 bitmaps. Five options are built once
 * and kept in fields. The others, including every anchor, watcher and fan-wall option and those
 * taking a radius, are built anew on each call.
 */
package com.youku.laifeng.baselib.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;

/**
 * The display options (placeholders, shapes, fades) the app's image views load with.
 */
public class LFImageLoaderTools {
    private static LFImageLoaderTools sInstance;

    private DisplayImageOptions mRectOption;
    private DisplayImageOptions mRectOptionFadeIn;
    private DisplayImageOptions mRectOptionNoImageOnLoading;
    private DisplayImageOptions mRoundOption;
    private DisplayImageOptions mAvatarOption;

    public static synchronized LFImageLoaderTools getInstance() {
        if (sInstance == null) {
            sInstance = new LFImageLoaderTools();
            // Runs only when the singleton is first created.
            LFImageLoader.getImageLoader();
        }
        return sInstance;
    }

    /**
     * RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas of loaded
     * images are not kept.
     */
    private DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private DisplayImageOptions.Builder avatar(int placeholder) {
        // The same placeholder is shown while loading, for an empty URI and on failure.
        return base().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
    }

    public DisplayImageOptions getRectOption() {
        // Lazy and unsynchronized: a race can build two equal options, and the last one written
        // stays.
        if (mRectOption == null) {
            mRectOption = base().build();
        }
        return mRectOption;
    }

    public DisplayImageOptions getRectOptionFadeIn() {
        if (mRectOptionFadeIn == null) {
            // Images fade in over 300 ms; getPrizeOption uses 200 ms.
            mRectOptionFadeIn = base().displayer(new FadeInBitmapDisplayer(300)).build();
        }
        return mRectOptionFadeIn;
    }

    public DisplayImageOptions getRectOptionNoImageOnLoading() {
        if (mRectOptionNoImageOnLoading == null) {
            // Clears the view before each load, so a reused view does not briefly show its old
            // image.
            mRectOptionNoImageOnLoading = base().resetViewBeforeLoading(true).build();
        }
        return mRectOptionNoImageOnLoading;
    }

    public DisplayImageOptions getRectOptionForMusicLib() {
        // The radius of 4 is in dp and is converted to pixels each time the option is built.
        return base().displayer(new RoundedBitmapDisplayer(UIUtil.dip2px(4))).build();
    }

    public DisplayImageOptions getPrizeOption() {
        return base().displayer(new FadeInBitmapDisplayer(200)).build();
    }

    public DisplayImageOptions getRoundedRectOption(int radiusDp) {
        return base().displayer(new RoundedBitmapDisplayer(UIUtil.dip2px(radiusDp))).build();
    }

    public DisplayImageOptions getRoundOption() {
        if (mRoundOption == null) {
            mRoundOption = base().displayer(new CircleBitmapDisplayer()).build();
        }
        return mRoundOption;
    }

    public DisplayImageOptions getRoundOptionForAvatarImage() {
        if (mAvatarOption == null) {
            // Circle crop with the default user avatar as placeholder.
            mAvatarOption = avatar(R.drawable.lf_bg_user_pager_avatar_default).displayer(new CircleBitmapDisplayer()).build();
        }
        return mAvatarOption;
    }

    public DisplayImageOptions getRoundOptionForAnchorIcon() {
        return avatar(R.drawable.lf_new_user_card_default_user_icon).displayer(new CircleBitmapDisplayer()).build();
    }

    public DisplayImageOptions getCircleOptionForAnchorIcon() {
        // Builds the same option as getRoundOptionForAnchorIcon.
        return avatar(R.drawable.lf_new_user_card_default_user_icon).displayer(new CircleBitmapDisplayer()).build();
    }

    public DisplayImageOptions getRoundOptionForWatcher() {
        return avatar(R.drawable.lf_viewer_nohead_default).displayer(new CircleBitmapDisplayer()).build();
    }

    public DisplayImageOptions getRoundOptionForFansWallSign() {
        return avatar(R.drawable.lf_fans_rank_icon_default).displayer(new CircleBitmapDisplayer()).build();
    }
}
