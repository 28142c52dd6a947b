package com.youku.laifeng.lib.someonepagewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.handlers.Relations;

/** J66: on a user's page the viewer follows the user, then blocks it (which also ends the follow). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPageFollowBlockTest {

    private PageTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new PageTestSupport();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void followThenBlock() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserPageActivity.launch(from, s.anchor.id, -1, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        TextView follow = (TextView) page.findViewById(R.id.bottom_attention_textview);
        TextView id = (TextView) page.findViewById(R.id.lf_user_tv_uid);
        PageTestSupport.waitFor(id, "ID:" + s.anchor.id);
        assertEquals("ID:" + s.anchor.id, id.getText().toString());

        page.findViewById(R.id.bottom_attention_layout).performClick();
        PageTestSupport.waitFor(follow, "已关注");
        assertTrue(s.server.store().isFollowing(s.viewer.id, s.anchor.id));

        page.findViewById(R.id.moreBtn).performClick();
        click(ShadowDialog.getLatestDialog(), "拉黑");
        click(ShadowDialog.getLatestDialog(), "拉黑");
        PageTestSupport.waitFor(follow, "关注");
        assertEquals("关注", follow.getText().toString());
        assertTrue(Relations.of(s.server.store()).isBlack(s.viewer.id, s.anchor.id));
        assertFalse(s.server.store().isFollowing(s.viewer.id, s.anchor.id));
    }

    /** Taps the row of a shown dialog that reads text. */
    private static void click(Dialog dialog, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, row != null);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
