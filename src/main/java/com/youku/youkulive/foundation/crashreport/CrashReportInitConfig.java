/*
 * Enables crash reporting for the application with the app's version name and distribution
 * channel. The version is empty if AppContextUtils has not been initialized first.
 */
package com.youku.youkulive.foundation.crashreport;

import android.app.Application;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.youku.youkulive.utils.AppUtils;
import com.youku.youkulive.utils.ChannelUtil;

public class CrashReportInitConfig {

    /**
     * 打开崩溃上报，带上版本号和渠道
     */
    public static void initCrashReport(Application application) {
        MotuCrashReporter.getInstance().enable(application, "<APP_KEY>",
                AppUtils.getAppVersionName(), ChannelUtil.getChannel(application));
    }
}
