package com.youku.laifeng.module.room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PkMainPanel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.Store;

/**
 * J49: an anchor opens the PK panel with its room's PK data (battle t 1) and picks a random match;
 * when a second anchor asks for one, both are paired and the panel shows the opponent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkAnchorMatchTest extends ViewerRoomTestBase {

    public static class PanelData {
        volatile String args;

        public void onEvent(PkSocketEvents.BattleInitResponseEvent e) {
            args = e.responseArgs;
        }
    }

    @Test
    public void randomMatchPairsTwoAnchors() throws Exception {
        Store.User red = server.store().login("主播红", null);
        Store.User blue = server.store().login("主播蓝", null);
        UserInfo.getInstance().getUserInfo().setId(String.valueOf(red.id));
        String room = String.valueOf(red.roomId);
        PanelData data = new PanelData();
        EventBus.getDefault().register(data);
        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(server.getImUrl(), room, red.token,
                String.valueOf(red.id), 0, System.currentTimeMillis()));
        // the room's PK button asks for the panel's data
        String sid = SocketIOClient.getInstance().getSid("battle");
        SocketIOClient.getInstance().sendUp(sid, "battle", new JSONObject().put("_sid", sid).put("t", 1));
        for (int i = 0; i < 200 && data.args == null; i++) {
            idleFor(50);
        }
        assertNotNull(data.args);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PkMainPanel panel = new PkMainPanel();
        Bundle bundle = new Bundle();
        bundle.putString("responseArgs", data.args);
        panel.setArguments(bundle);
        panel.show(host.getSupportFragmentManager());
        idleFor(300);
        panel.getDialog().findViewById(R.id.matchingBtn).performClick();
        assertNotNull(waitForText(panel.getDialog().getWindow().getDecorView(), "正在飞速匹配"));

        PkBarViewerTest.AnchorDevice rival = new PkBarViewerTest.AnchorDevice(server.getImUrl(), blue);
        rival.connectBlocking(5, TimeUnit.SECONDS);
        idleFor(300);
        rival.battle(2);
        assertNotNull(waitForText(panel.getDialog().getWindow().getDecorView(), "与\"主播蓝\""));
        assertTrue(rival.received.toString().contains("BattleReady"));

        rival.closeBlocking();
        EventBus.getDefault().unregister(data);
        SocketIOClient.getInstance().socketDisconnect(room);
    }
}
