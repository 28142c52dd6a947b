/*
 * Holds fixed statistics event ids grouped by screen: login and register buttons, the home tabs
 * with their follow, recommend, new and anchor pages, the me page and wallet, live-room actions,
 * private chat, search, replays and the user page. When a key is passed to LFStatistics.onEvent,
 * its value becomes the event id, not the constant's name. Most values are the name in lower case,
 * but HOME_RECOMMEND_ATION_LIVE_COVER_CLICK sends "home_recommendation_live_cover_click",
 * SHORT_VIDEO_ITEM_CLICK sends "videoclick_pv", and both HOME_PC keys keep "PC" in upper case. The
 * class holds only static constants and no state.
 */
package com.youku.youkulive.application.manager;

//统计Key值，定义在这里
public class LFStatisticsKey {

    /*
     * @brief: 登录注册页面点击"微博"登录按钮
     */
    public final static String LOGIN_REGISTER_CLICK_WEIBO = "login_register_click_weibo";
    /*
     * @brief: 登录注册页面点击"微信"登录按钮
     */
    public final static String LOGIN_REGISTER_CLICK_WEIXIN = "login_register_click_weixin";
    /*
     * @brief: 登录注册页面点击"QQ"登录按钮
     */
    public final static String LOGIN_REGISTER_CLICK_QQ = "login_register_click_qq";
    /*
    * @brief：登录注册页面点击“来疯”登录的按钮
    */
    public final static String LOGIN_REGISTER_CLICK_GARBETO = "login_register_click_garbeto";
    /*
    * @brief：登录注册页面点击“注册”按钮
    */
    public final static String LOGIN_REGISTER_CLICK_REGISTER = "login_register_click_register";
    /*
   * @brief：登录注册页面点击“登录”按钮
   */
    public final static String LOGIN_REGISTER_CLICK_LOGIN = "login_register_click_login";




    /*
     * @brief: 首页maintab点击“发布”的数量
     */
    public final static String HOME_TAB_ADD = "home_tab_add";
    /*
     * @brief: 发布页滑动启动动画次数
     */
    public final static String HOME_TAB_ADD_SLIDE_TO_PIC = "home_tab_add_slide_to_pic";
    /*
     * @brief: 关注页面类统计
     */
    public final static String HOME_TAB_ATT = "home_tab_att";
    /*
     * @brief: 发布入口点击次数，包含:标题栏+1 和 大加号
     */
    public final static String HOME_TAB_ATT_DYNAMIC_PUBLISH = "home_tab_att_dynamic_publish";
    /*
     * @brief: 直播item点击，包含开播与非开播的主播
     */
    public final static String HOME_TAB_ATT_LIVE_ITEM_CLICK = "home_tab_att_live_item_click";
    /*
     * @brief: 回放类型点击,包含视频、照片、文字
     */
    public final static String HOME_TAB_ATT_REPLAY_ITEM_CLICK = "home_tab_att_replay_item_click";
    /*
     * @brief: 回放详情页，item点击，包含视频、照片、文字的大图
     */
    public final static String HOME_TAB_ATT_REPLAY_DETAIL_ITEM_CLICK = "home_tab_att_replay_detail_item_click";
    /*
     * @brief: 推荐页展示
     */
    public final static String HOME_TAB_ATT_RECOMMEND_SHOW = "home_tab_att_recommend_show";
    /*
     * @brief: 点击关闭推荐结束按钮
     */
    public final static String HOME_TAB_ATT_RECOMMEND_CLICK_FINISH = "home_tab_att_recommend_click_finish";
    /*
     * @brief: 推荐页左右滑动次数
     */
    public final static String HOME_TAB_ATT_RECOMMEND_SWITCH_LEFT_RIGHT = "home_tab_att_recommend_switch_left_right";
    /*
     * @brief: 左滑点击"关注"
     */
    public final static String HOME_TAB_ATT_RECOMMEND_CLICK_ATT = "home_tab_att_recommend_click_att";
    /*
     * @brief: 点击右滑中的大图
     */
    public final static String HOME_TAB_ATT_RECOMMEND_CLICK_BIG_PIC = "home_tab_att_recommend_click_big_pic";
    /*
     * @brief: "回放"右滑次数
     */
    public final static String HOME_TAB_ATT_REPLAY_SMOOTH_RIGHT_ENTER = "home_tab_att_replay_smooth_right_enter";
    /*
     * @brief: 首页一级tab类统计
     */
    public final static String HOME_TAB_FIRST = "home_tab_first";
    /*
     * @brief: 推荐页
     */
    public final static String HOME_TAB_FIRST_RECOMMEND = "home_tab_first_recommend";
    /*
     * @brief: 推荐页直播卡片的点击数量
     */
    public final static String HOME_RECOMMEND_ATION_LIVE_COVER_CLICK = "home_recommendation_live_cover_click";
    /*
     * @brief: 记录这个页面的加载耗时
     */
    public final static String HOME_TAB_FIRST_RECOMMEND_PAGE_LOAD = "home_tab_first_recommend_page_load";

    /*
     * @brief: 娱乐页
     */
    public final static String HOME_TAB_FIRST_ENTERTAINMENT = "home_tab_first_entertainment";

