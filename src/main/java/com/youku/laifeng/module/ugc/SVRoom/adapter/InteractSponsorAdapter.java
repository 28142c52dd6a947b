/*
 * Turns SponsorListBean items into two kinds of rows for the short-video room's sponsor tab. An
 * item whose function_type equals ITEM_TYPE_TOP becomes a top row, whose SVDetailSponsorListLayout
 * receives the item's Sponsors list plus the bid and type. Any other item becomes a normal row
 * showing one sponsor's avatar, name, time and styled count. getItemViewType and getViewTypeCount
 * let the list recycle each kind separately. A listener must be set with setOnAnimationFramLayout
 * before a top row is first inflated, because TopViewHolder hands its layout to it.
 */
package com.youku.laifeng.module.ugc.SVRoom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.model.SponsorListBean;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVDetailSponsorListLayout;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Locale;

/**
 * sv 助力
 */
public class InteractSponsorAdapter extends BaseListAdapter<SponsorListBean> {
    /**
     * The bid arrives as a long in the constructor and is narrowed to int here, then handed to the
     * top row's layout.
     */
    private int mBid;
    private int mType;
    /**
     * Compared directly against SponsorListBean.function_type, so 0 means a top row and every
     * other value means a normal row.
     */
    private int ITEM_TYPE_TOP = 0;
    private int ITEM_TYPE_NORMAL = 1;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private AnimationFramLayoutListener listener;

