/*
 * Runs the broadcaster's live room screen and hands nearly every lifecycle, key, back, result and
 * configuration callback to one ActorLiveViewController. The result, resume, pause and destroy
 * callbacks also notify the IActorLiveHouseActivity service. The static launch overloads all end
 * in the seven-argument form, which packs the server response data, code and message, the publish
 * type and an optional topic into the Intent. launchForPublishImagesAndTexts opens the screen for
 * image-and-text publishing only. onCreate discards any saved state, so every creation builds a
 * new controller. A network listener registered in onCreate is unregistered in onDestroy.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.taobao.update.datasource.UpdateDataSource;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.commonwidget.ugc.fragment.MultiImageSelectorFragment;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.LiveRoomThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.networkevent.NetworkChangeManager;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.livehouse.IActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveViewController;
import com.youku.laifeng.module.lfactorliveroom.livehouse.manager.LiveOrientationManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.YKLiveService;
import com.youku.youkulive.uikit.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ActorLiveHouseActivity extends BaseActivity implements MultiImageSelectorFragment.Callback {
    /**
     * Intent extra keys and values written by the launch methods below.
     */
    public static final String INTENT_PUBLISH_TYPE = "publish-type";
    public static final String INTENT_TOPIC_ID = "topic_id";
    public static final String INTENT_TOPIC_NAME = "topic_name";
    /**
     * Publish type values; the overloads without a publish type default to PUBLISH_TYPE_SHOW.
     */
    public static final int PUBLISH_TYPE_SHOW = 0;
    public static final int PUBLISH_TYPE_PHOTO = 1;
    public static final String INTENT_ONLY_IMAGE_TEXT = "only_image_text";
    public static final String INTENT_PERMISSION_RESPONSE = "intent_permission_response";
    public static final String INTENT_PERMISSION_RESPONSE_CODE = "intent_permission_response_code";
    public static final String INTENT_PERMISSION_RESPONSE_DATA = "intent_permission_response_data";
    public static final String INTENT_PERMISSION_RESPONSE_MSG = "intent_permission_response_msg";

    /**
     * Created in onCreate. Every other callback checks it for null before forwarding.
     */
    private ActorLiveViewController mViewController;

    /**
     * Uses show mode with no topic.
     */
    public static void launch(Activity context, LFHttpClient.OkHttpResponse<String> response) {
        launch(context, response, PUBLISH_TYPE_SHOW);
    }

    public static void launch(Activity context, LFHttpClient.OkHttpResponse<String> response, int publishtype) {
        launch(context, response, publishtype, null, null);
    }

    /**
     * Unpacks the body, code and message fields of the HTTP response. Reading these fields throws
     * NullPointerException if response is null.
     */
    public static void launch(Activity context, LFHttpClient.OkHttpResponse<String> response, int publishtype,
                              String topicId, String topicName) {
        launch(context, response.responseData, response.responseCode, response.responseMessage, publishtype, topicId,
                topicName);
    }


    /**
     * Reads "code", "message" and "data" from a JSON body. Nothing is launched when "data" is
     * absent or not an object, or when parsing throws; the exception is then logged.
     */
    public static void launch(Activity context, String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString turns a missing code or message into an empty string rather than throwing.
            String resCode = jsonObject.optString("code");
            String resMsg = jsonObject.optString("message");
            JSONObject resData = jsonObject.optJSONObject("data");
            if (resData != null) {
                // The data object is serialized back to a string so it can travel as an Intent
                // extra. For example, {"code":"0","message":"ok","data":{"a":1}} launches with
                // data {"a":1}, code "0" and message "ok".
                launch(context, resData.toString(), resCode, resMsg);
            }

        } catch (Exception e) {
            MyLog.i("cedar", "ActorLiveHouseActivity launch failed to parse response: " + e);
        }
    }

    public static void launch(Activity context, String responseData, String responseCode, String responseMsg) {
        launch(context, responseData, responseCode, responseMsg, PUBLISH_TYPE_SHOW);
    }

    public static void launch(Activity context, String responseData, String responseCode, String responseMsg,
                              int publishtype) {
        launch(context, responseData, responseCode, responseMsg, publishtype, null, null);
    }

    /**
     * Every launch overload that carries a response ends here.
     */
    public static void launch(Activity context, String responseData, String responseCode, String responseMsg,
                              int publishtype, String topicId, String topicName) {
        Intent intent = new Intent();

        intent.putExtra(INTENT_PERMISSION_RESPONSE_DATA, responseData);
        intent.putExtra(INTENT_PERMISSION_RESPONSE_CODE, responseCode);
        intent.putExtra(INTENT_PERMISSION_RESPONSE_MSG, responseMsg);
        intent.putExtra(INTENT_PUBLISH_TYPE, publishtype);
        // Marks a full live launch, while launchForPublishImagesAndTexts sets this flag to true.
        intent.putExtra(INTENT_ONLY_IMAGE_TEXT, false);

        // Topic extras are written only as a pair. If either value is null or empty, neither is
        // written, so the new screen gets no topic at all.
        if (!android.text.TextUtils.isEmpty(topicId)
                && !android.text.TextUtils.isEmpty(topicName)) {
            intent.putExtra(INTENT_TOPIC_ID, topicId);
            intent.putExtra(INTENT_TOPIC_NAME, topicName);
        }

        intent.setClass(context, ActorLiveHouseActivity.class);

        context.startActivity(intent);
        // Runs on the caller right after startActivity, so the new screen slides in from the
        // bottom and the caller has no exit animation.
        context.overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
    }

    public static void launchForPublishImagesAndTexts(Activity context) {
        Intent intent = new Intent();

        intent.setClass(context, ActorLiveHouseActivity.class);
        // Sets only the image-text flag. No response, publish-type or topic extras are added.
        intent.putExtra(INTENT_ONLY_IMAGE_TEXT, true);

        context.startActivity(intent);
        context.overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
    }

    /**
     * Shows a toast when the network drops or switches to mobile data. A switch to Wi-Fi is
     * ignored.
     */
    private NetworkChangeManager.NetworkChangeListener mNetListener = new NetworkChangeManager.NetworkChangeListener() {

        @Override
        public void onChangeWifi() {
        }

        @Override
        public void onChangeNoNetwork() {
            ToastUtil.showCenterToast(ActorLiveHouseActivity.this, "当前网络断开，请检查您的网络连接");
        }

        @Override
        public void onChangeMobile() {
            MyLog.d("maple", "正在使用移动数据，继续直播将消耗更多流量");
            ToastUtil.showCenterToast(ActorLiveHouseActivity.this, "正在使用移动数据，继续直播将消耗更多流量");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.i("cedar", "ActorLiveHouseActivity onCreate");
        //初始化UA账号
        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        // Updates the analytics account with the logged-in user's nickname and uid before
        // super.onCreate runs.
        UTAgent.updateUserAccount(userInfo.mNickName, userInfo.mUid);

        //始终丢弃已保存的状态，重新创建
        savedInstanceState = null;
        // Because of the assignment above, the first branch always runs, and the controller starts
        // from a null bundle.
        if (savedInstanceState == null) {
            // Passing null means the framework restores no view or fragment state either.
            super.onCreate(savedInstanceState);
            mViewController = new ActorLiveViewController(this);
            mViewController.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
            if (mViewController == null) {
                mViewController = new ActorLiveViewController(this);
            }
            mViewController.onCreate(savedInstanceState);
        }

        // Seeds the shared orientation manager from the current configuration.
        // onConfigurationChanged keeps it updated afterwards.
        LiveOrientationManager.getInstance().setLiveOrientation(getResources().getConfiguration().orientation);

        // The update check runs on the shared thread pool, not on the main thread.
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                UpdateDataSource.getInstance().startUpdate(true, true);
            }
        });

        // Paired with the unregisterListener call in onDestroy, so the toasts stop once the screen
        // is gone.
        NetworkChangeManager.getInstance().registerListener(this, mNetListener);
        YKLiveService.getService(UTService.class).skipPage(this);
    }

    @Override
    protected int currentActivityLayoutId() {
        return R.layout.lf_activity_actor_live_house;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mViewController != null) {
            // The controller sees the result before the service does.
            mViewController.onActivityResult(requestCode, resultCode, data);
        }

        LaifengService.getService(IActorLiveHouseActivity.class).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewController != null) {
            mViewController.onResume();
        }
        // The living flag is set here and cleared in onStop.
        LFBaseWidget.setIsLiving(true);
        LaifengService.getService(IActorLiveHouseActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewController != null) {
            mViewController.onPause();
        }
        LaifengService.getService(IActorLiveHouseActivity.class).onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mViewController != null) {
            mViewController.onStart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mViewController != null) {
            mViewController.onNewIntent(intent);
        }
    }

    @Override
    protected void onStop() {
        // Mirrors onStart in reverse: the controller stops before super.onStop, while onStart
        // calls super first.
        if (mViewController != null) {
            mViewController.onStop();
        }
        super.onStop();
        LFBaseWidget.setIsLiving(false);
    }

    @Override
    protected void onDestroy() {
        MyLog.i("cedar per", "ActorLiveHouseActivity onDestroy");
        if (mViewController != null) {
            mViewController.onDestroy();
        }
        // Controller and service are torn down first. Then the live room thread pool is shut down
        // and the network listener removed, before super.onDestroy.
        LaifengService.getService(IActorLiveHouseActivity.class).onDestroy();

        LiveRoomThreadPool.releaseAndShutdown();
        NetworkChangeManager.getInstance().unregisterListener(this, mNetListener);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mViewController != null) {
            mViewController.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the key-handled flag is set, it is cleared and this one event takes the default
        // dispatch path. Every other event goes to the controller, whose return value becomes the
        // result.
        if (keyEventHandled()) {
            setKeyEventHandled(false);
            return super.dispatchKeyEvent(event);
        } else {
            return mViewController != null ? mViewController.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onSingleImageSelected(String path, Uri uri) {

    }

    @Override
    public void onCameraShot(String path, Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // While the actor fragment is showing, back steps to the previous fragment instead of
        // closing the screen.
        if (mViewController != null && mViewController.isActorFragmentShow()) {
            mViewController.backToPreFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean loadingRetrySupport() {
        return false;
    }

    @Override
    public boolean isSupportCheckPermission() {
        return true;
    }

    @Override
    public String[] getPermissions() {
        // Camera and microphone are the permissions reported to the base class check enabled by
        // isSupportCheckPermission.
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void checkPermissionBeforeInit() {
        super.checkPermissionBeforeInit();
    }

    @Override
    public void finish() {
        // PreLeaveEvent is posted before the controller's finish and super.finish, so subscribers
        // hear about the exit while the screen is still alive.
        EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
        if (mViewController != null) {
            mViewController.finish();
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the resources, not from newConfig. It then sets fullscreen in
        // landscape and clears it otherwise, before the controller sees the change.
        LiveOrientationManager.getInstance().setLiveOrientation(getResources().getConfiguration().orientation);
        boolean isLandscapeModel = LiveOrientationManager.getInstance().isLandscapeMode();
        if (isLandscapeModel) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mViewController != null) {
            mViewController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setRequestedOrientation(int iRequestedOrientation) {
        super.setRequestedOrientation(iRequestedOrientation);
    }

    /**
     * Empty body, so this persistable variant writes nothing. State saved through the one-argument
     * variant is discarded in onCreate anyway.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        //不保存实例状态
    }

    /**
     * Lets other components switch interactive mode. The call is ignored until the controller
     * exists.
     */
    public void notifyInteractiveMode(boolean isInteractiveMode){
        if (mViewController!=null){
            mViewController.notifyInteractiveMode(isInteractiveMode);
        }
    }

}
