/*
 * Sends a ScreenStatInfo signal for a room over the shared Socket.IO client and tags the payload
 * with a sid obtained for that signal name.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送ScreenStatInfo信令
 */

public class ScreenStatInfoHelper {
    public static void reqScreenStatInfo(String roomid) {

        // The same sid goes into the payload's _sid field and is also passed as the sendUp
        // argument.
        String sidUp = SocketIOClient.getInstance().getSid("ScreenStatInfo");
        try {
            JSONObject args_obj;

            args_obj = new JSONObject();
            args_obj.put("roomId", roomid);
            args_obj.put("_sid", sidUp);
            SocketIOClient.getInstance().sendUp(sidUp, "ScreenStatInfo", args_obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
