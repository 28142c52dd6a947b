/*
 * A LinearLayout that can only be built through its attribute constructor, as when inflated from
 * XML. It declares LeftRightListener, with leftClick and rightClick callbacks for the two tab
 * sides.
 */
package com.youku.laifeng.lib.someonepagewidget.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The two-tab indicator above the user page's pager (dynamics / pictures).
 */
public class StickIndicatorLayoutNew extends LinearLayout {

    public interface LeftRightListener {
        void leftClick(View v);

        void rightClick(View v);
    }

    public StickIndicatorLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
