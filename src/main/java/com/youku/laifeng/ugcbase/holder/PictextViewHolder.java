/*
 * Shows one picture-and-text feed entry in a RecyclerView row. createView inflates the row layout,
 * the constructor looks up the child views and keeps them in public fields, and
 * bindPictextViewHolder copies one FansWallGraphicObject into those views each time the row is
 * bound. Binding sets the avatar, flag, name, relative time, optional text, picture grid, level
 * badge and tool bar, then installs click handlers. Taps on the row or its text log the bid and
 * open the entry detail through DynamicUtils. A tap on the publisher area posts a user-page
 * protocol event on the EventBus, and a long press on the text runs
 * FansWallSignalViewLongClickUtil.
 */
package com.youku.laifeng.ugcbase.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.ut.page.UTPageAttention;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.model.PictureInfo;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.CustomEllipsizeTextView;
import com.youku.laifeng.ugc.widget.CustomMultiPicDisplayLayout;
import com.youku.laifeng.ugcbase.utils.DynamicUtils;
import com.youku.laifeng.ugcbase.utils.EnterDynamicDetailWay;
import com.youku.laifeng.ugcbase.view.DynamicToolBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child views are public so adapter code can reach them, and per-row state is kept in the views
 * themselves, for example the avatar URL stored as the image view's tag.
 */
public class PictextViewHolder extends RecyclerView.ViewHolder {

    public ImageView mDynamicPublisherPhotoIv;///主播头像
    public ImageView mDynamicPublisherLevelIv;//主播等级
    public TextView mDynamicPublisherNameTv;//昵称
    public TextView mDynamicPublisherTimeTv;//发布时间
    public CustomMultiPicDisplayLayout mCustomMultiPicDisplayLayout;//发布图片
    public CustomEllipsizeTextView mCustomEllipsizeTextView;//发布的文字信息，自定义的收起和显示全部textview
    public RelativeLayout mDynamicAttentionAnchorLayout;
    public LinearLayout mDynamicParent;
    public DynamicToolBar mDynamicToolBar;
    public ImageView mImageViewPublishFlag;

    public ImageView mOpertionMoreBtn;

    /**
     * The layout is inflated with a null root, so the returned view is not attached to any parent
     * yet; it is meant to be passed to the constructor.
     */
    public static View createView(Context context) {
        View view = View.inflate(context, R.layout.lf_dynamic_attentation_listview_item_new, null);
        return view;
    }

    /**
     * Each child is looked up once by id. Every cast must match the view type in the layout or
     * construction throws ClassCastException, and an id absent from the layout leaves its field
     * null.
     */
    public PictextViewHolder(View view) {
        super(view);
        mDynamicPublisherPhotoIv = (ImageView) view.findViewById(R.id.dynamic_publisher_photo_iv);
        mDynamicPublisherLevelIv = (ImageView) view.findViewById(R.id.dynamic_publisher_level_iv);
        mDynamicPublisherNameTv = (TextView) view.findViewById(R.id.dynamic_publisher_name_tv);
        mDynamicPublisherTimeTv = (TextView) view.findViewById(R.id.dynamic_publisher_time_tv);
        mCustomMultiPicDisplayLayout = (CustomMultiPicDisplayLayout) view.findViewById(R.id.dynamic_custom_gridLayout);
        mCustomEllipsizeTextView = (CustomEllipsizeTextView) view.findViewById(R.id.dynamic_ellipsize_tv);
        mDynamicAttentionAnchorLayout = (RelativeLayout) view.findViewById(R.id.dynamic_attention_anchor_layout);
        mDynamicParent = (LinearLayout) view.findViewById(R.id.dynamicParent);
        mOpertionMoreBtn = (ImageView) view.findViewById(R.id.option_more_iv);
        mImageViewPublishFlag = (ImageView) view.findViewById(R.id.dynamic_publisher_flag);
        mDynamicToolBar = (DynamicToolBar) view.findViewById(R.id.id_dynamic_toolbar);
    }

    /**
     * Binds the same way with isShowOperationMore set to false, which is passed on to
     * DynamicToolBar.setData.
     */
    public void bindPictextViewHolder(final PictextViewHolder holder, final int position, final FansWallGraphicObject object) {
        bindPictextViewHolder(holder, position, object, false);
    }

