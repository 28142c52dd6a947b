/*
 * Hosts the viewer side of a live room. The activity owns one ViewerLiveViewController and
 * forwards nearly every lifecycle, key, result and window callback to it, so the controller holds
 * the room logic while the activity supplies the Android plumbing. It subscribes itself to
 * EventBus in onCreate and unsubscribes in onDestroy, closes itself when a single-enter-room event
 * arrives, and requests microphone permission on demand. onResume and onStop toggle the global
 * living flag in LFBaseWidget, and finish broadcasts a pre-leave event before tearing down the
 * controller.
 */
package com.youku.laifeng.module.room.livehouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.appmonitor.secondplay.SecondPlayReport;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.threadpool.LiveRoomThreadPool;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.controller.viewer.ViewerLiveViewController;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkThemeResourceUtils;
import com.youku.laifeng.module.room.livehouse.utils.SoftKeyboardFixerForFullscreen;
import com.youku.laifeng.playerwidget.controller.PKViewerPlayerController;

import de.greenrobot.event.EventBus;

public class ViewerLiveHouseActivity extends BaseActivity {
   private static final String TAG = "ViewerLiveHouseActivity";
   private PKViewerPlayerController mPlayerController;
   public static String SPM_URL = "";
   private int res;
   private ViewerLiveViewController mViewController;


   public boolean loadingRetrySupport() {
      return false;
   }

   protected int currentActivityLayoutId() {
      return R.layout.lf_activity_viewer_live_house;
   }

   protected void onCreate(Bundle savedInstanceState) {
      MyLog.i(TAG, "onCreate[]>>>>>>>>>>");
      // Registration happens before any controller exists; onDestroy holds the matching
      // unregister.
      EventBus.getDefault().register(this);
      UTAgent.skipPage(this);
      PkThemeResourceUtils.checkPkThemeResource();
      // On a fresh start the base activity is created first and then the controller. On a restore
      // the controller gets onReCreate with the saved bundle before super.onCreate runs, so its
      // state is back before base restoration happens.
      if(savedInstanceState == null) {
         super.onCreate(savedInstanceState);
         MyLog.i(TAG, "onCreate[]>>>>>>>>>>:[savedInstanceState == null]");
         this.mViewController = new ViewerLiveViewController(this);
         this.mViewController.onCreate(savedInstanceState);
      } else {
         MyLog.i(TAG, "onCreate[]>>>>>>>>>>:[savedInstanceState != null]");
         // On a newly constructed activity the field is still null here, so the controller is
         // always built before onReCreate.
         if(this.mViewController == null) {
            this.mViewController = new ViewerLiveViewController(this);
         }

         this.mViewController.onReCreate(savedInstanceState);
         super.onCreate(savedInstanceState);
      }
      SecondPlayReport.getInstance().setEvent("event_activity_created");
      SoftKeyboardFixerForFullscreen.assistActivity(this);
   }

   /**
    * EventBus calls this on the main thread because of the method name. A single-enter-room event
    * closes this room screen through the overridden finish below.
    */
   public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {
      MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
      this.finish();
   }

   protected void onStart() {
      super.onStart();
      this.mViewController.onStart();
   }

   protected void onStop() {
      super.onStop();
      this.mViewController.onStop();
      // Paired with onResume, which sets the flag back to true, so the flag reads true only
      // between resume and stop.
      LFBaseWidget.setIsLiving(false);
   }

   protected void onDestroy() {
      EventBus.getDefault().unregister(this);
      this.mViewController.onDestroy();
      // The shared room thread pool is shut down only after the controller has been destroyed.
      LiveRoomThreadPool.releaseAndShutdown();
      super.onDestroy();
   }

   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      this.mViewController.onWindowFocusChanged(hasFocus);
   }

   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.mViewController.onNewIntent(intent);
   }

   protected void onResume() {
      super.onResume();
      this.mViewController.onResume();
      // Each resume posts a close event for Weex pages.
      EventBus.getDefault().post(new CommonEvents.CloseWeexEvent());
      LFBaseWidget.setIsLiving(true);
   }

   protected void onPause() {
      super.onPause();
      this.mViewController.onPause();
      UTAgent.pageDisAppear(this);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.mViewController.onActivityResult(requestCode, resultCode, data);
   }

   public boolean dispatchKeyEvent(KeyEvent event) {
      boolean ret;
      // The flag is one-shot. When it is set, it is cleared and the event goes through normal
      // Activity dispatch; otherwise the controller decides, and its return value is what the
      // system receives.
      if(this.keyEventHandled()) {
         this.setKeyEventHandled(false);
         ret = super.dispatchKeyEvent(event);
      } else {
         ret = this.mViewController.dispatchKeyEvent(event);
      }

      return ret;
   }

   public void finish() {
      // The pre-leave event is posted while the controller is still alive. The controller then
      // finishes, which in its base class unregisters it from EventBus and clears its data
      // handler, and only after that does the activity itself finish.
      EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
      this.mViewController.finish();
      super.finish();
      // Passing 0 as the enter animation means the revealed screen gets no entering animation;
      // only the exit fade applies.
      this.overridePendingTransition(0, R.anim.lf_activity_right_fade_out_v2);
   }

   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      this.mViewController.onSaveInstanceState(outState);
   }

   /**
    * Triggered by an EventBus request; the base-class check receives only the RECORD_AUDIO
    * permission string.
    */
   public void onEventMainThread(CommonEvents.RequestMicPermissionEvent event) {
      this.checkNeedPermission(new String[]{"android.permission.RECORD_AUDIO"});
   }

   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Forwards the system result into the base-class permission flow.
      this.onNeedPermissionsResult(requestCode, permissions, grantResults);
   }

   protected void checkPermissionBeforeInit() {
      super.checkPermissionBeforeInit();
      // Once the base check has run, a result event is posted so that listeners waiting on
      // microphone permission can proceed.
      EventBus.getDefault().post(new CommonEvents.RequestMicPermissionResultEvent());
   }

   /**
    * Both cancel hooks are left empty, so dismissing the permission dialog takes no extra action
    * in this activity.
    */
   protected void onCancelPermissionDialog() {
   }

   protected void onCancePermissionCompat() {
   }



}
