/*
 * RecyclerView adapter that shows each text entry as a TextView with an optional icon above it;
 * the item count follows the text list. One position at a time is marked selected. The owner sets
 * it through setClickPosition, or a tap sets it and also reports the position to
 * OnItemClickListener.
 */
package com.youku.ykmediasdk.beautyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One item per custom beauty parameter: icon above its name; the clicked item shows as selected.
 */
public class MediaSDKRecyclerViewAdapterForBeautyCutomize extends RecyclerView.Adapter<MediaSDKRecyclerViewAdapterForBeautyCutomize.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private ArrayList<String> mTextData = new ArrayList<String>();
    private ArrayList<Drawable> mDrawableData = new ArrayList<Drawable>();
    private OnItemClickListener mListener;
    /**
     * -1 means no item is selected.
     */
    private int mClickPosition = -1;

    public MediaSDKRecyclerViewAdapterForBeautyCutomize(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given lists themselves, not copies; if the drawable list is shorter than the text
     * list, the extra items get no icon.
     */
    public void updateData(ArrayList<String> textData, ArrayList<Drawable> drawableData) {
        mTextData = textData;
        mDrawableData = drawableData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setClickPosition(int position) {
        mClickPosition = position;
        // Rebinds every item so that both the old and the new position redraw.
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(position < mTextData.size() ? mTextData.get(position) : "");
        Drawable icon = position < mDrawableData.size() ? mDrawableData.get(position) : null;
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        view.setSelected(position == mClickPosition);
        // Selected text is opaque white; the others use alpha 0x80, about half transparent.
        view.setTextColor(position == mClickPosition ? 0xffffffff : 0x80ffffff);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is read at click time, since the bound
                // position can be stale after changes. It can be NO_POSITION (-1), which clears
                // the selection.
                int pos = holder.getAdapterPosition();
                setClickPosition(pos);
                if (mListener != null) {
                    mListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTextData.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
