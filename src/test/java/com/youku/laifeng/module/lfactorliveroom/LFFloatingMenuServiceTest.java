package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * J27: during a screen live, leaving the app shows the floating ball over other apps (only with the
 * overlay permission), carrying the viewer count; coming back puts it away.
 */
@RunWith(RobolectricTestRunner.class)
public class LFFloatingMenuServiceTest {
    private ServiceController<LFFloatingMenuService> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void leavingTheAppShowsTheFloatBallWithOverlayPermissionOnly() {
        Application app = RuntimeEnvironment.getApplication();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(wm);

        // the screen live starts the service, with the room's screen in front
        ActivityController<Activity> room = Robolectric.buildActivity(Activity.class).setup();
        controller = Robolectric.buildService(LFFloatingMenuService.class, new Intent(app, LFFloatingMenuService.class))
                .create().startCommand(0, 1);
        assertTrue(LFFloatingMenuService.isStarted);
        int roomWindows = windows.getViews().size();

        ShadowSettings.setCanDrawOverlays(false);
        controller.withIntent(new Intent(app, LFFloatingMenuService.class)
                .putExtra("id", LFFloatingMenuService.START_SERVICE_SHOW_FLOAT)).startCommand(0, 2);
        assertEquals(roomWindows, windows.getViews().size());
        controller.withIntent(new Intent(app, LFFloatingMenuService.class)
                .putExtra("id", LFFloatingMenuService.START_SERVICE_HIDE_FLOAT)).startCommand(0, 3);

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearStartedServices();
        room.pause().stop();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
        List<View> views = windows.getViews();
        assertEquals(roomWindows + 1, views.size());
        View ball = views.get(roomWindows);

        controller.get().updateViewerNum("1234");
        TextView viewers = (TextView) ball.findViewById(R.id.lf_float_ball_viewer_num);
        assertEquals("1234", viewers.getText().toString());

        room.start();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 5);
        assertFalse(windows.getViews().contains(ball));
    }
}
