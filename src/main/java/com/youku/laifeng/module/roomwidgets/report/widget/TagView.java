/*
 * A centered TextView that implements Checkable. The checked flag drives the selected state, text
 * color and background through refresh. The constructor also calls refresh, so a new tag starts
 * drawn as unchecked.
 */
package com.youku.laifeng.module.roomwidgets.report.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A text tag that can be checked; checked tags show highlighted.
 */
public class TagView extends TextView implements Checkable {
    private static final int COLOR_CHECKED = 0xFFFFD855;
    private static final int COLOR_NORMAL = 0xFF999999;
    private boolean mChecked;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        refresh();
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state actually changes, so repeated calls with the same value do
        // nothing.
        if (mChecked != checked) {
            mChecked = checked;
            refresh();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void refresh() {
        // Setting the selected state as well lets state-based drawables follow the checked flag.
        setSelected(mChecked);
        setTextColor(mChecked ? Color.BLACK : COLOR_NORMAL);
        setBackgroundColor(mChecked ? COLOR_CHECKED : Color.TRANSPARENT);
    }
}
