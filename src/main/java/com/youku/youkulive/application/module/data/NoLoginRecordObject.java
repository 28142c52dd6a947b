/*
 * Immutable record of six strings set once in the constructor and read through getters; any of
 * them may be null.
 */
package com.youku.youkulive.application.module.data;

import java.io.Serializable;

/**
 * An anchor followed while logged out, kept on the device by FileSaveUtils.
 */
public class NoLoginRecordObject implements Serializable {
    /**
     * Fixed, so records saved with this class layout keep deserializing; changing it makes stored
     * records unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String nickName;
    private final String faceUrl;
    private final String level;
    private final String roomid;
    private final String theme;

    /**
     * Stores each argument as given; nothing is checked or trimmed.
     */
    public NoLoginRecordObject(String id, String nickName, String faceUrl, String level, String roomid, String theme) {
        this.id = id;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.level = level;
        this.roomid = roomid;
        this.theme = theme;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getLevel() {
        return level;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getTheme() {
        return theme;
    }
}
