package com.youku.laifeng.module.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBoxCustomClickableSpan;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.AppProtocolManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/**
 * A viewer signed in to the stand-in server, entering an anchor's room by id.
 */
public abstract class ViewerRoomTestBase {

    /**
     * Started before each test and stopped after it; subclasses use its store, routes and IM
     * server.
     */
    protected StubServer server;
    /** Test doubles the room under test gets instead of the app's own services. */
    protected final Map<Class<?>, Object> services = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        TestStatics.freshBus();
        // Port 0 lets the system choose a free port; getBaseUrl then carries the real one.
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the registry the app installs at start, under the test's doubles
        LaifengService.register(null);
        final LaifengService app = GarbetoServiceImpl.instance();
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                // A class present in services wins over the app's implementation even when mapped
                // to null, because containsKey, not get, makes the choice.
                return services.containsKey(clazz) ? (T) services.get(clazz) : app.getServiceImpl(clazz);
            }
        });
    }

    @After
    public void stopServer() {
        // Logging out and clearing the registry keep the next test from seeing this viewer or this
        // test's services.
        Passport.logout();
        LaifengService.register(null);
        server.stop();
    }

    /** The viewer is signed in on the device (passport), so to the server too (cookie). */
    protected void signIn(Store.User viewer) {
        // The local user info gets the same id and nickname as the passport login, so screens
        // reading either agree.
        UserInfo.getInstance().getUserInfo().setId(String.valueOf(viewer.id));
        UserInfo.getInstance().getUserInfo().setNickName(viewer.nickName);
        Passport.login(viewer.nickName, String.valueOf(viewer.id), viewer.token, viewer.yktk);
        LFImageLoader.getImageLoader();
    }

    /** Follows a link as a screen of the app does (lf:// router); gives the screen it starts. */
    protected Intent followLink(String link) throws Exception {
        // Registered before the event is posted; the link goes out as an AppProtocolEvent from a
        // fresh host activity, and the intent it started is read back from that host.
        AppProtocolDispatcher.register();
        // the router drops a link that follows the previous one within a second
        Field last = AppProtocolManager.class.getDeclaredField("mLastTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Two seconds of looper time pass after the reset, more than the one-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(host, link));
        // Robolectric gives null here when the router started nothing from the host.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Signs in, then builds the room directly with the room id as a string extra, bypassing the
     * router and any pre-played player; setup runs create through resume.
     */
    protected ActivityController<ViewerLiveHouseActivity> enterRoom(Store.User viewer, long roomId) {
        signIn(viewer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerLiveHouseActivity.class);
        intent.putExtra("intent.room.id", String.valueOf(roomId));
        return Robolectric.buildActivity(ViewerLiveHouseActivity.class, intent).setup();
    }

    /** Runs the main looper until some view under root shows text containing text. */
    protected TextView waitForText(View root, String text) throws InterruptedException {
        // Polls up to 10 seconds, idling the main looper and then sleeping 50 ms of real time so
        // server threads can answer; null on timeout, so callers assert non-null.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until a row of the chat list holds text; gives that row's text. */
    protected String waitForChatLine(ListView list, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Rows are built from the adapter, not read from the list's children, so a line counts
            // even before it is laid out or when scrolled off.
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                String row = allText(adapter.getView(i, null, list));
                if (row.contains(text)) {
                    return row;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Joins the text of every TextView under v depth first, a newline after each child; a view
     * that is neither a TextView nor a group gives an empty string.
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

    /** The name in the shown chat row that holds text. */
    private static ChatBoxCustomClickableSpan nameIn(ListView list, String text) {
        // Unlike waitForChatLine this walks the list's laid-out children, so the row must be on
        // screen; the first span of the first matching row is taken, and none ends in
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (allText(row).contains(text)) {
                ChatBoxCustomClickableSpan span = span(row);
                if (span != null) {
                    return span;
                }
            }
        }
        throw new AssertionError("no name in a row with " + text);
    }

    private static ChatBoxCustomClickableSpan span(View v) {
        // Depth-first search returning the first ChatBoxCustomClickableSpan found in a TextView's
        // spanned text.
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned t = (Spanned) ((TextView) v).getText();
            ChatBoxCustomClickableSpan[] spans = t.getSpans(0, t.length(), ChatBoxCustomClickableSpan.class);
            if (spans.length > 0) {
                return spans[0];
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ChatBoxCustomClickableSpan span = span(((ViewGroup) v).getChildAt(i));
            if (span != null) {
                return span;
            }
        }
        return null;
    }

    /** Taps the name in the chat row that holds text. */
    protected void tapName(ListView list, String text) {
        // onClick is called on the span directly, with the list as the clicked view.
        nameIn(list, text).onClick(list);
    }

    /** Holds the name (name) in the chat row that holds text, and taps item in the menu that pops up. */
    protected void pickFromNameMenu(ListView list, String text, String name, String item) {
        // The menu is the latest PopupWindow the application showed after the long-press was
        // handled on the looper.
        nameIn(list, text).onLongClick(name);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        menu.getContentView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper every 20 ms for ms of real time, so tasks posted from server threads
     * meanwhile get run.
     */
    protected void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first TextView, depth first, whose text contains text and which isShown, meaning
     * it and every ancestor are visible, so hidden text never matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
