package com.youku.laifeng.messagesupport.chat.callback;

import android.view.View;

import com.youku.laifeng.messagesupport.chat.model.UIMessage;

public interface MessageListItemClickListener {
    void onBubbleClick(UIMessage message);

    boolean onBubbleLongClick(UIMessage message, View view);

    void resendMessage(UIMessage message);

    void onUserAvatarClick(String userId);

    void onAttentionClick(String userId);

    void onIdentifyClick();
}
