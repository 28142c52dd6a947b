package com.youku.laifeng.baselib.support.model.chatdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间 IM 消息的基类：消息形如 {"roomid":"...","body":{...}}，body 里是各消息的短字段。
 */
public class MessageInfo {
    public int type;
    public String mRoomId;
    public JSONObject mBody;

    public MessageInfo() {
    }

    /**
     * Parses roomid and body from the raw message text. Bad JSON leaves both unset.
     */
    public MessageInfo(String src) {
        parse(src);
    }

    protected JSONObject parse(String src) {
        if (src == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(src);
            mRoomId = data.optString("roomid");
            mBody = data.optJSONObject("body");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Body value as text, "" when the body or the key is missing.
     */
    public String getBodyValueByKey(String key) {
        if (mBody == null) {
            return "";
        }
        return mBody.optString(key, "");
    }

    public JSONArray getBodyArrayByKey(String key) {
        if (mBody == null) {
            return new JSONArray();
        }
        JSONArray array = mBody.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
