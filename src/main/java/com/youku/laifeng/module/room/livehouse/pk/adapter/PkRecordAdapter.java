/*
 * Feeds a list view of past PK records: each PkRecordBean becomes one inflated row showing two
 * sides' names, scores and round avatars, plus a win or lose badge. getView reuses a recycled row
 * when the list passes one back, finds its child views through the ViewHolder kept in the row's
 * tag, and then sets every field again so nothing from the row's earlier record remains. Score
 * colours come from comparing aq with bq, so the higher score stands out and a tie shows both
 * scores in the same colour.
 */
package com.youku.laifeng.module.room.livehouse.pk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkRecordBean;
import com.youku.laifeng.module.room.livehouse.pk.view.AdjustTextView;

import java.util.List;

public class PkRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held as given, not copied, so the rows follow whatever list the caller passed in.
     */
    private List<PkRecordBean> mRecordList;

    public PkRecordAdapter(Context c, List<PkRecordBean> datas) {
        mContext = c;
        mRecordList = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return mRecordList == null ? 0 : mRecordList.size();
    }

    @Override
    public Object getItem(int i) {
        return mRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rootView;
        ViewHolder holder;
        // Only a fresh inflation creates a ViewHolder; a recycled row already carries the holder
        // that was stored on it earlier through setTag.
        if (view == null) {
            rootView = View.inflate(mContext, R.layout.lf_dialog_item_pk_record, null);
            holder = new ViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            rootView = view;
            holder = (ViewHolder) rootView.getTag();
        }

        PkRecordBean bean = mRecordList.get(i);
        holder.aNameTv.setText(bean.atn);
        holder.aPointTv.setText(StringUtils.valueOf(bean.aq));
        holder.bNameTv.setText(bean.btn);
        holder.bPointTv.setText(StringUtils.valueOf(bean.bq));
        ImageLoader.getInstance().displayImage(bean.atu, holder.aIv, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        ImageLoader.getInstance().displayImage(bean.btu, holder.bIv, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        //0:赢，其他显示输
        holder.pkStatusIv.setImageResource(bean.w == 0 ? R.drawable.lf_pk_win : R.drawable.lf_pk_lose);
        // Colours are set in every branch because rows are recycled: a row that earlier showed 5
        // against 3 would keep its highlight, so a 4 against 4 record sets both scores back to
        // lf_CTB05.
        if (bean.aq == bean.bq) {
            holder.aPointTv.setTextColor(ContextCompat.getColor(mContext,R.color.lf_CTB05));
            holder.bPointTv.setTextColor(ContextCompat.getColor(mContext,R.color.lf_CTB05));
        } else if (bean.aq > bean.bq) {
            holder.aPointTv.setTextColor(ContextCompat.getColor(mContext,R.color.lf_CT02));
            holder.bPointTv.setTextColor(ContextCompat.getColor(mContext,R.color.lf_CTB05));
        } else if (bean.aq < bean.bq) {
            holder.aPointTv.setTextColor(ContextCompat.getColor(mContext,R.color.lf_CTB05));
            holder.bPointTv.setTextColor(ContextCompat.getColor(mContext,R.color.lf_CT02));
        }

        return rootView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView aNameTv;
        public AdjustTextView aPointTv;
        public TextView bNameTv;
        public AdjustTextView bPointTv;

        public ImageView pkStatusIv;
        public ImageView aIv;
        public ImageView bIv;

        /**
         * Looks up each child view once per inflated row and gives both score views the typeface
         * from Utils, so getView only has to set text, images and colours.
         */
        public ViewHolder(View convertView) {
            rootView = convertView;
            aIv = (ImageView) rootView.findViewById(R.id.meIv);
            bIv = (ImageView) rootView.findViewById(R.id.rivalIv);
            pkStatusIv = (ImageView) rootView.findViewById(R.id.pkStatusIv);
            aPointTv = (AdjustTextView) rootView.findViewById(R.id.mePointTv);
            aPointTv.setTypeface(Utils.getTypeFace());
            aNameTv = (TextView) rootView.findViewById(R.id.meNameTv);
            bPointTv = (AdjustTextView) rootView.findViewById(R.id.rivalPointTv);
            bPointTv.setTypeface(Utils.getTypeFace());
            bNameTv = (TextView) rootView.findViewById(R.id.rivalNameTv);
        }
    }
}
