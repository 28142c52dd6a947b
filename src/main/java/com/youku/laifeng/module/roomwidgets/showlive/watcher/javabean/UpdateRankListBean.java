/*
 * Serializable message carrying a room id and a nested body with anchor id, headline flag, rank
 * description and rank number.
 */
package com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean;

import java.io.Serializable;

public class UpdateRankListBean implements Serializable {
    public long roomId;
    public BodyBean body;

    public static class BodyBean {
        public long roomId;
        public long anchorId;
        public boolean headLine;
        public String rankDesc;
        public long rank;
    }
}
