/*
 * Tests the user card's admin actions against a stub server that has both HTTP and IM endpoints.
 * setUp logs in an anchor and a viewer and makes every HTTP request carry the anchor's token.
 * enterRoom opens the app's socket IM client for a user and waits until it reports a connection.
 * Each test passes a card whose rs bits grant rights to UserCardOperateUtil.mesureOperate, before
 * calling kickOut, banSpeak or showOperate. The test then checks the server's store, an IM route's
 * arguments, or events sent back down the channel. tearDown releases the util, closes the static
 * waiting dialog, drops the room socket and stops the server.
 */
package com.youku.laifeng.usercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.ListView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.input.IMSendUpStreamRequest;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.util.UserCardOperateUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;
import stubserver.ImRoute;
import stubserver.ImServer;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.Relations;
import stubserver.handlers.UserCardHandler;

/** The card's admin menu follows the rights the server gives, and a kick goes up the room IM channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCardAdminTest {

    private StubServer server;
    private Store.User anchor;
    private Store.User viewer;
    /**
     * Set by each test that builds one so tearDown can release it; stays null otherwise.
     */
    private UserCardOperateUtil util;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        // The cookie is always the anchor's, so HTTP calls stay the anchor's even after the viewer
        // enters the room.
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            return "P_sck=" + anchor.token;
                        }
                    };
                }
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        if (util != null) {
            util.release();
        }
        // the card's waiting dialog is a static; left open it would outlive this test's window
        WaitingProgressDialog.close();
        // Drops the socket for the anchor's room so the next test connects afresh.
        SocketIOClient.getInstance().socketDisconnect(String.valueOf(anchor.roomId));
        LaifengService.register(null);
        server.stop();
    }

    @Test
    public void anchorKicksAViewerOutOfTheRoom() throws Exception {
        // The anchor must be connected to the room's IM channel, because the kick is sent up that
        // channel.
        enterRoom(anchor, anchor.roomId);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments 0 and "" are passed as they stand.
        util = new UserCardOperateUtil(room, 0, "");

        // a viewer's card as the anchor sees it: rights to ban and kick (and set managers)
        NewUserCardUserInfo card = new NewUserCardUserInfo();
        card.u = viewer.id;
        // 1 | 2 | 4 = 7 sets three right bits at once.
        card.rs = 1 | 2 | 4;
        assertTrue(util.mesureOperate(card, anchor.id));
        NewUserCardUserInfo none = new NewUserCardUserInfo();
        none.u = viewer.id;
        // A card with rs left unset gives false, since it grants nothing to offer.
        assertFalse(new UserCardOperateUtil(room, 0, "").mesureOperate(none, anchor.id));

        // 60 * 60 = 3600 seconds, one hour; the kick arrives asynchronously, so the store is
        // polled for up to 10 seconds.
        util.kickOut(60 * 60);
        long end = System.currentTimeMillis() + 10000;
        while (!kicked(viewer.id) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(kicked(viewer.id));
        // kicked maps the user id to the text the server recorded for that user.
        assertEquals("你已被踢出房间", server.store().room(anchor.roomId).kicked.get(viewer.id));
    }

    /** The anchor bans a viewer from the card: the viewer's chat line is refused and reaches nobody. */
    @Test
    public void bannedViewerCannotChat() throws Exception {
        enterRoom(anchor, anchor.roomId);
        util = new UserCardOperateUtil(Robolectric.buildActivity(Activity.class).setup().get(), 0, "");
        NewUserCardUserInfo card = new NewUserCardUserInfo();
        card.u = viewer.id;
        card.rs = UserCardHandler.RIGHT_BAN;
        util.mesureOperate(card, anchor.id);
        // 600 seconds is ten minutes.
        util.banSpeak(600);
        long end = System.currentTimeMillis() + 10000;
        // Waits until the ban is visible in the store before switching users.
        while (!Relations.of(server.store()).isBanned(anchor.roomId, viewer.id) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Disconnects the anchor's socket so that the singleton client can reconnect to the room
        // as the viewer.
        SocketIOClient.getInstance().socketDisconnect(String.valueOf(anchor.roomId));

        // enterRoom registers and unregisters its own listener; this one stays registered to
        // collect the chat reply.
        ImListener listener = new ImListener();
        enterRoom(viewer, anchor.roomId);
        EventBus.getDefault().register(listener);
        try {
            String room = String.valueOf(anchor.roomId);
            // The room id string is passed for both arguments as the call stands.
            new IMSendUpStreamRequest().sendChatMessage("还能说话吗", room, room);
            // a broadcast line would come down before the reply on the same channel
            Object first = listener.events.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(first), first instanceof ImUpDownEvents.SendChatMessageEvent);
            JSONObject body = new JSONObject(((ImUpDownEvents.SendChatMessageEvent) first).responseArgs)
                    .getJSONObject("body");
            // A nonzero cd means the server refused the line.
            assertTrue(body.getInt("cd") != 0);
            assertEquals("你已被禁言", body.getString("m"));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** The kick sub-menu's "踢出1年" row asks the server for one year (365 days) in seconds. */
    @Test
    public void yearKickAsksForOneYear() throws Exception {
        // Hands the dt argument from the server's handler thread to the test thread.
        final BlockingQueue<Long> dt = new LinkedBlockingQueue<>();
        // Replaces the XiuLiveCardKick route so the test can read its arguments; it always replies
        // with cd 0.
        server.imUp("XiuLiveCardKick", new ImRoute() {
            @Override
            public JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) {
                dt.add(args.get("dt").getAsLong());
                JsonObject body = new JsonObject();
                body.addProperty("cd", 0);
                return body;
            }
        });
        enterRoom(anchor, anchor.roomId);
        util = new UserCardOperateUtil(Robolectric.buildActivity(Activity.class).setup().get(), 0, "");
        NewUserCardUserInfo card = new NewUserCardUserInfo();
        card.u = viewer.id;
        card.rs = UserCardHandler.RIGHT_KICK;
        util.mesureOperate(card, anchor.id);
        util.showOperate();
        clickMenuRow(0); // 踢出
        clickMenuRow(3); // 踢出1年
        // 60 * 60 * 24 * 365 = 31,536,000 seconds; poll returns null after 10 seconds, so the
        // assert then fails instead of hanging.
        assertEquals(Long.valueOf(60L * 60 * 24 * 365), dt.poll(10, TimeUnit.SECONDS));
    }

    private static void clickMenuRow(int position) {
        // Takes the newest dialog and treats the first child of its content's first child as the
        // menu list.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // getView builds a fresh row with a null convertView and clicks it. Only a listener set on
        // the row view itself fires; the ListView's item click listener is not involved.
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** What the app's IM client posts: the room entered, chat replies and chat lines (EventBus calls public classes only). */
    public static class ImListener {
        /**
         * Counts down only when the event reports connected as true, so a failed connection leaves
         * the await waiting.
         */
        final CountDownLatch connected = new CountDownLatch(1);
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        public void onEvent(ImEvents.SocketIMConnectedEvent e) {
            if (e.connected) {
                connected.countDown();
            }
        }

        public void onEvent(ImUpDownEvents.SendChatMessageEvent e) {
            events.add(e);
        }

        public void onEvent(ImDownEvents.ChatMessageEvent e) {
            events.add(e);
        }
    }

    /**
     * Reads the kicked map while holding the store's lock, because the server writes to it from a
     * thread other than the test's.
     */
    private boolean kicked(long userId) {
        synchronized (server.store()) {
            return server.store().room(anchor.roomId).kicked.containsKey(userId);
        }
    }

    private void enterRoom(Store.User user, long roomId) throws Exception {
        ImListener listener = new ImListener();
        EventBus.getDefault().register(listener);
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), String.valueOf(roomId),
                user.token, String.valueOf(user.id), 0, System.currentTimeMillis()));
        // await returns after 10 seconds even without a connected event; the listener is
        // unregistered either way.
        listener.connected.await(10, TimeUnit.SECONDS);
        EventBus.getDefault().unregister(listener);
    }
}
