/*
 * Lists effects in a RecyclerView of tiles, each a 60 dp square overlay above a name label. It
 * marks the selection in the shared EffectBean list. A click flags only the clicked index as
 * selected, redraws every row, then reports the view, bean and position to the listener. Item 0
 * never shows the on overlay, even when it is the selected one.
 */
package com.youku.laifeng.ugcpub.effect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.effect.bean.EffectBean;

import java.util.List;

/**
 * The effect list; one item is chosen at a time and shows the "on" overlay.
 */
public class SelectEffectAdapter extends RecyclerView.Adapter<SelectEffectViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, EffectBean effectBean, int position);
    }

    private final Context mContext;
    /**
     * The caller's list is kept as is, not copied, and isSelected flags are written into it, so
     * the caller sees the selection.
     */
    private final List<EffectBean> mData;
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mListener;

    public SelectEffectAdapter(Context context, List<EffectBean> data, RecyclerView recyclerView) {
        mContext = context;
        mData = data;
        mRecyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public SelectEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (60 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView fore = new TextView(mContext);
        fore.setGravity(Gravity.CENTER);
        item.addView(fore, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(mContext);
        name.setGravity(Gravity.CENTER);
        item.addView(name);
        return new SelectEffectViewHolder(item, name, fore);
    }

    @Override
    public void onBindViewHolder(final SelectEffectViewHolder holder, int position) {
        final EffectBean bean = mData.get(position);
        holder.textViewName.setText(bean.name);
        // Position 0 always gets the empty overlay, so when item 0 is chosen no tile shows as on.
        if (bean.isSelected && position != 0) {
            holder.textViewFore.setBackgroundResource(R.drawable.lf_ugc_publish_fg_effect_gif_on);
            holder.textViewFore.setText(mContext.getText(R.string.lf_ugc_record_effect_select_on));
        } else {
            holder.textViewFore.setBackgroundResource(R.drawable.lf_ugc_publish_fg_effect_gif_none);
            holder.textViewFore.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows may have moved since binding. A
                // negative value means the row has no adapter position, so the click is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).isSelected = (i == pos);
                }
                // A full refresh is needed because the previously chosen row must lose its overlay
                // too.
                notifyDataSetChanged();
                if (mListener != null) {
                    // bean was captured at bind time while pos is current, so the two match only
                    // if the list was not reordered since binding.
                    mListener.onItemClick(v, bean, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
