/*
 * Holds a static reference to the most recently created instance of this translucent-status
 * activity, which other code reads through getInstance. onDestroy clears the reference only if it
 * still points at the instance being destroyed, so a newer instance stays reachable.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.youku.laifeng.baseutil.utils.MyLog;

public class LFFloatShareAcvitity extends Activity {
    private static Activity mInstance;
    public static Activity getInstance() {
        return mInstance;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        MyLog.d("ShareFloatWindow", "onCreate.........");
        mInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.d("ShareFloatWindow","onDestroy.........");
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
