/*
 * Parses a chat JSON through NormalMessage, reads the int under 'fs' from its body, and always
 * displays the same fixed text.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

public class FirstSendStarMessage extends NormalMessage{

    public static final String BODY_FS = "fs";

    public int fs;

    public FirstSendStarMessage(String json) {
        super(json);
        // fs stays 0 when the JSON has no body object or fails to parse.
        if(mBody != null){
            fs = mBody.optInt(BODY_FS, 0);
        }
    }

    @Override
    public MessageType getType() {
        return MessageType.FIRST_SEND_STAR;
    }

    @Override
    protected String getStringContent() {
        return "星星";
    }
}
