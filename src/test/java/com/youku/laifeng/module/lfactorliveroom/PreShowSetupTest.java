package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ActorLivingEvent;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.rtc.YoukuRTCEngine;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.InnerProtocolDispatcher;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;

/**
 * A show page's go-live link (lf://actLiveHouse) opens the show setup with the backend's
 * permission answer; the anchor enters a title, picks a category and starts: the push info request
 * opens a show in the anchor's room on the backend. Its 美颜 opens the beauty panel over the hidden
 * controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreShowSetupTest {
    /**
     * A fresh support is built for each test and stopped in tearDown.
     */
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("主播小蓝");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void titleCategoryStartRequestsPushInfo() throws Exception {
        // The whole answer is passed on in the link's bundle, so it has to be a success for the
        // setup to open as a show.
        LFHttpClient.OkHttpResponse<String> permission = ActorRoomTestSupport.askPermission();
        assertTrue(permission.isSuccess());

        // as a topic page's go-live posts it: lf://actLiveHouse with the whole answer
        Activity topic = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The response goes in as a Serializable under the key the activity reads its permission
        // from.
        bundle.putSerializable(ActorLiveHouseActivity.INTENT_PERMISSION_RESPONSE, permission);
        // The dispatcher is registered only around this one post. The finally block removes it
        // from the global EventBus again even if posting throws.
        AppProtocolDispatcher.register();
        try {
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(topic, "lf://actLiveHouse", bundle));
        } finally {
            EventBus.getDefault().unregister(AppProtocolDispatcher.getInstance());
            InnerProtocolDispatcher.unregister();
        }
        // Robolectric records the started intent instead of launching it, so the room is built
        // from that intent.
        Intent intent = shadowOf(topic).getNextStartedActivity();
        final ActorLiveHouseActivity room = Robolectric.buildActivity(ActorLiveHouseActivity.class, intent).setup().get();
        Fragment setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container);
        assertEquals("PreShowFragment", setup.getClass().getSimpleName());
        View view = setup.getView();
        ActorRoomTestSupport.pause();
        view.findViewById(R.id.btnBeautyShow).performClick();
        // The title layout is passed as the control that the beauty panel is expected to hide.
        ActorRoomTestSupport.useBeautyPanel(room, view.findViewById(R.id.layoutTitle));

        ((EditText) view.findViewById(R.id.textTitle)).setText("晚间唱歌");
        ActorRoomTestSupport.pause();
        view.findViewById(R.id.ll_choose_layout).performClick();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return room.getSupportFragmentManager().findFragmentByTag("ActorCategoryPanel") != null;
            }
        });
        Dialog panel = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ActorCategoryPanel")).getDialog();
        GridView categories = (GridView) panel.findViewById(R.id.actor_category_list);
        // Child 1 of the laid-out category grid is 才艺, as the next line checks.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        assertEquals("才艺", ((TextView) view.findViewById(R.id.tv_choose_type)).getText().toString());

        final Store.Room backendRoom = support.server.store().room(support.anchor.roomId);
        // The room is not on air before start, so the wait below tests the start itself.
        assertFalse(backendRoom.showing);
        ActorRoomTestSupport.pause();
        view.findViewById(R.id.btnStartShow).performClick();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return backendRoom.showing;
            }
        });
        assertTrue(backendRoom.showing);
        assertEquals("晚间唱歌", backendRoom.title);
        // The live view switcher exists once the room has gone on air.
        assertNotNull(room.findViewById(R.id.live_view_switcher));
    }

    /** The backend says to push over ARTP: the show goes on air in its stream's RTC channel. */
    @Test
    public void artpShowGoesOnAirInRtcChannel() throws Exception {
        // The push format is set on the backend room before the show starts, so the push info
        // answer carries artp.
        support.server.store().room(support.anchor.roomId).pushFormat = "artp";
        final Living living = new Living();
        // The subscriber is registered before the start, so no OnLiving event is missed.
        EventBus.getDefault().register(living);
        support.startShow("晚间唱歌");
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return living.count > 0;
            }
        });
        YoukuRTCEngine engine = YoukuRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(engine.isInCall());
        // Exactly one OnLiving event is posted for one start.
        assertEquals(1, living.count);
        // getInstance returns an engine shared by the application. It is destroyed at the end of
        // this test.
        engine.destroy();
    }

    /** The anchor ends an ARTP show: the room leaves the RTC channel it joined for the push. */
    @Test
    public void artpShowEndedLeavesRtcChannel() throws Exception {
        support.server.store().room(support.anchor.roomId).pushFormat = "artp";
        support.startShow("晚间唱歌");
        final YoukuRTCEngine engine = YoukuRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        // The stop goes straight to the handler singleton rather than through the exit button.
        ActorLiveDataHandler.getInstance().stopSopCast();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !engine.isInCall();
            }
        });
        assertFalse(engine.isInCall());
        engine.destroy();
    }

    /**
     * The class and onEvent are public because this EventBus finds handlers by the onEvent name.
     * count is volatile so the waiting thread sees the increments made where the event is posted.
     */
    public static class Living {
        volatile int count;

        public void onEvent(ActorLivingEvent.OnLiving event) {
            count++;
        }
    }
}
