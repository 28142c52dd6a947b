/*
 * Declares resume and pause hooks, both taking an Android Context.
 */
package com.youku.laifeng.lib.diff.service.recharge;

import android.content.Context;

public interface IRechargeActivity {
    void onResume(Context context);
    void onPause(Context context);
}
