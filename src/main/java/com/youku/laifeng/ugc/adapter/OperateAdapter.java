/*
 * Shows each action of a list as a centred text row 144 px high and reports a tap through
 * onClickCallBack. Rows come only from addAll, which appends items and refreshes the list.
 */
package com.youku.laifeng.ugc.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.laifeng.ugc.model.OperateItemBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of the picture viewer's action sheet. */
public class OperateAdapter extends BaseAdapter {
    public interface onClickCallBack {
        void onClick(View view, int position);
    }

    private final Activity mActivity;
    private final onClickCallBack mCallBack;
    private final List<OperateItemBean> mItems = new ArrayList<OperateItemBean>();

    public OperateAdapter(Activity activity, onClickCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    public void addAll(ArrayList<OperateItemBean> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id also serves as its row id.
        return mItems.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and its click listener is replaced below so it reports
        // the row it now shows.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 144));
        tv.setGravity(Gravity.CENTER);
        tv.setText(mItems.get(position).name);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // The callback's second argument is the item's id, read when the tap happens,
                    // not the row position.
                    mCallBack.onClick(v, mItems.get(position).id);
                }
            }
        });
        return tv;
    }
}
