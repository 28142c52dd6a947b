package com.youku.laifeng.usercard.live.portrait.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.usercard.R;
import com.youku.laifeng.usercard.live.portrait.data.OperationItem;

/**
 * Rows of the user card's admin menu: one label each, a tap reports its position.
 */
public class NewUserCardOperateAdapter extends BaseListAdapter<OperationItem> {

    private final Context mContext;

    public NewUserCardOperateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lf_item_usercard_operate, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.lf_usercard_operate_text);
        text.setText(getItem(position).toString());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }
}
