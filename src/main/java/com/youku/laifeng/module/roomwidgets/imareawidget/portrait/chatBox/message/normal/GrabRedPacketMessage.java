/*
 * Reports a viewer collecting another user's red packet: sender name and coin count are copied
 * into public fields and shown as text, and the user id is read from body key 'u'.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabRedPacketMessage extends NormalMessage {

    public String nickName;
    public long userId;
    public int coins;
    public String senderNickName;
    public GrabRedPacketMessage(String body) {
        super(body);
        // Parses the raw string a second time and reads 'c', 'aui', 'n' and 'aun' from its body; a
        // JSONException is printed and the fields keep their defaults.
        try {
            JSONObject object = new JSONObject(body).optJSONObject("body");
            coins = object.optInt("c");
            userId = object.optLong("aui");
            nickName = object.optString("n");
            senderNickName = object.optString("aun");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MessageType getType() {
        return MessageType.GRAB_REDPACKET;
    }

    @Override
    protected String getStringContent() {
        return "领取了" + senderNickName + "发的红包，获得" + coins + "星币";
    }

    @Override
    public String getUserId(){
        return getBodyValueByKey("u");
    }
}
