/*
 * Filters a permission list down to those not granted yet, requests only those under the single
 * REQUEST_CODE, and judges the grant results that come back. The base activities pass that code
 * through and ignore results under any other code.
 */
package com.youku.laifeng.baselib.commonwidget.base.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests of the base activities.
 */
class PermissionChecker {
    /**
     * BaseActivity and PermissionFragmentActivity both match results against this code.
     */
    static final int REQUEST_CODE = 0x1f01;

    /** The permissions of {@code permissions} not granted yet. */
    static String[] missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        // A null list counts as empty, so request returns true without asking the user.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    /** Asks for the missing permissions; true when none is missing. */
    static boolean request(Activity activity, String[] permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        return false;
    }

    static boolean allGranted(int[] grantResults) {
        // Null or empty results count as not granted, so the caller takes its refusal path.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
