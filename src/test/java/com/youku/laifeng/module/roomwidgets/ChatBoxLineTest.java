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

import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.widget.input.IMSendUpStreamRequest;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;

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

/** J45: a chat line sent in a room comes down the IM channel and shows in the chat box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatBoxLineTest {

    private StubServer server;

    private String roomId;
    private ChatBox chatBox;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    @After
    public void tearDown() {
        if (chatBox != null && EventBus.getDefault().isRegistered(chatBox)) {
            chatBox.release();
            EventBus.getDefault().unregister(chatBox);
        }
        if (roomId != null) {
            SocketIOClient.getInstance().socketDisconnect(roomId);
        }
        server.stop();
    }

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

    @Test
    public void imChatLineShowsInTheChatBox() throws Exception {
        Store.User anchor = server.store().login("主播甲", null);
        Store.User viewer = server.store().login("观众乙", null);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        chatBox = new ChatBox(room);
        room.setContentView(chatBox);
        chatBox.setRoomId(anchor.roomId);
        chatBox.setAnchorId(anchor.id);
        chatBox.setMyselfId(viewer.id);
        chatBox.init();

        roomId = String.valueOf(anchor.roomId);
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), roomId, viewer.token,
                String.valueOf(viewer.id), 0, System.currentTimeMillis()));
        new IMSendUpStreamRequest().sendChatMessage("大家好", roomId, roomId);

        ListView list = chatBox.getChatListView();
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        String line = allText(adapter.getView(0, null, list));
        assertTrue(line, line.contains("观众乙"));
        assertTrue(line, line.contains("大家好"));
    }
}
