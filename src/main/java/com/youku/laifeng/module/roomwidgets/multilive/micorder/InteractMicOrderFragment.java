/*
 * Keeps the latest mic order in static state shared by every instance, and shows it in a list
 * dialog. Each instance on the bus parses LiveHouseMicOrderChangeEvent into sLastOrder and
 * sOrderRoomId under a lock on sLastOrder, then redraws its own list if it has one. showOrder
 * shows the stored order only when the fragment's tag equals the stored room id. Otherwise it
 * shows an empty list with the placeholder. Because the keeper is registered from the constructor,
 * the stored order keeps updating while no dialog exists.
 */
package com.youku.laifeng.module.roomwidgets.multilive.micorder;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The room's mic order: who is on the mic and who waits, as the IM channel last told
 * (LiveHouseMicOrderChange, body.list of {i, n}), kept for its room whether the dialog is open or not.
 */
public class InteractMicOrderFragment extends DialogFragment {
    /**
     * Holds display-ready lines: the first entry is marked as on the mic and the rest are numbered
     * from 1. It also serves as the lock that pairs it with sOrderRoomId.
     */
    private static final List<String> sLastOrder = new ArrayList<String>();
    /** The room sLastOrder is of (the IM message's roomid). */
    private static String sOrderRoomId;
    /** Never shown: on the bus so that sLastOrder follows the room while no dialog is open. */
    private static final InteractMicOrderFragment sKeeper = new InteractMicOrderFragment();

    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    public InteractMicOrderFragment() {
        // the room makes one as it starts (MultiBroadcastActivity.initView): the keeper listens from then on
        if (sKeeper != null && !EventBus.getDefault().isRegistered(sKeeper)) {
            // While the static sKeeper itself is being constructed, the field is still null, so
            // the guard skips it. Every later construction checks isRegistered, so the keeper is
            // registered once.
            EventBus.getDefault().register(sKeeper);
        }
    }

    public static InteractMicOrderFragment newInstance(Bundle args) {
        InteractMicOrderFragment fragment = new InteractMicOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);
        TextView title = new TextView(getActivity());
        title.setText("麦序");
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        mEmptyView = new TextView(getActivity());
        mEmptyView.setText("暂无麦序");
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setGravity(Gravity.CENTER);
        root.addView(mEmptyView);
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Filling the list right away shows an order that arrived before this dialog opened.
        showOrder();
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each instance also registers itself so that an open dialog redraws as changes arrive.
        // Every registered instance rebuilds the same static list from the same event, so the
        // result does not depend on which one runs last.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ImDownEvents.LiveHouseMicOrderChangeEvent event) {
        try {
            // A message that is not valid JSON throws here, before the stored order is touched.
            JSONObject args = new JSONObject(event.responseArgs);
            JSONObject body = args.optJSONObject("body");
            JSONArray list = body == null ? null : body.optJSONArray("list");
            synchronized (sLastOrder) {
                // The room id and the list are replaced together under the lock, so showOrder
                // never pairs one room's id with another room's list.
                sOrderRoomId = args.optString("roomid");
                sLastOrder.clear();
                // A missing body or list leaves the order empty. Null entries are skipped but
                // still use up their index. For example, entries A, B, C with n values give
                // "麦上：A", "1. B", "2. C". An entry without n shows its i instead.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject user = list.optJSONObject(i);
                    if (user != null) {
                        sLastOrder.add((i == 0 ? "麦上：" : i + ". ") + user.optString("n", user.optString("i")));
                    }
                }
            }
            showOrder();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showOrder() {
        // The keeper, and any instance whose view has not been built, has no adapter. For them
        // only the static state changes.
        if (mAdapter == null) {
            return;
        }
        mAdapter.clear();
        // Reading under the writer's lock keeps the room check and the copy into the adapter
        // consistent. A tag from another room gets the empty placeholder instead of a stale order.
        synchronized (sLastOrder) {
            // the dialog is shown under its room's id (MultiBroadcastActivity.micOrderClick)
            List<String> order = TextUtils.equals(getTag(), sOrderRoomId) ? sLastOrder : new ArrayList<String>();
            mAdapter.addAll(order);
            mEmptyView.setVisibility(order.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
