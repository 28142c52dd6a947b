/*
 * Static page objects for analytics: each Page subclass instance is bound to a page name when the
 * class initializes. Its public methods only choose a name and arguments before calling one of
 * three Page helpers. click and custom build their argument map with toMap and go to UTAgent,
 * which hands them to AnalyticsAgent. pv goes to UTAgent.pvEvent, where a start also records the
 * page for the activity. Callers need to pair each onResume report with an onPause one for the
 * same activity.
 */
package com.youku.laifeng.baselib.appmonitor.ut;

import android.app.Activity;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics points of the app's pages. Each page object reports its page views, control clicks
 * (control name = method name, the arguments as arg1..argN) and custom events (event id
 * {@link #EVENT_CUSTOM}, arg1 = method name).
 */
public class UTManager {
    /**
     * Every Page.custom call reports under this one id, so the event name in arg1 is what tells
     * custom events apart.
     */
    public static final int EVENT_CUSTOM = 19999;

    /**
     * Shared singletons, one per page; their names are fixed here and cannot change, since
     * pageName is final.
     */
    public static final Attention ATTENTION = new Attention("page_laifengattention");
    public static final CoolchatCustom COOLCHAT_CUSTOM = new CoolchatCustom("page_coolchat_custom");
    public static final LiveHouse LIVE_HOUSE = new LiveHouse("page_laifenglivehouse");
    public static final LiveRoom LIVE_ROOM = new LiveRoom("page_laifengperliveroom");
    public static final LiveRoomPlayer LIVE_ROOM_PLAYER = new LiveRoomPlayer("page_laifengliveroomplayer");
    public static final Login LOGIN = new Login("page_laifenglogin");
    public static final MusicReady MUSIC_READY = new MusicReady("page_laifengmusicready");
    public static final My MY = new My("page_laifengmy");
    public static final Personal PERSONAL = new Personal("page_laifengpersonal");
    public static final Recharge RECHARGE = new Recharge("page_laifengrecharge");
    /**
     * Built with the same page name as LIVE_HOUSE, so reports from the two cannot be told apart by
     * page name alone.
     */
    public static final SdkLiveHouse SDK_LIVE_HOUSE = new SdkLiveHouse("page_laifenglivehouse");
    public static final SdkLiveRoom SDK_LIVE_ROOM = new SdkLiveRoom("page_laifengsdkforshow");
    public static final Topic TOPIC = new Topic("page_laifengtopic");
    public static final Video VIDEO = new Video("page_laifengvideo");
    public static final VideoMaker VIDEO_MAKER = new VideoMaker("page_laifengvideomaker");

    /** One page: its name and the ways it reports. */
    public static class Page {
        /**
         * Used by click and custom; pv takes its page name as a separate argument instead.
         */
        public final String pageName;

        Page(String pageName) {
            this.pageName = pageName;
        }

        /**
         * Passing the page explicitly lets one object report several pages, as Topic and LiveRoom
         * do. The spm is always null and the view never counts as a fragment, so an activity given
         * to UTAgent.skipPage reports nothing through here. On an end, UTAgent sends spm-cnt as an
         * empty string.
         */
        void pv(Activity activity, String page, boolean start) {
            UTAgent.pvEvent(activity, page, null, start, false);
        }

        /**
         * Example: click("x", 5, null) sends control "x" under pageName with {arg1=5, arg2=null},
         * both values as strings.
         */
        void click(String control, Object... args) {
            UTAgent.utControlClick(pageName, control, toMap(args));
        }

        /**
         * arg2 and arg3 of the event are always null here; the values travel only in the map.
         */
        void custom(String name, Object... args) {
            UTAgent.utCustomEvent(pageName, EVENT_CUSTOM, name, null, null, toMap(args));
        }
    }

    /**
     * Keys are numbered from 1 in argument order. String.valueOf turns null into "null" and other
     * values into their text, so (7, true) gives {arg1=7, arg2=true}. No arguments give an empty
     * map, never null.
     */
    static HashMap<String, String> toMap(Object... args) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < args.length; i++) {
            map.put("arg" + (i + 1), String.valueOf(args[i]));
        }
        return map;
    }

    /**
     * Its clicks carry one or two values, the first always in arg1.
     */
    public static class Attention extends Page {
        Attention(String pageName) {
            super(pageName);
        }

        /**
         * The single value is stored as arg1.
         */
        public void attentionImagebuttonClick(Object a0) {
            click("attentionImagebuttonClick", a0);
        }

        public void laifengattentionliveitemClick(Object a0) {
            click("laifengattentionliveitemClick", a0);
        }

        /**
         * The two values become arg1 and arg2, in that order.
         */
        public void page_laifengattentionl_Video_shareClick(Object a0, Object a1) {
            click("page_laifengattentionl_Video_shareClick", a0, a1);
        }
    }

    /**
     * Only custom events, and none of them carries values, so each one sends an empty argument
     * map.
     */
    public static class CoolchatCustom extends Page {
        CoolchatCustom(String pageName) {
            super(pageName);
        }

        /**
         * Fail and success differ only in the event name carried in arg1.
         */
        public void page_coolchat_custom_accs_devicetoken_fail() {
            custom("page_coolchat_custom_accs_devicetoken_fail");
        }

        public void page_coolchat_custom_accs_devicetoken_success() {
            custom("page_coolchat_custom_accs_devicetoken_success");
        }
    }

    /**
     * Page views only, under its own name; the end report goes out whether or not a start was
     * reported before it.
     */
    public static class LiveHouse extends Page {
        LiveHouse(String pageName) {
            super(pageName);
        }

        public void pv_onPause(Activity activity) {
            pv(activity, pageName, false);
        }

        public void pv_onResume(Activity activity) {
            pv(activity, pageName, true);
        }
    }

    /**
     * The broadest page: no-argument clicks, clicks with three values, page views of a separate
     * prepare page, custom gift events and direct page-property updates.
     */
    public static class LiveRoom extends Page {
        LiveRoom(String pageName) {
            super(pageName);
        }

        /**
         * No-argument clicks like this one send an empty map.
         */
        public void click_knapsack() {
            click("click_knapsack");
        }

        public void click_knapsack_item() {
            click("click_knapsack_item");
        }

        public void click_knapsack_prize() {
            click("click_knapsack_prize");
        }

        public void click_knapsack_send() {
            click("click_knapsack_send");
        }

        public void click_knapsack_use() {
            click("click_knapsack_use");
        }

        /**
         * The three values become arg1, arg2 and arg3 in call order.
         */
        public void laifengperliveroomLaudButtonClick(Object a0, Object a1, Object a2) {
            click("laifengperliveroomLaudButtonClick", a0, a1, a2);
        }

        public void laifengperliveroomguanzhuButtonClick(Object a0, Object a1, Object a2) {
            click("laifengperliveroomguanzhuButtonClick", a0, a1, a2);
        }

        public void laifengperliveroomguanzhuchenggongButtonClick(Object a0, Object a1, Object a2) {
            click("laifengperliveroomguanzhuchenggongButtonClick", a0, a1, a2);
        }

        public void laifengperliveroomxingbirenqiButtonClick(Object a0, Object a1, Object a2) {
            click("laifengperliveroomxingbirenqiButtonClick", a0, a1, a2);
        }

        public void page_laifengperliveroom_gift_panel_first_charge() {
            click("page_laifengperliveroom_gift_panel_first_charge");
        }

        public void page_laifengperliveroom_liwumianbanchongzhiClick() {
            click("page_laifengperliveroom_liwumianbanchongzhiClick");
        }

        public void page_laifengperliveroom_shouhurukouClick() {
            click("page_laifengperliveroom_shouhurukouClick");
        }

        public void page_laifengperliveroom_watchandreceiveClick() {
            click("page_laifengperliveroom_watchandreceiveClick");
        }

        /**
         * Reports page_laifengperliveprepare rather than this object's own name, so the prepare
         * screen gets views of its own.
         */
        public void pv_page_laifengperliveprepare_onPause(Activity activity) {
            pv(activity, "page_laifengperliveprepare", false);
        }

        public void pv_page_laifengperliveprepare_onResume(Activity activity) {
            pv(activity, "page_laifengperliveprepare", true);
        }

        /**
         * Despite the pv prefix this is a custom event, not a page view; the eight values become
         * arg1 to arg8.
         */
        public void pv_sendGift(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
            custom("pv_sendGift", a0, a1, a2, a3, a4, a5, a6, a7);
        }

        public void pv_sendGiftSuc(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
            custom("pv_sendGiftSuc", a0, a1, a2, a3, a4, a5, a6, a7);
        }

        /**
         * Skips UTAgent and writes straight to the default UT tracker as properties of the given
         * activity's page. String.valueOf turns an id of 123 into "123" and null into "null".
         */
        public void pv_setExtraData(Activity activity, Object roomId, Object anchorId) {
            Map<String, String> props = new HashMap<String, String>();
            props.put("roomid", String.valueOf(roomId));
            props.put("anchorid", String.valueOf(anchorId));
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, props);
        }
    }

    /**
     * Player events sent as custom events: playStart sends six values as arg1 to arg6, and
     * playStop sends seven as arg1 to arg7.
     */
    public static class LiveRoomPlayer extends Page {
        LiveRoomPlayer(String pageName) {
            super(pageName);
        }

        public void playStart(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
            custom("playStart", a0, a1, a2, a3, a4, a5);
        }

        public void playStop(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {
            custom("playStop", a0, a1, a2, a3, a4, a5, a6);
        }
    }

    /**
     * Five no-argument button clicks plus page views under its own name.
     */
    public static class Login extends Page {
        Login(String pageName) {
            super(pageName);
        }

        public void page_laifenglogin_login() {
            click("page_laifenglogin_login");
        }

        public void page_laifenglogin_qq() {
            click("page_laifenglogin_qq");
        }

        public void page_laifenglogin_register() {
            click("page_laifenglogin_register");
        }

        public void page_laifenglogin_weibo() {
            click("page_laifenglogin_weibo");
        }

        public void page_laifenglogin_weixin() {
            click("page_laifenglogin_weixin");
        }

        /**
         * Pairs with pv_onResume below; UTAgent sends the end as its EVENT_PAGE_DISAPPEAR event.
         */
        public void pv_onPause(Activity activity) {
            pv(activity, pageName, false);
        }

        public void pv_onResume(Activity activity) {
            pv(activity, pageName, true);
        }
    }

    /**
     * Page views only, in the same pattern as LiveHouse.
     */
    public static class MusicReady extends Page {
        MusicReady(String pageName) {
            super(pageName);
        }

        public void pv_onPause(Activity activity) {
            pv(activity, pageName, false);
        }

        public void pv_onResume(Activity activity) {
            pv(activity, pageName, true);
        }
    }

    /**
     * A single no-argument click.
     */
    public static class My extends Page {
        My(String pageName) {
            super(pageName);
        }

        public void page_laifengmy_recordclick() {
            click("page_laifengmy_recordclick");
        }
    }

    /**
     * Ten no-argument clicks and page views under its own name.
     */
    public static class Personal extends Page {
        Personal(String pageName) {
            super(pageName);
        }

        public void laifengpersonal_bigvisionphotoclick() {
            click("laifengpersonal_bigvisionphotoclick");
        }

        public void laifengpersonal_bigvisionreplyclick() {
            click("laifengpersonal_bigvisionreplyclick");
        }

        public void laifengpersonal_fansclick() {
            click("laifengpersonal_fansclick");
        }

        public void laifengpersonal_fansnumberclick() {
            click("laifengpersonal_fansnumberclick");
        }

        public void laifengpersonal_followbuttonclick() {
            click("laifengpersonal_followbuttonclick");
        }

        public void laifengpersonal_follownumberclick() {
            click("laifengpersonal_follownumberclick");
        }

        public void laifengpersonal_moreshareclick() {
            click("laifengpersonal_moreshareclick");
        }

        public void laifengpersonal_privateletterclick() {
            click("laifengpersonal_privateletterclick");
        }

        public void laifengpersonal_signinclick() {
            click("laifengpersonal_signinclick");
        }

        public void laifengpersonal_visionbuttonclick() {
            click("laifengpersonal_visionbuttonclick");
        }

        public void pv_onPause(Activity activity) {
            pv(activity, pageName, false);
        }

        public void pv_onResume(Activity activity) {
            pv(activity, pageName, true);
        }
    }

    /**
     * One click carrying three values as arg1 to arg3.
     */
    public static class Recharge extends Page {
        Recharge(String pageName) {
            super(pageName);
        }

        public void page_laifengrecharge_makesureclick(Object a0, Object a1, Object a2) {
            click("page_laifengrecharge_makesureclick", a0, a1, a2);
        }
    }

    /**
     * Reports under page_laifenglivehouse, the same name as LiveHouse, so its clicks share that
     * page's name.
     */
    public static class SdkLiveHouse extends Page {
        SdkLiveHouse(String pageName) {
            super(pageName);
        }

        public void laifenglivehouseroomClearScreenClick(Object a0, Object a1) {
            click("laifenglivehouseroomClearScreenClick", a0, a1);
        }

        public void laifenglivehouseroomFollowButtonClick(Object a0, Object a1, Object a2) {
            click("laifenglivehouseroomFollowButtonClick", a0, a1, a2);
        }
    }

    /**
     * Clicks with two or three values, reported under page_laifengsdkforshow.
     */
    public static class SdkLiveRoom extends Page {
        SdkLiveRoom(String pageName) {
            super(pageName);
        }

        public void laifengsdkforshowFollowButtonClick(Object a0, Object a1, Object a2) {
            click("laifengsdkforshowFollowButtonClick", a0, a1, a2);
        }

        /**
         * The two values become arg1 and arg2.
         */
        public void laifengsdkforshowShopButtonClick(Object a0, Object a1) {
            click("laifengsdkforshowShopButtonClick", a0, a1);
        }
    }

    /**
     * Reports views of two pages, page_laifengtopic_choice and page_laifengalltopic, neither of
     * them its own page name; only its clicks use that name.
     */
    public static class Topic extends Page {
        Topic(String pageName) {
            super(pageName);
        }

        public void page_choice_pv_onPause(Activity activity) {
            pv(activity, "page_laifengtopic_choice", false);
        }

        public void page_choice_pv_onResume(Activity activity) {
            pv(activity, "page_laifengtopic_choice", true);
        }

        public void page_laifengalltopic_onPause(Activity activity) {
            pv(activity, "page_laifengalltopic", false);
        }

        public void page_laifengalltopic_onResume(Activity activity) {
            pv(activity, "page_laifengalltopic", true);
        }

        /**
         * One value as arg1; the two clicks after it carry none.
         */
        public void page_laifenglivetopicdetail_click(Object a0) {
            click("page_laifenglivetopicdetail_click", a0);
        }

        public void page_topic_detail_hot_video_click() {
            click("page_topic_detail_hot_video_click");
        }

        public void page_topic_detail_new_video_click() {
            click("page_topic_detail_new_video_click");
        }
    }

    /**
     * Clicks with no values or with three, plus page views under its own name.
     */
    public static class Video extends Page {
        Video(String pageName) {
            super(pageName);
        }

        public void page_laifengvideo_avatarClick() {
            click("page_laifengvideo_avatarClick");
        }

        public void page_laifengvideo_commentClick(Object a0, Object a1, Object a2) {
            click("page_laifengvideo_commentClick", a0, a1, a2);
        }

        public void page_laifengvideo_commentIconClick() {
            click("page_laifengvideo_commentIconClick");
        }

        public void page_laifengvideo_commentViewClick() {
            click("page_laifengvideo_commentViewClick");
        }

        public void page_laifengvideo_doubleClickLike() {
            click("page_laifengvideo_doubleClickLike");
        }

        public void page_laifengvideo_followClick() {
            click("page_laifengvideo_followClick");
        }

        /**
         * Three values as arg1 to arg3, like the comment, share and sponsor clicks.
         */
        public void page_laifengvideo_likeClick(Object a0, Object a1, Object a2) {
            click("page_laifengvideo_likeClick", a0, a1, a2);
        }

        public void page_laifengvideo_nameClick() {
            click("page_laifengvideo_nameClick");
        }

        public void page_laifengvideo_quickCommentClick() {
            click("page_laifengvideo_quickCommentClick");
        }

        public void page_laifengvideo_shareClick(Object a0, Object a1, Object a2) {
            click("page_laifengvideo_shareClick", a0, a1, a2);
        }

        public void page_laifengvideo_sponsorClick(Object a0, Object a1, Object a2) {
            click("page_laifengvideo_sponsorClick", a0, a1, a2);
        }

        /**
         * Ends the view that pv_onResume started for the same activity.
         */
        public void pv_onPause(Activity activity) {
            pv(activity, pageName, false);
        }

        public void pv_onResume(Activity activity) {
            pv(activity, pageName, true);
        }
    }

    /**
     * Only custom events; the number of values differs per step, from two for videoEffect to five
     * for videoPublish and videoTranscode.
     */
    public static class VideoMaker extends Page {
        VideoMaker(String pageName) {
            super(pageName);
        }

        /**
         * Two values as arg1 and arg2, sent with EVENT_CUSTOM.
         */
        public void videoEffect(Object a0, Object a1) {
            custom("videoEffect", a0, a1);
        }

        public void videoMuxer(Object a0, Object a1, Object a2, Object a3) {
            custom("videoMuxer", a0, a1, a2, a3);
        }

        public void videoPublish(Object a0, Object a1, Object a2, Object a3, Object a4) {
            custom("videoPublish", a0, a1, a2, a3, a4);
        }

        public void videoRecord(Object a0, Object a1, Object a2) {
            custom("videoRecord", a0, a1, a2);
        }

        public void videoTranscode(Object a0, Object a1, Object a2, Object a3, Object a4) {
            custom("videoTranscode", a0, a1, a2, a3, a4);
        }
    }

    /** The anchor impression (tags) page; reported through static calls. */
    public static class AnchorImpression {
        /**
         * Not a Page subclass and never instantiated; its methods call UTAgent directly under this
         * name.
         */
        public static final String PAGE = "page_laifengimpression";

        /**
         * Makes the same call Page.pv would: no spm, not a fragment, start true.
         */
        public static void page_impression_pv_onResume(Activity activity) {
            UTAgent.pvEvent(activity, PAGE, null, true, false);
        }

        public static void page_impression_pv_onPause(Activity activity) {
            UTAgent.pvEvent(activity, PAGE, null, false, false);
        }

        public static void page_impression_tag_click() {
            // Sends an empty argument map, like a no-argument Page.click.
            UTAgent.utControlClick(PAGE, "page_impression_tag_click", new HashMap<String, String>());
        }
    }
}
