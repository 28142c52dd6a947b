/*
 * Runs mic linking between a teacher and a student through MicLinkManager against a local
 * StubServer, plus two view checks that need no server. Accounts are switched with Passport.login
 * before each step, so every request goes out as whoever logged in last. The callback calls are
 * turned into return values by finish, queue, playControl and apply, which each fill an
 * AtomicReference and poll it through await while idling the main looper. setUp points
 * LFHttpClient at the server and sets up the service registry; tearDown logs out, registers null
 * again and stops the server.
 */
package com.youku.miclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.model.mic.MicUser;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.miclink.linklist.DefaultMicLinkGridView;
import com.youku.miclink.model.mtop.MicQueueInfo;
import com.youku.miclink.model.playctrl.GarbetoPlayCtrlData;
import com.youku.miclink.view.FloatPullStuView;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.diff.service.impl.GarbetoServiceImpl;
import com.youku.youkulive.passport.LFLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicLinkManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the registry the app installs at start
        LaifengService.register(null);
        GarbetoServiceImpl.instance();
    }

    @After
    public void tearDown() {
        Passport.logout();
        LaifengService.register(null);
        server.stop();
    }

    @Test
    public void teacherOpensLinkingAgreesAndHangsUp() throws Exception {
        // Each store login gives a user with id, nickname, token and yktk; the teacher's room is
        // the one used throughout.
        Store.User teacher = server.store().login("老师", null);
        Store.User student = server.store().login("学生", null);
        long roomId = teacher.roomId;
        MicLinkManager manager = MicLinkManager.getInstance();

        Passport.login(student.nickName, String.valueOf(student.id), student.token, student.yktk);
        // The student applies before linking is open and is refused.
        assertEquals("error", apply(roomId));

        Passport.login(teacher.nickName, String.valueOf(teacher.id), teacher.token, teacher.yktk);
        // The teacher turns linking on; this action ignores the uid, passed here as 0.
        assertTrue(finish(new Call() {
            public void run(MicLinkManager m, MicLinkManager.IOnFinishListener l, long roomId, long uid) {
                m.LinkMicSwitch(roomId, true, l);
            }
        }, roomId, 0));

        Passport.login(student.nickName, String.valueOf(student.id), student.token, student.yktk);
        assertEquals("success", apply(roomId));

        Passport.login(teacher.nickName, String.valueOf(teacher.id), teacher.token, teacher.yktk);
        MicQueueInfo queue = queue(roomId);
        // Exactly one hand-up, from the student.
        assertEquals(1, queue.result.size());
        assertEquals(student.id, queue.result.get(0).u);
        assertEquals("学生", queue.result.get(0).n);

        Call agree = new Call() {
            public void run(MicLinkManager m, MicLinkManager.IOnFinishListener l, long roomId, long uid) {
                m.LinkMicAgreeApply(roomId, uid, l);
            }
        };
        assertTrue(finish(agree, roomId, student.id));
        // Agreeing takes the student out of the queue.
        assertTrue(queue(roomId).result.isEmpty());
        // the student is on the mic now, no longer waiting: a second agree is refused
        assertEquals(false, finish(agree, roomId, student.id));

        GarbetoPlayCtrlData play = playControl(roomId);
        // Two entries after the agree, the second matching the student's id.
        assertEquals(2, play.mcs.size());
        assertEquals(student.id, play.mcs.get(1).mu.u);

        Call anchorOff = new Call() {
            public void run(MicLinkManager m, MicLinkManager.IOnFinishListener l, long roomId, long uid) {
                m.LinkMicAnchorOff(roomId, uid, l);
            }
        };
        assertTrue(finish(anchorOff, roomId, student.id));
        // Back to one entry after the hang-up.
        assertEquals(1, playControl(roomId).mcs.size());
        // the student is off the mic already: hanging up again is refused
        assertEquals(false, finish(anchorOff, roomId, student.id));
    }

    @Test
    public void endCallAfterStreamWithoutUserDoesNotCrash() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FloatPullStuView window = new FloatPullStuView(room);
        final AtomicInteger ends = new AtomicInteger();
        window.setOutListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ends.incrementAndGet();
            }
        });
        // The window first gets an entry with a user, then one without, so the tap below must
        // neither throw nor call the out listener, which leaves the count at 0.
        MicInfo linked = new MicInfo();
        linked.mu = new MicUser();
        linked.mu.u = 7;
        window.setMicInfo(linked, 1);
        // the next play control carries a stream without its user
        window.setMicInfo(new MicInfo(), 1);
        window.findViewById(R.id.mic_link_status).performClick();
        assertEquals(0, ends.get());
    }

    @Test
    public void showingTheHandsTwiceKeepsOneCard() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultMicLinkGridView hands = new DefaultMicLinkGridView(room);
        // Two calls to show must still leave exactly one child in the grid.
        hands.show(false);
        hands.show(false);
        assertEquals(1, hands.getChildCount());
    }

    /**
     * One MicLinkManager action for finish to run with its listener; actions that need no user
     * ignore uid.
     */
    private interface Call {
        void run(MicLinkManager m, MicLinkManager.IOnFinishListener l, long roomId, long uid);
    }

    /**
     * Returns true on onSuccess and false on onFail; if neither comes within ten seconds, await
     * fails the test instead.
     */
    private boolean finish(Call call, long roomId, long uid) throws InterruptedException {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        call.run(MicLinkManager.getInstance(), new MicLinkManager.IOnFinishListener() {
            @Override
            public void onSuccess() {
                result.set(true);
            }

            @Override
            public void onFail() {
                result.set(false);
            }
        }, roomId, uid);
        return await(result);
    }

    /**
     * onFail leaves the reference null, so a failed queue read fails the test in await rather than
     * returning null; playControl below works the same way.
     */
    private MicQueueInfo queue(long roomId) throws InterruptedException {
        final AtomicReference<MicQueueInfo> result = new AtomicReference<>();
        MicLinkManager.getInstance().LinkMicGetQueue(roomId, new MicLinkManager.IOnGetQueueFinishListener() {
            @Override
            public void onSuccess(MicQueueInfo queueInfo) {
                result.set(queueInfo);
            }

            @Override
            public void onFail() {
            }
        });
        return await(result);
    }

    private GarbetoPlayCtrlData playControl(long roomId) throws InterruptedException {
        final AtomicReference<GarbetoPlayCtrlData> result = new AtomicReference<>();
        MicLinkManager.getInstance().getPlayControl(roomId, null, "Rtp", new MicLinkManager.IOnGetPlayCtrlFinishListener() {
            @Override
            public void onSuccess(GarbetoPlayCtrlData data) {
                result.set(data);
            }

            @Override
            public void onFail() {
            }
        });
        return await(result);
    }

    /** A student's hand-up, as the student's app sends it. */
    private String apply(long roomId) throws InterruptedException {
        // Sends the hand-up straight through the mtop helper, not MicLinkManager, and reports the
        // outcome as the text "success" or "error" so both outcomes can be compared.
        final AtomicReference<String> result = new AtomicReference<>();
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.linkmic.apply",
                Collections.singletonMap("roomId", String.valueOf(roomId)), false, new LFMtopRequestListner() {
                    @Override
                    public void onSuccess(int i, MtopResponse response, BaseOutDo outDo, Object o) {
                        result.set("success");
                    }

                    @Override
                    public void onError(int i, MtopResponse response, Object o) {
                        result.set("error");
                    }
                });
        return await(result);
    }

    /**
     * Polls every 10 ms for up to 10 000 ms, idling the main looper so callbacks posted there run;
     * on timeout assertNotNull fails, so a return is never null.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(result.get());
        return result.get();
    }
}
