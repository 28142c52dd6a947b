/*
 * Turns push broadcasts that carry a JSON payload into system notifications, and reports each
 * receipt back over HTTP. onReceive reads the message id, payload and cancel id from the intent.
 * setData then picks a display routine by the "pushType" field. Each routine fills receiver fields
 * (context, action type, link, anchor name, content, ticker) that the notification builders and
 * image-loading callbacks read later. Routines that find an "mid" call feedbackRecv first, which
 * stores it in Mid so the click intents can append it to their "active-url" extra. Dismissing an
 * anchor-live or normalType notification broadcasts back to this receiver, which then calls
 * TaobaoRegister.dismissMessage.
 */
package com.youku.youkulive.application.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.agoo.TaobaoRegister;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.pushsdk.PushManager;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.youkulive.R;
import com.youku.youkulive.application.activity.SplashscreenActivity;
import com.youku.youkulive.application.module.module.BaseHttpClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every display routine reads mContext, so setData must assign it before it dispatches. The other
 * instance fields carry parsed values from the routine that reads the JSON to the builder, which
 * may run later from an image callback.
 */
public class AgooMsgReceiver extends BroadcastReceiver {

    /**
     * Tag for every MyLog call here except the status-code line in httpGet, which logs under
     * "aaa".
     */
    private static String TAG = AgooMsgReceiver.class.getSimpleName();

    //服务提醒
    private static final String BUY_GUARD_SOMEBODY_DONE_TYPE = "psBuy";//守护
    /**
     * The three guard types psBuy, psEnd and psNew are all drawn by showBuyGuardNotificatonBar
     * under BUY_GUARD_NOTIFICATON_ID. A newer guard push therefore replaces whichever guard
     * notification is showing.
     */
    private static final String BUY_GUARD_MATURE_TYPE = "psEnd";//守护
    private static final String BUY_GUARD_HAVE_NEW_CANCY_TYPE = "psNew";//新空位

    /**
     * Routed to the custom RemoteViews layout with the anchor cover image.
     */
    private static final String ANCHER_LIVE_NOTIFICATON_TYPE = "kb";//开播提醒
    /**
     * Routed to showNormalNotificatonBar, which always uses the bundled large icon and sets no
     * delete intent.
     */
    private static final String NORMAL_TYPE = "nm";//运营通知
    /**
     * The only type whose notification id is chosen from keywords in the "extern" field; see
     * setData.
     */
    private static final String NORMAL_NORIFICATION_TYPE = "normalType";//正常运营通知

    //服务提醒
    public static final int ANCHER_LIVE_NOTIFICATON_ID = 1;//开播提醒ID
    /**
     * Each id is used both as the notify id and as the PendingIntent request code. A second push
     * with the same id replaces the visible notification, and FLAG_UPDATE_CURRENT rewrites the
     * extras of its click intent.
     */
    public static final int BUY_GUARD_NOTIFICATON_ID = 2;//守护通知ID
    //运营通知
    public static final int NORMAL_NOTIFICATON_ID = 3;//运营通知ID
    /**
     * Ids 4 to 9 are assigned only by setData's normalType branch, from the keyword it finds in
     * extern.
     */
    public static final int TOPIC_NOTIFICATON_ID = 4;
    public static final int SHORTVIDEO_NOTIFICATON_ID = 5;
    public static final int H5_NOTIFICATON_ID = 6;
    public static final int MAIN_NOTIFICATION_ID = 7;
    public static final int ROOM_NOTIFICATION_ID = 8;
    public static final int MESSAGE_NOTIFICATION_ID = 9;

    /**
     * Assigned at the top of setData and used later by every builder and image callback to reach
     * resources and the notification service.
     */
    private Context mContext;

