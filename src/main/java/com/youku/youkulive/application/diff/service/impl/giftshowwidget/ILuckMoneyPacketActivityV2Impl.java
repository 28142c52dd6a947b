/*
 * Implements the ILuckMoneyPacketActivityV2 hooks, where only destroy has an effect: it calls
 * UMShareUtils.release. Resume, pause, activity results and the OPENRP and DETAILRP click events
 * are all ignored.
 */
package com.youku.youkulive.application.diff.service.impl.giftshowwidget;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.giftshowwidget.ILuckMoneyPacketActivityV2;
import com.youku.youkulive.application.components.utils.UMShareUtils;

public class ILuckMoneyPacketActivityV2Impl implements ILuckMoneyPacketActivityV2 {

    @Override
    public void onResume(Context context) {
        //没处理
    }

    @Override
    public void onPause(Context context) {
        //没处理
    }

    @Override
    public void onDestroy() {
        // Called statically with no context, so the release applies to UMShareUtils as a whole
        // rather than to this one screen.
        UMShareUtils.release();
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
