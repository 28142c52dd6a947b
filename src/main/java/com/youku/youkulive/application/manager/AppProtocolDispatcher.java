/*
 * Routes protocol events from the EventBus to screens on the main thread. register() subscribes
 * this singleton and InnerProtocolDispatcher; both receive every AppInnerProtocolEvent and each
 * acts only on its own protocol strings, so a string neither knows opens nothing through them.
 * Both recharge paths go through rechargeHost, which keeps the last screen and time and refuses a
 * repeat on that screen within RECHARGE_INTERVAL. Quick recharge controllers are cached per
 * activity in a weak map, and a lifecycle callback registered while that map has entries drops and
 * detaches each controller when its activity is destroyed.
 */
package com.youku.youkulive.application.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.text.TextUtils;

import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.messagesupport.chat.activity.PrivateChatActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.recharge.activity.ReChargeCatalogueActivity;
import com.youku.laifeng.module.roomwidgets.common.recharge.quickrecharge.RechargeController;
import com.youku.laifeng.module.roomwidgets.report.activity.RoomReportActivity;
import com.youku.laifeng.module.roomwidgets.report.bean.ReportInfo;
import com.youku.laifeng.ugcpub.ui.PictureEntryActivity;
import com.youku.laifeng.ugcpub.ui.VideoRecordActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The lf:// router. AppProtocolEvent links go to AppProtocolManager (a fans-wall link to
 * BusinessLogicEntry); of the AppInnerProtocolEvent protocols it opens recharge, the actor room,
 * private chat, report, video record and the publish entry, InnerProtocolDispatcher the rest.
 * Recharge is asked as lf://dorecharge (as either event, and youkulive://recharge through
 * JumpINActivity): the recharge catalogue; ShowQuickRechargeEvent shows the quick recharge panel.
 */
public class AppProtocolDispatcher {

    private static final String TAG = "AppProtocolDispatcher";

    /**
     * Compared with equals against the trimmed protocol, so a string carrying a query or any extra
     * text matches none of these; arguments arrive in event.params instead.
     */
    public static final String ACTOR_LIVE_HOUSE = "lf://actLiveHouse";
    public static final String PRIVATE_CHAT = "lf://privatechat";
    public static final String REPORT = "lf://report";
    public static final String VIDEO_RECORD = "lf://video_record";
    public static final String UGC_PUBLISH_ENTRY = "lf://ugc_publish_entry";

    private static AppProtocolDispatcher sInstance;

