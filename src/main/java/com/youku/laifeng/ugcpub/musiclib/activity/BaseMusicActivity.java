/*
 * Template activity for the music library screens. onCreate calls the subclass hooks in a fixed
 * order, so by the time a later hook runs, everything an earlier hook set up exists. Both the
 * toolbar's left button and the system back key go to goBack.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;

import com.youku.laifeng.ugcpub.R;

/**
 * Base of the music library screens: reads the extras, sets the layout, the title and the back
 * button, builds the views and asks for the data, in that order.
 */
public abstract class BaseMusicActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout and title are asked for, so bindLayout and setTitle
        // can depend on them.
        getExtra();
        setContentView(bindLayout());
        // If the layout lacks this id, or the view is not a CommonToolBarLayout, the title and
        // back button are skipped and onCreate goes on.
        View bar = findViewById(R.id.layoutCommonToolBar);
        if (bar instanceof CommonToolBarLayout) {
            CommonToolBarLayout toolBar = (CommonToolBarLayout) bar;
            toolBar.setCenterTitle(18, R.color.lf_color_424448, setTitle());
            toolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
                @Override
                public void leftClick(View v) {
                    goBack();
                }

                @Override
                public void rightClick(View v) {
                }
            });
        }
        // Views are built after the toolbar, and data is queried last, so loaded data finds its
        // views ready.
        initView();
        queryData();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only closes the screen if goBack finishes the activity.
        goBack();
    }

    protected abstract void getExtra();

    protected abstract int bindLayout();

    protected abstract void initView();

    protected abstract void queryData();

    public abstract void goBack();

    public abstract String setTitle();
}
