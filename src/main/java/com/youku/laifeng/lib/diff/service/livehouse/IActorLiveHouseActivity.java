package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;
import android.content.Intent;

/**
 * Four hooks: resume and pause with a Context, onDestroy without one, and onActivityResult with
 * codes and an Intent.
 */
public interface IActorLiveHouseActivity {
    void onResume(Context context);
    void onPause(Context context);
    void onDestroy();
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
