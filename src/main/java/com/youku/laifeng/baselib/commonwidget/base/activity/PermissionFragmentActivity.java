package com.youku.laifeng.baselib.commonwidget.base.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

/**
 * A fragment-hosting screen that asks for the runtime permissions {@link #getPermissions()} names
 * when it starts, if {@link #isSupportCheckPermission()}; {@link #checkPermissionBeforeInit()}
 * runs once they are all granted.
 */
public abstract class PermissionFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSupportCheckPermission() && PermissionChecker.request(this, getPermissions())) {
            checkPermissionBeforeInit();
        }
    }

    public boolean isSupportCheckPermission() {
        return false;
    }

    public String[] getPermissions() {
        return new String[0];
    }

    /** Called when every permission asked for is granted. */
    public void checkPermissionBeforeInit() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionChecker.REQUEST_CODE) {
            return;
        }
        if (PermissionChecker.allGranted(grantResults)) {
            checkPermissionBeforeInit();
        } else {
            ToastUtil.showToast(this, "缺少必要权限，请在系统设置中开启");
        }
    }
}