    public InteractSponsorAdapter(Context context, long bid, int type) {
        this.context = context;
        this.mBid = (int) bid;
        this.mType = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // Reports one row per item in the list.
        return getItemList().size();
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup viewGroup) {
        // Because getViewTypeCount returns 2, any convertView passed in was built for this same
        // view type, so the tag cast matches the holder class.
        int viewType = getItemViewType(postion);
        if (viewType == ITEM_TYPE_TOP) {
            TopViewHolder viewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.lf_adapter_svroom_interact_sponsor_item_top, null);
                viewHolder = new TopViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TopViewHolder) convertView.getTag();
            }
            bindTopView(viewHolder, postion);
        } else {
            NormalViewHolder viewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.lf_adapter_svroom_interact_sponsor_item, null);
                viewHolder = new NormalViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (NormalViewHolder) convertView.getTag();
            }
            bindNormalView(viewHolder, postion);
        }
        return convertView;
    }

    private void bindNormalView(NormalViewHolder viewHolder, int postion) {
        //获得当前条目的数据内容
        final SponsorListBean sponsorListBean = getItem(postion);
        //设置头像内容
        String  furl = sponsorListBean.sponsor.furl;
        // Same url-in-tag check as in the comment rows: a recycled avatar view already showing
        // this url is not reloaded.
        if (viewHolder.mImageViewId.getTag() == null || !(furl.equals(viewHolder.mImageViewId.getTag()))) {
            viewHolder.mImageViewId.setTag(furl);

            ImageLoader.getInstance().displayImage(furl, viewHolder.mImageViewId, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        }

        final String nn = sponsorListBean.sponsor.nn;
        //设置name
        if (TextUtils.isEmpty(nn)) {
            viewHolder.mSVRoomSponsorName.setText("");
        } else {
            viewHolder.mSVRoomSponsorName.setText(nn);
        }

        viewHolder.mSVRoomSponsorTime.setText(ReleaseTimeStrategy.getThumbnailRule(sponsorListBean.sponsor.tt));
        // q is the sponsor count, drawn with an icon and colors by makeDetailSponsorNum.
        viewHolder.mSVRoomSponsorContent.setText(makeDetailSponsorNum(sponsorListBean.sponsor.q, context));
        final String uid = sponsorListBean.sponsor.uid;


        viewHolder.mImageViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUserPage(uid);
            }
        });

        viewHolder.mSVRoomSponsorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUserPage(uid);
            }
        });

    }
    /**
     * Ignores empty or non-digit ids, e.g. "123" opens a page but "" or "12a" does nothing; a
     * valid id is posted as a protocol event on EventBus.
     */
    private void startUserPage(String userId) {
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            return;
        }
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context,
                LFProtocolUtil.getEnterUserPageProtocol(userId)));
    }

    private void bindTopView(TopViewHolder viewHolder, int postion) {
        // The top item's whole Sponsors list goes to the layout, followed by the adapter's bid and
        // type.
        viewHolder.mDynamicDetailSponsorListLayout.setDynamicDetailSponsorList(getItem(postion).Sponsors);
        viewHolder.mDynamicDetailSponsorListLayout.setBidAndType(mBid, mType);
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. function_type 0 gives the top type, while 1 or 2 gives the normal type.
        SponsorListBean sponsorListBean = getItem(position);
        if (sponsorListBean.function_type == ITEM_TYPE_TOP) {
            return ITEM_TYPE_TOP;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Writes straight to mListItems; as with List.add, pos must lie between 0 and the size.
     */
    public void addItemByPos(SponsorListBean sponsorList, int pos) {
        mListItems.add(pos, sponsorList);
        notifyDataSetChanged();
    }

    // Only the first (top) item is updated
    public void updateTopItem(SponsorListBean sponsorListBean) {
        // Copies function_type and Sponsors into the first element in place and does nothing on an
        // empty list; no notifyDataSetChanged is called here, so the change appears only when the
        // list is next redrawn.
        Iterator<SponsorListBean> iterator = mListItems.iterator();
        if (iterator.hasNext()) {
            SponsorListBean next = iterator.next();
            next.function_type = sponsorListBean.function_type;
            next.Sponsors = sponsorListBean.Sponsors;
        }
    }


    /**
     * Stored for TopViewHolder, which calls it once for each newly inflated top row, not on
     * rebinds.
     */
    public void setOnAnimationFramLayout(AnimationFramLayoutListener listener) {
        this.listener = listener;

    }

    //助力列表item
    static class NormalViewHolder {

        ImageView mImageViewId;
        TextView mSVRoomSponsorName;
        TextView mSVRoomSponsorContent;
        TextView mSVRoomSponsorTime;

        public NormalViewHolder(View view) {
            mImageViewId = (ImageView) view.findViewById(R.id.imageViewId);
            mSVRoomSponsorName = (TextView) view.findViewById(R.id.textViewSVRoomSponsorName);
            mSVRoomSponsorContent = (TextView) view.findViewById(R.id.textViewSVRoomSponsorContent);
            mSVRoomSponsorTime = (TextView) view.findViewById(R.id.textViewSVRoomSponsorTime);
        }

    }

    /**
     * Not static because its constructor reaches the adapter's listener field.
     */
    class TopViewHolder {
        SVDetailSponsorListLayout mDynamicDetailSponsorListLayout;
        View convertView;

        public TopViewHolder(View view) {
            convertView = view;
            mDynamicDetailSponsorListLayout = (SVDetailSponsorListLayout) view.findViewById(R.id.svroomSponsorListLayout);
            listener.onAnimationFramLayout(mDynamicDetailSponsorListLayout);
        }
    }

    /**
     * Formats the count into the string resource with Locale.CHINA, then styles fixed character
     * ranges: 0 to 3 white, 3 to 5 replaced by an 18.5dp square icon aligned to the bottom, 5 to 8
     * white, and 8 to the end in the f0717e color. The offsets assume the formatted text keeps
     * that layout and is at least 8 characters long.
     */
    public SpannableString makeDetailSponsorNum(long sponsorNum, Context context) {
        String sponsorStr = String.format(Locale.CHINA, context.getString(R.string.lf_dynamic_detail_sponsor), sponsorNum);
        SpannableString builder = new SpannableString(sponsorStr);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lf_color_ffffff)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = context.getResources().getDrawable(R.drawable.lf_svroom_comment_lollipop);
        drawable.setBounds(0, 0, Utils.DpToPx(18.5f), Utils.DpToPx(18.5f));
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        builder.setSpan(imageSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lf_color_ffffff)), 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lf_color_f0717e)), 8, sponsorStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Receives the sponsor list layout of each newly inflated top row.
     */
    public interface AnimationFramLayoutListener {
        void onAnimationFramLayout(SVDetailSponsorListLayout animationFramLayout);
    }
}
