/*
 * A lazily created single proxy over RongIMClient that also keeps an int relation for each chat
 * target id, in a map mirrored to the rong_im_extra preference file. init has to run first: it
 * loads that file, installs the receive listener and connects with the session token, and before
 * it relation writes stay in memory only. Each received message gets its sender's relation, has
 * its unread mark cleared when its chat is on screen, and is posted on EventBus. The query and
 * conversation methods read that map to split chats into followed and other ones.
 */
package com.youku.laifeng.messagesupport.rongcloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The app's door to the IM client: private conversations, and the relation kept per chat target
 * (IMExtra) that sorts chats into followed and other ones.
 */
public class RongCloudProxy {

    private static final String TAG = "RongCloudProxy";
    private static final String SP_NAME = "rong_im_extra";

    /** Set when the signed-in user is a super manager: chat rows then show the identify entry. */
    public static boolean mIsSuperManager = false;

    /**
     * Made on the first getProxy call; destroyRongCloud leaves it in place, so a later init reuses
     * the same object and map.
     */
    private static RongCloudProxy sProxy;

    /**
     * Maps target id to relation type and is guarded by this object's lock: every public method
     * that touches it is synchronized, and the receive listener locks the proxy. Insertion order
     * is kept, which after init follows what getAll returns.
     */
    private final Map<String, Integer> mExtras = new LinkedHashMap<>();
    /**
     * Null until init; until then putExtra and deleteIMExtra change only the map.
     */
    private SharedPreferences mPrefs;

    public static synchronized RongCloudProxy getProxy() {
        if (sProxy == null) {
            sProxy = new RongCloudProxy();
        }
        return sProxy;
    }

    /** Loads the stored relations and signs in to the IM client with the user's token. */
    public synchronized void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Cleared and reread on every init so the map matches exactly what was persisted, with
        // nothing left from an earlier run.
        mExtras.clear();
        for (Map.Entry<String, ?> e : mPrefs.getAll().entrySet()) {
            if (e.getValue() instanceof Integer) {
                mExtras.put(e.getKey(), (Integer) e.getValue());
            }
        }
        RongIMClient client = RongIMClient.getInstance();
        client.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                int type;
                // The lookup and the insert of an unknown sender happen under one lock, so no
                // other method can change that target in between.
                synchronized (RongCloudProxy.this) {
                    Integer t = mExtras.get(message.getTargetId());
                    if (t == null) {
                        // a new chat starts among the other ones until a follow moves it
                        t = 0;
                        // Stored as well as cached, so the new relation survives a restart.
                        putExtra(message.getTargetId(), t);
                    }
                    type = t;
                }
                // When the user is viewing this chat, its unread mark is cleared at once so the
                // message is not counted; the event below is posted either way.
                if (message.getTargetId().equals(NotifyBoxManager.getCurrentChatTargetId())) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(message.getConversationType(),
                            message.getTargetId(), null);
                }
                // The relation travels with the event so subscribers can file the message under
                // followed or other chats without asking the proxy.
                EventBus.getDefault().post(new IM_Events.IM_Message_Receive(message, type));
                return true;
            }
        });
        String token = LFHttpClient.getInstance().getSToken();
        // A null or empty token skips connecting; the receive listener is installed either way.
        if (token != null && token.length() > 0) {
            // Success and failure are only logged; nothing here retries a failed connect.
            client.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    MyLog.i(TAG, "connect success " + userId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    MyLog.i(TAG, "connect error " + errorCode);
                }
            });
        }
    }

    public void destroyRongCloud() {
        // Disconnects, then drops the listener so no receive events are posted for a signed-out
        // user; the relation map and its file are kept.
        RongIMClient.getInstance().disconnect();
        RongIMClient.getInstance().setOnReceiveMessageListener(null);
    }

    /**
     * Prefers the app's user id; when that lookup throws, for instance a NullPointerException from
     * a missing user info, it falls back to the IM client's current user id.
     */
    private static String myId() {
        try {
            return String.valueOf(UserInfo.getInstance().getUserInfo().getId());
        } catch (RuntimeException e) {
            return RongIMClient.getInstance().getCurrentUserId();
        }
    }

    // ---- relations (IMExtra)

    private void putExtra(String targetId, int type) {
        // All callers hold the proxy's lock: the two synchronized methods and the listener's
        // synchronized block.
        mExtras.put(targetId, type);
        if (mPrefs != null) {
            mPrefs.edit().putInt(targetId, type).apply();
        }
    }

    /** Records the relation of a chat target (a new chat or a changed relation). */
    public synchronized void insertToIMExtra(String targetId, int type) {
        putExtra(targetId, type);
    }

    /** Changes the relation of a target that has a chat; targets without one are left out. */
    public synchronized void updateRelationIMExtra(String targetId, int type) {
        // A follow or unfollow of someone never chatted with therefore adds no entry and no empty
        // chat to the lists.
        if (mExtras.containsKey(targetId)) {
            putExtra(targetId, type);
        }
    }

    public synchronized void deleteIMExtra(String targetId) {
        mExtras.remove(targetId);
        if (mPrefs != null) {
            mPrefs.edit().remove(targetId).apply();
        }
    }

    public synchronized List<IMExtra> queryAttentions() {
        return query(true);
    }

    public synchronized List<IMExtra> queryUnAttentions() {
        return query(false);
    }

    /**
     * Builds a new list each call: with a=1, b=0, c=3 a true query gives [a] and a false one [b,
     * c]; a type outside 0 to 3 fails isAttention and lands with the others.
     */
    private List<IMExtra> query(boolean attention) {
        List<IMExtra> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : mExtras.entrySet()) {
            IMExtra extra = new IMExtra(e.getKey(), e.getValue());
            if (extra.isAttention() == attention) {
                list.add(extra);
            }
        }
        return list;
    }

    // ---- conversations and messages

    /** The conversations (newest first) of the given targets that hold messages. */
    public void getConversationList(final Conversation.ConversationType type, final List<IMExtra> extras,
                                    final RongIMClient.ResultCallback<List<Conversation>> callback) {
        // Keeps the client's order and only the conversations whose target id appears in extras,
        // comparing each pair, so an empty extras list gives an empty result.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<Conversation> result = new ArrayList<>();
                for (Conversation c : conversations) {
                    for (IMExtra extra : extras) {
                        if (extra.targetId.equals(c.getTargetId())) {
                            result.add(c);
                            break;
                        }
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        }, type);
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
                                RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count, callback);
    }

    /** The unread count of a chat, which is cleared by this read. */
    public void getUnreadCount(final Conversation.ConversationType type, final String targetId,
                               final RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // The count read first is the value passed on; the clear after it is fired without
                // a callback, so its outcome is not waited for.
                RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
                callback.onSuccess(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /** Stores a message the user sends; the server relay (SEND_MESSAGE) carries it to the target. */
    public void insertMessage(Conversation.ConversationType type, String targetId, TextMessage message,
                              RongIMClient.ResultCallback<Message> callback) {
        // The sender id comes from myId, so the stored message shows as the user's own.
        RongIMClient.getInstance().insertMessage(type, targetId, myId(), message, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }
}
