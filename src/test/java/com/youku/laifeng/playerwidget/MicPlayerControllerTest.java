/*
 * Robolectric tests that drive MicPlayerController with an IjkPlayerCore and an RtpPlayerCore
 * attached and a fast stream given as a JSON list of url/definition entries. The main looper is
 * idled by hand, so work the controller queues there runs only at those points. One test records
 * listener callbacks in the order they arrive and checks the URL that ends up being played. The
 * other test checks that the controller stays stopped through the sequence of network lost, stop,
 * and network back.
 */
package com.youku.laifeng.playerwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.constant.PKMicType;
import com.youku.laifeng.playerwidget.controller.MicPlayerController;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's mic player picks the core for its stream and reports its states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicPlayerControllerTest {

    @Test
    public void micPlayerPlaysFastStreamThenStops() {
        // Each callback appends its name, so the index assertions below depend on the order
        // connecting, playing, stop.
        final List<String> states = new ArrayList<String>();
        MicPlayerController controller = new MicPlayerController(RuntimeEnvironment.getApplication(), PKMicType.MAIN);
        // Both cores are given before any stream is set or play is called.
        controller.setPlayerCores(new IjkPlayerCore(), new RtpPlayerCore(RuntimeEnvironment.getApplication()));
        controller.setStateListener(new MicPlayerController.OnStateListener() {
            public void onConnecting() { states.add("connecting"); }
            public void onReconnecting() { states.add("reconnecting"); }
            public void onStop() { states.add("stop"); }
            public void onPlaying() { states.add("playing"); }
            public void onRequestError() { states.add("requestError"); }
            public void onPlayError() { states.add("playError"); }
            public void onWaiting() { states.add("waiting"); }
            public void onRtpPlayFail(String streamId, String serverAddress, String errorMessage) { }
            public void onRtpPlaySuccess(String streamId, String serverAddress) { }
            public void onPlayerStreamExpired(String streamId, String streamUrl) { }
            public void onFarAecProcess(byte[] data, int length) { }
        });
        // The query parameters in the JSON are joined by "$", and the assertion below expects "&"
        // in the played URL, so the controller rewrites that character.
        controller.setFastStream("[{\"url\":\"http://127.0.0.1:8080/live/a.flv?x=1$y=2\",\"definition\":1}]", 1);
        controller.play();
        // Runs everything queued on the main looper so the connect-to-playing sequence finishes
        // before the assertions read the states.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connecting", states.get(0));
        assertEquals("playing", states.get(1));
        assertEquals("http://127.0.0.1:8080/live/a.flv?x=1&y=2", controller.getPlayData().url);

        // No idle follows, so the "stop" callback must arrive synchronously inside stop(true).
        controller.stop(true);
        assertEquals("stop", states.get(2));
    }

    /** The network drops while playing and the user stops; the network coming back does not play again. */
    @Test
    public void stoppedWhileOfflineStaysStoppedWhenTheNetworkReturns() {
        MicPlayerController controller = new MicPlayerController(RuntimeEnvironment.getApplication(), PKMicType.MAIN);
        controller.setPlayerCores(new IjkPlayerCore(), new RtpPlayerCore(RuntimeEnvironment.getApplication()));
        controller.setFastStream("[{\"url\":\"http://127.0.0.1:8080/live/a.flv\",\"definition\":1}]", 1);
        controller.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MicPlayerController.STATE_PLAYING, controller.getState());

        // The order matters: the network drops while playing, then the user stops, then the
        // network returns. The idle that follows lets any reconnect the controller queued run
        // before the state is read.
        controller.changeNetwork(false);
        controller.stop(true);
        controller.changeNetwork(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MicPlayerController.STATE_STOPPED, controller.getState());
    }
}