    /**
     * Weak keys let a collected activity drop out; mRechargeCleaner also removes the entry on
     * destroy.
     */
    private final Map<Activity, RechargeController> mRechargeControllers = new WeakHashMap<>();
    private final Application.ActivityLifecycleCallbacks mRechargeCleaner = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing the receiver from MessageSender stops the controller of a destroyed screen
            // from getting messages.
            RechargeController controller = mRechargeControllers.remove(activity);
            if (controller != null) {
                MessageSender.getInstance().removeReceiver(controller);
            }
            // Unregisters itself once the last controller is gone; showQuickRecharge registers it
            // again when the map goes from empty to one entry.
            if (mRechargeControllers.isEmpty()) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };
    /** The bottom bar asks for recharge under both events at once: one panel a second per screen. */
    private static final long RECHARGE_INTERVAL = 1000;
    /**
     * Weak, so the throttle never keeps a finished screen alive; it starts empty, so the first
     * request always passes the time check.
     */
    private WeakReference<Activity> mLastRechargeActivity = new WeakReference<>(null);
    /**
     * SystemClock.elapsedRealtime of the last accepted recharge request, in milliseconds.
     */
    private long mLastRechargeTime;

    public static synchronized AppProtocolDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new AppProtocolDispatcher();
        }
        return sInstance;
    }

    /**
     * Subscribes both routers; called once at start.
     */
    public static synchronized void register() {
        InnerProtocolDispatcher.register();
        // The check makes a second register() call harmless instead of subscribing twice.
        if (!EventBus.getDefault().isRegistered(getInstance())) {
            EventBus.getDefault().register(getInstance());
        }
    }

    /**
     * Checks run in order: the recharge constant by exact match, then any link containing the
     * fans-wall constant, then the AppProtocolManager overload chosen by which event fields are
     * set, linkInfoModel first, then needKnowResult, else the full argument list.
     */
    public void onEventMainThread(AppEvents.AppProtocolEvent event) {
        if (event == null || event.context == null || TextUtils.isEmpty(event.protocol)) {
            return;
        }
        String protocol = event.protocol.trim();
        MyLog.d(TAG, "protocol " + protocol);
        if (LaifengProtocol.GARBETO_PROTOCOL_RECHANGE.equals(protocol)) {
            showRechargeCatalogue(event.context);
        } else if (protocol.contains(LaifengProtocol.GARBETO_PROTOCOL_FANSWALL)) {
            // The anchor id is the last path segment, e.g. a link ending in /1234 enters anchor
            // 1234; a segment whose parsed value is not above 0 does nothing.
            long anchorId = StringUtils.parse2Long(Uri.parse(protocol).getLastPathSegment());
            if (anchorId > 0) {
                BusinessLogicEntry.enter(event.context, anchorId);
            }
        } else if (event.linkInfoModel != null) {
            AppProtocolManager.jumpActivityByProtocol(event.context, protocol, event.linkInfoModel, event.isEmptyRoom);
        } else if (event.needKnowResult) {
            AppProtocolManager.jumpActivityByProtocol(event.context, protocol, true);
        } else {
            AppProtocolManager.jumpActivityByProtocol(event.context, protocol, event.fromType, event.tabList,
                    event.tabType, event.outArgs, event.param, event.isEmptyRoom);
        }
    }

    /**
     * Runs alongside InnerProtocolDispatcher's handler for the same event; the five constants here
     * differ from all of that class's constants, so the two handlers never both open a screen for
     * them.
     */
    public void onEventMainThread(AppEvents.AppInnerProtocolEvent event) {
        if (event == null || event.context == null || event.protocol == null) {
            return;
        }
        Context context = event.context;
        Map<String, String> params = event.params;
        String protocol = event.protocol.trim();
        if (LaifengProtocol.GARBETO_PROTOCOL_RECHANGE.equals(protocol)) {
            showRechargeCatalogue(context);
        } else if (ACTOR_LIVE_HOUSE.equals(protocol)) {
            Bundle bundle = event.bundle;
            Object response = bundle == null ? null : bundle.getSerializable("intent_permission_response");
            // The actor room opens only with an OkHttpResponse stored in the bundle under
            // intent_permission_response and an Activity context; otherwise the event is dropped
            // silently.
            if (response instanceof LFHttpClient.OkHttpResponse && context instanceof Activity) {
                // Only the raw type is checked at run time; the String type argument is taken on
                // trust from the sender.
                @SuppressWarnings("unchecked")
                LFHttpClient.OkHttpResponse<String> r = (LFHttpClient.OkHttpResponse<String>) response;
                ActorLiveHouseActivity.launch((Activity) context, r, ActorLiveHouseActivity.PUBLISH_TYPE_SHOW,
                        InnerProtocolDispatcher.get(params, "id"), InnerProtocolDispatcher.get(params, "name"));
            }
        } else if (PRIVATE_CHAT.equals(protocol)) {
            Intent intent = new Intent(context, PrivateChatActivity.class);
            intent.putExtra(PrivateChatActivity.INTENT_KEY_TARGET_USER_ID, InnerProtocolDispatcher.get(params, "target_user_id"));
            intent.putExtra(PrivateChatActivity.INTENT_KEY_TARGET_USER_NAME, InnerProtocolDispatcher.get(params, "target_user_name"));
            intent.putExtra(PrivateChatActivity.INTENT_KEY_TARGET_USER_FACE_URL, InnerProtocolDispatcher.get(params, "target_user_face_url"));
            // Only the exact string true sets these flags; TRUE, 1 or a missing key give false.
            intent.putExtra(PrivateChatActivity.INTENT_KEY_IS_FOLLOW,
                    "true".equals(InnerProtocolDispatcher.get(params, "target_user_is_follow")));
            intent.putExtra(PrivateChatActivity.INTENT_KEY_USER_COME_FROM_SOME_ONE_PAGE,
                    "true".equals(InnerProtocolDispatcher.get(params, "target_user_come_from_some_one_page")));
            PrivateChatActivity.launch(context, intent);
        } else if (REPORT.equals(protocol)) {
            ReportInfo info = new ReportInfo();
            // a report in a room names its reporter (name) and the user reported (content); the others name what they report
            boolean inRoom = Boolean.parseBoolean(InnerProtocolDispatcher.get(params, "isroom"));
            info.reportedNickName = InnerProtocolDispatcher.get(params, inRoom ? "content" : "name");
            info.reportNickName = UserInfo.getInstance().getUserInfo().getNickName();
            // The parsed long is narrowed to int for reportFrom.
            info.reportFrom = (int) StringUtils.parse2Long(InnerProtocolDispatcher.get(params, "type"));
            info.reportUid = StringUtils.parse2Long(UserInfo.getInstance().getUserID());
            info.reportTime = System.currentTimeMillis();
            info.picPath = "";
            RoomReportActivity.launch(context, info);
        } else if (VIDEO_RECORD.equals(protocol)) {
            // Every param is copied as a string extra first; a non-empty id is added again as the
            // int topicId, with name as topicName.
            Intent intent = InnerProtocolDispatcher.intent(context, VideoRecordActivity.class, params);
            String topicId = InnerProtocolDispatcher.get(params, "id");
            if (!TextUtils.isEmpty(topicId)) {
                intent.putExtra("topicId", (int) StringUtils.parse2Long(topicId));
                intent.putExtra("topicName", InnerProtocolDispatcher.get(params, "name"));
            }
            context.startActivity(intent);
        } else if (UGC_PUBLISH_ENTRY.equals(protocol)) {
            context.startActivity(InnerProtocolDispatcher.intent(context, PictureEntryActivity.class, params));
        }
    }

    /** lf://dorecharge: the recharge catalogue, one a second per screen as the panel. */
    private void showRechargeCatalogue(Context context) {
        Activity activity = rechargeHost(context);
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, ReChargeCatalogueActivity.class));
    }

    /** The screen a recharge is asked on, or null when it asked one within the second. */
    private Activity rechargeHost(Context context) {
        // A non-Activity context, such as the application, falls back to the top activity of the
        // task manager.
        Activity activity = context instanceof Activity ? (Activity) context
                : ActivityTaskMgr.getInstance().peekTopActivity();
        // Example: two requests on one screen 400 ms apart, the second gets null; 1200 ms apart,
        // both pass; a request on another screen passes at once. The state is shared by the
        // catalogue and the quick panel, so asking both together on one screen opens only the
        // first.
        if (activity == null || activity.isFinishing()
                || (mLastRechargeActivity.get() == activity
                        && SystemClock.elapsedRealtime() - mLastRechargeTime < RECHARGE_INTERVAL)) {
            return null;
        }
        // Only accepted requests reset the clock, so refused repeats do not stretch the window.
        mLastRechargeActivity = new WeakReference<>(activity);
        mLastRechargeTime = SystemClock.elapsedRealtime();
        return activity;
    }

    public void onEventMainThread(LiveRoomEvents.ShowQuickRechargeEvent event) {
        // The event's fields are not read; the panel always goes on the top activity.
        showQuickRecharge(ActivityTaskMgr.getInstance().peekTopActivity());
    }

    private void showQuickRecharge(Context context) {
        Activity activity = rechargeHost(context);
        if (activity == null) {
            return;
        }
        // One controller per screen, built on first use and reused; showPanel runs on every
        // accepted request.
        RechargeController controller = mRechargeControllers.get(activity);
        if (controller == null) {
            controller = new RechargeController(activity);
            // Registered only when the map is empty before this put, matching the unregister in
            // mRechargeCleaner when it empties again.
            if (mRechargeControllers.isEmpty()) {
                activity.getApplication().registerActivityLifecycleCallbacks(mRechargeCleaner);
            }
            mRechargeControllers.put(activity, controller);
        }
        controller.showPanel();
    }
}
