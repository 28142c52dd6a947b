/*
 * Collects the string parameters of a live-room analytics event under fixed keys and hands out a
 * copy of them. The setters chain, except setCustomParam, which returns nothing.
 */
package com.youku.laifeng.baselib.ut.params;

import java.util.HashMap;

/**
 * Analytics parameters of a live room event.
 */
public class RoomParamsBuilder {
    private final HashMap<String, String> mParams = new HashMap<String, String>();

    /**
     * Null values are stored as "", so a built map never holds null. Setting a key again
     * overwrites the earlier value.
     */
    private RoomParamsBuilder put(String key, String value) {
        mParams.put(key, value == null ? "" : value);
        return this;
    }

    public RoomParamsBuilder setDirection(String direction) {
        return put("direction", direction);
    }

    public RoomParamsBuilder setRoomid(String roomId) {
        return put("roomid", roomId);
    }

    public RoomParamsBuilder setLiveid(String liveId) {
        return put("liveid", liveId);
    }

    public RoomParamsBuilder setScreenid(String screenId) {
        return put("screenid", screenId);
    }

    public RoomParamsBuilder setUid(String uid) {
        return put("uid", uid);
    }

    /**
     * The stored key is "spm-url", with a hyphen, not the underscore in the method name.
     */
    public RoomParamsBuilder setSpm_url(String spmUrl) {
        return put("spm-url", spmUrl);
    }

    public RoomParamsBuilder setScm(String scm) {
        return put("scm", scm);
    }

    public void setCustomParam(String key, String value) {
        put(key, value);
    }

    /**
     * Returns a new map each time, so later setters do not change maps already built.
     */
    public HashMap<String, String> build() {
        return new HashMap<String, String>(mParams);
    }
}
