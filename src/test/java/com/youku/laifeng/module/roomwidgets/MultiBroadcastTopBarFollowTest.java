/*
 * Signs a viewer in through ViewerRoomTestBase, builds a MultiBroadcastTopBar in a bare activity
 * without giving it any room info, and taps its follow text. After the main looper idles, the
 * label must still match what it read before the tap. A follow made without room info therefore
 * changes nothing on screen.
 */
package com.youku.laifeng.module.roomwidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.ViewerRoomTestBase;
import com.youku.laifeng.module.roomwidgets.multilive.topbar.MultiBroadcastTopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A signed-in viewer taps the multi-broadcast top bar's follow button before the room's info is in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiBroadcastTopBarFollowTest extends ViewerRoomTestBase {

    @Test
    public void followTappedBeforeTheRoomInfoDoesNothing() throws Exception {
        signIn(server.store().login("观众小林", null));
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        MultiBroadcastTopBar bar = new MultiBroadcastTopBar(room);
        room.setContentView(bar);
        TextView follow = (TextView) bar.findViewById(R.id.lf_rw_text_follow);
        // The label is read before the tap so it can be compared afterwards.
        String before = follow.getText().toString();
        follow.performClick();
        // Runs anything the click posted to the main thread before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, follow.getText().toString());
    }
}
