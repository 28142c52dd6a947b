/*
 * Floating gift icon: inflates a single-image layout into this view and loads a gift image URL
 * into it through Universal Image Loader with the shared gift image options. Each setData call
 * starts a new load into the same ImageView.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;

public class GiftFloatingView extends LinearLayout {

    private ImageView imageIcon;

    public GiftFloatingView(Context context) {
        this(context, null);
    }

    public GiftFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing true for attachToRoot adds the inflated layout as a child of this view, so the
        // icon can be looked up right after.
        LayoutInflater.from(context).inflate(R.layout.lf_gift_anim_item, this, true);
        imageIcon = (ImageView) findViewById(R.id.gift_icon);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(String giftUrl) {
        // The load runs asynchronously, and a later call replaces the earlier request for this
        // view.
        ImageLoader.getInstance().displayImage(giftUrl, imageIcon, ImageOptions.getInstance().getGiftRectOption());
    }
}
