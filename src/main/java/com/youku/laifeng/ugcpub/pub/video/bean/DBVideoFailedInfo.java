/*
 * Holds one video record as a Serializable object: file path, duration, thumbnail, text, topic,
 * music id, and optional size, dimension and effect details. Both filled constructors set vid from
 * the current time in milliseconds, so a clock reading of 1000 yields vid "1000", and two records
 * created in the same millisecond get the same vid. Neither constructor sets failed_time or
 * progress, which stay 0, while type and statue start at 0.
 */
package com.youku.laifeng.ugcpub.pub.video.bean;

import java.io.Serializable;

public class DBVideoFailedInfo implements Serializable {
    public final static int TYPE_VIDEO = 0;
    public final static int STATUE_FAILED = 0;

    public String vid;
    public String uid;
    public String path;
    public long duration;
    public long failed_time;
    public int type = TYPE_VIDEO;
    public int progress;
    public String content;
    public int statue = STATUE_FAILED;
    public String thumbnail;
    public String topicId;
    public String topicName;
    public String musicId;

    /**
     * Size, dimensions and cover time are kept as strings, not numbers.
     */
    public String coverTime;
    public String fileSize;
    public String videoWidth;
    public String videoHeight;
    public String effectStr;

    public boolean isDeleteSource;
    public boolean isUploadServer;

    public DBVideoFailedInfo(){

    }

    public DBVideoFailedInfo(String uid, String content, String topicId, String topicName, String musicId,
                             String path, long duration, String thumbnail){
        this.uid = uid;
        this.path = path;
        this.topicName = topicName;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.content = content;
        this.vid = String.valueOf(System.currentTimeMillis());
        this.musicId = musicId;
        this.topicId = topicId;
    }

    /**
     * Repeats every assignment of the shorter constructor, then adds the extra fields; a change to
     * a shared field must be made in both constructors.
     */
    public DBVideoFailedInfo(String uid, String content, String topicId, String topicName, String musicId,
                             String path, long duration, String thumbnail,
                             String coverTime, String fileSize, String videoWidth, String videoHeight, String effectStr,
                             boolean isDeleteSource, boolean isUploadServer){
        this.uid = uid;
        this.path = path;
        this.topicName = topicName;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.content = content;
        this.vid = String.valueOf(System.currentTimeMillis());
        this.musicId = musicId;
        this.topicId = topicId;

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fileSize = fileSize;
        this.effectStr = effectStr;
        this.coverTime = coverTime;
        this.isDeleteSource = isDeleteSource;
        this.isUploadServer = isUploadServer;

    }

    @Override
    public String toString() {
        return "DBVideoFailedInfo{" +
                "vid='" + vid + '\'' +
                ", uid='" + uid + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", failed_time=" + failed_time +
                ", type=" + type +
                ", progress=" + progress +
                ", content='" + content + '\'' +
                ", statue=" + statue +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }
}
