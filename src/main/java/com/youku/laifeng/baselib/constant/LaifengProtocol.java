package com.youku.laifeng.baselib.constant;

/**
 * Protocol strings of links: "lf://" inside the app, "youkulive://" from outside (browsers, push).
 */
public class LaifengProtocol {
    /**
     * Room and replay each come as an INNER and an OUTER value with the same path under the two
     * schemes, so code that accepts both kinds of room link has to test both prefixes.
     */
    public static final String GARBETO_PROTOCOL_JUMPTOROOM_INNER = "lf://room/";
    public static final String GARBETO_PROTOCOL_JUMPTOROOM_OUTER = "youkulive://room/";
    public static final String GARBETO_PROTOCOL_JUMPTOROOM_PARAMNAME_POS = "pos";
    /**
     * These are plain key strings, not links; the same roomType string appears again under the
     * replay constants.
     */
    public static final String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_ROOMTYPE = "roomType";
    public static final String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST = "streamId";
    public static final String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION = "definition";

    public static final String GARBETO_PROTOCOL_JUMPTOREPLAY_INNER = "lf://replay/";
    public static final String GARBETO_PROTOCOL_JUMPTOREPLAY_OUTER = "youkulive://replay/";
    public static final String GARBETO_PROTOCOL_JUMPTOREPLAY_PARAMVALE_ROOMTYPE = "roomType";

    public static final String GARBETO_PROTOCOL_JUMPTOCATEGORY_INNER = "lf://category/";
    public static final String GARBETO_PROTOCOL_SOMEONEPAGE_OUTER = "youkulive://someonepage/";
    public static final String GARBETO_PROTOVOL_PUBLICNUMBERPAGE_OUTER = "youkulive://publicnumberpage/";
    public static final String GARBETO_PROTOCOL_HOME_OUTER = "youkulive://home";
    public static final String GARBETO_PROTOCOL_FANSWALL = "youkulive://fanswall";
    public static final String GARBETO_PROTOCOL_WEBVIEW_OUTER = "lf://webview";
    /**
     * These two differ in both scheme and path, so a check for one does not cover the other.
     */
    public static final String GARBETO_PROTOCOL_RECHARGE = "youkulive://recharge";
    public static final String GARBETO_PROTOCOL_RECHANGE = "lf://dorecharge";
    public static final String GARBETO_PROTOCOL_VIDEO_CHAT_LIST = "youkulive://videochatlist";

    public static final String GARBETO_PROTOCOL_ACTIVITY_HOME = "youkulive://activity/home";
    public static final String GARBETO_PROTOCOL_ACTIVITY_PLAZA = "youkulive://activity/plaza";
    public static final String GARBETO_PROTOCOL_ACTIVITY_TRAILERS = "youkulive://activity/trailers";
    public static final String GARBETO_PROTOCOL_ACTIVITY_ATTENTION = "youkulive://activity/attention";

    public static final String GARBETO_PROTOCOL_VIDEO = "lf://ykvideo/";
    public static final String GARBETO_PROTOCOL_VIDEO_PARAMNAME_TITLE = "title";
    public static final String GARBETO_SHORTVIDEO = "lf://shortvideo/";

    public static final String GARBETO_PROTOCOL_TOPIC_ALL = "lf://alltopic";
    public static final String GARBETO_PROTOCOL_TOPIC_CHOICE = "lf://topicchoice";
    public static final String GARBETO_PROTOCOL_TOPIC_DETIAL = "lf://topicdetail/";
    public static final String GARBETO_PROTOCOL_LIVE_TOPIC_DETAIL = "lf://livetopicdetail/";

    public static final String GARBETO_PROTOCOL_QUIZ_ROOM = "lf://quizroom/";
    public static final String GARBETO_PROTOCOL_QUIZ_HOME = "lf://quizhome/";
}
