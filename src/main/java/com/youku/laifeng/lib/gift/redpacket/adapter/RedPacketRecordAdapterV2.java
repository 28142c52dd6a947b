package com.youku.laifeng.lib.gift.redpacket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.gift.redpacket.model.RedPacketRecordBeanV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Who grabbed how many coins from one red packet.
 */
public class RedPacketRecordAdapterV2 extends BaseAdapter {

    private final Context mContext;
    private final List<RedPacketRecordBeanV2> mList = new ArrayList<>();

    public RedPacketRecordAdapterV2(Context context) {
        mContext = context;
    }

    public void addAllAndClear(ArrayList<RedPacketRecordBeanV2> list) {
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
    public RedPacketRecordBeanV2 getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView name;
        TextView coins;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            name = (TextView) row.getChildAt(0);
            coins = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(mContext);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.DpToPx(44)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(Utils.DpToPx(16), 0, Utils.DpToPx(16), 0);
            name = new TextView(mContext);
            name.setTextColor(Color.parseColor("#333333"));
            coins = new TextView(mContext);
            coins.setTextColor(Color.parseColor("#FF5D5D"));
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(coins, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RedPacketRecordBeanV2 bean = mList.get(position);
        name.setText(bean.n == null ? "" : bean.n);
        coins.setText(bean.c + "星币");
        return row;
    }
}
