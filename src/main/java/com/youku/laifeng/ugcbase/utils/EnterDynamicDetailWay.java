package com.youku.laifeng.ugcbase.utils;

/** How a post's detail screen was entered. */
public enum EnterDynamicDetailWay {
    Default, ClickWatchMoreComment
}
