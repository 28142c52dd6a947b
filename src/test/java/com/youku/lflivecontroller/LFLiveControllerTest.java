/*
 * Pushes live streams through LFLiveController and checks the listener events and the text
 * getAPIStack returns. newController builds a controller with capture checks off and a listener
 * that appends each callback as a string to events, which await polls. RTMP pushes carry a URL in
 * StreamInfo and RTP pushes a token, and two tests use reflection to reach private fields so they
 * can drive the engine listener and the work handler directly. Every test ends with stopLive and
 * releaseLive.
 */
package com.youku.lflivecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.garbeto.rtc.uploader.LFRtpLiveEventListener;
import com.youku.laifeng.livebase.data.StreamInfo;
import com.youku.laifeng.livebase.listener.OnLiveListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An RTMP push through LFLiveController over the stand-in RTMP transport.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFLiveControllerTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();

    private LFLiveController newController() {
        LFLiveController controller = new LFLiveController(RuntimeEnvironment.getApplication());
        controller.disableLiveStatistics(true);
        // no camera or microphone in the test: push without capture checks
        controller.captureVideoAudio(false, false);
        controller.setLiveListener(new OnLiveListener() {
            @Override
            public void onConnecting() {
                events.add("connecting");
            }

            @Override
            public void onLiving() {
                events.add("living");
            }

            @Override
            public void onReconnecting() {
                events.add("reconnecting");
            }

            @Override
            public void onReLiving() {
                events.add("reliving");
            }

            @Override
            public void onError(int errorCode) {
                // The code is joined to the text, so onError(-1) is recorded as "error -1", the
                // string the tests wait for.
                events.add("error " + errorCode);
            }
        });
        return controller;
    }

    /**
     * Checks up to 100 times at 50 ms, about five seconds, and returns quietly on timeout; it does
     * not idle the main looper, and the callers assert afterwards.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
    }

    /** Starts an RTP push, waits until it is live and returns the engine listener it set. */
    private LFRtpLiveEventListener liveRtpCallback(LFLiveController controller) throws Exception {
        controller.setStreamInfo(new StreamInfo("101", "token1", "alias2", "", 7L, 8L, StreamInfo.STREAM_TYPE.STREAM_RTP));
        controller.startLive();
        await("living");
        // Read only once the push is live, so the listener the RTP start installed in the
        // controller is there to return.
        Field f = LFLiveController.class.getDeclaredField("mLiveCallback");
        f.setAccessible(true);
        return (LFRtpLiveEventListener) f.get(controller);
    }

    @Test
    public void rtmpPushConnectsGoesLiveAndStops() throws Exception {
        LFLiveController controller = newController();
        controller.setStreamInfo(new StreamInfo("101", "", "alias1", "rtmp://127.0.0.1/live/alias1", 7L, 8L,
                StreamInfo.STREAM_TYPE.STREAM_RTMP));
        controller.startLive();
        await("living");

        assertEquals("connecting", events.get(0));
        assertTrue(events.contains("living"));
        // startLiveRTMP1 in the stack shows the RTMP path ran; the RTP test checks for
        // startLiveRTP1 instead.
        assertTrue(controller.getAPIStack().contains("startLiveRTMP1"));

        controller.stopLive();
        assertTrue(controller.getAPIStack().contains("stopCapture"));
        controller.releaseLive();
    }

    @Test
    public void rtmpPushWithoutUrlReportsError() throws Exception {
        LFLiveController controller = newController();
        // With this timeout and an empty push URL, the test expects the controller to report error
        // -1 and never to go live.
        controller.setRTMPReconnectTimeoutMs(-1);
        controller.setStreamInfo(new StreamInfo("101", "", "alias1", "", 7L, 8L, StreamInfo.STREAM_TYPE.STREAM_RTMP));
        controller.startLive();
        await("error -1");

        assertTrue(events.contains("error -1"));
        assertTrue(!events.contains("living"));
        controller.stopLive();
        controller.releaseLive();
    }

    @Test
    public void rtpPushConnectsThroughEngineAndGoesLive() throws Exception {
        LFLiveController controller = newController();
        controller.setStreamInfo(new StreamInfo("101", "token1", "alias2", "", 7L, 8L, StreamInfo.STREAM_TYPE.STREAM_RTP));
        controller.startLive();
        await("living");

        assertEquals("connecting", events.get(0));
        assertTrue(events.contains("living"));
        assertTrue(controller.getAPIStack().contains("startLiveRTP1"));
        controller.stopLive();
        controller.releaseLive();
    }

    @Test
    public void rtpPushWithoutTokenIsRefused() throws Exception {
        LFLiveController controller = newController();
        controller.setStreamInfo(new StreamInfo("101", "", "alias2", "", 7L, 8L, StreamInfo.STREAM_TYPE.STREAM_RTP));
        controller.startLive();

        // Checked straight after startLive with no wait, so the refusal with error 40004 must be
        // reported within the startLive call itself, before any connecting event.
        assertTrue(events.contains("error 40004"));
        assertTrue(!events.contains("connecting"));
        controller.stopLive();
        controller.releaseLive();
    }

    /** The engine reports an error while live: stopLive still stops the engine and the capture. */
    @Test
    public void rtpStopAfterEngineErrorStopsCapture() throws Exception {
        LFLiveController controller = newController();
        // Calls the engine's listener as if the engine failed while live; the controller passes
        // the code on, giving "error 50000".
        liveRtpCallback(controller).onError(50000, "network lost");
        await("error 50000");

        controller.stopLive();
        assertTrue(controller.getAPIStack(), controller.getAPIStack().contains("stopLiveRTP1"));
        assertTrue(controller.getAPIStack().contains("stopCapture"));
        controller.releaseLive();
    }

    /** A bandwidth estimate still queued when stopLive runs does not kill the controller's work thread. */
    @Test
    public void rtpStopDropsQueuedRateAdaptation() throws Exception {
        LFLiveController controller = newController();
        LFRtpLiveEventListener engine = liveRtpCallback(controller);
        Field f = LFLiveController.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(controller);
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch after = new CountDownLatch(1);
        // This first runnable parks the controller's handler on gate, so the estimate posted next
        // and whatever stopLive queues stay pending behind it.
        handler.post(new Runnable() {
            public void run() {
                try { gate.await(); } catch (InterruptedException e) { }
            }
        });
        engine.onVideoEstimate(900000, 0f, 40);
        controller.stopLive();
        // Unparks the handler: the queued estimate now runs after the stop.
        gate.countDown();
        // If handling that estimate threw and ended the handler's thread, this runnable would
        // never run and the five-second wait would return false.
        handler.post(new Runnable() {
            public void run() { after.countDown(); }
        });
        assertTrue(after.await(5, TimeUnit.SECONDS));
        controller.releaseLive();
    }
}
