package com.youku.laifeng.lib.gift.knapsack.model;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The knapsack item picked in the grid, with the cell views that show it as picked.
 */
public class PackSelectedModel {
    public PackageItemModel packageItemModel;
    public Animation scaleAnim;
    private final View mRootView;
    private final ImageView mImageViewIcon;

    public PackSelectedModel(PackageItemModel packageItemModel, View rootView, ImageView imageViewIcon, Animation scaleAnim) {
        this.packageItemModel = packageItemModel;
        this.mRootView = rootView;
        this.mImageViewIcon = imageViewIcon;
        this.scaleAnim = scaleAnim;
    }

    public View getRootView() {
        return mRootView;
    }

    public ImageView getImageViewIcon() {
        return mImageViewIcon;
    }
}
