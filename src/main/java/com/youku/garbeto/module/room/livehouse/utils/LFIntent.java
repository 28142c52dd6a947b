/*
 * Defines string keys and small int codes that callers use to label values passed between screens,
 * mostly under an "intent." prefix. The class has no state or methods, so a value written under
 * one constant is found only by reading it back with the same constant. The int codes come in two
 * separate sets: login sources (0, 1, 2) and dynamic-detail entry points (1, 2). Their values
 * overlap, so a code has meaning only next to the key it was stored under.
 */
package com.youku.garbeto.module.room.livehouse.utils;

public class LFIntent {

    /**
     * The three room keys below differ only in their last segment, and lookups compare the whole
     * string, so each one carries its own value.
     */
    public static final String ROOM_USER_ID = "intent.room.user.id";
    public static final String ROOM_ID = "intent.room.id";
    public static final String ROOM_ACTOR_ID = "intent.room.actor.id";

    /**
     * 回放视频的房间id
     */
    public static final String REPLAY_ID = "intent.replay.data.id";

    /**
     * 回放视频的房间类型
     */
    public static final String REPLAY_ROOM_TYPE = "intent.replay.data.roomtype";

    /**
     * 回放视频的ekey
     */
    public static final String REPLAY_EKEY = "intent.room.ekey";

    /**
     * Holds the tab type the room was opened from; the tab contents travel separately under
     * DATA_COME_IN_TAB_LIST_DATA, which uses the "tabdata" suffix.
     */
    public static final String DATA_COME_IN_TAB_TYPE = "intent.data.come.in.room.tabtype";

    /**
     * 房间打开pos
     */
    public static final String DATA_COME_IN_ROOM_POS = "intent.data.come.in.room.pos";

    /**
     * livehouse type
     */
    public static final String ROOM_HOUSE_TYPE = "intent.data.room.type";

    /**
     * 房间是否存活
     */
    public static final String DATA_COME_IN_ROOM_ALIVE = "intent.data.come.in.room.isalve";


    public static final String DATA_COME_IN_ROOM_ROLES = "intent.data.come.in.room.roles";


    /**
     * 打开页面的时间
     */
    public static final String DATA_COME_IN_ROOM_START_TIME = "intent.data.come.in.room.start.time";

    /**
     * 组织名
     */
    public static final String DATA_COME_IN_ROOM_ORG = "intent.data.come.in.room.org";

    /**
     * 清晰度
     */
    public static final String DATA_COME_IN_ROOM_DEFINITION = "intent.data.come.in.room.video.definition";

    /**
     * 首页分类id
     */
    public static final String DATA_COME_HOME_CATEGORY_ID = "intent.data.home.category_id";

    public static final String DATA_COME_HOME_CATEGORY_LIST = "intent.data.home.category_list";


    /**
     * This bare room-entry key is also the prefix of many keys here, such as
     * DATA_COME_IN_ROOM_TYPE, but extras match whole strings, so it does not collide with them.
     */
    public static final String DATA_COME_IN_ROOM = "intent.data.come.in.room";

    public static final String DATA_COME_IN_ROOM_TYPE ="intent.data.come.in.room.type";

    /**
     * 空的主播房间信息标记
     */
    public static final String DATA_COME_IN_ROOM_EMPTY_ROOM ="intent.data.come.in.room.empty.room";

    /**
     * 新安装引导是否展示
     */
    public static final String DATA_COME_IN_ROOM_NEW_INSTALLER_GUIDE_IS_SHOW = "intent.data.come.in.room.isshow";

    /**
     * 新安装引导时间
     */

    public static final String DATA_COME_IN_ROOM_NEW_INSTALLER_GUIDE_TIME = "intent.data.come.in.room.time";

    /**
     * 送礼物来源：卡片
     */
    public static final String ROOM_SEND_GIFT_FORM_CARD = "intent.room.send.gift.from.card";

    /**
     * 送礼物类型
     */
    public static final String ROOM_SEND_GIFT_TYPE = "intent.room.send.gift.type";

    /**
     * 是否展示变更提示
     */
    public static final String ROOM_SEND_GIFT_SHOW_CHANGE_STAR_TIPS = "intent.room.send.gift.change.star.tips";


