/*
 * Shows a video's sponsors as one list. The first row (type 0) wraps the ranking list and the rows
 * after it (type 1) hold single sponsor records. Each page load sends two requests, the ranking
 * request and the paged sponsor request. Each completion sets a flag and posts a message to a
 * WeakHandler. On the first page the handler calls showSuccessUI only once both flags are set; on
 * later pages only the sponsor flag is needed. showSuccessUI rebuilds mDataList from the saved
 * sponsors and the ranking. A SponsorSucceed event adds the user's gift to the ranking and as a
 * new row at position 1, and raises the count.
 */
package com.youku.laifeng.module.ugc.SVRoom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.badoo.mobile.util.WeakHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.adapter.InteractSponsorAdapter;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.module.ugc.SVRoom.model.SponsorListBean;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVDetailSponsorListLayout;
import com.youku.laifeng.pulltorefresh.Mode;
import com.youku.laifeng.ugc.model.Sponsor;
import com.youku.laifeng.ugc.util.FanWallShowUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频赞助
 */

public class SVRoomInteractSponsorFragment extends SVRoomInteractBaseFragment<SponsorListBean> {
    private InteractSponsorAdapter mAdapter;

    /**
     * Paging cursor sent as lid. It is "-1" for the first page, then the id of the last raw item
     * from the previous page.
     */
    private String mLid = "-1";

    private long mBid;
    private SVRoomInfo mSVRoomInfo;

    private boolean mHasNext;
    private FrameLayout sponsorFrameLayout;

    /**
     * Sponsor ids seen so far, used so a sponsor repeated across pages is added once. Cleared in
     * refreshData.
     */
    private Map<String, Sponsor> mSponsorMap = new HashMap<String, Sponsor>();

    /**
     * Marks that the ranking request finished, whether it succeeded, failed or could not be
     * parsed. The handler clears it after showing a first page.
     */
    private boolean sponsorlistIsSuccess = false;

    /**
     * Marks that a sponsor page was handled, even after a parse error. The handler clears it when
     * it shows the list.
     */
    private boolean sponsorsIsSuccess = false;
    /**
     * sponsorlist holds the ranking and is refilled on each successful ranking response. sponsors
     * holds every unique sponsor row across pages.
     */
    List<Sponsor> sponsorlist = new ArrayList<>();
    List<Sponsor> sponsors = new ArrayList<>();

    private final int TYPE_MESSAGE_LIST = 0;
    private final int TYPE_MESSAGE_SPONSOR_LIST = 1;

    private long mSponsorNumber = 0;
    private boolean mAttached = false;

    /**
     * Both message types are handled the same way, so the second message to arrive on the first
     * page triggers display. For example, if the ranking returns first, only sponsorlistIsSuccess
     * is true and nothing happens. When the sponsor page arrives, both flags are true, so the list
     * is shown and both flags reset.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_MESSAGE_LIST:
                case TYPE_MESSAGE_SPONSOR_LIST:
                    // mPageIndex 1 means the first page, which needs the ranking as well as the
                    // sponsors.
                    if (mPageIndex == 1) {
                        if (sponsorlistIsSuccess && sponsorsIsSuccess) {
                            showSuccessUI();
                            sponsorlistIsSuccess = false;
                            sponsorsIsSuccess = false;
                        }
                    } else {
                        if (sponsorsIsSuccess) {
                            showSuccessUI();
                            sponsorsIsSuccess = false;
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttached = true;
    }

    @Override
    public String getTitle() {
        // getString needs an attached context, so a fixed title is returned before onAttach.
        if (mAttached) {
            String formatStr = ShowNumberUtils.fixCoinsShow(StringUtils.valueOf(mSponsorNumber));
            return String.format(getString(R.string.lf_svroom_sponsor_title_num), formatStr);
        } else {
            return "赞助(0)";
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and both requests use the room info and business id read here from the
        // hosting room activity.
        mSVRoomInfo = SVRoomUtil.getSVRoomActivity(getFragmentActivity()).getRoomInfo();
        mBid = SVRoomUtil.getSVRoomActivity(getFragmentActivity()).getBusinessId();
        mSponsorNumber = mSVRoomInfo.video.sn;
        // The event carries no count, so listeners must read the number from somewhere else.
        EventBus.getDefault().post(new SVEvents.SponsorNumberChangedEvent());
    }


    /**
     * Resets the cursor, the seen ids and the saved rows, then requests the ranking and the first
     * sponsor page again.
     */
    public void refreshData() {
        mLid = "-1";
        mSponsorMap.clear();
        sponsors.clear();
        requsetListUrl();
        requsetData(true);
    }

