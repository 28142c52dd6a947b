/*
 * Sends a community-share signal over the Socket.IO client, using requestTag both as the event
 * name and as the key for obtaining the sid.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区分享发信令
 *
 */

public class ShareCommunityHelper {
    public static void requestShareSuccess(long roomId, int shareType, String requestTag) {
        String sidUp = SocketIOClient.getInstance().getSid(requestTag);

        try {
            JSONObject args_obj;

            args_obj = new JSONObject();
            // The room id goes under r and the share type under tp, alongside the sid in _sid.
            args_obj.put("r", roomId);
            args_obj.put("tp", shareType);
            args_obj.put("_sid", sidUp);
            SocketIOClient.getInstance().sendUp(sidUp, requestTag, args_obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
