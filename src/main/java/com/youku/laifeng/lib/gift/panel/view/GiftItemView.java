/*
 * Renders one gift tile with its icon, price, name, a corner flag and selection state. setData
 * fills every field and calls updateSelectState. updateSelectState toggles a highlight background
 * and starts or cancels a scale animation, and it can be called alone to refresh selection without
 * reloading the image. For a checked gift, setData also restarts the animation 300 ms later. The
 * check view carries the gift id as its tag.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;

public class GiftItemView extends LinearLayout {

    ImageView imageViewIcon;
    GiftCheckableImageView checkableImageView;
    TextView textViewPrice;
    ImageView imageViewFlag;
    TextView textViewName;

    /**
     * Loaded once per view and reused by each start and cancel, so every run uses the same
     * animation object.
     */
    Animation scaleAnim;

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lf_send_gift_item_layout, this, true);
        setOrientation(LinearLayout.VERTICAL);
        imageViewIcon = (ImageView) findViewById(R.id.id_image_icon);
        checkableImageView = (GiftCheckableImageView) findViewById(R.id.id_iv_check_state);
        textViewPrice = (TextView) findViewById(R.id.id_tv_price);
        imageViewFlag = (ImageView) findViewById(R.id.id_iv_flag);
        textViewName = (TextView) findViewById(R.id.id_tv_name);
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_item_selected_anim);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(GiftInfoBean giftInfoBean) {
        updateSelectState(giftInfoBean);

        // The first true flag wins, in the order lucky, weak, event, vip. Resource 0 clears the
        // flag so a reused view keeps no old badge.
        if (giftInfoBean.lucky) {
            imageViewFlag.setImageResource(R.drawable.lf_send_gift_flag_luck);
        } else if (giftInfoBean.weak) {
            imageViewFlag.setImageResource(R.drawable.lf_send_gift_flag_week);
        } else if (giftInfoBean.event) {
            imageViewFlag.setImageResource(R.drawable.lf_send_gift_flag_huodong);
        } else if (giftInfoBean.vip) {
            imageViewFlag.setImageResource(R.drawable.lf_send_gift_flag_vip);
        } else {
            imageViewFlag.setImageResource(0);
        }

        // The price is formatted by fixCoinsShow2 and then put into the price string resource as
        // its argument.
        final String s = ShowNumberUtils.fixCoinsShow2(giftInfoBean.price);
        textViewPrice.setText(getContext().getResources().getString(R.string.lf_send_gift_1, s));
        // A null or empty name becomes an empty string.
        textViewName.setText(TextUtils.isEmpty(giftInfoBean.name) ? "" : giftInfoBean.name);

        ImageLoader.getInstance().displayImage(giftInfoBean.bIcon, imageViewIcon, ImageOptions.getInstance().getGiftRectOption());
        checkableImageView.setTag(Long.valueOf(giftInfoBean.id));
        if (giftInfoBean.isChecked) {
            // The start is queued on the icon's message queue for 300 ms. It runs even if the item
            // is unchecked before then.
            imageViewIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageViewIcon.startAnimation(scaleAnim);
                }
            }, 300);
        }
    }

    public void updateSelectState(GiftInfoBean giftInfoBean) {
        // The tag is stored as a boxed Long so the gift id can be read back from the check view.
        checkableImageView.setTag(Long.valueOf(giftInfoBean.id));
        if (giftInfoBean.isChecked) {
            // The highlight background is shown only while checked, and null removes it in the
            // other branch.
            setBackgroundDrawable(getResources().getDrawable(R.drawable.lf_bg_gift_item));
            imageViewIcon.startAnimation(scaleAnim);
        } else {
            setBackgroundDrawable(null);
            // Stops the shared scale animation when the item is deselected.
            scaleAnim.cancel();
        }
    }
}
