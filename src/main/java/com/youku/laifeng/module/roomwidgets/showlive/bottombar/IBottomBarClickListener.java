package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

import android.view.View;

/**
 * Told which bottom bar button was tapped: the button's tag name and the view.
 */
public interface IBottomBarClickListener {
    void onClick(String name, View view);
}
