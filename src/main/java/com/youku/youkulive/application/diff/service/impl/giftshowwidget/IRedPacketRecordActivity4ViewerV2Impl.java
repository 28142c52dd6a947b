/*
 * Receives resume and pause calls for the IRedPacketRecordActivity4ViewerV2 screen and ignores
 * both, so the context is never used.
 */
package com.youku.youkulive.application.diff.service.impl.giftshowwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.giftshowwidget.IRedPacketRecordActivity4ViewerV2;

public class IRedPacketRecordActivity4ViewerV2Impl implements IRedPacketRecordActivity4ViewerV2 {

    @Override
    public void onResume(Context context) {
        //没处理
    }

    @Override
    public void onPause(Context context) {
        //没处理
    }
}
