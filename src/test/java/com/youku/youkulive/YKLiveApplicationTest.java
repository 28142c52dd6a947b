/*
 * Checks under Robolectric that the application named in the manifest starts up as the main
 * process, and that the static lookups for the application, the current process and the services
 * return the expected shared objects. It also checks that the process name the ActivityManager
 * reports decides which process set-up YKLiveProcess.instance builds. No test builds the
 * application itself; each relies on the one Robolectric creates from the manifest before the test
 * runs. processNameChoosesTheSetUp replaces the JVM-wide default uncaught-exception handler, so it
 * puts back the earlier handler in its finally block.
 */
package com.youku.youkulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.youkulive.application.LiveBaseApplication;
import com.youku.youkulive.application.YKLiveApplication;
import com.youku.youkulive.application.diff.service.impl.common.ILoginImpl;
import com.youku.youkulive.application.process.BaseProcess;
import com.youku.youkulive.application.process.ChannelProcess;
import com.youku.youkulive.application.process.MainProcess;
import com.youku.youkulive.application.process.YKLiveProcess;
import com.youku.youkulive.service.LoginService;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.UserCenterService;
import com.youku.youkulive.service.VerifyService;
import com.youku.youkulive.service.YKLiveService;
import com.youku.youkulive.serviceimpl.LoginServiceImpl;
import com.youku.youkulive.serviceimpl.UTServiceImpl;
import com.youku.youkulive.serviceimpl.UserCenterServiceImpl;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's Application runs the main-process set-up and the service registries answer.
 */
@RunWith(RobolectricTestRunner.class)
public class YKLiveApplicationTest {

    @Test
    public void startRunsMainProcessAndRegistersServices() {
        // This is the application Robolectric created from the manifest. It must be the
        // YKLiveApplication subclass and the same object its static getInstance hands out.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YKLiveApplication);
        assertSame(app, YKLiveApplication.getInstance());

        YKLiveProcess process = YKLiveProcess.currentProcess();
        assertTrue(process instanceof MainProcess);
        // The main process carries the bare package name, which is Android's default process name.
        assertEquals(app.getPackageName(), process.getName());
        assertSame(app, LiveBaseApplication.getApplication());
        assertNotNull(LiveBaseApplication.getInstance());

        // YKLiveService: each interface resolves to its shared implementation, lazily registered
        assertSame(LoginServiceImpl.getInstance(), YKLiveService.getService(LoginService.class));
        assertSame(UTServiceImpl.getInstance(), YKLiveService.getService(UTService.class));
        assertSame(UserCenterServiceImpl.getInstance(), YKLiveService.getService(UserCenterService.class));
        // Two lookups give the same object, so a repeated getService does not build a new
        // implementation.
        assertSame(YKLiveService.getService(LoginService.class), YKLiveService.getService(LoginService.class));

        // LaifengService: the registry installed by the Application
        assertTrue(LaifengService.getService(ILogin.class) instanceof ILoginImpl);
    }

    @Test
    public void processNameChoosesTheSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        // ChannelProcess installs itself as the default handler, as asserted below; the old
        // handler is kept so that change does not carry over into later tests in the same JVM.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // A name ending in ":channel", for example "<package>:channel", selects the
            // ChannelProcess set-up.
            runAs(app, app.getPackageName() + ":channel");
            assertTrue(YKLiveProcess.currentProcess() instanceof ChannelProcess);
            assertSame(YKLiveProcess.currentProcess(), Thread.getDefaultUncaughtExceptionHandler());

            // Any other suffix, such as ":remote", falls back to BaseProcess, which keeps the full
            // name including the suffix.
            runAs(app, app.getPackageName() + ":remote");
            assertTrue(YKLiveProcess.currentProcess() instanceof BaseProcess);
            assertEquals(app.getPackageName() + ":remote", YKLiveProcess.currentProcess().getName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Fakes the running-process list so that its single entry pairs the given name with this
     * process's own pid, then rebuilds the process set-up from that list.
     */
    private static void runAs(Application app, String processName) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)));
        YKLiveProcess.instance(app);
    }

    @Test
    public void verifyServiceHasNoImplementation() {
        // No implementation is registered for VerifyService, so the lookup yields null rather than
        // throwing.
        assertNull(YKLiveService.getService(VerifyService.class));
    }

    @Test
    public void nobodySignedInAfterStart() {
        // Right after start-up, neither the login service nor the base application reports a
        // signed-in user.
        assertEquals(false, YKLiveService.getService(LoginService.class).isLogin());
        assertEquals(false, LiveBaseApplication.getInstance().isLoginUser());
    }
}
