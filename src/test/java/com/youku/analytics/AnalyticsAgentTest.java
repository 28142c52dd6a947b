package com.youku.analytics;

import android.app.Activity;
import android.app.Application;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsAgentTest {

    @Test
    public void controlClickIsSentAndItsSpmReachesTheNextPage() {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("spm", "a2h0x.8166.share.copy");
        args.put("roomid", "1001");
        AnalyticsAgent.utControlClick("page_laifeng_share", "copy", args);

        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("page_laifeng_share_copy", hit.get(UTHitBuilders.ARG1));
        assertEquals("1001", hit.get("roomid"));
        assertEquals("a2h0x.8166.share.copy", AnalyticsAgent.getLastControlArgsMap().get("spm-url"));

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsAgent.startSessionForUt(next, "page_laifeng_room", "a2h0x.8167", null);
        Map<String, String> page = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(next);
        assertEquals("a2h0x.8166.share.copy", page.get("spm-url"));
        assertEquals("a2h0x.8167", page.get("spm-cnt"));
    }

    @Test
    public void clickWithoutControlNameIsNotSent() {
        int before = UTAnalytics.getInstance().getDefaultTracker().getSentHits().size();
        AnalyticsAgent.utControlClick("page_laifeng_share", "", new HashMap<String, String>());
        assertEquals(before, UTAnalytics.getInstance().getDefaultTracker().getSentHits().size());
    }
}
