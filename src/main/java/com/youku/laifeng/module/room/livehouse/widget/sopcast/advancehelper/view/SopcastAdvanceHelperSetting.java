/*
 * A centred row holding one text button. A click forwards to the confirm listener if one is set.
 * The listener is read at click time, so it can be set or replaced after construction.
 */
package com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The helper's confirm row: "确定" closes the helper.
 */
public class SopcastAdvanceHelperSetting extends LinearLayout {

    public interface OnSettingConfirmListener {
        void onConfirm();
    }

    private OnSettingConfirmListener mListener;

    public SopcastAdvanceHelperSetting(Context context) {
        this(context, null);
    }

    public SopcastAdvanceHelperSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
        addView(confirm);
    }

    public void setSettingConfirmListener(OnSettingConfirmListener listener) {
        mListener = listener;
    }
}
