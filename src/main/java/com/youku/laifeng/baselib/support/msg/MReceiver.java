package com.youku.laifeng.baselib.support.msg;

import android.content.Context;

/**
 * An object that takes MessageSender messages through its @Receiver methods.
 */
public interface MReceiver {
    Context getContext();
}
