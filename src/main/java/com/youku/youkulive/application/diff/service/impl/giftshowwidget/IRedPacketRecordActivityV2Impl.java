/*
 * Receives resume, pause and activity result calls for the IRedPacketRecordActivityV2 screen. All
 * three are empty, so the request code, result code and returned Intent are dropped.
 */
package com.youku.youkulive.application.diff.service.impl.giftshowwidget;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.lib.diff.service.giftshowwidget.IRedPacketRecordActivityV2;

public class IRedPacketRecordActivityV2Impl implements IRedPacketRecordActivityV2 {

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

}
