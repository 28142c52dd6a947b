/*
 * Shows a video room's comments as a paged list. Each page request sends the id of the last
 * comment received as a cursor, and comments already seen are dropped by id. A running comment
 * count is posted over EventBus on create, when a comment is added and when one is deleted, and
 * the tab title formats that count once the fragment is attached. The bottom bar opens the send
 * layout and hides the activity's bars. The close event restores them, and the send event passes
 * the text to the activity's comment request.
 */
package com.youku.laifeng.module.ugc.SVRoom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.adapter.InteractCommentAdapter;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.pulltorefresh.Mode;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.UgcCommonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频评论
 */
public class SVRoomInteractCommentFragment extends SVRoomInteractBaseFragment<CommentInfo> {

    private LinearLayout mBottomContainer;
    private long mBusinessId;
    private int offset;
    /**
     * Starts at -1 for the first page. After each response it holds the id of the last raw item in
     * that page, even if that item was dropped as a duplicate.
     */
    private long mlastId = -1;// 最后一个itemId（用于查讯更多）
    private long mCommentNumber;

    /**
     * Comment ids seen so far, used to drop comments that repeat across pages. It is cleared after
     * a successful refresh and when a failed request shows the empty view.
     */
    private Map<Long, CommentInfo> mCommentInfoMap = new HashMap<Long, CommentInfo>();
    private String mCurSendCommentContent;// 当前发送的评论内容
    private SVRoomInfo mSVRoomInfo;
    private boolean mHasNext = true;
    private InteractCommentAdapter mAdapter;
    private boolean mAttached = false;
    private boolean showKeyBoard = false;

