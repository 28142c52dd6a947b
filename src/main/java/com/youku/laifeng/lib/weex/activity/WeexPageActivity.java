/*
 * Hosts one WeexView as the whole content of a screen: onCreate builds the view, applies the
 * "title" extra when it is non-empty, and loads the "url" extra into it. Each later lifecycle step
 * is forwarded to the view. Forwarding happens after super on the way up (start, resume) and
 * before super on the way down (pause, stop, destroy).
 */
package com.youku.laifeng.lib.weex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.youku.laifeng.lib.weex.widget.WeexView;

/**
 * 打开一个 Weex 页面（lf://weex）：extra "url" 为页面地址，"title" 为标题。
 */
public class WeexPageActivity extends FragmentActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WeexView mWeexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeexView = new WeexView(this);
        setContentView(mWeexView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // getStringExtra returns null when the intent carries no "url", and that null is passed on
        // as is.
        mWeexView.loadWeexPage(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWeexView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWeexView.onResume();
    }

    @Override
    protected void onPause() {
        mWeexView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mWeexView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mWeexView.onDestroy();
        super.onDestroy();
    }
}
