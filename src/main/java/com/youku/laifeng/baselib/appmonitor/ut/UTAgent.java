package com.youku.laifeng.baselib.appmonitor.ut;

import android.app.Activity;
import android.content.Context;

import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.AnalyticsAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The base library's door to analytics: page views, control clicks and custom events.
 */
public class UTAgent {
    /** UT event id of a page view ending. */
    public static final int EVENT_PAGE_DISAPPEAR = 2001;

    private static final Set<Activity> sSkippedPages =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));
    private static final Map<Activity, String> sPageNames =
            Collections.synchronizedMap(new WeakHashMap<Activity, String>());

    /** Page views of this activity are not reported (it reports its own pages). */
    public static void skipPage(Activity activity) {
        if (activity != null) {
            sSkippedPages.add(activity);
        }
    }

    /**
     * A page view starts ({@code start}) or ends; fragments report under their host activity.
     */
    public static void pvEvent(Activity activity, String pageName, String spm, boolean start, boolean fragment) {
        if (activity == null || (!fragment && sSkippedPages.contains(activity))) {
            return;
        }
        if (start) {
            sPageNames.put(activity, pageName);
            AnalyticsAgent.startSessionForUt(activity, pageName, spm, null);
        } else {
            HashMap<String, String> props = new HashMap<String, String>();
            props.put("spm-cnt", spm == null ? "" : spm);
            utCustomEvent(pageName, EVENT_PAGE_DISAPPEAR, pageName, null, null, props);
        }
    }

    /** The activity's current page view ends. */
    public static void pageDisAppear(Activity activity) {
        String pageName = sPageNames.remove(activity);
        if (pageName != null) {
            utCustomEvent(pageName, EVENT_PAGE_DISAPPEAR, pageName, null, null, new HashMap<String, String>());
        }
    }

    public static void utControlClick(String page, String control, HashMap<String, String> args) {
        AnalyticsAgent.utControlClick(page, control, args);
    }

    public static void utCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        AnalyticsAgent.utCustomEvent(page, eventId, arg1, arg2, arg3, args);
    }

    public static void updateUserAccount(String nickName, String userId) {
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("user_nick", nickName);
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("user_id", userId);
    }

    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    /** A new id for one play session. */
    public static String getPlaySid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
