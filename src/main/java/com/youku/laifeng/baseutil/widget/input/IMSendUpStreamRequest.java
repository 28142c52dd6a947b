package com.youku.laifeng.baseutil.widget.input;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends chat lines up the IM channel ("SendChatMessage") and remembers the request ids, so the
 * sender can tell its own acknowledgements (ImUpDownEvents.SendChatMessageEvent) from others.
 */
public class IMSendUpStreamRequest {

    private static final String TAG = "IMSendUpStreamRequest";
    private static final String KEY_SEND_CHAT_MESSAGE = "SendChatMessage";

    private final Set<String> mSids = new HashSet<String>();

    /**
     * @param message  the chat text
     * @param roomId   the room the line goes to
     * @param socketId the room whose IM connection carries it
     */
    public void sendChatMessage(String message, String roomId, String socketId) {
        String sid = SocketIOClient.getInstance().getSid(KEY_SEND_CHAT_MESSAGE);
        try {
            JSONObject args = new JSONObject();
            args.put("_sid", sid);
            args.put("m", message);
            args.put("r", roomId);
            args.put("sk", socketId);
            mSids.add(sid);
            SocketIOClient.getInstance().sendUp(sid, KEY_SEND_CHAT_MESSAGE, args);
        } catch (JSONException e) {
            MyLog.e(TAG, "sendChatMessage failed: " + e.getMessage());
        }
    }

    /**
     * True (once) when the id belongs to a request sent through this object.
     */
    public boolean isSpecifySid(String sid) {
        return sid != null && mSids.remove(sid);
    }
}
