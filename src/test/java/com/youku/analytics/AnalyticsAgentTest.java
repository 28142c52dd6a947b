/*
 * Robolectric tests of AnalyticsAgent against the tracker's sent hits and page properties. A
 * control click becomes one hit and leaves its spm for the next page's session. A click with an
 * empty control name sends nothing. Under YKLiveApplication, hits carry the device ids. The last
 * test catches CheckReporter's upload with a local HttpServer reached through the JVM's http proxy
 * properties.
 */
package com.youku.analytics;

import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.youkulive.application.YKLiveApplication;
import com.youku.youkulive.application.user.CheckReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // The newest hit is the last in the list, so hits from earlier tests don't matter.
        Map<String, String> hit = hits.get(hits.size() - 1);
        // arg1 joins page and control with an underscore: "page_laifeng_share" and "copy" give
        // "page_laifeng_share_copy".
        assertEquals("page_laifeng_share_copy", hit.get(UTHitBuilders.ARG1));
        assertEquals("1001", hit.get("roomid"));
        // The click's "spm" is kept as "spm-url" in the last control args.
        assertEquals("a2h0x.8166.share.copy", AnalyticsAgent.getLastControlArgsMap().get("spm-url"));

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsAgent.startSessionForUt(next, "page_laifeng_room", "a2h0x.8167", null);
        Map<String, String> page = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(next);
        // The new page inherits the click's spm as spm-url and takes its own spm-cnt from the
        // call.
        assertEquals("a2h0x.8166.share.copy", page.get("spm-url"));
        assertEquals("a2h0x.8167", page.get("spm-cnt"));
    }

    @Test
    public void clickWithoutControlNameIsNotSent() {
        // Compares counts before and after instead of expecting an empty list, since hits may
        // already be in it.
        int before = UTAnalytics.getInstance().getDefaultTracker().getSentHits().size();
        AnalyticsAgent.utControlClick("page_laifeng_share", "", new HashMap<String, String>());
        assertEquals(before, UTAnalytics.getInstance().getDefaultTracker().getSentHits().size());
    }

    @Test
    @Config(application = YKLiveApplication.class)
    public void hitsOfTheStartedAppCarryTheDeviceIds() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("spm", "a2h0x.8166.share.copy");
        AnalyticsAgent.utControlClick("page_laifeng_share", "copy", args);

        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals(AnalyticsAgent.unionGetGuid(app), hit.get("guid"));
        assertEquals(UTDevice.getUtdid(app), hit.get("rguid"));
    }

    @Test
    public void checkReportReachesTheStatsService() throws Exception {
        final List<String> bodies = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stats.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Reads the whole body and URL-decodes it once, so text in a form-encoded body can
                // be matched as plain text.
                bodies.add(URLDecoder.decode(new String(StubServer.readAll(ex.getRequestBody()), "UTF-8"), "UTF-8"));
                // Status 200 with length -1 sends no response body.
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        stats.start();
        // the stats host is reached through a proxy setting that points at this machine
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stats.getAddress().getPort()));
        try {
            CheckReporter.reportCheckResult(1001, "推流检测正常");
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            stats.stop(0);
        }
        // Exactly one request must arrive, carrying the id as the JSON number 1001 and the message
        // text.
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("\"user_id\":1001"));
        assertTrue(bodies.get(0), bodies.get(0).contains("推流检测正常"));
    }
}
