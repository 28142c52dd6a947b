/*
 * Sets up the app update SDK. It reads the channel ttid, starts the downloader, and registers four
 * UI implementations with BeanFactory: toast and confirm by class, and the two notify kinds under
 * the names "sysnotify" and "notify". It then starts UpdateRuntime with the app name, starts the
 * data source, and creates an ApkUpdater.
 */
package com.youku.youkulive.foundation.update;

import android.app.Application;

import com.taobao.downloader.api.DLFactory;
import com.taobao.update.adapter.UpdateAdapter;
import com.taobao.update.adapter.impl.UIConfirmImpl;
import com.taobao.update.adapter.impl.UINotifyImpl;
import com.taobao.update.adapter.impl.UISysNotifyImpl;
import com.taobao.update.adapter.impl.UIToastImpl;
import com.taobao.update.apk.ApkUpdater;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.BeanFactory;
import com.taobao.update.framework.UpdateRuntime;
import com.youku.youkulive.foundation.R;
import com.youku.youkulive.utils.ChannelUtil;

public class UpdateConfig {

    public static void initUpdateSdk(Application application){
        String ttid = ChannelUtil.getTTID(application);

        DLFactory.getInstance().init(application, null);
        BeanFactory.registerClass(UIToastImpl.class);
        BeanFactory.registerClass("sysnotify", UISysNotifyImpl.class);
        BeanFactory.registerClass("notify", UINotifyImpl.class);
        BeanFactory.registerClass(UIConfirmImpl.class);
        UpdateRuntime.init(application, ttid, application.getString(R.string.app_name),"youkulive_android");
        // The inited flag keeps a repeat call from starting the data source twice, but the steps
        // above it run again on every call.
        if (!UpdateDataSource.inited) {
            UpdateDataSource.getInstance().init(application, "youkulive_android", ttid, false, new UpdateAdapter());
        }

        // The instance is not kept, so any effect comes from its constructor.
        new ApkUpdater();
    }
}
