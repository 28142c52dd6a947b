package com.youku.laifeng.ugc.model;

import android.view.View;

import com.youku.laifeng.ugc.widget.CustomMultiPicDisplayLayout;

/** The picture grid and cell a viewer was opened from, so the viewer can animate back to it. */
public class CurrentPicDisplayInfo {
    public CustomMultiPicDisplayLayout mCustomMultiPicDisplayLayout;
    public View mSelectedView;
    public int mSelectedPos;

    public CurrentPicDisplayInfo(CustomMultiPicDisplayLayout layout, View selectedView, int selectedPos) {
        mCustomMultiPicDisplayLayout = layout;
        mSelectedView = selectedView;
        mSelectedPos = selectedPos;
    }
}
