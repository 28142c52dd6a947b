/*
 * A text button for the landscape gift panel that forwards taps to one SendClickListener and plays
 * an optional bound SendGiftEffectView. A tap reaches the listener only while the button is
 * enabled and a listener is set. setSendSuc(true) plays the effect, and reset restores the label
 * and hides the effect.
 */
package com.youku.laifeng.lib.gift.panel_land.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Send button of the landscape gift panel; a successful send plays the bound effect.
 */
public class SendButton4Broadcast extends TextView {

    public interface SendClickListener {
        void sendClick();
    }

    private SendClickListener mListener;
    private SendGiftEffectView mEffect;

    public SendButton4Broadcast(Context context) {
        this(context, null);
    }

    public SendButton4Broadcast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFFF5D8B);
        setText("赠送");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled button or a missing listener makes the tap do nothing.
                if (isEnabled() && mListener != null) {
                    mListener.sendClick();
                }
            }
        });
    }

    public void bindEffect(SendGiftEffectView effect) {
        mEffect = effect;
    }

    public void setSendClickListener(SendClickListener listener) {
        mListener = listener;
    }

    public void setSendSuc(boolean success) {
        // A failed send, or no bound effect, plays nothing.
        if (success && mEffect != null) {
            mEffect.play();
        }
    }

    public void reset() {
        setText("赠送");
        if (mEffect != null) {
            // Stopping the animation before hiding keeps a running "+1" from staying on screen.
            mEffect.clearAnimation();
            mEffect.setVisibility(INVISIBLE);
        }
    }
}
