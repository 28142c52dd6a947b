/*
 * Receives resume and pause calls and the SENDRP_ALL and SENDRP_CONSTANT click events, and handles
 * none of them, so the context passed to each is never read.
 */
package com.youku.youkulive.application.diff.service.impl.giftshowwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.giftshowwidget.ISendRedPacketActivityV3;

public class ISendRedPacketActivityV3Impl implements ISendRedPacketActivityV3 {

    @Override
    public void onResume(Context context) {
        //没处理
    }

    @Override
    public void onPause(Context context) {
        //没处理
    }

    @Override
    public void onEvent_COMMUNITY_CLICK_SENDRP_ALL(Context context) {
        //没处理
    }

    @Override
    public void onEvent_COMMUNITY_CLICK_SENDRP_CONSTANT(Context context) {
        //没处理
    }
}