    /*
     * @brief: 新宠儿
     */
    public final static String HOME_TAB_FIRST_NEW = "home_tab_first_new";
    /*
     * @brief: 点击"新人更多"按钮
     */
    public final static String HOME_TAB_FIRST_NEW_TAB_COVER_CLICK = "home_tab_first_new_tab_cover_click";
    /*
     * @brief: 记录新人页加载耗时
     */
    public final static String HOME_TAB_FIRST_NEW_PAGE_LOAD = "home_tab_first_new_page_load";

    /*
    * @brief: 主播页
    */
    public final static String HOME_TAB_FIRST_ANCHOR = "home_tab_first_anchor";
    /*
     * @brief: 记录主播页加载耗时
     */
    public final static String HOME_TAB_FIRST_ANCHOR_PAGE_LOAD = "home_tab_first_anchor_page_load";

    /*
     * @brief: 消息
     */
    public final static String HOME_TAB_MSG = "home_tab_msg";

    /*
     * @brief: 我的
     */
    public final static String HOME_TAB_ME = "home_tab_me";
    /*
     * @brief: 我的页粉丝点击列表item
     */
    public final static String HOME_TAB_ME_FAN_ATT_CLICK = "home_tab_me_fan_att_click";
    /*
     * @brief: 我的页关注的item点击
     */
    public final static String HOME_TAB_ME_ATT_ITEM_CLICK = "home_tab_me_att_item_click";
    /*
     * @brief: 我的页关注列表中点击"关注"
     */
    public final static String HOME_TAB_ME_ATT_ATT_CLICK = "home_tab_me_att_att_click";
    /*
     * @brief: 我的页关注列表中点击"取消关注"
     */
    public final static String HOME_TAB_ME_ATT_CLICK_CANCEL_ATT = "home_tab_me_att_click_cancel_att";
    /*
     * @brief: 点击"钱包"
     */
    public final static String HOME_TAB_ME_CLICK_WALLET = "home_tab_me_click_wallet";
    /*
     * @brief: 钱包页点击"充值"
     */
    public final static String HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE = "home_tab_me_click_wallet_click_charge";
    /*
     * @brief: 点击关注数
     */
    public final static String HOME_TAB_ME_ENTER_ATT = "home_tab_me_enter_att";
    /*
     * @brief: 点击粉丝数
     */
    public final static String HOME_TAB_ME_ENTER_FAN = "home_tab_me_enter_fan";
    /*
     * @brief: 点击"历史"
     */
    public final static String HOME_TAB_ME_CLICK_HISTORY = "home_tab_me_click_history";
    /*
     * @brief: 历史item点击
     */
    public final static String HOME_TAB_ME_HISTORY_CONTENT_ITEM_CLICK = "home_tab_me_history_content_item_click";
    /*
     * @brief: 点击"退出"
     */
    public final static String HOME_TAB_ME_SET_LOGOUT_CLICK = "home_tab_me_set_logout_click";
    /*
     * @brief: "我的关注"数
     */
    public final static String ME_PAGE_ATTENTION = "me_page_attention";
    /*
     * @brief: 关注页直播item点击
     */
    public final static String ROOM_ATTENTION = "room_attention";

    /*
     * @brief: 个人信息页面点击关注按钮
     */
    public final static String ROOM_USER_CARD_PAGE_ATT_CLICK = "room_user_card_page_att_click";

    /*
     * @brief: 直播间类统计点击右上角分享按钮
     */
    public final static String LIVE_ROOM_SHARE_CLICK = "live_room_share_click";
    /*
     * @brief: 点击"余额充值"进入充值页面
     */
    public final static String ROOM_SEND_GIFT_PAGE_CHARGE = "room_send_gift_page_charge";
    /*
     * @brief: 点击"发送"按钮
     */
    public final static String ROOM_SEND_GIFT_PAGE_SEND_BTN = "room_send_gift_page_send_btn";
    /*
     * @brief: 直播间内的文字发言
     */
    public final static String ROOM_SPEAK_OK = "room_speak_ok";
    /*
     * @brief: 直播间发语音按钮被按下
     */
    public final static String ROOM_SPEECH_INPUT_PORTRAIT = "room_speech_input_portrait";
    /*
     * @brief: 按下直播间发言按钮，直播在语音状态，正常录取声音，发送消息时，发送成功
     */
    public final static String ROOM_SPEECH_SEND_PORTRAIT_SUCCESS = "room_speech_send_portrait_success";
    /*
     * @brief: 直播间全屏状态下，发语音按钮被按下
     */
    public final static String ROOM_SPEECH_INPUT_LANDSCAPE = "room_speech_input_landscape";
    /*
     * @brief: 直播间全屏模式下，点击发语音按钮，发送语音消息成功
     */
    public final static String ROOM_SPEECH_SEND_LANDSCAPE_SUCCESS = "room_speech_send_landscape_success";
    /*
     * @brief:浮卡点击次数
     */
    public final static String ROOM_CARD_CLICK_PRIVATE_CHAT = "room_card_click_private_chat";
    /*
     * @brief: 房间内点赞
     */
    public final static String ROOM_SCREEN_BTN_PRAISE = "room_screen_btn_praise";
    /*
     * @brief: 双击屏幕点赞
     */
    public final static String ROOM_SCREEN_PRAISE = "room_screen_praise";
    /*
     * @brief: 直播间滑动频次
     */
    public final static String APP_ROOM_UP_DOWN_SWITCH = "app_room_up_down_switch";
    /*
     * @brief: 直播间来源统计
     */
    public final static String APP_ENTER_ROOM_ALL = "app_enter_room_all";

