/*
 * Opens a live room by posting an app protocol event with the room link on the default EventBus.
 * Whichever subscriber handles that event does the navigation.
 */
package com.youku.laifeng.ugc.util;

import android.content.Context;
import android.text.TextUtils;

import com.youku.laifeng.baselib.event.AppEvents;

import de.greenrobot.event.EventBus;

/** Opens the anchor's live room through the lf://room/ link. */
public class EnterLiveRoomWrapperUtil {
    private final Context mContext;

    public EnterLiveRoomWrapperUtil(Context context) {
        mContext = context;
    }

    public void enterLiveRoom(String roomId) {
        // An empty id, or no network (showNetError has already shown its toast), posts nothing.
        if (TextUtils.isEmpty(roomId) || UgcCommonUtil.showNetError(mContext)) {
            return;
        }
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, "lf://room/" + roomId, -1));
    }
}
