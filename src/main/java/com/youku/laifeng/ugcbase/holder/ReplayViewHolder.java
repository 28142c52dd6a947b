/*
 * Shows one live-replay entry in a RecyclerView row. createView inflates the replay row layout,
 * the constructor keeps its child views in public fields, and bindReplayViewHolder fills them from
 * a FansWallGraphicObject: name, time, viewer count, cover, avatar, duration, a fixed caption,
 * level badge and tool bar. A tap on the cover posts either the entry's playUrl or a replay
 * protocol built from bid and roomType on the EventBus. Taps on the row or the caption open the
 * detail page through DynamicUtils, and the row tap also sends a tracking entity.
 */
package com.youku.laifeng.ugcbase.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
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
import com.youku.laifeng.lib.diff.service.someonepagewidget.IRoomDynamicAdapterNew;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.util.TimeUtil;
import com.youku.laifeng.ugc.widget.CustomEllipsizeTextView;
import com.youku.laifeng.ugcbase.utils.DynamicUtils;
import com.youku.laifeng.ugcbase.utils.EnterDynamicDetailWay;
import com.youku.laifeng.ugcbase.view.DynamicToolBar;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * itemView here is this class's own field. The constructor sets it to the same view the superclass
 * receives, so both names refer to the row root.
 */
public class ReplayViewHolder extends RecyclerView.ViewHolder {

    public View itemView;
    public ImageView mImageViewAnchorId;//主播头像
    public ImageView mImageViewPublisherFlag;//主播等级
    public TextView mTextAnchorName;//主播昵称
    public TextView mDynamicPublisherTimeTv;//发布时间
    public ImageView mImagePubliCover;//回放封面
    public TextView mReplayDuring;//回放时长
    public TextView mAnchorLiveNumber;//主播观看人数
    public CustomEllipsizeTextView mDynamicEllipsizeTv;//显示/收起回放
    public View mPlayerLayout;//播放器view

    public DynamicToolBar mDynamicToolBar;


    /**
     * 构造函数
     *
     */
    public ReplayViewHolder(View view) {
        super(view);
        itemView = view;
        // Each cast must match the view type in the replay layout or construction throws
        // ClassCastException, and an id absent from the layout leaves its field null.
        mImageViewAnchorId = (ImageView) view.findViewById(R.id.imageViewAnchorId);
        mImageViewPublisherFlag = (ImageView) view.findViewById(R.id.dynamic_publisher_flag);
        mTextAnchorName = (TextView) view.findViewById(R.id.textAnchorName);
        mDynamicPublisherTimeTv = (TextView) view.findViewById(R.id.dynamic_publisher_time_tv);
        mImagePubliCover = (ImageView) view.findViewById(R.id.iv_public_cover);
        mReplayDuring = (TextView) view.findViewById(R.id.replayDuring);
        mAnchorLiveNumber = (TextView) view.findViewById(R.id.anchorLiveNumber);
        mDynamicEllipsizeTv = (CustomEllipsizeTextView) view.findViewById(R.id.dynamic_ellipsize_tv);
        mPlayerLayout = view.findViewById(R.id.layout_player);
        mDynamicToolBar = (DynamicToolBar) view.findViewById(R.id.id_dynamic_toolbar);
    }


    /**
     * The layout is inflated with a null root, so the returned view has no parent yet; it is meant
     * to be passed to the constructor.
     */
    public static View createView(Context context) {
        View view = View.inflate(context, R.layout.lf_adapter_item_attention_replay, null);
        return view;
    }

    /**
     * Binds the same way with isShowOperationMore set to false, which is forwarded to
     * DynamicToolBar.setData.
     */
    public void bindReplayViewHolder(final ReplayViewHolder holder, final int position, final FansWallGraphicObject object) {
        bindReplayViewHolder(holder, position, object, false);
    }

