/*
 * Exercises private chat end to end, using a stub server with two accounts, a service registry
 * that gives the app the sender's cookie, and the IM client's local store. Each test opens
 * ConversationActivity on the friend's id, types into the input box and taps send. send then polls
 * the IM client's latest stored message until it reaches the wanted status, and row finds the
 * matching entry in the chat list. The server side is checked over plain HTTP through get and
 * post, and setUp first clears the friend's conversation so messages from earlier tests are not
 * counted.
 */
package com.youku.laifeng.messagesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.youku.laifeng.TestStatics;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.youkulive.application.diff.service.impl.messagesupport.IInputBoxViewImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import stubserver.Store;
import stubserver.StubServer;

/** A private message typed in the conversation is stored, sent through the server and reaches the target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateChatSendTest {

    private StubServer server;
    private Store.User me;
    private Store.User friend;

    @Before
    public void setUp() throws Exception {
        TestStatics.freshBus();
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        // Both accounts exist only on the stub server; me also becomes the app's signed-in user
        // below, and friend is the chat's target.
        me = server.store().login("小明", null);
        friend = server.store().login("小红", null);
        BeanUserInfo info = new BeanUserInfo();
        info.setId(String.valueOf(me.id));
        info.setNickName(me.nickName);
        UserInfo.getInstance().setUserInfo(info);
        // The registry answers only the cookie provider, which carries me's token, and the input
        // box implementation; any other type gets null.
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
        // Empties the local conversation with the friend, so send's check for exactly one stored
        // message is not thrown off by an earlier test; both callbacks ignore their result.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, String.valueOf(friend.id),
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean cleared) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @After
    public void tearDown() {
        RongCloudProxy.getProxy().destroyRongCloud();
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    @Test
    public void messageIsStoredAndRelayed() throws Exception {
        ConversationActivity chat = openChat();
        // send returns only once the stored message reaches SENT or the wait times out, so the
        // asserts below read the message's final state.
        Message sent = send(chat, "你好呀", Message.SentStatus.SENT);
        assertEquals("你好呀", ((TextMessage) sent.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertTrue(row(chat, "你好呀") != null);

        // the target's IM client pulls it from the server
        JSONArray inbox = new JSONObject(get(server.getBaseUrl() + "/rong/pull?token=" + friend.token))
                .getJSONObject("response").getJSONObject("data").getJSONArray("messages");
        // Exactly one message in the friend's inbox shows that the send passed through the server
        // once.
        assertEquals(1, inbox.length());
        assertEquals("你好呀", inbox.getJSONObject(0).getString("text"));
        assertEquals(String.valueOf(me.id), inbox.getJSONObject(0).getString("fromUserId"));
    }

    @Test
    public void messageToSomeoneWhoBlacklistedMeFails() throws Exception {
        // The friend blacklists me with their own token before the chat opens; the server reports
        // success as code SUCCESS inside response.
        String body = post(server.getBaseUrl() + "/v1/black/add", "targetUser=" + me.id, friend.token);
        assertEquals("SUCCESS", new JSONObject(body).getJSONObject("response").getString("code"));

        ConversationActivity chat = openChat();
        // Here send waits for FAILED. The row then carries result code 8 and the text shown in the
        // chat, and the friend's inbox stays empty.
        Message sent = send(chat, "在吗", Message.SentStatus.FAILED);
        assertEquals(Message.SentStatus.FAILED, sent.getSentStatus());
        UIMessage row = row(chat, "在吗");
        assertEquals(8, row.getResultCode());
        assertEquals("对方已将你拉黑，无法发送私信", row.getResultText());
        JSONArray inbox = new JSONObject(get(server.getBaseUrl() + "/rong/pull?token=" + friend.token))
                .getJSONObject("response").getJSONObject("data").getJSONArray("messages");
        assertEquals(0, inbox.length());
    }

    @Test
    public void messageSentWhileTheServerIsUnreachableIsStoredAsFailed() throws Exception {
        ConversationActivity chat = openChat();
        // The client is repointed only after the chat is open, so the screen's own setup still
        // used the stub server, and the send that follows goes to an address the test expects to
        // be unreachable.
        LFHttpClient.setServerUrl("http://127.0.0.1:1");
        Message sent = send(chat, "在吗", Message.SentStatus.FAILED);
        assertEquals(Message.SentStatus.FAILED, sent.getSentStatus());
        // Both the IM client's stored copy and the chat row end up FAILED.
        assertEquals(Message.SentStatus.FAILED, row(chat, "在吗").getSentStatus());
    }

    @Test
    public void messageFromTheOtherSideArrivesAfterSignIn() throws Exception {
        // The friend sends through the server's endpoint as a form, with the text URL-encoded as
        // UTF-8, before the app's managers for me have started.
        String answer = post(server.getBaseUrl() + "/v1/message/send", "toUserId=" + me.id + "&text=" +
                java.net.URLEncoder.encode("晚上好", "UTF-8"), friend.token);
        assertEquals("SUCCESS", new JSONObject(answer).getJSONObject("response").getString("code"));

        // the app's start joins the message managers and the IM client for the signed-in user
        NotifyBoxManager.getInstance(RuntimeEnvironment.getApplication());
        ConversationActivity chat = openChat();
        UIMessage row = null;
        long end = System.currentTimeMillis() + 10000;
        // The message reaches the list some time after the chat opens, so each pass idles the main
        // looper and searches the list again every 20 ms, for up to 10 s.
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            row = row(chat, "晚上好");
            Thread.sleep(20);
        }
        assertTrue(row != null);
        assertEquals(Message.MessageDirection.RECEIVE, row.getMessageDirection());
        assertEquals(String.valueOf(friend.id), row.getTargetId());
        // the new chat is kept among the ones with users not followed
        assertEquals(1, RongCloudProxy.getProxy().queryUnAttentions().size());
    }

    @Test
    public void textIsKeptWhenTheLocalStoreFails() throws Exception {
        ConversationActivity chat = openChat();
        // The IM client's static instance is swapped through reflection for one whose
        // insertMessage always reports an error, so the send fails at the local store. The
        // original instance is restored in finally so later tests get the real client.
        Field client = RongIMClient.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        Object kept = client.get(null);
        client.set(null, new RongIMClient() {
            @Override
            public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      MessageContent content, ResultCallback<Message> callback) {
                callback.onError(ErrorCode.UNKNOWN);
            }
        });
        try {
            EditBoxView box = (EditBoxView) chat.findViewById(R.id.chatInputBoxView);
            box.setEditText("在吗[微笑]");
            // This is the same tap that send makes, but a single idle is enough here, because the
            // stub reports its error inside the call itself.
            box.findViewById(com.youku.laifeng.baselib.R.id.lf_edit_box_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the failed store, the typed text, emoji tag included, is still in the box.
            assertEquals("在吗[微笑]", box.getEditTextContent());
        } finally {
            client.set(null, kept);
        }
    }

    /**
     * Builds the conversation with the friend as target and an empty face URL, and takes the
     * activity through setup to the resumed state.
     */
    private ConversationActivity openChat() {
        Intent intent = new Intent();
        intent.putExtra(ConversationActivity.INTENT_KEY_TARGET_ID, String.valueOf(friend.id));
        intent.putExtra(ConversationActivity.INTENT_KEY_TARGET_NAME, friend.nickName);
        intent.putExtra(ConversationActivity.INTENT_KEY_TARGET_FACE_URL, "");
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /** Types text, taps send and waits for the stored message to reach status; returns it. */
    private Message send(ConversationActivity chat, String text, Message.SentStatus status) throws Exception {
        EditBoxView box = (EditBoxView) chat.findViewById(R.id.chatInputBoxView);
        box.setEditText(text);
        box.findViewById(com.youku.laifeng.baselib.R.id.lf_edit_box_send).performClick();
        // The list is refilled on every pass. The check below reads it right after
        // getLatestMessages (limit 10), so it sees only what the success callback has added by
        // then.
        final List<Message> stored = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            stored.clear();
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
                    String.valueOf(friend.id), 10, new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            stored.addAll(messages);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            // Index 0 is taken to be the message just sent; the loop ends when that message shows
            // the wanted status or when the deadline passes.
            if (!stored.isEmpty() && stored.get(0).getSentStatus() == status) {
                break;
            }
            Thread.sleep(20);
        }
        // the server's answer also reaches the row (IM_Message_Send_Result on the main thread)
        UIMessage row = row(chat, text);
        while (row != null && row.getSentStatus() != status && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one stored message means the tap stored a single entry.
        assertEquals(1, stored.size());
        return stored.get(0);
    }

    /**
     * Scans the chat list adapter for the first row of type 1 whose text equals text; the cast to
     * TextMessage is applied only to those rows. Returns null when nothing matches, which lets
     * callers poll on it.
     */
    private static UIMessage row(ConversationActivity chat, String text) {
        ListView list = (ListView) chat.findViewById(R.id.chatListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UIMessage row = (UIMessage) list.getAdapter().getItem(i);
            if (row.getType() == 1 && text.equals(((TextMessage) row.getContent()).getContent())) {
                return row;
            }
        }
        return null;
    }

    /**
     * A plain GET that sends no cookie; the pull endpoint takes the token in its query instead.
     */
    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /**
     * A form POST that acts as the given account by sending its token in the P_sck cookie, the
     * same form of cookie that setUp's provider gives the app.
     */
    private static String post(String url, String form, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Cookie", "P_sck=" + token);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return read(c.getInputStream());
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1 (the loop also stops on 0). It then
     * decodes the whole body as UTF-8 at once, so multi-byte characters split across chunks stay
     * intact.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