    /**
     * Read with optInt, so a missing "actiontype" becomes 0. That both sends the attention-page
     * broadcast and is forwarded as "start-action-type".
     */
    private int mActionType;
    /**
     * Link forwarded by the anchor-live click intent; the other routines keep their link in a
     * local variable instead.
     */
    private String mExtern;
    //主播名称
    private String mAnchorName;
    //推送的内容
    private String mPushTitleContent;
    //推送的主播头像URL
    private String mAnchorCoverPicUrl;
    //通知
    private String mTicker;

    /**
     * Extras read by onReceive. KEY_PUSH_CANCEL is also written into the delete intents this class
     * builds.
     */
    public static final String KEY_PUSH_MSGID = "push_msg_id";
    public static final String KEY_PUSH_MSG = "push_msg_content";
    public static final String KEY_PUSH_CANCEL = "push_msg_cancel";
    /**
     * Action put on the delete intents, so a dismissed notification comes back to onReceive
     * through the cancel branch.
     */
    private static final String NOTIFICATION_CANCELLED = "com.youku.laifeng.action.Notification_Cancelled";

    /**
     * Overwritten at the start of every onReceive, then copied into the click and delete intents
     * built while that broadcast is handled.
     */
    private String messageId;

    /**
     * Runs for both incoming pushes and this class's own delete broadcasts; the two checks below
     * are independent, so one intent can trigger both.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        MyLog.i(TAG, "on receive push msg");

        // A delete broadcast built by this class carries only KEY_PUSH_CANCEL, so for it messageId
        // and the payload come back null.
        messageId = intent.getStringExtra(KEY_PUSH_MSGID);
        String jsonstring = intent.getStringExtra(KEY_PUSH_MSG);
        String cancelId = intent.getStringExtra(KEY_PUSH_CANCEL);

        // Parsing is attempted only when a payload is present; malformed JSON is caught inside
        // setData and nothing is shown.
        if (!Utils.isNull(jsonstring)) {
            MyLog.i(TAG, "push msg data = " + jsonstring);
            setData(context, jsonstring);
        }

        // cancelId is the messageId that was stored in the delete intent when the notification was
        // built.
        if (intent.getAction().equals(NOTIFICATION_CANCELLED)) {
            MyLog.i(TAG, "notification_canselled messageId=" + messageId + "canselId=" + cancelId);
            TaobaoRegister.dismissMessage(context, cancelId, "");
        }
    }

    /**
     * Dispatches on pushType. An unknown or missing type (optString yields "") matches no branch,
     * so no notification appears and no receipt is sent.
     */
    private void setData(Context context, String jsonstring) {
        // Must come first, because every show routine and its callbacks read mContext.
        mContext = context;
        try {
            // A JSONException from a malformed payload lands in the catch below: the stack trace
            // is printed and the broadcast is otherwise ignored.
            JSONObject jsondata = new JSONObject(jsonstring);
            if (jsondata != null) {
                String type = jsondata.optString("pushType");
                String extern = jsondata.optString("extern");
                MyLog.d(TAG, "type" + type);
                if (type.equals(ANCHER_LIVE_NOTIFICATON_TYPE)) {
                    showAncherLiveNotificatonBar(jsondata, ANCHER_LIVE_NOTIFICATON_ID);
                } else if (type.equals(BUY_GUARD_MATURE_TYPE)) {
                    showBuyGuardNotificatonBar(jsondata, BUY_GUARD_NOTIFICATON_ID);
                } else if (type.equals(BUY_GUARD_SOMEBODY_DONE_TYPE)) {
                    showBuyGuardNotificatonBar(jsondata, BUY_GUARD_NOTIFICATON_ID);
                } else if (type.equals(BUY_GUARD_HAVE_NEW_CANCY_TYPE)) {
                    showBuyGuardNotificatonBar(jsondata, BUY_GUARD_NOTIFICATON_ID);
                } else if (type.equals(NORMAL_TYPE)) {
                    showNormalNotificatonBar(jsondata, NORMAL_NOTIFICATON_ID);
                } else if (type.equals(NORMAL_NORIFICATION_TYPE)) {
                    if (!Utils.isNull(extern) && extern.contains("http")) {
                        showNormalTypeNotification(jsondata, H5_NOTIFICATON_ID);
                    } else if (!Utils.isNull(extern) && extern.contains("topic")) {
                        showNormalTypeNotification(jsondata, TOPIC_NOTIFICATON_ID);
                    } else if (!Utils.isNull(extern) && extern.contains("shortvideo")) {
                        showNormalTypeNotification(jsondata, SHORTVIDEO_NOTIFICATON_ID);
                    } else if (!Utils.isNull(extern) && extern.contains("room")) {
                        showNormalTypeNotification(jsondata, ROOM_NOTIFICATION_ID);
                    } else if (!Utils.isNull(extern) && extern.contains("messagecenter")) {
                        showNormalTypeNotification(jsondata, MESSAGE_NOTIFICATION_ID);
                    } else {
                        showNormalTypeNotification(jsondata, MAIN_NOTIFICATION_ID);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主播开播提醒
     *
     * @param jsondata
     */
    private void showAncherLiveNotificatonBar(JSONObject jsondata, final int notificationId) {

        // Parses the anchor-live fields into instance fields, because the notification itself may
        // only be built later in an image-loading callback.
        String title = jsondata.optString("title");//题目
        String tips = jsondata.optString("tips");//提示语
        mActionType = jsondata.optInt("actiontype");//类型
        mExtern = jsondata.optString("extern");//连接
        final String mid = jsondata.optString("mid");//监测mid
        mAnchorName = jsondata.optString("anchorName");//主播名称
        // When anchorName is empty, the title takes its place and the ticker stays empty. For
        // example, anchorName "" and title "Show" display "Show" with no ticker text; anchorName
        // "A" gives the ticker "A正在直播".
        if (TextUtils.isEmpty(mAnchorName)) {
            mAnchorName = title;
            mTicker = "";
        } else {
            mTicker = mAnchorName + "正在直播";
        }
        mAnchorCoverPicUrl = jsondata.optString("anchorCoverPicUrl");//主播封面链接
        mPushTitleContent = jsondata.optString("pushTitleContent");//主播标题
        // pushTitleContent falls back to tips. If both are empty, the large layout keeps its own
        // text, because showAncherLiveNotification skips the content line.
        if (TextUtils.isEmpty(mPushTitleContent)) {
            mPushTitleContent = tips;
        }

        // The receipt is sent before the cover loads, so it goes out even when the load is
        // cancelled and no notification appears.
        if (!Utils.isNull(mid)) {//监测
            feedbackRecv(mid);
        }

        // Because optInt defaults to 0, a payload without "actiontype" also triggers this
        // broadcast.
        if (mActionType == 0) {//0表示更新
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        // With a cover URL the notification appears only once ImageLoader calls back. Without one
        // it is shown at once with the bundled icon, and the flag true selects the "last_version"
        // layouts.
        if (!TextUtils.isEmpty(mAnchorCoverPicUrl)) {
            loadAnchorCoverPic(mAnchorCoverPicUrl, notificationId, mid);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_notify);//给个默认的
            showAncherLiveNotification(bitmap, true, notificationId, mid);
        }

    }

    /**
     * 守护通知
     *
     * @param jsondata
     * @param notificationId
     */
    private void showBuyGuardNotificatonBar(JSONObject jsondata, final int notificationId) {

        // Same parsing as the normal bar. Here the click link comes from "link" rather than
        // "extern", and no anchor fields are touched.
        String title = jsondata.optString("title");//题目
        String content = jsondata.optString("content");
        String link = jsondata.optString("link");//连接
        mActionType = jsondata.optInt("actiontype");//类型
        String mid = jsondata.optString("mid");//监测mid

        if (!Utils.isNull(mid)) {//监测
            feedbackRecv(mid);
        }

        if (mActionType == 0) {//0表示更新
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        // The click always opens SplashscreenActivity, which receives the action type and link as
        // extras.
        Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
        notificationIntent.putExtra("start-action-type", mActionType);
        notificationIntent.putExtra("start-action-external", link);
        //添加一个APP是否在前台的标记
        boolean isforeground = Utils.isAppOnForeground(mContext);
        notificationIntent.putExtra("isforeground", isforeground);
        //添加通知传递所需的参数
        notificationIntent.putExtra("active-url", "http://push.example/feedback/active/" + Mid);
        // Request code and notify id are the same value, so each guard push replaces both the
        // notification and this intent's extras.
        PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);//通过PendingIntent，指定点击通知后，跳转的Activity

        android.app.NotificationManager nm = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The collapsed view shows content via setContentText; the BigTextStyle shows the full
        // text when the notification is expanded.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title).bigText(content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        // No delete intent is set here, so dismissing a guard notification does not call back into
        // onReceive.
        builder.setContentIntent(contentItent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lf_ic_launcher_push))//设置通知大图标
                .setSmallIcon(R.drawable.lf_custom__notification_icon)//设置通知小图标
                .setContentTitle(title)//设置通知标题
                .setContentText(content)//设置通知内容
                .setStyle(style)
                .setOngoing(false)//设置为非常驻通知
                .setDefaults(Notification.DEFAULT_ALL)//向通知添加声音、闪灯和振动效果，使用系统缺省值
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);
        Notification notification = builder.build();
        // Reusing BUY_GUARD_NOTIFICATON_ID replaces any guard notification already shown.
        nm.notify(notificationId, notification);

    }


    /**
     * 普通通知
     *
     * @param jsondata
     * @param notificationId
     */
    private void showNormalNotificatonBar(JSONObject jsondata, final int notificationId) {

        // Behaves exactly like showBuyGuardNotificatonBar; only the notification id passed by
        // setData differs.
        String title = jsondata.optString("title");//题目
        String content = jsondata.optString("content");
        String link = jsondata.optString("link");//连接
        mActionType = jsondata.optInt("actiontype");//类型
        String mid = jsondata.optString("mid");//监测mid

        // Receipt reporting also stores mid in Mid, which the "active-url" extra below appends.
        if (!Utils.isNull(mid)) {//监测
            feedbackRecv(mid);
        }

        if (mActionType == 0) {//0表示更新
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
        notificationIntent.putExtra("start-action-type", mActionType);
        notificationIntent.putExtra("start-action-external", link);
        //添加一个APP是否在前台的标记
        boolean isforeground = Utils.isAppOnForeground(mContext);
        notificationIntent.putExtra("isforeground", isforeground);
        //添加通知传递所需的参数
        notificationIntent.putExtra("active-url", "http://push.example/feedback/active/" + Mid);
        // Shares NORMAL_NOTIFICATON_ID as its request code, so the newest "nm" push's link is the
        // one a tap delivers.
        PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);//通过PendingIntent，指定点击通知后，跳转的Activity

        android.app.NotificationManager nm = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title).bigText(content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        builder.setContentIntent(contentItent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lf_ic_launcher_push))//设置通知大图标
                .setSmallIcon(R.drawable.lf_custom__notification_icon)//设置通知小图标
                .setContentTitle(title)//设置通知标题
                .setContentText(content)//设置通知内容
                .setStyle(style)
                .setOngoing(false)//设置为非常驻通知
                .setDefaults(Notification.DEFAULT_ALL)//向通知添加声音、闪灯和振动效果，使用系统缺省值
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);
        Notification notification = builder.build();
        nm.notify(notificationId, notification);

    }

    /**
     * 加载主播封面
     *
     * @param picURL         主播封面链接
     * @param notificationId 通知id
     */
    private void loadAnchorCoverPic(String picURL, final int notificationId, final String mid) {

        // Asynchronous: the notification is posted from one of the callbacks below, never directly
        // from this method.
        ImageLoader.getInstance().loadImage(picURL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            // Falls back to the bundled icon with defaultCoverPicSize true, so the layouts match
            // the no-URL path in showAncherLiveNotificatonBar.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                //When loading fails show something will be better than nothing
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_notify);//给个默认的
                showAncherLiveNotification(bitmap, true, notificationId, mid);

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A loaded cover selects the regular layouts by passing false.
                showAncherLiveNotification(bitmap, false, notificationId, mid);
            }

            // A cancelled load posts nothing, although the receipt for mid was already sent.
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 显示系统通知
     *
     * @param bitmap
     * @param defaultCoverPicSize
     */
    private void showAncherLiveNotification(Bitmap bitmap, boolean defaultCoverPicSize, final int notificationId, String mid) {

        //创建一个NotificationManager的引用
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Formats the current device time as hours and minutes, for example 14:05, for the time
        // text in both layouts.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String date = sdf.format(System.currentTimeMillis());

        //配置notification的RemoteViews
        RemoteViews normalRemoteViews;
        // true means the bundled icon is used and selects the "last_version" layouts; false means
        // a loaded cover.
        if (defaultCoverPicSize) {
            normalRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.lf_custom_push_notification_normal_last_version);
        } else {
            normalRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.lf_custom_push_notification_normal);
        }
        // Both layouts must contain the view ids set here and in the large view below, because
        // RemoteViews applies by id.
        normalRemoteViews.setImageViewBitmap(R.id.iv_ancher_cover, bitmap);
        normalRemoteViews.setTextViewText(R.id.tv_notification_time, date);
        normalRemoteViews.setTextViewText(R.id.tv_ancher_name, mAnchorName);

