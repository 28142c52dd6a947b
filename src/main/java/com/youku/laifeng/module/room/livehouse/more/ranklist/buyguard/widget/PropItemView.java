/*
 * Icon-and-label cell for one BuyGuardPropInfo. The constructor inflates its layout, and setInfo
 * loads the prop's url image through LFImageLoader with the rect option. It then sets the label to
 * getDescString().
 */
package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model.BuyGuardPropInfo;

public class PropItemView extends RelativeLayout{
    private ImageView mIcon;
    private TextView mName;
    public PropItemView(Context context) {
        this(context, null);
    }

    public PropItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PropItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lf_layout_guard_prop_item, this);
        mIcon = (ImageView)findViewById(R.id.prop_icon);
        mName = (TextView)findViewById(R.id.prop_text);
    }

    public void setInfo(BuyGuardPropInfo info){
        // A null info leaves whatever the cell showed before.
        if (info != null){
            LFImageLoader.displayImage(info.getUrl(), mIcon, LFImageLoaderTools.getInstance().getRectOption());
            mName.setText(info.getDescString());
        }
    }
}
