/*
 * Reports home-tab and search interactions of the lobby home screen. Each callback writes a marker
 * line through MyLog.e under TAG, and the click, show and first-load callbacks also forward a
 * fixed event name to LFStatistics.onEvent. The view-page start and end callbacks only log and
 * send nothing to statistics. The class keeps no state, so callbacks may arrive in any order and
 * any number of times, and each call gives one log line and at most one statistics event.
 */
package com.youku.youkulive.application.diff.service.impl.home;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyHomeFragment;
import com.youku.youkulive.application.manager.LFStatistics;

public class ILobbyHomeFragmentImpl implements ILobbyHomeFragment {

    /**
     * Log tag shared by every callback here, so all home-screen tracing can be filtered with one
     * tag.
     */
    private static final String TAG = "ILobbyHomeFragmentImpl";

    /**
     * Each statistics-sending method uses its own method name as the event name. Renaming a method
     * does not change the reported event unless the string is edited too.
     */
    @Override
    public void home_tab_first_anchor_page_load() {
        MyLog.e(TAG, "- home_tab_first_anchor_page_load -");
        LFStatistics.onEvent("home_tab_first_anchor_page_load");
    }

    @Override
    public void home_tab_first_new_page_load() {
        MyLog.e(TAG, "- home_tab_first_new_page_load -");
        LFStatistics.onEvent("home_tab_first_new_page_load");
    }

    @Override
    public void home_tab_first_recommend_page_load() {
        MyLog.e(TAG, "- home_tab_first_recommend_page_load -");
        LFStatistics.onEvent("home_tab_first_recommend_page_load");
    }

    @Override
    public void home_tab_first_recommend() {
        MyLog.e(TAG, "- home_tab_first_recommend -");
        LFStatistics.onEvent("home_tab_first_recommend");
    }

    @Override
    public void home_tab_first_entertainment() {
        MyLog.e(TAG, "- home_tab_first_entertainment -");
        LFStatistics.onEvent("home_tab_first_entertainment");
    }

    @Override
    public void home_tab_first_anchor() {
        MyLog.e(TAG, "- home_tab_first_anchor -");
        LFStatistics.onEvent("home_tab_first_anchor");
    }

    @Override
    public void home_tab_first_new() {
        MyLog.e(TAG, "- home_tab_first_new -");
        LFStatistics.onEvent("home_tab_first_new");
    }

    @Override
    public void home_tab_first_new_tab_cover_click() {
        MyLog.e(TAG, "- home_tab_first_new_tab_cover_click -");
        LFStatistics.onEvent("home_tab_first_new_tab_cover_click");
    }

    @Override
    public void home_PC_live_cover_click() {
        MyLog.e(TAG, "- home_PC_live_cover_click -");
        LFStatistics.onEvent("home_PC_live_cover_click");
    }

    @Override
    public void home_recommendation_live_cover_click() {
        MyLog.e(TAG, "- home_recommendation_live_cover_click -");
        LFStatistics.onEvent("home_recommendation_live_cover_click");
    }

    @Override
    public void search_result_show() {
        MyLog.e(TAG, "- search_result_show -");
        LFStatistics.onEvent("search_result_show");
    }

    @Override
    public void search_result_item_click() {
        MyLog.e(TAG, "- search_result_item_click -");
        LFStatistics.onEvent("search_result_item_click");
    }

    /**
     * The reported event is "home_PC_ad_click", with uppercase PC, while the method and its log
     * line use lowercase pc. Analytics queries must use the uppercase form.
     */
    @Override
    public void home_pc_ad_click() {
        MyLog.e(TAG, "- home_pc_ad_click -");
        LFStatistics.onEvent("home_PC_ad_click");
    }

    /**
     * The start/end pairs from here to the end of the class only trace through the log. No
     * statistics event is sent, so page-view durations are not reported by this class.
     */
    @Override
    public void home_search_result_view_page_start() {
        MyLog.e(TAG, "- home_search_result_view_page_start -");
    }

    @Override
    public void home_search_result_view_page_end() {
        MyLog.e(TAG, "- home_search_result_view_page_end -");
    }

    @Override
    public void home_tab_first_tab_anchor_view_page_start() {
        MyLog.e(TAG, "- home_tab_first_tab_anchor_view_page_start -");
    }

    @Override
    public void home_tab_first_tab_anchor_view_page_end() {
        MyLog.e(TAG, "- home_tab_first_tab_anchor_view_page_end -");
    }

    @Override
    public void home_tab_first_tab_recommend_view_page_start() {
        MyLog.e(TAG, "- home_tab_first_tab_recommend_view_page_start -");
    }

    @Override
    public void home_tab_first_tab_recommend_view_page_end() {
        MyLog.e(TAG, "- home_tab_first_tab_recommend_view_page_end -");
    }

    @Override
    public void home_tab_first_tab_new_view_page_start() {
        MyLog.e(TAG, "- home_tab_first_tab_new_view_page_start -");
    }

    @Override
    public void home_tab_first_tab_new_view_page_end() {
        MyLog.e(TAG, "- home_tab_first_tab_new_view_page_end -");
    }

    @Override
    public void home_tab_first_tab_amusement_view_page_start() {
        MyLog.e(TAG, "- home_tab_first_tab_amusement_view_page_start -");
    }

    @Override
    public void home_tab_first_tab_amusement_view_page_end() {
        MyLog.e(TAG, "- home_tab_first_tab_amusement_view_page_end -");
    }
}
