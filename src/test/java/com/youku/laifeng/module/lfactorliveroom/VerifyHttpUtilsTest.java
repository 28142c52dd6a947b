/*
 * Calls `VerifyHttpUtils.startVerify` against the stub server and checks the JSON it hands to the
 * listener: code, certify page and certify id. The id must also be stored on the `UserVerify`
 * singleton. Next, it fetches the certify page over HTTP to see that it links back to the app's
 * callback. Last, it opens the app's verify link through `JumpINActivity` to check that the
 * started page carries that same stored id.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.utils.userverify.UserVerify;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.identification.VerifyHttpUtils;
import com.youku.youkulive.launcher.JumpINActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Starting identity verification asks the backend, which answers with the page to verify on;
 * the page returns to the app's verify link, which opens the verify page of this certification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyHttpUtilsTest {
    /**
     * A fresh support instance is made before each test and stopped after it.
     */
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("主播小紫");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void startVerifyReturnsTheServersCertifyPage() throws Exception {
        // The listener may be called off the test thread, so the answer goes through an
        // `AtomicReference`; it stays null until `onResult` runs.
        final AtomicReference<String> answer = new AtomicReference<>();
        VerifyHttpUtils.startVerify(new VerifyHttpUtils.VerifyListener() {
            @Override
            public void onResult(String result) {
                answer.set(result);
            }
        });
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return answer.get() != null;
            }
        });
        JSONObject json = new JSONObject(answer.get());
        assertEquals("SUCCESS", json.getString("code"));
        String page = json.getJSONObject("data").getString("certifyUrl");
        // The certify page must be served by the test's stub server, at its base URL.
        assertTrue(page, page.startsWith(support.server.getBaseUrl()));
        // The return URL is the two constants joined together, and it must end the page address.
        assertTrue(page, page.endsWith("returnUrl=" + VerifyHttpUtils.VERIFY_CALLBACK + VerifyHttpUtils.VERIFY_FROM_JAVA_TO_ALIPAY));
        String certifyId = json.getJSONObject("data").getString("certifyId");
        // `startVerify` stores the returned certify id on the `UserVerify` singleton; the link
        // step below depends on that stored value.
        assertEquals(certifyId, UserVerify.getInstance().certifyId);

        // The certify page is fetched for real from the stub server, outside Robolectric's
        // activity flow.
        HttpURLConnection certify = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, certify.getResponseCode());
        String html = new String(StubServer.readAll(certify.getInputStream()), "UTF-8");
        // The page's link back to the app is the same callback-plus-source string that was passed
        // as `returnUrl`.
        assertTrue(html, html.contains("href=\"" + VerifyHttpUtils.VERIFY_CALLBACK + VerifyHttpUtils.VERIFY_FROM_JAVA_TO_ALIPAY));

        // This stands for the page sending the user back into the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("youkulive://webview?type=zhimaVerify&sign=s1"));
        // Only `create()` is run; the activity started from `onCreate` is read from the shadow.
        JumpINActivity jump = Robolectric.buildActivity(JumpINActivity.class, link).create().get();
        String url = shadowOf(jump).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith(RestAPI.getInstance().LF_ALIPAY_VERIFY));
        // The certify id taken from the backend answer must reach the verify page's query, which
        // ties the link to the earlier `startVerify` call.
        assertEquals(certifyId, Uri.parse(url).getQueryParameter("certifyId"));
    }
}
