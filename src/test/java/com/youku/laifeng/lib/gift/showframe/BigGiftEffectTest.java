/*
 * Checks that the gift config is loaded from the test server, and that a gift sent up the socket
 * comes back as a SendGiftEvent. This class, registered on EventBus, passes each such event to a
 * GiftBoxViewController and a BigGiftEffectController. setUp fakes a connected Wi-Fi network and
 * clears GiftConfig's cached show fields by reflection. The test requests the config, waits for
 * gift 3 and its show resources, and builds a screen of layouts plus a FrameAnimatorView. It then
 * enters the room and sends gift 3 itself. It waits for an ActorRender to appear in the frame
 * view, then checks the unpacked zip files and the gift box row.
 */
package com.youku.laifeng.lib.gift.showframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.lib.gift.common.model.GiftConfig;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.show.GiftBoxView;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.ActorRender;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.greenrobot.event.EventBus;

/**
 * The gift config store and the effects of a gift sent in a room: the gift box row, and the
 * frame effect of a big gift drawn from the zip the stand-in server lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BigGiftEffectTest {

    private GiftTestSupport s;
    /**
     * Both controllers are set in the test before register(this), so the handler below never sees
     * them null.
     */
    private GiftBoxViewController boxes;
    private BigGiftEffectController effects;

    /** What the anchor's room does with each gift the room hears of. */
    public void onEventMainThread(ImDownEvents.SendGiftEvent e) {
        // The message is built from the signed-in user's info and the event's args, together with
        // the anchor's id.
        GiftMessage gift = new GiftMessage(UserInfo.getInstance().getUserInfo(), e.args, String.valueOf(s.anchor.id));
        // the anchor's room reads each gift's lucky win first
        Integer.valueOf(gift.getBodyValueByKey("r"));
        boxes.addNewGiftMessage(gift, String.valueOf(s.anchor.id));
        // The same message and anchor id go to both the box row and the frame effect.
        effects.addGiftShowMessage(gift, String.valueOf(s.anchor.id));
    }

    @Before
    public void setUp() throws Exception {
        s = new GiftTestSupport();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports an active, connected Wi-Fi network, so connectivity checks in the
        // code under test find a network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the store keeps the effect list of the first server it asked; this test's server is new
        for (String name : new String[]{"show_sign", "show_data"}) {
            // show_sign and show_data are set to null on the singleton, so the next config request
            // reads the effect list again from this test's server.
            Field f = GiftConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(GiftConfig.getInstance(), null);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        s.stop();
    }

    @Test
    public void bigGiftShowsItsBoxAndPlaysTheListedEffect() throws Exception {
        // what the rooms do on entering
        new GiftConfigRequestUtil2().request();
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return Gifts.getInstance().getShowResoucesById("3") != null && Gifts.getInstance().getGiftById("3") != null;
            }
        }));
        assertEquals(2, Gifts.getInstance().getGiftById("3").getType());
        // Gift 3 is of type 2 and has show resources, while gift 2 has none.
        assertEquals(null, Gifts.getInstance().getShowResoucesById("2"));

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(room);
        screen.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout showGift = new RelativeLayout(room);
        LinearLayout top = new LinearLayout(room);
        LinearLayout bottom = new LinearLayout(room);
        FrameAnimatorView frames = new FrameAnimatorView(room);
        screen.addView(showGift);
        screen.addView(top);
        screen.addView(bottom);
        // Only the frame view gets a fixed size: full width and 400 pixels tall.
        screen.addView(frames, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        room.setContentView(screen);
        boxes = new GiftBoxViewController(room, showGift, bottom, top, 0L);
        effects = new BigGiftEffectController(room);
        // The effect controller draws into frames, whose first child is read below.
        effects.setmFrameAnimatorView(frames);
        EventBus.getDefault().register(this);
        s.enterRoom(s.anchor.roomId);

        // The SendGift args are g as the gift id 3, q as quantity 1 and ti as the anchor. _sid
        // repeats the sid passed to sendUp.
        JSONObject args = new JSONObject();
        args.put("g", 3);
        args.put("q", 1);
        args.put("ti", s.anchor.id);
        String sid = SocketIOClient.getInstance().getSid("SendGift");
        args.put("_sid", sid);
        SocketIOClient.getInstance().sendUp(sid, "SendGift", args);

        // The first child of frames is taken as the container that receives effect views.
        final ViewGroup effectViews = (ViewGroup) frames.getChildAt(0);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                // An ActorRender as its first child shows that gift 3's frame effect was drawn.
                return effectViews.getChildCount() > 0 && effectViews.getChildAt(0) instanceof ActorRender;
            }
        }));
        // getLocalResourcesPath("3") is where the effect zip was unpacked. The existence of
        // actor0's path.json and frame1 shows the zip was unpacked there.
        File unpacked = new File(effects.getLocalResourcesPath("3"));
        assertTrue(new File(unpacked, "actor0/path.json").exists());
        assertTrue(new File(unpacked, "actor0/frame1").exists());

        // The box row is added as the first child of top. It shows the sender's name and a gift
        // name containing the gift's name.
        GiftBoxView box = (GiftBoxView) top.getChildAt(0);
        assertEquals("观众乙", ((TextView) box.findViewById(R.id.textViewUserName)).getText().toString());
        assertTrue(((TextView) box.findViewById(R.id.textViewGiftName)).getText().toString().contains("跑车"));
        assertEquals(View.VISIBLE, showGift.getVisibility());
    }
}
