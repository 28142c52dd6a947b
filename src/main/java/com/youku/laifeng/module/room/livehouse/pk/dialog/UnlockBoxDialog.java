/*
 * A plain Dialog subclass that adds no behavior; its three constructors pass the context, theme
 * resource, or cancelable flag and cancel listener straight to Dialog.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class UnlockBoxDialog extends Dialog {

    public UnlockBoxDialog(@NonNull Context context) {
        super(context);
    }

    public UnlockBoxDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UnlockBoxDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
