/*
 * Base class for the picture screens that gathers runtime-permission handling. checkNeedPermission
 * asks only for what is missing. onNeedPermissionsResult, fed with request results, runs
 * checkPermissionBeforeInit only when every permission was granted, and onCancelPermissionDialog
 * otherwise. Request code 2 is a separate path that runs startCamera when its first permission is
 * granted. Subclasses fill in the empty hooks.
 */
package com.youku.laifeng.ugcpub.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the picture screens: asks for the permissions an action needs and runs
 * checkPermissionBeforeInit once all are granted.
 */
public abstract class PictureBaseActivity extends FragmentActivity {
    /**
     * 0x70 is 112; results with this code go through the all-or-nothing check.
     */
    protected static final int REQUEST_NEED_PERMISSIONS = 0x70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(int code, String permission) {
        // Asks for one permission under the caller's code; onNeedPermissionsResult acts only on
        // code 2 and REQUEST_NEED_PERMISSIONS.
        ActivityCompat.requestPermissions(this, new String[]{permission}, code);
    }

    /** Runs checkPermissionBeforeInit at once when everything is granted, else asks first. */
    protected void checkNeedPermission(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (!hasPermission(p)) {
                missing.add(p);
            }
        }
        // Below API 23, permissions are granted at install, so init runs without asking.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            checkPermissionBeforeInit();
        } else {
            // Only the missing ones are requested; for example, with camera granted and storage
            // not, only storage is asked for.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]),
                    REQUEST_NEED_PERMISSIONS);
        }
    }

    protected void onNeedPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_NEED_PERMISSIONS) {
            // For code 2, only the first result is checked.
            if (requestCode == 2 && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            }
            return;
        }
        // An empty result means the request was interrupted, so it is handled as cancelled.
        if (grantResults.length == 0) {
            onCancelPermissionDialog();
            return;
        }
        // One denial fails the whole set: a toast points to settings and the cancel hook runs.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(this, "请在设置中开启所需权限");
                onCancelPermissionDialog();
                return;
            }
        }
        checkPermissionBeforeInit();
    }

    protected void checkPermissionBeforeInit() {
    }

    protected void onCancelPermissionDialog() {
    }

    protected void onCancePermissionCompat() {
    }

    protected void startCamera() {
    }
}
