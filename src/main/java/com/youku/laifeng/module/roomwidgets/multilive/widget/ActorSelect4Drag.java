/*
 * Builds three stacked children in code: a hidden tip, a hidden horizontal RecyclerView, and a bar
 * with an avatar and name. A tap on the bar dismisses the tip and toggles the list. closePanel
 * lets outside code hide the list. No adapter or items are given to the RecyclerView here. The ids
 * lf_gsw_recycleView and lf_gsw_selectActorView let other code reach the list and the bar. setData
 * only updates the bar.
 */
package com.youku.laifeng.module.roomwidgets.multilive.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.R;

/**
 * Picks which anchor a gift goes to: the chosen anchor (avatar and name) in a bar, tapping it
 * opens the list of anchors (lf_gsw_recycleView) above; a tip can point at the bar.
 */
public class ActorSelect4Drag extends LinearLayout {
    private final LinearLayout mSelectView;
    private final ImageView mAvatar;
    private final TextView mName;
    private final RecyclerView mRecyclerView;
    private final TextView mTip;

    public ActorSelect4Drag(Context context) {
        this(context, null);
    }

    public ActorSelect4Drag(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added top to bottom (tip, list, bar), so the list opens above the bar.
        setOrientation(VERTICAL);
        mTip = new TextView(context);
        mTip.setText("点这里选择送礼的主播");
        mTip.setTextColor(Color.WHITE);
        mTip.setVisibility(GONE);
        addView(mTip);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setId(R.id.lf_gsw_recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setVisibility(GONE);
        // The list has a fixed height of 80dp, converted to pixels, and scrolls horizontally.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(80)));
        mSelectView = new LinearLayout(context);
        mSelectView.setId(R.id.lf_gsw_selectActorView);
        mSelectView.setOrientation(HORIZONTAL);
        mSelectView.setGravity(Gravity.CENTER_VERTICAL);
        mAvatar = new ImageView(context);
        mSelectView.addView(mAvatar, new LayoutParams(UIUtil.dip2px(24), UIUtil.dip2px(24)));
        mName = new TextView(context);
        mName.setText("选择主播");
        mName.setTextColor(Color.WHITE);
        mSelectView.addView(mName);
        addView(mSelectView);
        mSelectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the bar dismisses the tip first, whether the list then opens or
                // closes.
                disMissTip();
                if (mRecyclerView.getVisibility() == VISIBLE) {
                    closePanel();
                } else {
                    mRecyclerView.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setData(String faceUrl, String name) {
        mName.setText(name);
        // The name changes at once, while the avatar is loaded asynchronously by the image loader
        // into mAvatar.
        ImageLoader.getInstance().displayImage(faceUrl, mAvatar);
    }

    public void closePanel() {
        mRecyclerView.setVisibility(GONE);
    }

    public void ShowSelectTip() {
        mTip.setVisibility(VISIBLE);
    }

    public void disMissTip() {
        mTip.setVisibility(GONE);
    }
}
