package com.youku.laifeng.baselib.commonwidget.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

/**
 * Base of the room screens: sets the layout {@link #currentActivityLayoutId()} gives, checks the
 * runtime permissions {@link #getPermissions()} names when {@link #isSupportCheckPermission()},
 * and keeps a one-shot "key event handled" mark for dispatchKeyEvent overrides.
 */
public abstract class BaseActivity extends FragmentActivity {
    private boolean mKeyEventHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = currentActivityLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        if (isSupportCheckPermission()) {
            checkNeedPermission(getPermissions());
        }
    }

    /** The screen's layout; 0 when the subclass sets its own. */
    protected int currentActivityLayoutId() {
        return 0;
    }

    /** Whether the screen shows the shared loading/retry view while it loads. */
    public boolean loadingRetrySupport() {
        return false;
    }

    /** Whether the screen binds its views by annotation (it does not: views are looked up). */
    protected boolean supportButterKnife() {
        return false;
    }

    public boolean isSupportCheckPermission() {
        return false;
    }

    public String[] getPermissions() {
        return new String[0];
    }

    /** Asks for the permissions not granted yet; {@link #checkPermissionBeforeInit()} once all are. */
    protected void checkNeedPermission(String[] permissions) {
        if (PermissionChecker.request(this, permissions)) {
            checkPermissionBeforeInit();
        }
    }

    /** Called when every permission asked for is granted. */
    protected void checkPermissionBeforeInit() {
    }

    /** Called when the user refused a permission. */
    protected void onCancePermissionCompat() {
        ToastUtil.showToast(this, "缺少必要权限，请在系统设置中开启");
    }

    protected void onNeedPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionChecker.REQUEST_CODE) {
            return;
        }
        if (PermissionChecker.allGranted(grantResults)) {
            checkPermissionBeforeInit();
        } else {
            onCancePermissionCompat();
        }
    }

    public boolean keyEventHandled() {
        return mKeyEventHandled;
    }

    public void setKeyEventHandled(boolean handled) {
        mKeyEventHandled = handled;
    }
}
