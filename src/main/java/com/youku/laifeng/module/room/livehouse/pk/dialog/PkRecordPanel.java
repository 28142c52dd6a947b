/*
 * A bottom sheet listing the anchor's PK records under two tabs. Selecting a tab clears the list
 * and asks PkHelper for that tab's records. The reply arrives later on EventBus as
 * BattleRecordEvent, and its "rl" array is parsed with FastJsonTools into the same list the
 * adapter shows. The fragment registers with EventBus in onCreate and unregisters in onDestroy, so
 * replies reach it only between those calls. mBm links request and reply, so a late reply for the
 * other tab is dropped.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.adapter.PkRecordAdapter;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkRecordBean;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's PK records, match PKs ("匹配PK") or friend PKs ("好友PK"). Each tab asks for its
 * records with battle t 22 and lists the "rl" of the reply.
 */
public class PkRecordPanel extends BottomSheetDialogFragment {

    /**
     * The adapter is built on this same list instance. Clearing or filling it takes effect on
     * screen only after notifyDataSetChanged.
     */
    private final List<PkRecordBean> mRecords = new ArrayList<>();
    private PkRecordAdapter mAdapter;
    private TextView mMatchTab;
    private TextView mFriendTab;
    private TextView mEmptyView;
    /**
     * The tab currently shown. It starts on match records and is compared with each reply's "bm".
     */
    private int mBm = PkHelper.BM_RECORD_MATCH;

    public static PkRecordPanel newInstance() {
        return new PkRecordPanel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.lf_bottomsheetstyle);
        // Registered in onCreate, before the view exists, so onEventMainThread must cope with
        // mAdapter and mEmptyView still being null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#E6000000"));
        LinearLayout tabs = new LinearLayout(getContext());
        mMatchTab = tab("匹配PK", PkHelper.BM_RECORD_MATCH);
        mFriendTab = tab("好友PK", PkHelper.BM_RECORD_FRIEND);
        tabs.addView(mMatchTab, new LinearLayout.LayoutParams(0, UIUtil.dip2px(44), 1));
        tabs.addView(mFriendTab, new LinearLayout.LayoutParams(0, UIUtil.dip2px(44), 1));
        root.addView(tabs);
        mEmptyView = new TextView(getContext());
        mEmptyView.setText("暂无PK记录");
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setGravity(Gravity.CENTER);
        root.addView(mEmptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(120)));
        ListView listView = new ListView(getContext());
        mAdapter = new PkRecordAdapter(getContext(), mRecords);
        listView.setAdapter(mAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(320)));
        // Selecting the starting tab here sends the first record request as soon as the view is
        // built.
        select(mBm);
        return root;
    }

    private TextView tab(String text, final int bm) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(bm);
            }
        });
        return tab;
    }

    /**
     * mMatchTab, mFriendTab and mAdapter must already exist, so this runs only from onCreateView
     * onward.
     */
    private void select(int bm) {
        mBm = bm;
        mMatchTab.setTextColor(bm == PkHelper.BM_RECORD_MATCH ? Color.WHITE : Color.GRAY);
        mFriendTab.setTextColor(bm == PkHelper.BM_RECORD_FRIEND ? Color.WHITE : Color.GRAY);
        // Clears the old tab's rows right away so they do not linger while the new request is
        // pending. The empty view is not touched here; it changes only when a reply arrives.
        mRecords.clear();
        mAdapter.notifyDataSetChanged();
        PkHelper.sendRecordInfo(bm);
    }

    /**
     * EventBus calls this on the main thread, which is why it may touch the adapter and views
     * directly.
     */
    public void onEventMainThread(PkSocketEvents.BattleRecordEvent event) {
        try {
            JSONObject obj = new JSONObject(event.responseArgs);
            // A reply without "bm" defaults to mBm and is accepted. A reply for the other tab is
            // dropped; for example, after a switch to friend records, a late match reply is
            // ignored.
            if (obj.optInt("bm", mBm) != mBm) {
                return;
            }
            JSONArray rl = obj.optJSONArray("rl");
            // A reply with no "rl" still empties the list, so the empty view shows.
            mRecords.clear();
            if (rl != null) {
                List<PkRecordBean> list = FastJsonTools.deserializeList(rl.toString(), PkRecordBean.class);
                if (list != null) {
                    mRecords.addAll(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A reply that arrives before onCreateView fills mRecords only; those rows show once the
        // adapter is created on that list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
