package com.youku.laifeng.lib.diff.service.multibroadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Resume, pause, result and destroy hooks, plus a share click event and a call that shows the
 * broadcast end view.
 */
public interface IMultiBroadcastActivity {
    void onResume(Context context);
    void onPause(Context context);
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
    void onDestroy();
    void onEvent_LIVE_ROOM_SHARE_CLICK(Context context);
    void showBroadcastEndView();
}
