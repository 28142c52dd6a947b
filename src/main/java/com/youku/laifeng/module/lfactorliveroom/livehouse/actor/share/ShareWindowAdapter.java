/*
 * Backs a list of share channels, one row per ShareTypeBean with its name text and icon resource;
 * the list is kept as passed in, not copied, and a null list simply shows no rows.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.R;

import java.util.ArrayList;

/**
 * The share channels of a share window: icon and name.
 */
public class ShareWindowAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShareTypeBean> mList;

    public ShareWindowAdapter(Context context, ArrayList<ShareTypeBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ShareTypeBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not the channel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound as they are; only a missing row is inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lf_item_fragment_sharepanel, null);
        }
        ShareTypeBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.nameTv)).setText(bean.name);
        ((ImageView) convertView.findViewById(R.id.iconIv)).setImageResource(bean.icon);
        return convertView;
    }
}
