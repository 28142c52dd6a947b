/*
 * A PopupWindow built in code: a display TextView above four rows of three buttons made from KEYS.
 * Each button passes its label to press, which edits the mTyped buffer and mirrors it into the
 * display. Confirm parses the buffer, clears it, dismisses the window and then calls the listener.
 * Otherwise the buffer keeps its text across dismiss and show.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.Utils;

/**
 * Number keyboard for typing a gift count. "确定" hands the typed count (0 when nothing was typed)
 * to the ClickSureListener and closes.
 */
public class GiftKeyBoardPopWindow extends PopupWindow {

    public interface ClickSureListener {
        void sure(long num);
    }

    /**
     * Caps input at five digits, so the largest count is 99999 and parsing always fits in a long.
     */
    private static final int MAX_DIGITS = 5;
    /**
     * The order lays out the grid as rows 1-2-3, 4-5-6, 7-8-9 and delete-0-confirm. press compares
     * these same labels, so change both together.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};

    private final Context mContext;
    private final LinearLayout mRoot;
    private final TextView mInput;
    private final StringBuilder mTyped = new StringBuilder();
    private ClickSureListener mListener;

    public GiftKeyBoardPopWindow(Context context) {
        super(context);
        mContext = context;
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mInput = new TextView(context);
        mInput.setTextColor(Color.WHITE);
        mInput.setTextSize(18);
        mInput.setGravity(Gravity.CENTER);
        mInput.setHint("请输入数量");
        mRoot.addView(mInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.DpToPx(44)));
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Starts a new row at every third key, so i = 0, 3, 6 and 9 open the four rows.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                mRoot.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.DpToPx(48)));
            }
            final String key = KEYS[i];
            Button b = new Button(context);
            b.setText(key);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key);
                }
            });
            // Weight 1 with zero width gives the three buttons in a row equal widths.
            row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        setContentView(mRoot);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        // Starts with the non-full-screen background; callers can switch it later.
        setKeyBoardBackground(false);
    }

    private void press(String key) {
        if ("删除".equals(key)) {
            if (mTyped.length() > 0) {
                // Delete on an empty buffer is ignored.
                mTyped.deleteCharAt(mTyped.length() - 1);
            }
        } else if ("确定".equals(key)) {
            // An empty buffer gives 0; otherwise the buffer holds only one to five digits, so
            // parseLong cannot fail.
            long num = mTyped.length() == 0 ? 0 : Long.parseLong(mTyped.toString());
            mTyped.setLength(0);
            mInput.setText("");
            // The window is closed and the input cleared before the listener runs.
            dismiss();
            if (mListener != null) {
                mListener.sure(num);
            }
            return;
        } else if (mTyped.length() < MAX_DIGITS && !(mTyped.length() == 0 && "0".equals(key))) {
            mTyped.append(key);
        }
        mInput.setText(mTyped);
    }

    public void setClickSureListener(ClickSureListener listener) {
        mListener = listener;
    }

    public void setKeyBoardBackground(boolean isFullScreen) {
        // Full screen uses a translucent black; otherwise a nearly opaque dark grey.
        setBackgroundDrawable(new ColorDrawable(isFullScreen ? 0xE6000000 : 0xF2202020));
    }

    /** Opens the keyboard at the bottom (right side in full screen), or closes it when open. */
    public void showOrClosePopupWindow(boolean isFullScreen) {
        // Acts as a toggle: a call while showing only closes the window.
        if (isShowing()) {
            dismiss();
            return;
        }
        // Shows only when the context is an Activity, anchoring to its decor view; with any other
        // context nothing is shown.
        if (mContext instanceof Activity) {
            View anchor = ((Activity) mContext).getWindow().getDecorView();
            showAtLocation(anchor, isFullScreen ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.BOTTOM, 0, 0);
        }
    }
}