    /**
     * Every visible part of the row is rewritten on each call because recycled holders keep what
     * the previous entry set. The context comes from this holder's itemView, while the views
     * written belong to holder. position is used only by the row-tap tracking event.
     */
    public void bindReplayViewHolder(final ReplayViewHolder holder, final int position, final FansWallGraphicObject object, boolean isShowOperationMore) {

        final Context mContext = itemView.getContext();
        object.getUniqueKey();
        String nn = object.nn;
        UIUtil.setText(holder.mTextAnchorName, nn);
        UIUtil.setText(holder.mDynamicPublisherTimeTv, ReleaseTimeStrategy.getThumbnailRule(object.getTime()));
        // When Utils supplies a typeface it is applied to the viewer count here and to the
        // duration label below. A null result leaves the layout's font.
        Typeface typeface = Utils.getTypeFace();
        if (typeface != null) {
            holder.mAnchorLiveNumber.setTypeface(typeface);
        }
        // Counts of 10000 or more are divided by 10000 and shown with a W suffix. Smaller counts
        // are shown as they are, so 9999 stays 9999.
        holder.mAnchorLiveNumber.setText((object.uv >= 10000) ? object.uv / 10000 + "W" : object.uv + "");
        // The height change is posted to the player view's message queue rather than applied
        // during the bind.
        holder.mPlayerLayout.post(new Runnable() {
            @Override
            public void run() {
                //修改view的高度，布局参数
                int w = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(24);
                // The width is the screen width less 24dp, and the height keeps a 16:9 ratio. For
                // example, a 1080px screen at density 3 gives w = 1080 - 72 = 1008 and h = 1008 *
                // 9 / 16 = 567.
                int h = w * 9 / 16;
                // This cast requires the player view's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mPlayerLayout.getLayoutParams();
                layoutParams.height = h;
                holder.mPlayerLayout.setLayoutParams(layoutParams);
            }
        });

        String bigImageUrl = object.nFurl;
        // An exception thrown while starting the cover or avatar load is printed, and binding
        // carries on, so the rest of the row is still filled.
        try {
            // The cover reloads when there is no tag yet, when the URL is null, or when the URL
            // differs from the tag. The avatar loads on every bind.
            if (holder.mImagePubliCover.getTag() == null || bigImageUrl == null || (!bigImageUrl.equals(holder.mImagePubliCover.getTag()))) {
                holder.mImagePubliCover.setTag(bigImageUrl);
                ImageLoader.getInstance().displayImage(bigImageUrl, holder.mImagePubliCover, LFImageLoaderTools.getInstance().getRectOptionFadeIn(), null);
            }
            ImageLoader.getInstance().displayImage(object.furl, holder.mImageViewAnchorId, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeface != null) {
            holder.mReplayDuring.setTypeface(typeface);
        }
        StringBuilder timeBuilder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(object.getTime());
        timeBuilder.append(calendar.get(Calendar.MONTH) + 1).append("月")
                .append(calendar.get(Calendar.DATE)).append("日");
        // The duration label shows stopTime minus startTime, in milliseconds, formatted by
        // TimeUtil.
        UIUtil.setText(holder.mReplayDuring, TimeUtil.millionSecondToTime(object.stopTime - object.startTime));
        // A cover tap first fires the room-adapter cover event and the tracking call. If playUrl
        // is empty by Utils.isNull, it posts a replay protocol built from bid and roomType as
        // strings; otherwise it posts playUrl itself as the protocol.
        holder.mImagePubliCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaifengService.getService(IRoomDynamicAdapterNew.class).onEvent_USER_PAGE_REPLAY_TYPE_COVER_CLICK();
                UTManager.PERSONAL.laifengpersonal_bigvisionreplyclick();
                if (Utils.isNull(object.playUrl)) {
                    EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterReplayProtocol(String.valueOf(object.getBid()), String.valueOf(object.roomType))));
                } else {
                    EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, object.playUrl));
                }
            }
        });

        // The caption is shown on every bind with fixed text. Its expand and tap callbacks open
        // the detail page without the bid log, and a long press runs
        // FansWallSignalViewLongClickUtil for this entry.
        UIUtil.setGone(holder.mDynamicEllipsizeTv, false);
        holder.mDynamicEllipsizeTv.setSayTextView("发布了一条回放");
        holder.mDynamicEllipsizeTv.setShowContentListener(new CustomEllipsizeTextView.showTotalContentListener() {
            @Override
            public void showTotalContent() {///点击显示 跳转详情
                DynamicUtils.newInstance().visitDynamicDetail(mContext, object,EnterDynamicDetailWay.Default);
            }

            @Override
            public void clickTotalText() {///点击显示 跳转详情
                DynamicUtils.newInstance().visitDynamicDetail(mContext, object,EnterDynamicDetailWay.Default);
            }

            @Override
            public void longclick() {
                FansWallSignalViewLongClickUtil longClickUtil = new FansWallSignalViewLongClickUtil(mContext, object, true);
                longClickUtil.performClick();
            }
        });


        // al must be a decimal string. A value Utils.isNull accepts counts as 0, and other
        // non-numeric text makes the unguarded parseInt throw out of the bind.
        String anchorLevel = object.al;///>0 才取 anchorLevel的值来显示用户等级
        int anchorLvelInt = 0;
        if (Utils.isNull(anchorLevel)) {
            anchorLvelInt = 0;
        } else {
            anchorLvelInt = Integer.parseInt(anchorLevel);
        }
        // The badge goes into mImageViewPublisherFlag only for a level above 0 whose bitmap
        // LevelStatic returns. "0", an empty value or a missing bitmap hides it.
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(anchorLevel);
            if (levelBitmap != null) {
                // This cast requires the badge's parent to be a RelativeLayout. WRAP_CONTENT has
                // the same value in every LayoutParams class.
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) holder.mImageViewPublisherFlag.getLayoutParams();
                levelparams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                levelparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                UIUtil.setGone(holder.mImageViewPublisherFlag, false);
                holder.mImageViewPublisherFlag.setLayoutParams(levelparams);
                holder.mImageViewPublisherFlag.setImageBitmap(levelBitmap);
            } else {
                UIUtil.setGone(holder.mImageViewPublisherFlag, true);
            }
        } else {
            UIUtil.setGone(holder.mImageViewPublisherFlag, true);
        }

        holder.mDynamicToolBar.setData(object, isShowOperationMore);
        // A row tap opens the detail page, then sends a page-attention entity with code 2101, a
        // uid of pID and a one-based index. For example, position 4 is reported as 5.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicUtils.newInstance().visitDynamicDetail(mContext, object, EnterDynamicDetailWay.Default);

                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", String.valueOf(object.pID));
                UTEntity entity = UTPageAttention.getInstance().getPageAttentionEntity(2101,
                        map, (position + 1));
                LaifengService.getService(IUTService.class).send(entity);

            }
        });

    }

}
