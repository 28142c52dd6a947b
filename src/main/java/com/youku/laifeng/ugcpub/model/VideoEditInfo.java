package com.youku.laifeng.ugcpub.model;

/**
 * One frame taken from a video for the trim bar: its picture file and time (ms).
 */
public class VideoEditInfo {
    public String path;
    public long time;
}