    /**
     * Unlike most keys, this value has no "data" or "room" segment, so a search by the room-entry
     * prefix will not find it.
     */
    public static final String KEY_ANCHOR_CLICK_SELF_ENTER_DYNAMIC_BTN = "intent.self.click.dynamic.btn";

    //默认值
    public static final String VALUE_DATA_ROOM_ID_DEFAULT = "";

    public static final String DATA_COME_IN_TAB_LIST_DATA = "intent.data.come.in.room.tabdata";

    /**
     * Stores one of the login-source codes defined just below: 0 for the follow page, 1 for the
     * new-install guide, and 2 as the default when the source is undefined.
     */
    public static final String DATA_LOGIN_COME_FROM_KEY = "intent.data.come.from";

    /**
     * The user-profile keys from here to DATA_MY_USER_PAGE_FROM_USER_KEY use the short
     * "intent.user_" form instead of the "intent.data." form used for room entry.
     */
    public static final String DATA_MY_FANS_FROM_USER_KEY = "intent.user_id_fans";

    public static final String DATA_MY_COINS_FROM_USER_KEY = "intent.user_coins";

    public static final String DATA_MY_EARN_YESTDAY_FROM_USER_KEY = "intent.user_earn_yestday";

    public static final String DATA_MY_EARN_TOTAL_FROM_USER_KEY = "intent.user_earn_total";

    public static final String DATA_MY_ATTENTION_FROM_USER_KEY = "intent.user_id_attention";

    public static final String DATA_MY_PUBLICNUMBER_FROM_USER_KEY = "intent.user_id_publicnumber";

    public static final String DATA_MY_VISITHISTORY_FROM_USER_KEY = "intent.user_id_visit";

    public static final String DATA_MY_USER_PAGE_FROM_USER_KEY = "intent.user_id_userpage";

    //来自关注页面登录
    public static final int LOGIN_COME_FROM_FOLLOW = 0;

    //来自引导页面登录
    public static final int LOGIN_COME_FROM_NEW_INSTALL_GUIDE = 1;

    //来自未定义页面登录,默认值
    public static final int LOGIN_COME_FROM_DEFAULT = 2;
    public static final String OTHER_STARTFROM = "intent.startfrom";
    public static final String ROOM_CAN_SOPCAST = "intent.room.can.sopcast";
    public static final String DATA_STREAM_INFO = "intent.data.stream.info";
    public static final String DATA_FANS_WALL ="intent.data.fans.wall";
    public static final String DATA_FANS_WALL_GUIDE = "intent.data.fans.wall.guide";
    public static final String ROOM_ACTOR_CUSTOM_GIFT_NUBMER = "intent.data.room.custom.gift.number";
    /**
     * The value is "is_alive" with no "intent." prefix, and it differs from
     * DATA_COME_IN_ROOM_ALIVE, so a value written under one is not read through the other.
     */
    public static final String IS_LIVE_HOUSE = "is_alive";
    public static final String GIFT_LANDSCAPE = "intent.data.come.in.room.gift.landscape";
    public static final String DATA_COME_IN_ROOM_VIDEO_LIST = "intent.data.come.in.room.video.list";
    public static final String DATA_COME_IN_ROOM_BSINGLEINSTANCE = "intent.data.come.in.room.bsingleinstance";
    public static final String DATA_COME_IN_ROOM_ANCHOR_URL = "intent.data.come.in.room.anchor.url";
    /**
     * This key and the two topic keys below use the shorter "intent.data.room." prefix rather than
     * "intent.data.come.in.room.".
     */
    public static final String DATA_COME_IN_OUT_ARGS = "intent.data.room.outargs";
    public static final String DATA_COME_IN_PLAYCONTROLLER_UNIQUEKEY = "intent.data.come.in.room.playcontroller.uniquekey";
    public static final String DATA_COME_IN_LIVE_TOPIC_ID = "intent.data.room.live_topic_id";
    public static final String DATA_COME_IN_LIVE_TOPIC_NAME = "intent.data.room.live_topic_name";

    //进入动态详情页：来自直播间
    public static final int ENTER_DYNAMIC_DETAIL_FROM_LIVE_ROOM = 1;

    //进入动态详情页：来自其他页面
    public static final int ENTER_DYNAMIC_DETAIL_FROM_OTHER = 2;

}
