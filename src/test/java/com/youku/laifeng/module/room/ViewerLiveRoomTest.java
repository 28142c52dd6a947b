package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PlayerPreLoader;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.playerwidget.controller.PKViewerPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import stubserver.Store;

/**
 * J40: a viewer enters an anchor's room by its link, sees the anchor, says something and sees the line in
 * the chat, sends a gift and sees its gift box row, and follows the anchor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewerLiveRoomTest extends ViewerRoomTestBase {

    @Test
    public void enterRoomChatAndFollow() throws Exception {
        Store.User anchor = server.store().login("主播小美", null);
        Store.User viewer = server.store().login("观众阿明", null);
        // the room's link carries its stream: the entry starts playing it before the room opens
        signIn(viewer);
        String streams = "[{\"url\":\"" + server.getBaseUrl() + "/live/" + anchor.roomId + ".flv\",\"definition\":1}]";
        Intent intent = followLink("lf://room/" + anchor.roomId + "?roomType=0&definition=1&streamId=" + Uri.encode(streams));
        String key = intent.getStringExtra("intent.data.come.in.room.playcontroller.uniquekey");
        PKViewerPlayerController prePlayed = PlayerPreLoader.getInstance().getPlayerController(key,
                RuntimeEnvironment.getApplication());
        assertTrue(PlayerPreLoader.getInstance().isUseFastPlay(prePlayed));
        ActivityController<ViewerLiveHouseActivity> controller = Robolectric.buildActivity(ViewerLiveHouseActivity.class, intent).setup();
        ViewerLiveHouseActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        assertNotNull(waitForText(root, "主播小美"));
        idleFor(500);

        activity.findViewById(R.id.lf_viewer_talk).performClick();
        EditBoxView editBox = (EditBoxView) activity.findViewById(R.id.lf_viewer_edit_box);
        assertEquals(View.VISIBLE, editBox.getVisibility());
        editBox.setEditText("主播好漂亮");
        editBox.buildAndSendContent();
        ChatBox chatBox = (ChatBox) activity.findViewById(R.id.lf_viewer_chat_box);
        String line = waitForChatLine(chatBox.getChatListView(), "主播好漂亮");
        assertNotNull(line);
        assertTrue(line, line.contains("观众阿明"));

        // a gift sent in the room (as the gift panel sends it) shows as a gift box row with the sender
        JSONObject gift = new JSONObject().put("g", 1).put("q", 1).put("ti", anchor.id);
        String sid = SocketIOClient.getInstance().getSid("SendGift");
        SocketIOClient.getInstance().sendUp(sid, "SendGift", gift.put("_sid", sid));
        View giftRows = activity.findViewById(R.id.topShowGiftLayout);
        assertNotNull(waitForText(giftRows, "观众阿明"));
        assertNotNull(waitForText(giftRows, "鲜花"));

        activity.findViewById(R.id.lf_viewer_follow).performClick();
        assertNotNull(waitForText(root, "已关注"));
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));

        activity.findViewById(R.id.lf_viewer_close).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // the room played on the pre-played player and let it go when it closed
        assertEquals("", PlayerPreLoader.getInstance().getUniqKey(prePlayed));
    }

    /** J47: the anchor's stream stops (the ingest's unpublish): the viewer's room shows the end panel. */
    @Test
    public void showEndShowsEndPanel() throws Exception {
        Store.User anchor = server.store().login("主播小美", null);
        Store.User viewer = server.store().login("观众阿明", null);
        Store.Room room = server.store().room(anchor.roomId);
        room.showing = true;
        room.showId = 1;
        ViewerLiveHouseActivity activity = enterRoom(viewer, anchor.roomId).get();
        View panel = activity.findViewById(R.id.lf_viewer_end_panel);
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "主播小美"));
        for (int i = 0; i < 200 && server.im().roomSessions(room.id).isEmpty(); i++) {
            idleFor(50);
        }

        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/live/live_" + room.id + "_1/unpublish")
                .openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // the panel, shown over the room, names the anchor
        assertNotNull(waitForText(panel, "主播小美"));
        assertFalse(room.showing);
    }
}
