/*
 * Runs the debug push tester screen end to end against a local HTTP server. Setup serves a fixed
 * push JSON at /push on the loopback address and points LFHttpClient at the loopback host. It also
 * remembers the previous server property so teardown can restore or clear it. The test checks that
 * the screen prefills the host address, presses confirm, then polls until notification 3 appears
 * and the screen is finishing.
 */
package com.youku.youkulive.application.push.test;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.youkulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugTestPushActivityTest {

    /**
     * A normal push whose link and actiontype the resulting notification will carry; every request
     * to /push gets these bytes.
     */
    private static final String PUSH = "{\"pushType\":\"nm\",\"title\":\"测试推送\",\"content\":\"推送内容\",\"link\":\"lf://room/3\",\"actiontype\":1}";

    private HttpServer mPushServer;
    private String mOldServer;
    /**
     * The loopback host string is both compared against the address field and used to build the
     * server URL.
     */
    private final String mHost = InetAddress.getLoopbackAddress().getHostAddress();

    @Before
    public void setUp() throws IOException {
        // the push test endpoint on this machine, at the port the tester screen calls
        mPushServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 3322), 0);
        mPushServer.createContext("/push", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = PUSH.getBytes("UTF-8");
                // The exact body length is sent as the content length, so the client reads a
                // fixed-size body rather than a chunked one.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mPushServer.start();
        // Saved first so tearDown can put the old value back, or remove the property if there was
        // none, after setServerUrl changes the server.
        mOldServer = System.getProperty(LFHttpClient.SERVER_PROPERTY);
        // The address field is expected to show just this host, without the scheme or port.
        LFHttpClient.setServerUrl("http://" + mHost + ":8080");
    }

    @After
    public void tearDown() {
        // Stopping with a delay of 0 releases the port at once for any later test.
        mPushServer.stop(0);
        if (mOldServer == null) {
            System.clearProperty(LFHttpClient.SERVER_PROPERTY);
        } else {
            System.setProperty(LFHttpClient.SERVER_PROPERTY, mOldServer);
        }
    }

    @Test
    public void confirmFetchesThePushAndShowsItsNotification() throws Exception {
        DebugTestPushActivity activity = Robolectric.buildActivity(DebugTestPushActivity.class).setup().get();
        EditText address = (EditText) activity.findViewById(R.id.lf_edtext_testpush_serviceip);
        assertEquals(mHost, address.getText().toString());

        activity.findViewById(R.id.lf_btn_testpush_confirm).performClick();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fetch completes asynchronously, so the test polls for up to ten seconds. Each round
        // idles the main looper so callbacks posted to it can run and build the notification.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getNotification(3) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(nm).getNotification(3));
        // Once the push is shown, the screen finishes itself.
        assertTrue(activity.isFinishing());
    }
}
