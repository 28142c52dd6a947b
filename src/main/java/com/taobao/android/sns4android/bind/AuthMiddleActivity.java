/*
 * Bridges the bind flow and an external authorizing app. onCreate registers itself with
 * SNSBindContext, then either starts that app for a result or reports failure to the stored
 * callback and closes. Any result that comes back is forwarded to SNSBindContext before the screen
 * finishes.
 */
package com.taobao.android.sns4android.bind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.android.sns4android.AuthCallback;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;

/**
 * Transparent screen that asks the Taobao app to authorize, and hands its answer to
 * SNSBindContext. Without the Taobao app the bind fails with TAOBAO_UNINSTALLED_OR_LAUNCH_ERROR.
 */
public class AuthMiddleActivity extends Activity {
    public static final int OPEN_TAOBAO = 2016;
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the install check, so it runs on both the failure path and the launch path.
        SNSBindContext.setActivity(this);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tbopen://m.taobao.com/sso?appkey="
                + getPackageName()));
        // Pinning the package keeps any other app that handles the same scheme from receiving the
        // request.
        intent.setPackage(TAOBAO_PACKAGE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Object callback = SNSBindContext.loginCallback;
            // The stored callback is typed Object; only an AuthCallback is told of the failure,
            // otherwise the screen just closes.
            if (callback instanceof AuthCallback) {
                ((AuthCallback) callback).onFail(SNSJsbridge.TAOBAO_UNINSTALLED_OR_LAUNCH_ERROR, "E_TB_UNINSTALLED");
            }
            finish();
            return;
        }
        startActivityForResult(intent, OPEN_TAOBAO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked here; every result, a cancel included, is passed on and
        // the screen then closes.
        SNSBindContext.onActivityResult(this, requestCode, resultCode, data);
        finish();
    }
}
