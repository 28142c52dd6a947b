package com.youku.laifeng.baselib.commonwidget.base.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat screens; falls back to an AppCompat theme when the manifest gives
 * the screen another one.
 */
public abstract class BaseAppCompatFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TypedArray a = obtainStyledAttributes(android.support.v7.appcompat.R.styleable.AppCompatTheme);
        boolean appCompatTheme = a.hasValue(android.support.v7.appcompat.R.styleable.AppCompatTheme_windowActionBar);
        a.recycle();
        if (!appCompatTheme) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }
}
