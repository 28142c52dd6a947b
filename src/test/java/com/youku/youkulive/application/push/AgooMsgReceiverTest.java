/*
 * Checks that push messages become notifications whose tap goes through the splash screen to the
 * launcher. Setup runs YKLiveServiceImpl.init and Passport.init on the test application. Each test
 * feeds a JSON push to AgooMsgReceiver as a string extra, or to MsgReceiver as bytes or through
 * its test method. It then looks the notification up by id and inspects the intent saved in its
 * content PendingIntent. The last two tests post a normal push after a live or guard push and
 * confirm the earlier notification keeps its own link and action type.
 */
package com.youku.youkulive.application.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.activity.SplashscreenActivity;
import com.youku.youkulive.launcher.SplashActivity;
import com.youku.youkulive.serviceimpl.YKLiveServiceImpl;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgooMsgReceiverTest {

    @Before
    public void setUp() throws Exception {
        // the app's services, as the start installs them
        YKLiveServiceImpl.init(RuntimeEnvironment.getApplication());
        // signed out: Passport keeps the prefs of an earlier test's application otherwise
        Passport.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fails the test if no notification with this id was posted. The intent returned is the one
     * stored in the content PendingIntent, which Robolectric keeps instead of firing.
     */
    private Intent contentIntentOf(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(id);
        assertNotNull(notification);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private void assertOpensTheLauncher(Intent clicked) {
        assertEquals(SplashscreenActivity.class.getName(), clicked.getComponent().getClassName());
        // Only create() runs on SplashscreenActivity with the tapped intent, so the forward to
        // SplashActivity must happen in onCreate.
        SplashscreenActivity screen = Robolectric.buildActivity(SplashscreenActivity.class, clicked).create().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agooPushShowsANotificationThatOpensTheLauncher() {
        Intent push = new Intent("com.youku.youkulive.action.AGOO_MESSAGE");
        // The JSON link field becomes the start-action-external extra on the tapped intent.
        push.putExtra(AgooMsgReceiver.KEY_PUSH_MSG,
                "{\"pushType\":\"nm\",\"title\":\"开播啦\",\"content\":\"你关注的主播开播了\",\"link\":\"lf://room/1001\",\"actiontype\":1}");
        new AgooMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

        Intent clicked = contentIntentOf(AgooMsgReceiver.NORMAL_NOTIFICATON_ID);
        assertEquals("lf://room/1001", clicked.getStringExtra("start-action-external"));
        assertOpensTheLauncher(clicked);
    }

    @Test
    public void accsPushShowsAGuardNotificationThatOpensTheLauncher() {
        Intent push = new Intent("com.youku.youkulive.action.PUSH_MESSAGE");
        // MsgReceiver takes its payload as a byte array, while AgooMsgReceiver takes a string
        // extra.
        push.putExtra(MsgReceiver.KEY_PUSH_MSG,
                "{\"pushType\":\"psBuy\",\"title\":\"守护提醒\",\"content\":\"有人守护了你\",\"link\":\"lf://room/7\",\"actiontype\":1}".getBytes());
        new MsgReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

        // A psBuy push through MsgReceiver is expected under notification id 2.
        Intent clicked = contentIntentOf(2);
        assertEquals("lf://room/7", clicked.getStringExtra("start-action-external"));
        assertOpensTheLauncher(clicked);
    }

    @Test
    public void olderLivePushKeepsItsLinkAfterANormalPush() {
        MsgReceiver receiver = new MsgReceiver();
        // A kb push carries its link in extern instead of link, and is read back under id 1.
        receiver.test(RuntimeEnvironment.getApplication(),
                "{\"pushType\":\"kb\",\"title\":\"小美\",\"extern\":\"lf://room/1001\",\"actiontype\":1}");
        // The normal push that follows has another link and actiontype 2, and it must not
        // overwrite the intent behind notification 1.
        receiver.test(RuntimeEnvironment.getApplication(),
                "{\"pushType\":\"nm\",\"title\":\"活动\",\"content\":\"来看看\",\"link\":\"lf://room/7\",\"actiontype\":2}");

        Intent live = contentIntentOf(1);
        assertEquals("lf://room/1001", live.getStringExtra("start-action-external"));
        // actiontype becomes the int extra start-action-type, and reading 1 here shows the earlier
        // push's value survived the later 2.
        assertEquals(1, live.getIntExtra("start-action-type", 0));
    }

    @Test
    public void olderGuardPushKeepsItsLinkAfterANormalPush() {
        Intent guard = new Intent("com.youku.youkulive.action.AGOO_MESSAGE");
        guard.putExtra(AgooMsgReceiver.KEY_PUSH_MSG,
                "{\"pushType\":\"psBuy\",\"title\":\"守护提醒\",\"content\":\"有人守护了你\",\"link\":\"lf://room/7\",\"actiontype\":1}");
        new AgooMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), guard);
        Intent normal = new Intent("com.youku.youkulive.action.AGOO_MESSAGE");
        normal.putExtra(AgooMsgReceiver.KEY_PUSH_MSG,
                "{\"pushType\":\"nm\",\"title\":\"活动\",\"content\":\"来看看\",\"link\":\"lf://room/1001\",\"actiontype\":2}");
        new AgooMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), normal);

        Intent clicked = contentIntentOf(AgooMsgReceiver.BUY_GUARD_NOTIFICATON_ID);
        assertEquals("lf://room/7", clicked.getStringExtra("start-action-external"));
        assertEquals(1, clicked.getIntExtra("start-action-type", 0));
    }
}
