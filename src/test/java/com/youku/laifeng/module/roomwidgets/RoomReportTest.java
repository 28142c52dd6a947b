/*
 * Opens the report flow through ReportUtil in a bare activity, follows the started intent into
 * RoomReportActivity, picks a reason, types a description and submits it to a local StubServer.
 * LaifengService supplies a cookie that carries the viewer's token, plus the report activity
 * implementation; other lookups get null. pickReasonAndSubmit waits for a toast, and each test
 * asserts its text and whether the page closed. A known anchor succeeds and closes the page; an
 * unknown user id fails and leaves the page open with submit enabled.
 */
package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IRoomReportActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.report.activity.RoomReportActivity;
import com.youku.laifeng.module.roomwidgets.report.util.ReportUtil;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IRoomReportActivityImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** A viewer reports the anchor of a room; the report reaches the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomReportTest {

    private StubServer server;
    private Store.User anchor;
    private Store.User viewer;
    private ReportUtil reportUtil;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Report requests go to this server.
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            // The viewer's token goes in as the P_sck cookie, so the server takes
                            // the report as the viewer's.
                            return "P_sck=" + viewer.token;
                        }
                    };
                }
                if (clazz == IRoomReportActivity.class) {
                    return (T) new IRoomReportActivityImpl();
                }
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        // Cleared so that later tests get no services from this one.
        LaifengService.register(null);
        server.stop();
    }

    private RoomReportActivity openReport(long reportedUid) {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // kept in a field: its handler only holds it weakly
        reportUtil = new ReportUtil(room, -1, -1, false, null, reportedUid, "主播甲", anchor.roomId);
        reportUtil.enter();
        // Idled after enter() so that anything it queued runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RoomReportActivity.class.getName(), next.getComponent().getClassName());
        // Built from the same intent, so the page receives whatever extras ReportUtil put in.
        return Robolectric.buildActivity(RoomReportActivity.class, next).setup().get();
    }

    private void pickReasonAndSubmit(RoomReportActivity activity, int reason) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(R.id.lf_report_reason_grid);
        // Submit stays disabled until a reason is picked.
        assertFalse(activity.findViewById(R.id.lf_report_submit).isEnabled());
        // A null convert view gives a fresh row for that position; clicking its text view selects
        // the reason.
        grid.getAdapter().getView(reason, null, grid).findViewById(R.id.lf_rw_t_reportReasonAdapter).performClick();
        assertTrue(activity.findViewById(R.id.lf_report_submit).isEnabled());
        ((EditText) activity.findViewById(R.id.lf_report_desc)).setText("直播内容违规");
        activity.findViewById(R.id.lf_report_submit).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Polls up to ten seconds for any toast. It asserts nothing, so the callers check the
        // text.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void reportReachesServerAndCloses() throws Exception {
        RoomReportActivity activity = openReport(anchor.id);
        // Picks the reason at grid index 2.
        pickReasonAndSubmit(activity, 2);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportOfUnknownUserFailsAndStays() throws Exception {
        // An id the store never issued, so the server rejects the report.
        RoomReportActivity activity = openReport(987654321L);
        pickReasonAndSubmit(activity, 0);
        assertEquals("被举报用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Submit is enabled again after the failure, so the viewer can retry.
        assertTrue(activity.findViewById(R.id.lf_report_submit).isEnabled());
    }
}
