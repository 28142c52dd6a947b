package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.laifeng.lib.gift.common.model.GiftConfig;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.lib.diff.service.livehouse.IActorLiveHouseActivity;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.lfactorliveroom.livehouse.service.LFFloatingMenuService;
import com.youku.laifeng.module.room.livehouse.widget.beauty.BeautyDialog;
import com.youku.lflivecontroller.LFLiveController;
import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IActorLiveHouseActivityImpl;
import com.youku.youkulive.application.diff.service.impl.usercard.INewUserCardActivityImpl;
import com.youku.youkulive.serviceimpl.YKLiveServiceImpl;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The backend stand-in with a signed-in anchor, and the services the actor room uses.
 */
class ActorRoomTestSupport {
    final StubServer server;
    final Store.User anchor;
    /** whose requests the app sends: the anchor's, or another user's (as that user's app would) */
    volatile String cookie;

    ActorRoomTestSupport(String anchorName) throws Exception {
        TestStatics.freshBus();
        // the setup screens' last tap, as in a fresh process: an earlier test's tap (on its own clock)
        // could make this test's tap a double tap
        Field lastClick = UIUtil.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // the room's data holder, as in a fresh process: an earlier test's room left its live type
        // and view controller there (after a screen live, the next class setup found no camera)
        Field handler = ActorLiveDataHandler.class.getDeclaredField("mInstance");
        handler.setAccessible(true);
        handler.set(null, null);
        // the gift effect list, as in a fresh process: an earlier test's list names its own server
        for (String name : new String[]{"show_sign", "show_data"}) {
            Field f = GiftConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(GiftConfig.getInstance(), null);
        }
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login(anchorName, null);
        cookie = "P_sck=" + anchor.token;
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IActorLiveHouseActivity.class) {
                    return (T) new IActorLiveHouseActivityImpl();
                }
                if (clazz == INewUserCardActivity.class) {
                    return (T) new INewUserCardActivityImpl();
                }
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            return cookie;
                        }
                    };
                }
                return null;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        YKLiveServiceImpl.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestStatics.frontCameraWithoutSurfaceEncoder();
        // as the app's start does: the image loader is set up
        LFImageLoader.getImageLoader();
        Passport.init(app);
        Passport.login(anchorName);
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mUserID = anchor.id;
        info.mUserName = anchorName;
        info.mUserType = LoginDBInfo.USER_TYPE_LOGIN;
        LoginDBInfo.getInstance(app).saveLoginInfo(info);
    }

    void stop() {
        LaifengService.register(null);
        server.stop();
        TestStatics.freshBus();
    }

    /** Runs the main looper until the condition holds (answers from the server come back there). */
    static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, so the next tap is not taken for a double tap. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Opens the show setup as lf://actLiveHouse does, enters a title, picks the second category and
     * starts: after the countdown the room is on air.
     */
    ActorLiveHouseActivity startShow(String title) throws Exception {
        return start(title, false);
    }

    /** The same for a screen live: its first category, with the overlay and capture consents given. */
    ActorLiveHouseActivity startScreenShow(String title) throws Exception {
        return start(title, true);
    }

    /** The go-live permission answer, as the launcher asks for it before opening the room. */
    static LFHttpClient.OkHttpResponse<String> askPermission() throws Exception {
        final AtomicReference<LFHttpClient.OkHttpResponse<String>> permission = new AtomicReference<>();
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_SOPCAST_ACTOR_CHECK_PERMISSION, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        permission.set(response);
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        permission.set(response);
                    }
                });
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return permission.get() != null;
            }
        });
        return permission.get();
    }

    private ActorLiveHouseActivity start(String title, boolean screen) throws Exception {
        Intent intent = new Intent();
        intent.putExtra(ActorLiveHouseActivity.INTENT_PERMISSION_RESPONSE, askPermission());
        final ActorLiveHouseActivity room = Robolectric.buildActivity(ActorLiveHouseActivity.class, intent).setup().get();
        View setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
        ((EditText) setup.findViewById(R.id.textTitle)).setText(title);
        pause();
        if (screen) {
            setup.findViewById(R.id.tv_live_type_record).performClick();
            pause();
        }
        setup.findViewById(R.id.ll_choose_layout).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return room.getSupportFragmentManager().findFragmentByTag("ActorCategoryPanel") != null;
            }
        });
        GridView categories = (GridView) ((DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("ActorCategoryPanel")).getDialog().findViewById(R.id.actor_category_list);
        int category = screen ? 0 : 1;
        categories.performItemClick(categories.getChildAt(category), category, category);
        pause();
        if (screen) {
            ShadowSettings.setCanDrawOverlays(true);
            // the on-air screen binds the floating menu
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LFFloatingMenuService.class),
                    Robolectric.buildService(LFFloatingMenuService.class).create().get().onBind(null));
        }
        setup.findViewById(R.id.btnStartShow).performClick();
        if (screen) {
            pause();
            shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent());
        }
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return onAir(room) != null;
            }
        });
        return room;
    }

    /**
     * The beauty panel a screen's 美颜 has opened while its control is hidden: the whiten bar sets the
     * picture's whitening, and closing the panel shows the control again.
     */
    static void useBeautyPanel(ActorLiveHouseActivity room, View control) {
        assertTrue(control.getVisibility() != View.VISIBLE);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof BeautyDialog && panel.isShowing());
        ((SeekBar) panel.findViewById(R.id.whitenBar)).setProgress(80);
        LFLiveController push = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "mViewController"),
                "mLiveController");
        assertEquals(0.8f, YKMediaFilterEngineJNI.nativeGetPluginFloatProperty(
                push.getPlugin("beauty").getPluginHandle(), "whiten"), 0.001f);
        panel.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, control.getVisibility());
    }

    /** The on-air screen of the room, once shown. */
    static Fragment onAir(ActorLiveHouseActivity room) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return room.getSupportFragmentManager().findFragmentByTag("actor_on_air_fragment");
    }

    /** Runs the main looper until a row of the chat list holds text; gives that row's text. */
    static String chatLine(final ListView list, final String text) throws Exception {
        final String[] found = new String[1];
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    String row = allText(adapter.getView(i, null, list));
                    if (row.contains(text)) {
                        found[0] = row;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Taps the first name (a clickable span) in the chat row holding text. */
    static void tapName(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (allText(row).contains(text) && tapSpan(row)) {
                return;
            }
        }
        throw new AssertionError("no name to tap by " + text);
    }

    private static boolean tapSpan(View v) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned t = (Spanned) ((TextView) v).getText();
            ClickableSpan[] spans = t.getSpans(0, t.length(), ClickableSpan.class);
            if (spans.length > 0) {
                spans[0].onClick(v);
                return true;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapSpan(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    static String allText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(allText(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    interface Condition {
        boolean holds();
    }
}
