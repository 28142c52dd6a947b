/*
 * A FrameLayout overlay with a GiftConfigNumLayout docked at its bottom. show() loads the stored
 * counts into that layout and makes the overlay visible. Picking a count or the keyboard entry
 * hides the overlay and forwards the choice to OnGiftNumClickListener. A click on the overlay
 * itself only reports onNumPannelclose and leaves hiding to the listener. The setVisibility
 * override reports real visibility changes to OnViewShowOrHideListener.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.laifeng.lib.gift.panel.bean.GiftNumBean;

import java.util.ArrayList;

/**
 * Overlay of the gift panel that offers the preset gift counts (GiftConfigNumLayout); a tap beside
 * the grid closes it.
 */
public class GiftNumSelectView extends FrameLayout {

    public interface OnGiftNumClickListener {
        void showSimulationKeyBord();

        void onSelectedNum(long num);

        void onNumPannelclose();
    }

    public interface OnViewShowOrHideListener {
        void onViewShow();

        void onViewHide();
    }

    private final GiftConfigNumLayout mNumLayout;
    /**
     * Starts as an empty list, so show works before setData is called.
     */
    private ArrayList<GiftNumBean> mData = new ArrayList<>();
    private OnGiftNumClickListener mClickListener;
    private OnViewShowOrHideListener mShowListener;

    public GiftNumSelectView(Context context) {
        this(context, null);
    }

    public GiftNumSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftNumSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNumLayout = new GiftConfigNumLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM;
        addView(mNumLayout, lp);
        mNumLayout.setOnGiftConfigClickListener(new GiftConfigNumLayout.OnGiftConfigClickListener() {
            @Override
            public void height(int height) {
            }

            @Override
            public void selectedNum(long num) {
                // Hides before forwarding, so onViewHide fires before onSelectedNum.
                setVisibility(GONE);
                if (mClickListener != null) {
                    mClickListener.onSelectedNum(num);
                }
            }

            @Override
            public void showSimulationKeyBord() {
                setVisibility(GONE);
                if (mClickListener != null) {
                    mClickListener.showSimulationKeyBord();
                }
            }
        });
        // This click does not hide the overlay; the listener must do so.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onNumPannelclose();
                }
            }
        });
        // Starts hidden, so isShow is false until show is called.
        super.setVisibility(GONE);
    }

    public void setData(ArrayList<GiftNumBean> data) {
        // A null list becomes empty; a non-null list is kept by reference, not copied.
        mData = data == null ? new ArrayList<GiftNumBean>() : data;
    }

    public void show() {
        // Reloads the counts into the layout on every show, so a new setData takes effect at the
        // next show.
        mNumLayout.show(mData, 0);
        setVisibility(VISIBLE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        // The change is read before calling super. VISIBLE to GONE reports onViewHide, GONE to
        // INVISIBLE also reports onViewHide, and VISIBLE to VISIBLE reports nothing.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && mShowListener != null) {
            if (visibility == VISIBLE) {
                mShowListener.onViewShow();
            } else {
                mShowListener.onViewHide();
            }
        }
    }

    public void setOnGiftConfigClickListener(OnGiftNumClickListener listener) {
        mClickListener = listener;
    }

    public void setOnViewShowOrHideListener(OnViewShowOrHideListener listener) {
        mShowListener = listener;
    }
}
