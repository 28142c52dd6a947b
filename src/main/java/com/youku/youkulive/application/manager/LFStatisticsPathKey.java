/*
 * Holds string identifiers for page-view statistics of the home sub-tabs, the follow, message and
 * me tabs, and the search result page. Each value is the constant's name in lower case, so a key
 * can be traced from either form.
 */
package com.youku.youkulive.application.manager;

/**
 * Holds only static final String constants and no state.
 */
public class LFStatisticsPathKey {

    /*
    * @brief: 首页首次的推荐页面页面统计
    */
    public final static String HOME_TAB_FIRST_TAB_RECOMMEND_VIEW = "home_tab_first_tab_recommend_view";
    /*
     * @brief: 首页首次的娱乐页面统计
     */
    public final static String HOME_TAB_FIRST_TAB_AMUSEMENT_VIEW = "home_tab_first_tab_amusement_view";
    /*
     * @brief: 首页首次的新人页面统计
     */
    public final static String HOME_TAB_FIRST_TAB_NEW_VIEW = "home_tab_first_tab_new_view";
    /*
     * @brief: 首页首次的主播页面统计
     */
    public final static String HOME_TAB_FIRST_TAB_ANCHOR_VIEW = "home_tab_first_tab_anchor_view";
    /*
    * @brief: 首页关注页面的统计
    */
    public final static String HOME_TAB_ATT_VIEW = "home_tab_att_view";
    /*
     * @brief: 消息页面统计
     */
    public final static String HOME_TAB_FIRST_TAB_MESSAGE_VIEW = "home_tab_first_tab_message_view";
    /*
     * @brief: 我的页面统计
     */
    public final static String HOME_TAB_FIRST_TAB_ME_VIEW = "home_tab_first_tab_me_view";

    /*
     * @brief: 搜索结果页面统计
     */
    public final static String VIEW_SEARCH_RESULT_VIEW = "view_search_result_view";

}
