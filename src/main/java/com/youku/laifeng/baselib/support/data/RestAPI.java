package com.youku.laifeng.baselib.support.data;

/**
 * REST addresses of the backend. LFHttpClient sends every url that starts with API_BASE to the
 * server setting (system property "laifeng.server.url") when one is set. Addresses holding "%s"
 * take an id through String.format.
 */
public class RestAPI {

    /**
     * Joined with the host from constant strings, so API_BASE is a compile-time constant that is
     * copied into the classes that use it; those classes must be recompiled after a change here.
     */
    public static final String PROTOCOL_HEAD = "https://";
    /**
     * A bare host with no scheme. An address built on it needs PROTOCOL_HEAD in front, and mapUrl
     * passes it through unchanged because it does not begin with API_BASE.
     */
    public static final String BASE_M = "m.garbeto.com";
    /**
     * Every address below starts with this prefix, and this prefix is what mapUrl checks to route
     * a url to the server setting.
     */
    public static final String API_BASE = PROTOCOL_HEAD + "api.garbeto.com";

    private static RestAPI sInstance;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized RestAPI getInstance() {
        if (sInstance == null) {
            sInstance = new RestAPI();
        }
        // Later calls get this same instance; it is never replaced.
        return sInstance;
    }

    // user, sign-in, profile
    public final String LF_PASSPORT_LOGIN = API_BASE + "/v1/passport/login";
    /**
     * Addresses without "%s" are used as they stand; LFHttpClient adds the request parameters as a
     * query string or a form body.
     */
    public final String LF_USER_DATA_GET = API_BASE + "/v1/user/data";
    public final String LF_GET_USER_DATA_WITH_TAB = API_BASE + "/v1/user/data/tab";
    public final String MODIFY_GENDER_POST = API_BASE + "/v1/user/gender/modify";
    public final String MODIFY_BIRTHDAY_POST = API_BASE + "/v1/user/birthday/modify";
    public final String LF_POST_SET_NEXT = API_BASE + "/v1/user/next/set";
    public final String LF_UP_HEAD_PHOTO_V3 = API_BASE + "/v3/user/face/upload";
    public final String LF_MY_ROLES_AND_RIGHTS = API_BASE + "/v1/user/roles";
    /**
     * The id fills the last path segment: String.format(LF_ANCHOR_CARD_GET, 42) gives API_BASE +
     * "/v1/user/card/42".
     */
    public final String LF_ANCHOR_CARD_GET = API_BASE + "/v1/user/card/%s";
    public final String LF_IMPRESSION_GET = API_BASE + "/v1/user/impression";
    public final String LF_IMPRESSION_GOMMIT = API_BASE + "/v1/user/impression/commit";
    public final String LF_ALIPAY_VERIFY = API_BASE + "/v1/user/alipay/verify?";
    public final String LF_VIP_PAGE = API_BASE + "/v1/user/vip";

    // follow (attention) and black list
    public final String LF_ADD_ATTENTION_POST = API_BASE + "/v1/attention/add";
    /**
     * Differs from the v1 add address only in its version segment, so the two reach separate
     * endpoints.
     */
    public final String LF_ATTENTION_ATT_POST_V2 = API_BASE + "/v2/attention/add";
    public final String LF_CANCEL_ATTENTION_POST = API_BASE + "/v1/attention/cancel";
    /**
     * Holds exactly the same address as LF_CANCEL_ATTENTION_POST.
     */
    public final String ATTENTION_CANCEL_POST = API_BASE + "/v1/attention/cancel";
    public final String CHECK_IS_ATTENTION = API_BASE + "/v1/attention/check";
    public final String LF_ATTENTION_LIST_GET = API_BASE + "/v1/attention/list";
    public final String LF_FANS_LIST_GET = API_BASE + "/v1/fans/list";
    public final String LF_POST_FAN_BLACK_ADD = API_BASE + "/v1/black/add";
    public final String LF_POST_FAN_BLACK_DELETE = API_BASE + "/v1/black/delete";

    // rooms
    public final String LF_ACTOR_ROOM_INFO = API_BASE + "/v1/room/%s/actor/info";
    public final String LF_ACTOR_ROOM_USER_INFO = API_BASE + "/v1/room/%s/user";
    public final String LF_PEOPLE_ROOM_INFO = API_BASE + "/v1/room/%s/people/info";
    public final String LF_MULTI_BROADCAST_ROOM_INFO = API_BASE + "/v1/room/%s/multi/info";
    public final String LF_MULTI_BROADCAST_STAT_INFO = API_BASE + "/v1/room/%s/multi/stat";
    public final String LF_WIDGET_GET = API_BASE + "/v1/room/%s/widget";
    /**
     * Needs one format argument; calling String.format with none throws
     * MissingFormatArgumentException.
     */
    public final String ROOM_SHOW_STATUS = API_BASE + "/v1/room/%s/status";
    public final String LF_GET_USERID_BY_ROOMID = API_BASE + "/v1/room/owner";
    public final String LF_ROOM_TOP_RANK = API_BASE + "/v1/room/rank/top";
    public final String LF_CONF = API_BASE + "/v1/room/conf";
    public final String LF_SOPCAST_ACTOR_PREVIEW = API_BASE + "/v1/sopcast/preview";
    public final String LF_SOPCAST_ACTOR_CHECK_PERMISSION = API_BASE + "/v1/sopcast/permission";
    public final String ENTER_FANS_WALL = API_BASE + "/v1/anchor/enter";
    public final String SHOWS_PUBLIC_INFO = API_BASE + "/v1/anchor/shows";

