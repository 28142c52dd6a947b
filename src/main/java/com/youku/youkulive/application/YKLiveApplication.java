/*
 * Runs once in every process the app starts in. It stores the singleton, registers the app with
 * the runtime and the activity task manager, sets up the process helper, builds the live base app
 * and the service registry, registers the protocol router and a foreground/background tracker, and
 * then runs the init for the current process. The main process runs both the synchronous and the
 * asynchronous init, the channel process runs its own, and any other process gets only the shared
 * steps.
 */
package com.youku.youkulive.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.module.lfactorliveroom.livehouse.service.LFFloatingMenuService;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.InitManager;
import com.youku.youkulive.application.process.ChannelProcess;
import com.youku.youkulive.application.process.MainProcess;
import com.youku.youkulive.application.process.YKLiveProcess;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：按进程初始化底层 SDK，建立直播基础应用对象，并把服务注册表装入 LaifengService
 */
public class YKLiveApplication extends Application {

    private static YKLiveApplication sInstance;

    public static YKLiveApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already returns this object to code run by the steps
        // below.
        sInstance = this;
        // 没有 Atlas 容器，由应用自己登记运行时的 Application
        RuntimeVariables.androidApplication = this;
        ActivityTaskMgr.getInstance().init(this);
        YKLiveProcess.instance(this);
        new LiveBaseApplication(this);
        // instance() 建立注册表并设为 LaifengService 的当前实例
        GarbetoServiceImpl.instance();
        // lf:// 协议路由，以及按进程的推送、消息盒子等初始化
        AppProtocolDispatcher.register();
        registerActivityLifecycleCallbacks(new ForeBackTracker());
        if (YKLiveProcess.currentProcess() instanceof MainProcess) {
            InitManager.initInMainProcess(this);
            InitManager.asyncInit(this);
        } else if (YKLiveProcess.currentProcess() instanceof ChannelProcess) {
            InitManager.initInChannelProcess(this);
        }
    }

    /**
     * 应用前后台切换：通知订阅者；录屏直播中离开应用时显示悬浮球，回到应用时收起
     */
    private static class ForeBackTracker implements ActivityLifecycleCallbacks {
        /**
         * Count of started activities; the app is in the foreground while it is above zero. For
         * example, A starts (0 to 1, Fore posted), B starts (1 to 2), A stops (2 to 1), then B
         * stops (1 to 0, Back posted).
         */
        private int mStarted;
        /**
         * Taken from the last stopped activity. It is true when that activity stopped only to be
         * recreated, such as on rotation, so neither the count reaching zero nor the new instance
         * starting posts an event.
         */
        private boolean mChangingConfig;

        @Override
        public void onActivityStarted(Activity activity) {
            // The count is read before it is incremented, so only the first start after zero
            // counts as a return to the foreground.
            if (mStarted++ == 0 && !mChangingConfig) {
                EventBus.getDefault().post(new AppEvents.AppForeBackStateChange(AppEvents.AppForeBackStateChange.EnumForeBackState.Fore));
                LFFloatingMenuService.hideFloatBall(activity.getApplicationContext());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mChangingConfig = activity.isChangingConfigurations();
            if (--mStarted == 0 && !mChangingConfig) {
                EventBus.getDefault().post(new AppEvents.AppForeBackStateChange(AppEvents.AppForeBackStateChange.EnumForeBackState.Back));
                LFFloatingMenuService.showFloatBall(activity.getApplicationContext());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
