package com.youku.laifeng.baselib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Level badge images of anchors and users, by level id. The level config (fetched at start) gives
 * each level's image URL; the images are loaded once and then served from memory.
 */
public class LevelStatic {
    private static LevelStatic sInstance;

    private final Map<String, Bitmap> mAnchorLevels = new HashMap<String, Bitmap>();
    private final Map<String, Bitmap> mUserLevels = new HashMap<String, Bitmap>();

    public static synchronized LevelStatic getInstance() {
        if (sInstance == null) {
            sInstance = new LevelStatic();
        }
        return sInstance;
    }

    /**
     * Takes the level config: {"anchorLevels":[{"id":1,"url":"..."}], "userLevels":[...]}.
     */
    public void updateLevels(String json) {
        try {
            JSONObject object = new JSONObject(json);
            load(object.optJSONArray("anchorLevels"), mAnchorLevels);
            load(object.optJSONArray("userLevels"), mUserLevels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load(JSONArray levels, final Map<String, Bitmap> target) {
        if (levels == null) {
            return;
        }
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.optJSONObject(i);
            if (level == null || TextUtils.isEmpty(level.optString("url"))) {
                continue;
            }
            final String id = level.optString("id");
            LFImageLoader.getImageLoader().loadImage(level.optString("url"), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    synchronized (target) {
                        target.put(id, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public Bitmap getAnchorLevelById(String id) {
        synchronized (mAnchorLevels) {
            return mAnchorLevels.get(id);
        }
    }

    public Bitmap getUserLevelById(String id) {
        synchronized (mUserLevels) {
            return mUserLevels.get(id);
        }
    }
}
