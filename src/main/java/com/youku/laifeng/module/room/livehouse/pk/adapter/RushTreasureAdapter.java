/*
 * Shows a ranking list in a RecyclerView and leaves out the first three entries of the list it is
 * given. The constructor copies the entries from index 3 onward into its own list, so adding to or
 * removing from the caller's list later does not change the rows. Each bound row shows the entry's
 * order, nickname, coin count with the 星币 suffix and a round avatar.
 */
package com.youku.laifeng.module.room.livehouse.pk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.RankModel;

import java.util.ArrayList;
import java.util.List;

public class RushTreasureAdapter extends RecyclerView.Adapter<RushTreasureAdapter.ViewHolder> {

    private Context mContext;
    private List<RankModel> mRankList = new ArrayList<>();

    /**
     * With three or fewer entries the loop adds nothing and no rows show; with five entries, the
     * items at indexes 3 and 4 become rows 0 and 1.
     */
    public RushTreasureAdapter(Context context, List<RankModel> list) {
        mContext = context;

        if (!mRankList.isEmpty()) {
            mRankList.clear();
        }

        //去除前三名
        for (int i = 3; i < list.size(); i++) {
            mRankList.add(list.get(i));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.lf_view_rush_treasure_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row position is not the rank: the shown order comes from the model, so row 0 shows
        // whatever order the fourth entry of the original list carries.
        holder.mRankOrder.setText(String.valueOf(mRankList.get(position).order));
        holder.mRankNick.setText(mRankList.get(position).userNick);
        // coins goes through String.valueOf before the suffix is added, so a value of 1200 reads
        // 1200星币.
        holder.mRankCoin.setText(String.valueOf(mRankList.get(position).coins) + "星币");
        ImageLoader.getInstance().displayImage(mRankList.get(position).faceUrl, holder.mRankHead, LFImageLoaderTools.getInstance().getRoundOptionForWatcher());
    }

    @Override
    public int getItemCount() {
        return mRankList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mRankOrder;
        private TextView mRankNick;
        private TextView mRankCoin;
        private ImageView mRankHead;

        public ViewHolder(View itemView) {
            super(itemView);
            mRankOrder = (TextView) itemView.findViewById(R.id.rank_order);
            mRankNick = (TextView) itemView.findViewById(R.id.rank_nick);
            mRankCoin = (TextView) itemView.findViewById(R.id.rank_coin);
            mRankHead = (ImageView) itemView.findViewById(R.id.rank_head);
        }
    }
}
