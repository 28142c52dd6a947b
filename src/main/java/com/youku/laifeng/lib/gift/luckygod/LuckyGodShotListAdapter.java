/*
 * Shows a list of strings as name labels laid out two per row, with even positions treated as the
 * left column and odd positions as the right one. Each bind sets the label's margins from the
 * item's position, the list size and the mIsRicher flag. setMargin picks the bottom gap between
 * rows. The last row never gets a bottom gap.
 */
package com.youku.laifeng.lib.gift.luckygod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.utils.Utils;

import java.util.List;

public class LuckyGodShotListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mList;
    /**
     * Chooses between two sets of bottom gaps in setMargin; when true the gaps are smaller, for
     * example 8dp instead of 14dp for 5 or 6 items.
     */
    private boolean mIsRicher;

    public LuckyGodShotListAdapter(Context pContext, List<String> pList, boolean pIsRicher) {
        mContext = pContext;
        mList = pList;
        mIsRicher = pIsRicher;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root is not sized against the RecyclerView's layout
        // params.
        View view = View.inflate(mContext, R.layout.lf_lucky_god_shot_item, null);
        return new shotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        shotViewHolder viewHolder = (shotViewHolder) holder;

        //左右宽度调整
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.mTvName.getLayoutParams();

        //左边第一个不需要左邊距
        lp.leftMargin = Utils.DpToPx(0);
        lp.rightMargin = Utils.DpToPx(8);
        // An odd position is the right cell of a row, so its 8dp gap moves to the left side and
        // faces its neighbour.
        if(position % 2 == 1) {
            lp.leftMargin = Utils.DpToPx(8);
            lp.rightMargin = Utils.DpToPx(0);
        }

        // Reset on every bind because holders are recycled; a holder that once had a bottom gap
        // would keep it on a last-row item otherwise.
        lp.bottomMargin = Utils.DpToPx(0);
        //底部间距调整
        //总人数为偶数时,最后两行即position = size-2 和 position = size-1 时不需要调整底部间距
        if(mList.size() % 2 == 1) {
            if(position != mList.size()-1) {
                setMargin(mList.size(), lp);
            }
        } else {
            if(position != mList.size()-1 && position != mList.size()-2) {
                setMargin(mList.size(), lp);
            }
        }

        viewHolder.mTvName.setLayoutParams(lp);
        viewHolder.mTvName.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the label lookup so binding does not search the view tree each time.
     */
    public static class shotViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;

        public shotViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Only list sizes 3 to 8 set a gap; with a size of 1, 2 or 9 and above the default branch
     * leaves the zero set by onBindViewHolder. Example: size 7 and not richer gives 9dp.
     */
    private void setMargin(int pSize, FrameLayout.LayoutParams pLp) {
        switch (pSize) {
            case 3:
            case 4:
                if(mIsRicher) {
                    pLp.bottomMargin = Utils.DpToPx(6);
                } else {
                    pLp.bottomMargin = Utils.DpToPx(11);
                }
                break;

            case 5:
            case 6:
                if(mIsRicher) {
                    pLp.bottomMargin = Utils.DpToPx(8);
                } else {
                    pLp.bottomMargin = Utils.DpToPx(14);
                }
                break;

            case 7:
            case 8:
                if(mIsRicher) {
                    pLp.bottomMargin = Utils.DpToPx(5);
                } else {
                    pLp.bottomMargin = Utils.DpToPx(9);
                }
                break;

            default:
                break;
        }
    }
}
