/*
 * Describes a pick-and-crop flow that spans several activity callbacks. The caller sets a
 * callback, starts with an activity, a path and Parameters, and later passes the permission and
 * activity results back. handleResultToUri turns the returned request code, result code and data
 * into an image Uri.
 */
package com.youku.youkulive.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.youku.laifeng.module.room.livehouse.utils.UploadUtil.IGeneralCallback;

/**
 * 选图并裁剪：requestEditImage 开始流程，宿主 Activity 把权限结果和 Activity 结果转交回来。
 */
public interface ImageEditorActionService {

    ImageEditorActionService setCallback(IGeneralCallback<Object, Uri, Exception> callback);

    void requestEditImage(Activity activity, String imagePath, Parameters parameters);

    Uri handleResultToUri(Activity activity, int requestCode, int resultCode, Intent resultData);

    void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 裁剪比例（两边都大于 0 时固定）及图片来源
     */
    class Parameters {
        public int aspectX;
        public int aspectY;
        public boolean camera;
        public boolean gallery;
    }
}
