package com.youku.laifeng.messagesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.messagesupport.dao.FansNotifyDao;
import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.manager.FansNotifyManager;
import com.youku.laifeng.messagesupport.model.FansNotifyDataBean;
import com.youku.laifeng.messagesupport.model.NotifyDataBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/** J65: a fans notification is synced from the server into the user's notification store and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansNotifyStoreTest {

    private StubServer server;
    private Store.User me;
    private Store.User fan;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        me = server.store().login("主播甲", null);
        fan = server.store().login("粉丝乙", null);
        MessageDataBaseHelper.release();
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
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        MessageDataBaseHelper.release();
        LaifengService.register(null);
        server.stop();
    }

    @Test
    public void newFanIsStoredAsUnreadNotification() throws Exception {
        server.store().follow(fan.id, me.id);
        Application app = RuntimeEnvironment.getApplication();
        FansNotifyManager manager = new FansNotifyManager(app, String.valueOf(me.id));

        long end = System.currentTimeMillis() + 10000;
        while (manager.getNotReadedNotifyMessagesCount() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, manager.getNotReadedNotifyMessagesCount());

        FansNotifyDao dao = new FansNotifyDao(app, String.valueOf(me.id), FansNotifyDataBean.class);
        List<NotifyDataBean> rows = dao.getAllList(true);
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).isReaded);
        assertEquals(9, rows.get(0).template);
        UserMsgContentBean item = FastJsonTools.deserialize(rows.get(0).content, UserMsgContentBean.class);
        assertEquals("粉丝乙 关注了你", item.content);

        // the row is in the user's own database file, table fans_notify
        Cursor c = MessageDataBaseHelper.getDataBaseHelper(app, String.valueOf(me.id)).getReadableDatabase()
                .rawQuery("SELECT isReaded FROM fans_notify WHERE id = ?", new String[]{String.valueOf(rows.get(0).id)});
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
        assertTrue(app.getDatabasePath("dynamicMessage_" + me.id + ".db").exists());
        manager.close();
    }
}
