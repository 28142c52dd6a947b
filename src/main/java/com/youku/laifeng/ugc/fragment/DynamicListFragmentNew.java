/*
 * Shows an anchor's posts as feed rows and sends comments on them. onCreate reads the room info
 * and the header height and registers on EventBus. onCreateView adds a spacer header, binds the
 * adapter to mList and calls reInitDynamicData, which fetches the anchor's feed and replaces mList
 * on the main thread. A row's comment request arrives as a DynamicDetailCommentEventObj and is
 * kept in mCommentTarget. A later sendCommetRequest posts the text for that target and, on
 * success, puts a locally built comment into the matching post.
 */
package com.youku.laifeng.ugc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugc.adapter.RoomDynamicAdapterNew;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** An anchor's posts (fans wall) as feed rows; a row's comment button starts a comment sent from here. */
public class DynamicListFragmentNew extends BaseDynamicFragment {
    /**
     * The atlas tab reads this same feed to collect pictures.
     */
    public static final String FEED_LIST_URL = RestAPI.API_BASE + "/v1/feed/list";

    private RoomInfo mRoomInfo;
    private int mSpaceHeight;
    private ListView mListView;
    private RoomDynamicAdapterNew mAdapter;
    /**
     * The adapter is built over this list; reInitDynamicData refills it in place and notifies the
     * adapter, and the comment callback edits the posts in it.
     */
    private final List<FansWallGraphicObject> mList = new ArrayList<FansWallGraphicObject>();
    /**
     * The latest comment request from a row; it stays set after a send, so a second send goes to
     * the same post.
     */
    private DynamicDetailCommentEventObj mCommentTarget;

    public static DynamicListFragmentNew newInstance(RoomInfo roomInfo, int spaceHeight) {
        DynamicListFragmentNew fragment = new DynamicListFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", roomInfo);
        args.putInt("spaceHeight", spaceHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoomInfo = (RoomInfo) getArguments().getSerializable("roomInfo");
        mSpaceHeight = getArguments().getInt("spaceHeight");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(inflater.getContext());
        View space = new View(inflater.getContext());
        // The spacer header keeps room above the first row; Math.max keeps its height at least 1
        // pixel, so a height of 0 becomes 1.
        space.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, Math.max(1, mSpaceHeight)));
        mListView.addHeaderView(space);
        mAdapter = new RoomDynamicAdapterNew(getActivity(), mListView, mList);
        mListView.setAdapter(mAdapter);
        reInitDynamicData();
        return mListView;
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.releaseVideo();
        }
        super.onDestroy();
    }

    @Override
    public void scrollToTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void smoothScrollToTop() {
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }

    /** Loads the anchor's posts again. */
    public void reInitDynamicData() {
        // Without room info or its anchor there is no aid to send, so nothing loads and the list
        // stays as it was.
        if (mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("aid", mRoomInfo.anchor.id);
        LFHttpClient.getInstance().getAsync(getActivity(), FEED_LIST_URL, params.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A failed or empty response keeps the posts that are already shown.
                if (!response.isSuccess() || response.responseData == null) {
                    return;
                }
                final List<FansWallGraphicObject> posts = new ArrayList<FansWallGraphicObject>();
                try {
                    JSONArray items = new JSONObject(response.responseData).optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        posts.add(new FansWallGraphicObject(items.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    // A parse error drops the whole response, so mList is never partly replaced.
                    return;
                }
                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // mList is the adapter's data, so it is changed only on the main thread
                        // and then the adapter is notified.
                        mList.clear();
                        mList.addAll(posts);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }

    /** A row asked to comment on its post: the next sendCommetRequest goes there. */
    public void onEventMainThread(DynamicDetailCommentEventObj event) {
        mCommentTarget = event;
    }

    /** Sends content as a comment on the post last asked for, and shows it in that row. */
    public void sendCommetRequest(final String content) {
        // Taken into a local variable so that a new comment request arriving while this post is in
        // flight does not change where the result goes.
        final DynamicDetailCommentEventObj target = mCommentTarget;
        if (target == null) {
            // If no row has asked to comment yet, the text is dropped.
            return;
        }
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", target.anchorId).add("bid", target.bid).add("type", target.type).add("content", content);
        // toUser is sent only when the target names a user to reply to.
        if (target.toUserId != null) {
            builder.add("toUser", target.toUserId);
        }
        LFHttpClient.getInstance().postAsync(getActivity(), RestAPI.getInstance().FANS_WALL_COMMENT_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // Only success is checked here; a failure ends with nothing shown.
                        if (!response.isSuccess()) {
                            return;
                        }
                        final CommentInfo comment = new CommentInfo();
                        try {
                            // If the body cannot be parsed, the error is ignored and the comment
                            // is still shown without an id from the server.
                            comment.ID = new JSONObject(response.responseData).optLong("id");
                        } catch (Exception ignored) {
                        }
                        // The comment is built locally from the signed-in user's data instead of
                        // being fetched again.
                        comment.uID = UserInfo.getInstance().getUserInfo().getId();
                        comment.nn = UserInfo.getInstance().getUserInfo().getNickName();
                        comment.furl = UserInfo.getInstance().getUserInfo().getFaceUrl();
                        comment.tuid = target.toUserId;
                        comment.tnn = target.toUserName;
                        // The time is the local clock, in milliseconds, when the response arrives.
                        comment.tt = System.currentTimeMillis();
                        comment.setContent(content);
                        UIUtil.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                for (FansWallGraphicObject post : mList) {
                                    // Posts are matched by their unique key against the target's
                                    // key; only the first match changes.
                                    if (post.getUniqueKey().equals(target.key)) {
                                        // The comment count goes up by one, and the new comment
                                        // goes to the head of the list, so the newest comes first.
                                        post.cn += 1;
                                        post.getCommentInfos().add(0, comment);
                                        if (mAdapter != null) {
                                            // Lets the adapter redraw the row that got the new
                                            // comment.
                                            mAdapter.updateAddCommentItem(comment, post);
                                        }
                                        break;
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }
}
