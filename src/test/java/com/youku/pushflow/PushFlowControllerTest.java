/*
 * Runs the PushFlowController facade on an audio-only device setup and records its live and camera
 * callbacks as strings in events. newController sets both listeners and calls init; capture is
 * then started before a push is expected to go live, and rtpPushGoesLive also shows a push without
 * capture being refused with CAMERA_ERROR. The RTMP test runs its own StubServer to check that the
 * room's showing flag follows the stream. The last test blocks the shared LiveControllThreadPool
 * so that a stop comes before a queued start.
 */
package com.youku.pushflow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;
import android.view.TextureView;

import com.youku.laifeng.TestStatics;
import com.youku.pushflow.threadpool.LiveControllThreadPool;
import com.youku.pushflow.threadpool.PriorityRunnable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The push-flow facade starts the capture and pushes an RTP or RTMP stream through the
 * stand-in transports, and tells its caller why a push is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFlowControllerTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();

    /** A front camera, and no surface encoder: the push goes on with audio only. */
    @Before
    public void device() {
        TestStatics.frontCameraWithoutSurfaceEncoder();
    }

    private PushFlowController newController() {
        Application app = RuntimeEnvironment.getApplication();
        PushFlowController controller = new PushFlowControllerImpl(app, new TextureView(app));
        controller.setLiveListener(new OnLiveInfoListener() {
            // Values are joined to their prefix as text, so tests build the same string, such as
            // "error " + LiveError.CAMERA_ERROR.
            public void onStartError(LiveError error) { events.add("error " + error); }
            public void onStop(LiveStopCase stopCase) { events.add("stop " + stopCase); }
            public void onConnecting() { events.add("connecting"); }
            public void onLiving() { events.add("living"); }
            public void onReconnecting() { events.add("reconnecting"); }
            public void onReLiving() { events.add("reliving"); }
            public void onVideoSendingStatus(int wsNum, float videoKbps, int videoFps) { }
        });
        controller.setCameraListener(new OnCameraListener() {
            public void onCameraOpen() { events.add("cameraOpen"); }
            public void onCameraChange() { }
            public void onCameraClose() { events.add("cameraClose"); }
            public void onCameraError(int errorCode) { events.add("cameraError " + errorCode); }
            public void onCameraData(byte[] data, Camera camera) { }
        });
        controller.init();
        return controller;
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void rtpPushGoesLive() throws Exception {
        PushFlowController controller = newController();
        LiveInfo info = new LiveInfo();
        info.mFormat = "rtp";
        info.mToken = "token1";
        info.mAlias = "alias1";
        info.userId = "7";
        info.roomId = "8";
        // before the camera is on the push is refused, and the caller hears why
        assertTrue(controller.startLive(info));
        // startLive returned true although the push cannot go on: the refusal comes afterwards as
        // onStartError, so the test waits for that event.
        await("error " + LiveError.CAMERA_ERROR);
        assertTrue(events.toString(), events.contains("error " + LiveError.CAMERA_ERROR));
        // Stops the refused try before starting capture and trying again.
        controller.stopLive();

        controller.startCapture();
        assertTrue(controller.startLive(info));
        for (int i = 0; i < 100 && !events.contains("living"); i++) {
            Thread.sleep(50);
        }
        assertTrue(events.toString(), events.contains("connecting"));
        assertTrue(events.toString(), events.contains("living"));

        controller.stopLive();
        controller.stopCapture();
        // A null LiveInfo is refused at once with false rather than through a callback.
        assertFalse(controller.startLive(null));
    }

    /** The rtmp format pushes to its upload URL: the stand-in server's ingest has the show's stream until it stops. */
    @Test
    public void rtmpPushGoesToUploadUrl() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Store.User anchor = server.store().login("主播小美", null);
            Store.Room room = server.store().room(anchor.roomId);
            // Marks the room as showing with show id 1; the upload path below is built from the
            // room id and that 1.
            room.showing = true;
            room.showId = 1;
            PushFlowController controller = newController();
            controller.startCapture();
            LiveInfo info = new LiveInfo();
            info.mFormat = "rtmp";
            info.mUpUrl = server.getBaseUrl().replace("http://", "rtmp://") + "/live/live_" + room.id + "_1";
            info.userId = String.valueOf(anchor.id);
            info.roomId = String.valueOf(room.id);
            assertTrue(controller.startLive(info));
            await("living");
            assertTrue(events.toString(), events.contains("living"));

            controller.stopLive();
            // Waits up to about five seconds for the server to clear room.showing after the stop.
            for (int i = 0; i < 100 && room.showing; i++) {
                Thread.sleep(50);
            }
            assertFalse(room.showing);
            controller.stopCapture();
        } finally {
            server.stop();
        }
    }

    /** A stop that comes before the queued start has run keeps the push from starting. */
    @Test
    public void stopBeforeQueuedStartKeepsPushStopped() throws Exception {
        PushFlowController controller = newController();
        controller.startCapture();
        final CountDownLatch gate = new CountDownLatch(1);
        // While this task waits on gate, the test expects the start that startLive queues on the
        // same pool to stay unrun.
        LiveControllThreadPool.getInstance().execute(new PriorityRunnable(9) {
            public void run() {
                try { gate.await(); } catch (InterruptedException e) { }
            }
        });
        LiveInfo info = new LiveInfo();
        info.mFormat = "rtp";
        info.mToken = "token1";
        info.mAlias = "alias1";
        assertTrue(controller.startLive(info));
        // The stop is issued while the start is still queued; only then does the gate open and let
        // the start run.
        controller.stopLive();
        gate.countDown();
        // Waiting for living only gives the start time to run; it is expected never to arrive, and
        // no connecting event may appear.
        await("living");
        assertFalse(events.toString(), events.contains("connecting"));
        controller.stopLive();
        controller.stopCapture();
    }
}
