package com.youku.laifeng.module.room.livehouse.widget.extra;

import android.content.Context;
import android.text.SpannableString;

/**
 * Notice that a lucky gift won coins, with the gift's picture in the text.
 */
public class LuckyGiftWinTip extends WinTip {

    private LuckyGiftWinTip(Context context, CharSequence text) {
        super(context, text);
    }

    public static LuckyGiftWinTip makeToast(Context context, SpannableString text) {
        return new LuckyGiftWinTip(context, text);
    }
}
