// Stand-in for the Sina Weibo SDK (WbShareHandler): hands the share to the system share sheet,
// to the Weibo app when it is installed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = true;
        return true;
    }

    public boolean openWeiboApp() {
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
        if (intent == null) {
            return false;
        }
        mActivity.startActivity(intent);
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, WbShareCallback callback) {
        if (!mRegistered || message == null) {
            callback.onWbShareFail();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message.text);
        if (message.imagePath != null && new File(message.imagePath).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(message.imagePath)));
        } else {
            intent.setType("text/plain");
        }
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            intent.setPackage(WEIBO_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: any app that takes the share
        }
        // Success is reported as soon as the share activity starts, not after the user posts,
        // unlike the Weibo SDK, which reports the result returned by the Weibo app.
        try {
            mActivity.startActivity(intent);
            callback.onWbShareSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onWbShareFail();
        }
    }
}
