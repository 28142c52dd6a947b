/*
 * Checks under Robolectric, against the test server, that a viewer who buys a guard membership for
 * the anchor is greeted by an entry effect and a banner. The steps run in order. First the viewer
 * buys, by swapping the support's cookie to the viewer's token. The cookie is then switched back,
 * and the anchor's show starts. The test waits for the effect resource and its zip to be fetched.
 * Finally the viewer's IM device connects, and the test waits for the animation view and banner to
 * react.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.ImDevice;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.WebPActorRender;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Store;
import stubserver.handlers.GuardHandler;

/**
 * Entry effects. A guard of the anchor enters the anchor's room on air: the room, which had
 * the guard's entry effect listed by the backend and fetched it, shows the guard's entry banner and
 * plays the effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnterEffectTest {
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("主播小蓝");
        // effects are fetched on Wi-Fi only
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as TYPE_WIFI with subtype 0, marked available and connected, and
        // it is set before any room starts fetching.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void guardEntersWithItsEffect() throws Exception {
        // a viewer's app buys a month of guarding the anchor
        final Store.User guard = support.server.store().login("守护小绿", null);
        // Requests carry the support's cookie, so putting the new user's token in it makes the
        // purchase that user's.
        support.cookie = "P_sck=" + guard.token;
        Map<String, String> params = new HashMap<>();
        params.put("anchorId", String.valueOf(support.anchor.id));
        params.put("count", "1");
        final AtomicBoolean bought = new AtomicBoolean();
        // onException leaves the flag false, so a failed purchase only shows as the assert after
        // the wait.
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_ROOM_PATRONSAINT_BUY_V2, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        bought.set(response.isSuccess());
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return bought.get();
            }
        });
        assertTrue(bought.get());
        // Restored before the show starts, so the room runs as the anchor.
        support.cookie = "P_sck=" + support.anchor.token;

        final ActorLiveHouseActivity room = support.startShow("夜聊");
        final View view = ActorRoomTestSupport.onAir(room).getView();
        // The zip's expected local path comes from BigGiftEffectController. The wait needs both
        // that Gifts knows the effect and that this file is non-empty.
        final File zip = new File(new BigGiftEffectController(room).getLocalZipResourcesPath(GuardHandler.ENTER_EFFECT));
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return Gifts.getInstance().getShowResoucesById(GuardHandler.ENTER_EFFECT) != null && zip.length() > 0;
            }
        });
        assertTrue(zip.length() > 0);

        // the guard's device enters the room
        WebSocketClient device = ImDevice.enter(support.server.getImUrl(), support.anchor.roomId, guard.token);
        // The animation view's first child is the container that receives the render. It is taken
        // before the entry and must later gain a child.
        final ViewGroup effect = (ViewGroup) ((FrameAnimatorView) view.findViewById(R.id.enter_effect_anim_view)).getChildAt(0);
        final View banner = view.findViewById(R.id.into_room_container);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return effect.getChildCount() > 0 && ActorRoomTestSupport.allText(banner).contains("守护小绿");
            }
        });
        // The played effect must be a WebPActorRender.
        assertTrue(effect.getChildAt(0) instanceof WebPActorRender);
        assertTrue(ActorRoomTestSupport.allText(banner).contains("守护小绿"));
        device.closeBlocking();
    }
}
