/*
 * Builds the filter panel in code: a horizontal scroll row with one label per filter, and under it
 * a full-width confirm label. The view tracks the chosen filter itself, so getFilterName can be
 * read at any time. A listener, if one is set, is told of each tap and of the confirm. The panel
 * hides itself on confirm, and showFilterView brings it back.
 */
package com.youku.laifeng.ugcpub.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Panel of colour filters for recording: tapping a name applies it, "确定" closes the panel.
 */
public class FilterView extends LinearLayout {

    public interface OnFilterViewListener {
        void onSureClick();
        void onFilterClick(String type);
    }

    /**
     * TYPES and NAMES are parallel arrays: index i pairs a filter key with its label. Only the key
     * reaches the listener and getFilterName.
     */
    private static final String[] TYPES = {"none", "fresh", "warm", "sweet", "film", "bw"};
    private static final String[] NAMES = {"原图", "清新", "暖阳", "甜美", "胶片", "黑白"};
    /**
     * One label per entry of TYPES, at the same index, so select can recolour by position.
     */
    private final TextView[] mItems = new TextView[TYPES.length];
    private OnFilterViewListener mListener;
    /**
     * Index into TYPES; it starts at 0, the first entry, until a label is tapped.
     */
    private int mSelected = 0;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < TYPES.length; i++) {
            final int index = i;
            TextView tv = new TextView(context);
            tv.setText(NAMES[i]);
            tv.setGravity(Gravity.CENTER);
            // 12 density-independent pixels turned into real pixels; at density 2.0 this is 24 px
            // of padding per side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the listener runs, so getFilterName called
                    // inside onFilterClick already returns the new key.
                    select(index);
                    if (mListener != null) {
                        mListener.onFilterClick(TYPES[index]);
                    }
                }
            });
            mItems[i] = tv;
            row.addView(tv);
        }
        scroll.addView(row);
        addView(scroll);
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setGravity(Gravity.CENTER);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel hides before onSureClick runs; the caller must call showFilterView to
                // open it again.
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onSureClick();
                }
            }
        });
        addView(sure, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts with the first label highlighted and the others white, matching mSelected.
        select(0);
    }

    /**
     * Recolours every label: the chosen one orange, all others white.
     */
    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].setTextColor(i == index ? Color.parseColor("#ffa000") : Color.WHITE);
        }
    }

    public void setFilterViewListener(OnFilterViewListener listener) {
        mListener = listener;
    }

    public void showFilterView() {
        setVisibility(VISIBLE);
    }

    /**
     * Returns the key from TYPES, not the label the user sees.
     */
    public String getFilterName() {
        return TYPES[mSelected];
    }
}
