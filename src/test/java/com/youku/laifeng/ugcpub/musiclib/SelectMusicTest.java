/*
 * Drives the song-picking screen under Robolectric against a local stub HTTP server. Each test
 * logs a user in and makes every app request carry that user's token as a cookie. The tests poll
 * the main looper until the list adapter has filled from server responses. They then lay the list
 * out at a fixed size so view holders exist, and find rows by their visible text. The test
 * instance listens on the default EventBus so the picked-track event can be counted; tearDown
 * undoes the registrations and stops the server.
 */
package com.youku.laifeng.ugcpub.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.activity.SelectMusicActivity;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.musiclib.fragment.MusicLibMusicListFragment;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/** The music library lists categories and recommended tracks from the server; a track is downloaded and picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectMusicTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and store.
     */
    private StubServer server;
    /**
     * Receives every SelectMusicEvent that reaches onEvent; JUnit builds a new test instance per
     * test, so it starts empty.
     */
    private final List<Object> events = new ArrayList<Object>();

    /**
     * EventBus finds subscriber methods named onEvent by their parameter type; this one counts the
     * event sent when a track is confirmed.
     */
    public void onEvent(MusicLibEvent.SelectMusicEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        // The token of this login is read by the cookie provider below, so requests from app code
        // are made as this user.
        final Store.User me = server.store().login("小明", null);
        // Only the cookie provider is answered; a lookup for any other service gets null.
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            return "P_sck=" + me.token;
                        }
                    };
                }
                return null;
            }
        });
        // Clears the player singleton so a track checked in an earlier test cannot make
        // hasCheckedMusic true here.
        MixMp3Player.instance().release();
        // Registered before the activity is built so no selection event is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clears the global service so a later test does not reuse this test's cookie.
        LaifengService.register(null);
        server.stop();
    }

    @Test
    public void tracksAreListedDownloadedAndPicked() throws Exception {
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.music_lib_recycle);
        // 7 categories and "更多", the tab row, then 18 recommended tracks
        assertEquals(27, awaitCount(list, 27));
        // Measuring and laying out the list creates the view holders that
        // findViewHolderForAdapterPosition needs; without it the lookup returns null.
        layout(list);
        assertTrue(text(list, "更多") != null);

        // Position 9 is the first recommended track: positions 0 to 7 hold the seven categories
        // and 更多, and position 8 holds the tab row.
        View track = list.findViewHolderForAdapterPosition(9).itemView;
        assertTrue(text(track, "热门之歌") != null);
        track.performClick();
        // The click starts a download; for up to 10 seconds the loop idles the main looper so
        // posted callbacks run, then checks for the file.
        long until = System.currentTimeMillis() + 10000;
        File file = null;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            // getExternalFilesDir can return null, so the path is rebuilt each pass and file stays
            // null until a directory exists.
            if (activity.getExternalFilesDir(null) != null) {
                file = new File(new File(activity.getExternalFilesDir(null), "ugc_music"), "music_100.mp3");
            }
            if (file != null && file.exists()) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue(file.exists());
        // Lays the list out again so that the holder fetched at position 9 reflects the changes
        // made since the download.
        list.layout(0, 0, 1080, 3000);
        // Tapping 使用 is expected to check track 100 in the player, post exactly one event and
        // finish the activity.
        text(list.findViewHolderForAdapterPosition(9).itemView, "使用").performClick();
        assertTrue(MixMp3Player.instance().hasCheckedMusic());
        assertEquals(100, MixMp3Player.instance().getCheckedMusic().id);
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnotherTrackUnselectsThePreviousOne() throws Exception {
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.music_lib_recycle);
        awaitCount(list, 27);
        layout(list);
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        // A layout after each click applies the adapter's change before the next holder is
        // fetched.
        layout(list);
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        layout(list);
        assertEquals(View.GONE, text(list.findViewHolderForAdapterPosition(9).itemView, "使用").getVisibility());
        assertEquals(View.VISIBLE, text(list.findViewHolderForAdapterPosition(10).itemView, "使用").getVisibility());
    }

    @Test
    public void categoryPageReloadsWhenItsViewIsRebuilt() throws Exception {
        // A bare FragmentActivity hosts the page alone, without the pager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The key is spelled as it stands; category 1 is expected to yield two rows.
        args.putLong("KET_CATEGORY_ID", 1);
        MusicLibMusicListFragment page = MusicLibMusicListFragment.newInstance(args);
        // commitNow runs the transaction at once, so page.getView() is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(2, awaitCount((RecyclerView) page.getView(), 2));
        // a pager swiping far away and back detaches and re-attaches the page
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(2, awaitCount((RecyclerView) page.getView(), 2));
    }

    /**
     * Loops for up to 10 seconds. Each pass idles the main looper so HTTP callbacks posted there
     * run, then sleeps 20 ms to let the server thread work. It returns the count reached whether
     * or not the target was met. The adapter must already be set.
     */
    private static int awaitCount(RecyclerView list, int count) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < count && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list.getAdapter().getItemCount();
    }

    /**
     * The exact 1080 by 3000 size is tall enough for rows down to position 10 to be expected in
     * the layout.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * exact text match, or null if none matches.
     */
    private static View text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
