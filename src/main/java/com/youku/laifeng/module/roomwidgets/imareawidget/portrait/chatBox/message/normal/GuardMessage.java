/*
 * Announces a guard purchase, choosing first-purchase or renewal text from the boolean 'fi' and
 * appending the 'ext' text after a comma when it is non-empty.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import android.text.TextUtils;

import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

public class GuardMessage extends NormalMessage {
    private static final String BODY_IS_BUY = "fi";

    private static final String EXT = "ext";

    private String ext;

    public boolean isFirstBuy;

    public GuardMessage(String body) {
        super(body);
        if(mBody != null){
            isFirstBuy = mBody.optBoolean(BODY_IS_BUY, false);
            ext = mBody.optString(EXT);
        }
    }

    @Override
    public MessageType getType() {
        return MessageType.GUARD;
    }

	@Override
	protected String getStringContent() {
	    // Example: 'fi' true with no 'ext' gives the first-purchase text alone; 'fi' false with
	    // ext present gives the renewal text, a comma, then ext.
	    return isFirstBuy ? (TextUtils.isEmpty(ext) ? "为心爱的主播开通了守护" : "为心爱的主播开通了守护," + ext) : (TextUtils.isEmpty(ext) ? "成功续费了守护神" : "成功续费了守护神," + ext);
    }
}
