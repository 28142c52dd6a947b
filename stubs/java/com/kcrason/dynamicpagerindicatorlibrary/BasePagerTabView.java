// Stand-in for DynamicPagerIndicator (com.kcrason.dynamicpagerindicatorlibrary): one tab of the indicator, holding the view onCreateTabView builds.
package com.kcrason.dynamicpagerindicatorlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BasePagerTabView extends FrameLayout {
    private TextView mDefaultTextView;

    public BasePagerTabView(Context context) {
        this(context, null);
    }

    public BasePagerTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePagerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View tab = onCreateTabView(context);
        if (tab != null) {
            addView(tab);
        }
    }

    public TextView getTabTextView() {
        return mDefaultTextView;
    }

    public View onCreateTabView(Context context) {
        mDefaultTextView = new TextView(context);
        mDefaultTextView.setGravity(Gravity.CENTER);
        return mDefaultTextView;
    }
}
