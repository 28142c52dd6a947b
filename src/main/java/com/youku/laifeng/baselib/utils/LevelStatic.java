/*
 * Holds anchor and user level badge bitmaps in two maps behind a lazily created singleton, with
 * each map read under its own lock.
 */
package com.youku.laifeng.baselib.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Level badge images of anchors and users, by level id, served from memory.
 */
public class LevelStatic {
    private static LevelStatic sInstance;

    private final Map<String, Bitmap> mAnchorLevels = new HashMap<String, Bitmap>();
    private final Map<String, Bitmap> mUserLevels = new HashMap<String, Bitmap>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LevelStatic getInstance() {
        if (sInstance == null) {
            sInstance = new LevelStatic();
        }
        return sInstance;
    }

    public Bitmap getAnchorLevelById(String id) {
        synchronized (mAnchorLevels) {
            // Null for an id with no entry.
            return mAnchorLevels.get(id);
        }
    }

    public Bitmap getUserLevelById(String id) {
        synchronized (mUserLevels) {
            return mUserLevels.get(id);
        }
    }
}
