package com.youku.laifeng.lib.diff.service.giftshowwidget;

import android.content.Context;
import android.content.Intent;

/**
 * onResume and onPause take a Context. onActivityResult also passes the request code, the result
 * code and the result Intent.
 */
public interface IRedPacketRecordActivityV2 {
    void onResume(Context context);
    void onPause(Context context);
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
