/*
 * Drives quick recharge and catalogue recharge against the stub server through `GiftTestSupport`.
 * `PayTask.setUserPays` decides whether the Alipay payment succeeds, and the viewer's coins on the
 * server must change only after a payment the server reports as paid. The second test also gives
 * WeChat answers through `WXPayEntryActivity`. It checks that a quick recharge reports a cancel
 * once, and that a later answer to the confirm screen's payment adds no toast. `PayTask`'s pay
 * flag is static, so `tearDown` puts it back to unpaid.
 */
package com.youku.laifeng.module.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.lib.gift.GiftTestSupport;
import com.youku.laifeng.module.recharge.activity.ReChargeCatalogueActivity;
import com.youku.laifeng.module.recharge.activity.ReChargeCatalogueConfirmActivity;
import com.youku.laifeng.module.recharge.activity.ReChargeResultActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.common.recharge.quickrecharge.QuickRechargePanel;
import com.youku.laifeng.module.roomwidgets.common.recharge.quickrecharge.RechargeController;
import com.youku.youkulive.application.manager.AppProtocolDispatcher;
import com.youku.youkulive.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.handlers.RechargeHandler;

/**
 * Quick recharge with Alipay. Asked for before its items have come (as the recharge links ask
 * at once), the panel shows when they arrive. The pay stand-in answers unpaid and no coins come;
 * once the (test's) user pays, the server's order inquiry says paid and the coins are there. The same
 * from the recharge catalogue (lf://dorecharge) and its confirm screen; then WeChat's answers each reach only
 * the payment they answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickRechargeTest {

    /**
     * Recreated for each test and stopped in `tearDown`.
     */
    private GiftTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new GiftTestSupport();
    }

    @After
    public void tearDown() {
        // The pay flag is static and outlives the test, so it is reset before the next test runs.
        PayTask.setUserPays(false);
        s.stop();
    }

    @Test
    public void rechargeStaysUnpaidUntilThePayerPays() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The bare activity only hosts the controller; it gets an empty `FrameLayout` as its
        // content.
        room.setContentView(new FrameLayout(room));
        // as in a fresh process: no recharge items loaded yet
        Field cache = RechargeController.class.getDeclaredField("mRechargeItemCache");
        cache.setAccessible(true);
        cache.set(null, null);
        RechargeController controller = new RechargeController(room);
        controller.showPanel();
        // The panel dialog shows only after the items load; `waitUntil`'s result is asserted so
        // that a timeout fails the test.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }));
        // The viewer's balance as held by the stub server, not the app's copy.
        final long before = s.coins(s.viewer);

        pay(ShadowDialog.getLatestDialog());
        // While the payer does not pay, the app shows a cancel toast and the server's coin count
        // stays as before.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().contains("取消");
            }
        }));
        assertEquals(before, s.coins(s.viewer));

        PayTask.setUserPays(true);
        // The panel is opened again now that the flag says the payer pays, and the same Alipay
        // steps run.
        controller.showPanel();
        pay(ShadowDialog.getLatestDialog());
        // the default product is 30 yuan
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().startsWith("充值成功");
            }
        }));
        // The expected balance is before + 30 × `COINS_PER_YUAN`, so 30 yuan is credited exactly
        // once.
        assertEquals(before + 30 * RechargeHandler.COINS_PER_YUAN, s.coins(s.viewer));
        controller.release();
    }

    @Test
    public void catalogueFromItsLinkRechargesOnceTheServerSaysPaid() throws Exception {
        // Registers the dispatcher so the protocol event posted next is handled and opens the
        // catalogue.
        AppProtocolDispatcher.register();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(room, "lf://dorecharge"));
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(ReChargeCatalogueActivity.class.getName(), opened.getComponent().getClassName());
        ReChargeCatalogueActivity catalogue = Robolectric.buildActivity(ReChargeCatalogueActivity.class, opened)
                .setup().get();
        final ListView list = (ListView) catalogue.findViewById(com.youku.laifeng.module.recharge.R.id.lf_recharge_catalogue_list);
        // The catalogue list fills asynchronously from the server, so the test waits for at least
        // one row.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() > 0;
            }
        }));
        // Keeps the index of the last row whose text ends with "¥30", or -1 if no row does.
        int thirty = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().endsWith("¥30")) {
                thirty = i;
            }
        }
        // Clicking the row starts the confirm screen, whose intent is reused for each payment
        // below.
        list.performItemClick(null, thirty, thirty);
        Intent confirm = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(ReChargeCatalogueConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        final long before = s.coins(s.viewer);

        // Each call builds a new confirm screen from the same intent, so the paid attempt below
        // starts fresh rather than after the cancelled one.
        payWithAlipay(confirm);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().contains("取消");
            }
        }));
        assertEquals(before, s.coins(s.viewer));

        PayTask.setUserPays(true);
        final ReChargeCatalogueConfirmActivity paid = payWithAlipay(confirm);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                // `peekNextStartedActivity` leaves the intent in place, so each poll sees the
                // started activity without consuming it.
                Intent result = shadowOf(paid).peekNextStartedActivity();
                return result != null && ReChargeResultActivity.class.getName().equals(result.getComponent().getClassName());
            }
        }));
        assertEquals(before + 30 * RechargeHandler.COINS_PER_YUAN, s.coins(s.viewer));

        // with WeChat: a quick recharge the payer cancels in WeChat is told so, once; WeChat's answer to a
        // later payment on the confirm screen is not its answer
        installWeChat();
        RechargeController controller = new RechargeController(room);
        controller.showPanel();
        // The check is for the panel type itself, since an earlier dialog may still be the latest
        // one.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof QuickRechargePanel;
            }
        }));
        // Selects WeChat, then submits, the same order `pay` uses for Alipay.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_gift).performClick();
        // The trade id is set when the WeChat payment has been started; answering before then
        // would answer nothing.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return IPayAdapterImpl.sWxTradeId != null;
            }
        }));
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return "支付已取消".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Toasts counted before the confirm screen's WeChat payment, to compare after its answer.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(ReChargeCatalogueConfirmActivity.class, confirm).setup().get()
                .findViewById(com.youku.laifeng.module.recharge.R.id.layact_rccc_weixinarea).performClick();
        // Waiting for the progress dialog to close means the confirm screen's WeChat order has
        // been placed.
        assertTrue(GiftTestSupport.waitUntil(new GiftTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !WaitingProgressDialog.isShowingDialog();
            }
        }));
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // Two seconds of main-looper time let any delayed toast appear; the count must stay the
        // same, so the quick recharge does not report this second cancel.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(toasts, ShadowToast.shownToastCount());
        controller.release();
    }

    /** WeChat on the phone, at the pay API level the app asks for. */
    private static void installWeChat() {
        // The package name and application info together form the installed package the shadow
        // package manager records.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The open-SDK version goes in as application metadata under the SDK's build-info key; the
        // number is kept as given.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 570425345);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to a payment, handed to the app's pay answer screen. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
    }

    /**
     * Returns the activity so that the caller can see what it starts after the Alipay tap.
     */
    private static ReChargeCatalogueConfirmActivity payWithAlipay(Intent confirm) {
        ReChargeCatalogueConfirmActivity activity = Robolectric.buildActivity(ReChargeCatalogueConfirmActivity.class, confirm)
                .setup().get();
        activity.findViewById(com.youku.laifeng.module.recharge.R.id.layact_rccc_alpayarea).performClick();
        return activity;
    }

    /** Pays with Alipay on the panel. */
    private static void pay(Dialog panel) {
        // The pay method is chosen before submit, and the submit button pays the selected product.
        panel.findViewById(R.id.btn_zfb).performClick();
        panel.findViewById(R.id.btn_send_gift).performClick();
    }
}