    /*
     * @brief: 进入私聊页面
     */
    public final static String ROOM_CLICK_PRIVATE_CHAT = "room_click_private_chat";
    /*
     * @brief: 发送私聊
     */
    public final static String PRIVATE_CHAT_SEND = "private_chat_send";
    /*
     * @brief: 点击礼物页面余额充值
     */
    public final static String CHARGE_PAGE_CLICK_ITEM = "charge_page_click_item";
    /*
     * @brief: 热门推荐页PC直播间卡片点击次数
     */
    public final static String HOME_PC_LIVE_COVER_CLICK = "home_PC_live_cover_click";
    /*
     * @brief: PC广告点击次数
     */
    public final static String HOME_PC_AD_CLICK = "home_PC_ad_click";
    /*
     * @brief: 点击主播头像
     */
    public final static String ROOM_ANCHOR_ICON_CLICK = "room_anchor_icon_click";
    /*
     * @brief: 点击主播活动
     */
    public final static String ROOM_ANCHOR_ACTIVITY_CLICK = "room_anchor_activity_click";
    /*
     * @brief: 点击主播页的微人数
     */
    public final static String ROOM_ANCHOR_PEOPLE_NUM_CLICK = "room_anchor_people_num_click";
    /*
     * @brief: 短视频item点击次数
     */
    public final static String SHORT_VIDEO_ITEM_CLICK = "videoclick_pv";
    /*
     * @brief: 搜索结果展示次数
     */
    public final static String SEARCH_RESULT_SHOW = "search_result_show";
    /*
     * @brief: 搜索结果item点击
     */
    public final static String SEARCH_RESULT_ITEM_CLICK = "search_result_item_click";
    /*
     * @brief: 观看历史回放的个人视频
     */
    public final static String REPLAY_PERSONAL_LIVE = "replay_personal_live";
    /*
     * @brief: 观看历史回放的娱乐视频
     */
    public final static String REPLAY_ENTERTAINMENT_LIVE = "replay_entertainment_live";
    /*
     * @brief: 多图切换，包含切换按钮、左右滑屏、点击小图列表seekBar滑动
     */
    public final static String USER_PAGE_SWITCH_MULTI_PIC = "user_page_switch_multi_pic";
    /*
     * @brief: 回放类型点击, 包含视频、多图、文字动态
     */
    public final static String USER_PAGE_REPLAY_TYPE_COVER_CLICK = "user_page_replay_type_cover_click";
    /*
     * @brief: 点击“赞”的次数
     */
    public final static String USER_PAGE_DYNAMIC_CLICK_PRAISE = "user_page_dynamic_click_praise";
    /*
     * @brief: 点击“回复”的次数
     */
    public final static String USER_PAGE_DYNAMIC_COMMENT = "user_page_dynamic_comment";
    /*
     * @brief: 点击多图中的item的次数
     */
    public final static String USER_PAGE_MULTI_PIC_ITEM_CLICK = "user_page_multi_pic_item_click";
    /*
     * @brief: 点击“回复”的次数
     */
    public final static String VIDEO_REPLAY_CLICK_COMMENT = "video_replay_click_comment";
    /*
     * @brief:查看个人信息页面的次数
     */
    public final static String ROOM_USER_CARD_ENTER_PAGE = "room_user_card_enter_page";
    /**
     * Each deprecated key holds the empty string, and LFStatistics.onEvent returns at once for an
     * empty id, so passing this key to it reports nothing. The five deprecated keys share that
     * empty value, so they cannot be told apart by value, for example in an equals check or as map
     * keys.
     */
    @Deprecated
    public final static String HOME_TAB_ATT_REPLAY_TYPE_COVER_CLICK = "";
    /**
     * Also empty, so onEvent drops it, and it compares equal to each of the other deprecated keys.
     */
    @Deprecated
    public final static String HOME_TAB_ATT_ENTER_DYN_DETAIL = "";
    /**
     * Empty like the other deprecated keys, so any event sent with it is discarded before it
     * reaches UT.
     */
    @Deprecated
    public final static String HOME_TAB_ATT_PRAISE_CLICK = "";
    /**
     * Shares the empty value, so code that switches on or compares this key also matches its
     * right-hand counterpart below.
     */
    @Deprecated
    public final static String HOME_TAB_ATT_H_ICON_CLICK = "";//<!-- 左图标的点击 -->
    /**
     * The last of the empty deprecated keys; onEvent ignores it just like the four above.
     */
    @Deprecated
    public final static String HOME_TAB_ATT_F_ICON_CLICK = "";//<!-- 右图标的点击 -->

}
