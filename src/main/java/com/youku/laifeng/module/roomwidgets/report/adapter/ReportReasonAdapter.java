/*
 * Backs a list of report-reason tags: addAndClear loads beans, getView binds each one to a
 * recycled TagView, and a tap flips the bean's checked flag. The select mode fixed at construction
 * picks the tap rule. Mode 0 keeps at most one item checked, and any other value lets items toggle
 * freely. After each accepted change, the listener set through setOnTagSelectedListener gets a
 * fresh list of the checked beans, built by scanning the data in order.
 */
package com.youku.laifeng.module.roomwidgets.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.report.bean.ReportReasonBean;
import com.youku.laifeng.module.roomwidgets.report.widget.TagView;

import java.util.ArrayList;
import java.util.List;

public class ReportReasonAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; addAndClear copies references into it, so later changes to the
     * caller's list don't show here.
     */
    private List<ReportReasonBean> mData = new ArrayList<>();
    /**
     * 0 means single choice; every other value, including the default 1, means multiple choice.
     */
    private int mSelectMode = 1;
    private Context mContext;
    private OnTagChangeListener onTagChangeListener;

    public ReportReasonAdapter(Context context, int selectMode) {
        mContext = context;
        mSelectMode = selectMode;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across addAndClear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReportReasonBean reasonBean = mData.get(position);
        final ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored as the view's tag, so findViewById runs only
        // once per inflated row.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lf_report_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tagView.setText(reasonBean.content);
        // Checked state is set both ways on every bind because a recycled TagView keeps whatever
        // state its last item left.
        if (reasonBean.checked) {
            holder.tagView.setChecked(true);
        } else {
            holder.tagView.setChecked(false);
        }

        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind so it closes over this position's bean, not the
        // bean the recycled view showed before.
        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode 0 is single choice: only an unchecked item can be selected, clearing the others
                if (mSelectMode != 0) {
                    // The bean copies the view's new state so it survives recycling and is seen by
                    // getSelectedAllItem.
                    finalHolder.tagView.toggle();
                    reasonBean.checked = finalHolder.tagView.isChecked();
                    if (onTagChangeListener != null) {
                        onTagChangeListener.change(getSelectedAllItem());
                    }
                } else {
                    // Tapping the item that is already checked does nothing, so once a reason is
                    // chosen one stays selected.
                    if (!finalHolder.tagView.isChecked()) {
                        // Clearing every bean and refreshing first leaves this item as the only
                        // checked one after the toggle below.
                        reSet();
                        finalHolder.tagView.toggle();
                        reasonBean.checked = finalHolder.tagView.isChecked();
                        if (onTagChangeListener != null) {
                            onTagChangeListener.change(getSelectedAllItem());
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 重置所有Item的选中状态
     */
    private void reSet(){
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).checked = false;
        }
        notifyDataSetChanged();
    }

    public void addAndClear(List<ReportReasonBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the adapter's own bean objects in data order; it is empty when
     * nothing is checked.
     */
    private ArrayList<ReportReasonBean> getSelectedAllItem(){
        ArrayList<ReportReasonBean> sel = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if(mData.get(i).checked){
                sel.add(mData.get(i));
            }
        }

        return sel;
    }

    private static final class ViewHolder {

        private TagView tagView;

        public ViewHolder(View convertView){
            tagView = (TagView) convertView.findViewById(R.id.lf_rw_t_reportReasonAdapter);
        }

    }

    public interface OnTagChangeListener {
        void change(ArrayList<ReportReasonBean> selectedItems);
    }

    public void setOnTagSelectedListener(OnTagChangeListener onTagChangeListener){
        this.onTagChangeListener = onTagChangeListener;
    }

}
