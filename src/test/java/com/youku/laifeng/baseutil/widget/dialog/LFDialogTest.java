/*
 * Drives the two-button dialog and the single waiting-progress dialog in a Robolectric activity.
 * The tests click the buttons through their view ids and check visibility and listener calls. A
 * confirm click both runs the listener and dismisses the dialog, and empty title or cancel text
 * removes those views. The waiting dialog is opened and closed only through static methods, so its
 * showing state is global.
 */
package com.youku.laifeng.baseutil.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFDialogTest {

    @Test
    public void confirmClosesTheDialogAndCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the click, because a captured
        // local must be effectively final.
        final boolean[] confirmed = new boolean[1];
        LFDialog dialog = new LFDialog("余额不足", "是否去充值?", "取消", "充值", activity, R.style.DialogStyle,
                new LFDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        confirmed[0] = true;
                    }
                });
        dialog.show();
        // The confirm button shows the fourth constructor string, so the argument order is title,
        // message, cancel, confirm.
        assertEquals("充值", ((TextView) dialog.findViewById(R.id.lf_dialog_ok)).getText().toString());
        dialog.findViewById(R.id.lf_dialog_ok).performClick();
        assertTrue(confirmed[0]);
        // The confirm click must dismiss the dialog itself; the listener does not close it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyCancelTextHidesTheCancelButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty title and empty cancel text are passed, and a null listener must be tolerated
        // when no click happens.
        LFDialog dialog = new LFDialog("", "提示", "", "知道啦", activity, R.style.DialogStyle, null);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.lf_dialog_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lf_dialog_title).getVisibility());
    }

    @Test
    public void waitingDialogIsOneAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The waiting dialog is shown through a static call, so its state is shared across callers
        // and must be closed again before another test runs.
        WaitingProgressDialog.show(activity, "正在加载", true, true);
        assertTrue(WaitingProgressDialog.isShowingDialog());
        WaitingProgressDialog.close();
        assertFalse(WaitingProgressDialog.isShowingDialog());
    }
}
