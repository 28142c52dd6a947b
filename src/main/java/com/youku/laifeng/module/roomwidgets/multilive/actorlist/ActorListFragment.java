/*
 * Dialog fragment created through show with the room id in its arguments; it builds a title, a
 * status line and a list in code and asks ActorHelper for the room's anchors. When they arrive,
 * the anchor beans and the list's names are refilled in the same order, and a tapped row's anchor
 * id goes with the room id to the user-card service.
 */
package com.youku.laifeng.module.roomwidgets.multilive.actorlist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.ActorInfoBean;
import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IActorListFragment;
import com.youku.laifeng.module.roomwidgets.multilive.actorlist.helper.ActorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchors of a multi-anchor room; tapping one opens its user card.
 */
public class ActorListFragment extends DialogFragment {
    private static final String ARG_ROOM_ID = "roomId";

    /**
     * Kept in step with the adapter: row position n is mActors.get(n), which the click handler
     * relies on.
     */
    private final List<ActorInfoBean> mActors = new ArrayList<ActorInfoBean>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    public static void show(FragmentActivity activity, MultiBroadcastRoomInfo roomInfo) {
        ActorListFragment fragment = new ActorListFragment();
        Bundle args = new Bundle();
        // Only the room id is passed, through the arguments Bundle, so a recreated fragment can
        // read it again.
        args.putLong(ARG_ROOM_ID, roomInfo.getRoom().getId());
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "ActorListFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Final so the click handler and the load callback can use it.
        final long roomId = getArguments().getLong(ARG_ROOM_ID);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);
        TextView title = new TextView(getActivity());
        title.setText("明星列表");
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        mEmptyView = new TextView(getActivity());
        // Loading notice shown until the first result arrives.
        mEmptyView.setText("正在加载...");
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setGravity(Gravity.CENTER);
        root.addView(mEmptyView);
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before a load completes the adapter is empty, so there is no row to tap;
                // afterwards position indexes mActors directly.
                LaifengService.getService(IActorListFragment.class).showUserCard(getActivity(), roomId,
                        mActors.get(position).anchorId, false);
            }
        });
        // Height 0 with weight 1 lets the list fill whatever the title and status line leave.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        new ActorHelper(new ActorHelper.LoadListener() {
            @Override
            public void onComplete(List<ActorInfoBean> data) {
                // Both lists are emptied and refilled together so their positions keep matching.
                mActors.clear();
                mActors.addAll(data);
                mAdapter.clear();
                for (ActorInfoBean actor : data) {
                    mAdapter.add(actor.anchorName);
                }
                mEmptyView.setText("暂无主播");
                // After a load the status line shows only for an empty result, and then with the
                // no-anchor text.
                mEmptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).requsetActors(getActivity(), roomId);
        return root;
    }
}
