// Stand-in for the Umeng social SDK (UMShareAPI): the app shares through its own channels, so the
// Umeng API only forwards activity results to the QQ and Weibo handlers it would own (none here).
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
