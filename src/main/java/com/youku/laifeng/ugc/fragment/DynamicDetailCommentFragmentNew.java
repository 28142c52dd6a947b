/*
 * Shows the comments of one post as a list tab of a detail screen. onCreate reads the post and
 * room values from the arguments and registers on EventBus so that deleted comments disappear;
 * onDestroy unregisters. onResume loads only while mNeedLoad is set; refreshData clears it, and
 * resetInitView sets it again so the next resume reloads. The detail screen passes role and room
 * changes through updateRole and updateRoomId, which also reach the adapter once it exists.
 */
package com.youku.laifeng.ugc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.adapter.DynamicDetailCommentAdapterV2New;
import com.youku.laifeng.ugc.interfaces.IDynamicDetailLogic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The comment tab of a post's detail screen: the post's comments from the server, newest first. */
public class DynamicDetailCommentFragmentNew extends Fragment implements IDynamicDetailLogic {
    private String mKey;
    private long mBid;
    private int mType;
    private String mAnchorId;
    private int mRight;
    private String mRoomId;
    /**
     * Passed to the adapter's constructor; the delete handler removes entries from this list and
     * then asks the adapter to redraw.
     */
    private final List<CommentInfo> mComments = new ArrayList<CommentInfo>();
    private DynamicDetailCommentAdapterV2New mAdapter;
    private ListView mListView;
    private TextView mEmptyView;
    /**
     * Starts true so the first onResume fetches; later resumes skip the request until
     * resetInitView sets it again.
     */
    private boolean mNeedLoad = true;

    public static DynamicDetailCommentFragmentNew newInstance(String key, long bid, int type, String anchorId, int right, String roomId) {
        DynamicDetailCommentFragmentNew fragment = new DynamicDetailCommentFragmentNew();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putLong("bid", bid);
        args.putInt("type", type);
        args.putString("aid", anchorId);
        args.putInt("right", right);
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mKey = args.getString("key");
        mBid = args.getLong("bid");
        mType = args.getInt("type");
        mAnchorId = args.getString("aid");
        mRight = args.getInt("right");
        mRoomId = args.getString("roomId");
        // Registered from here until onDestroy, so onEventMainThread can receive delete events for
        // the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dynamic_detail_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mEmptyView = (TextView) view.findViewById(R.id.empty_tv_one);
        mEmptyView.setText("还没有人评论哦");
        mListView.setEmptyView(view.findViewById(R.id.empty));
        // this page has no loading or error state: its flipper shows the empty-list child
        ((ViewFlipper) view.findViewById(R.id.dynamic_detail_view_flipper)).setDisplayedChild(1);
        // The adapter starts with the values from the arguments; later role and room changes reach
        // it through updateRole and updateRoomId.
        mAdapter = new DynamicDetailCommentAdapterV2New(mComments, mBid, mType, mAnchorId, mKey, mRight, getActivity());
        mAdapter.setRoomId(mRoomId);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNeedLoad) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Loads the first page of comments again. */
    public void refreshData() {
        // Cleared before the request starts, so a resume during the request does not send a second
        // one, and a failed load is not retried until resetInitView is called.
        mNeedLoad = false;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // The lid of -1 is what this first-page load sends, along with the post's bid, type and
        // anchor id.
        builder.add("lid", -1).add("bid", mBid).add("type", mType).add("aid", mAnchorId);
        LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().FANS_WALL_SCAN_COMMENTS, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess() || response.responseData == null) {
                            return;
                        }
                        final List<CommentInfo> list = new ArrayList<CommentInfo>();
                        try {
                            JSONArray items = new JSONObject(response.responseData).optJSONArray("items");
                            // A response without an "items" array gives an empty list, which
                            // clears the shown comments.
                            for (int i = 0; items != null && i < items.length(); i++) {
                                list.add(new CommentInfo(items.getJSONObject(i)));
                            }
                        } catch (Exception e) {
                            // A parse error drops the whole page, so a partly read list is never
                            // shown.
                            return;
                        }
                        UIUtil.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    // clearAddItems replaces the shown comments with this page.
                                    mAdapter.clearAddItems(list);
                                }
                            }
                        });
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    /** The next time the tab shows, it loads again. */
    public void resetInitView() {
        mNeedLoad = true;
    }

    @Override
    public void updateRole(int role, int right) {
        mRight = right;
        if (mAdapter != null) {
            mAdapter.setRight(right);
        }
    }

    @Override
    public void updateRoomId(String roomId) {
        mRoomId = roomId;
        if (mAdapter != null) {
            mAdapter.setRoomId(roomId);
        }
    }

    /**
     * Removes only the first comment whose ID matches the event and then stops; comments that do
     * not match leave the list unchanged.
     */
    public void onEventMainThread(DynamicEvents.DelCommentEvent event) {
        for (int i = 0; i < mComments.size(); i++) {
            if (mComments.get(i).ID == event.getComId()) {
                mComments.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
