/*
 * Opens screens by explicit class name within the app's own package, so the target activities need
 * no compile-time reference. goLogin links into goActorRoom through the login manager's
 * after-login action. One shared instance is created lazily under the class lock.
 */
package com.youku.youkulive.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.youkulive.passport.LFLoginManager;

import de.greenrobot.event.EventBus;

/**
 * RouterService: yklive://login, yklive://actorroom and yklive://usercenter open the login
 * screen, the actor room and the own-profile editor; any other link is posted as an
 * AppProtocolEvent for the protocol manager.
 */
public class RouterServiceImpl implements RouterService {

    private static final String TAG = "RouterServiceImpl";
    public static final String SCHEME = "yklive";
    static final String ACTOR_ROOM_ACTIVITY =
            "com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity";
    static final String USER_CENTER_ACTIVITY =
            "com.youku.youkulive.application.activity.UserDataNewActivity";

    private static RouterServiceImpl sInstance;

    public static synchronized RouterServiceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new RouterServiceImpl();
        }
        return sInstance;
    }

    @Override
    public void goLogin(Context context) {
        // The after-login action may run long after this call, so it keeps the application context
        // rather than an activity that may have finished.
        final Context app = context.getApplicationContext();
        LFLoginManager.getInstance().gotoLogin(context, new Runnable() {
            @Override
            public void run() {
                // Runs with the application context, so open() adds FLAG_ACTIVITY_NEW_TASK.
                goActorRoom(app);
            }
        });
    }

    @Override
    public void goActorRoom(Context context) {
        open(context, ACTOR_ROOM_ACTIVITY);
    }

    @Override
    public void go(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        if (SCHEME.equals(uri.getScheme())) {
            String host = uri.getAuthority();
            if ("login".equals(host)) {
                goLogin(context);
                return;
            } else if ("actorroom".equals(host)) {
                goActorRoom(context);
                return;
            } else if ("usercenter".equals(host)) {
                open(context, USER_CENTER_ACTIVITY);
                return;
            }
        }
        // Non-yklive links and yklive links with other hosts both end here, with the caller's
        // context attached.
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, uri.toString()));
    }

    private void open(Context context, String activityClass) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), activityClass);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        MyLog.d(TAG, "open " + activityClass);
        context.startActivity(intent);
    }
}
