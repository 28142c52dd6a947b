package com.youku.youkulive.application.diff.service.impl.login;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.R;
import com.youku.youkulive.application.activity.LoginActivity;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * In the app as its Application sets it up, the sign-in screen's button click and the end of
 * its page view reach the UT tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTrackingTest {

    @Test
    public void signInClickAndPageViewReachTheTracker() {
        // the registry as the Application installs it (an earlier test in this JVM may have replaced it)
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
        Passport.logout();
        List<Map<String, String>> all = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        Map<String, String> last = all.isEmpty() ? null : all.get(all.size() - 1);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.get().findViewById(R.id.lf_login_button).performClick();
        screen.pause();

        // the hits sent since "last" (the tracker keeps only its latest 1000)
        all = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        int from = all.size();
        while (from > 0 && all.get(from - 1) != last) {
            from--;
        }
        List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
        for (Map<String, String> hit : all.subList(from, all.size())) {
            if ("page_laifenglogin".equals(hit.get(UTHitBuilders.PAGE))) {
                hits.add(hit);
            }
        }
        assertEquals(2, hits.size());
        assertEquals("page_laifenglogin_page_laifenglogin_login", hits.get(0).get(UTHitBuilders.ARG1));
        assertEquals("2001", hits.get(1).get(UTHitBuilders.EVENT_ID));
    }
}
