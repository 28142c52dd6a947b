/*
 * Wraps a single ImageView in a FrameLayout that covers the player with a bitmap supplied by the
 * caller. Every constructor inflates the layout, and show and hide toggle the whole inflated root.
 */
package com.youku.laifeng.module.roomwidgets.showlive.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.R;

public class PlayerMaskView extends FrameLayout {
    private Context mContext;
    private View mRoot;
    private ImageView mMaskView;

    public PlayerMaskView(Context context) {
        super(context, null);
        this.mContext = context;
        initView();
    }

    public PlayerMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initView();
    }

    public PlayerMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // With a parent given and attachToRoot true, inflate returns that parent, so mRoot is this
        // view itself and show and hide change its own visibility.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.lf_player_mask_view, this, true);
        mMaskView = (ImageView) mRoot.findViewById(R.id.maskView);
    }

    public void setViewFixFullScreen() {
        // Only the inner image view is resized to fill the screen, not this frame.
        UIUtil.setViewFixFullScreen(mMaskView);
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        mMaskView.setImageBitmap(maskBitmap);
    }

    public void show() {
        UIUtil.setGone(false, new View[]{mRoot});
    }

    public void hide() {
        UIUtil.setGone(true, new View[]{mRoot});
    }
}
