package com.youku.laifeng.lib.diff.service.messagewidget;

import android.content.Context;

/**
 * Resume, pause and click hooks. onBusinessLogicEntry also passes a link string, and
 * onFansWallGraphicObjectEnter passes an int message type and a result string.
 */
public interface IDynamicMessageListActivity {
    void onEvent_V30_MESSAGE_CKICK_DY(Context context);
    void onPause(Context context);
    void onResume(Context context);
    void onEvent_DYNAMICNOTIFY_BACK_CLICK(Context context);
    void onEvent_DYNAMICNOTIFY_NEWS_CLICK(Context context);
    void onBusinessLogicEntry(Context context, String link);
    void onFansWallGraphicObjectEnter(Context context, int MessageType, String result);
}