    // gifts, coins, guards, red packets, recharge
    public final String CHAT_GIFT_GET = API_BASE + "/v1/gift/config";
    public final String GIFT_SHOW_RESOURCES_GET = API_BASE + "/v1/gift/show/resources";
    public final String LF_RED_PACKAGE_CONFIG = API_BASE + "/v1/redpack/config";
    public final String LF_PATRONSAINT_PRICE_CONFIG_GET_NEW = API_BASE + "/v1/guard/price";
    public final String LF_ROOM_PATRONSAINT_BUY_V2 = API_BASE + "/v2/guard/buy";
    public final String BUY_GUARD_NOTIFICATION = API_BASE + "/v1/guard/notify";
    public final String CHARGE_ALPAY_POST = API_BASE + "/v1/charge/alipay";
    public final String CHARGE_WX_POST = API_BASE + "/v1/charge/wx";
    public final String CHARGE_XINGBI_INQUIRY = API_BASE + "/v1/charge/inquiry";
    public final String CHARGE_XINGBI_QUICK_PRODUCTS_GET = API_BASE + "/v1/charge/products";

    // posts (fans wall) and short videos
    public final String FANS_WALL_COMMENT_POST = API_BASE + "/v1/feed/comment/add";
    public final String FANS_WALL_SCAN_COMMENTS = API_BASE + "/v1/feed/comments";
    public final String FANS_WALL_DEL_FEED = API_BASE + "/v1/feed/delete";
    public final String FANS_WALL_PARISE_POST = API_BASE + "/v1/feed/praise";
    public final String LF_DYNAMIC_DETAIL_GET = API_BASE + "/v1/feed/detail";
    public final String LF_DYNAMIC_FEED_DETAIL = API_BASE + "/v1/feed/feed/detail";
    public final String LF_DYNAMIC_SPONSOR_LIST = API_BASE + "/v1/feed/sponsors";
    public final String LF_CONTENT_CHECK = API_BASE + "/v1/content/check";
    public final String LF_SVROOM_VIDEO_INFO = API_BASE + "/v1/video/info";
    public final String LF_SVROOM_DANMU = API_BASE + "/v1/video/danmu";
    public final String LF_SVROOM_SPONSOR_LIST_URL = API_BASE + "/v1/video/sponsors";
    public final String LF_GET_SHARE_TOPIC = API_BASE + "/v1/video/share/topic";
    public final String LF_TOPIC_ALL_LIST = API_BASE + "/v1/topic/all";
    public final String LF_TOPIC_CHOICE_LIST = API_BASE + "/v1/topic/choice";
    public final String LF_TOPIC_HOTTEST = API_BASE + "/v1/topic/hottest";
    public final String LF_TOPIC_NEWEST = API_BASE + "/v1/topic/newest";
    public final String LF_LIVE_TOPIC_CHOICE_LIST = API_BASE + "/v1/topic/live/choice";
    public final String LF_LIVE_TOPIC_DETAIL = API_BASE + "/v1/topic/live/detail";
    public final String LF_LIVE_TOPIC_DETAIL_LIST = API_BASE + "/v1/topic/live/list";
    public final String LF_MUSIC_QUERYMUSICBYCATEGORY = API_BASE + "/v1/music/category/list";
    public final String LF_MUSIC_QUERYMUSICBYUSERID = API_BASE + "/v1/music/user/list";
    public final String LF_MUSIC_SEARCH = API_BASE + "/v1/music/search";
    public final String LF_SHORT_VIDEO_MUSIC_LIB_QUERY_CATEGORY = API_BASE + "/v1/music/categories";
    public final String LF_SHORT_VIDEO_MUSIC_LIB_QUERY_RECOMMEND_MUSIC = API_BASE + "/v1/music/recommend";

    // messages and notices
    public final String SEND_MESSAGE = API_BASE + "/v1/message/send";
    public final String LF_POST_IM_INFORM_V1 = API_BASE + "/v1/message/inform";
    public final String LF_NOTIFY_INIT_CURSOR = API_BASE + "/v1/notify/cursor";
    public final String LF_NOTIFY_GET_NEW_MESSAGE = API_BASE + "/v1/notify/new";
    public final String LF_NOTIFY_UPDATE_READED = API_BASE + "/v1/notify/read";
    public final String LF_NOTIFY_GET_HISTORY = API_BASE + "/v1/notify/history";
    public final String LF_NOTIFY_DELETE_HISTORY = API_BASE + "/v1/notify/history/delete";
    public final String LF_NOTIFY_DELETE = API_BASE + "/v1/notify/delete";
}
