package com.youku.laifeng.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PlayerPreLoader;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.playerwidget.controller.PKViewerPlayerController;
import com.youku.laifeng.module.roomwidgets.report.activity.RoomReportActivity;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.BottomBarLayout;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.BusinessLogicEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import stubserver.Call;
import stubserver.ImServer;
import stubserver.Route;
import stubserver.Store;

/**
 * A viewer enters an anchor's room by its link, sees the anchor (off air: its mask over the player),
 * says something from the bottom bar and sees the line in the chat, sends a gift and sees its gift
 * box row, follows the anchor and opens the rank page from the viewer count.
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
        // streamId is a JSON list with one stream at the local server's flv path for this room,
        // its definition 1 matching the link's; Uri.encode keeps the JSON whole as one query
        // value.
        String streams = "[{\"url\":\"" + server.getBaseUrl() + "/live/" + anchor.roomId + ".flv\",\"definition\":1}]";
        Intent intent = followLink("lf://room/" + anchor.roomId + "?roomType=0&definition=1&streamId=" + Uri.encode(streams));
        // The router's intent carries the key under which PlayerPreLoader keeps the controller it
        // started; isUseFastPlay on it shows playback began before the activity exists.
        String key = intent.getStringExtra("intent.data.come.in.room.playcontroller.uniquekey");
        PKViewerPlayerController prePlayed = PlayerPreLoader.getInstance().getPlayerController(key,
                RuntimeEnvironment.getApplication());
        assertTrue(PlayerPreLoader.getInstance().isUseFastPlay(prePlayed));
        ActivityController<ViewerLiveHouseActivity> controller = Robolectric.buildActivity(ViewerLiveHouseActivity.class, intent).setup();
        ViewerLiveHouseActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        assertNotNull(waitForText(root, "主播小美"));
        // The anchor is not showing here, so once the room has settled the mask over the player
        // stays visible.
        idleFor(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lf_viewer_mask).getVisibility());

        // the bar's talk button works once the room's IM channel is up, and gives way to the input
        View bar = activity.findViewById(R.id.lf_viewer_bottom_bar);
        // Talk is found by tag inside the bar and stays disabled until the IM channel is up, so
        // the loop runs up to 100 rounds of 100 ms looper time plus 20 ms real time.
        View talk = bar.findViewWithTag(BottomBarLayout.TAG_TALK_STRING);
        for (int i = 0; i < 100 && !talk.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(talk.isEnabled());
        // Tapping talk hides the bar as INVISIBLE, not GONE, and shows the edit box in its place.
        talk.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        EditBoxView editBox = (EditBoxView) activity.findViewById(R.id.lf_viewer_edit_box);
        assertEquals(View.VISIBLE, editBox.getVisibility());
        editBox.setEditText("主播好漂亮");
        // The sent line comes back as a chat row that must also carry the sender's nickname 观众阿明.
        editBox.buildAndSendContent();
        ChatBox chatBox = (ChatBox) activity.findViewById(R.id.lf_viewer_chat_box);
        String line = waitForChatLine(chatBox.getChatListView(), "主播好漂亮");
        assertNotNull(line);
        assertTrue(line, line.contains("观众阿明"));

        // a gift sent in the room (as the gift panel sends it) shows as a gift box row with the sender
        JSONObject gift = new JSONObject().put("g", 1).put("q", 1).put("ti", anchor.id);
        // getSid gives the id this request goes under, and the same id is put in the body as _sid.
        String sid = SocketIOClient.getInstance().getSid("SendGift");
        SocketIOClient.getInstance().sendUp(sid, "SendGift", gift.put("_sid", sid));
        View giftRows = activity.findViewById(R.id.topShowGiftLayout);
        assertNotNull(waitForText(giftRows, "观众阿明"));
        assertNotNull(waitForText(giftRows, "鲜花"));

        activity.findViewById(R.id.lf_viewer_follow).performClick();
        assertNotNull(waitForText(root, "已关注"));
        assertTrue(server.store().isFollowing(viewer.id, anchor.id));

        // Registered before the viewer count is tapped, as that tap goes through the app's
        // protocol dispatch.
        AppProtocolDispatcher.register();
        activity.findViewById(R.id.lf_rw_text_watcherNumber).performClick();
        // getNextStartedActivity takes the intent the tap started; its URL must point at the speed
        // rank page for this room.
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rank.getComponent().getClassName());
        assertTrue(rank.getStringExtra(WebViewActivity.EXTRA_URL), rank.getStringExtra(WebViewActivity.EXTRA_URL)
                .contains("/weex/speedranknew?roomId=" + anchor.roomId));

        activity.findViewById(R.id.lf_viewer_close).performClick();
        assertTrue(activity.isFinishing());
        // Running pause, stop and destroy lets the room release its player; an empty unique key
        // afterwards shows the pre-played controller was let go.
        controller.pause().stop().destroy();
        // the room played on the pre-played player and let it go when it closed
        assertEquals("", PlayerPreLoader.getInstance().getUniqKey(prePlayed));
    }

    /**
     * Another viewer's name in the chat opens that viewer's card in the room, which (its
     * error words hidden) reports the viewer to the server; the name's menu puts "@name" in the input.
     */
    @Test
    public void chatNameOpensTheCardToReportAndAt() throws Exception {
        Store.User anchor = server.store().login("主播小美", null);
        Store.User viewer = server.store().login("观众阿明", null);
        Store.User other = server.store().login("路人小丙", null);
        AppProtocolDispatcher.register();
        ViewerLiveHouseActivity activity = enterRoom(viewer, anchor.roomId).get();
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "主播小美"));
        // Waits up to 200 rounds of 50 ms until the server holds an IM session for the room, so
        // the broadcast below has a session to reach; 500 ms more lets the room settle.
        for (int i = 0; i < 200 && server.im().roomSessions(anchor.roomId).isEmpty(); i++) {
            idleFor(50);
        }
        idleFor(500);
        // the other viewer's line, as the server sends it to the room
        JsonObject said = ImServer.userBody(other);
        said.addProperty("m", "大家晚上好");
        said.addProperty("r", 0);
        said.addProperty("t", System.currentTimeMillis());
        server.im().broadcast(anchor.roomId, "ChatMessage", said);
        ChatBox chatBox = (ChatBox) activity.findViewById(R.id.lf_viewer_chat_box);
        assertNotNull(waitForChatLine(chatBox.getChatListView(), "大家晚上好"));

        // The name is tapped by calling its span's onClick, so no touch coordinates are needed;
        // the started intent must be the card for the other user's id.
        tapName(chatBox.getChatListView(), "大家晚上好");
        Intent cardIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewUserCardActivity.class.getName(), cardIntent.getComponent().getClassName());
        assertEquals(other.id, cardIntent.getLongExtra(NewUserCardActivity.KEY_TARGET_USER_ID, 0));
        NewUserCardActivity card = Robolectric.buildActivity(NewUserCardActivity.class, cardIntent).setup().get();
        assertNotNull(waitForText(card.getWindow().getDecorView(), "路人小丙"));
        // Neither the load-empty button nor its text may be shown, which means the card loaded the
        // user without error.
        assertFalse(card.findViewById(R.id.buttonLoadEmpty).isShown());
        assertFalse(card.findViewById(R.id.textLoadEmpty).isShown());

        // The looper is idled so the report screen's start is recorded before it is read.
        card.findViewById(R.id.lf_layout_user_card_jubao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reportIntent = shadowOf(card).getNextStartedActivity();
        assertEquals(RoomReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        RoomReportActivity report = Robolectric.buildActivity(RoomReportActivity.class, reportIntent).setup().get();
        assertEquals("举报 路人小丙", ((TextView) report.findViewById(R.id.lf_report_title)).getText().toString());
        GridView reasons = (GridView) report.findViewById(R.id.lf_report_reason_grid);
        // A fresh view for position 4 is built from the adapter and its reason text clicked,
        // choosing the fifth reason before submit.
        reasons.getAdapter().getView(4, null, reasons).findViewById(R.id.lf_rw_t_reportReasonAdapter).performClick();
        report.findViewById(R.id.lf_report_submit).performClick();
        // Submit waits on the server; the loop runs until the report screen finishes or about 10
        // seconds pass, then the success toast is checked.
        for (int i = 0; i < 200 && !report.isFinishing(); i++) {
            idleFor(50);
        }
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

        // Long-pressing the name opens its menu; choosing @TA puts @路人小丙 in the input and makes
        // the edit box visible.
        pickFromNameMenu(chatBox.getChatListView(), "大家晚上好", "路人小丙", "@TA");
        EditBoxView editBox = (EditBoxView) activity.findViewById(R.id.lf_viewer_edit_box);
        assertEquals(View.VISIBLE, editBox.getVisibility());
        assertEquals("@路人小丙", editBox.getEditTextContent());
    }

    /** The anchor's stream stops (the ingest's unpublish): the viewer's room shows the end panel. */
    @Test
    public void showEndShowsEndPanel() throws Exception {
        Store.User anchor = server.store().login("主播小美", null);
        Store.User viewer = server.store().login("观众阿明", null);
        // The room is marked on air with show id 1, and that id forms the path live_<roomId>_1
        // posted to below.
        Store.Room room = server.store().room(anchor.roomId);
        room.showing = true;
        room.showId = 1;
        ViewerLiveHouseActivity activity = enterRoom(viewer, anchor.roomId).get();
        View panel = activity.findViewById(R.id.lf_viewer_end_panel);
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "主播小美"));
        // As in the chat test, waits for the room's IM session before the show is ended.
        for (int i = 0; i < 200 && server.im().roomSessions(room.id).isEmpty(); i++) {
            idleFor(50);
        }

        // The POST to unpublish ends the show as the stream ingest would; afterwards the end panel
        // must name the anchor and the store's room must no longer be showing.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/live/live_" + room.id + "_1/unpublish")
                .openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // the panel, shown over the room, names the anchor
        assertNotNull(waitForText(panel, "主播小美"));
        assertFalse(room.showing);
    }

    /** Back on the loading dialog of a room link without its type cancels the room, though the type came back. */
    @Test
    public void backOnTheRoomLoadingCancelsTheRoom() throws Exception {
        Store.User anchor = server.store().login("主播小美", null);
        // The latch holds the status answer until the link has been followed, so the loading
        // dialog is already up when the answer arrives.
        final CountDownLatch answer = new CountDownLatch(1);
        server.route("/v1/room/" + anchor.roomId + "/status", new Route() {
            @Override
            public Object handle(Call call) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                JsonObject o = new JsonObject();
                // The answer carries the room type the link left out.
                o.addProperty("type", 0);
                return o;
            }
        });
        // The link has no roomType, so the entry asks the status route and shows a loading dialog
        // while waiting.
        followLink("lf://room/" + anchor.roomId);
        answer.countDown();
        // the type has come back and waits on the main thread
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Back reaches the dialog before that task runs, then the looper is drained; the
        // application must have started no activity.
        WaitingProgressDialog.getCurrentDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A room opened from a message whose status comes back empty ends with its loading dialog closed. */
    @Test
    public void emptyRoomStatusClosesTheLoading() throws Exception {
        Store.User anchor = server.store().login("主播小美", null);
        server.route("/v1/room/" + anchor.roomId + "/status", new Route() {
            @Override
            public Object handle(Call call) {
                // The status route answers with an empty body.
                return "";
            }
        });
        // BusinessLogicEntry's mLastTime is reset through reflection and 3 seconds of looper time
        // run, as followLink does for the router's mLastTime before a link.
        Field last = BusinessLogicEntry.class.getDeclaredField("mLastTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BusinessLogicEntry.enter(Robolectric.buildActivity(Activity.class).setup().get(), "lf://room/" + anchor.roomId);
        // Polls for the dialog to close, up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && WaitingProgressDialog.isShowingDialog(); i++) {
            idleFor(50);
        }
        assertFalse(WaitingProgressDialog.isShowingDialog());
    }
}
