package com.youku.laifeng.lib.diff.service.giftshowwidget;

import android.content.Context;
import android.content.Intent;

/**
 * The same hooks as the viewer variant, plus onDestroy, which takes no Context.
 */
public interface ILuckMoneyPacketActivityV2 {
    void onResume(Context context);
    void onPause(Context context);
    void onDestroy();
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
    void onEvent_COMMUNITY_CLICK_OPENRP(Context context);
    void onEvent_COMMUNITY_CLICK_DETAILRP(Context context);
}
