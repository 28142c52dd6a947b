/*
 * Opens the landscape InputDialog over a bare activity, connects the IM client as a viewer in the
 * anchor's room, and types into the dialog's EditBoxView4BroadCast. A Seen subscriber on the
 * default EventBus records the chat lines coming down and the centre toasts. waitForToast idles
 * the main looper until one toast is in. The chat test checks the JSON body of the sent line. The
 * gold horn test turns the horn on and checks that the refusal leaves the viewer's coins
 * untouched. The IEditBox service is supplied through LaifengService and cleared in tearDown.
 */
package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.lib.diff.service.imareawidget.IEditBox;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input.EditBoxView4BroadCast;
import com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input.InputDialog;
import com.youku.youkulive.application.diff.service.impl.imareawidget.IEditBoxImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/** The landscape input dialog sends a chat line and a gold horn on the IM channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LandscapeInputTest {

    /**
     * EventBus subscriber: each method named onEventMainThread is called on the main thread with
     * every posted event of its parameter type.
     */
    public static class Seen {
        /**
         * Raw args of each chat event: a JSON string that holds a body object.
         */
        final List<String> lines = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();

        public void onEventMainThread(ImDownEvents.ChatMessageEvent e) {
            lines.add(e.args);
        }

        public void onEventMainThread(MultBroadCastEvents.ShowCenterToastEvent e) {
            toasts.add(e.message);
        }
    }

    private StubServer server;
    private final Seen seen = new Seen();
    private Store.User anchor;
    private InputDialog dialog;
    private EditBoxView4BroadCast box;
    private String viewerToken;

    @Before
    public void setUp() throws Exception {
        TestStatics.freshBus();
        server = StubServer.start(0);
        anchor = server.store().login("主播甲", null);
        Store.User viewer = server.store().login("观众乙", null);
        viewerToken = viewer.token;
        // Answers only IEditBox, with IEditBoxImpl; every other service lookup gets null.
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                return clazz == IEditBox.class ? (T) new IEditBoxImpl() : null;
            }
        });
        // Registered before the socket connects, so no event from the room is missed.
        EventBus.getDefault().register(seen);
        // The viewer enters the anchor's room, so the lines it sends go to that room and come back
        // as chat events.
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), String.valueOf(anchor.roomId),
                viewer.token, String.valueOf(viewer.id), 0, System.currentTimeMillis()));
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new InputDialog(room, R.style.lf_editbox_dialog);
        dialog.show();
        box = dialog.getEditBoxView4BroadCast();
        // The box sends to this room id.
        box.setRoomId(anchor.roomId);
    }

    @After
    public void tearDown() {
        // Released before the bus registration and the socket go away.
        dialog.release();
        EventBus.getDefault().unregister(seen);
        SocketIOClient.getInstance().socketDisconnect(String.valueOf(anchor.roomId));
        LaifengService.register(null);
        server.stop();
    }

    private void waitForToast() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Up to ten seconds, idling the main looper so that main-thread events reach Seen.
        while (seen.toasts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one toast is expected, so a second toast from the same send fails the test.
        assertEquals(1, seen.toasts.size());
    }

    @Test
    public void chatLineGoesToTheRoom() throws Exception {
        box.getmEditBox().setText("主播好");
        // Called with a null view; the send does not read the tapped button.
        box.sendBtnClicked(null);
        waitForToast();
        assertEquals("发送成功", seen.toasts.get(0));
        // A successful send clears the input.
        assertEquals("", box.getmEditBox().getText().toString());
        assertEquals(1, seen.lines.size());
        // The chat event's args parse as JSON; body.m is the message and body.n the sender's
        // nickname.
        JSONObject body = new JSONObject(seen.lines.get(0)).getJSONObject("body");
        assertEquals("主播好", body.getString("m"));
        assertEquals("观众乙", body.getString("n"));
    }

    @Test
    public void goldHornWithoutEnoughCoinsIsRefused() throws Exception {
        ((android.widget.CheckBox) box.getChildAt(0)).setChecked(true);
        assertTrue(box.isChecked());
        box.getmEditBox().setText("全场最佳");
        box.sendBtnClicked(null);
        waitForToast();
        assertEquals("余额不足，请充值", seen.toasts.get(0));
        // The balance read straight from the store is still the new-user amount, so nothing was
        // charged.
        assertEquals(Store.NEW_USER_COINS, server.store().userByToken(viewerToken).coins);
    }

}
