package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.livehouse.service.LFFloatingMenuService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * J27: during a screen live the floating ball shows over other apps only with the overlay
 * permission, carries the viewer count and goes away with the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFFloatingMenuServiceTest {
    private ServiceController<LFFloatingMenuService> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void floatBallShowsWithOverlayPermissionOnly() {
        Application app = RuntimeEnvironment.getApplication();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(wm);

        controller = Robolectric.buildService(LFFloatingMenuService.class, new Intent(app, LFFloatingMenuService.class))
                .create().startCommand(0, 1);
        assertTrue(LFFloatingMenuService.isStarted);
        Intent show = new Intent(app, LFFloatingMenuService.class).putExtra("id", LFFloatingMenuService.START_SERVICE_SHOW_FLOAT);

        ShadowSettings.setCanDrawOverlays(false);
        controller.withIntent(show).startCommand(0, 2);
        assertEquals(0, windows.getViews().size());

        ShadowSettings.setCanDrawOverlays(true);
        controller.withIntent(show).startCommand(0, 3);
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());

        controller.get().updateViewerNum("1234");
        TextView viewers = (TextView) shown.get(0).findViewById(R.id.lf_float_ball_viewer_num);
        assertEquals("1234", viewers.getText().toString());

        controller.destroy();
        controller = null;
        assertFalse(windows.getViews().contains(shown.get(0)));
    }
}
