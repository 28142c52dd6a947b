/*
 * A preconfigured tip bubble. The constructor styles the inherited text view with white text, a
 * translucent black background and vertical padding half the horizontal, and makes the window
 * non-focusable. showUp ties the bubble above an anchor and then calls the inherited show.
 */
package com.youku.laifeng.baseutil.widget.popupwindow;

import android.content.Context;
import android.view.View;

/**
 * A one-line tip shown above a view; a touch outside closes it.
 */
public class LFTipsPopupWindow extends ArrowTiedPopupWindow {

    public LFTipsPopupWindow(Context context, String tips) {
        super(context);
        mTextView.setText(tips);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setTextSize(13);
        int pad = dp(8);
        mTextView.setPadding(pad, pad / 2, pad, pad / 2);
        mTextView.setBackgroundColor(0xB2000000);
        setOutsideTouchable(true);
        setFocusable(false);
    }

    public void showUp(View anchor) {
        setTiedView(anchor, TiedDirection.TOP);
        show();
    }
}
