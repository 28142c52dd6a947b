/*
 * Backs a gift grid from its own copy of the list it is given, which replaceAll swaps out and
 * redraws. Each cell shows the bean's name, its price formatted through a string resource, and its
 * big icon loaded by ImageLoader. A highlight background marks beans whose isChecked is set.
 * selected checks one position and unSelected unchecks by gift id; neither touches other beans, so
 * keeping a single highlight is up to the caller pairing them.
 */
package com.youku.laifeng.lib.gift.panel_land.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;

import java.util.ArrayList;

/**
 * Gift grid of the landscape (multi-broadcast) gift panel: icon, name and price per cell, the
 * checked gift highlighted.
 */
public class GiftShowAdapter4Broadcast extends BaseAdapter {

    private final Context mContext;
    private final int mLayoutId;
    /**
     * Filled by copying, so later changes to the caller's list show only after replaceAll.
     */
    private final ArrayList<GiftInfoBean> mList = new ArrayList<>();

    public GiftShowAdapter4Broadcast(Context context, int layoutId, ArrayList<GiftInfoBean> list) {
        mContext = context;
        mLayoutId = layoutId;
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void replaceAll(ArrayList<GiftInfoBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null instead of throwing, which lets selected ignore bad
        // positions.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their old views, so every field below is set again for the new bean.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        GiftInfoBean bean = mList.get(position);
        if (bean != null) {
            ImageView icon = (ImageView) view.findViewById(R.id.id_image_icon);
            TextView name = (TextView) view.findViewById(R.id.id_tv_name);
            TextView price = (TextView) view.findViewById(R.id.id_tv_price);
            if (name != null) {
                name.setText(bean.name == null ? "" : bean.name);
            }
            if (price != null) {
                price.setText(mContext.getString(R.string.lf_send_gift_1, ShowNumberUtils.fixCoinsShow2(bean.price)));
            }
            if (icon != null) {
                ImageLoader.getInstance().displayImage(bean.bIcon, icon, ImageOptions.getInstance().getGiftRectOption());
            }
            // Resource 0 removes the background, clearing a highlight a recycled cell may still
            // carry from another gift.
            view.setBackgroundResource(bean.isChecked ? R.drawable.lf_bg_gift_item : 0);
        }
        return view;
    }

    /**
     * Only sets this bean's flag; any gift checked before stays checked until unSelected clears
     * it.
     */
    public void selected(AdapterView<?> parent, int position) {
        Object item = getItem(position);
        if (item != null) {
            ((GiftInfoBean) item).isChecked = true;
            notifyDataSetChanged();
        }
    }

    public void unSelected(AdapterView<?> parent, long giftId) {
        boolean changed = false;
        for (GiftInfoBean bean : mList) {
            // Every checked bean with this id is cleared, duplicates included, and a redraw
            // follows only if at least one changed.
            if (bean != null && bean.id == giftId && bean.isChecked) {
                bean.isChecked = false;
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }
}
