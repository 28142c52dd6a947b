/*
 * Binds recommended-room models into two-column grid cards and turns a card tap into a room-jump
 * event. Binding fills in the nickname and adds badge and impression overlays, which are removed
 * and rebuilt on every bind because holders are reused. It then sets the location and viewer
 * count, pads the card by its column, and sizes and loads the cover image from its aspect. A tap
 * picks the ad link or the plain link, appends video parameters when present and posts an
 * AppProtocolEvent on EventBus. The event carries a room list built from the whole data set.
 */
package com.youku.laifeng.module.roomwidgets.showlive.end;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.HomeModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 推荐数据适配器
 */
public class EndRecommendAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference: addData clears and refills this same object, so the caller's list changes
     * with it.
     */
    private ArrayList<HomeModel.ArcModel> mList;
    private Context mContext;
    /**
     * Pixel width of one grid column, that is screen width divided by span count; stays 0 when the
     * span count is 0.
     */
    private int mPicWidth;

    public EndRecommendAdapter(Context pContext, ArrayList<HomeModel.ArcModel> pList, GridLayoutManager layoutManager) {
        mContext = pContext;
        mList = pList;
        setPicWidth(layoutManager);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.lf_item_for_home_2_column_new2, null);
        return new ItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder ivh = (ItemViewHolder) holder;
        // Captured as final so the click listener below uses the model of the position bound here.
        final HomeModel.ArcModel model = mList.get(position);
        //标题
        ivh.anchorNickname.setText(model.nickName);

        // 移除数据角标
        View subscriptView = ivh.mRootView.findViewById(R.id.subscript_layout);
        // Holders are recycled, so a badge left from an earlier bind is found by its id and
        // removed; otherwise badges would stack.
        if (subscriptView != null) {
            ivh.mRootView.removeView(subscriptView);
        }
        // 添加数据角标
        if (model.subscript != null && model.subscript.size() > 0) {
            // The badge is wrap_content, but the four align rules stretch it over the cover
            // image's bounds.
            SubscriptLayoutView subscriptLayoutView = new SubscriptLayoutView(holder.itemView.getContext());
            subscriptLayoutView.setSubscriptInfo(model.subscript);
            subscriptLayoutView.setId(R.id.subscript_layout);
            RelativeLayout.LayoutParams subscriptLayoutViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            subscriptLayoutView.setLayoutParams(subscriptLayoutViewLp);
            subscriptLayoutViewLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageviewAnchorCover);
            subscriptLayoutViewLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.imageviewAnchorCover);
            subscriptLayoutViewLp.addRule(RelativeLayout.ALIGN_TOP, R.id.imageviewAnchorCover);
            subscriptLayoutViewLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageviewAnchorCover);
            ivh.mRootView.addView(subscriptLayoutView);
        }


        // 移除数据印象
        View impressView1 = ivh.mImpressName.findViewById(R.id.impress_layout_top);
        // Same recycling cleanup as for the badge, once for each impression container.
        if (impressView1 != null) {
            ivh.mImpressName.removeView(impressView1);
        }
        View impressView2 = ivh.mImpressLoc.findViewById(R.id.impress_layout_lower);
        if (impressView2 != null) {
            ivh.mImpressLoc.removeView(impressView2);
        }
        // 添加印象
        if (model.impress != null && model.impress.size() > 0) {

            // The same impress list fills two views: the one with position true goes into the name
            // container, and the one with false goes into the location container. Passing -1, -1
            // means MATCH_PARENT for width and height.
            SubscriptLayoutView impressLayoutView = new SubscriptLayoutView(holder.itemView.getContext());
            impressLayoutView.setImpressPosition(true);
            impressLayoutView.setImpressInfo(model.impress);
            impressLayoutView.setId(R.id.impress_layout_top);
            ivh.mImpressName.addView(impressLayoutView,-1,-1);

            SubscriptLayoutView impressLayoutViewBottom = new SubscriptLayoutView(holder.itemView.getContext());
            impressLayoutViewBottom.setImpressPosition(false);
            impressLayoutViewBottom.setImpressInfo(model.impress);
            impressLayoutViewBottom.setId(R.id.impress_layout_lower);
            ivh.mImpressLoc.addView(impressLayoutViewBottom,-1,-1);
        }
        String location = model.location;
        // An empty location is set to "" so a recycled holder does not keep the previous card's
        // text.
        if(!TextUtils.isEmpty(location)){
            ivh.mTextLocation.setText(location);
        }else{
            ivh.mTextLocation.setText("");
        }

        String roomDesc = model.roomDesc;
        if(TextUtils.isEmpty(roomDesc)){
            ivh.mTextRoomDesc.setVisibility(View.GONE);
        }else{
            ivh.mTextRoomDesc.setVisibility(View.GONE);
            ivh.mTextRoomDesc.setText(model.roomDesc);
        }

        //设置观众人数
        Typeface typeFace = Utils.getTypeFace();

        // The typeface is applied only when one is available; otherwise the view keeps its current
        // one.
        if(typeFace!=null){
            ivh.mTextAudienceNum.setTypeface(typeFace);
        }
        ivh.mTextAudienceNum.setText(model.playNumStr);

        int dividerPadding = 8;
        int padding = 12;
        // Odd positions sit in the right column and get 4dp on the left and 12dp on the right;
        // even positions get the mirror image. For example, position 3 gets left 4dp and right
        // 12dp, so two neighbours leave an 8dp gap between them.
        int left = (position) % 2 == 1 ? UIUtil.dip2px(padding - dividerPadding) : UIUtil.dip2px(padding);
        int right = (position) % 2 == 1 ? UIUtil.dip2px(padding) : UIUtil.dip2px(padding - dividerPadding);

        int top = UIUtil.dip2px(padding - dividerPadding);
        // The first row, positions 0 and 1, gets a 12dp top; every other row gets 4dp.
        if (position == position && (position == 0 || (position) == 1)) {
            top = UIUtil.dip2px(padding);
        }
        int bottom = UIUtil.dip2px(padding - dividerPadding);
        //手动设置边距
        ivh.mRootView.setPadding(left, top, right, bottom);

        String bigPicUrl = model.faceUrlBig;
        // Column width minus the card's 12dp + 4dp horizontal padding. Example: a 1080px screen
        // with 2 columns at density 3 gives 540 - 36 - 12 = 492px.
        int picWidth = mPicWidth - UIUtil.dip2px(padding) - UIUtil.dip2px(dividerPadding - 4);
        //图片高宽
        if (!TextUtils.isEmpty(bigPicUrl)) {
            //设置图片比例
            setPicHeight(ivh.anchorBigPic, picWidth, model.faceUrlBigWidth, model.faceUrlBigHeight);
            // With an empty URL the image is neither resized nor reloaded, so it keeps whatever
            // the recycled holder last showed.
            loadImage(ivh.anchorBigPic, bigPicUrl, LFImageLoaderTools.getInstance().getRoundedRectOption(10));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad link takes priority; the plain link is the fallback.
                String adInfoStr = model.outArgs;
                String linkUrl;
                linkUrl = model.adLinkUrl;
                if(TextUtils.isEmpty(linkUrl)){
                    linkUrl = model.link;
                }
                enterRoom(v.getContext(), linkUrl, model.definition, model.recClickLogUrl, model.url_list, adInfoStr,model.faceUrlSmall);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView anchorBigPic;
        public TextView anchorNickname;
        public TextView mTextRoomDesc;
        public TextView mTextAudienceNum;

        public RelativeLayout mRootView;

        public RelativeLayout mAnchorInfoLayout;

        public RelativeLayout mImpressName;
        public RelativeLayout mImpressLoc;
        public ImageView rootBgView;
        public TextView mTextLocation;


        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            anchorBigPic = (ImageView) itemView.findViewById(R.id.imageviewAnchorCover);
            anchorNickname = (TextView) itemView.findViewById(R.id.textAnchorName);
            mTextRoomDesc = (TextView) itemView.findViewById(R.id.tv_room_desc);
            mTextAudienceNum = (TextView) itemView.findViewById(R.id.tv_audience_num);
            mTextLocation = (TextView) itemView.findViewById(R.id.tv_location);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            mAnchorInfoLayout = (RelativeLayout) itemView.findViewById(R.id.anchor_info_layout);
            mImpressName = (RelativeLayout) itemView.findViewById(R.id.name_impress);
            mImpressLoc = (RelativeLayout) itemView.findViewById(R.id.loc_impress);
            rootBgView = (ImageView) itemView.findViewById(R.id.root_bg_view);

        }

    }

    /**
     * Screen width is read through the application context, not the adapter's context.
     */
    private void setPicWidth(GridLayoutManager layoutManager) {
        int column = layoutManager.getSpanCount();
        if (column != 0) {
            int mPicWidth = UIUtil.getScreenWidth(LFBaseWidget.getApplicationContext());
            this.mPicWidth = mPicWidth / column;
        }
    }


    /**
     * Landscape sources get a height of 3/4 the width, portrait sources 4/3, and square sources
     * the same as the width. Example: at a width of 492, portrait gives floor(656.0) = 656 and
     * landscape gives 369. Nothing changes when picWidth is 0 or less, and the ImageView must
     * already have layout params.
     */
    protected void setPicHeight(ImageView picIv, int picWidth, int faceUrlBigWidth, int faceUrlBigHeight) {
        if (picWidth > 0) {
            int picHeight;
            float scal = 0;
            if (faceUrlBigWidth > faceUrlBigHeight) {
                scal = 3.0f / 4;
            } else if (faceUrlBigWidth < faceUrlBigHeight) {
                scal = 4.0f / 3;
            } else {
                scal = 1;
            }
            picHeight = (int) Math.floor(picWidth * scal);
            ViewGroup.LayoutParams params = picIv.getLayoutParams();
            params.width = picWidth;
            params.height = picHeight;
            picIv.setLayoutParams(params);
        }
    }


    protected void loadImage(ImageView view, String url, DisplayImageOptions options) {
        // The tag remembers the last URL loaded, so rebinding the same URL skips the reload. A
        // load happens only when there is no tag yet or when a non-empty URL differs from it.
        if (view.getTag() == null || (!TextUtils.isEmpty(url) && !url.equals(view.getTag()))) {
            view.setTag(url);
            ImageLoader.getInstance().displayImage(url, view, options);
        }
    }


    /**
     * 进入房间
     */
    protected void enterRoom(Context context, String link, int definition, String recClickLogUrl, String url_list, String outArgs,String faceurl) {
        // With no connection a toast is shown and no event is posted.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        } else {
            ArrayList<RecommendRoomInfo> roomlist = getWrappedRoomList(mList);
            HashMap<String, String> commonReportArgs = new HashMap<String, String>();
            commonReportArgs.put("param_room_face_url", faceurl);
            // Without a video list (empty or "[]") or with definition 0, the link is posted
            // unchanged.
            if (TextUtils.isEmpty(url_list) || url_list.equals("[]") || definition == 0) {
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, link, roomlist, 1, outArgs, commonReportArgs));
            } else {
                // The appended parameters start with "?" unless the link already has one, in which
                // case they start with "&".
                String cmp = "?";
                if (link.contains("?")) {
                    cmp = "&";
                }
                String videoList = null;
                // Each "&" becomes a literal "$" (the replacement "\\$" is an escaped dollar), so
                // the list does not split into extra query parameters.
                videoList = url_list.replaceAll("&", "\\$");
                link += cmp + LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST + "=" + videoList + "&" + LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION + "=" + definition;
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, link, roomlist, 1, outArgs, commonReportArgs));
            }
        }
    }


    /**
     * Returns null for a null or empty list. Only entries whose chosen link has a room-type query
     * value of "0" or "8" are kept, so result indices can differ from adapter positions.
     */
    private ArrayList<RecommendRoomInfo> getWrappedRoomList(List<HomeModel.ArcModel> list) {
        ArrayList<RecommendRoomInfo> result = null;
        if (list != null && list.size() > 0) {
            result = new ArrayList<RecommendRoomInfo>();
            for (int i = 0; i < list.size(); i++) {
                HomeModel.ArcModel arcModel = list.get(i);
                String whichLinkStr = null;
                if (!TextUtils.isEmpty(arcModel.adLinkUrl)) {
                    whichLinkStr = arcModel.adLinkUrl;
                } else {
                    whichLinkStr = arcModel.link;
                }
                if (whichLinkStr != null && !TextUtils.isEmpty(whichLinkStr)) {
                    Uri uri = Uri.parse(whichLinkStr.trim());
                    String roomType = uri.getQueryParameter(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_ROOMTYPE);
                    if (roomType != null && (StringUtils.valueOf(0).equals(roomType) || StringUtils.valueOf(8).equals(roomType))) {
                        RecommendRoomInfo roomInfo = new RecommendRoomInfo();
                        // The video list and definition are copied only under the same conditions
                        // enterRoom uses to append them.
                        if (!TextUtils.isEmpty(arcModel.url_list) && !arcModel.url_list.equals("[]") && arcModel.definition != 0) {
                            roomInfo.url_list = arcModel.url_list.replaceAll("&", "\\$");
                            roomInfo.definition = arcModel.definition;
                        }
                        // parseId reads the last path segment as a number and throws
                        // NumberFormatException if it is not numeric.
                        roomInfo.roomId = (int) ContentUris.parseId(uri);
                        //把faceurl 传递过去
                        roomInfo.faceUrlSmall = arcModel.faceUrlSmall;
                        result.add(roomInfo);
                    }
                }
            }
        }
        return result;
    }

    public void addData(List<HomeModel.ArcModel> list) {
        // Replaces the whole data set and redraws every item, not just the changed ones.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }


}
