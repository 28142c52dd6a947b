/*
 * Adapter for one page of GiftInfoBean cells drawn by GiftItemView. The checked state lives in
 * each bean's isChecked, so it survives cell recycling and is reapplied by setData. selected and
 * unSelected change that flag and redraw only the affected visible cell through updateSelectState.
 * They fall back to notifyDataSetChanged when that cell is not a GiftItemView, such as when it is
 * scrolled out of view.
 */
package com.youku.laifeng.lib.gift.panel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.lib.gift.panel.view.GiftItemView;

import java.util.ArrayList;

/**
 * One page of gift cells; the checked gift is drawn highlighted.
 */
public class GiftShowAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<GiftInfoBean> mList;

    public GiftShowAdapter(Context context, ArrayList<GiftInfoBean> list) {
        mContext = context;
        // A null list becomes an empty list, so getCount is 0 and getItem returns null.
        mList = list == null ? new ArrayList<GiftInfoBean>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GiftInfoBean getItem(int position) {
        // An out-of-range position gives null instead of throwing; getView and selected both check
        // for this null.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftItemView view = convertView instanceof GiftItemView ? (GiftItemView) convertView : new GiftItemView(mContext);
        GiftInfoBean bean = getItem(position);
        // For a null bean, the reused cell keeps whatever it showed before.
        if (bean != null) {
            view.setData(bean);
        }
        return view;
    }

    /** Checks the gift at position and redraws its cell. */
    public void selected(AdapterView<?> parent, int position) {
        GiftInfoBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        // Only this bean is set checked; other beans keep their state.
        bean.isChecked = true;
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position. For example, position 7 with first visible 4 gives child 3. An index
        // outside the visible range yields null, which takes the notifyDataSetChanged path.
        View cell = parent.getChildAt(position - parent.getFirstVisiblePosition());
        if (cell instanceof GiftItemView) {
            ((GiftItemView) cell).updateSelectState(bean);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Unchecks the gift with id giftId on this page, if it is here. */
    public void unSelected(AdapterView<?> parent, long giftId) {
        for (int i = 0; i < mList.size(); i++) {
            GiftInfoBean bean = mList.get(i);
            // Every checked bean with a matching id is unchecked. Beans that are already unchecked
            // are skipped, so they cause no redraw.
            if (bean != null && bean.id == giftId && bean.isChecked) {
                bean.isChecked = false;
                View cell = parent.getChildAt(i - parent.getFirstVisiblePosition());
                if (cell instanceof GiftItemView) {
                    ((GiftItemView) cell).updateSelectState(bean);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }
}
