package com.youku.laifeng.module.room.livehouse.pk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.livehouse.pk.bean.LotteryBox;

import java.util.List;

/**
 * Grid cells of the PK lottery box dialog: award icon, then "名称 x数量".
 */
public class LotteryBoxAdapter extends BaseAdapter {
    private Context mContext;
    private List<LotteryBox> mItems;

    public LotteryBoxAdapter(Context context, List<LotteryBox> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            holder = new ViewHolder();
            holder.icon = new ImageView(mContext);
            int size = UIUtil.dip2px(48);
            cell.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(mContext);
            holder.name.setTextColor(Color.WHITE);
            holder.name.setTextSize(12);
            cell.addView(holder.name);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LotteryBox item = mItems.get(position);
        ImageLoader.getInstance().displayImage(item.icon, holder.icon);
        holder.name.setText(item.awardName + " x" + item.num);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
