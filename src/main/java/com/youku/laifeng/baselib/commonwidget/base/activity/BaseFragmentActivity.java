package com.youku.laifeng.baselib.commonwidget.base.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragment-hosting screens.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
