/*
 * Exercises the anchor's sharing paths under Robolectric against the test server. It covers the
 * pre-show class setup's share row and its QR code panel, and the copy-link item of the on-air
 * share panel. setUp registers WithShareHook after building the support, so the hook captures the
 * support's registry as its base and overrides a single service. Panels are reached through
 * dialogOf, which waits for a DialogFragment by tag and returns its showing dialog. bookClass
 * books a class on the server beforehand, so the setup opens with a class to share.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.lib.diff.service.livehouse.IShowActorFragment;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.interactor.ActorStartLiveShow;

import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IShowActorFragmentImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The anchor's share panels: a booked class's setup shares the room link to QQ and opens the
 * QR code panel (a QR code that scans to the room link, shared once to QQ, saved as an image); on air, the
 * share panel copies the room link, and its 取消 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EduSharePanelsTest {
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("老师小紫");
        // The hook reads the current registry instance while it is being constructed, which is
        // before register is called, so its fallback is the support's registry.
        LaifengService.register(new WithShareHook());
    }

    @After
    public void tearDown() {
        PreShowEduSetupTest.closeClassSetups();
        support.stop();
    }

    @Test
    public void bookedClassSharesItsQrCode() throws Exception {
        // Books before the setup opens; the test then expects the setup's share row to be visible.
        bookClass("周末绘画课");
        // QQ is on the device
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the package on the shadow package manager lets the setup's share button find
        // the share app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        final ActorLiveHouseActivity room = PreShowEduSetupTest.openClassSetup();
        View setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.share_layout).getVisibility());

        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.btnQQ).performClick();
        // The share leaves as an ACTION_SEND intent, and its text must include the room link built
        // from the anchor's room id.
        Intent sent = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://vku.youku.com/live/room?id=" + support.anchor.roomId));

        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.btnQrcode).performClick();
        final Dialog panel = dialogOf(room, "QRcodeSharePanel");
        assertEquals("周末绘画课", ((TextView) panel.findViewById(R.id.ykl_share_qrcode_title)).getText().toString());
        assertEquals("房间号：" + support.anchor.roomId,
                ((TextView) panel.findViewById(R.id.ykl_share_qrcode_room)).getText().toString());
        // The QR image is set asynchronously, so the test polls until the ImageView has a drawable
        // before reading it.
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ((ImageView) panel.findViewById(R.id.ykl_img_qrcode)).getDrawable() != null;
            }
        });
        Bitmap qr = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.ykl_img_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The ARGB pixels go through ZXing's luminance source, hybrid binarizer and QRCodeReader.
        // This checks the encoded content by actually decoding the image, not by trusting the
        // view.
        Result scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        assertEquals("http://vku.youku.com/live/room?id=" + support.anchor.roomId, scanned.getText());

        // QQ, before any save: the panel saves its picture first, then shares once
        panel.findViewById(R.id.btn_share_qq).performClick();
        ActorRoomTestSupport.pause();
        assertEquals(Intent.ACTION_SEND, shadowOf(room).getNextStartedActivity().getAction());
        // Exactly one send: the first call returns the ACTION_SEND intent and the second returns
        // null, so saving the picture first does not add a second share.
        assertNull(shadowOf(room).getNextStartedActivity());

        panel.findViewById(R.id.btn_share_download).performClick();
        assertEquals("图片保存成功,快去分享吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onAirSharePanelCopiesRoomLink() throws Exception {
        final ActorLiveHouseActivity room = PreShowEduSetupTest.openClassSetup();
        View setup = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
        PreShowEduSetupTest.fillTitleSubjectAndType(room, setup, 0);
        ActorRoomTestSupport.pause();
        setup.findViewById(R.id.btnStartShow).performClick();
        // the first class on air begins with a tip, confirmed to go on
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof LFDialog;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.lf_dialog_ok).performClick();
        // Reads the container's fragment on every poll, because the setup fragment is replaced by
        // the on-air one; either the fragment or its view may be null during the swap.
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                Fragment f = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container);
                View bar = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.bottomBarLayout);
                // the room's info is loaded (share needs it) once its IM session is up
                return bar != null && bar.getVisibility() == View.VISIBLE
                        && support.server.im().roomSessions(support.anchor.roomId).size() > 0;
            }
        });
        View onAir = room.getSupportFragmentManager().findFragmentById(R.id.lf_actor_fragment_container).getView();
        ActorRoomTestSupport.pause();
        onAir.findViewById(R.id.lf_rw_layout_share).performClick();

        Dialog panel = dialogOf(room, "sharePanel");
        GridView grid = (GridView) panel.findViewById(R.id.layout_share);
        // The copy-link item is the grid's last entry. With N items its position is N - 1, which
        // is also passed as the row id; the name check below confirms the pick.
        int copy = grid.getAdapter().getCount() - 1;
        View copyItem = grid.getAdapter().getView(copy, null, grid);
        assertEquals("复制链接", ((TextView) copyItem.findViewById(R.id.nameTv)).getText().toString());
        grid.performItemClick(copyItem, copy, copy);

        ClipboardManager cm = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://vku.youku.com/live/room?id=" + support.anchor.roomId,
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());

        // 取消 closes the panel
        ActorRoomTestSupport.pause();
        onAir.findViewById(R.id.lf_rw_layout_share).performClick();
        dialogOf(room, "sharePanel").findViewById(R.id.btn_cancle).performClick();
        ActorRoomTestSupport.pause();
        // After cancel and a settle, no fragment with the tag remains, so the panel was removed
        // rather than only hidden.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("sharePanel"));
    }

    /** The support's services, plus the share-click hook the on-air share calls (as the app's registry has it). */
    static class WithShareHook extends LaifengService {
        /**
         * Captured at construction, before register replaces the registry, so every lookup the
         * hook does not handle falls back to the support's services.
         */
        private final LaifengService base = instance;

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getServiceImpl(Class<T> clazz) {
            // Only the IShowActorFragment lookup is overridden, and it returns a new
            // implementation on each call; every other class goes to the base.
            if (clazz == IShowActorFragment.class) {
                return (T) new IShowActorFragmentImpl();
            }
            return base.getServiceImpl(clazz);
        }
    }

    private static Dialog dialogOf(final ActorLiveHouseActivity room, final String tag) throws Exception {
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return room.getSupportFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        // Once a fragment with the tag is attached, it is cast to DialogFragment and its dialog
        // must be showing.
        Dialog dialog = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Books a drawing class (subject 201, open class) for tomorrow, as the class setup does. */
    private static void bookClass(String title) throws Exception {
        // Tomorrow at this moment: 24 * 3600 gives 86,400 seconds, and multiplying by the long
        // 1000L yields 86,400,000 ms in long arithmetic.
        long start = System.currentTimeMillis() + 24 * 3600 * 1000L;
        Map<String, String> params = new HashMap<>();
        params.put("notify", title);
        params.put("cid", "201");
        // ext is hand-built JSON carrying the course type, the replay flag and a one-hour window
        // in epoch milliseconds, where the end equals start plus 3,600,000 ms.
        params.put("ext", "{\"courseType\":\"1\",\"saveReplay\":\"1\",\"preStartTime\":\"" + start
                + "\",\"preEndTime\":\"" + (start + 3600 * 1000L) + "\"}");
        final AtomicReference<String> answer = new AtomicReference<>();
        // Both callbacks store their payload, so the wait ends on success or error alike and the
        // assert below decides.
        ActorStartLiveShow.bookEduShow(new ActorStartLiveShow.ActorStartLiveShowListener() {
            @Override
            public void onCompleted(String data) {
                answer.set(data);
            }

            @Override
            public void onException(String data) {
                answer.set(data);
            }
        }, params);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return answer.get() != null;
            }
        });
        // The response text is also the failure message, so a rejected booking reports what the
        // server answered.
        assertTrue(answer.get(), answer.get().contains("SUCCESS"));
    }
}
