package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.module.room.livehouse.widget.sopcast.LFLiveEvent;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.SopcastAdvanceHelperActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J35: the stream diagnostics screen shows the upload rate the push reports, ignores back and
 * closes from its close button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SopcastAdvanceHelperActivityTest {

    @Test
    public void showsUploadRateAndClosesOnlyFromCloseButton() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        SopcastAdvanceHelperActivity.launch(room);
        Intent intent = shadowOf(room).getNextStartedActivity();
        SopcastAdvanceHelperActivity helper =
                Robolectric.buildActivity(SopcastAdvanceHelperActivity.class, intent).setup().get();
        assertTrue(SopcastAdvanceHelperActivity.sAlive);

        LFLiveEvent.UploadTrafficEvent traffic = new LFLiveEvent.UploadTrafficEvent();
        traffic.kbps = 150;
        traffic.giveUpCount = 12;
        EventBus.getDefault().post(traffic);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = (ViewGroup) helper.findViewById(com.youku.laifeng.module.room.R.id.sopcastAdvanceHelperLayout);
        String status = ((TextView) layout.getChildAt(0)).getText().toString();
        assertTrue(status, status.contains("150kbps") && status.contains("拥堵"));

        helper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!helper.isFinishing());
        helper.findViewById(com.youku.laifeng.module.room.R.id.close).performClick();
        assertTrue(helper.isFinishing());
    }
}
