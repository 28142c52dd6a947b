// Stand-in for RongCloud IM SDK (io.rong.imlib.RongIMClient): keeps conversations, messages and drafts in
// memory; after connect(token) it pulls the private messages sent to this user from the stand-in server
// (${laifeng.server.url}/rong/pull) and hands them to the receive listener.
package io.rong.imlib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIMClient {

    public static final String SERVER_PROPERTY = "laifeng.server.url";

    public enum ErrorCode {
        UNKNOWN(-1), PARAMETER_ERROR(33003), IPC_DISCONNECT(-2);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static RongIMClient sInstance;

    /**
     * Messages, unread counts and drafts exist only in these maps and are lost when the process
     * ends; the RongCloud SDK keeps them in a local database on the device.
     */
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, String> drafts = new HashMap<>();
    private int nextMessageId = 1;
    private String currentUserId;
    private String token;
    private OnReceiveMessageListener receiveListener;
    private Thread puller;

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** Signs in with the token the app's server gave; received messages are pulled from then on. */
    public void connect(final String token, final ConnectCallback callback) {
        // In this stub the server address comes from a JVM system property rather than from
        // RongCloud's own service. If that property or the token is missing, the callback gets
        // PARAMETER_ERROR straight away and no pull thread starts.
        final String base = System.getProperty(SERVER_PROPERTY);
        if (token == null || base == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        synchronized (this) {
            this.token = token;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean first = true;
                // In this stub only the first pull decides between onSuccess and onError. Later
                // failures are dropped, and the loop polls again every second until disconnect
                // clears token or puller, or a newer connect replaces them; the SDK keeps its own
                // connection instead of polling.
                while (isPulling(token)) {
                    try {
                        JSONObject data = pull(base, token);
                        if (first) {
                            first = false;
                            synchronized (RongIMClient.this) {
                                currentUserId = data.optString("userId");
                            }
                            if (callback != null) {
                                callback.onSuccess(currentUserId);
                            }
                        }
                        receive(data.optJSONArray("messages"));
                    } catch (Exception e) {
                        if (first) {
                            first = false;
                            if (callback != null) {
                                callback.onError(ErrorCode.IPC_DISCONNECT);
                            }
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "rong-pull");
        t.setDaemon(true);
        synchronized (this) {
            puller = t;
        }
        t.start();
    }

    private synchronized boolean isPulling(String forToken) {
        return forToken.equals(token) && puller == Thread.currentThread();
    }

    public synchronized void disconnect() {
        token = null;
        puller = null;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    private static JSONObject pull(String base, String token) throws Exception {
        URL url = new URL(base + "/rong/pull?token=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        JSONObject response = new JSONObject(buf.toString("UTF-8")).getJSONObject("response");
        if (!"SUCCESS".equals(response.optString("code"))) {
            throw new IllegalStateException(response.optString("message"));
        }
        return response.getJSONObject("data");
    }

    private void receive(JSONArray list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            String from = o.optString("fromUserId");
            TextMessage text = TextMessage.obtain(o.optString("text"));
            text.setUserInfo(new UserInfo(from, o.optString("fromName"),
                    android.net.Uri.parse(o.optString("fromFaceUrl"))));
            Message m;
            OnReceiveMessageListener listener;
            synchronized (this) {
                m = add(Conversation.ConversationType.PRIVATE, from, from, Message.MessageDirection.RECEIVE,
                        text, o.optLong("time", System.currentTimeMillis()));
                String k = key(Conversation.ConversationType.PRIVATE, from);
                Integer c = unread.get(k);
                unread.put(k, c == null ? 1 : c + 1);
                listener = receiveListener;
            }
            if (listener != null) {
                listener.onReceived(m, list.length() - 1 - i);
            }
        }
    }

    private Message add(Conversation.ConversationType type, String targetId, String sender,
                        Message.MessageDirection direction, MessageContent content, long time) {
        Message m = new Message(nextMessageId++, type, targetId, sender, direction, content, time);
        String k = key(type, targetId);
        List<Message> list = messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(k, list);
        }
        list.add(m);
        return m;
    }

    /** Stores a message the user sends (status SENDING until setMessageSentStatus). */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, ResultCallback<Message> callback) {
        Message m;
        synchronized (this) {
            m = add(type, targetId, senderUserId == null ? currentUserId : senderUserId,
                    Message.MessageDirection.SEND, content, System.currentTimeMillis());
        }
        callback.onSuccess(m);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        boolean found = false;
        synchronized (this) {
            for (List<Message> list : messages.values()) {
                for (Message m : list) {
                    if (m.getMessageId() == messageId) {
                        m.setSentStatus(status);
                        found = true;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    /** The newest count messages, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    /** count messages older than oldestMessageId (-1: from the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = messages.get(key(type, targetId));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = list.get(i);
                    if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                        result.add(m);
                    }
                }
            }
        }
        callback.onSuccess(result);
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
                                ResultCallback<Conversation> callback) {
        callback.onSuccess(conversation(type, targetId));
    }

    /** Every conversation that holds messages, newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType type) {
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            for (String k : messages.keySet()) {
                if (k.startsWith(type + ":")) {
                    Conversation c = conversation(type, k.substring(type.toString().length() + 1));
                    if (c != null) {
                        result.add(c);
                    }
                }
            }
        }
        java.util.Collections.sort(result, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        callback.onSuccess(result);
    }

    private synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        if (list == null || list.isEmpty()) {
            return null;
        }
        Conversation c = Conversation.obtain(type, targetId, targetId);
        Message last = list.get(list.size() - 1);
        c.setLatestMessage(last.getContent());
        c.setSentTime(last.getSentTime());
        Integer n = unread.get(key(type, targetId));
        c.setUnreadMessageCount(n == null ? 0 : n);
        return c;
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               ResultCallback<Integer> callback) {
        Integer n;
        synchronized (this) {
            n = unread.get(key(type, targetId));
        }
        callback.onSuccess(n == null ? 0 : n);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        synchronized (this) {
            unread.remove(key(type, targetId));
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = messages.remove(key(type, targetId)) != null;
            unread.remove(key(type, targetId));
        }
        callback.onSuccess(removed);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId,
                                    ResultCallback<String> callback) {
        String d;
        synchronized (this) {
            d = drafts.get(key(type, targetId));
        }
        callback.onSuccess(d == null ? "" : d);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        synchronized (this) {
            drafts.put(key(type, targetId), content);
        }
        callback.onSuccess(true);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId,
                                      ResultCallback<Boolean> callback) {
        boolean had;
        synchronized (this) {
            had = drafts.remove(key(type, targetId)) != null;
        }
        callback.onSuccess(had);
    }
}
