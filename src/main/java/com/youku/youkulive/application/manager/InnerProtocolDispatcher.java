/*
 * Turns an AppInnerProtocolEvent into a started screen: the EventBus handler trims the protocol
 * and passes it with event.params to dispatch, which compares it by equals against its constants.
 * Screens are opened through intent(), which copies every parameter into a string extra and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. dispatch returns true for each
 * protocol it recognises, even when it ends in a toast or opens nothing, and false for the rest.
 * get() and intent() are also used by AppProtocolDispatcher.
 */
package com.youku.youkulive.application.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.weex.activity.WeexPageActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.LiveTopicChoiceActivity;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.youkulive.application.activity.AnchorImpressionActivity;
import com.youku.youkulive.application.activity.MyAttentionActivity;
import com.youku.youkulive.application.activity.MyFansActivity;
import com.youku.youkulive.application.activity.UserDataNewActivity;
import com.youku.youkulive.launcher.SplashActivity;
import com.youku.youkulive.passport.LFLoginManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Opens the screens asked for by AppInnerProtocolEvent: lf://webview, lf://shop, lf://weex, lf://login,
 * lf://anchor_impression, lf://liveTopicChoice, lf://homev3, lf://myattention, lf://myfans and
 * lf://userdatauneditable (a user's data, read only). The
 * protocols whose screens need the rooms, messages and publishing modules are handled by
 * AppProtocolDispatcher.
 */
public class InnerProtocolDispatcher {

    private static final String TAG = "InnerProtocolDispatcher";

    public static final String WEBVIEW = "lf://webview";
    public static final String SHOP = "lf://shop";
    public static final String WEEX = "lf://weex";
    public static final String LOGIN = "lf://login";
    public static final String ANCHOR_IMPRESSION = "lf://anchor_impression";
    public static final String LIVE_TOPIC_CHOICE = "lf://liveTopicChoice";
    public static final String HOME = "lf://homev3";
    public static final String MY_ATTENTION = "lf://myattention";
    public static final String MY_FANS = "lf://myfans";
    public static final String USER_DATA_UNEDITABLE = "lf://userdatauneditable";
    /** Same request code as AppProtocolManager uses when a result is wanted. */
    public static final int REQUEST_CODE_WEBVIEW = AppProtocolManager.INTENT_FOR_RESULT_REQUEST_CODE;

    private static InnerProtocolDispatcher sInstance;

    public static synchronized InnerProtocolDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new InnerProtocolDispatcher();
        }
        return sInstance;
    }

    public static synchronized void register() {
        // Skips when already registered, so calling register twice subscribes once.
        if (!EventBus.getDefault().isRegistered(getInstance())) {
            EventBus.getDefault().register(getInstance());
        }
    }

    public static synchronized void unregister() {
        EventBus.getDefault().unregister(getInstance());
    }

    public void onEventMainThread(AppEvents.AppInnerProtocolEvent event) {
        if (event == null || event.context == null || event.protocol == null) {
            return;
        }
        // The boolean result is dropped here; an unknown protocol is left to the event's other
        // subscribers.
        dispatch(event.context, event.protocol.trim(), event.params);
    }

    /**
     * @return false when the protocol is not one of this dispatcher's
     */
    public boolean dispatch(Context context, String protocol, Map<String, String> params) {
        MyLog.d(TAG, "dispatch " + protocol);
        // webview and shop share one path, and both need a url parameter.
        if (WEBVIEW.equals(protocol) || SHOP.equals(protocol)) {
            String url = get(params, "url");
            // An empty url shows a toast and still counts as handled.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast(context, "页面地址为空");
                return true;
            }
            Intent intent = intent(context, WebViewActivity.class, params);
            // A result is asked for only with needKnowResult exactly true and an Activity context;
            // otherwise the page starts without one.
            if ("true".equals(get(params, "needKnowResult")) && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_WEBVIEW);
            } else {
                context.startActivity(intent);
            }
        } else if (WEEX.equals(protocol)) {
            String url = get(params, "url");
            if (TextUtils.isEmpty(url)) {
                // no Weex page: the H5 page stands in for it
                String h5Url = get(params, "h5Url");
                if (!TextUtils.isEmpty(h5Url)) {
                    // Writes into the caller's own map, so afterwards event.params holds the H5
                    // address under url, and intent() passes it on to WebViewActivity.
                    params.put("url", h5Url);
                    context.startActivity(intent(context, WebViewActivity.class, params));
                }
                // Returns true whether or not an H5 fallback existed, so a Weex link with neither
                // url opens nothing.
                return true;
            }
            context.startActivity(intent(context, WeexPageActivity.class, params));
        } else if (LOGIN.equals(protocol)) {
            LFLoginManager.getInstance().gotoLogin(context);
        } else if (ANCHOR_IMPRESSION.equals(protocol)) {
            context.startActivity(intent(context, AnchorImpressionActivity.class, params));
        } else if (LIVE_TOPIC_CHOICE.equals(protocol)) {
            // Takes no parameters; the launched screen gets nothing from params.
            LiveTopicChoiceActivity.launch(context);
        } else if (HOME.equals(protocol)) {
            Intent intent = intent(context, SplashActivity.class, params);
            // CLEAR_TOP brings an existing SplashActivity forward and finishes the screens above
            // it in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (MY_ATTENTION.equals(protocol)) {
            context.startActivity(intent(context, MyAttentionActivity.class, params));
        } else if (MY_FANS.equals(protocol)) {
            context.startActivity(intent(context, MyFansActivity.class, params));
        } else if (USER_DATA_UNEDITABLE.equals(protocol)) {
            // Null params, so no other extra is copied; the user id goes in as a long parsed from
            // the userId param.
            Intent intent = intent(context, UserDataNewActivity.class, null);
            intent.putExtra("intent.user_id_userpage", StringUtils.parse2Long(get(params, "userId")));
            intent.putExtra(UserDataNewActivity.INTENT_UNEDITABLE, true);
            context.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    static String get(Map<String, String> params, String key) {
        // A null map and a missing key both give null.
        return params == null ? null : params.get(key);
    }

    /**
     * An intent for the screen with every parameter as a string extra.
     */
    static Intent intent(Context context, Class<?> screen, Map<String, String> params) {
        Intent intent = new Intent(context, screen);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        // Android needs NEW_TASK to start an activity from a non-Activity context such as the
        // application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
