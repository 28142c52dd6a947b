/*
 * Adapts a list of ShareTypeBean entries to a grid. Each cell is inflated from one layout, or
 * reused when the grid hands back a recycled view, and is then filled with the entry's name and
 * icon resource. The list is kept by reference, not copied.
 */
package com.youku.youkulive.application.widgets.share;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.youkulive.R;

import java.util.ArrayList;

/**
 * Grid items of the share panel: an icon over the channel name.
 */
public class ShareWindowAdapter extends BaseAdapter {
    private final FragmentActivity mActivity;
    private final ArrayList<ShareTypeBean> mList;

    public ShareWindowAdapter(FragmentActivity activity, ArrayList<ShareTypeBean> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells; getItem and getView index
        // the list directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to an entry only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the old entry's text and icon, so both must be set below for every
        // cell.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lf_item_fragment_sharepanel, null);
        }
        ShareTypeBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.nameTv)).setText(bean.name);
        ((ImageView) convertView.findViewById(R.id.iconIv)).setImageResource(bean.icon);
        return convertView;
    }
}
