/*
 * Builds one centred white TextView cell per GiftNumBean in the caller's list, reusing a recycled
 * TextView when one is given and restyling it on every call. A type 1 bean shows only its name,
 * and any other type shows the count on a line above the name.
 */
package com.youku.laifeng.lib.gift.panel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.gift.panel.bean.GiftNumBean;

import java.util.ArrayList;

/**
 * Cells of the gift count picker: the count over its name, or just the name for the keyboard cell.
 */
public class GiftNumSelectPAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<GiftNumBean> mList;

    public GiftNumSelectPAdapter(Context context, ArrayList<GiftNumBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so changes to it appear after notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Every cell is full width and a fixed 60dp high.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.DpToPx(60)));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        GiftNumBean bean = mList.get(position);
        // For example, num 66 with name "x" gives the text "66\nx", while a type 1 bean shows just
        // its name.
        tv.setText(bean.type == 1 ? bean.name : bean.num + "\n" + bean.name);
        return tv;
    }
}
