/*
 * Exercises LFShareAPI's share panel and its direct share on a plain FragmentActivity. The panel
 * is shown as a fragment tagged SharePanel, found after idling the main looper, and driven through
 * its dialog's grid and cancel button. singleShare is checked by the intent it starts. Each share
 * carries a title, content, a jump URL and a weixin URL.
 */
package com.youku.youkulive.application.widgets.share;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.youkulive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePanelTest {

    private LFShare share() {
        LFShare share = new LFShare();
        share.title = "来看我的直播";
        share.content = "今晚八点不见不散";
        // jumpUrl is the link the copy item is expected to place on the clipboard.
        share.jumpUrl = "https://127.0.0.1/room/1001";
        share.weixin_url = "https://127.0.0.1/room/1001?from=weixin";
        return share;
    }

    private FragmentActivity activity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is applied before any test shows the panel, so the dialog is created under it.
        activity.setTheme(R.style.Theme_AppCompat_Light);
        return activity;
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        FragmentActivity activity = activity();
        LFShareAPI.getInstance().makeSharePanel(activity, share()).show();
        // DialogFragment.show commits its transaction asynchronously, so the main looper is idled
        // before findFragmentByTag can see the fragment.
        ShadowLooper.idleMainLooper();

        SharePanel panel = (SharePanel) activity.getSupportFragmentManager().findFragmentByTag("SharePanel");
        Dialog dialog = panel.getDialog();
        assertTrue(dialog.isShowing());
        GridView grid = (GridView) dialog.findViewById(R.id.layout_share);
        // The copy-link item is expected last in the grid, so its position is count minus one; its
        // name is checked before it is clicked.
        int copy = grid.getAdapter().getCount() - 1;
        assertEquals("复制链接", ((ShareTypeBean) grid.getAdapter().getItem(copy)).name);
        // performItemClick needs a view for the item, so one is made from the adapter, with the
        // position passed as both position and id.
        grid.performItemClick(grid.getAdapter().getView(copy, null, grid), copy, copy);

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets jumpUrl rather than weixin_url, and the panel closes after copying.
        assertEquals("https://127.0.0.1/room/1001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesThePanel() {
        FragmentActivity activity = activity();
        LFShareAPI.getInstance().makeSharePanel(activity, share()).show();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ((SharePanel) activity.getSupportFragmentManager().findFragmentByTag("SharePanel")).getDialog();
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleShareToQQHandsTheLinkOn() {
        FragmentActivity activity = activity();
        LFShare share = share();
        // other_url is set only for this test, and the QQ share text must include it.
        share.other_url = "https://127.0.0.1/room/1001?from=other";

        LFShareAPI.getInstance().singleShare(activity, share, ShareUtil.PLATFORM_QQ);
        // The share ends as an ACTION_SEND intent whose text starts with the title and contains
        // other_url.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://127.0.0.1/room/1001?from=other"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("来看我的直播"));

        // No such platform code: nothing is shared.
        LFShareAPI.getInstance().singleShare(activity, share, 99);
        // The QQ intent was already taken by the earlier read, so null here shows code 99 started
        // nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
