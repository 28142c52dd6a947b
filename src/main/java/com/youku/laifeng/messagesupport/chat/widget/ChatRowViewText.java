/*
 * Shows one text chat message as a bubble. The layout is chosen by the message's direction, and
 * the bubble TextView is looked up in it. The message text is converted through ExpressionDict and
 * turned into a SpannableString, so that substrings matching the face pattern show as expression
 * images. Filling in the content depends on the bubble lookup having run first; otherwise nothing
 * is shown.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ChatRowViewText extends ChatRowView {

    // 消息TextView
    private TextView		mBubbleTextView;
    
    public ChatRowViewText(Context context, UIMessage message, int position,
                           BaseAdapter adapter)
    {
        super(context, message, position, adapter);
    }
    
    @Override
    protected void onInflateLayout()
    {
        // Only RECEIVE uses the receive layout; any other direction uses the send layout. The
        // layout is inflated straight into this row view.
        LayoutInflater.from(mContext).inflate(
                mMessage.getMessageDirection() == Message.MessageDirection.RECEIVE ? 
                		R.layout.lf_view_chat_row_text_receive 
                	  : R.layout.lf_view_chat_row_text_send, this);
    }

    @Override
    protected void onFindBubbleView()
    {
        mBubbleTextView = (TextView)findViewById(R.id.bubbleTextView);
    }

    @Override
    protected void onSetUpContentView()
    {
        // If the lookup has not run, or the layout has no bubbleTextView id, the text is left
        // unset and nothing is thrown.
        if(mBubbleTextView != null) {
            // The cast assumes the content is a TextMessage; any other content type throws
            // ClassCastException here.
            String content = ExpressionDict.getInstance().getConvertStringWithRealName(((TextMessage)mMessage.getContent()).getContent());
            String realPatten = RegularExpressionUtil.facePatten.pattern();
            SpannableString spannableString = RegularExpressionUtil.getExpressionString(content, realPatten, null);
            mBubbleTextView.setText(spannableString);
        }
    }

}
