package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

/**
 * Told which button of the class room's bottom bar was tapped, by its name.
 */
public interface IBottomBarEduClickListener {
    void onClick(String name);
}
