package com.youku.laifeng.messagesupport.chat.callback;

public interface BlackPromptClickListener {
    void reportPromptClick();

    void blackPromptClick();
}
