/*
 * Builds a titled list in code. On each start it registers on the EventBus and sends one user-list
 * request over the socket. The reply arrives on the main thread as a BubbleUserListEvent. There,
 * users with coins are filtered, sorted by coins in descending order and written to the adapter as
 * numbered lines. The placeholder reads as a loading text until the first reply. After that it is
 * shown only when nobody has given coins.
 */
package com.youku.laifeng.module.roomwidgets.multilive.interact;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.WatcherBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The room's contribution rank: the people in the room who gave coins, most first. It asks the
 * IM channel for the room's user list (XiuLiveUserList) and ranks the answer (BubbleUserList).
 */
public class InteractRankListFragment extends DialogFragment {
    private static final String EVENT_USER_LIST = "XiuLiveUserList";
    /**
     * Only one page is requested: offset "o" 0 and limit "l" 50. No later page is ever asked for.
     */
    private static final int PAGE_SIZE = 50;

    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);
        TextView title = new TextView(getActivity());
        title.setText("贡献榜");
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        mEmptyView = new TextView(getActivity());
        mEmptyView.setText("正在加载...");
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setGravity(Gravity.CENTER);
        root.addView(mEmptyView);
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list fill whatever space the title and placeholder
        // leave.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only when not already registered keeps a repeated onStart from subscribing
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            // The same sid is sent both inside the body as "_sid" and as the first argument of
            // sendUp.
            String sid = SocketIOClient.getInstance().getSid(EVENT_USER_LIST);
            JSONObject args = new JSONObject();
            args.put("_sid", sid);
            args.put("o", 0);
            args.put("l", PAGE_SIZE);
            SocketIOClient.getInstance().sendUp(sid, EVENT_USER_LIST, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ImDownEvents.BubbleUserListEvent event) {
        // A reply that arrives before onCreateView has built the adapter is dropped.
        if (mAdapter == null) {
            return;
        }
        try {
            // If body or data is missing, it is treated as the JSON text "[]", which produces no
            // givers and shows the placeholder.
            JSONObject body = new JSONObject(event.args).optJSONObject("body");
            JSONArray data = body == null ? null : body.optJSONArray("data");
            List<WatcherBean> users = FastJsonTools.deserializeList(data == null ? "[]" : data.toString(), WatcherBean.class);
            List<WatcherBean> givers = new ArrayList<WatcherBean>();
            for (WatcherBean user : users) {
                // Users with zero or negative coins are left out of the rank.
                if (user.coins > 0) {
                    givers.add(user);
                }
            }
            Collections.sort(givers, new Comparator<WatcherBean>() {
                @Override
                public int compare(WatcherBean a, WatcherBean b) {
                    // Sorts in descending order of coins, and equal coins compare as 0.
                    // Collections.sort is stable, so ties keep the server's order. For example,
                    // coins 5, 12, 5 rank as 12, 5, 5.
                    return a.coins == b.coins ? 0 : (a.coins > b.coins ? -1 : 1);
                }
            });
            mAdapter.clear();
            for (int i = 0; i < givers.size(); i++) {
                WatcherBean user = givers.get(i);
                // Each line is the rank, then the name n (or u when n is null), then the coins.
                // For example, third place with n null, u "abc" and 30 coins reads "3. abc  30星币".
                mAdapter.add((i + 1) + ". " + (user.n == null ? user.u : user.n) + "  " + user.coins + "星币");
            }
            // From here on, the placeholder carries the no-gifts text. It is visible only when the
            // filtered list is empty.
            mEmptyView.setText("还没有人送礼");
            mEmptyView.setVisibility(givers.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
