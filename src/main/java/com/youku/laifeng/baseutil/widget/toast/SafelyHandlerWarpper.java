package com.youku.laifeng.baseutil.widget.toast;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Wraps a toast's internal handler so a window token that went away before the toast showed
 * (BadTokenException) does not crash the app.
 */
public class SafelyHandlerWarpper extends Handler {

    private final Handler impl;

    public SafelyHandlerWarpper(Handler impl) {
        super(impl.getLooper());
        this.impl = impl;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            impl.dispatchMessage(msg);
        } catch (WindowManager.BadTokenException e) {
            // the toast's window is gone; drop it
        }
    }

    @Override
    public void handleMessage(Message msg) {
        impl.handleMessage(msg);
    }
}
