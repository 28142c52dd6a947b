package com.youku.laifeng.module.room.livehouse.widget.extra;

import android.content.Context;

/**
 * Notice that a viewer won with a lucky stamp: "恭喜 nick 获得 prize".
 */
public class LuckyStampWinTip extends WinTip {

    private LuckyStampWinTip(Context context, CharSequence text) {
        super(context, text);
    }

    public static LuckyStampWinTip makeToast(Context context, String nick, String prize) {
        return new LuckyStampWinTip(context, "恭喜 " + nick + " 获得 " + prize);
    }
}
