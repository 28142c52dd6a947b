package com.youku.laifeng.baseutil.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.kcrason.dynamicpagerindicatorlibrary.DynamicPagerIndicator;

/**
 * The gift panel's tab row. setUnCheckedAll(true, i) shows every tab unselected (another panel,
 * e.g. the knapsack, has taken over); setUnCheckedAll(false, i) selects tab i again.
 */
public class LaifengPagerIndicator extends DynamicPagerIndicator {

    public LaifengPagerIndicator(Context context) {
        super(context);
    }

    public LaifengPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnCheckedAll(boolean unCheckedAll, int selectedIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(!unCheckedAll && i == selectedIndex);
        }
    }
}
