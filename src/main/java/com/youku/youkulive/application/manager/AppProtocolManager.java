/*
 * Turns an app protocol string into navigation: a live room, category tab, replay, web or weex
 * page, video, user or public-account page, short-video room, topic screen, video recorder or quiz
 * screen. The many public jumpActivityByProtocol overloads fill in defaults, cut long
 * recommendation lists, and funnel into one private dispatcher that debounces calls, trims the
 * string and picks a branch by substring match. Room links without a room type first fetch the
 * type over HTTP behind a waiting dialog. The static mBackPressed flag and mRequestIds set are
 * shared by the dialog's back handler, the HTTP callbacks and the room-entry helpers, so a back
 * press aborts tracked requests and suppresses the pending jump.
 */
package com.youku.youkulive.application.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garbeto.weexliveroom.activity.LiveRoomActivity;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.utils.NumberUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.antitheftchain.AntiTheftChainTools;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity.PublicNumberPageActivity;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.AllTopicActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.LiveTopicDetailActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.TopicChoiceActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.TopicDetailActivity;
import com.youku.laifeng.ugcpub.ui.VideoRecordActivity;
import com.youku.youkulive.R;
import com.youku.youkulive.application.event.ChangeHomePageIndexEvent;
import com.youku.youkulive.application.module.bean.RoomStatusInfo;
import com.youku.youkulive.application.module.lobby.CatogoryInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static state and static methods, so every field below is shared by all callers in the
 * process.
 */
public class AppProtocolManager {

    /**
     * Debounce window in milliseconds: a dispatch within 1000 ms of the previous accepted one,
     * measured with elapsedRealtime, is dropped silently.
     */
    private static final long SLEEP_TIME = 1000;
    /**
     * fromType value used when a caller gives none.
     */
    private static final int DEFAULT_FROM_TYPE = -1;
    /**
     * elapsedRealtime of the last dispatch that passed the debounce check.
     */
    private static long mLastTime = 0;
    /**
     * Set by the loading dialog's back handler. The room-type callback reads it, and the two
     * jumpToLiveHouse helpers consume it by clearing it and skipping their jump. closeDialog also
     * clears it.
     */
    private static boolean mBackPressed = false;
    /**
     * Ids of HTTP requests in flight: added in onStart and removed on completion or exception, so
     * cancelAllRequest can abort whatever is still pending. A synchronized set because request
     * callbacks and the dialog's key handler both touch it.
     */
    private static Set<Long> mRequestIds = Collections
            .synchronizedSet(new HashSet<Long>());

    /**
     * Request code passed to startActivityForResult when a category jump asks for a result.
     */
    public static final int INTENT_FOR_RESULT_REQUEST_CODE = 0x88;
    public static final int INTENT_FOR_RESULT_RESULT_CODE = 0x99;

