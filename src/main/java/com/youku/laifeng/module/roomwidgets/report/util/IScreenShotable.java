/*
 * Declares saving a PNG screenshot to a path, and reading the video width and height.
 */
package com.youku.laifeng.module.roomwidgets.report.util;

public interface IScreenShotable {

    public boolean screenShotPng(String path);

    public int getVideoWidth();

    public int getVideoHeight();

}
