package com.youku.laifeng.lib.diff.service.lobby.home;

/**
 * Twenty-three argument-free void hooks, one per home tab, search or cover event. The caller
 * passes no context or data, so an implementer must reach any state it needs on its own. The
 * view_page_start and view_page_end methods come in pairs, one start and one end for each of five
 * pages.
 */
public interface ILobbyHomeFragment {
    void home_tab_first_anchor_page_load();
    void home_tab_first_new_page_load();
    void home_tab_first_recommend_page_load();
    void home_tab_first_recommend();
    void home_tab_first_entertainment();
    void home_tab_first_anchor();
    void home_tab_first_new();
    void home_tab_first_new_tab_cover_click();
    void home_PC_live_cover_click();
    void home_recommendation_live_cover_click();
    void search_result_show();
    void search_result_item_click();
    void home_pc_ad_click();
    void home_search_result_view_page_start();
    void home_search_result_view_page_end();
    void home_tab_first_tab_anchor_view_page_start();
    void home_tab_first_tab_anchor_view_page_end();
    void home_tab_first_tab_recommend_view_page_start();
    void home_tab_first_tab_recommend_view_page_end();
    void home_tab_first_tab_new_view_page_start();
    void home_tab_first_tab_new_view_page_end();
    void home_tab_first_tab_amusement_view_page_start();
    void home_tab_first_tab_amusement_view_page_end();
}
