/*
 * Exercises the topic screens under Robolectric against the stub server that UgcTestSupport runs.
 * The all-topics list and the topic picker each load two topics; a live-topic link sent through
 * the router opens its detail. The test instance subscribes itself to the default EventBus and
 * records each router link and each topic choice in events, so a tap is checked by what it asked
 * for rather than by which screen followed.
 */
package com.youku.laifeng.module.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.ugc.UGCEvent;
import com.youku.laifeng.module.ugc.SVTopic.R;
import com.youku.laifeng.module.ugc.SVTopic.activity.AllTopicActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.LiveTopicDetailActivity;
import com.youku.laifeng.module.ugc.SVTopic.activity.TopicChoiceActivity;
import com.youku.laifeng.ugc.UgcTestSupport;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.application.manager.AppProtocolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The topic lists load from the server; a topic opens its detail, or goes to the publish screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicListTest {
    private UgcTestSupport env;
    /**
     * Filled by the two onEvent handlers on the posting thread: router links as their link string,
     * topic choices as id:name.
     */
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        env = new UgcTestSupport("小明");
        // Registered before any test acts, so no event is missed; tearDown unregisters it,
        // otherwise a later test's bus would still call this instance.
        EventBus.getDefault().register(this);
        // the router's last-link time may come from an earlier test's clock
        Field last = AppProtocolManager.class.getDeclaredField("mLastTime");
        last.setAccessible(true);
        // A last time of zero keeps this class's first link from counting as too soon after the
        // previous one.
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        env.stop();
    }

    public void onEvent(AppEvents.AppProtocolEvent event) {
        events.add(event.protocol);
    }

    public void onEvent(UGCEvent.TopicChoiceEvent event) {
        // Stored as id and name joined by a colon, e.g. id 1 gives "1:" followed by the name.
        events.add(event.mId + ":" + event.mName);
    }

    /**
     * Launches screen from a plain activity, checks the started intent targets it, builds it, and
     * waits until the adapter holds exactly rows items; any class other than AllTopicActivity is
     * launched through TopicChoiceActivity.launch.
     */
    private ListView open(Class<? extends Activity> screen, final int rows) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (screen == AllTopicActivity.class) {
            AllTopicActivity.launch(from);
        } else {
            TopicChoiceActivity.launch(from);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity topics = Robolectric.buildActivity(screen, intent).setup().get();
        final ListView list = (ListView) topics.findViewById(R.id.lf_pull_refresh_listview);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        }));
        return list;
    }

    private static String title(ListView list, int pos) {
        // A fresh row is built from the adapter rather than read from laid-out children, so any
        // position works however far the list is scrolled; its first child holds the title.
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) ((LinearLayout) row).getChildAt(0)).getText().toString();
    }

    @Test
    public void allTopicsLoadAndOpenTheirDetail() throws Exception {
        ListView list = open(AllTopicActivity.class, 2);
        assertEquals("#今日穿搭#", title(list, 0));
        assertEquals("#唱歌挑战#", title(list, 1));
        // Clicking the second row is expected to post the link for topic 2.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(events.contains("lf://topicdetail/2"));
    }

    @Test
    public void liveTopicLinkShowsItsDetail() throws Exception {
        AppProtocolDispatcher.register();
        // the router drops a link that follows the previous one within a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is read right after posting, so the router must start the detail screen
        // during the post.
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(from, "lf://livetopicdetail/1"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveTopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        final Activity topic = Robolectric.buildActivity(LiveTopicDetailActivity.class, intent).setup().get();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView title = (TextView) topic.findViewById(R.id.lf_topic_detail_title);
                // Null-checked and polled, since the title view shows the topic's name only once
                // the detail has loaded.
                return title != null && title.getText().toString().contains("今日穿搭");
            }
        }));
    }

    @Test
    public void pickedTopicGoesToThePublishScreen() throws Exception {
        ListView list = open(TopicChoiceActivity.class, 2);
        // Picking the first topic posts a choice event whose id and name are recorded as one
        // string.
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(events.contains("1:今日穿搭"));
    }
}
