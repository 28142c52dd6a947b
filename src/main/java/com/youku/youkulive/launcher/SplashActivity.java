/*
 * Launcher screen that routes the user once runtime permissions are settled. onCreate closes
 * duplicate launches, makes the bars translucent, then either requests storage and phone-state
 * permissions or routes straight away. After a request, routing runs from
 * onRequestPermissionsResult whether permissions were granted or denied. startMainActivity sends
 * logged-in users to the actor room and others to login through RouterService, and the screen
 * closes itself in onStop with a fade.
 */
package com.youku.youkulive.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.ut.device.UTDevice;
import com.youku.youkulive.router.RouterService;
import com.youku.youkulive.service.LoginService;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.YKLiveService;
import com.youku.youkulive.uikit.runtimepermission.PermissionCompat;
import com.youku.youkulive.uikit.toast.ToastUtil;
import com.youku.youkulive.usercenter.YKLUserEntry;
import com.youku.laifeng.baseutil.utils.MyLog;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private static final int PERMISSION_REQUEST = 272;//权限请求int值
    /**
     * The same array feeds both the grant check and the request, so a permission added here is
     * covered by both.
     */
    private String[] NEED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private boolean hasRequestedPermission = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不是任务根且由启动入口重复创建时直接关闭
        if (isDeprecatedCreate()) {
            this.finish();
            return;
        }
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent bar flags exist from API 19 (KITKAT), hence the version check.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // When a permission is missing this only shows the dialog, and routing waits for the
        // result callback.
        checkPermissionBeforeJump(this);
        // ut start
        YKLiveService.getService(UTService.class).qidong();
        // ut end
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // created the screen.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop keeps the splash out of the back stack once the next screen
        // covers it.
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MyLog.v(TAG, "onRequestPermissionsResult 0");
        // Only this screen's own request code routes; a denial is logged but does not block
        // routing.
        if (PERMISSION_REQUEST == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int grantResult : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED; an empty result array counts as allowed.
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                }
            }
            if (!hasPermissionDismiss) {
                Log.e("PERMISSION_REQUEST", "permission allow");
            } else {
                Log.e("PERMISSION_REQUEST", "permission deny");
            }
            startMainActivity(SplashActivity.this);
        }
        // Runs for every permission result, whatever the request code.
        UTDevice.getUtdidForUpdate(RuntimeVariables.androidApplication);
    }

    /**
     * 在通过跳转到mainActivity前进行运行时权限检查
     */
    private void checkPermissionBeforeJump(Activity targetActivity) {
        if (!PermissionCompat.isGranted(getApplicationContext(), NEED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(targetActivity, NEED_PERMISSIONS, PERMISSION_REQUEST);
        } else {
            startMainActivity(targetActivity);
        }
    }


    private void startMainActivity(Context context) {
        // Check SDK version
        LoginService mLoginService = YKLiveService.getService(LoginService.class);
        // Below API 21 (LOLLIPOP) a toast is shown and the user goes to login with no login check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtil.showCenterToast(this, "你的手机系统版本太低，暂时不支持开播");
            YKLiveService.getService(RouterService.class).goLogin(this);
            return;
        }
        if (mLoginService.isLogin()) {
            MyLog.v("SplashActivity", "startMainActivity goActorRoom");
            // User info is requested before the actor room opens, for logged-in users only.
            YKLUserEntry.requestUserInfo(this);
            YKLiveService.getService(RouterService.class).goActorRoom(context);
        } else {
            MyLog.v("SplashActivity", "startMainActivity goLogin");
            YKLiveService.getService(RouterService.class).goLogin(context);
        }
    }

    private boolean isDeprecatedCreate() {

        Intent intent = getIntent();

        // True when the screen is not the task root and the intent is missing or has ACTION_MAIN;
        // for example, a launcher tap that lands on top of an existing task closes this extra copy
        // at once.
        return !isTaskRoot() && (intent == null || TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN));
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so every close, including those from onStop and a duplicate
        // launch, uses the fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
