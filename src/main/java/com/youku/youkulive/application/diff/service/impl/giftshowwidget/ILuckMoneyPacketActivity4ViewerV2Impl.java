/*
 * Provides the hooks of the ILuckMoneyPacketActivity4ViewerV2 interface. Resume, pause, activity
 * results and the OPENRP and DETAILRP click events are all received and ignored, so none of them
 * has any effect.
 */
package com.youku.youkulive.application.diff.service.impl.giftshowwidget;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.giftshowwidget.ILuckMoneyPacketActivity4ViewerV2;

public class ILuckMoneyPacketActivity4ViewerV2Impl implements ILuckMoneyPacketActivity4ViewerV2 {

    @Override
    public void onResume(Context context) {
        //没处理
    }

    @Override
    public void onPause(Context context) {
        //没处理
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEvent_COMMUNITY_CLICK_OPENRP(Context context) {
        //没处理
    }

    @Override
    public void onEvent_COMMUNITY_CLICK_DETAILRP(Context context) {
        //没处理
    }
}
