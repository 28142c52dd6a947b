/*
 * Two file helpers: the byte size of a path, and the filesystem path behind a Uri. The path comes
 * either from the Uri itself or from the MediaStore data column, read through a content resolver
 * query.
 */
package com.youku.laifeng.baselib.utils.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {
    /** Size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // A null path or a missing file both give 0. Callers cannot tell either case from an empty
        // file.
        return file.exists() ? file.length() : 0;
    }

    /** The file path behind a file:// or content:// uri, null when there is none. */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Asks only for the DATA column and reads the first row. The cursor is closed in
                // finally, even when the return below is taken.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex gives -1 when the provider lacks the column. That case, an
                    // empty cursor, a failed query and any other scheme all fall through to null.
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
