/*
 * Builds one centred text row per label, pairing label i with listener i. The number of rows is
 * the smaller of the six labels and the listeners passed, so the cancel row appears only with six
 * listeners. The dialog window sits at the bottom at full width.
 */
package com.youku.laifeng.messagesupport.chat.widget;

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
 * Bottom sheet with the report reasons of a private chat and a cancel row; a row closes the sheet
 * and runs its listener.
 */
public class ReportBottomPopupDialog extends Dialog {

    private static final String[] ITEMS = {"色情低俗", "广告骚扰", "政治敏感", "人身攻击", "其他", "取消"};

    public ReportBottomPopupDialog(Activity activity, View.OnClickListener... listeners) {
        super(activity);
        // Must run before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // For example, four listeners show only the first four reasons, with neither "其他" nor
        // "取消".
        for (int i = 0; i < ITEMS.length && i < listeners.length; i++) {
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setPadding(0, 36, 0, 36);
            final View.OnClickListener listener = listeners[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs; a null listener only closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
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
}
