package com.youku.laifeng.lib.diff.service.application;

import android.app.Activity;

/**
 * Host hooks that return the current Activity and apply open or close animations, each identified
 * by an int id.
 */
public interface IApplication {
    Activity getCurrentActivity();
    void openActivityAnimation(Activity activity, int showAnimationId);
    void closeActivityAnimation(Activity activity, int closeAnimationId);
}
