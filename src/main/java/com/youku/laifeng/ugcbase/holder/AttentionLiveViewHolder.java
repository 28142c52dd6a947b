/*
 * Binds one followed-anchor live entry from a list of UserAttentionData into a recycler row and
 * turns a tap on that row into a room-jump event. createView inflates the row layout, the
 * constructor caches its child views, and bindAttentionLiveViewHolder fills the title, city,
 * viewer count and cover, then installs a click listener. On click, when there is a connection and
 * a link, it posts an AppProtocolEvent on the default EventBus that carries the whole list,
 * converted by getWrappedRoomList into RecommendRoomInfo entries, and then sends a tracking
 * entity. The list and position given to bind are captured by the listener and read again at click
 * time.
 */
package com.youku.laifeng.ugcbase.holder;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.ut.page.UTPageAttention;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.UserAttentionData;
import com.youku.laifeng.ugc.model.UserAttentionLiveData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionLiveViewHolder extends RecyclerView.ViewHolder {

    /**
     * Hides the inherited ViewHolder.itemView field, and the constructor sets it to the same view
     * passed to super.
     */
    public View itemView;

    public ImageView mImageViewAnchorId;

    public TextView mTextAnchorTitle;

    public TextView mTextAddress;

    public TextView mTextNum;

    public View deviceView;

    /**
     * Inflating with a null parent means the row's root layout params are not resolved against the
     * RecyclerView.
     */
    public static View createView(Context context) {
        return View.inflate(context, R.layout.lf_adapter_item_hompage_attention_live, null);
    }

    public AttentionLiveViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        mImageViewAnchorId = (ImageView) itemView.findViewById(R.id.iv_public_cover);
        mTextAnchorTitle = (TextView) itemView.findViewById(R.id.tv_attention_title);
        mTextAddress = (TextView) itemView.findViewById(R.id.tv_attention_address);
        mTextNum = (TextView) itemView.findViewById(R.id.tv_attention_num);
        deviceView = itemView.findViewById(R.id.deviceView);
    }

    /**
     * 绑定关注直播视图
     */
    public void bindAttentionLiveViewHolder(AttentionLiveViewHolder holder, final int position, final List<UserAttentionData> data, boolean showDevice) {
        // The context comes from this holder's itemView, while all writes go through the holder
        // argument; they refer to the same row only when the caller passes this holder.
        final Context mContext = itemView.getContext();
        // position must be a valid index into data, and that entry's mUserAttentionLiveData must
        // be non-null, because it is read with no check.
        UserAttentionData mAttentionData = data.get(position);
        final UserAttentionLiveData userAttentionLiveData = mAttentionData.mUserAttentionLiveData;
        holder.deviceView.setVisibility(showDevice ? View.VISIBLE : View.GONE);

        //MP accounts show the banner title, others the nickname
        if (userAttentionLiveData.isMPAccount){
            holder.mTextAnchorTitle.setText(userAttentionLiveData.bt);
        } else {
            holder.mTextAnchorTitle.setText(userAttentionLiveData.nn);
        }

        String bannerTitle = userAttentionLiveData.bt;
        if (TextUtils.isEmpty(bannerTitle)) {
        } else {
        }

        String addr = userAttentionLiveData.cityName;
        // The city name falls back first to a lookup by city code and then to a fixed default, so
        // the address text is never empty.
        if (TextUtils.isEmpty(addr)) {
            addr = CityDataToolBox.findCityByValue(userAttentionLiveData.city);
        }
        if (TextUtils.isEmpty(addr)) {
            addr = "北京";
        }
        holder.mTextAddress.setText(addr);

        String liveLink = userAttentionLiveData.link;
        int linkLength = TextUtils.isEmpty(liveLink) ? 0 : liveLink.length();
        // Takes the last character of link as a digit and treats 3 as dual screen, for example
        // "...=3" hides the viewer count. An empty or null link, or one not ending in a decimal
        // digit, is not dual screen.
        boolean isDualScreen = linkLength > 0 && Character.digit(liveLink.charAt(linkLength - 1), 10) == 3;

        if (isDualScreen){
            UIUtil.setGone(true, holder.mTextNum);
        } else {
            UIUtil.setGone(false, holder.mTextNum);
            String onlineStr = itemView.getResources().getString(R.string.lf_online_viewer);
            // online is turned into a string by concatenation to fill the format placeholder; for
            // example, online 120 puts "120" into lf_online_viewer.
            onlineStr = String.format(onlineStr, userAttentionLiveData.online + "");
            holder.mTextNum.setText(onlineStr);
        }

        try {
            // Image-loading exceptions are only printed, so the rest of the binding and the click
            // listener still get set.
            ImageLoader.getInstance().displayImage(userAttentionLiveData.bcl, holder.mImageViewAnchorId, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener replaces the old one on every bind, so a recycled row never keeps a stale
        // position or entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTManager.ATTENTION.laifengattentionliveitemClick(userAttentionLiveData.getBid() + "");

                // When offline, only a toast is shown; no jump event and no tracking entity are
                // sent.
                if (!NetWorkUtil.isNetworkConnected(itemView.getContext())) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.lf_notice_network_error));
                } else {
                    String link = userAttentionLiveData.link;
                    if (!TextUtils.isEmpty(link)) {
                        //如果有分辨率和视频列表，可以直接跳转
                        if (!TextUtils.isEmpty(userAttentionLiveData.url_list) && !userAttentionLiveData.url_list.equals("[]") && userAttentionLiveData.definition != 0) {
                            // Each & in url_list becomes $ so it cannot split the appended query;
                            // "\\$" escapes $ in the regex replacement, turning "a&b" into "a$b".
                            String urlList = userAttentionLiveData.url_list.replaceAll("&", "\\$");
                            String protocol = userAttentionLiveData.link + "&" + LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST + "=" + urlList + "&" + LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION + "=" + userAttentionLiveData.definition;
                            // Both branches pass the same wrapped room list, so the receiver gets
                            // every eligible room along with this link.
                            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, protocol, getWrappedRoomList(data), 4));
                        } else {
                            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, link, getWrappedRoomList(data), 4));
                        }
                    }
                    // Tracking is sent even when link is empty, and uid is added only when this
                    // entry has a mFansWallGraphicObject.
                    Map<String, String> params = new HashMap<>();
                    if (data != null && !data.isEmpty() && data.get(position) != null && data.get(position).mFansWallGraphicObject != null) {
                        params.put("uid", String.valueOf(data.get(position).mFansWallGraphicObject.pID));
                    }
                    // position + 1 turns the adapter index into a 1-based slot for tracking.
                    UTEntity utEntity = UTPageAttention.getInstance().getPageAttentionEntity(2101, params, position + 1);
                    LaifengService.getService(IUTService.class).send(utEntity);
                }
            }
        });

    }

    /**
     * Works in two passes: it gathers the non-null live entries, then keeps only those whose link
     * has a room-type query value of 0 or 8.
     */
    public ArrayList<RecommendRoomInfo> getWrappedRoomList(List<UserAttentionData> data) {
        ArrayList<UserAttentionLiveData> anchorList = new ArrayList<UserAttentionLiveData>();

        for (UserAttentionData mAttentionData : data) {
            if (mAttentionData.mUserAttentionLiveData != null) {
                anchorList.add(mAttentionData.mUserAttentionLiveData);
            }
        }

        ArrayList<RecommendRoomInfo> roomList = new ArrayList<>();
        for (UserAttentionLiveData anchor : anchorList) {
            String link = anchor.link;
            if (null != link && link.length() > 0) {
                // getQueryParameter only works on hierarchical URIs, so a link that does not parse
                // as one throws here.
                Uri uri = Uri.parse(anchor.link.trim());
                String roomType = uri.getQueryParameter(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_ROOMTYPE);
                if (null != roomType && (String.valueOf(0).equals(roomType) || String.valueOf(8).equals(roomType))) {
                    RecommendRoomInfo roomInfo = new RecommendRoomInfo();
                    // This uses the same test as the click path, so url_list and definition are
                    // copied only when both are present; otherwise they keep the defaults of a new
                    // RecommendRoomInfo.
                    if (!TextUtils.isEmpty(anchor.url_list) && !anchor.url_list.equals("[]") && anchor.definition != 0) {
                        roomInfo.url_list = anchor.url_list.replaceAll("&", "\\$");
                        roomInfo.definition = anchor.definition;
                    }
                    // parseId reads the last path segment as a long, giving -1 when there is no
                    // path and throwing NumberFormatException when the segment is not numeric; the
                    // cast to int keeps only the low 32 bits.
                    roomInfo.roomId = (int) ContentUris.parseId(uri);
                    roomInfo.faceUrlSmall = anchor.furl;
                    roomList.add(roomInfo);
                }
            }
        }
        // Keeps the order of data, and is empty when no entry qualifies.
        return roomList;
    }
}