    private void requsetListUrl() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("bid", mBid)//业务id
                .add("type", mSVRoomInfo.video.type);
        LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().LF_SVROOM_SPONSOR_LIST_URL, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                try {
                    // Only a "SUCCESS" code refills the ranking list. The flag is set either way,
                    // so a first page is not held back by a failed ranking request.
                    if ("SUCCESS".equals(okHttpResponse.responseCode)) {
                        sponsorlist.clear();//排行榜
                        JSONObject jsonObject = new JSONObject(okHttpResponse.responseBody);
                        JSONObject response = jsonObject.optJSONObject("response");
                        JSONObject data = response.optJSONObject("data");
                        JSONArray items = data.optJSONArray("items");
                        int i = 0;
                        int length = items.length();
                        for (i = 0; i < length; i++) {
                            JSONObject item = items.getJSONObject(i);
                            Sponsor sponsor = new Sponsor(item);
                            sponsorlist.add(sponsor);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sponsorlistIsSuccess = true;
                mHandler.sendEmptyMessage(TYPE_MESSAGE_SPONSOR_LIST);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                sponsorlistIsSuccess = true;
                mHandler.sendEmptyMessage(TYPE_MESSAGE_SPONSOR_LIST);
            }
        });
    }

    @Override
    protected int emptyViewLayoutId() {
        return R.layout.lf_fragment_svroom_sponsor_empty;
    }

    @Override
    protected List<SponsorListBean> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> okHttpResponse) {


        // The returned list holds only a ranking entry. Sponsor rows go into sponsors and are
        // placed in mDataList by showSuccessUI.
        List<SponsorListBean> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(okHttpResponse.responseBody);
            JSONObject response = jsonObject.optJSONObject("response");
            JSONObject data = response.optJSONObject("data");
            /*下面是赞助列表*/
            JSONArray items = data.optJSONArray("items");

            // A missing hasNext key reads as false, which ends paging.
            mHasNext = data.optBoolean("hasNext");
            int i;
            int length = items.length();
            for (i = 0; i < length; i++) {
                JSONObject item = items.getJSONObject(i);
                Sponsor sponsor = new Sponsor(item);
                String id = sponsor.id;
                // A repeated sponsor id is skipped, but the cursor still moves to the last raw
                // item's id.
                if (!mSponsorMap.containsKey(id)) {
                    mSponsorMap.put(id, sponsor);
                    sponsors.add(sponsor);
                }
                if (i == length - 1) {
                    mLid = id;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a parse error, so display still goes ahead with whatever rows were
        // parsed.
        sponsorsIsSuccess = true;
        mHandler.sendEmptyMessageDelayed(TYPE_MESSAGE_LIST, 10);

        // This bean wraps the live sponsorlist rather than a copy.
        SponsorListBean sponsorListBean1 = new SponsorListBean(sponsorlist, 0);
        dataList.add(sponsorListBean1);
        return dataList;
    }

    @Override
    protected int getPushRefreshRecode() {
        return -1;
    }

    @Override
    protected BaseListAdapter<SponsorListBean> createAdapter() {
        // Needs mBid and mSVRoomInfo, so onCreate must run first.
        mAdapter = new InteractSponsorAdapter(getActivity(), mBid, mSVRoomInfo.video.type);
        return mAdapter;
    }

    @Override
    protected boolean getHasNextPage() {
        return mHasNext;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener requestListener) {
        // Every page request also fetches the ranking again, alongside the paged sponsor request.
        requsetListUrl();
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // Unlike the comment list, the cursor is sent as a string id.
        builder.add("lid", mLid)
                .add("bid", mBid)
                .add("type", mSVRoomInfo.video.type)
                .add("aid", mSVRoomInfo.owner.id);
        LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().LF_DYNAMIC_SPONSOR_LIST, builder.build(), requestListener);
    }

    public static SVRoomInteractSponsorFragment newInstance(SVRoomInfo svRoomInfo) {
        SVRoomInteractSponsorFragment fragment = new SVRoomInteractSponsorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_sv_room_info", svRoomInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lf_fragment_svroom_sponsor;
    }

    @Override
    protected void afterCreate(View parent, Bundle savedInstanceState) {
        super.afterCreate(parent, savedInstanceState);
        // The adapter callback in showSuccessUI passes this frame to the sponsor list layout.
        sponsorFrameLayout = (FrameLayout) parent.findViewById(R.id.sponsorFrameLayout);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected Mode getPullListviewMode() {
        return Mode.DISABLED;
    }

    @Override
    protected boolean isSupportRefreshFromEnd() {
        return true;
    }

    @Override
    protected void configEmptyView(View emptyView, boolean responseFailed) {
    }

    @Override
    protected void configWhenListContentViewShow(SmartRefreshLayout pullListView) {
    }

    @Override
    protected boolean isAutoHandleFirstPageResponse() {
        // First-page display here is driven by the handler calling showSuccessUI once both
        // requests finish.
        return false;
    }

    @Override
    protected void showSuccessUI() {
        // mDataList is rebuilt from the accumulated sponsors each time, so clearing first prevents
        // repeated rows. Type 0 is the ranking header at index 0, followed by type 1
        // sponsor rows.
        if (mDataList != null) {
            mDataList.clear();
            // Only the first page installs the animation listener on the adapter.
            if (mPageIndex == 1) {
                List<SponsorListBean> spnlist = new ArrayList<>();
                for (Sponsor s : sponsors) {
                    SponsorListBean spon = new SponsorListBean(s, 1);
                    spnlist.add(spon);
                }
                mDataList.addAll(spnlist);
                // A copy of the ranking, so the header row does not change when sponsorlist is
                // later modified.
                List<Sponsor> splist = new ArrayList<>();
                for (Sponsor sp : sponsorlist) {
                    splist.add(sp);
                }
                SponsorListBean spon1 = new SponsorListBean(splist, 0);
                // Inserted after the sponsor rows so it ends up first. For example, with three
                // sponsors the list becomes [ranking, s1, s2, s3].
                mDataList.add(0, spon1);
                // Gives each sponsor list layout the activity's animation frame and this
                // fragment's sponsorFrameLayout.
                mAdapter.setOnAnimationFramLayout(new InteractSponsorAdapter.AnimationFramLayoutListener() {
                    @Override
                    public void onAnimationFramLayout(SVDetailSponsorListLayout mDynamicDetailSponsorListLayout) {
                        mDynamicDetailSponsorListLayout.setEvensendFrameLayout(((SVRoomActivity) getActivity()).getmSponsorAnimFrameLayout());
                        mDynamicDetailSponsorListLayout.setFrameLayout(sponsorFrameLayout);
                    }
                });
            } else {
                List<SponsorListBean> spnlist = new ArrayList<>();
                for (Sponsor s : sponsors) {
                    SponsorListBean spon = new SponsorListBean(s, 1);
                    spnlist.add(spon);
                }
                mDataList.addAll(spnlist);
                // Later pages give the same layout, with a copy of the ranking at index 0, but do
                // not install the listener again.
                mDataList.add(0, new SponsorListBean(new ArrayList<Sponsor>(sponsorlist), 0));
            }

            // The base display runs only when mDataList exists.
            super.showSuccessUI();
        }
    }

    //赞助
    public void onEventMainThread(DynamicEvents.SponsorSucceed sponsor) {
        // For example, a total of 10 and a gift count of 5 give 15.
        mSponsorNumber += sponsor.count;
        // Adds the current user to the ranking by gift count, then replaces the header row with a
        // bean over the updated list.
        FanWallShowUtil.insertSortSponsorList(sponsorlist, UserInfo.getInstance().getUserInfo(), sponsor.count);

        SponsorListBean sponsorListBean1 = new SponsorListBean(sponsorlist, 0);
        mAdapter.updateTopItem(sponsorListBean1);

        long count = sponsor.count;
        // Builds a row for the user's own gift, stamped with the current time.
        Sponsor currSponsor = new Sponsor();
        currSponsor.q = count;
        currSponsor.tt = System.currentTimeMillis();
        currSponsor.nn = UserInfo.getInstance().getUserInfo().getNickName();
        currSponsor.furl = UserInfo.getInstance().getUserInfo().getFaceUrl();
        // getNobleLevel must return a decimal integer string, or parseInt throws
        // NumberFormatException.
        currSponsor.ul = Integer.parseInt(UserInfo.getInstance().getUserInfo().getNobleLevel());
        currSponsor.uid = UserInfo.getInstance().getUserInfo().getId();
        SponsorListBean spon2 = new SponsorListBean(currSponsor, 1);

        // Position 1 places the row just below the ranking header at 0. It goes only into the
        // adapter, not into sponsors, so the next rebuild in showSuccessUI lists only sponsors
        // from the server.
        mAdapter.addItemByPos(spon2, 1);
        //通知赞助数字刷新
        EventBus.getDefault().post(new SVEvents.SponsorNumberChangedEvent());

        // Logs a sponsor click with the video id, business id and scm from the room activity.
        UTManager.VIDEO.page_laifengvideo_sponsorClick(SVRoomUtil.getSVRoomActivity(getActivity()).getRoomInfo().video.videoId, StringUtils.valueOf(mBid), SVRoomUtil.getSVRoomActivity(getActivity()).getScm());
    }


    public void release() {
        // Stops this fragment from receiving any further EventBus events.
        EventBus.getDefault().unregister(this);
    }
}
