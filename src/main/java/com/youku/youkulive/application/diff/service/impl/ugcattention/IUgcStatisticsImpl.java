package com.youku.youkulive.application.diff.service.impl.ugcattention;

import android.content.Context;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.laifeng.ugc.util.PariseRequestSender;
import com.youku.youkulive.application.manager.LFStatistics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class IUgcStatisticsImpl implements IUgcStatistics {
    /**
     * Shared constant for the replay item click event name, used by
     * home_tab_att_replay_item_click; because it is public, other classes can refer to the same
     * key.
     */
    public static final String HOME_TAB_ATT_REPLAY_ITEM_CLICK = "home_tab_att_replay_item_click";

    public IUgcStatisticsImpl() {
        // made once at the start with the other services: likes posted from then on reach the server
        PariseRequestSender.register();
    }

    /**
     * 发布
     */
    @Override
    public void home_tab_att_dynamic_publish(Context context) {
        Map<String, String> args = new HashMap<>();
        args.put("go", "att");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://ugc_publish_entry", args));

        LFStatistics.onEvent("home_tab_att_dynamic_publish");
    }

    /**
     * 关注页的重播点击明细条目type
     */
    @Override
    public void home_tab_att_replay_detail_item_click() {
        LFStatistics.onEvent("home_tab_att_replay_detail_item_click");
    }

    /**
     * 关注界面的直播
     */
    @Override
    public void home_tab_att_live_item_click() {
        LFStatistics.onEvent("home_tab_att_live_item_click");
    }

    /**
     * 重播侧滑进入
     */
    @Override
    public void home_tab_att_replay_smooth_right_enter() {
        LFStatistics.onEvent("home_tab_att_replay_smooth_right_enter");
    }

    /**
     * 关注重播
     */
    @Override
    public void home_tab_att_replay_item_click() {
        LFStatistics.onEvent(HOME_TAB_ATT_REPLAY_ITEM_CLICK);
    }

    @Override
    public void onPageStart_home_tab_att_view() {

    }

    @Override
    public void onPageEnd_home_tab_att_view() {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
