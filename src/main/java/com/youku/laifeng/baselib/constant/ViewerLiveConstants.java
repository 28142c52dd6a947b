package com.youku.laifeng.baselib.constant;

public class ViewerLiveConstants {
    /** The viewer cleared the screen (only the video shows). */
    public static boolean clearScreenFlag = false;
}
