/*
 * Tests LFFloatingMenuService under Robolectric by delivering intents to its onStartCommand and
 * counting the views held by the shadow window manager. The intents either carry
 * START_SERVICE_SHOW_FLOAT or START_SERVICE_HIDE_FLOAT, or are the ones the service starts itself
 * when an activity stops or starts. The third test runs a real on-air screen against the test
 * server and takes the bound service from the on-air fragment's field. tearDown destroys the
 * controller and stops the support only when the test created them.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.laifeng.ImDevice;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.service.LFFloatingMenuService;

import java.util.List;

import org.java_websocket.client.WebSocketClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/**
 * During a screen live, leaving the app shows the floating ball over other apps (only with the
 * overlay permission), carrying the viewer count; coming back puts it away. On air, the ball shows a
 * viewer's chat line, and its share menu copies the room's link. An on-air screen built again while
 * the service runs still gets the service when it binds.
 */
@RunWith(RobolectricTestRunner.class)
public class LFFloatingMenuServiceTest {
    /**
     * Set by each test that builds the service through Robolectric; the third test leaves it null.
     */
    private ServiceController<LFFloatingMenuService> controller;

    private ActorRoomTestSupport support;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        if (support != null) {
            support.stop();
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
        // Baseline window count before any ball, so the later checks are relative to it.
        int roomWindows = windows.getViews().size();

        ShadowSettings.setCanDrawOverlays(false);
        controller.withIntent(new Intent(app, LFFloatingMenuService.class)
                .putExtra("id", LFFloatingMenuService.START_SERVICE_SHOW_FLOAT)).startCommand(0, 2);
        // Without overlay permission the show command adds no window, so the count stays at the
        // baseline.
        assertEquals(roomWindows, windows.getViews().size());
        controller.withIntent(new Intent(app, LFFloatingMenuService.class)
                .putExtra("id", LFFloatingMenuService.START_SERVICE_HIDE_FLOAT)).startCommand(0, 3);

        ShadowSettings.setCanDrawOverlays(true);
        // Clears earlier starts so that the next recorded start is the one caused by stopping the
        // activity; that intent is then handed to the service by hand.
        shadowOf(app).clearStartedServices();
        room.pause().stop();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
        List<View> views = windows.getViews();
        // Exactly one window is added, and it sits at index roomWindows, right after the baseline
        // ones; that window is the ball.
        assertEquals(roomWindows + 1, views.size());
        View ball = views.get(roomWindows);

        controller.get().updateViewerNum("1234");
        TextView viewers = (TextView) ball.findViewById(R.id.lf_float_ball_viewer_num);
        assertEquals("1234", viewers.getText().toString());

        room.start();
        // Starting the activity again records another service start, and delivering it removes the
        // ball window.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 5);
        assertFalse(windows.getViews().contains(ball));
    }

    @Test
    public void aScreenBindingAfterTheServiceStartedStillGetsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(LFFloatingMenuService.class, new Intent(app, LFFloatingMenuService.class))
                .create().startCommand(0, 1);
        assertTrue(LFFloatingMenuService.isStarted);
        // Tells the shadow application to answer a bind of this component with the running
        // service's binder, so the binding reaches the existing instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LFFloatingMenuService.class),
                controller.get().onBind(null));

        // the on-air screen is built again while the service runs, and binds it again
        final LFFloatingMenuService[] bound = new LFFloatingMenuService[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((LFFloatingMenuService.LFFloatMenuBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        LFFloatingMenuService.startAndBind(app, connection);
        // Bind callbacks are posted to the main looper, so idling it delivers onServiceConnected
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance that was already running, not a second one.
        assertSame(controller.get(), bound[0]);
        LFFloatingMenuService.unBind(app, connection);
    }

    @Test
    @Config(application = Application.class)
    public void onAirBallShowsViewerChatAndCopiesRoomLink() throws Exception {
        support = new ActorRoomTestSupport("主播小蓝");
        final ActorLiveHouseActivity room = support.startScreenShow("王者时刻");
        final Fragment onAir = ActorRoomTestSupport.onAir(room);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits for the room's IM session so the viewer's chat can reach the anchor's
                // room.
                return support.server.im().roomSessions(support.anchor.roomId).size() > 0;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        final ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // the anchor leaves the app: the bound service shows the ball
        LFFloatingMenuService service = ReflectionHelpers.getField(onAir, "mFloatMenuService");
        service.onStartCommand(new Intent(app, LFFloatingMenuService.class)
                .putExtra("id", LFFloatingMenuService.START_SERVICE_SHOW_FLOAT), 0, 1);
        // The ball is the most recently added window.
        final View ball = windows.getViews().get(windows.getViews().size() - 1);

        // a viewer's app says something in the room
        final Store.User viewer = support.server.store().login("观众小白", null);
        WebSocketClient viewerApp = ImDevice.enter(support.server.getImUrl(), support.anchor.roomId, viewer.token,
                "{\"type\":\"up\",\"event\":\"SendChatMessage\",\"sid\":\"s1\",\"args\":{\"m\":\"主播好\"}}");
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ActorRoomTestSupport.allText(ball).contains("主播好");
            }
        });
        viewerApp.closeBlocking();
        String chat = ActorRoomTestSupport.allText(ball);
        assertTrue(chat, chat.contains("观众小白") && chat.contains("主播好"));

        // a tap on the ball opens its menu; share, then copy link
        View icon = ball.findViewById(R.id.lf_float_ball_icon);
        // A down and then an up at the same point, 10 ms apart, reads as a tap and opens the menu
        // as another window.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ViewGroup menu = (ViewGroup) windows.getViews().get(windows.getViews().size() - 1);
        // Child index 1 of the newest window is taken as the menu's share entry.
        menu.getChildAt(1).performClick();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                List<View> shown = windows.getViews();
                return shown.get(shown.size() - 1).findViewById(R.id.layout_share) != null;
            }
        });
        List<View> shown = windows.getViews();
        GridView grid = (GridView) shown.get(shown.size() - 1).findViewById(R.id.layout_share);
        // As in the share panel, the copy item is the grid's last entry, at count minus one.
        int copy = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(copy, null, grid), copy, copy);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the suffix is checked: the link must end with ?id= followed by the room id.
        assertTrue(link, link.endsWith("?id=" + support.anchor.roomId));
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());

        // back in the app, the ball is put away
        service.onStartCommand(new Intent(app, LFFloatingMenuService.class)
                .putExtra("id", LFFloatingMenuService.START_SERVICE_HIDE_FLOAT), 0, 2);
        // The hide command removes the ball's window from the window manager.
        assertFalse(windows.getViews().contains(ball));
    }
}
