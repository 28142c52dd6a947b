/*
 * Turns push payloads, delivered as a byte-array intent extra, into system notifications.
 * onReceive (or test) passes the JSON text to setData, which switches on "pushType" and hands it
 * to one of three builders. Each builder reports receipt through feedbackRecv when a "mid" is
 * present and may broadcast to the attention page before it posts. The live-anchor path keeps its
 * parsed fields in instance fields, may load a cover image asynchronously, and then builds custom
 * RemoteViews from those fields. Receipt feedback runs on a thread pool as an HTTP GET carrying
 * the version and token as query parameters.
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
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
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

public class MsgReceiver extends BroadcastReceiver {
    /**
     * Extra key that onReceive reads; its value is the raw bytes of the JSON payload.
     */
    public static final String KEY_PUSH_MSG = "push_msg_content";

    /**
     * pushType values matched in setData; the three "ps" values all go to the same builder with
     * the same id.
     */
    private static final String ANCHER_LIVE_NOTIFICATON_TYPE = "kb";
    private static final String BUY_GUARD_SOMEBODY_DONE_TYPE = "psBuy";
    private static final String BUY_GUARD_HAVE_NEW_CANCY_TYPE = "psNew";
    private static final String BUY_GUARD_MATURE_TYPE = "psEnd";
    private static final String NORMAL_TYPE = "nm";

    /**
     * Used both as the nm.notify id and as the PendingIntent request code, so a new push of one
     * family replaces that family's earlier notification and leaves the others alone.
     */
    private static final int ANCHER_LIVE_NOTIFICATON_ID = 1;
    private static final int BUY_GUARD_NOTIFICATON_ID = 2;
    private static final int NORMAL_NOTIFICATON_ID = 3;

    private static String TAG = MsgReceiver.class.getSimpleName();

    /**
     * Last message id given to feedbackRecv; the async feedback task and every "active-url" extra
     * read it, and it stays "" until a push carries a mid.
     */
    private String Mid = "";
    /**
     * The fields below are written while a live-anchor payload is parsed and read in
     * showAncherLiveNotification, possibly later from the image-loader callback, so they carry
     * state between parsing and building.
     */
    private int mActionType;
    private String mExtern;
    private String mTicker;
    private String mAnchorName;
    private String mAnchorCoverPicUrl;
    private String mPushTitleContent;
    private Context mContext;

    /**
     * Runs the same parse-and-notify path as onReceive straight from a JSON string, without the
     * notify-setting check or byte decoding.
     */
    public void test(Context context, String jsonstring){

        setData(context, jsonstring);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With notifications switched off the payload is dropped entirely, so no receipt feedback
        // is sent either.
        if(!CommonSettingRecode.getInstance().isOpenNotify()){
            return;
        }

        byte[] content = intent.getByteArrayExtra(KEY_PUSH_MSG);
        // Decodes with the platform default charset.
        String jsonstring = new String(content);

        setData(context, jsonstring);
    }

    /**
     * Keeps the context for all later steps, then dispatches; a missing pushType gives "" from
     * optString and, like any unknown type, matches no branch, so nothing is shown, and malformed
     * JSON is only printed.
     */
    private void setData(Context context, String jsonstring) {
        mContext = context;

        try {
            JSONObject jsondata = new JSONObject(jsonstring);

            String type = jsondata.optString("pushType");
            MyLog.d(TAG, "type"+type);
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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Missing keys read as "" or 0 through the opt* calls, so every field gets a value even for
     * sparse payloads.
     */
    private void showAncherLiveNotificatonBar(JSONObject jsondata, int notificationId) {
        String title = jsondata.optString("title");
        String tips = jsondata.optString("tips");
        mActionType = jsondata.optInt("actiontype");
        mExtern =  jsondata.optString("extern");
        String mid = jsondata.optString("mid");
        mAnchorName = jsondata.optString("anchorName");
        // Example: anchorName "" and title "X" puts "X" in the name row with an empty ticker;
        // anchorName "A" gives ticker "A" plus the fixed suffix.
        if (TextUtils.isEmpty(mAnchorName)) {
            mAnchorName = title;
            mTicker = "";
        }else {
            mTicker = mAnchorName+"正在直播";
        }
        mAnchorCoverPicUrl = jsondata.optString("anchorCoverPicUrl");

        mPushTitleContent = jsondata.optString("pushTitleContent");
        // The expanded view's content line falls back to "tips" when no dedicated text is sent.
        if(TextUtils.isEmpty(mPushTitleContent)){
            mPushTitleContent = tips;
        }

        if (!Utils.isNull(mid)) {
            feedbackRecv(mid);
        }

        // actiontype 0 is also what optInt returns when the key is missing, so such payloads
        // trigger the broadcast too.
        if(mActionType == 0){
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        // With a URL the notification appears only when a loader callback fires, possibly after
        // this method returns; without one, the launcher bitmap and the default-size layouts are
        // used at once.
        if (!TextUtils.isEmpty(mAnchorCoverPicUrl)) {
            loadAnchorCoverPic(mAnchorCoverPicUrl, notificationId);
        }else {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_notify);
            showAncherLiveNotification(bitmap, true, notificationId);
        }
    }

    /**
     * Builds a standard BigTextStyle notification; "link" becomes the external start target,
     * unlike the live path, which uses "extern".
     */
    private void showBuyGuardNotificatonBar(JSONObject jsondata, int notificationId) {
        String title = jsondata.optString("title");
        String content = jsondata.optString("content");
        String link = jsondata.optString("link");
        mActionType = jsondata.optInt("actiontype");
        String mid = jsondata.optString("mid");
        if (!Utils.isNull(mid)) {
            feedbackRecv(mid);
        }

        if(mActionType == 0){
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        // Tapping opens the splash screen, which receives the action type, target and foreground
        // state as extras.
        Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
        notificationIntent.putExtra("start-action-type", mActionType);
        notificationIntent.putExtra("start-action-external", link);
        //验证app是否在前台
        boolean isforeground = Utils.isAppOnForeground(mContext);
        notificationIntent.putExtra("isforeground", isforeground);
        // Mid was just set by feedbackRecv if this payload had a mid; otherwise it still holds an
        // earlier push's id or "".
        notificationIntent.putExtra("active-url", "http://push.example/feedback/active/" + Uri.encode(Mid));
        // Each notification family uses its notification id as request code, so only a newer push
        // of the same family shares its PendingIntent; FLAG_UPDATE_CURRENT rewrites its extras
        // with the latest values, and the other families keep their own.
        PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // When expanded the full content text is shown; when collapsed, the content title and text
        // set below are shown.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder
                .setContentIntent(contentItent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lf_ic_launcher_push))
                .setSmallIcon(R.drawable.lf_custom__notification_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(bigTextStyle)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);

        Notification notification = builder.build();

        // Fixed id 2 means a new guard push of any of the three types replaces the previous guard
        // notification.
        nm.notify(notificationId, notification);

    }

    /**
     * Same construction as the guard builder; only the id (3) differs, so normal pushes replace
     * only each other.
     */
    private void showNormalNotificatonBar(JSONObject jsondata, int notificationId) {
        String title = jsondata.optString("title");
        String content = jsondata.optString("content");
        String link = jsondata.optString("link");
        mActionType = jsondata.optInt("actiontype");
        String mid = jsondata.optString("mid");

        if (!Utils.isNull(mid)) {
            feedbackRecv(mid);
        }

        if(mActionType == 0){
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
        notificationIntent.putExtra("start-action-type", mActionType);
        notificationIntent.putExtra("start-action-external", link);
        //验证app是否在前台
        boolean isforeground = Utils.isAppOnForeground(mContext);
        notificationIntent.putExtra("isforeground", isforeground);
        notificationIntent.putExtra("active-url", "http://push.example/feedback/active/" + Uri.encode(Mid));
        // Request code 3 keeps this PendingIntent apart from those of ids 1 and 2.
        PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder
                .setContentIntent(contentItent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lf_ic_launcher_push))
                .setSmallIcon(R.drawable.lf_custom__notification_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(bigTextStyle)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);

        Notification notification = builder.build();

        nm.notify(notificationId, notification);
    }

    /**
     * Both success and failure end in a notification; a cancelled load shows nothing. A failure
     * falls back to the launcher bitmap with the default-size layouts, and a loaded cover uses the
     * cover layouts.
     */
    private void loadAnchorCoverPic(String picURL, final int notificationId) {

        ImageLoader.getInstance().loadImage(picURL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_notify);
                showAncherLiveNotification(bitmap, true, notificationId);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                showAncherLiveNotification(bitmap, false, notificationId);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    /**
     * Reads mAnchorName, mActionType, mExtern, mTicker and mPushTitleContent, which must already
     * be set by showAncherLiveNotificatonBar; the flag picks the "last_version" layout pair for
     * the default bitmap.
     */
    private void showAncherLiveNotification(Bitmap bitmap, boolean defaultCoverPicSize, int notificationId) {
        NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Time of posting, not of sending, e.g. "21:05" in 24-hour form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String dateTime = dateFormat.format(new Long(System.currentTimeMillis()));
        RemoteViews normalRemoteViews;
        if (defaultCoverPicSize) {
            normalRemoteViews = new RemoteViews(mContext.getPackageName(),
                    R.layout.lf_custom_push_notification_normal_last_version);
        } else {
            normalRemoteViews = new RemoteViews(mContext.getPackageName(),
                    R.layout.lf_custom_push_notification_normal);
        }
        // Both layout variants expose the same view ids, so one set of calls fills either.
        normalRemoteViews.setImageViewBitmap(R.id.iv_ancher_cover, bitmap);

        normalRemoteViews.setTextViewText(R.id.tv_notification_time, dateTime);
        normalRemoteViews.setTextViewText(R.id.tv_ancher_name, mAnchorName);

        Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
        notificationIntent.putExtra("start-action-type", mActionType);
        notificationIntent.putExtra("start-action-external", mExtern);
        //验证app是否在前台
        boolean isforeground = Utils.isAppOnForeground(mContext);
        notificationIntent.putExtra("isforeground", isforeground);
        notificationIntent.putExtra("active-url", "http://push.example/feedback/active/" + Uri.encode(Mid));
        // Request code 1 ties this PendingIntent to the live-anchor family only.
        PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // Unlike the other families this one uses a custom content view, a ticker and maximum
        // priority.
        builder
                .setContent(normalRemoteViews)
                .setContentIntent(contentItent)
                .setSmallIcon(R.drawable.lf_custom__notification_icon)
                .setOngoing(false)
                .setTicker(mTicker)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX);

        Notification notification = builder.build();

        // if above 4.1, show big view
        if (Build.VERSION.SDK_INT >= 16) {
            RemoteViews largeRemoteViews;
            if (defaultCoverPicSize) {
                largeRemoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.lf_custom_push_notification_large_last_version);
            } else {
                largeRemoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.lf_custom_push_notification_large);
            }
            largeRemoteViews.setImageViewBitmap(R.id.iv_ancher_cover, bitmap);
            largeRemoteViews.setTextViewText(R.id.tv_notification_time, dateTime);
            largeRemoteViews.setTextViewText(R.id.tv_ancher_name, mAnchorName);
            // When the text is empty the large layout keeps whatever that view already contains.
            if(!TextUtils.isEmpty(mPushTitleContent)){
                largeRemoteViews.setTextViewText(R.id.tv_notifcaiton_content, mPushTitleContent);
            }
            notification.bigContentView = largeRemoteViews;
        }

        nm.notify(notificationId, notification);
    }

    /**
     * Reports to the server that the push message was received.
     *
     * @param mid message id
     */
    private void feedbackRecv(String mid) {

        // The id goes into the shared field before the task is queued, and the task reads the
        // field when it runs, not the parameter.
        Mid = mid;
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {

            @Override
            public void run() {
                // Version and push token become query parameters of the receipt request.
                String ver = Utils.getSimpleVersionName();

                String token = PushManager.getToken(LFBaseWidget.getApplicationContext());

                JSONObject args = new JSONObject();
                try {
                    args.put("ver", ver);
                    args.put("token", token);

                    // The JSON object is turned into a map for httpGet, e.g. ver "1.2" and token
                    // "t" give ".../recv/<mid>?ver=1.2&token=t", in map order.
                    httpGet("http://push.example/feedback/recv/" + Uri.encode(Mid), Utils.convertStrToMap(args.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Sends a GET and discards the body; no result is returned, and any failure is only printed.
     */
    private void httpGet(String url, Map<String, String> args) {
        HttpResponse httpResponse = null;
        DefaultHttpClient httpClient = BaseHttpClient.getHttpObject().getHttpClient();

        // The 15-second timeout is set on the shared client object used by BaseHttpClient.
        BaseHttpClient.getHttpObject().setTimeout(15000L);
        StringBuilder paramStr = new StringBuilder();
        try {
            if (null != args) {
                Set<Map.Entry<String, String>> set = args.entrySet();
                for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> mapentry = it.next();
                    // Only values are URL-encoded; keys are appended as they are.
                    paramStr.append("&").append(mapentry.getKey()).append("=")
                            .append(Uri.encode(mapentry.getValue()));
                }
                // Every pair was prefixed with "&", so replacing the first one with "?" starts the
                // query; an empty or null map leaves the URL unchanged. The URL must not already
                // contain a query.
                if (!"".equals(paramStr.toString())) {
                    StringBuilder paramStr1 = new StringBuilder(paramStr.toString().replaceFirst("&", "?"));
                    url = url + paramStr1;
                }
            }

            HttpGet request = new HttpGet(url);
            httpResponse = httpClient.execute(request);
            MyLog.i("aaa", "httpResponse.getStatusLine().getStatusCode() = " + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    // Consuming the entity releases the connection so the shared client can reuse
                    // it.
                    entity.consumeContent();
                }
            } else {
                httpResponse.getStatusLine().getStatusCode();
            }

        } catch (ClientProtocolException e) {
            // Network and protocol errors are swallowed here with no retry, so a lost receipt is
            // not reported again.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
