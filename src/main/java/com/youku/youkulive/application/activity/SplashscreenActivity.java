/*
 * Follows the link directly when it is non-empty and the login service reports a signed-in user.
 * Otherwise it starts the launcher with every extra of the incoming intent copied over. In both
 * cases it then finishes itself, so it never stays on the back stack.
 */
package com.youku.youkulive.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.youkulive.launcher.SplashActivity;
import com.youku.youkulive.router.RouterService;
import com.youku.youkulive.service.LoginService;
import com.youku.youkulive.service.YKLiveService;

/**
 * Opened from a push notification: starts the app through its launcher and, when signed in,
 * follows the notification's link ("start-action-external").
 */
public class SplashscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        String link = source == null ? null : source.getStringExtra("start-action-external");
        LoginService loginService = YKLiveService.getService(LoginService.class);
        if (!TextUtils.isEmpty(link) && loginService != null && loginService.isLogin()) {
            YKLiveService.getService(RouterService.class).go(this, Uri.parse(link));
        } else {
            Intent launcher = new Intent(this, SplashActivity.class);
            // A null intent, or one without extras, starts the launcher with no extras.
            if (source != null && source.getExtras() != null) {
                launcher.putExtras(source.getExtras());
            }
            startActivity(launcher);
        }
        finish();
    }
}
