/*
 * A text view limited to four lines with an ellipsis at the end. It forwards its click and long
 * press to the listener set with setShowContentListener.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** Post text cut to a few lines; a click shows it all (through the listener), a long press too. */
public class CustomEllipsizeTextView extends TextView {
    public interface showTotalContentListener {
        void showTotalContent();

        void clickTotalText();

        void longclick();
    }

    private static final int MAX_LINES = 4;
    private showTotalContentListener mListener;

    public CustomEllipsizeTextView(Context context) {
        this(context, null);
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both limits are set in the constructor, so a caller that later changes max lines or
        // ellipsize overrides them.
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickTotalText();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.longclick();
                }
                // Consumes the long press even without a listener, so no click follows it.
                return true;
            }
        });
    }

    public void setShowContentListener(showTotalContentListener listener) {
        mListener = listener;
    }

    public void setSayTextView(String text) {
        setText(text);
        // Null or empty text hides the view as GONE, so it takes no space in the layout.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
