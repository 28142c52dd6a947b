/*
 * Serializable record of one picked picture or video. The constructor takes only what the album
 * reads: path, modification time, length and kind. The publish screens then add text, cover,
 * effect, music, topic and upload flags through the setters. All fields are strings or primitives.
 */
package com.youku.laifeng.ugcpub.model;

import java.io.Serializable;

/**
 * A picture or video picked on the device, with what the publish screens add to it.
 * type: 1 picture, 2 video.
 */
public class LocalMedia implements Serializable {
    private String sourcePath;
    private long duration;
    private long lastUpdateAt;
    private int type;
    private String coverPath;
    private String content;
    private String effect;
    private String selectedMusicId;
    private String topicId;
    private String topicName;
    /**
     * Flag for the publish flow; false unless set.
     */
    private boolean deleteSource;
    /**
     * Flag for the publish flow; false unless set.
     */
    private boolean uploadHDServer;

    /**
     * Leaves every field null, 0 or false; type is then 0, neither picture nor video, until
     * setType is called.
     */
    public LocalMedia() {
    }

    /**
     * Takes lastUpdateAt before duration, the opposite of the field order. Both are long, so
     * swapped arguments compile without error.
     */
    public LocalMedia(String sourcePath, long lastUpdateAt, long duration, int type) {
        this.sourcePath = sourcePath;
        this.lastUpdateAt = lastUpdateAt;
        this.duration = duration;
        this.type = type;
    }

    public String getSourcePath() { return sourcePath; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getEffect() { return effect; }
    public void setEffect(String effect) { this.effect = effect; }
    public String getSelectedMusicId() { return selectedMusicId; }
    public void setSelectedMusicId(String selectedMusicId) { this.selectedMusicId = selectedMusicId; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getTopicName() { return topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }
    public boolean isDeleteSource() { return deleteSource; }
    public void setDeleteSource(boolean deleteSource) { this.deleteSource = deleteSource; }
    public boolean isUploadHDServer() { return uploadHDServer; }
    public void setUploadHDServer(boolean uploadHDServer) { this.uploadHDServer = uploadHDServer; }
}
