/*
 * Runs an Android service that is both started and bound, and that holds a foreground notification
 * plus a floating ball with a three-item menu. The static helpers send intents that carry an "id"
 * extra. onStartCommand turns these into a foreground start (the default when the extra is
 * absent), showing the ball or hiding it. The static flags isStarted and isShowWindow mirror that
 * state so the helpers skip intents that would change nothing. Bound callers reach this instance
 * through LFFloatMenuBinder and feed it the activity, room info and viewer count, and the share
 * item needs the first two of these. onDestroy clears the started flag and takes down the ball and
 * the share view.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatBallManager;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatPermissionManager;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatShareViewManager;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.floatball.FloatBallCfg;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.menu.FloatMenuCfg;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.menu.MenuItem;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.utils.BackGroudSeletor;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.utils.DensityUtil;

import java.util.HashMap;

public class LFFloatingMenuService extends Service {
    public static final int START_SERVICE_FOREGROUND = 0;
    public static final int START_SERVICE_SHOW_FLOAT = 1;
    public static final int START_SERVICE_HIDE_FLOAT = 2;
    /**
     * Set only when a foreground start is handled, and cleared in onDestroy. start, stop and the
     * show/hide helpers all consult it.
     */
    public static boolean isStarted = false;
    /**
     * Records whether the ball was last shown, so showFloatBall and hideFloatBall send an intent
     * only when the state would change.
     */
    private static boolean isShowWindow = false;
    /**
     * Holds the result of bindService. unBind acts only while it is true and resets it first, so a
     * second unBind call does nothing.
     */
    private static boolean isBinded = false;
    /**
     * The process id serves as the notification id, so the id stays fixed for the life of the
     * process and each foreground start posts under the same id.
     */
    private static final int NOTIFICATION_ID = android.os.Process.myPid();

    private FloatPermissionManager mFloatPermissionManager;
    private FloatBallManager mFloatballManager;
    private FloatShareViewManager mFloatShareViewManager;
    private Activity mActivity;
    private ActorRoomInfo mRoomInfo;
    private LFFloatMenuBinder mMenuBinder;
    private FloatMenulListener mFloatMenulListener;


    /**
     * Sends an intent with no "id" extra, which onStartCommand treats as START_SERVICE_FOREGROUND.
     * Does nothing when the service is already started.
     */
    public static void start(Context context) {
        if (! isStarted) {
            Intent intent = new Intent(context, LFFloatingMenuService.class);
            context.startService(intent);
        }
    }

    /**
     * Start, bind and unBind all go through the application context, because unbindService must be
     * called on the context that did the binding. The bind happens even when the service was
     * already started.
     */
    public static void startAndBind(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, LFFloatingMenuService.class);
        if (! isStarted) {
            context.getApplicationContext().startService(intent);
        }
        isBinded = context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void unBind(Context context, ServiceConnection serviceConnection) {
        if (isBinded) {
            isBinded = false;
            context.getApplicationContext().unbindService(serviceConnection);
        }
    }

    /**
     * isStarted is reset in onDestroy, not here. While a client is still bound, the service stays
     * alive after stopService, so isStarted can remain true until that client unbinds.
     */
    public static void stop(Context context) {
        if (isStarted) {
            Intent intent = new Intent(context, LFFloatingMenuService.class);
            context.stopService(intent);
        }
    }

    /**
     * Does nothing before a foreground start has been handled, or while the ball is already shown.
     * The actual show happens in onStartCommand.
     */
    public static void showFloatBall(Context context) {
        if (isStarted && !isShowWindow) {
            Intent intent = new Intent(context, LFFloatingMenuService.class);
            intent.putExtra("id", START_SERVICE_SHOW_FLOAT);
            context.startService(intent);
        }
    }

    public static void hideFloatBall(Context context) {
        if (isStarted && isShowWindow) {
            Intent intent = new Intent(context, LFFloatingMenuService.class);
            intent.putExtra("id", START_SERVICE_HIDE_FLOAT);
            context.startService(intent);
        }
    }

    /**
     * The share view is hidden and discarded only when the activity really changes. Passing the
     * same activity again keeps it.
     */
    public void setActivity(Activity activity) {
        if (mFloatShareViewManager != null && activity != mActivity) {
            mFloatShareViewManager.hide();
            mFloatShareViewManager = null;
        }
        mActivity = activity;
    }

    public void updateViewerNum(String viewNum) {
        if (mFloatballManager != null) {
            mFloatballManager.setViewerNum(viewNum);
        }
    }

    public void updateMessageSwtich() {
        if (mFloatballManager != null) {
            mFloatballManager.updateMessageSwitch();
        }
    }

    public void setRoomInfo(ActorRoomInfo actorRoomInfo) {
        mRoomInfo = actorRoomInfo;
        // Pushes the room's rolling messages to the ball when the ball exists. A null room info is
        // still stored but sends nothing.
        if (mRoomInfo != null && mFloatballManager.getFloatBall() != null) {
            mFloatballManager.getFloatBall().setActorNoticeMesssages(mRoomInfo.room.rollMsg);
        }
    }

    /**
     * The binder and the ball are created once per service instance, before any onStartCommand or
     * onBind call. This guarantees mFloatballManager is set by the time show or hide intents
     * arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mMenuBinder = new LFFloatMenuBinder();
        initFloatBall();
    }

    /**
     * Converts dp to px: ballWeight is 60 dp and ballHeight is 71 dp, anchored at LEFT_BOTTOM. The
     * menu has a 120 dp radius and 40 dp items. For example, at density 3 these become 180, 213,
     * 360 and 120 px.
     */
    private void initFloatBall() {
        int ballHeight = DensityUtil.dip2px(LFFloatingMenuService.this,71);
        int ballWeight = DensityUtil.dip2px(LFFloatingMenuService.this,60);
        Drawable ballDrawable = BackGroudSeletor.getdrawble("lf_float_menu_icon", this);
        FloatBallCfg ballCfg = new FloatBallCfg(ballWeight, ballHeight, ballDrawable, FloatBallCfg.Gravity.LEFT_BOTTOM, false);
        ballCfg.layoutId = R.layout.lf_float_ball_layout;
        ballCfg.setHideHalfLater(false);
        int menuRaduis = DensityUtil.dip2px(LFFloatingMenuService.this,120);
        int itemSize = DensityUtil.dip2px(LFFloatingMenuService.this,40);
        FloatMenuCfg menuCfg = new FloatMenuCfg(menuRaduis, itemSize);
        mFloatballManager = new FloatBallManager(this.getApplicationContext(), ballCfg, menuCfg);

        // A tap on the ball itself does nothing here; only the share callback acts.
        mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {

            }

            @Override
            public void onShareClick() {
                doShare();
            }
        });
        addFloatMenuItem();

        setFloatPermission();
    }

    /**
     * onRequestFloatBallPermission always returns true. The check and the request go to
     * FloatPermissionManager, which is created here before either callback can run.
     */
    private void setFloatPermission() {
        mFloatPermissionManager = new FloatPermissionManager();
        mFloatballManager.setPermission(new FloatBallManager.IFloatBallPermission() {
            @Override
            public boolean onRequestFloatBallPermission() {
                return true;
            }

            @Override
            public boolean hasFloatBallPermission(Context context) {
                return mFloatPermissionManager.checkPermission(context);
            }

            @Override
            public void requestFloatBallPermission(Activity activity) {
                mFloatPermissionManager.applyPermission(activity);
            }
        });
    }

    /**
     * Adds three items in this order: return to the live activity, share, and toggle the camera
     * window. Share runs before the menu closes, while the other two close it first.
     */
    private void addFloatMenuItem(){
        MenuItem item1 = new MenuItem(getResources().getDrawable(R.drawable.lf_float_icon_back)) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();

                // NEW_TASK is required to start an activity from a service context. SINGLE_TOP
                // reuses the live activity when it is already on top instead of stacking a second
                // one.
                Intent intent = new Intent(LFFloatingMenuService.this, ActorLiveHouseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        };
        MenuItem item2 = new MenuItem(getResources().getDrawable(R.drawable.lf_float_icon_share)) {
            @Override
            public void action() {
                doShare();
                mFloatballManager.closeMenu();
            }
        };
        MenuItem item3 = new MenuItem(getResources().getDrawable(R.drawable.lf_float_camera_icon)) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                // Toggles the floating camera preview: stops it if it is running, otherwise starts
                // it.
                LFFloatingVideoService.handleVideoWindow(LFFloatingMenuService.this);
            }
        };
        mFloatballManager.addMenuItem(item1).addMenuItem(item2).addMenuItem(item3).buildMenu();
    }

    /**
     * Needs both the activity and the room info, and does nothing if either is missing. The share
     * view manager is created on demand and is rebuilt after setActivity gets a different activity.
     */
    private void doShare() {
        if (mActivity != null && mRoomInfo != null) {
            final ActorRoomInfo roomInfo = mRoomInfo;
            // anchor and room are read without null checks, so any room info passed to setRoomInfo
            // must carry both.
            final String anchorName = roomInfo.anchor.nickName;
            if (roomInfo != null) {
                final String faceUrl = roomInfo.anchor.faceUrl;
                final String theme = roomInfo.room.theme;
                // Share type is 1 when the room has a theme and 2 when StringUtils.isEmpty reports
                // the theme empty. The type is sent to ShareUtils.get together with the room id.
                int shareType = 1;
                if (StringUtils.isEmpty(theme)) {
                    shareType = 2;
                }
                // The callback captures the room info, name, face URL and theme taken above, so a
                // setRoomInfo call made while the request is pending does not change this share.
                ShareUtils.get(shareType, roomInfo.room.id, new ShareUtils.GetResultListener() {
                    @Override
                    public void onSuc(HashMap<String, String> map) {
                        String shareTopic = map.get("shareTopic");
                        // With a theme set, the theme text replaces the ％LIVE_THEHE％ token in the
                        // returned topic. For example, theme "Music" turns "Join ％LIVE_THEHE％"
                        // into "Join Music".
                        if (! StringUtils.isEmpty(theme)) {
                            shareTopic = shareTopic.replace("％LIVE_THEHE％", theme);
                        }
                        LFShare lfShare = new LFShare();
                        // The title is the anchor's nickname followed by a fixed suffix.
                        lfShare.title = anchorName+"正在直播";
                        lfShare.content = shareTopic;
                        lfShare.coverUrl = faceUrl;
                        lfShare.weixin_url = map.get("weixin_url");
                        lfShare.weibo_url = map.get("weibo_url");
                        lfShare.other_url = map.get("other_url");
                        String liveId = String.valueOf(roomInfo.room.id);
                        // mActivity is read when the result arrives, not when sharing began, so
                        // the share view is built for whichever activity is current at that point.
                        if (mFloatShareViewManager == null) {
                            mFloatShareViewManager = new FloatShareViewManager(getApplicationContext(), mActivity);
                        }
                        mFloatShareViewManager.setData(lfShare, liveId, 100);
                        mFloatShareViewManager.show();
                    }

                    @Override
                    public void onErr(String msg){
                        // Any failure only shows the returned message as a toast.
                        ToastUtil.showToast(LFFloatingMenuService.this, msg);
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder to every client, and its getService gives direct access to this
        // instance.
        return mMenuBinder;
    }

    @Override
    public void onDestroy() {
        // Resetting isStarted lets start and startAndBind launch the service again after this
        // instance ends.
        isStarted = false;
        removeAllWindow();
        super.onDestroy();
    }

    private void removeAllWindow() {
        if (mFloatballManager != null) {
            isShowWindow = false;
            mFloatballManager.hide();
            // The ball is released after it is hidden, and this service instance never shows it
            // again.
            mFloatballManager.getFloatBall().release();
        }

        if (mFloatShareViewManager != null) {
            mFloatShareViewManager.hide();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both a null intent (which the system passes when it restarts a sticky service) and an
        // intent without "id" take the foreground path.
        int which = START_SERVICE_FOREGROUND;
        if (intent != null) {
            which = intent.getIntExtra("id", START_SERVICE_FOREGROUND);
        }
        if (which == START_SERVICE_FOREGROUND) {
            isStarted = true;
            startForeground();
        } else if (which == START_SERVICE_SHOW_FLOAT) {
            // Each branch updates isShowWindow before acting, so the static helpers see the new
            // state. Both branches rely on onCreate having built mFloatballManager.
            isShowWindow = true;
            mFloatballManager.show();
        } else if (which == START_SERVICE_HIDE_FLOAT) {
            isShowWindow = false;
            mFloatballManager.hide();
        }
        // The default Service result is START_STICKY, which is why a restart can deliver the null
        // intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForeground() {
        String channelId = "";
        // From Android O on, a notification channel must exist before posting. Below O the channel
        // id stays empty, and the compat builder does not use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("my_service", "My Background Service");
        }
        Notification notification = getNotification(channelId);
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * IMPORTANCE_NONE keeps the channel silent. Calling this again on a later foreground start
     * only updates the existing channel's name and description.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        chan.setDescription(channelName);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    private Notification getNotification(String channelId) {
        Intent intent = new Intent(this, ActorLiveHouseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification reopens the live activity. FLAG_UPDATE_CURRENT updates any
        // existing pending intent with request code 0 instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.lf_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.lf_launcher))
                .setContentTitle("来疯直播")
                .setContentText("正在录屏直播...")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // FLAG_NO_CLEAR stops a clear-all action from removing the notification while the service
        // runs in the foreground.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * Only forwards the display rotation (a Surface.ROTATION_* value) to the listener set through
     * setFloatMenuListner; the ball is not laid out again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int screenRotation = wm.getDefaultDisplay().getRotation();
        if (mFloatMenulListener != null) {
            mFloatMenulListener.onDeviceRotate(screenRotation);
        }
    }

    public void setFloatMenuListner(FloatMenulListener listner) {
        mFloatMenulListener = listner;
    }

    public interface FloatMenulListener {
        void onDeviceRotate(int rotate);
    }

    /**
     * Returned from onBind so bound clients can call the service's public methods directly.
     */
    public class LFFloatMenuBinder extends Binder {
        public LFFloatingMenuService getService() {
            return LFFloatingMenuService.this;
        }
    }
}
