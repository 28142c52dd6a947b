package com.youku.laifeng.lib.gift.panel.view.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The gift panel's send button: "赠送", or "连送" with a fill showing the combo time left. Its look
 * follows the state: a star (light board) gift, an unselected gift, or a normal gift.
 */
public class ProgressSendButton extends TextView {

    private static final int COLOR_NORMAL = 0xFFFF5D8B;
    private static final int COLOR_STAR = 0xFFFFB300;
    private static final int COLOR_UNSELECTED = 0xFF9B9B9B;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public ProgressSendButton(Context context) {
        this(context, null);
    }

    public ProgressSendButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        mFillPaint.setColor(0x66FFFFFF);
        setButtonState(false);
        if (getText().length() == 0) {
            setText("赠送");
        }
    }

    /** Star gifts (true) and normal gifts (false) use different colours. */
    public void setButtonState(boolean isStar) {
        setBackgroundColor(isStar ? COLOR_STAR : COLOR_NORMAL);
    }

    public void setUnSelState() {
        setBackgroundColor(COLOR_UNSELECTED);
    }

    public void setSendText(CharSequence text) {
        setText(text);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void reset() {
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress > 0) {
            canvas.drawRect(0, 0, getWidth() * (100 - mProgress) / 100f, getHeight(), mFillPaint);
        }
        super.onDraw(canvas);
    }
}
