package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.identification.VerifyHttpUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J36: starting identity verification asks the backend, which answers with the page to verify on;
 * the page returns to the app's verify link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyHttpUtilsTest {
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
        assertTrue(page, page.startsWith(support.server.getBaseUrl()));
        assertTrue(page, page.endsWith("returnUrl=" + VerifyHttpUtils.VERIFY_CALLBACK + VerifyHttpUtils.VERIFY_FROM_JAVA_TO_ALIPAY));
    }
}
