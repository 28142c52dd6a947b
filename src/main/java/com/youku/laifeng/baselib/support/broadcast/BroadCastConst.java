package com.youku.laifeng.baselib.support.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Actions of the app's own broadcasts.
 */
public class BroadCastConst {
    /** Result of a WeChat pay, carried in {@link #BROADCAST_WXRESULT_WXRES} (0 paid). */
    public static final String BROADCAST_WXRESULT = "com.youku.laifeng.broadcast.WXRESULT";
    public static final String BROADCAST_WXRESULT_WXRES = "wxres";
    /** An anchor the user follows went live: the attention page reloads. */
    public static final String BROADCAST_ATTENTION_PAGE_A_LIVING = "com.youku.laifeng.broadcast.ATTENTION_PAGE_A_LIVING";

    public static void sendAttentionPageALivingBroadCast(Context context) {
        Intent intent = new Intent(BROADCAST_ATTENTION_PAGE_A_LIVING);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
