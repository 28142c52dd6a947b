/*
 * Sends battle commands up the socket. Each method builds a JSONObject holding the session id
 * fetched for the key battle and a command code t, adds any parameters, and hands it to
 * SocketIOClient.sendUp with the same id and key. Nothing is returned: a JSONException is printed
 * and dropped, and sendFriendInfo does the same for any Exception. The sid is read from the client
 * on every call and is never cached here.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PkHelper {

    // 记录匹配类型
    public static final int BM_RECORD_MATCH = 1;
    /**
     * Values for the bm argument of sendRecordInfo.
     */
    public static final int BM_RECORD_FRIEND = 2;

    /**
     * Sends command 22 carrying bm. This class defines BM_RECORD_MATCH and BM_RECORD_FRIEND for
     * that argument.
     */
    public static void sendRecordInfo(int bm) {
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            // Fetched fresh from the singleton and used both in the body and as the first sendUp
            // argument.
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 22);
            obj.put("bm", bm);

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 20, with accept copied unchanged into the i field.
     */
    public static void sendUpdateAccept(int accept) {
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 20);

            obj.put("i", accept);

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only the sid and the command code, as do cancelMeleeMatch, cancelFriendMatch,
     * requestFriends and initPkState.
     */
    public static void sendMatchInfo() {
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 2);       // 请求匹配

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 取消匹配
    public static void cancelMeleeMatch() {
        // Command 3, with no other fields.
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 3); // 取消匹配

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 取消好友匹配
    public static void cancelFriendMatch() {
        // Command 10, with no other fields.
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 10);

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 请求匹配对象信息
    public static void requestFriends() {
        // Command 8, with no other fields.
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 8);

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 发送给好友的匹配人信息
    public static void sendFriendInfo(String raid, String rrid) {

        // Command 9, with raid and rrid added as given. This catch covers any Exception, not only
        // JSONException.
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 9);

            obj.put("raid", raid);
            obj.put("rrid", rrid);

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command 24, with no other fields.
     */
    public static void initPkState() {
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            String _sid = SocketIOClient.getInstance().getSid(key);

            obj.put("_sid", _sid);
            obj.put("t", 24);

            SocketIOClient.getInstance().sendUp(_sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
