/*
 * Builds a ChatBox inside a bare Robolectric activity and connects the SocketIO IM client to a
 * local StubServer as a chosen user. It then sends messages through the app's request classes and
 * reads the rows the chat box adapter renders. openRoom sets the ids and must run before line().
 * line() polls the main looper until the list holds a given count of rows, then flattens one row's
 * text with allText. tearDown releases the user card and chat box, drops the socket for the room
 * and stops the server.
 */
package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.widget.input.IMSendUpStreamRequest;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PraiseHelper;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.util.UserCardOperateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.UserCardHandler;

/** A chat line sent in a room comes down the IM channel and shows in the chat box, as do the room's praise and manager news. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatBoxLineTest {

    /**
     * Started fresh for each test; its store holds the users, and it serves the IM endpoint the
     * client connects to.
     */
    private StubServer server;

    /**
     * Set by openRoom; non-null means a socket was opened and must be disconnected.
     */
    private String roomId;
    private ChatBox chatBox;
    private UserCardOperateUtil card;

    @Before
    public void setUp() throws Exception {
        TestStatics.freshBus();
        server = StubServer.start(0);
        // ImageLoader is a process-wide singleton, so it is initialised only the first time across
        // tests.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    @After
    public void tearDown() {
        if (card != null) {
            card.release();
        }
        // Released only while the chat box is still on the default bus, so a test that never
        // opened a room skips this.
        if (chatBox != null && EventBus.getDefault().isRegistered(chatBox)) {
            chatBox.release();
            EventBus.getDefault().unregister(chatBox);
        }
        if (roomId != null) {
            SocketIOClient.getInstance().socketDisconnect(roomId);
        }
        server.stop();
    }

    /**
     * Flattens a view tree to text. A TextView gives its text, a ViewGroup joins its children's
     * text with a newline after each, and any other view gives an empty string. A row holding
     * TextViews "a" and "b" yields "a\nb\n".
     */
    private static String allText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) v).getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }

    /** The anchor's room with a chat box, its IM channel entered as me. */
    private Activity openRoom(Store.User anchor, Store.User me) {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The chat box is the activity's whole content, so its list is laid out and its rows can
        // be rendered.
        chatBox = new ChatBox(room);
        room.setContentView(chatBox);
        chatBox.setRoomId(anchor.roomId);
        chatBox.setAnchorId(anchor.id);
        chatBox.setMyselfId(me.id);
        // Runs only after the room, anchor and self ids are set.
        chatBox.init();
        roomId = String.valueOf(anchor.roomId);
        // The token and id of me decide who the server sees as the speaker in the room.
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), roomId, me.token,
                String.valueOf(me.id), 0, System.currentTimeMillis()));
        return room;
    }

    /** The text of line i once the chat box shows count lines. */
    private String line(int count, int i) throws Exception {
        ListView list = chatBox.getChatListView();
        // Ten-second deadline; the main looper is idled each round so that posted list updates
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListAdapter adapter = list.getAdapter();
        // Asserts the exact count, so an extra row fails the test instead of being skipped over.
        assertEquals(count, adapter.getCount());
        // A null convert view makes the adapter build a fresh row for position i.
        return allText(adapter.getView(i, null, list));
    }

    @Test
    public void imChatLineShowsInTheChatBox() throws Exception {
        Store.User anchor = server.store().login("主播甲", null);
        Store.User viewer = server.store().login("观众乙", null);
        openRoom(anchor, viewer);
        // The room id is given as both arguments.
        new IMSendUpStreamRequest().sendChatMessage("大家好", roomId, roomId);

        String line = line(1, 0);
        assertTrue(line, line.contains("观众乙"));
        assertTrue(line, line.contains("大家好"));

        // the viewer's first praise in the room shows once: praising again adds no line before the next chat line
        PraiseHelper praise = new PraiseHelper(roomId);
        // add then stop sends one praise; the second pair is the repeat, which should add no row.
        praise.add();
        praise.stop();
        praise.add();
        praise.stop();
        new IMSendUpStreamRequest().sendChatMessage("再见", roomId, roomId);
        // Three rows are expected: the first chat line, one praise row and the second chat line,
        // so row 1 is the praise.
        line = line(3, 1);
        assertTrue(line, line.contains("观众乙") && line.contains("点亮了赞"));
    }

    /** The anchor makes a viewer a manager from the viewer's card: the room's chat box says so. */
    @Test
    public void managerLineShowsInTheChatBox() throws Exception {
        Store.User anchor = server.store().login("主播甲", null);
        Store.User viewer = server.store().login("观众乙", null);
        // The room is entered as the anchor, who holds the right to set managers.
        card = new UserCardOperateUtil(openRoom(anchor, anchor), 0, "");
        NewUserCardUserInfo info = new NewUserCardUserInfo();
        info.u = viewer.id;
        // Marks the viewer with the manager right value from UserCardHandler before the card works
        // out its operations.
        info.rs = UserCardHandler.RIGHT_MANAGER;
        card.mesureOperate(info, anchor.id);
        // Sets the viewer as a level 1 manager; the server's notice of it is the room's first row.
        card.admin(1);

        String line = line(1, 0);
        assertTrue(line, line.contains("观众乙") && line.contains("被设为Lv.1 管理员"));
    }
}