    /**
     * Simplest entry: no category or recommendation list, no result wanted, tabType 1, empty
     * outArgs and the default fromType.
     */
    public static void jumpActivityByProtocol(final Context context, String protocolStr) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, (List<CatogoryInfo.CatogoryItem>) null,
                       false, null, 1, (LinkInfoModel) null, "");
    }

    /**
     * Like the simplest entry but carries a LinkInfoModel, which only the short-video branch
     * reads.
     */
    public static void jumpActivityByProtocol(final Context context, String protocolStr, LinkInfoModel linkInfoModel) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, (List<CatogoryInfo.CatogoryItem>) null,
                       false, null, 1, linkInfoModel, "");
    }
    
    /**
     * Adds isEmptyRoom, which reaches EnterRoomLogic through the live-room paths.
     */
    public static void jumpActivityByProtocol(final Context context, String protocolStr, LinkInfoModel linkInfoModel,boolean isEmptyRoom) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, (List<CatogoryInfo.CatogoryItem>) null,
                       false, null, 1, linkInfoModel, "", "", "", null, isEmptyRoom);
    }

    /**
     * needKnowResult makes the category branch use startActivityForResult and is sent as a string
     * parameter with plain web-view pages.
     */
    public static void jumpActivityByProtocol(final Context context, String protocolStr, boolean needKnowResult) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, (List<CatogoryInfo.CatogoryItem>) null,
                       needKnowResult, null, 1, (LinkInfoModel) null, "");
    }

    /**
     * Same defaults as the simplest entry, with a caller-chosen fromType.
     */
    public static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType) {
        jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null,false, null,
                       1, (LinkInfoModel) null, "");
    }

    public static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
            ArrayList<RecommendRoomInfo> tabList, int tabType, String outArgs) {
        // Lists over 100 entries are cut before dispatch. With 150 entries, start is 149 and end
        // is 49, so subList(49, 149) yields entries 49 through 148, which is 100 items. Copying
        // into a new ArrayList gives an independent list rather than a view that stays tied to the
        // caller's list.
        if (tabList != null && tabList.size() > 100) {
            int start = tabList.size() -1;
            int end = start - 100;
            List<RecommendRoomInfo> list = tabList.subList(end, start);
            ArrayList<RecommendRoomInfo> tempList = new ArrayList<RecommendRoomInfo>();
            tempList.addAll(list);
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null,
                    false, tempList, tabType, null, outArgs);
        } else {
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null,
                    false, tabList, tabType, null, outArgs);
        }
    }
    
    /**
     * Same as the overload below with isEmptyRoom false.
     */
    public static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
            ArrayList<RecommendRoomInfo> tabList, int tabType, String outArgs,HashMap<String,String> param) {
        jumpActivityByProtocol(context, protocolStr, fromType, tabList, tabType, outArgs,param,false);
    }

    public static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
            ArrayList<RecommendRoomInfo> tabList, int tabType, String outArgs,HashMap<String,String> param,boolean isEmptyRoom) {
        // Applies the same 100-entry cut as above, then forwards params and isEmptyRoom. params
        // may carry param_room_face_url for the anchor icon, and for web links it is reused as the
        // page parameter map.
        if (tabList != null && tabList.size() > 100) {
            int start = tabList.size() -1;
            int end = start - 100;
            List<RecommendRoomInfo> list = tabList.subList(end, start);
            ArrayList<RecommendRoomInfo> tempList = new ArrayList<RecommendRoomInfo>();
            tempList.addAll(list);
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null,
                    false, tempList, tabType, null, outArgs,param,isEmptyRoom);
        } else {
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null,
                    false, tabList, tabType, null, outArgs,param,isEmptyRoom);
        }
    }

    public static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
            ArrayList<RecommendRoomInfo> tabList, int tabType, String outArgs, String topicId, String topicName) {
        // Variant carrying a live topic id and name. It applies the same cut and passes null
        // params and isEmptyRoom false.
        if (tabList != null && tabList.size() > 100) {
            int start = tabList.size() -1;
            int end = start - 100;
            List<RecommendRoomInfo> list = tabList.subList(end, start);
            ArrayList<RecommendRoomInfo> tempList = new ArrayList<RecommendRoomInfo>();
            tempList.addAll(list);
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null,
                    false, tempList, tabType, null, outArgs, topicId, topicName,null,false);
        }else {
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null,
                    false, tabList, tabType, null, outArgs, topicId, topicName,null,false);
        }
    }
    
    public static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
            ArrayList<RecommendRoomInfo> tabList, int tabType, String outArgs, String topicId, String topicName, HashMap<String, String> params) {
        // As the topic variant above, but the caller's params map is forwarded.
        if (tabList != null && tabList.size() > 100) {
            int start = tabList.size() -1;
            int end = start - 100;
            List<RecommendRoomInfo> list = tabList.subList(end, start);
            ArrayList<RecommendRoomInfo> tempList = new ArrayList<RecommendRoomInfo>();
            tempList.addAll(list);
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null, false,
			        tempList, tabType, null, outArgs, topicId, topicName, params,false);
        } else {
            jumpActivityByProtocol(context, protocolStr, fromType, (List<CatogoryInfo.CatogoryItem>) null, false,
			        tabList, tabType, null, outArgs, topicId, topicName, params,false);
        }
    }

    /**
     * Passes the recommendation list straight through, without the 100-entry cut the other
     * tab-list overloads apply.
     */
    public static void jumpActivityByProtocol(final Context context, String protocolStr, ArrayList<RecommendRoomInfo> tabList, int tabType) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, (List<CatogoryInfo.CatogoryItem>) null, false,
                       tabList, tabType, null, "");
    }

    private static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
                                               final List<CatogoryInfo.CatogoryItem> categoryArrayL,
                                               boolean needKnowResult,
                                               ArrayList<RecommendRoomInfo> tabList,
                                               int tabType, LinkInfoModel linkInfoModel, String outArgs) {

        // Bridges to the core dispatcher with empty topic id and name, null params and isEmptyRoom
        // false.
        jumpActivityByProtocol(context, protocolStr, fromType, categoryArrayL, needKnowResult, tabList, tabType,
                               linkInfoModel, outArgs, "", "", null,false);
    }

    private static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
            final List<CatogoryInfo.CatogoryItem> categoryArrayL,
            boolean needKnowResult,
            ArrayList<RecommendRoomInfo> tabList,
            int tabType, LinkInfoModel linkInfoModel, String outArgs,HashMap<String, String> params,boolean isEmptyRoom) {

        // Bridges to the core dispatcher with empty topic id and name, keeping params and
        // isEmptyRoom.
        jumpActivityByProtocol(context, protocolStr, fromType, categoryArrayL, needKnowResult, tabList, tabType,
                       linkInfoModel, outArgs, "", "", params,isEmptyRoom);
    }

    /**
     * Core dispatcher that every overload reaches. It validates, trims, and routes by the first
     * matching protocol marker. Each branch either starts an Activity directly, posts an EventBus
     * event for another component to open the page, or starts an asynchronous lookup that opens
     * the page later.
     */
    private static void jumpActivityByProtocol(final Context context, String protocolStr, final int fromType,
            final List<CatogoryInfo.CatogoryItem> categoryArrayL,
            boolean needKnowResult,
            ArrayList<RecommendRoomInfo> tabList,
            int tabType, LinkInfoModel linkInfoModel, String outArgs, String liveTopicId, String liveTopicName,HashMap<String, String> params,boolean isEmptyRoom) {

        MyLog.d("AppProtocolManager", "touch jumpActivityByProtocol protocolStr = " + protocolStr);
        // 忽略间隔过短的重复调用
        if ((SystemClock.elapsedRealtime() - mLastTime) < SLEEP_TIME) {
            return;
        }
        // The timestamp is stored before validation, so a call rejected just below for a null
        // context or empty string still blocks every other dispatch for the next second.
        mLastTime = SystemClock.elapsedRealtime();

        // A null context or an empty string ends here with the room-jump failure toast, whatever
        // kind of link was meant.
        if (context == null || TextUtils.isEmpty(protocolStr)) {
            ToastUtil.showToast(context, "房间跳转失败");
            return;
        }

        // Trimmed so that surrounding whitespace does not end up in the parsed URI's segments or
        // query values.
        protocolStr = protocolStr.trim();

        // Branches are tested in order by substring, so a string containing markers of two
        // branches goes to the earlier one. A string that matches no branch does nothing at all.
        if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER)
                || protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER)
                || protocolStr.contains("weex://room/")) {

            Uri uri = Uri.parse(protocolStr);
            String tempId = uri.getLastPathSegment();

            if (TextUtils.isEmpty(tempId) || !NumberUtil.isInteger(tempId)) {
                ToastUtil.showToast(context, "房间跳转失败");
                return;
            }

            // parseId reads the same last segment as a long, and roomID holds its decimal text.
            String roomID = String.valueOf(ContentUris.parseId(uri));
            String roomPos = uri.getQueryParameter(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMNAME_POS);
            String roomType = uri.getQueryParameter(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_ROOMTYPE);

            String roomStreamId = uri.getQueryParameter(
                    LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST);
            String roomLevel = uri.getQueryParameter(
                    LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION);

            // Only positive ids proceed. An id of 0 or less falls through without a message.
            if (!TextUtils.isEmpty(roomID) && Integer.parseInt(roomID) > 0) {

                // With no room type in the link, the type is fetched from the server before the
                // room is entered.
                if (TextUtils.isEmpty(roomType)) {
                    requestRoomType(context, roomID, roomPos, needKnowResult, tabList,
                            tabType, outArgs, liveTopicId, liveTopicName,isEmptyRoom,protocolStr);
                } else {
                    // The anchor face URL comes only from params, and stays empty when params is
                    // null.
                    String anchorIcon="";
                    if(null != params){
                        anchorIcon = params.get("param_room_face_url");
                    }
                    // Entering with a stream needs both a stream id and a definition level above
                    // 0. Otherwise the plain entry is used, which sends an empty stream and level
                    // 0.
                    if (!TextUtils.isEmpty(roomStreamId) && !TextUtils.isEmpty(roomLevel) && Integer.parseInt(roomLevel) > 0) {
                        // Every $ in the stream id becomes &, so a$b turns into a&b before it is
                        // passed on.
                        String formatStreamId = roomStreamId.replaceAll("\\$", "&");
                        jumpToLiveHouseWithStream(context, roomID, roomType, roomPos, formatStreamId, roomLevel,
                                                  needKnowResult, tabList, tabType, outArgs, liveTopicId, liveTopicName, anchorIcon,isEmptyRoom,protocolStr);
                    } else {
                        jumpToLiveHouse(context, roomID, roomType, roomPos, needKnowResult, tabList,
                                        tabType, outArgs, liveTopicId, liveTopicName, anchorIcon,isEmptyRoom,protocolStr);
                    }
                }
            }

        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOCATEGORY_INNER)) {
            Uri uri = Uri.parse(protocolStr);
            // The category id is the numeric last path segment. It is sent with the caller's
            // category list, which only the four-argument public overload supplies.
            String categoryIDStr = String.valueOf(ContentUris.parseId(uri));
            EnterCategory(context, categoryIDStr, categoryArrayL, needKnowResult);
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_INNER)
                || protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_OUTER)
                || protocolStr.contains("weex://replay/")) {
            Uri uri = Uri.parse(protocolStr);
            // The replay id is the last path segment read as a long. The room type comes from a
            // query parameter and must be present.
            String replayId = String.valueOf(ContentUris.parseId(uri));
            String roomType = uri.getQueryParameter(
                    LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_PARAMVALE_ROOMTYPE);

            if (TextUtils.isEmpty(replayId)) {
                ToastUtil.showToast(context, "回放ID不能为空！");
            } else if (TextUtils.isEmpty(roomType)) {
                ToastUtil.showToast(context, "房间类型不能为空！");
            } else if (String.valueOf(3).equals(roomType)) {
                ToastUtil.showToast(context, "暂不支持播放该类型的回放");
            } else {
                EnterReplay(context, replayId, roomType, needKnowResult);
            }
        } else if (protocolStr.contains("http://") || protocolStr.contains("https://")) {
            // OrangeServerAPIUtil maps the web address to a weex page address and title. When it
            // has no mapping, the URL opens in the plain web view instead.
            String ositURL = OrangeServerAPIUtil.getInstance()
                    .getOrangeServerAddress(protocolStr);
            String title = OrangeServerAPIUtil.getInstance().getOrangeServerTitle(protocolStr);

            // A params map supplied by the caller is filled in place, so the keys written below
            // also change the caller's map.
            if(null == params){
                params = new HashMap<>();
            }

            if (Utils.isNull(ositURL)) {
                // The plain web-view route gets the original URL and the needKnowResult flag as a
                // string.
                params.put("url", protocolStr);
                params.put("needKnowResult", String.valueOf(needKnowResult));
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://webview", params));
            } else {
                // The weex route gets the mapped address as url and keeps the original address
                // under h5Url.
                params.put("url", ositURL);
                params.put("h5Url", protocolStr);
                params.put("title", title);
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://weex", params));
            }
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_VIDEO)) {
            Uri vUri = Uri.parse(protocolStr);
            // The last path segment is the video id, and AntiTheftChainTools resolves it
            // asynchronously.
            String vid = vUri.getLastPathSegment();

            if (TextUtils.isEmpty(vid)) {
                ToastUtil.showToast(context, "视频id为空");
            } else {
                String title = vUri.getQueryParameter(LaifengProtocol.GARBETO_PROTOCOL_VIDEO_PARAMNAME_TITLE);
                // A missing title query parameter becomes an empty string, so the success callback
                // never sends null.
                if (TextUtils.isEmpty(vid) || title == null) {
                    title = "";
                }

                AntiTheftChainTools videoLoader = new AntiTheftChainTools();
                final String finalTitle = title;
                // On success, the decoded address opens in the web view with needKnowResult always
                // true. On failure, the message is toasted. Both callbacks run after this method
                // has returned, using the captured context.
                videoLoader.play(context, vid, new AntiTheftChainTools.OnGetVideoInfoResultListener() {

                    @Override
                    public void deEncryptSuccess(String decodeUrl) {
                        // A fresh map that shadows the outer params, so none of the caller's
                        // entries go with video pages.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("url", decodeUrl);
                        params.put("title", finalTitle);
                        params.put("needKnowResult",  String.valueOf(true));
                        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://webview", params));
                    }

                    @Override
                    public void deEncryptFailed(String message) {
                        ToastUtil.showToast(context, message);
                    }
                });
            }

        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER) || protocolStr.contains("weex://someonepage")) {

            Uri uri = Uri.parse(protocolStr);
            // The user id is the numeric last path segment. position defaults to -1 when absent,
            // and a non-numeric position throws from Integer.parseInt.
            String userId = String.valueOf(ContentUris.parseId(uri));
            String postion = uri.getQueryParameter("position");

            if (!TextUtils.isEmpty(userId)) {
                if (TextUtils.isEmpty(postion)) {
                    requestUserInfo(context, userId, -1);

                } else {
                    requestUserInfo(context, userId, Integer.parseInt(postion));
                }
            }
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOVOL_PUBLICNUMBERPAGE_OUTER) || protocolStr.contains("weex://publicnumberpage")) {
            Uri uri = Uri.parse(protocolStr);
            // If parse2Long fails, the exception is printed and mid stays 0. Only a positive id
            // opens the public-account page.
            String accountId = String.valueOf(ContentUris.parseId(uri));

            if (!TextUtils.isEmpty(accountId)) {
                long mid = 0L;
                try {
                    mid = StringUtils.parse2Long(accountId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (mid > 0) {
                    PublicNumberPageActivity.launch(context, mid);
                }
            }
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_SHORTVIDEO) || protocolStr.contains("weex://shortvideo/")) {
            // Short-video rooms need a network connection and stop with a toast without one.
            if (!NetWorkUtil.isNetworkConnected(context)) {
                ToastUtil.showToast(context, "网络连接失败，请稍后重试");
                return;
            }
            Uri uri = Uri.parse(protocolStr);
            // A missing LinkInfoModel is created so the room can open with just the id from the
            // link. When the caller gives a model, mBid and tabList are written into that object.
            if(null == linkInfoModel){
                linkInfoModel = new LinkInfoModel();
            }
            linkInfoModel.mBid = ContentUris.parseId(uri);
            // Same 100-entry cut as the public overloads: with 150 entries, items 49 through 148
            // are kept.
            if (linkInfoModel.tabList != null && linkInfoModel.tabList.size() > 100) {
                int start = linkInfoModel.tabList.size() -1;
                int end = start - 100;
                List<RecommendRoomInfo> list = linkInfoModel.tabList.subList(end, start);
                ArrayList<RecommendRoomInfo> tempList = new ArrayList<RecommendRoomInfo>();
                for(RecommendRoomInfo recommendRoomInfo : list){
                    tempList.add(recommendRoomInfo);
                }
                linkInfoModel.tabList = tempList;
            }
            // Wall-clock millis plus a random number give each entry its own token. The event is
            // posted before SVRoomActivity is launched.
            String entryToken = System.currentTimeMillis() + "-" + Math.random();
            EventBus.getDefault().post(new EnterRoomLogicEvents.SingleEnterRoomEvent(entryToken));
            SVRoomActivity.launch(context, linkInfoModel);
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_TOPIC_ALL)) {
            /**
             * 跳转到所有话题界面
             */
            AllTopicActivity.launch(context);
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_TOPIC_CHOICE)) {
            /**
             * 跳转到话题选择界面
             */
            TopicChoiceActivity.launch(context);
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_TOPIC_DETIAL)) {
            /**
             * 跳转到话题详情界面
             */
            Uri uri = Uri.parse(protocolStr);
            // The topic id is cast to int and passed as the int extra topicId.
            int topidId = (int) ContentUris.parseId(uri);
            Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.putExtra("topicId", topidId);
            context.startActivity(intent);
        } else if (protocolStr.contains("lf://video_record")) {
            /**
             * 跳转到发布界面
             */
            Uri uri = Uri.parse(protocolStr);
            // Without an id query parameter the recorder gets topicId -1. The name, when present,
            // is URI-decoded.
            int topikId = -1;
            String topicName = uri.getQueryParameter("name");
            if (uri.getQueryParameter("id") != null) {
                // A non-numeric id throws NumberFormatException here, and it is not caught.
                topikId = Integer.parseInt(uri.getQueryParameter("id"));
            }
            if (topicName != null) {
                topicName = Uri.decode(topicName);
            }
            Intent intent = new Intent(context, VideoRecordActivity.class);
            intent.putExtra("topicName", topicName);
            intent.putExtra("topicId", topikId);
            context.startActivity(intent);
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_LIVE_TOPIC_DETAIL)) {
            Uri uri = Uri.parse(protocolStr);
            // The live topic page also receives the caller's outArgs.
            int topidId = (int) ContentUris.parseId(uri);
            LiveTopicDetailActivity.launch(context, topidId, outArgs);
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_QUIZ_ROOM)) {
            Uri uri = Uri.parse(protocolStr);
            int roomId = (int) ContentUris.parseId(uri);
            // LaunchActivity takes an Activity, so this branch needs an Activity context or the
            // cast fails.
            LiveRoomActivity.LaunchActivity((Activity) context, roomId);
        } else if (protocolStr.contains(LaifengProtocol.GARBETO_PROTOCOL_QUIZ_HOME)) {

            // Parse problems are caught and printed, so a bad index leaves the home page
            // unchanged. A good index is posted to whoever switches home tabs.
            try {
                Uri uri = Uri.parse(protocolStr);
                int index = (int) ContentUris.parseId(uri);
                ChangeHomePageIndexEvent event = new ChangeHomePageIndexEvent();
                event.index = index;
                EventBus.getDefault().post(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the anchor for userId through ENTER_FANS_WALL and opens UserPageActivity only when
     * an anchor returns that is not an MP account. Otherwise nothing opens and nothing is shown.
     * Errors toast the server message when there is one. No loading dialog is shown, but the
     * request id is tracked, so a back press on a room-type dialog also aborts this lookup.
     */
    private static void requestUserInfo(final Context context, final String userId,
            final int position) {

        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", userId);
        LFHttpClient.getInstance().get((Activity) context,
                                       RestAPI.getInstance().ENTER_FANS_WALL, builder.build(),
                                       new LFHttpClient.RequestListener<AnchorInfo>() {
                                           @Override
                                           public void onCompleted(LFHttpClient.OkHttpResponse<AnchorInfo> response) {
                                               // The id leaves the tracking set before anything
                                               // else, so cancelAllRequest never aborts a request
                                               // that has already finished.
                                               mRequestIds.remove(response.requestId);

                                               if (response.isSuccess()) {
                                                   AnchorInfo anchorInfo = response.response;

                                                   // An MP account or a missing anchor opens nothing
                                                   // and shows no message.
                                                   if (anchorInfo.anchor != null && !anchorInfo.anchor.isMPAccount) {
                                                       UserPageActivity.launch(context,
                                                                               StringUtils.parse2Long(userId), position, anchorInfo);

                                                   }

                                               } else {
                                                   if (!TextUtils.isEmpty(response.responseMessage)) {
                                                       ToastUtil.showToast(context, response.responseMessage);
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onException(LFHttpClient.OkHttpResponse<AnchorInfo> error) {
                                               mRequestIds.remove(error.requestId);

                                               if (!TextUtils.isEmpty(error.responseMessage)) {
                                                   ToastUtil.showToast(context, error.responseMessage);
                                               }
                                           }

                                           @Override
                                           public void onStart(long id) {
                                               super.onStart(id);
                                               // Registered as soon as the client reports the
                                               // request id, which makes it abortable from then on.
                                               mRequestIds.add(id);
                                           }
                                       });
    }

    /**
     * Delegates to EnterRoomLogic's replay entry with the replay id and room type.
     */
    private static void EnterReplay(Context context, String replayId, String roomType, boolean needKnowResult) {
        EnterRoomLogic.getInstance().jumpToReplay(context, replayId, roomType);
    }

    /**
     * Fetches the room's show status to learn its type and then enters the room as if the link had
     * carried that type. A waiting dialog covers the request. The room position, list, topic data,
     * isEmptyRoom and original protocol string are carried through the callback unchanged.
     */
    private static void requestRoomType(final Context context, final String roomID,
            final String roomPos, final boolean needListenResult,
            final ArrayList<RecommendRoomInfo> tabList, final int tabType, final String outArgs
            , final String liveTopicId, final String liveTopicName,final boolean isEmptyRoom, final String protocolString) {

        // Back on the loading dialog aborts every tracked request, cancels the dialog and marks
        // the jump as abandoned. Returning true consumes the key. A mark left by an earlier
        // aborted request is cleared first.
        mBackPressed = false;
        showDialog(context, "正在加载,请稍候...", new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Only the key-down of Back is handled. Other keys and the key-up return false and
                // keep the dialog's default handling.
                if (i == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    cancelAllRequest();

                    if (dialogInterface != null) {
                        dialogInterface.cancel();
                    }
                    mBackPressed = true;
                    return true;
                }

                return false;
            }
        });

        // The room id goes both into the formatted status URL and into the query parameters.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomID);

        String url = String.format(RestAPI.getInstance().ROOM_SHOW_STATUS, String.valueOf(roomID));

        LFHttpClient.getInstance().get((Activity) context, url, params,
                                       new LFHttpClient.RequestListener<String>() {
                                           @Override
                                           public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                               // closeDialog resets mBackPressed, so it is read
                                               // first.
                                               boolean cancelled = mBackPressed;
                                               closeDialog();
                                               mRequestIds.remove(response.requestId);
                                               // After a back press the result is discarded even if
                                               // it succeeded, so the room is not entered behind
                                               // the user's back.
                                               if (cancelled) {
                                                   return;
                                               }

                                               if (response.isSuccess()) {

                                                   // RoomStatusInfo.type becomes the room type. If the
                                                   // body does not deserialize, the method ends
                                                   // quietly, with the dialog already closed.
                                                   RoomStatusInfo info = FastJsonTools.deserialize(response.responseData, RoomStatusInfo.class);
                                                   if (info == null) {
                                                       return;
                                                   }

                                                   // This path has no anchor face, so an empty one is
                                                   // passed.
                                                   jumpToLiveHouse(context, roomID, String.valueOf(info.type), roomPos,
                                                                   needListenResult, tabList, tabType, outArgs, liveTopicId, liveTopicName,"", isEmptyRoom, protocolString);
                                               } else {
                                                   if (!TextUtils.isEmpty(response.responseMessage)) {
                                                       ToastUtil.showToast(context, response.responseMessage);
                                                   } else {
                                                       ToastUtil.showToast(context, "加载失败");
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onException(LFHttpClient.OkHttpResponse<String> error) {
                                               closeDialog();
                                               mRequestIds.remove(error.requestId);

                                               // A negative code is reported as no network. Other
                                               // failures show the server message, or a generic
                                               // load-failure text when that is empty.
                                               if (error.code < 0) {
                                                   ToastUtil.showToast(context, "网络未连接");
                                               } else {
                                                   if (!TextUtils.isEmpty(error.responseMessage)) {
                                                       ToastUtil.showToast(context, error.responseMessage);
                                                   } else {
                                                       ToastUtil.showToast(context, "加载失败");
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onStart(long id) {
                                               super.onStart(id);
                                               // Registered here so the dialog's back handler can
                                               // abort this lookup while it is running.
                                               mRequestIds.add(id);
                                           }
                                       });
    }

    /**
     * Last gate before EnterRoomLogic. A non-positive id stops here. An unparsable id only prints
     * the exception and carries on. A pending back press is consumed: the flag is cleared and this
     * one jump is skipped. Room types that are not all digits go nowhere.
     */
    private static void jumpToLiveHouse(Context context, String roomId, String roomType,
            String roomPos, boolean needListenResult,
            ArrayList<RecommendRoomInfo> tabList, int tabType, String outArgs,
            String liveTopicId, String liveTopicName, String anchorFace, boolean isEmptyRoom,String protocolString) {
        try {
            if (Integer.parseInt(roomId) <= 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBackPressed) {
            mBackPressed = false;
            return;
        }


        if (TextUtils.isDigitsOnly(roomType)) {
            // On this path the stream id is empty and the definition level is 0.
            EnterRoomLogic.getInstance().jumpToActivityByRoomType(context, roomId, roomPos,anchorFace,
                    NumberUtil.parseInteger(roomType),
                    "", 0, tabList, tabType, outArgs,
                    liveTopicId, liveTopicName,isEmptyRoom,protocolString);
        }
    }

    /**
     * Same gate as jumpToLiveHouse, but the stream id and definition level from the link are
     * passed on.
     */
    private static void jumpToLiveHouseWithStream(Context context, String roomId, String roomType,
            String roomPos, String roomStreamId, String roomLevel,
            boolean needListenResult,
            ArrayList<RecommendRoomInfo> tabList, int tabType, String outArgs,
            String liveTopicId, String liveTopicName, String anchorFace,boolean isEmptyRoom ,String protocolString) {
        try {
            if (Integer.parseInt(roomId) <= 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBackPressed) {
            mBackPressed = false;
            return;
        }

        if (TextUtils.isDigitsOnly(roomType)) {
            // The dispatcher already parsed roomLevel and required it to be positive, so parseInt
            // succeeds for that caller.
            EnterRoomLogic.getInstance().jumpToActivityByRoomType(context, roomId,
                    roomPos,
                    anchorFace,
                    NumberUtil.parseInteger(roomType),
                    roomStreamId, Integer.parseInt(roomLevel), tabList, tabType, outArgs,
                    liveTopicId, liveTopicName,isEmptyRoom,protocolString);
        }
    }

    /**
     * Clears the back-press mark and closes the shared WaitingProgressDialog. It closes directly
     * on the main thread, or otherwise posts to it. The showing check is repeated inside the
     * posted task because the dialog may have closed in the meantime.
     */
    private static void closeDialog() {
        mBackPressed = false;

        if (UIUtil.isRunInMainThread()) {
            if (WaitingProgressDialog.isShowingDialog()) {
                WaitingProgressDialog.close();
            }
        } else {
            UIUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (WaitingProgressDialog.isShowingDialog()) {
                        WaitingProgressDialog.close();
                    }
                }
            });
        }
    }

    /**
     * On the main thread, a dialog that is already showing is reused and given the new key
     * listener, so overlapping lookups share one dialog. Off the main thread, a dialog is shown
     * only if none is showing when the posted task runs, and an existing dialog keeps its old
     * listener.
     */
    private static void showDialog(final Context context, final String msg,
            final DialogInterface.OnKeyListener listener) {
        if (UIUtil.isRunInMainThread()) {
            if (WaitingProgressDialog.isShowingDialog()) {
                Dialog currentDialog = WaitingProgressDialog.getCurrentDialog();

                if (currentDialog != null) {
                    currentDialog.setOnKeyListener(listener);
                }
            } else {
                WaitingProgressDialog.show(context, msg, true,
                                           true, listener);
            }
        } else {
            UIUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (!WaitingProgressDialog.isShowingDialog()) {
                        WaitingProgressDialog.show(context, msg, true,
                                                   true, listener);
                    }
                }
            });
        }
    }

    /**
     * Returns the context as an Activity, or null for any other kind of context.
     */
    private static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Opens the home category tab through an implicit action, with the category id and list as
     * extras. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. With needKnowResult and
     * an Activity, it starts for a result under INTENT_FOR_RESULT_REQUEST_CODE. With
     * needKnowResult and any other context, nothing starts.
     */
    private static void EnterCategory(Context context, String categoryIDStr,
            List<CatogoryInfo.CatogoryItem> categoryArrayL, boolean needKnowResult) {
        Intent intent = new Intent(("android.intent.action.garbeto.hometab1_category"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent.data.home.category_id", categoryIDStr);
        // The cast needs a non-null list to be an ArrayList, and any other List type throws
        // ClassCastException. A null list passes as a null extra.
        intent.putExtra("intent.data.home.category_list", (ArrayList<CatogoryInfo.CatogoryItem>) categoryArrayL);

        if (needKnowResult) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, INTENT_FOR_RESULT_REQUEST_CODE);
            }

        } else {
            context.startActivity(intent);
        }

        // Only an Activity can override the transition, so the right-fade animation applies to
        // Activity contexts only.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
        }
    }

    /**
     * The only public entry that passes a category list, which the category branch forwards. Its
     * other defaults match the simplest overload.
     */
    public static void jumpActivityByProtocol(Context mContext, String link, int typeFrom, List<CatogoryInfo.CatogoryItem> allItems) {
        AppProtocolManager.jumpActivityByProtocol(mContext, link, typeFrom, allItems,
                false, null, 1,
                null, "");
    }

    /**
     * Aborts every tracked request and empties the set. An empty set returns at once. Iterating a
     * Collections.synchronizedSet requires holding its lock, which is why the loop runs inside
     * synchronized.
     */
    private static void cancelAllRequest() {
        if (mRequestIds == null || mRequestIds.size() == 0) {
            return;
        }

        synchronized (mRequestIds) {
            Iterator<Long> iter = mRequestIds.iterator();
            while (iter.hasNext()) {
                long requestId = iter.next();
                LFHttpClient.getInstance().abort(requestId);
            }
            // Cleared after the loop, so callbacks that later remove their ids find them already
            // gone.
            mRequestIds.clear();
        }
    }


}
