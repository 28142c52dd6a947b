/*
 * On an actor's show that is on air, the stream-diagnostics button opens the helper screen. The
 * test waits until that screen reports a measured upload rate. It then checks that the back key
 * leaves the screen open and the close button finishes it. `ActorRoomTestSupport` supplies the
 * running show and the polling.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.SopcastAdvanceHelperActivity;

import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On air, the stream diagnostics screen shows the upload rate the push measures, ignores back
 * and closes from its close button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SopcastAdvanceHelperActivityTest {
    /**
     * Created inside the test and stopped after it by `tearDown`.
     */
    private ActorRoomTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void showsUploadRateAndClosesOnlyFromCloseButton() throws Exception {
        support = new ActorRoomTestSupport("主播小紫");
        ActorLiveHouseActivity room = support.startShow("夜聊");
        // Robolectric records the activity that this click starts instead of launching it, so the
        // next line collects the intent.
        ActorRoomTestSupport.onAir(room).getView().findViewById(R.id.btnSopcastHelper).performClick();
        // The helper is built from this recorded intent, so it receives the same extras the room
        // put on it.
        Intent intent = shadowOf(room).getNextStartedActivity();
        SopcastAdvanceHelperActivity helper =
                Robolectric.buildActivity(SopcastAdvanceHelperActivity.class, intent).setup().get();
        // The static flag is true once the helper has gone through setup.
        assertTrue(SopcastAdvanceHelperActivity.sAlive);

        ViewGroup layout = (ViewGroup) helper.findViewById(com.youku.laifeng.module.room.R.id.sopcastAdvanceHelperLayout);
        final TextView status = (TextView) layout.getChildAt(0);
        // the push's rate, once it has sent for a while
        final Pattern measured = Pattern.compile("上行速率 [1-9]\\d*kbps，网络.+");
        // The result of `waitUntil` is not checked here; the assert below repeats the match and
        // puts the shown text into the failure message.
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return measured.matcher(status.getText()).matches();
            }
        });
        assertTrue(status.getText().toString(), measured.matcher(status.getText()).matches());

        // The back key goes straight to `onKeyDown`, and the screen must not start finishing.
        helper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!helper.isFinishing());
        helper.findViewById(com.youku.laifeng.module.room.R.id.close).performClick();
        assertTrue(helper.isFinishing());
    }
}