        //点击的事件处理
        Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
        // These extras read mActionType and mExtern, which showAncherLiveNotificatonBar filled
        // before starting the image load.
        notificationIntent.putExtra("start-action-type", mActionType);
        notificationIntent.putExtra("start-action-external", mExtern);
        //添加一个APP是否在前台的标记
        boolean isforeground = Utils.isAppOnForeground(mContext);
        notificationIntent.putExtra("isforeground", isforeground);
        //添加通知传递所需的参数
        notificationIntent.putExtra("active-url", "http://push.example/feedback/active/" + Mid);
        //添加通知Id
        notificationIntent.putExtra("notification-flag", "notificationclick");
        // Carries the push message id so the launched activity can relate the tap to the message.
        notificationIntent.putExtra("notification-id", messageId);
        notificationIntent.putExtra("notification-mid", mid);
        PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);//通过PendingIntent，指定点击通知后，跳转的Activity

        //显示通知数量需要代码去控制取消
        Intent cancelIntent = new Intent(mContext, AgooMsgReceiver.class);
        // The delete intent returns to this receiver with the message id, where onReceive's cancel
        // branch dismisses it through TaobaoRegister.
        cancelIntent.setAction(NOTIFICATION_CANCELLED);
        cancelIntent.putExtra(KEY_PUSH_CANCEL, messageId);
        // FLAG_ONE_SHOT lets this delete intent be sent only once.
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(mContext, notificationId, cancelIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContent(normalRemoteViews)//设置自定义布局
                .setContentIntent(contentItent)
                .setDeleteIntent(pendingIntentCancel)
                .setSmallIcon(R.drawable.lf_custom__notification_icon)//设置通知小图标
                .setOngoing(false)//设置为非常驻通知
                .setTicker(mTicker)//设置这个标志当前notification被放置在状态栏的时候，提示内容
                .setDefaults(Notification.DEFAULT_ALL)//向通知添加声音、闪灯和振动效果，使用系统缺省值
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX);
        Notification notification = builder.build();
        // bigContentView is assigned only on Jelly Bean and later; earlier devices show just the
        // normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews largeRemoteViews;
            if (defaultCoverPicSize) {
                largeRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.lf_custom_push_notification_large_last_version);//自定义布局
            } else {
                largeRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.lf_custom_push_notification_large);//自定义布局
            }
            largeRemoteViews.setImageViewBitmap(R.id.iv_ancher_cover, bitmap);
            largeRemoteViews.setTextViewText(R.id.tv_notification_time, date);
            largeRemoteViews.setTextViewText(R.id.tv_ancher_name, mAnchorName);
            // When both pushTitleContent and tips were empty, the layout's own text stays in
            // place.
            if (!TextUtils.isEmpty(mPushTitleContent)) {
                largeRemoteViews.setTextViewText(R.id.tv_notifcaiton_content, mPushTitleContent);
            }
            notification.bigContentView = largeRemoteViews;
        }

        // PRIORITY_MAX and the ticker set above apply only to this anchor-live path; the other
        // routines use PRIORITY_DEFAULT.
        notificationManager.notify(notificationId, notification);

    }


    /**
     * Chooses the large icon and then delegates to showNormalNotificaton. With an "iconurl" the
     * post is delayed until ImageLoader reports back.
     */
    private void showNormalTypeNotification(JSONObject jsondata, final int notificationId) {
        MyLog.i(TAG, "json data = " + jsondata);
        if (jsondata != null) {
            String iconUrl = jsondata.optString("iconurl");
            // No URL gives the launcher-push icon with hasIcon false.
            if (TextUtils.isEmpty(iconUrl)) {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lf_ic_launcher_push);//给个默认的
                showNormalNotificaton(jsondata, bitmap, notificationId, false);
            } else {
                ImageLoader.getInstance().loadImage(jsondata.optString("iconurl"), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    // A failed load uses a different bundled icon than the no-URL case, still with
                    // hasIcon false.
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        //When loading fails show something will be better than nothing
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_notify);//给个默认的
                        showNormalNotificaton(jsondata, bitmap, notificationId, false);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Only a successful load sets hasIcon to true, which is then passed to the
                        // activity as "notification-hasicon".
                        showNormalNotificaton(jsondata, bitmap, notificationId, true);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    /**
     * Builds the normalType notification and parses its fields here, after any icon load, so the
     * receipt and broadcast happen only when the notification is about to be posted.
     */
    private void showNormalNotificaton(JSONObject jsondata, Bitmap bitmap, final int notificationId, boolean hasIcon) {
        String title = jsondata.optString("title");//题目
        String tips = jsondata.optString("tips");//提示语
        String extern = jsondata.optString("extern");//连接
        mActionType = jsondata.optInt("actiontype");//类型
        final String mid = jsondata.optString("mid");//监测mid
        String iconUrl = jsondata.optString("iconurl");//图标链接
        // Content falls back to tips and is used for both the collapsed text and the expanded
        // BigTextStyle.
        mPushTitleContent = jsondata.optString("pushTitleContent");//推送的内容
        if (TextUtils.isEmpty(mPushTitleContent)) {
            mPushTitleContent = tips;
        }
        // Stores mid in Mid before the "active-url" extra below reads it.
        if (!Utils.isNull(mid)) {//监测
            feedbackRecv(mid);
        }

        if (mActionType == 0) {//0表示更新
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
        notificationIntent.putExtra("start-action-type", mActionType);
        notificationIntent.putExtra("start-action-external", extern);
        //添加一个APP是否在前台的标记
        boolean isforeground = Utils.isAppOnForeground(mContext);
        notificationIntent.putExtra("isforeground", isforeground);
        //添加通知传递所需的参数
        notificationIntent.putExtra("active-url", "http://push.example/feedback/active/" + Mid);
        //添加通知Id
        notificationIntent.putExtra("notification-flag", "notificationclick");
        // Same tap extras as the anchor-live path, plus "notification-hasicon".
        notificationIntent.putExtra("notification-id", messageId);
        notificationIntent.putExtra("notification-hasicon", hasIcon);
        notificationIntent.putExtra("notification-mid", mid);
        PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);//通过PendingIntent，指定点击通知后，跳转的Activity

        //显示通知数量需要代码去控制取消
        Intent cancelIntent = new Intent(mContext, AgooMsgReceiver.class);
        // The delete intent carries messageId back to onReceive for the dismiss call.
        cancelIntent.setAction(NOTIFICATION_CANCELLED);
        cancelIntent.putExtra(KEY_PUSH_CANCEL, messageId);
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(mContext, notificationId, cancelIntent, PendingIntent.FLAG_ONE_SHOT);

        android.app.NotificationManager nm = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Expanded text is mPushTitleContent after its fallback, not the raw "tips" value.
        style.setBigContentTitle(title).bigText(mPushTitleContent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        MyLog.i(TAG, "icon url = " + iconUrl);
        builder.setContentIntent(contentItent)
                .setDeleteIntent(pendingIntentCancel)
                .setLargeIcon(bitmap)//设置通知大图标
                .setSmallIcon(R.drawable.lf_custom__notification_icon)//设置通知小图标
                .setContentTitle(title)//设置通知标题
                .setContentText(mPushTitleContent)//设置通知内容
                .setStyle(style)
                .setOngoing(false)//设置为非常驻通知
                .setDefaults(Notification.DEFAULT_ALL)//向通知添加声音、闪灯和振动效果，使用系统缺省值
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);
        Notification notification = builder.build();
        // notificationId comes from setData's extern keyword match, so pushes of the same category
        // replace each other.
        nm.notify(notificationId, notification);
    }

    /**
     * Records mid for the click intents and sends the receipt request off the calling thread.
     */
    private void feedbackRecv(final String mid) {
        // Assigned before the task is queued, because the click intents built right after this
        // call append Mid to "active-url".
        this.Mid = mid;
        // The request runs on LaifengThreadPool because blocking network I/O is not allowed on the
        // main thread, where onReceive runs.
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                String ver = Utils.getSimpleVersionName();
                String token = PushManager.getToken(LFBaseWidget.getApplicationContext());
                // The JSON holds "ver" and "token"; Utils.convertStrToMap turns it into the query
                // map that httpGet appends.
                JSONObject args = new JSONObject();
                try {
                    args.put("ver", ver);
                    args.put("token", token);

                    httpGet("http://push.example/feedback/recv/" + Mid, Utils.convertStrToMap(args.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts empty and is overwritten by each feedbackRecv call; read both by the receipt task and
     * by the "active-url" extras.
     */
    private String Mid = "";

    /**
     * Issues a blocking GET with params appended as a query string; the response body is
     * discarded.
     */
    private void httpGet(String url, Map<String, String> params) {
        // Uses the shared client from BaseHttpClient and sets its timeout to 15000 before the
        // request.
        DefaultHttpClient client = BaseHttpClient.getHttpObject().getHttpClient();
        BaseHttpClient.getHttpObject().setTimeout(15000L);//设置超时

        StringBuilder param = new StringBuilder();

        try {
            // Each entry adds "&key=value". For example, {ver=1.0, token=t} builds
            // "&ver=1.0&token=t", in the map's iteration order.
            if (params != null) {
                Set<Map.Entry<String, String>> set = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> mapentry = iterator.next();
                    param.append("&").append(mapentry.getKey()).append("=").append(mapentry.getValue());
                }
            }

            // Turns the first "&" into "?", giving "?ver=1.0&token=t" after the path. An empty map
            // leaves the URL unchanged.
            if (!"".equals(param.toString())) {
                StringBuilder param1 = new StringBuilder(param.toString().replaceFirst("&", "?"));
                url = url + param1;
            }
            HttpGet request = new HttpGet(url);
            // Blocks the pool thread until a response arrives or the client fails.
            HttpResponse httpResponse = client.execute(request);
            MyLog.i("aaa", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            // On 200 the entity is consumed so the client's connection is released; other codes
            // are logged above and nothing more.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }
            } else {
                httpResponse.getStatusLine().getStatusCode();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
