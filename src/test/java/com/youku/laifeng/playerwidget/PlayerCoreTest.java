package com.youku.laifeng.playerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The player cores reach playing, or report the error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerCoreTest {

    /**
     * Filled in the order callbacks arrive, so events.get(0) is the first event reported.
     */
    private final List<String> events = new ArrayList<String>();

    private final IPlayerListener listener = new IPlayerListener() {
        public void onPlayerStart() { events.add("start"); }
        public void onPlayerLoading() { events.add("loading"); }
        public void onPlayerEndLoading() { events.add("endLoading"); }
        public void onPlayerComplete() { events.add("complete"); }
        // The error code is kept in the string so a test can match an exact code such as "error
        // 100".
        public void onPlayerError(int code) { events.add("error " + code); }
        public void onRotationChange(int rotation) { }
        public void onStuttering(int count) { }
        public void onPlayListBack(String playList) { }
        public void onPlayerStreamExpired(String url, String desc) { }
        public void onFarAecProcess(byte[] data, int length) { }
    };

    @Test
    public void ijkCorePlaysStreamAndPausesResumes() {
        IjkPlayerCore core = new IjkPlayerCore();
        core.init(false, true);
        core.setListener(listener);
        core.setUrl("http://127.0.0.1:8080/live/room1.flv");
        core.prepare();
        // Right after prepare, before the looper is idled, the core is not yet operable, so
        // preparation finishes only in queued work.
        assertFalse(core.isOperable());
        shadowOf(Looper.getMainLooper()).idle();

        // start must be the first event, so no loading event comes before it on this stream.
        assertEquals("start", events.get(0));
        assertTrue(core.isPlaying());
        core.pause();
        assertTrue(core.isPause());
        core.start();
        assertTrue(core.isPlaying());
        // After release the core no longer reports playing.
        core.release();
        assertFalse(core.isPlaying());
    }

    @Test
    public void ijkCoreReportsMissingFile() {
        IjkPlayerCore core = new IjkPlayerCore();
        core.init(true, false);
        core.setListener(listener);
        // A local path that does not exist. The first event must be error code 100, and the core
        // stays not operable.
        core.setUrl("/no/such/video.mp4");
        core.prepare();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("error 100", events.get(0));
        assertFalse(core.isOperable());
    }

    @Test
    public void rtpCorePlaysRtpUrl() {
        RtpPlayerCore core = new RtpPlayerCore(RuntimeEnvironment.getApplication());
        core.init(false, false);
        core.setListener(listener);
        // The JSON holds the UDP and TCP ports, stream id, play token and URL. Uri.encode below
        // keeps its quotes, braces and colons inside one query value.
        String rtp = "{\"UdpPort\":8000,\"TcpPort\":8001,\"StreamId\":\"s1\",\"PlayToken\":\"t\","
                + "\"Url\":\"http://127.0.0.1:8002/s1\"}";
        core.setUrl("RTP://play?appid=101&alias=s1&token=t&userid=7&rtp=" + Uri.encode(rtp));
        // start is called with no prepare and no looper idle, and the start event is expected at
        // once.
        core.start();

        assertEquals("start", events.get(0));
        assertTrue(core.isPlaying());
        // reset alone takes the core out of playing.
        core.reset();
        assertFalse(core.isPlaying());
    }
}
