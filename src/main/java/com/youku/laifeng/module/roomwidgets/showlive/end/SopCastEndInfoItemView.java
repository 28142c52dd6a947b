/*
 * Builds a vertical two-line figure in code: a large white value that starts at "0" and changes
 * only through setDesc, over a smaller translucent label.
 */
package com.youku.laifeng.module.roomwidgets.showlive.end;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One figure of the end-of-broadcast summary: the value above, its label (the view's tag) below.
 */
public class SopCastEndInfoItemView extends LinearLayout {
    private final TextView mDescView;

    public SopCastEndInfoItemView(Context context) {
        this(context, null);
    }

    public SopCastEndInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mDescView = new TextView(context);
        mDescView.setTextColor(Color.WHITE);
        mDescView.setTextSize(18);
        mDescView.setText("0");
        TextView titleView = new TextView(context);
        titleView.setTextColor(0x99FFFFFF);
        titleView.setTextSize(12);
        // The label is read once here, after the two-argument super constructor has applied any
        // android:tag from the layout, so a tag set later is never shown and no tag gives an empty
        // label.
        titleView.setText(getTag() == null ? "" : getTag().toString());
        addView(mDescView);
        addView(titleView);
    }

    public void setDesc(String desc) {
        mDescView.setText(desc);
    }
}
