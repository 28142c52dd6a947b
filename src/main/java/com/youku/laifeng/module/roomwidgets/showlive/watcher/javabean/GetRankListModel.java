package com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean;

/**
 * The room's rank line ("小时榜第3名" and the like) shown in the top bar.
 */
public class GetRankListModel {
    public String rankDesc;
}
