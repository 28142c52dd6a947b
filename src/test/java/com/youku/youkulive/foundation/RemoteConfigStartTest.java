/*
 * Runs under the app's own Application, since no @Config replaces it, and checks what its start
 * left behind. WindVane is initialized, Weex maps the user and usercard modules to their classes,
 * TLog has a log file and an ACCS client exists. The test then writes a config file into the app's
 * files dir, delivers a data command to OrangeAccsService, and sees LFSopcastOrangeUtil return the
 * new capture width. Finally it starts an update check and searches the ApkUpdater log for a
 * no-update message.
 */
package com.youku.youkulive.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.WindVaneSDK;

import com.garbeto.weex.module.UserModule;
import com.taobao.accs.ACCSClient;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.accssupport.OrangeAccsService;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.weex.WXSDKEngine;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFSopcastOrangeUtil;
import com.youku.youkulive.application.weex.UserCardModule;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app start sets up remote config, update, WindVane, Weex, TLog and ACCS; a config push
 * reaches the config's reader and the update check finds no update.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigStartTest {

    @Test
    public void configPushReachesItsReaderAndUpdateCheckFindsNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(WindVaneSDK.isInitialized());
        assertSame(UserModule.class, WXSDKEngine.getModuleClass("user"));
        assertSame(UserCardModule.class, WXSDKEngine.getModuleClass("usercard"));
        assertNotNull(TLogInitializer.getLogFile());
        assertNotNull(ACCSClient.getAccsClient("youku"));

        // nothing configured yet: the push-stream reader gets its empty default
        assertEquals("", LFSopcastOrangeUtil.getInstance().getCaptureWidth());
        // The JSON nests capture_width under the namespace key the reader looks at; 720 is the
        // value it should return after the push.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), OrangeConfig.CONFIG_FILE));
        out.write("{\"android_youkulive_sopcast\":{\"capture_width\":\"720\"}}".getBytes("UTF-8"));
        out.close();
        Intent push = new Intent(app, OrangeAccsService.class).putExtra("command", "data")
                .putExtra("serviceId", "orange");
        // Building the service with this intent and calling startCommand runs onStartCommand once,
        // the same path a config push from ACCS takes.
        Robolectric.buildService(OrangeAccsService.class, push).create().startCommand(0, 1);
        assertEquals("720", LFSopcastOrangeUtil.getInstance().getCaptureWidth());

        // the check the actor room runs when it opens: no update server, so no update
        ShadowLog.clear();
        UpdateDataSource.getInstance().startUpdate(true, true);
        boolean noUpdate = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApkUpdater")) {
            // Any ApkUpdater line that starts with no new apk counts, and the or-assignment keeps
            // the flag true once it is found.
            noUpdate |= item.msg.startsWith("no new apk");
        }
        assertTrue(noUpdate);
    }
}
