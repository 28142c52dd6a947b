package com.youku.laifeng.lib.diff.service.giftshowwidget;

import android.content.Context;

/**
 * Resume and pause hooks plus two click events, all given a Context and returning nothing.
 */
public interface ISendRedPacketActivityV3 {
    void onResume(Context context);
    void onPause(Context context);
    void onEvent_COMMUNITY_CLICK_SENDRP_ALL(Context context);
    void onEvent_COMMUNITY_CLICK_SENDRP_CONSTANT(Context context);
}
