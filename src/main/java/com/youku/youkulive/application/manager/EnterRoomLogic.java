/*
 * Starts the screen for a live or replay room. Each entry point makes a random key, posts it in a
 * SingleEnterRoomEvent on EventBus and calls openAutoEnterRoomFromAPILimit, then passes the same
 * key to the launched Intent as intent.room.ekey. Replays pick an activity from a type string, and
 * live rooms pick one from a type number. For live type 0, useLiveWidget chooses between a
 * LiveActivity loaded by name and ViewerLiveHouseActivity, and the latter gets player preloading
 * for flv, sdp or rtp streams. Unknown live types only show an upgrade toast.
 */
package com.youku.youkulive.application.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.youku.laifeng.baselib.appmonitor.secondplay.SecondPlayReportV2;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PlayerPreLoader;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.module.room.replay.activity.MultiBroadcastReplayActivity;
import com.youku.laifeng.module.room.replay.activity.ReplayActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EnterRoomLogic {

    private static final String TAG = "EnterRoomLogic";

    /**
     * Created on the first getInstance call; the class holds no other state.
     */
    private static EnterRoomLogic instance = null;

    private EnterRoomLogic() {
    }

    public static EnterRoomLogic getInstance() {
        if (instance == null) {
            synchronized (EnterRoomLogic.class) {
                if (instance == null) {
                    instance = new EnterRoomLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Parses type as an int: "0" opens ReplayActivity and "9" opens MultiBroadcastReplayActivity,
     * both with the room id and key. Any other number opens nothing, and so does a non-number,
     * whose NumberFormatException is caught. In both cases the key event has already been posted.
     */
    public void jumpToReplay(Context context, String roomId, String type){
        String key = makeKey();
        sendEvent(key);
        initCommon();

        try {
            int rt = Integer.parseInt(type);
            if (rt == 0) {
                Intent toIntent = new Intent(context, ReplayActivity.class);
                toIntent.putExtra("intent.replay.data.id", roomId);
                toIntent.putExtra("intent.room.ekey", key);
                context.startActivity(toIntent);
            }else if (rt == 9){
                Intent toIntent = new Intent(context, MultiBroadcastReplayActivity.class);
                toIntent.putExtra("intent.replay.data.id", roomId);
                toIntent.putExtra("intent.room.ekey", key);
                context.startActivity(toIntent);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
    /**
     *
     * @param context
     * @param roomId 房间id
     * @param anchorImage 房间icon url
     * @param type 直播间类型
     * @param videoJson 视频流信息
     * @param definition 视频码率
     * @param tabList 标签列表
     * @param tabtype 标签类型
     */
    public void jumpToActivityByRoomType(Context context, String roomId, String roomPos, String anchorImage, int type, String videoJson,
                                         int definition, ArrayList<RecommendRoomInfo> tabList, int tabtype, String outArgs, String liveTopicId, String liveTopicName, boolean isEmptyRoom) {
        // Same as the full overload with a null protocol string, so no data URI is set and
        // useLiveWidget relies on config alone.
        jumpToActivityByRoomType(context, roomId, roomPos, anchorImage, type, videoJson,
                definition, tabList, tabtype, outArgs, liveTopicId, liveTopicName, isEmptyRoom, null);

    }
    /**
     *
     * @param context
     * @param roomId 房间id
     * @param anchorImage 房间icon url
     * @param type 直播间类型
     * @param videoJson 视频流信息
     * @param definition 视频码率
     * @param tabList 标签列表
     * @param tabtype 标签类型
     * @param protocolString 协议字段
     */
    public void jumpToActivityByRoomType(Context context, String roomId, String roomPos, String anchorImage, int type, String videoJson,
                                         int definition, ArrayList<RecommendRoomInfo> tabList, int tabtype, String outArgs, String liveTopicId, String liveTopicName, boolean isEmptyRoom, String protocolString) {
        // Each branch makes the same call with needThumbEnterRoom false, so the type only matters
        // inside the implementation.
        if (type == 0) {
            jumpToActivityByRoomTypeImpl(context, roomId, roomPos, anchorImage, type, videoJson,
                    definition, tabList, tabtype, outArgs, liveTopicId, liveTopicName, isEmptyRoom, false, protocolString);
        } else {
            jumpToActivityByRoomTypeImpl(context, roomId, roomPos, anchorImage, type, videoJson,
                    definition, tabList, tabtype, outArgs, liveTopicId, liveTopicName, isEmptyRoom, false, protocolString);
        }
    }

    /**
     * Maps a device id to a bucket in 0..99 by summing the signed bytes of its default-charset
     * encoding, making the sum non-negative and taking it modulo 100. For example, "AB" gives 65 +
     * 66 = 131, so 31. A null or empty id gives 100, outside the bucket range.
     */
    private static int generateCurrentRate(String utdid){
        int baseRate = 100;
        if (utdid != null && utdid.length() > 0) {
            int intRet = 0;
            byte[] byteArr = utdid.getBytes();
            if (byteArr != null && byteArr.length > 0) {
                int len = byteArr.length;
                for (int i = 0; i < len; i++) {
                    intRet += byteArr[i];
                }
                if (intRet < 0) {
                    intRet = 0 - intRet;
                }
                return intRet % baseRate;
            }
        }
        return baseRate;
    }

    /**
     * Decides whether a normal room opens in LiveActivity. A useLiveWatch query parameter of
     * "true" or "1", in any case, wins and skips config; a parse error there is ignored. Otherwise
     * Orange config in group garbeto_router_config is read: the room and device white lists can
     * turn it on, then the room and device black lists can turn it off. Each list is "*" for all
     * or comma-separated values.
     */
    private static boolean useLiveWidget(Context context, String roomId, String protocolString) {
        boolean needWatch = false;
        if (protocolString != null) {
            try {
                Uri uri = Uri.parse(protocolString);
                String use = uri.getQueryParameter("useLiveWatch");
                if (use != null) {
                    use = use.toLowerCase();
                    if (use.equals("true") || use.equals("1")) {
                        needWatch = true;
                    }
                }
            } catch (Exception ex) {
            }
        }
        if (!needWatch) {
            String utdid = "";
            try {
                // A failure here leaves the device id empty.
                utdid = UTAgent.getUtdid(context);
            } catch (Exception ex) {}
            final String blacks = OrangeConfig.getInstance().getConfig(
                    "garbeto_router_config",
                    "live_watch_black_list",
                    ""
            );
            final String whites = OrangeConfig.getInstance().getConfig(
                    "garbeto_router_config",
                    "live_watch_white_list",
                    ""
            );
            final String blackDevices = OrangeConfig.getInstance().getConfig(
                    "garbeto_router_config",
                    "live_watch_black_devices",
                    ""
            );
            final String whiteDevices = OrangeConfig.getInstance().getConfig(
                    "garbeto_router_config",
                    "live_watch_white_devices",
                    ""
            );
            if (whites != null) {
                if (whites.equals("*")) {
                    needWatch = true;
                } else {
                    // The regex splits on commas and drops surrounding spaces: "101 , 202" gives
                    // "101" and "202", so room 202 matches.
                    final String[] arr = whites.split("\\s*,\\s*");
                    for (String s : arr) {
                        if (s.equals(roomId)) {
                            needWatch = true;
                            break;
                        }
                    }
                }
            }
            if (whiteDevices != null) {
                if (whiteDevices.equals("*")) {
                    needWatch = true;
                } else {
                    final String[] arr = whiteDevices.split("\\s*,\\s*");
                    for (String s : arr) {
                        if (s.equals(utdid)) {
                            needWatch = true;
                            break;
                        }
                    }
                }
            }
            // Black lists run after white lists, so a room or device on both ends up false.
            if (blacks != null) {
                if (blacks.equals("*")) {
                    needWatch = false;
                } else {
                    final String[] arr = blacks.split("\\s*,\\s*");
                    for (String s : arr) {
                        if (s.equals(roomId)) {
                            needWatch = false;
                            break;
                        }
                    }
                }
            }
            if (blackDevices != null) {
                if (blackDevices.equals("*")) {
                    needWatch = false;
                } else {
                    final String[] arr = blackDevices.split("\\s*,\\s*");
                    for (String s : arr) {
                        if (s.equals(utdid)) {
                            needWatch = false;
                            break;
                        }
                    }
                }
            }
        }
        return needWatch;
    }

    /**
     * Builds and starts the Intent for a live room. Type 0 is a normal room, 8 uses
     * ViewerLiveHouseActivity with role "people", 9 uses MultiBroadcastActivity with the room
     * position, and any other type only toasts. Tab, topic and outArgs values travel as extras.
     */
    private void jumpToActivityByRoomTypeImpl(final Context context, final String roomId, String roomPos, final String anchorImage, int type, final String videoJson,
                                                 final int definition, ArrayList<RecommendRoomInfo> tabList, int tabtype, String outArgs, String liveTopicId, String liveTopicName, boolean isEmptyRoom, boolean needThumbEnterRoom, final String protocolString) {

        final String key = makeKey();
        sendEvent(key);
        initCommon();
        Intent toIntent = new Intent();
        boolean isJumpToActivity = false;
        switch(type) {
            case 0:
                // 普通房间
                String uniqueKey = "";
                SecondPlayReportV2.getInstance().init();
                isJumpToActivity = true;
                Class<?> clz = null;
                // LiveActivity is looked up by name, so it need not be linked. If it can't be
                // found, the code falls back to ViewerLiveHouseActivity and clears useLiveWidget,
                // so the preload below still applies.
                boolean useLiveWidget = useLiveWidget(context, roomId, protocolString);
                if (useLiveWidget) {
                    try {
                        clz = Class.forName("com.youku.live.livesdk.LiveActivity");
                    } catch (ClassNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                if (clz == null) {
                    clz = ViewerLiveHouseActivity.class;
                    useLiveWidget = false;
                }
                // Preloading serves only ViewerLiveHouseActivity and only fast-play formats, and
                // the controller's key reaches the activity in an extra. Errors are swallowed: if
                // initPlayController returns but roomId isn't numeric, the key is still passed
                // with no playback started, and the room opens either way.
                if (!useLiveWidget && isFastPlay(videoJson)) {
                    try {
                        uniqueKey = PlayerPreLoader.getInstance().initPlayController(context);
                        PlayerPreLoader.getInstance().play(uniqueKey, videoJson, 0, Integer.parseInt(roomId), false);
                    } catch (Exception ex) {
                    }
                }

                toIntent.setClass(context, clz);
                toIntent.putExtra("intent.room.id", roomId);
                toIntent.putExtra("intent.room.ekey", key);
                toIntent.putExtra("intent.data.come.in.room.type", type);
                toIntent.putExtra("intent.data.come.in.room.roles", "actor");
                toIntent.putExtra("intent.data.come.in.room.anchor.url", anchorImage);
                toIntent.putExtra("intent.data.come.in.room.video.list", videoJson);
                toIntent.putExtra("intent.data.come.in.room.video.definition", definition);
                toIntent.putExtra("intent.data.come.in.room.tabtype",tabtype);
                toIntent.putExtra("intent.data.come.in.room.tabdata",tabList);
                toIntent.putExtra("intent.data.room.outargs", outArgs);
                toIntent.putExtra("intent.data.room.live_topic_id", liveTopicId);
                toIntent.putExtra("intent.data.room.live_topic_name", liveTopicName);
                // Entry time in wall-clock milliseconds, set only for type 0.
                toIntent.putExtra("intent.data.come.in.room.start.time", System.currentTimeMillis());
                toIntent.putExtra("intent.data.come.in.room.empty.room",isEmptyRoom);

                // A non-empty protocol string is parsed into the Intent's data URI; null or empty
                // leaves the data unset.
                if (!TextUtils.isEmpty(protocolString)) {
                    toIntent.setData(Uri.parse(protocolString));
                }
                if (!TextUtils.isEmpty(uniqueKey)) {
                    toIntent.putExtra("intent.data.come.in.room.playcontroller.uniquekey", uniqueKey);
                }
                context.startActivity(toIntent);
                break;
            // Same extras as type 0 without the start time, the empty-room flag or preloading, and
            // with role "people" instead of "actor".
            case 8:
                isJumpToActivity = true;
                toIntent.setClass(context, ViewerLiveHouseActivity.class);
                toIntent.putExtra("intent.room.id", roomId);
                toIntent.putExtra("intent.room.ekey", key);
                toIntent.putExtra("intent.data.come.in.room.type", type);
                toIntent.putExtra("intent.data.come.in.room.roles", "people");
                toIntent.putExtra("intent.data.come.in.room.anchor.url", anchorImage);
                toIntent.putExtra("intent.data.come.in.room.video.list", videoJson);
                toIntent.putExtra("intent.data.come.in.room.video.definition",definition);
                toIntent.putExtra("intent.data.come.in.room.tabtype", tabtype);
                toIntent.putExtra("intent.data.come.in.room.tabdata", tabList);
                toIntent.putExtra("intent.data.room.outargs", outArgs);
                toIntent.putExtra("intent.data.room.live_topic_id", liveTopicId);
                toIntent.putExtra("intent.data.room.live_topic_name", liveTopicName);

                if (!TextUtils.isEmpty(protocolString)) {
                    toIntent.setData(Uri.parse(protocolString));
                }
                context.startActivity(toIntent);
                break;
            // Passes roomPos, but no roles or tab extras.
            case 9:
                isJumpToActivity = true;
                toIntent.setClass(context, MultiBroadcastActivity.class);
                toIntent.putExtra("intent.room.id", roomId);
                toIntent.putExtra("intent.room.ekey", key);
                toIntent.putExtra("intent.data.come.in.room.type", type);
                toIntent.putExtra("intent.data.come.in.room.pos", roomPos);
                toIntent.putExtra("intent.data.come.in.room.anchor.url", anchorImage);
                toIntent.putExtra("intent.data.come.in.room.video.list", videoJson);
                toIntent.putExtra("intent.data.come.in.room.video.definition", definition);
                toIntent.putExtra("intent.data.room.outargs", outArgs);
                toIntent.putExtra("intent.data.room.live_topic_id", liveTopicId);
                toIntent.putExtra("intent.data.room.live_topic_name", liveTopicName);

                if (!TextUtils.isEmpty(protocolString)) {
                    toIntent.setData(Uri.parse(protocolString));
                }
                context.startActivity(toIntent);
                break;

            default:
                break;
        }

        // Reached only by types other than 0, 8 and 9, after the key event and the limit call have
        // already run.
        if (!isJumpToActivity) {
            ToastUtil.showToast(context, "新的直播类型，需升级APP最新版本才能进入哦。");
        }
    }

    /**
     * Case-insensitive substring test over the whole stream JSON: any "flv", "sdp" or "rtp", as in
     * ".FLV", counts, even inside an unrelated field. Null or empty gives false.
     */
    private boolean isFastPlay(String videoList) {
        if (!TextUtils.isEmpty(videoList)) {
            String lowerCaseList = videoList.toLowerCase();
            if (lowerCaseList.contains(TYPE_STREAM_FORMAT_FLV) || lowerCaseList.contains(TYPE_STREAM_FORMAT_SDP) || lowerCaseList.contains(TYPE_STREAM_FORMAT_RTP)) {
                return true;
            }
        }

        return false;
    }

    private void initCommon(){
        SharedPreferencesUtil.getInstance().openAutoEnterRoomFromAPILimit();
    }

    /**
     * Posts the new key on the default EventBus before the Intent is started.
     */
    private void sendEvent(String key) {
        EventBus.getDefault().post(new EnterRoomLogicEvents.SingleEnterRoomEvent(key));
    }

    /**
     * Key of the form "<millis>-<random double in [0,1)>"; the random part separates entries made
     * in the same millisecond.
     */
    private String makeKey() {
        return System.currentTimeMillis() + "-" + Math.random();
    }

    private static final String TYPE_STREAM_FORMAT_FLV = "flv";

    private static final String TYPE_STREAM_FORMAT_SDP = "sdp";

    private static final String TYPE_STREAM_FORMAT_RTP = "rtp";
}
