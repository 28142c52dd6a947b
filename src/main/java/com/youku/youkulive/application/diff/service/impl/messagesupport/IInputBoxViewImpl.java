/*
 * Records a send from the private chat input box as a statistics event; the Context argument is
 * not used.
 */
package com.youku.youkulive.application.diff.service.impl.messagesupport;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.youkulive.application.manager.LFStatistics;

public class IInputBoxViewImpl implements IInputBoxView {
    @Override
    public void OnEvent_PRIVATE_CHAT_SEND(Context context) {
        LFStatistics.onEvent("private_chat_send");
    }
}
