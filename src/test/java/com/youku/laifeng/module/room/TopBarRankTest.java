/*
 * Checks that a room's watcher bar shows the hourly rank the server computes from coins given. Two
 * rooms are put on air, one takes 800 coins and the other 500, and a WatcherView for the 500-coin
 * room is added to a bare activity and given its room and user before showContent. The test then
 * polls the bar's rank switcher until its lines contain 小时榜第2名.
 */
package com.youku.laifeng.module.room;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baseutil.widget.VerticalTextViewSwitcher;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.WatcherView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/**
 * A room's top bar shows its hourly rank among the rooms on air, by the coins their shows took.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopBarRankTest extends ViewerRoomTestBase {

    @Test
    public void roomRanksBehindTheRoomThatTookMoreCoins() throws Exception {
        Store.User first = server.store().login("人气主播", null);
        Store.User second = server.store().login("新人主播", null);
        Store.User fan = server.store().login("送礼粉丝", null);
        // Both rooms must be showing to be among the rooms on air that are ranked.
        synchronized (server.store()) {
            server.store().room(first.roomId).showing = true;
            server.store().room(second.roomId).showing = true;
        }
        // 800 is more than 500, so the second room is expected at 2nd place.
        server.store().addGiven(first.roomId, fan.id, 800);
        server.store().addGiven(second.roomId, fan.id, 500);
        signIn(fan);

        // A plain Activity is enough as host; adding the bar to its content view attaches it to a
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WatcherView topBar = new WatcherView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(topBar);
        topBar.setRoomInfo(second.nickName, "", second.roomId, 0, second.id, 0);
        topBar.setRoomUserInfo(fan.id, false, false);
        topBar.showContent();
        // the rank line the server gives lands in the bar's rank switcher
        VerticalTextViewSwitcher ranks = (VerticalTextViewSwitcher) topBar.findViewById(R.id.rank_list_switcher);
        // Both of the switcher's children are read and joined with |, so the check does not depend
        // on which child holds the line; polling lasts up to 10 seconds.
        String lines = "";
        long end = System.currentTimeMillis() + 10000;
        while (!lines.contains("小时榜第2名") && System.currentTimeMillis() < end) {
            idleFor(50);
            lines = ((TextView) ranks.getChildAt(0)).getText() + "|" + ((TextView) ranks.getChildAt(1)).getText();
        }
        // The joined lines are also the failure message, so a miss shows what the bar held.
        assertTrue(lines, lines.contains("小时榜第2名"));
    }
}
