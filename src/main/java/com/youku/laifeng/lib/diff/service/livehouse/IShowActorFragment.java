package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;

/**
 * Two event hooks, for a share click and a private chat click.
 */
public interface IShowActorFragment {
    void onEvent_LIVE_ROOM_SHARE_CLICKL(Context context);
    void onEvent_ROOM_CLICK_PRIVATE_CHAT(Context context);
}
