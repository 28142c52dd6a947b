// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the classic text header shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows only a title, without the library's arrow, spinner and update time.
 */
public class ClassicsHeader extends LinearLayout {
    private final TextView mTitle;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mTitle = new TextView(context);
        mTitle.setText("下拉可以刷新");
        addView(mTitle);
    }

    public void onRefreshing(boolean refreshing) {
        mTitle.setText(refreshing ? "正在刷新..." : "下拉可以刷新");
    }
}
