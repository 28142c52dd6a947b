/*
 * Declares pause and resume hooks, each receiving an Android Context.
 */
package com.youku.laifeng.lib.diff.service.recharge;

import android.content.Context;

public interface IWeixinInstallNewActivity {
    void onPause(Context context);
    void onResume(Context context);
}
