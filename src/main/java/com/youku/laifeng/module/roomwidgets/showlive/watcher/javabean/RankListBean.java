/*
 * Serializable holder for one rank list's type, title, entry title and unit strings, exposing only
 * the entry title through a getter.
 */
package com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean;

import java.io.Serializable;

public class RankListBean implements Serializable {
    public String type;
    public String title;
    public String entryTitle;
    public String unit;

    public String getEntryTitle() {
        return entryTitle;
    }
}
