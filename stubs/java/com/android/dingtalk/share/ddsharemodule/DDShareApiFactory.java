// Stand-in for the DingTalk share SDK: opens DingTalk when installed and hands shares to the system
// share sheet (DingTalk's when installed); a request without a media message is refused.
package com.android.dingtalk.share.ddsharemodule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.io.File;

public class DDShareApiFactory {
    private static final String DD_PACKAGE = "com.alibaba.android.rimet";

    /**
     * appId and checkSignature are ignored in this stub, while the DingTalk share SDK uses the app
     * id to identify the sharing app to DingTalk.
     */
    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean openDDApp() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(DD_PACKAGE);
                if (intent == null) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                if (req == null || req.mMediaMessage == null || req.mMediaMessage.mMediaObject == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                Object media = req.mMediaMessage.mMediaObject;
                if (media instanceof DDImageMessage) {
                    String path = ((DDImageMessage) media).mImagePath;
                    if (path == null || !new File(path).isFile()) {
                        return false;
                    }
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                } else if (media instanceof DDWebpageMessage) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, req.mMediaMessage.mTitle);
                    String title = req.mMediaMessage.mTitle == null ? "" : req.mMediaMessage.mTitle + " ";
                    intent.putExtra(Intent.EXTRA_TEXT, title + ((DDWebpageMessage) media).mUrl);
                } else {
                    return false;
                }
                try {
                    context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                    intent.setPackage(DD_PACKAGE);
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed: any app that takes the share
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
