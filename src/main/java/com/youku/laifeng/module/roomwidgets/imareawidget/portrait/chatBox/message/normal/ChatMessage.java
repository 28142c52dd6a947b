/*
 * Displays a user's chat text after running it through ExpressionDict, choosing one of two
 * conversions by the sender's level, and builds styled text by matching the face pattern.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import android.text.SpannableString;
import android.text.TextUtils;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

public class ChatMessage extends NormalMessage {
    public ChatMessage(String body) {
        super(body);
    }

    @Override
    public MessageType getType() {
        return MessageType.CHAT;
    }

    @Override
	protected SpannableString getSpannableContent() {
		String content = getStringContent();
		String pattern = RegularExpressionUtil.facePatten.pattern();
        // Passes null as the third argument, where GiftMessage passes a gift image path.
        return RegularExpressionUtil.getExpressionString(content,pattern,null);
	}
	
	@Override
	protected String getStringContent() {
        String userLevel = getUserLevel();
        String content;
        // The empty check keeps parse2Int off a missing level; a level that parse2Int reads as 12
        // takes the first conversion, while 9 or an empty level takes the low-level one.
        if (!TextUtils.isEmpty(userLevel) && StringUtils.parse2Int(userLevel) > 9) {
            content = ExpressionDict.getInstance().getConvertStringWithRealName(mContent);
        } else {
            content = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(mContent);
        }
        return content;
    }
}
