/*
 * Hooks for the home attention tab: a Context-taking publish call, four no-argument item or swipe
 * calls, a page start and end pair, and Context-taking resume and pause.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

import android.content.Context;

public interface IUgcStatistics {
    void home_tab_att_dynamic_publish(Context context);
    void home_tab_att_replay_detail_item_click();
    void home_tab_att_live_item_click();
    void home_tab_att_replay_smooth_right_enter();
    void home_tab_att_replay_item_click();
    void onPageStart_home_tab_att_view();
    void onPageEnd_home_tab_att_view();
    void onResume(Context context);
    void onPause(Context context);
}
