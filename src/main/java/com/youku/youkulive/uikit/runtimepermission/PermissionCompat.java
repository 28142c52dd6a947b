/*
 * Checks runtime permissions through the support library, one permission at a time.
 */
package com.youku.youkulive.uikit.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionCompat {

    /**
     * True only when every permission is granted.
     */
    public static boolean isGranted(Context context, String[] permissions) {
        // Stops at the first denied permission; an empty array has nothing to deny, so it returns
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
