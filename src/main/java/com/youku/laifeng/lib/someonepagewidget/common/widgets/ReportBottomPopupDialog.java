/*
 * Builds a bottom-anchored, full-width sheet of four text rows in code, one per entry of ITEMS,
 * and wires each row to the listener passed in the same position. Every row dismisses the dialog
 * before calling its listener, and a null listener just closes the sheet. The third row is kept in
 * mBlackButton so setButtonText can relabel it, for example between block and unblock.
 */
package com.youku.laifeng.lib.someonepagewidget.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The user page's "more" sheet: share, report, block (its label set by setButtonText) and cancel.
 */
public class ReportBottomPopupDialog extends Dialog {

    /**
     * Order must match the listeners array in the constructor: ITEMS[i] is wired to listeners[i],
     * so reordering one without the other sends taps to the wrong action.
     */
    private static final String[] ITEMS = {"分享", "举报", "拉黑", "取消"};
    private TextView mBlackButton;

    public ReportBottomPopupDialog(Activity activity, View.OnClickListener share, View.OnClickListener report,
                                   View.OnClickListener black, View.OnClickListener cancel) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View.OnClickListener[] listeners = {share, report, black, cancel};
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setPadding(0, 36, 0, 36);
            final View.OnClickListener listener = listeners[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the sheet is already closing when the listener runs,
                    // even if the listener opens another screen.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // Index 2 is the block row; setButtonText depends on this assignment having run in the
            // constructor.
            if (i == 2) {
                mBlackButton = item;
            }
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The label of the block row. */
    public void setButtonText(String text) {
        mBlackButton.setText(text);
    }
}
