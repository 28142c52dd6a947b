/*
 * Gives callers the current foreground activity by asking the activity task manager for the top of
 * its stack. The open and close animation hooks do nothing with the activity or the animation id
 * they receive.
 */
package com.youku.youkulive.application.diff.service.impl.application;

import android.app.Activity;
import android.taobao.atlas.runtime.ActivityTaskMgr;

import com.youku.laifeng.lib.diff.service.application.IApplication;

public class IApplicationImpl implements IApplication {

    @Override
    public Activity getCurrentActivity() {
        return ActivityTaskMgr.getInstance().peekTopActivity();
    }

    @Override
    public void openActivityAnimation(Activity activity, int showAnimationId) {
    }

    @Override
    public void closeActivityAnimation(Activity activity, int closeAnimationId) {
    }

}
