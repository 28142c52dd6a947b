package com.youku.laifeng.lib.gift.common.model;

/**
 * One finished download: name is the resource id the file was saved under, time its version.
 */
public class BeanDownloadInfo {
    private final String name;
    private final String time;

    public BeanDownloadInfo(String name, String time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