    @Override
    protected List<CommentInfo> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
        // A null result means the body could not be parsed. An empty list means the page had no
        // items or only duplicates.
        List<CommentInfo> dataList = null;
        try {
            JSONObject jsonObject = new JSONObject(okHttpResponse.responseBody);
            JSONObject response = jsonObject.optJSONObject("response");
            JSONObject data = response.optJSONObject("data");
            JSONArray items = data.optJSONArray("items");
            // A missing hasNext key reads as false, which ends paging.
            mHasNext = data.optBoolean("hasNext");
            dataList = new ArrayList<CommentInfo>();
            if (items != null) {
                int size = items.length();
                for (int i = 0; i < size; ++i) {
                    JSONObject jsonItem = items.getJSONObject(i);
                    CommentInfo commentInfo = new CommentInfo(jsonItem);
                    long commentId = commentInfo.ID;
                    // For example, if page 2 repeats comment 7 from page 1, it is left out of
                    // dataList but can still become the cursor below.
                    if (!mCommentInfoMap.containsKey(commentId)) {
                        mCommentInfoMap.put(commentId, commentInfo);
                        dataList.add(commentInfo);
                    }
                    if (i == size - 1) {
                        mlastId = commentId;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Discards any items parsed before the error, so a partial page is never returned.
            dataList = null;
        }
        return dataList;
    }

    @Override
    protected int getPushRefreshRecode() {
        return -1;
    }

    @Override
    protected BaseListAdapter<CommentInfo> createAdapter() {
        mAdapter = new InteractCommentAdapter((SVRoomActivity) getActivity());
        return mAdapter;
    }

    @Override
    protected boolean getHasNextPage() {
        return mHasNext;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener<String> requestListener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // The lid cursor is -1 on the first request and the previous page's last id afterwards.
        // The type and aid values need mSVRoomInfo, which is set in onCreate.
        builder.add("lid", mlastId)
                .add("bid", mBusinessId)
                .add("type", mSVRoomInfo.video.type)
                .add("aid", mSVRoomInfo.owner.id);
        LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().FANS_WALL_SCAN_COMMENTS, builder.build(), requestListener);
    }

    @Override
    protected Mode getPullListviewMode() {
        return Mode.DISABLED;
    }

    @Override
    protected void showEmptyView(boolean requestFailed) {
        super.showEmptyView(requestFailed);
        if (requestFailed) {
            // After a failed load the seen ids are forgotten, so a retry does not filter out
            // comments that were never shown.
            mCommentInfoMap.clear();
        }
    }

    @Override
    protected boolean isSupportRefreshFromEnd() {
        return true;
    }

    @Override
    protected boolean isSupportRefreshFromMiddle() {
        return false;
    }

    @Override
    protected void configEmptyView(View emptyView, boolean responseFailed) {
    }

    @Override
    protected void onRefreshSuccessed() {
        super.onRefreshSuccessed();
        // After a refresh succeeds, later pages are checked against an empty map.
        mCommentInfoMap.clear();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lf_fragment_svroom_comment;
    }

    public static SVRoomInteractCommentFragment newInstance() {
        return new SVRoomInteractCommentFragment();
    }

    @Override
    protected void configWhenListContentViewShow(SmartRefreshLayout pullListView) {
    }

    @Override
    protected int emptyViewLayoutId() {
        return R.layout.lf_fragment_svroom_comment_empty;
    }

    @Override
    public String getTitle() {
        // getString needs an attached context, so a fixed title is returned before onAttach.
        if (mAttached) {
            String formatStr = ShowNumberUtils.fixCoinsShow(StringUtils.valueOf(mCommentNumber));
            return String.format(getString(R.string.lf_svroom_comment_title_num), formatStr);
        } else {
            return "评论(0)";
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here is only logged. That leaves the count at 0 and mSVRoomInfo possibly
        // null, which the request code later relies on.
        try {
            mSVRoomInfo = SVRoomUtil.getSVRoomActivity(getFragmentActivity()).getRoomInfo();
            mBusinessId = SVRoomUtil.getSVRoomActivity(getFragmentActivity()).getBusinessId();
            mCommentNumber = mSVRoomInfo.video.cn;
            // Announces the starting count so other listeners can show it.
            EventBus.getDefault().post(new SVEvents.CommentNumberChangedEvent(mCommentNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttached = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
        mBottomContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null target opens the send layout for a plain comment rather than a reply.
                EventBus.getDefault().post(new SVEvents.OpenSendLayout(null));
                mBottomContainer.setVisibility(View.GONE);
                SVRoomUtil.getSVRoomActivity(getActivity()).hideBottomAndOptionBarlayout();
            }
        });
    }

    //发送评论
    private void sendComment(String commentContent) {
        // Nothing is stored or sent when showNetError returns true.
        if (UgcCommonUtil.showNetError(getContext())) {
            return;
        }
        // The text is kept on both the fragment and the activity before the activity sends the
        // request.
        mCurSendCommentContent = commentContent;
        SVRoomUtil.getSVRoomActivity(getActivity()).setCurSendCommentContent(mCurSendCommentContent);
        SVRoomUtil.getSVRoomActivity(getActivity()).sendCommetRequest(mCurSendCommentContent, mSVRoomInfo);
    }

    private void closeSendLayout() {
        mBottomContainer.setVisibility(View.VISIBLE);
        SVRoomUtil.getSVRoomActivity(getActivity()).showBottomAndOptionBarLayout();
    }

    //评论事件
    public void onEventMainThread(SVEvents.CommentReponseEvent event) {
        if (event.mIsSuccess) {
            // 2: 列表内容状态
            if (mViewState != 2) {
                showListContentView();
            }
            CommentInfo commentInfo = event.mCommentInfo;
            mAdapter.addItemByPos(commentInfo, 0);
            // For example, a count of 5 becomes 6 and is posted to listeners.
            mCommentNumber += 1;
            EventBus.getDefault().post(new SVEvents.CommentNumberChangedEvent(mCommentNumber));
        }
    }

    public void onEventMainThread(DynamicDetailCommentEventObj event) {
        mBottomContainer.setVisibility(View.GONE);
        String toUserName = event.toUserName;
        // A non-empty user name opens the send layout as a reply to that user; otherwise it opens
        // as a plain comment.
        if (!TextUtils.isEmpty(toUserName)) {
            EventBus.getDefault().post(new SVEvents.OpenSendLayout(toUserName));
        } else {
            EventBus.getDefault().post(new SVEvents.OpenSendLayout(null));
        }

    }

    //删除事件
    public void onEventMainThread(DynamicEvents.DelCommentEvent deleteEven) {
        long comId = deleteEven.getComId();
        mAdapter.removeItemByComId(comId);
        // Each delete event lowers the count by one. At 0 the empty view is shown with
        // requestFailed false, so the seen-id map is kept.
        mCommentNumber -= 1;
        if (mCommentNumber == 0) {
            showEmptyView(false);
        }
        EventBus.getDefault().post(new SVEvents.CommentNumberChangedEvent(mCommentNumber));
    }

    public void onEventMainThread(SVEvents.CloseSendlayout event) {
        closeSendLayout();
    }

    public void onEventMainThread(SVEvents.SendComment event) {
        sendComment(event.content);
    }

    public void release() {
        // Stops this fragment from receiving any further EventBus events.
        EventBus.getDefault().unregister(this);
    }
}
