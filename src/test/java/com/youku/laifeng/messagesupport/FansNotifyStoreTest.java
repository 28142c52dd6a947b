/*
 * Runs the fans-notification flow against a stub server with two accounts. setUp points the HTTP
 * client at the server, installs the signed-in user and a service registry, and registers the test
 * on the event bus. The notify managers then post unread counts and list replies as events; the
 * two onEvent handlers copy these into volatile fields, which waitFor polls from the test thread.
 * Finally the test reads both the local database and the server's read cursor, to check that the
 * two sides agree.
 */
package com.youku.laifeng.messagesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.dao.FansNotifyDao;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.messagesupport.model.FansNotifyDataBean;
import com.youku.laifeng.messagesupport.model.NotifyDataBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.youkulive.application.diff.service.impl.messagesupport.IInputBoxViewImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Fans notifications are synced from the server into the user's notification store at the
 * start and again when a screen asks for the box; the list asked for comes back and is marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansNotifyStoreTest {

    private StubServer server;
    private Store.User me;
    private Store.User fan;
    /**
     * Starts at -1 so that no real count matches before the first event arrives; volatile because
     * the handler and the polling loop may run on different threads.
     */
    private volatile long unread = -1;
    private volatile List<UserMsgContentBean> listed;

    public void onEvent(MessageEvents.NotifyNotReadedCountEvent event) {
        // Only counts for type 9, the template the fans rows carry, are kept, so counts for other
        // boxes cannot overwrite the one being waited on.
        if (event.mNotifyType == 9) {
            unread = event.mCount;
        }
    }

    public void onEvent(UserCenterEvents.RetUserCenterMsgContentEvent event) {
        // Replaces any earlier list; the test reads it only after the unread count has fallen to
        // zero.
        listed = event.mData;
    }

    @Before
    public void setUp() throws Exception {
        TestStatics.freshBus();
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        // Both accounts exist only on the stub server; me also becomes the app's signed-in user
        // below, and fan follows me in the test.
        me = server.store().login("主播甲", null);
        fan = server.store().login("粉丝乙", null);
        MessageDataBaseHelper.release();
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(me.id));
        info.setNickName(me.nickName);
        UserInfo.getInstance().setUserInfo(info);
        // The registry answers only two service types, and any other type gets null. The first is
        // the cookie provider, which carries me's token, so the app's HTTP calls, readCursor's
        // included, are made as that user. The second is the input box implementation.
        LaifengService.register(new LaifengService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getServiceImpl(Class<T> clazz) {
                if (clazz == IBaseCookieProvider.class) {
                    return (T) new IBaseCookieProvider() {
                        @Override
                        public String getCookie() {
                            return "P_sck=" + me.token;
                        }
                    };
                }
                if (clazz == IInputBoxView.class) {
                    return (T) new IInputBoxViewImpl();
                }
                return null;
            }
        });
        // Registered last, after the user and the services are in place, so the handlers never run
        // against a half-built setup.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RongCloudProxy.getProxy().destroyRongCloud();
        MessageDataBaseHelper.release();
        // Registering null empties the registry, so a later test cannot pick up this test's cookie
        // or token.
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    /**
     * Polls every 20 ms until the unread count equals count or 10 s pass, idling the main looper
     * on each pass so queued work can post its events; the final assert then reports the last
     * value seen.
     */
    private void waitFor(long count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (unread != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, unread);
    }

    @Test
    public void newFansAreSyncedListedAndMarkedRead() throws Exception {
        // The follow is made on the server before any manager starts, so the first sync finds
        // exactly one new fan.
        server.store().follow(fan.id, me.id);
        Application app = RuntimeEnvironment.getApplication();
        // the app's start joins the managers for the signed-in user
        NotifyBoxManager.getInstance(app);
        // A count of one means the sync has written the row, and the local checks below rely on
        // that.
        waitFor(1);

        // Opened for the same user id as the database helper below, so it reads the rows the sync
        // wrote.
        FansNotifyDao dao = new FansNotifyDao(app, String.valueOf(me.id), FansNotifyDataBean.class);
        List<NotifyDataBean> rows = dao.getAllList(true);
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).isReaded);
        assertEquals(9, rows.get(0).template);
        // The row's content column holds the message bean as JSON; its content field is the line
        // that is shown.
        UserMsgContentBean item = FastJsonTools.deserialize(rows.get(0).content, UserMsgContentBean.class);
        assertEquals("粉丝乙 关注了你", item.content);

        // the row is in the user's own database file, table fans_notify
        Cursor c = MessageDataBaseHelper.getDataBaseHelper(app, String.valueOf(me.id)).getReadableDatabase()
                .rawQuery("SELECT isReaded FROM fans_notify WHERE id = ?", new String[]{String.valueOf(rows.get(0).id)});
        assertTrue(c.moveToFirst());
        // The raw column value 0 is the same unread state that the DAO reported as false.
        assertEquals(0, c.getInt(0));
        c.close();
        assertTrue(app.getDatabasePath("dynamicMessage_" + me.id + ".db").exists());

        // a second fan follows; a chat screen opening asks for the box, which pulls it in
        Store.User second = server.store().login("粉丝丙", null);
        server.store().follow(second.id, me.id);
        Intent intent = new Intent();
        intent.putExtra(ConversationActivity.INTENT_KEY_TARGET_ID, String.valueOf(fan.id));
        intent.putExtra(ConversationActivity.INTENT_KEY_TARGET_NAME, fan.nickName);
        intent.putExtra(ConversationActivity.INTENT_KEY_TARGET_FACE_URL, "");
        // setup takes the chat screen through resume. The wait for a count of 2 below shows that
        // its request for the box brought in the second fan's row.
        Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        waitFor(2);

        // the notices list asked for comes back (oldest first), and its first page is marked read
        EventBus.getDefault().post(new UserCenterEvents.GetUserCenterMsgContentEvent(9, 1, 0));
        // Waiting for a count of zero, rather than for the list alone, confirms both that the
        // reply arrived and that the rows were marked read.
        waitFor(0);
        assertEquals(2, listed.size());
        assertEquals("粉丝乙 关注了你", listed.get(0).content);
        assertEquals("粉丝丙 关注了你", listed.get(1).content);
        // The newest stored row's id is the value the server's read cursor should reach once the
        // read mark is reported. That report completes on its own schedule, so the loop polls the
        // server for up to 10 s.
        long newest = dao.getLatestNotifyMessage().id;
        long end = System.currentTimeMillis() + 10000;
        while (readCursor() != newest && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(newest, readCursor());
    }

    /** The read cursor the server keeps for the user's fans notifications. */
    private long readCursor() throws Exception {
        // Sent through the app's own client, so the request carries the cookie from setUp's
        // registry; the response's data is JSON, and its cursor field is returned.
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgType", "9");
        String data = LFHttpClient.getInstance().getSync(null, RestAPI.getInstance().LF_NOTIFY_INIT_CURSOR,
                params, String.class).response;
        return new JSONObject(data).getLong("cursor");
    }
}