    /**
     * Every visible part of the row is rewritten on each call because recycled holders keep what
     * the previous entry set. The context is taken from this holder's itemView, while the views
     * written are those of holder. position is used only by the row-tap tracking event.
     */
    public void bindPictextViewHolder(final PictextViewHolder holder, final int position, final FansWallGraphicObject object, boolean isShowOperationMore) {
        final Context mContext = itemView.getContext();
        object.getUniqueKey();
        String furl = object.furl;
        if (!TextUtils.isEmpty(furl)) {
            // The tag holds the URL last requested for this view, so rebinding the same avatar
            // skips a reload. An empty furl clears the image and tag.
            if (holder.mDynamicPublisherPhotoIv.getTag() == null || !furl.equals(holder.mDynamicPublisherPhotoIv.getTag())) {
                holder.mDynamicPublisherPhotoIv.setTag(furl);
                ImageLoader.getInstance().displayImage(furl, holder.mDynamicPublisherPhotoIv, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.mDynamicPublisherPhotoIv);
            holder.mDynamicPublisherPhotoIv.setTag(null);
            holder.mDynamicPublisherPhotoIv.setImageDrawable(null);
        }
        // The flag is visible only when aType is 2; any other value hides it, so a recycled row
        // does not keep a flag from an earlier entry.
        if (object.aType == 2) {
            holder.mImageViewPublishFlag.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewPublishFlag.setVisibility(View.GONE);
        }
        String nn = object.nn;
        UIUtil.setText(holder.mDynamicPublisherNameTv, nn);
        // getThumbnailRule turns the entry time into the relative display text for the time label.
        UIUtil.setText(holder.mDynamicPublisherTimeTv, ReleaseTimeStrategy.getThumbnailRule(object.getTime()));
        // Listeners are replaced on every bind so they capture the current object. The user-page
        // protocol for aID is posted only when showNetError returns false.
        holder.mDynamicAttentionAnchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UgcCommonUtil.showNetError(mContext)) {
                    EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(object.aID)));
                }
            }
        });
        String content = object.getContent();
        // Null or empty content hides the text view; otherwise the text is set and its callbacks
        // are installed.
        if (TextUtils.isEmpty(content)) {
            UIUtil.setGone(holder.mCustomEllipsizeTextView, true);
        } else {
            UIUtil.setGone(holder.mCustomEllipsizeTextView, false);
            holder.mCustomEllipsizeTextView.setSayTextView(content);
            // The expand callback and the text tap behave the same: log the bid as a string, then
            // open the detail page with the default entry way. A long press builds a
            // FansWallSignalViewLongClickUtil for this entry with true and runs performClick.
            holder.mCustomEllipsizeTextView.setShowContentListener(new CustomEllipsizeTextView.showTotalContentListener() {
                @Override
                public void showTotalContent() {
                    UTManager.ATTENTION.attentionImagebuttonClick(object.getBid() + "");
                    DynamicUtils.newInstance().visitDynamicDetail(mContext, object, EnterDynamicDetailWay.Default);
                }

                @Override
                public void clickTotalText() {
                    UTManager.ATTENTION.attentionImagebuttonClick(object.getBid() + "");
                    DynamicUtils.newInstance().visitDynamicDetail(mContext, object, EnterDynamicDetailWay.Default);
                }

                @Override
                public void longclick() {
                    FansWallSignalViewLongClickUtil longClickUtil = new FansWallSignalViewLongClickUtil(mContext, object, true);
                    longClickUtil.performClick();
                }
            });
        }

        List<PictureInfo> pictureInfos = object.pictureInfos;
        // The picture grid is rebuilt from this entry's pictureInfos on every bind, with setFrom
        // applied first so the value is set before generateGridChildView creates the children.
        holder.mCustomMultiPicDisplayLayout.setFrom(1);
        holder.mCustomMultiPicDisplayLayout.generateGridChildView(pictureInfos);

        long l = object.role;
        // al is expected to be a decimal string. A value Utils.isNull accepts counts as level 0,
        // and parseInt is not guarded, so any other non-numeric text throws out of the bind.
        String anchorLevel = object.al;///>0 才取 anchorLevel的值来显示用户等级
        int anchorLvelInt = 0;
        if (Utils.isNull(anchorLevel)) {
            anchorLvelInt = 0;
        } else {
            anchorLvelInt = Integer.parseInt(anchorLevel);
        }
        // The badge shows only for a level above 0 whose bitmap LevelStatic returns. For example,
        // al "15" with a bitmap shows it at wrap-content size, while "0", an empty value or a
        // missing bitmap hides the view.
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(anchorLevel);
            if (levelBitmap != null) {
                // This cast requires the level view's parent to be a RelativeLayout. WRAP_CONTENT
                // has the same value in every LayoutParams class, so taking it from
                // LinearLayout.LayoutParams has the same effect.
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) holder.mDynamicPublisherLevelIv.getLayoutParams();
                levelparams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                levelparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                UIUtil.setGone(holder.mDynamicPublisherLevelIv, false);
                holder.mDynamicPublisherLevelIv.setLayoutParams(levelparams);
                holder.mDynamicPublisherLevelIv.setImageBitmap(levelBitmap);
            } else {
                UIUtil.setGone(holder.mDynamicPublisherLevelIv, true);
            }
        } else {
            UIUtil.setGone(holder.mDynamicPublisherLevelIv, true);
        }
        // The tool bar gets the whole entry plus the operation flag and binds itself from them.
        holder.mDynamicToolBar.setData(object, isShowOperationMore);
        // A row tap logs the bid, opens the detail page, then sends a page-attention entity with
        // code 2101, a uid of pID and a one-based index. For example, the row at position 0 is
        // reported as 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTManager.ATTENTION.attentionImagebuttonClick(object.getBid() + "");
                DynamicUtils.newInstance().visitDynamicDetail(mContext, object,EnterDynamicDetailWay.Default);
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", String.valueOf(object.pID));
                UTEntity entity = UTPageAttention.getInstance().getPageAttentionEntity(2101,
                        map, (position + 1));
                LaifengService.getService(IUTService.class).send(entity);

            }
        });

    }

}
