package com.youku.laifeng.baselib.commonwidget.ugc.fragment;

import android.net.Uri;

/**
 * The image picker's contract with its host screen.
 */
public class MultiImageSelectorFragment {
    public interface Callback {
        /** One image was picked. */
        void onSingleImageSelected(String path, Uri uri);

        /** A photo was taken with the camera. */
        void onCameraShot(String path, Uri uri);

        /** Whether the host checks runtime permissions before picking. */
        boolean isSupportCheckPermission();

        /** The permissions picking needs. */
        String[] getPermissions();
    }
}
