package com.youku.laifeng.lib.diff.service.giftshowwidget;

import android.content.Context;

/**
 * Only onResume and onPause, each given a Context.
 */
public interface IRedPacketRecordActivity4ViewerV2 {
    void onResume(Context context);
    void onPause(Context context);
}
