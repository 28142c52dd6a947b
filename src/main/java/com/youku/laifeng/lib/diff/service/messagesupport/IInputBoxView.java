package com.youku.laifeng.lib.diff.service.messagesupport;

import android.content.Context;

/**
 * One hook for sending a private chat message, given a Context.
 */
public interface IInputBoxView {
    void OnEvent_PRIVATE_CHAT_SEND(Context context);
}
