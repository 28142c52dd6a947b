package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youku.laifeng.ImDevice;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.ActorRender;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.BottomBarLayout;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.lflivecontroller.LFLiveController;
import com.youku.youkulive.application.diff.service.impl.common.IShareImpl;
import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;

import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/**
 * On air the anchor sees the room number, chats with the room (a tap on the picture closes the
 * expressions; a tap on a name in the chat opens that user's card in this room), sets beauty in
 * 更多's beauty panel, turns beauty off,
 * leaves the app and comes back (the push pauses and resumes), puts a sticker on the picture, sees
 * the room's ad banner, shares the show (the text names the anchor and the title) and sees a viewer's
 * gifts (gift box rows, chat lines, a big gift's effect); stopping takes
 * the sticker off, takes the show off air and shows the summary with the show's duration and coins from
 * the backend, and back on it returns to the setup to go on air again with a new show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowOnAirTest {
    private ActorRoomTestSupport support;
    private final List<LFShare> shares = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("主播小红");
        // the app's share panel, keeping what it is given
        LaifengService.register(new EduSharePanelsTest.WithShareHook() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IShare.class) {
                    return (T) new IShareImpl() {
                        @Override
                        public void share(Activity context, int type, LFShare share) {
                            shares.add(share);
                        }
                    };
                }
                return super.getServiceImpl(clazz);
            }
        });
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void chatBeautyStopSummaryAndGoOnAirAgain() throws Exception {
        Store.Banner banner = new Store.Banner();
        banner.title = "周末活动";
        banner.link = "lf://topic/1";
        support.server.store().room(support.anchor.roomId).banners.add(banner);
        final ActorLiveHouseActivity room = support.startShow("晚间唱歌");
        final View view = ActorRoomTestSupport.onAir(room).getView();
        final View ad = view.findViewById(R.id.adViewHolder);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ad.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(1, ((ViewPager) ad.findViewById(R.id.lf_rw_t_adBannerViewPager)).getAdapter().getCount());
        final Store.Room backendRoom = support.server.store().room(support.anchor.roomId);
        long firstShow = backendRoom.showId;

        // the talk button works once the room's IM channel is up
        final View talk = view.findViewWithTag(BottomBarLayout.TAG_TALK_STRING);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return talk.isEnabled();
            }
        });
        talk.performClick();
        ActorRoomTestSupport.pause();
        EditBoxView editBox = (EditBoxView) view.findViewById(R.id.editBoxLayout);
        assertEquals(View.VISIBLE, editBox.getVisibility());
        editBox.setEditText("欢迎大家");
        editBox.buildAndSendContent();
        ChatBox chatBox = (ChatBox) view.findViewById(R.id.chatBox);
        String line = ActorRoomTestSupport.chatLine(chatBox.getChatListView(), "欢迎大家");
        assertNotNull(line);
        assertTrue(line, line.contains("主播小红"));
        assertEquals("房间号：" + backendRoom.id, ((TextView) view.findViewById(R.id.lf_rw_text_id)).getText().toString());
        ActorRoomTestSupport.tapName(chatBox.getChatListView(), "欢迎大家");
        Intent card = shadowOf(room).getNextStartedActivity();
        assertEquals(NewUserCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(backendRoom.id, card.getLongExtra(NewUserCardActivity.KEY_ROOM_ID, 0));
        // a tap on the picture closes the expression panel
        editBox.findViewById(R.id.lf_edit_box_expression_btn).performClick();
        assertTrue(editBox.isVisiableForExpression());
        room.findViewById(R.id.lf_actor_render_view).performClick();
        assertFalse(editBox.isVisiableForExpression());

        // more -> beauty: the beauty panel over the hidden bottom bar
        ActorRoomTestSupport.pause();
        view.findViewWithTag(BottomBarLayout.TAG_FOR_MORE).performClick();
        ActorRoomTestSupport.pause();
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ShowMoreDialogFragment"))
                .getDialog().findViewById(R.id.lf_more_beauty).performClick();
        ActorRoomTestSupport.useBeautyPanel(room, view.findViewById(R.id.bottomBarLayout));
        TextView beauty = (TextView) view.findViewWithTag(BottomBarLayout.TAG_BEAUTIFY);
        assertEquals("美颜开", beauty.getText().toString());
        LFLiveController push = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "mViewController"),
                "mLiveController");
        long beautyPlugin = push.getPlugin("beauty").getPluginHandle();
        assertEquals(1, YKMediaFilterEngineJNI.nativeGetPluginIntProperty(beautyPlugin, "beauty"));
        assertTrue(YKMediaFilterEngineJNI.nativeGetPluginFloatProperty(beautyPlugin, "whiten") > 0f);
        beauty.performClick();
        ActorRoomTestSupport.pause();
        assertEquals("美颜关", beauty.getText().toString());
        // beauty off turns the picture's beauty off, with smoothing and whitening to none
        assertEquals(0, YKMediaFilterEngineJNI.nativeGetPluginIntProperty(beautyPlugin, "beauty"));
        assertTrue(YKMediaFilterEngineJNI.nativeHasPluginProperty(beautyPlugin, "skinSmooth"));
        assertEquals(0f, YKMediaFilterEngineJNI.nativeGetPluginFloatProperty(beautyPlugin, "whiten"), 0f);

        // the anchor leaves the app and comes back: the push pauses and goes on
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(room);
        assertTrue(push.getAPIStack(), push.getAPIStack().contains("pauseLiveRTMP"));
        host.callActivityOnResume(room);
        assertTrue(push.getAPIStack(), push.getAPIStack().contains("resumeLiveRTMP"));

        // more -> stickers: the backend's sticker goes on the picture
        ActorRoomTestSupport.pause();
        view.findViewWithTag(BottomBarLayout.TAG_FOR_MORE).performClick();
        ActorRoomTestSupport.pause();
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ShowMoreDialogFragment"))
                .getDialog().findViewById(R.id.lf_more_stick).performClick();
        ActorRoomTestSupport.pause();
        GridView stickers = (GridView) ((DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("ActorStickPanel")).getDialog().findViewById(R.id.actor_stick_list);
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return view.findViewWithTag("LFStickerView") != null;
            }
        });
        assertNotNull(view.findViewWithTag("LFStickerView"));
        ActorRoomTestSupport.pause();
        view.findViewWithTag(BottomBarLayout.TAG_SHARE_STRING).performClick();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !shares.isEmpty();
            }
        });
        assertEquals("主播小红正在直播「晚间唱歌」，快来围观吧", shares.get(0).content);

        // a viewer's gifts over the IM channel, heard on its socket's thread: two 棒棒糖 add to one row's
        // count, the 跑车 takes the other row and plays its effect (fetched on wifi), and each has its line
        // in the chat
        ConnectivityManager cm = (ConnectivityManager) room.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Store.User viewer = support.server.store().login("观众小白", null);
        WebSocketClient device = ImDevice.enter(support.server.getImUrl(), backendRoom.id, viewer.token);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return support.server.im().roomSessions(backendRoom.id).size() == 2;
            }
        });
        ActorRoomTestSupport.pause();
        String up = "{\"type\":\"up\",\"event\":\"SendGift\",\"sid\":\"g\",\"args\":";
        device.send(up + "{\"g\":2,\"q\":3}}");
        device.send(up + "{\"g\":2,\"q\":2}}");
        device.send(up + "{\"g\":3,\"q\":1}}");
        // the room hears them on the socket's thread while its main thread waits
        for (int i = 0; i < 100 && support.server.store().user(viewer.id).coins > 450; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        final View top = view.findViewById(R.id.topShowGiftLayout);
        final View bottom = view.findViewById(R.id.bottomShowGiftLayout);
        final ViewGroup effect = (ViewGroup) ((ViewGroup) view.findViewById(R.id.frameAnimationView)).getChildAt(0);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ActorRoomTestSupport.allText(top).contains("x 5")
                        && ActorRoomTestSupport.allText(bottom).contains("跑车") && effect.getChildCount() > 0;
            }
        });
        assertTrue(ActorRoomTestSupport.allText(top), ActorRoomTestSupport.allText(top).contains("棒棒糖"));
        assertTrue(ActorRoomTestSupport.allText(top).contains("x 5"));
        assertTrue(ActorRoomTestSupport.allText(bottom).contains("观众小白"));
        assertTrue(effect.getChildAt(0) instanceof ActorRender);
        assertNotNull(ActorRoomTestSupport.chatLine(chatBox.getChatListView(), "赠送了3个棒棒糖"));
        assertNotNull(ActorRoomTestSupport.chatLine(chatBox.getChatListView(), "赠送了2个棒棒糖"));
        assertNotNull(ActorRoomTestSupport.chatLine(chatBox.getChatListView(), "赠送了1个跑车"));
        device.close();
        // and a show that began 65 s ago
        backendRoom.showStart -= 65000;

        view.findViewById(R.id.imageViewExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lf_dialog_ok).performClick();
        final View summary = view.findViewById(R.id.sopCastInfoForActorView);
        assertEquals(View.VISIBLE, summary.getVisibility());
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ActorRoomTestSupport.allText(summary.findViewById(R.id.info_coins)).startsWith("550")
                        && !backendRoom.showing;
            }
        });
        assertTrue(ActorRoomTestSupport.allText(summary.findViewById(R.id.info_coins)).startsWith("550"));
        // the stream's stop reached the ingest: the show is off air
        assertFalse(backendRoom.showing);
        assertTrue(ActorRoomTestSupport.allText(summary.findViewById(R.id.info_duration)).startsWith("00:01:0"));
        assertNull(view.findViewWithTag("LFStickerView"));

        // back goes to the setup, which starts a new show
        summary.findViewById(R.id.lf_rw_button_back).performClick();
        assertNull(ActorRoomTestSupport.onAir(room));
        View setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
        assertTrue(setup.isShown());
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.btnStartShow).performClick();
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ActorRoomTestSupport.onAir(room) != null;
            }
        });
        assertNotNull(ActorRoomTestSupport.onAir(room));
        assertEquals(firstShow + 1, backendRoom.showId);
    }

    /** The IM channel's force stop of this anchor closes the room 3 s after telling the anchor. */
    @Test
    public void forceStopFromImClosesRoom() throws Exception {
        final ActorLiveHouseActivity room = support.startShow("深夜电台");
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return support.server.im().roomSessions(support.anchor.roomId).size() > 0;
            }
        });
        JsonObject stop = new JsonObject();
        stop.addProperty("ti", String.valueOf(support.anchor.id));
        stop.addProperty("rm", String.valueOf(support.anchor.roomId));
        support.server.im().broadcast(support.anchor.roomId, "ForceStop", stop);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("您已被强制下麦，3秒后自动下播", ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());
        ActorRoomTestSupport.pause();
        ActorRoomTestSupport.pause();
        ActorRoomTestSupport.pause();
        assertTrue(room.isFinishing());
    }

    /** A screen live's picture setting, chosen from its more panel, is kept for the next screen live. */
    @Test
    public void screenLivePictureSettingIsKept() throws Exception {
        ActorLiveHouseActivity room = support.startScreenShow("王者时刻");
        View view = ActorRoomTestSupport.onAir(room).getView();
        ActorRoomTestSupport.pause();
        view.findViewWithTag(BottomBarLayout.TAG_FOR_MORE).performClick();
        ActorRoomTestSupport.pause();
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ShowMoreDialogFragment"))
                .getDialog().findViewById(R.id.lf_screen_setting).performClick();
        ActorRoomTestSupport.pause();
        Dialog size = ((DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("LFRecordScreenSizeSettingDialogFragment")).getDialog();
        assertEquals("1", LFActorDataUtil.getScreenSizeModel());
        size.findViewById(R.id.rd_checked_expand).performClick();
        assertEquals("2", LFActorDataUtil.getScreenSizeModel());

        // back returns to the more panel
        size.findViewById(R.id.lf_iv_back).performClick();
        ActorRoomTestSupport.pause();
        assertNotNull(room.getSupportFragmentManager().findFragmentByTag("ShowMoreDialogFragment"));

        view.findViewById(R.id.imageViewExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lf_dialog_ok).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.sopCastInfoForActorView).getVisibility());
    }
}
