/*
 * Binds one short-video feed item in a RecyclerView: a cover player, the anchor's avatar and name,
 * the publish time, optional ellipsized text and a toolbar, all filled from a
 * FansWallGraphicObject. The bind method sends every tap to one of two paths:
 * visitShortVideoDetail, which packs the item into a LinkInfoModel and posts an AppProtocolEvent
 * on the default EventBus, or StartUserPageListener, which posts a user-page protocol event.
 * Sharing fetches its data through ShareUtils in a callback and hands the result to the IShare
 * service. Through ListItem, setActive starts playback in a given item view and deactivate stops
 * and releases it, with currentPlayer holding the active player between the two calls.
 */
package com.youku.laifeng.ugcbase.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.ut.page.UTPageAttention;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.visibility.items.ListItem;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.model.VideoImage;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.widget.CustomEllipsizeTextView;
import com.youku.laifeng.ugc.widget.CustomFanWallBtn;
import com.youku.laifeng.ugc.widget.LFLiteVideoView;
import com.youku.laifeng.ugcbase.view.DynamicToolBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LiteVideoViewHolder extends RecyclerView.ViewHolder implements ListItem {


    /**
     * Static so the static nested touch listeners below can log under it.
     */
    private static final String TAG = "LiteVideoViewHolder";
    public View mAttentionFirstDiver;

    public ImageView mImageViewAnchorId;

    public TextView mTextAnchorName;

    public TextView mDynamicPublisherTimeTv;

    public com.youku.laifeng.ugc.widget.CustomEllipsizeTextView mDynamicEllipsizeTv;

    public LFLiteVideoView mLFLiteVideoView;

    public DynamicToolBar mDynamicToolBar;
    /**
     * Set by setActive and cleared by deactivate, so it is null whenever no item is playing.
     */
    private LFLiteVideoView currentPlayer;

    /**
     * Each view is looked up once here; findViewById returns null for any id the inflated layout
     * lacks, and the bind code uses these fields without checks.
     */
    public LiteVideoViewHolder(View itemView) {
        super(itemView);
        mAttentionFirstDiver = itemView.findViewById(R.id.attentionFirstDiver);
        mImageViewAnchorId = (ImageView) itemView.findViewById(R.id.imageViewAnchorId);
        mTextAnchorName = (TextView) itemView.findViewById(R.id.textAnchorName);
        mDynamicPublisherTimeTv = (TextView) itemView.findViewById(R.id.dynamic_publisher_time_tv);
        mDynamicEllipsizeTv = (com.youku.laifeng.ugc.widget.CustomEllipsizeTextView) itemView.findViewById(R.id.dynamic_ellipsize_tv);
        mLFLiteVideoView = (LFLiteVideoView) itemView.findViewById(R.id.lf_lite_video);
        mDynamicToolBar = (DynamicToolBar) itemView.findViewById(R.id.id_dynamic_toolbar);
    }


    /**
     * Inflates the item layout with no parent, so the caller attaches it, typically by handing it
     * to this holder's constructor.
     */
    public static View createView(Context context) {
        View v = View.inflate(context, R.layout.lf_adapter_item_public_num_video, null);
        return v;
    }

    /**
     * Same as the four-argument bind with isShowOperationMore set to false, which is passed on to
     * the toolbar.
     */
    public void  bindLiteVideoViewHolder(LiteVideoViewHolder holder, final int position, final FansWallGraphicObject object) {
        bindLiteVideoViewHolder(holder, position, object, false);
    }

    public void  bindLiteVideoViewHolder(LiteVideoViewHolder holder, final int position, final FansWallGraphicObject object, boolean isShowOperationMore) {
        final Context mContext = itemView.getContext();
        String mbigImageUrl;
        // The base image prefers nFurl and falls back to furl when nFurl is null or empty.
        if(TextUtils.isEmpty(object.nFurl)){
            mbigImageUrl = object.furl;
        }else{
            mbigImageUrl = object.nFurl;
        }

        String url = mbigImageUrl;
        // A non-empty thumbnail URL wins for the cover; with nFurl empty, furl "a" and thumb.url
        // "b", the cover loads "b", while an empty thumb.url falls back to "a".
        VideoImage bgImages = object.bgImages;
        if (bgImages != null && bgImages.thumb != null) {
            url = bgImages.thumb.url;
            if (TextUtils.isEmpty(url)) {
                url = mbigImageUrl;
            }
        }
        mLFLiteVideoView.loadCover(url);

        // The divider is shown for the first item and hidden for every other item.
        if(position != 0){
            mAttentionFirstDiver.setVisibility(View.GONE);
        }else{
            mAttentionFirstDiver.setVisibility(View.VISIBLE);
        }

        // Kept final for the share callback, and it never takes the thumbnail: in the example
        // above the shared cover is "a", not "b".
        final String bigImageUrl = mbigImageUrl;
        final String litevideonnickname = object.nn;
        object.getUniqueKey();
        // The avatar is loaded from furl directly, even when nFurl is set, using the round
        // anchor-icon display options.
        ImageLoader.getInstance().displayImage(object.furl, mImageViewAnchorId, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);

        //主播名
        UIUtil.setText(mTextAnchorName, litevideonnickname);
        //发布时间
        UIUtil.setText(mDynamicPublisherTimeTv, ReleaseTimeStrategy.getThumbnailRule(object.getTime()));

        //主视频话题播放按钮点击
        mLFLiteVideoView.setVideoID(object.videoId);
        // The player receives the bid as a string; the same string is the room id in share extras
        // and in every click report.
        mLFLiteVideoView.setBid(String.valueOf(object.getBid()));
        mLFLiteVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitShortVideoDetail(mContext, object);
                UTManager.ATTENTION.laifengattentionliveitemClick(String.valueOf(object.getBid()));
            }
        });


        // aID must parse as a long or binding throws NumberFormatException; one listener instance
        // serves the name, the time and the avatar.
        StartUserPageListener startUserPageListener = new StartUserPageListener(Long.parseLong(object.aID));
        mTextAnchorName.setOnClickListener(startUserPageListener);
        mDynamicPublisherTimeTv.setOnClickListener(startUserPageListener);
        mImageViewAnchorId.setOnClickListener(startUserPageListener);

        // Only onShare does work; start, complete and play are left empty.
        mLFLiteVideoView.setListener(new LFLiteVideoView.LFLiteVideoListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onShare() {
                UTManager.ATTENTION.page_laifengattentionl_Video_shareClick(object.videoId,String.valueOf(object.getBid()));
                // The result arrives in a callback, so the bound object and bigImageUrl are
                // captured as final for use there.
                ShareUtils.getLiteVideoShare(object.getBid(), new ShareUtils.GetResultListener() {
                    @Override
                    public void onSuc(HashMap<String, String> map) {
                        // Both callbacks close the waiting dialog first, before showing the share
                        // panel or the error toast.
                        WaitingProgressDialog.close();
                        String shareContent = map.get("shareTopic");
                        // A null topic skips the replace; otherwise every %ANCHOR_NAME%
                        // placeholder becomes the anchor's nickname nn.
                        if (shareContent != null) {
                            shareContent = shareContent.replace("%ANCHOR_NAME%", object.nn);
                        }
                        LFShare shareData = new LFShare();
                        // With no usable topic, a fixed title and a fixed sentence naming nn are
                        // used; with one, that sentence becomes the title and the topic becomes
                        // the content.
                        if (TextUtils.isEmpty(shareContent)) {
                            shareData.title = "来疯直播";
                            shareData.content = "宝宝，快来看！"+object.nn+"发布了一个精美小视频，点击尝鲜！";
                        } else {
                            shareData.title = "宝宝，快来看！"+object.nn+"发布了一个精美小视频，点击尝鲜！";
                            shareData.content = shareContent;
                        }

                        shareData.coverUrl = bigImageUrl;
                        shareData.weixin_url = map.get("weixin_url");
                        shareData.weibo_url = map.get("weibo_url");
                        shareData.other_url = map.get("other_url");

                        // The raw response map and the bid travel in the extra Bundle next to the
                        // parsed URLs for the share service.
                        Bundle extra = new Bundle();
                        extra.putSerializable("map", map);
                        extra.putString("roomId", String.valueOf(object.getBid()));
                        shareData.extra = extra;
                        // The casts here and in onErr require the item view's context to be an
                        // Activity; 2 is passed as the share type.
                        LaifengService.getService(IShare.class).share((Activity) mContext, 2, shareData);
                    }

                    @Override
                    public void onErr(String errMsg) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast((Activity) mContext,errMsg);
                    }
                });
            }

        });
        // Empty or null content hides the text view, and its listener is then left as it was.
        String content = object.getContent();
        if(TextUtils.isEmpty(content)){
            UIUtil.setGone(mDynamicEllipsizeTv,true);
        }else{
            UIUtil.setGone(mDynamicEllipsizeTv,false);
            mDynamicEllipsizeTv.setSayTextView(content);

            // Tapping the expand control or the text both open the detail page and report the
            // click, the same pair of calls as the player and the whole item.
            mDynamicEllipsizeTv.setShowContentListener(new CustomEllipsizeTextView.showTotalContentListener() {

                @Override
                public void showTotalContent() {
                    visitShortVideoDetail(mContext, object);
                    UTManager.ATTENTION.laifengattentionliveitemClick(String.valueOf(object.getBid()));
                }

                @Override
                public void clickTotalText() {
                    visitShortVideoDetail(mContext, object);
                    UTManager.ATTENTION.laifengattentionliveitemClick(String.valueOf(object.getBid()));
                }

                @Override
                public void longclick() {
                    // A long press on the text runs the long-click helper for this object with its
                    // flag set to true.
                    new FansWallSignalViewLongClickUtil(mContext, object, true).performClick();
                }
            });
        }

        // The toolbar is taken from the holder argument, while every other view comes from this
        // instance's own fields.
        holder.mDynamicToolBar.setData(object, isShowOperationMore);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitShortVideoDetail(mContext, object);
                UTManager.ATTENTION.laifengattentionliveitemClick(String.valueOf(object.getBid()));
                // Only the whole-item click sends this extra report, with uid set from pID and a
                // 1-based position, so position 0 is reported as 1.
                Map<String, String> args = new HashMap<>();
                args.put("uid", String.valueOf(object.pID));
                UTEntity utEntity = UTPageAttention.getInstance().getPageAttentionEntity(2101, args, (position + 1));
                LaifengService.getService(IUTService.class).send(utEntity);

            }
        });
    }

    /**
     * Builds the detail link from the bound object and posts it as an event; it opens nothing
     * itself, leaving that to whoever handles the event.
     */
    private void visitShortVideoDetail(Context mContext, FansWallGraphicObject object) {
        LinkInfoModel linkInfoModel = new LinkInfoModel();
        // Same parsing rule as in bind: a non-numeric aID throws here.
        linkInfoModel.mAnchorId = Long.parseLong(object.aID);
        linkInfoModel.mTabType = 4;
        String url = "";
        // Like the list cover, this falls back to nFurl and then to furl.
        VideoImage bgImages = object.bgImages;
        if (bgImages != null && bgImages.thumb != null) {
            url = bgImages.thumb.url;
        }
        if(TextUtils.isEmpty(url)){
            url = object.nFurl;
            if(TextUtils.isEmpty(url)){
                url = object.furl;
            }
        }

        /*
         * params init
         */
        ShortVideoModel.ArcModel singleVideo = new ShortVideoModel.ArcModel();
        singleVideo.attention = object.atted;
        singleVideo.faceUrlSmall = object.anchorFurl;
        // The big face image gets the thumbnail-first URL from above, while the small one gets
        // anchorFurl.
        singleVideo.faceUrlBig = url;
        singleVideo.showing = object.anchorShowing;
        singleVideo.content = object.getContent();
        singleVideo.ln = object.ln;
        singleVideo.liked = object.liked;
        singleVideo.cn = object.cn;
        singleVideo.vId = object.videoId;
        singleVideo.videoUrl = object.videoUrl;
        singleVideo.topics = object.topic;
        linkInfoModel.mArcModel = singleVideo;

        // The event carries playUrl together with the model; it is posted on the default EventBus.
        AppEvents.AppProtocolEvent appProtocolEvent = new AppEvents.AppProtocolEvent(mContext, object.playUrl, linkInfoModel);
        EventBus.getDefault().post(appProtocolEvent);
    }


    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // The player is found inside the view passed in, not taken from mLFLiteVideoView, so it
        // acts on whichever item view the caller marks as active; 800L is passed to play.
        LFLiteVideoView liteVideoView = (LFLiteVideoView) newActiveView.findViewById(R.id.lf_lite_video);
        liteVideoView.play(800L);
        currentPlayer = liteVideoView;
    }

    @Override
    public void deactivate(View currentView, int position) {
        LFLiteVideoView liteVideoView = (LFLiteVideoView) currentView.findViewById(R.id.lf_lite_video);
        // The stop report is sent before release, while the player has not yet been torn down.
        liteVideoView.doUTStop();
        liteVideoView.release();
        currentPlayer = null;
    }

    /**
     * Returns null when no item is active.
     */
    public LFLiteVideoView getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Gives the row's buttons and parent a pressed look by swapping background resources on touch.
     */
    private static class DyParentTouchListener implements View.OnTouchListener {
        private CustomFanWallBtn mCustomFanWallLoveBtn;
        private CustomFanWallBtn mCustomFanWallCommitBtn;
        private CustomFanWallBtn mCustomFanWallSponsorBtn;
        private LinearLayout mLinearLayoutParent;
        private RelativeLayout mItemBtnParent;

        public DyParentTouchListener(CustomFanWallBtn fanWallLoveBtn, CustomFanWallBtn fanWallCommitBtn, CustomFanWallBtn fanWallSponsorBtn, LinearLayout linearLayoutParent) {
            this.mCustomFanWallLoveBtn = fanWallLoveBtn;
            this.mCustomFanWallCommitBtn = fanWallCommitBtn;
            this.mCustomFanWallSponsorBtn = fanWallSponsorBtn;
            this.mLinearLayoutParent = linearLayoutParent;
        }

        /**
         * The four-argument constructor leaves mItemBtnParent null, which is why onTouch checks it
         * before each use.
         */
        public DyParentTouchListener(CustomFanWallBtn fanWallLoveBtn, CustomFanWallBtn fanWallCommitBtn, CustomFanWallBtn fanWallSponsorBtn, LinearLayout linearLayoutParent,RelativeLayout itemBtnParent) {
            this.mCustomFanWallLoveBtn = fanWallLoveBtn;
            this.mCustomFanWallCommitBtn = fanWallCommitBtn;
            this.mCustomFanWallSponsorBtn = fanWallSponsorBtn;
            this.mLinearLayoutParent = linearLayoutParent;
            this.mItemBtnParent = itemBtnParent;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN paints every view with the lf_color_f1f1f1 resource; the cases below
            // restore lf_color_white.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 手指触摸屏幕一刹那
                    MyLog.i(TAG, "ACTION_DOWN[--------]");
                    mCustomFanWallLoveBtn.setBackgroundResource(R.color.lf_color_f1f1f1);
                    mCustomFanWallCommitBtn.setBackgroundResource(R.color.lf_color_f1f1f1);
                    mCustomFanWallSponsorBtn.setBackgroundResource(R.color.lf_color_f1f1f1);
                    mLinearLayoutParent.setBackgroundResource(R.color.lf_color_f1f1f1);
                    if (mItemBtnParent != null) {
                        mItemBtnParent.setBackgroundResource(R.color.lf_color_f1f1f1);
                    }
                    break;
                // OUTSIDE and CANCEL have no break and fall through into ACTION_UP, so all three
                // events restore the white background.
                case MotionEvent.ACTION_OUTSIDE:

                    MyLog.i(TAG, "ACTION_OUTSIDE[--------]");

                case MotionEvent.ACTION_CANCEL: // 父类获取到人任务，touch被完全取消

                    MyLog.i(TAG, "ACTION_CANCEL[++++++++]");

                case MotionEvent.ACTION_UP: // 手指离开屏幕一刹那
                    MyLog.i(TAG, "ACTION_up");
                    mCustomFanWallLoveBtn.setBackgroundResource(R.color.lf_color_white);
                    mCustomFanWallCommitBtn.setBackgroundResource(R.color.lf_color_white);
                    mCustomFanWallSponsorBtn.setBackgroundResource(R.color.lf_color_white);
                    mLinearLayoutParent.setBackgroundResource(R.color.lf_color_white);

                    if (mItemBtnParent != null) {
                        mItemBtnParent.setBackgroundResource(R.color.lf_color_white);
                    }

                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }
    }

    /**
     * Only the one-argument constructor is used here; onClick reads only id.
     */
    private class StartUserPageListener implements View.OnClickListener {

        private long id;
        private int type;
        private long bid;

        public StartUserPageListener(long id) {
            this.id = id;
        }

        public StartUserPageListener(long id, int type, long bid) {
            this.id = id;
            this.type = type;
            this.bid = bid;
        }

        @Override
        public void onClick(View v) {
            Context mContext = v.getContext();
            // With no network it shows a toast and returns before any event is posted.
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.lf_notice_network_error));
                return;
            }
            AppEvents.AppProtocolEvent appProtocolEvent = new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(id)));
            EventBus.getDefault().post(appProtocolEvent);
        }
    }

    /**
     * Same pressed-look swap as DyParentTouchListener, but applied only to the touched view
     * itself.
     */
    private static class DyBottomButtonListener implements View.OnTouchListener {

        public DyBottomButtonListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 手指触摸屏幕一刹那
                    MyLog.i(TAG, "ACTION_DOWN[--------]");

                    v.setBackgroundResource(R.color.lf_color_f1f1f1);
                    break;
                // Falls through like the parent listener, so OUTSIDE, CANCEL and UP all reset the
                // background to white.
                case MotionEvent.ACTION_OUTSIDE:

                    MyLog.i(TAG, "ACTION_OUTSIDE[--------]");

                case MotionEvent.ACTION_CANCEL: // 父类获取到人任务，touch被完全取消

                    MyLog.i(TAG, "ACTION_CANCEL[++++++++]");

                case MotionEvent.ACTION_UP: // 手指离开屏幕一刹那
                    MyLog.i(TAG, "ACTION_up");
                    v.setBackgroundResource(R.color.lf_color_white);
                    break;
                default:
                    break;
            }
            // Returns false so the touched view still gets the event and can handle the click.
            return false;
        }
    }

}
