/*
 * Carries a red packet sent by a viewer: the constructor copies sender and packet fields from the
 * body into public fields, the displayed text is the sender name 'aun', and the user id is the int
 * 'aui' turned into a string.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerRedPacketMessage extends NormalMessage {

    /**
     * 红包ID
     */
    public long id;

    /**
     * 发送者信息
     */
    public String aun;
    public int aui;
    public String aua;
    public int aut;

    public long ac;

    /**
     * _sid, cd, m and ig are not filled by the constructor and keep these initial values.
     */
    public String _sid = "";

    public int cd = 0;

    public String m = "";

    public int e;

    public long ct;

    public int c;

    public long at;

    public String s = "";

    public boolean ig = false;

    /**
     * The body must be present; bad JSON leaves the defaults. id and ac are read as long.
     */
    public ViewerRedPacketMessage(String body) {
        super(body);
        try {
            JSONObject object = new JSONObject(body).optJSONObject("body");

            aun = object.optString("aun");
            id = object.optLong("id");
            aui = object.optInt("aui");
            ac = object.optLong("ac");
            aua = object.optString("aua");
            aut = object.optInt("aut");

            c = object.optInt("c");
            e = object.optInt("e");

            at = object.optLong("at");
            ct = object.optLong("ct");
            s = object.optString("s");
        } catch (JSONException e) {
            // Inside this catch, e is the exception, not the int field e.
            e.printStackTrace();
        }

    }

    @Override
    public MessageType getType() {
        return MessageType.VIEWER_REDPACKET;
    }

    @Override
    protected String getStringContent() {
        // Null when the parse failed before aun was set; getSpannableContent then shows an empty
        // string.
        return aun;
    }

    @Override
    public String getUserId() {
        return StringUtils.valueOf(aui);
    }
}
