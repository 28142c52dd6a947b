/*
 * Sets up the main process, the one named after the package. onCreate runs a fixed sequence of SDK
 * and service initializers, each handed the Application held in mApp. On Android 9 and later it
 * first uses reflection to mark the hidden-API warning as already shown. Shared preferences come
 * before every SDK, analytics gets the channel from ChannelUtil, and login setup comes last.
 * Unlike the other roles, it installs no uncaught-exception handler.
 */
package com.youku.youkulive.application.process;

import android.app.Application;
import android.os.Build;

import com.youku.analytics.AnalyticsAgent;
import com.youku.live.ailpbaselib.image.AILPImageLoader;
import com.youku.youkulive.foundation.accs.AccsConfig;
import com.youku.youkulive.foundation.crashreport.CrashReportInitConfig;
import com.youku.youkulive.foundation.image.PhenixInitConfig;
import com.youku.youkulive.foundation.mtop.MtopInitConfig;
import com.youku.youkulive.foundation.orange.OrangeInitConfig;
import com.youku.youkulive.foundation.securityguard.SecurityGuardInitConfig;
import com.youku.youkulive.foundation.tlog.TLogInitConfig;
import com.youku.youkulive.foundation.update.UpdateConfig;
import com.youku.youkulive.foundation.web.WindVaneConfig;
import com.youku.youkulive.foundation.weex.AliWeexConfig;
import com.youku.youkulive.foundation.weex.WeexConfig;
import com.youku.youkulive.foundation.zcache.ZCacheConfig;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.serviceimpl.YKLImageLoader;
import com.youku.youkulive.serviceimpl.YKLiveServiceImpl;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.youkulive.utils.ChannelUtil;
import com.youku.youkulive.utils.SharedPreferenceUtil;
import com.youku.youkulive.weex.YKLWeex;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainProcess extends YKLiveProcess {

    public static final String TAG = "YoukuLive";

    MainProcess(Application app, String name) {
        super(app, name);
    }

    /**
     * Runs once from YKLiveProcess.instance, after sInstance is set. Any exception thrown here is
     * caught there and passed to onException, and the remaining steps do not run.
     */
    @Override
//主进程中初始化底层第三方SDK
    protected void onCreate() {
        // API level 28 is Android 9, where the framework warns about hidden API access. Earlier
        // versions skip the reflection.
        if (Build.VERSION.SDK_INT >= 28) {
            closeAndroidPDialog();
        }

        // Initialized before every other step, so SharedPreferenceUtil is ready for everything
        // that follows.
        SharedPreferenceUtil.getInstance().init(mApp);

        MyLog.d(TAG, "-----------------------------------");
        MyLog.d(TAG, "-- 无线保镖初始化");
        SecurityGuardInitConfig.initSecurityGuard(mApp);
        MyLog.d(TAG, "-- 无线保镖初始化完成");


        MyLog.d(TAG, "-----------------------------------");
        MyLog.d(TAG, "-- Tlog初始化");
        TLogInitConfig.initTLog(mApp);
        MyLog.d(TAG, "-- Tlog初始化完成");

        MyLog.d(TAG, "-----------------------------------");
        MyLog.d(TAG, "-- Accs初始化");
        AccsConfig.initAccs(mApp);
        MyLog.d(TAG, "-- Accs初始化完成");

        MyLog.d(TAG, "-----------------------------------");
        MyLog.d(TAG, "-- Mtop初始化");
        MtopInitConfig.initMtop(mApp);
        MyLog.d(TAG, "-- Mtop初始化完成");

        MyLog.d(TAG, "-----------------------------------");
        OrangeInitConfig.initOrange(mApp);


        MyLog.d(TAG, "-- CrashReport初始化");
        CrashReportInitConfig.initCrashReport(mApp);
        MyLog.d(TAG, "-- CrashReport初始化完成");

        MyLog.d(TAG, "-----------------------------------");
        MyLog.d(TAG, "-- UT初始化");
        // ChannelUtil.getChannel is called once for init and twice more for the two channel
        // arguments of initUTSDK.
        AnalyticsAgent.init(mApp, null, ChannelUtil.getChannel(mApp), "yklive");
        AnalyticsAgent.initUTSDK(mApp, mApp, false, "<APP_KEY>", ChannelUtil.getChannel(mApp),
                ChannelUtil.getChannel(mApp));
        MyLog.d(TAG, "-- UT初始化完成");

        MyLog.d(TAG, "-----------------------------------");
        MyLog.d(TAG, "-- YoukuLiveService初始化");
        YKLiveServiceImpl.init(mApp);
        MyLog.d(TAG, "-- YoukuLiveService初始化完成");

        MyLog.d(TAG, "-----------------------------------");
        MyLog.d(TAG, "-- UpdateSdk初始化");
        UpdateConfig.initUpdateSdk(mApp);
        MyLog.d(TAG, "-- UpdateSdk初始化完成");

        MyLog.d(TAG, "-----------------------------------");

        PhenixInitConfig.initPhenixConfig(mApp);

        // Routes the library's image loading through YKLImageLoader. This is set after the Phenix
        // config above.
        AILPImageLoader.setImageLoader(new YKLImageLoader());

        ZCacheConfig.initZCache(mApp);

        WindVaneConfig.initWindVaneConfig(mApp);

        WeexConfig.initWeexConfig(mApp);

        AliWeexConfig.initAliWeexConfig(mApp);

        // Exceptions from Weex registration are swallowed without logging, so a failure here still
        // lets the login manager below be initialized.
        try {
            YKLWeex.registerAll();
        } catch (Exception e) {
        }

        LFLoginManager.getInstance().init(mApp);
    }

    /**
     * Makes two independent reflective steps, each in its own try block. A missing class or
     * member, or an access failure, in one step only prints a stack trace and stops neither the
     * other step nor onCreate.
     */
    private void closeAndroidPDialog() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static currentActivityThread method,
            // then sets mHiddenApiWarningShown to true on that instance.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
