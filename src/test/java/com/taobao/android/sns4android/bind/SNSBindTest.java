/*
 * A Robolectric test of SNSBind.taobaoBind on a device where its target app can't be launched. The
 * bind starts AuthMiddleActivity, and creating that activity reports
 * TAOBAO_UNINSTALLED_OR_LAUNCH_ERROR to the callback and then finishes it.
 */
package com.taobao.android.sns4android.bind;

import android.app.Application;
import android.content.Intent;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.CommonCallback;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SNSBindTest {

    @Test
    public void taobaoBindWithoutTheTaobaoAppFailsWithUninstalled() {
        // as the sign-in screen does first (an earlier test's application may still be held there)
        DataProviderFactory.setApplicationContext(RuntimeEnvironment.getApplication());
        // A one-slot holder, since the anonymous callback can't assign a local variable.
        final int[] failCode = new int[1];
        SNSBind.taobaoBind(new CommonCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String message) {
                failCode[0] = code;
            }
        });

        // The bind starts its screen from the application context, so the started intent is read
        // from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthMiddleActivity.class.getName(), started.getComponent().getClassName());
        // Only create() runs, so the failure code must already be reported by the end of onCreate.
        AuthMiddleActivity activity = Robolectric.buildActivity(AuthMiddleActivity.class, started).create().get();

        assertEquals(SNSJsbridge.TAOBAO_UNINSTALLED_OR_LAUNCH_ERROR, failCode[0]);
        assertTrue(activity.isFinishing());
    }
}
