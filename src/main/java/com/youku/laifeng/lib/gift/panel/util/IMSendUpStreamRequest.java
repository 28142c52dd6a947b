package com.youku.laifeng.lib.gift.panel.util;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends meteors (stars) up the room IM channel; remembers the sid of the last request so its
 * reply can be told apart.
 */
public class IMSendUpStreamRequest {

    public static final String SEND_SMALL_STAR = "SendSmallStar";

    private String mSid = "";

    public void sendStar(int count, String roomId) {
        try {
            mSid = SocketIOClient.getInstance().getSid(SEND_SMALL_STAR);
            JSONObject args = new JSONObject();
            args.put("q", count);
            args.put("r", roomId);
            args.put("_sid", mSid);
            SocketIOClient.getInstance().sendUp(mSid, SEND_SMALL_STAR, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSpecifySid(String sid) {
        return mSid.length() > 0 && mSid.equals(sid);
    }
}
