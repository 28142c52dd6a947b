/*
 * Lazily builds three universal-image-loader DisplayImageOptions and returns the same object on
 * each later call. The singleton uses double-checked locking on a volatile field. Each getter is
 * synchronized, so concurrent first calls build an option once. All three options cache in memory
 * and on disk. They differ in displayer and bitmap config.
 */
package com.youku.laifeng.lib.gift.common.imageoptions;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Image loading options of the gift widgets, each built once.
 */
public class ImageOptions {

    /**
     * volatile lets the unlocked first null check see a fully constructed instance.
     */
    private static volatile ImageOptions mInstance;

    private DisplayImageOptions mGiftRectOption;
    private DisplayImageOptions mRoundOption;
    private DisplayImageOptions mCircleAnchorOption;

    public static ImageOptions getInstance() {
        if (mInstance == null) {
            synchronized (ImageOptions.class) {
                if (mInstance == null) {
                    mInstance = new ImageOptions();
                }
            }
        }
        return mInstance;
    }

    /** Gift icons: cached, full colour for transparency. */
    public synchronized DisplayImageOptions getGiftRectOption() {
        if (mGiftRectOption == null) {
            // ARGB_8888 keeps the alpha channel, at 4 bytes per pixel.
            mGiftRectOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
        return mGiftRectOption;
    }

    /** Round avatars. */
    public synchronized DisplayImageOptions getRoundOption() {
        if (mRoundOption == null) {
            // considerExifParams applies EXIF orientation on decode; RGB_565 takes 2 bytes per
            // pixel and drops alpha.
            mRoundOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(1000))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return mRoundOption;
    }

    /** Circle anchor icon with a thin white border. */
    public synchronized DisplayImageOptions getCircleOptionForAnchorIcon() {
        if (mCircleAnchorOption == null) {
            // Border colour is opaque white in ARGB, 2 wide.
            mCircleAnchorOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer(0xFFFFFFFF, 2))
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
        return mCircleAnchorOption;
    }
}
