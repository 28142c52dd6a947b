/*
 * A horizontal, centered button of an icon followed by a text, built in code rather than from a
 * layout. startAnimation gives the icon a short pulse.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Toolbar button of a post (like, comment, sponsor): an icon and a count text. */
public class CustomFanWallBtn extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mHintView;

    public CustomFanWallBtn(Context context) {
        this(context, null);
    }

    public CustomFanWallBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mHintView = new TextView(context);
        // 8 pixels, not dp, separate the text from the icon.
        mHintView.setPadding(8, 0, 0, 0);
        addView(mImageView);
        addView(mHintView);
    }

    public void setImageDrawable(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setHintText(String text) {
        mHintView.setText(text);
    }

    public void setHintTextColor(int color) {
        mHintView.setTextColor(color);
    }

    public void startAnimation() {
        // Scales the icon to 130% about its center, then reverses once. That makes two 150 ms
        // passes, and the icon is back to normal size after 300 ms. Only the icon moves, not the
        // text.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        mImageView.startAnimation(animation);
    }
}
