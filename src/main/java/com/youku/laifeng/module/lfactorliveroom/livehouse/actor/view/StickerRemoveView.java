/*
 * Marks a top strip and a bottom strip on screen where a dragged sticker counts as removed. The
 * bottom strip's height is fixed at 40% of the screen height when the view is created.
 * isInRemoveArea compares a sticker's top edge and height, in screen coordinates, against the top
 * strip's lower edge and the bottom strip's upper edge, which are read live from
 * getLocationOnScreen.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.R;

public class StickerRemoveView extends LinearLayout {

    private View mTopArea, mBottomArea;
    private static final String TAG = "StickerRemoveView";

    public StickerRemoveView(Context context) {
        super(context);
        initView();
    }

    public StickerRemoveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public StickerRemoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lf_layout_sticker_remove, this);
        mTopArea = findViewById(R.id.remove_top_area);
        mBottomArea = findViewById(R.id.remove_bottom_area);

        // This sets the height in the existing params before the first layout. For a screen 1920
        // px high, it gives (int)(1920 * 0.4) = 768 px.
        if (mBottomArea.getLayoutParams() != null) {
            //底部被移除区域的高占屏幕40%
            mBottomArea.getLayoutParams().height = (int) (UIUtil.getScreenHeight(getContext()) * 0.4);
        }
    }

    public boolean isInRemoveArea(int pY, int sH) {
        // For example, with topY 200 and bottomY 1152: pY 150 is above the top edge and returns
        // true, and pY 1000 with sH 200 ends at 1200 > 1152, which also returns true.
        return pY < getTopY() || pY + sH > getBottomY();
    }

    public float getTopY() {
        int[] location = new int[2];
        mTopArea.getLocationOnScreen(location);
        // This is the top strip's lower edge on screen: its screen y plus its height.
        return location[1] + mTopArea.getHeight();
    }

    public float getBottomY() {
        int[] location = new int[2];
        mBottomArea.getLocationOnScreen(location);
        // This is the bottom strip's upper edge on screen. It is only meaningful after the view
        // has been laid out.
        return location[1];
    }

}
