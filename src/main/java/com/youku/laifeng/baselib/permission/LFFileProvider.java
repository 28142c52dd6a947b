package com.youku.laifeng.baselib.permission;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares the app's files with other apps (camera, cropper, installer) as content:// uris.
 * Declared in the manifest with authority "<package>.lffileprovider" and res/xml/lf_file_paths.
 */
public class LFFileProvider extends FileProvider {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".lffileprovider";
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
