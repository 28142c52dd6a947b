package com.youku.laifeng.ugcpub.model;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.ugcpub.ui.PictureVideoGridActivity;

import java.util.List;

/**
 * Holds the picker options and the caller waiting for the picked files, and opens the album.
 */
public class PictureConfig {
    private static PictureConfig sInstance;

    public FunctionConfig config;
    public OnSelectResultCallback resultCallback;

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    public static synchronized PictureConfig getPictureConfig() {
        if (sInstance == null) {
            sInstance = new PictureConfig();
        }
        return sInstance;
    }

    public void init(FunctionConfig config) {
        this.config = config;
    }

    /**
     * Opens the album; with a callback the picked files go back to it, without one they go to the
     * picture publish screen.
     */
    public void openPhoto(Context context, OnSelectResultCallback callback) {
        this.resultCallback = callback;
        if (config == null) {
            config = new FunctionConfig();
        }
        Intent intent = new Intent(context, PictureVideoGridActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
