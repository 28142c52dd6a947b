package com.youku.youkulive.application.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.R;
import com.youku.youkulive.application.diff.service.impl.login.IBaseCookieProviderImpl;
import com.youku.youkulive.application.manager.InnerProtocolDispatcher;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.router.RouterServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.ImpressionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Impression tags load from and save to the server; the anchor opens his own from his profile
 * page, a viewer an anchor's as the user card opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnchorImpressionActivityTest {

    private StubServer server;
    private Store.User anchor;
    private Store.User viewer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the operating system pick a free port, and getBaseUrl reports the one it
        // chose.
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        anchor = server.store().login("主播甲", null);
        viewer = server.store().login("观众乙", null);
        // A request can get the cookie provider from this registry; every other service lookup
        // returns null.
        LaifengService.register(new LaifengService() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T getServiceImpl(Class<T> clazz) {
                return clazz == IBaseCookieProvider.class ? (T) new IBaseCookieProviderImpl() : null;
            }
        });
        // The login manager is initialised with the application before any test calls signIn.
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Without the dispatcher, the AppInnerProtocolEvent posted by open() would start no
        // activity; tearDown unregisters it so later tests get a clean EventBus.
        InnerProtocolDispatcher.register();
    }

    /**
     * Sets two separate views of the signed-in user: the Passport session with the user's token,
     * and the UserInfo holding the user's id as a string.
     */
    private static void signIn(Store.User user) {
        Passport.login(user.nickName, String.valueOf(user.id), user.token, user.yktk);
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(user.id));
        UserInfo.getInstance().setUserInfo(info);
    }

    @After
    public void tearDown() {
        InnerProtocolDispatcher.unregister();
        Passport.logout();
        // Passing null clears the registry that setUp installed.
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    /** Opens the page the way the anchor's card does when its add-tag item is tapped. */
    private AnchorImpressionActivity open() throws InterruptedException {
        // The plain activity only plays the user card: the dispatcher starts the impression page
        // from it, so the card's next started intent is the page's intent.
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        // The anchor id goes in as a decimal string, so id 7 becomes "7".
        params.put("aid", anchor.id + "");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(card, "lf://anchor_impression", params));
        return loaded(shadowOf(card).getNextStartedActivity());
    }

    private static AnchorImpressionActivity loaded(Intent intent) throws InterruptedException {
        // setup() takes the page through create, start and resume; it then waits until the choice
        // flow holds at least one tag.
        AnchorImpressionActivity page = Robolectric.buildActivity(AnchorImpressionActivity.class, intent).setup().get();
        waitForTags((ViewGroup) page.findViewById(R.id.lf_id_flow_layout));
        return page;
    }

    private static void waitForTags(ViewGroup flow) throws InterruptedException {
        // Each pass runs the tasks queued on the main looper, such as posted HTTP answers, then
        // sleeps 10 ms so the background request can progress. After 10 s the loop stops without
        // failing, and the caller's assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (flow.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The tool bar's right button: 保存. */
    private static void save(AnchorImpressionActivity page) throws InterruptedException {
        ((ViewGroup) page.findViewById(R.id.lf_actionbar_anchor_impression)).getChildAt(2).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(page.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private static String label(AnchorImpressionActivity page, int flowId, int position) {
        View tag = ((ViewGroup) page.findViewById(flowId)).getChildAt(position);
        // A tag in a flow layout is either a bare TextView or a layout that holds its text in the
        // lf_button view; both forms are read here.
        TextView label = tag instanceof TextView ? (TextView) tag : (TextView) tag.findViewById(R.id.lf_button);
        return label.getText().toString();
    }

    @Test
    public void anchorTagsHimselfFromHisProfile() throws Exception {
        signIn(anchor);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RouterServiceImpl.getInstance().go(room, Uri.parse("yklive://usercenter"));
        UserDataNewActivity profile = Robolectric.buildActivity(UserDataNewActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        ViewGroup profileTags = (ViewGroup) profile.findViewById(R.id.impression_display_layout);
        waitForTags(profileTags);
        // Before any tag is saved, the profile shows a single placeholder text.
        assertEquals("还未添加自评标签哦", ((TextView) profileTags.getChildAt(0)).getText().toString());

        profile.findViewById(R.id.impression_layout).performClick();
        AnchorImpressionActivity page = loaded(shadowOf(profile).getNextStartedActivity());
        assertEquals("为自己添加印象标签",
                ((TextView) page.findViewById(R.id.lf_impression_title_textview)).getText().toString());
        ((ViewGroup) page.findViewById(R.id.lf_id_flow_layout)).getChildAt(1).performClick();
        save(page);

        // The profile picks up the saved tag without being reopened, and the server store holds
        // exactly that one tag as the anchor's own.
        assertEquals("声音好听", ((TextView) profileTags.getChildAt(0)).getText().toString());
        assertEquals(Collections.singletonList("声音好听"), ImpressionHandler.ownTags(server.store(), anchor.id));
    }

    @Test
    public void aViewersPicksAreSavedAndCounted() throws Exception {
        signIn(viewer);
        AnchorImpressionActivity page = open();
        assertEquals("请选择对主播的印象",
                ((TextView) page.findViewById(R.id.lf_impression_title_textview)).getText().toString());
        ViewGroup choices = (ViewGroup) page.findViewById(R.id.lf_id_flow_layout);
        // the tags show, not the retry frame
        assertEquals(View.GONE, page.findViewById(R.id.empty_id).getVisibility());
        assertEquals("颜值高", label(page, R.id.lf_id_flow_layout, 0));
        assertEquals("快来评价主播吧", label(page, R.id.lf_id_display_my_impression, 0));

        // The picks join the my-impression row in tap order and replace its placeholder; a picked
        // choice gains a "(+1)" suffix, so 颜值高 becomes 颜值高(+1).
        choices.getChildAt(0).performClick();
        choices.getChildAt(2).performClick();
        assertEquals("颜值高(+1)", label(page, R.id.lf_id_flow_layout, 0));
        assertEquals("唱歌好听", label(page, R.id.lf_id_display_my_impression, 1));

        save(page);

        // Reopening the page reloads from the server. The viewer's picks come back in the same
        // order, the public row counts 颜值高, and that choice is shown as already picked.
        AnchorImpressionActivity again = open();
        assertEquals("颜值高", label(again, R.id.lf_id_display_my_impression, 0));
        assertEquals("唱歌好听", label(again, R.id.lf_id_display_my_impression, 1));
        assertEquals("颜值高", label(again, R.id.lf_id_display_public_impression, 0));
        assertEquals("颜值高(+1)", label(again, R.id.lf_id_flow_layout, 0));
    }

    @Test
    public void aFailedLoadOffersRetry() throws Exception {
        signIn(viewer);
        // No user in the store has id 999999, so the load fails. The page is started straight from
        // an intent, without the dispatcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorImpressionActivity.class);
        intent.putExtra("aid", "999999");
        AnchorImpressionActivity page = Robolectric.buildActivity(AnchorImpressionActivity.class, intent).setup().get();
        View retry = page.findViewById(R.id.empty_id);
        long end = System.currentTimeMillis() + 10000;
        // The wait is for the retry frame rather than for tags, because on a failed load no tags
        // arrive.
        while (retry.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("重新加载", ((TextView) page.findViewById(R.id.buttonLoadEmpty)).getText().toString());
    }

    @Test
    public void aFourthTagIsRefused() throws Exception {
        signIn(viewer);
        AnchorImpressionActivity page = open();
        ViewGroup choices = (ViewGroup) page.findViewById(R.id.lf_id_flow_layout);
        // Taps four different choices. The fourth is refused with a toast, the my-impression row
        // stays at three and choice 3 keeps its plain label without "(+1)".
        for (int i = 0; i < 4; i++) {
            choices.getChildAt(i).performClick();
        }
        assertEquals("最多选择3个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.lf_id_display_my_impression)).getChildCount());
        assertEquals("舞蹈达人", label(page, R.id.lf_id_flow_layout, 3));
    }
}
