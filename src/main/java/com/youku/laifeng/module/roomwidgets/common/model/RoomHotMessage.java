/*
 * Builds a chat message of type 21 from raw JSON, keeping the "roomid" string and the "body"
 * object for later use.
 */
package com.youku.laifeng.module.roomwidgets.common.model;

import com.youku.laifeng.baselib.support.model.chatdata.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomHotMessage extends MessageInfo {

    /**
     * Keys for the popularity values inside mBody; this class defines them but never reads them
     * itself.
     */
    public static final String BODY_HOT = "ht";//房间人气值
    public static final String BODY_HOT_TOTAL = "tht";//累计人气值

    /**
     * type is set before parsing, so even unparseable src gives type 21. In that case mRoomId and
     * mBody are not assigned. A missing "roomid" gives "" and a missing or non-object "body" gives
     * null, through org.json's opt methods.
     */
    public RoomHotMessage(String src) {
        type = 21;
        JSONObject data = null;
        try {
            data = new JSONObject(src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            mRoomId = data.optString("roomid");
            mBody = data.optJSONObject("body");
        }
    }

}
