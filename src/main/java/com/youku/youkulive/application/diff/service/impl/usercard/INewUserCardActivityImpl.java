/*
 * Gives the user card activity empty resume and pause hooks, so the module's service contract is
 * met without any work being done.
 */
package com.youku.youkulive.application.diff.service.impl.usercard;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;

/**
 * usercard module 的安装包 需要实现该service
 */
public class INewUserCardActivityImpl implements INewUserCardActivity {

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}
