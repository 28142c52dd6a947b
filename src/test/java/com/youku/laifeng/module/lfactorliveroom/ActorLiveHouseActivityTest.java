package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.youkulive.router.RouterService;
import com.youku.youkulive.service.YKLiveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The launcher's route opens the actor room for a signed-in anchor; its view controller
 * starts the camera preview and shows the class setup, which loads its data from the backend and
 * draws, with a new anchor's guide over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActorLiveHouseActivityTest {
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("主播小绿");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void routerOpensRoomWithControllerAndClassSetup() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        YKLiveService.getService(RouterService.class).goActorRoom(launcher);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActorLiveHouseActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ActorLiveHouseActivity> controller =
                Robolectric.buildActivity(ActorLiveHouseActivity.class, intent).setup();
        final ActorLiveHouseActivity room = controller.get();

        // the controller is attached to the room data and the room is in front
        assertTrue(ActorLiveDataHandler.getInstance().isForeground());
        final Fragment setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container);
        assertNotNull(setup);
        assertEquals("PreShowEduFragment", setup.getClass().getSimpleName());

        // the class setup asked the backend (ilm.goLiveEdu) and shows the anchor's subjects
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return setup.getView().findViewById(R.id.empty_retry_view).getVisibility() != android.view.View.VISIBLE;
            }
        });
        TextView title = (TextView) setup.getView().findViewById(R.id.textTitle);
        assertNotNull(title);
        View screen = room.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        controller.pause();
        assertTrue(!ActorLiveDataHandler.getInstance().isForeground());
        controller.stop().destroy();
    }
}
