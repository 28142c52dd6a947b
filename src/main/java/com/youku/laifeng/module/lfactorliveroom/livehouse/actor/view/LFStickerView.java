/*
 * Makes an editable, single-line text label that the user moves by dragging it inside its parent.
 * Typing is capped at ten characters, and each text change tells the registered listener so the
 * sticker picture can be rebuilt. Touches that stay within the system slop go to the normal
 * EditText handling. Once a move passes the slop, the view moves by changing its margins, the
 * listener hears each step, and on release it gets the final position.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * A sticker on the live picture: a picture with up to ten characters of the anchor's text on it,
 * dragged around with a finger.
 */
public class LFStickerView extends EditText {
    private static final int MAX_TEXT = 10;
    private StickerViewTouchListener mListener;
    /**
     * Raw screen position of the last handled touch. It is reset after each drag step, so every
     * move applies only the change since the previous event.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True from the first move past the touch slop until the drag is released. While true, the
     * moves and the release are kept from the EditText.
     */
    private boolean mDragging;

    public LFStickerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // setFilters replaces any existing filters. The length filter cuts inserted text so at
        // most ten chars remain; for example, pasting twelve into an empty box keeps the first
        // ten.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after every change, including text set in code and text cut down by the
                // filter. With no listener set, the change is just not reported.
                if (mListener != null) {
                    mListener.onStickViewUpdateView();
                }
            }
        });
    }

    public void setStikcerTouchListner(StickerViewTouchListener listener) {
        mListener = listener;
    }

    public void setStickerBgBitmap(Bitmap bitmap) {
        // A null bitmap clears the background. Otherwise the drawable is built with the view's
        // resources so the bitmap is scaled for the screen density.
        setBackground(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    public void setHintText(String hint) {
        setHint(hint);
    }

    /**
     * Takes the sticker off the screen.
     */
    public void removeSelf() {
        // A view with no parent, or one already removed, is left as it is.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down always falls through to super, so the EditText still gets focus and cursor
                // handling for a plain tap.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Slop is the platform distance a finger may wander before a touch counts as a
                // drag; with a slop of 16, a move of 10 px stays a tap.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once dragging has started the slop is no longer checked, so small moves keep
                // moving the sticker.
                if (mDragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    mDragging = true;
                    moveBy(dx, dy);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    if (mListener != null) {
                        mListener.onStickerViewMove();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release that ends a drag is consumed and reported. A tap's release goes
                // to super so the EditText can handle the click.
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onStickerViewUpPosition(getX(), getY());
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the view by changing its margins. This needs margin layout params and a ViewGroup
     * parent; otherwise the drag leaves the view where it is.
     */
    private void moveBy(float dx, float dy) {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Clamps so the view stays inside the parent. For example, parent 1080 wide, view 200,
            // left 950 and dx 50 gives min(880, 1000) = 880. A view wider than its parent is held
            // at 0.
            int left = (int) Math.max(0, Math.min(parent.getWidth() - getWidth(), getLeft() + dx));
            int top = (int) Math.max(0, Math.min(parent.getHeight() - getHeight(), getTop() + dy));
            // While CENTER_IN_PARENT is set, the RelativeLayout centres the view and the margins
            // would not place it, so the rule is dropped on the first move.
            if (lp instanceof android.widget.RelativeLayout.LayoutParams) {
                ((android.widget.RelativeLayout.LayoutParams) lp).removeRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
            }
            lp.leftMargin = left;
            lp.topMargin = top;
            // Setting the params again asks the parent for a new layout, so the margin change
            // shows.
            setLayoutParams(lp);
        }
    }

    public interface StickerViewTouchListener {
        /** The text changed: the sticker picture must be made again. */
        void onStickViewUpdateView();

        /** The sticker is being dragged. */
        void onStickerViewMove();

        /** The drag ended with the sticker at x, y in its parent. */
        void onStickerViewUpPosition(float currentX, float currentY);
    }
}
