package com.youku.laifeng.module.ugc.SVRoom.util;

import android.app.Activity;

import com.youku.laifeng.baselib.event.AppEvents;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Reports a short video through the report screen (lf://report). */
public class SVRoomReportUtil {
    private final Activity mActivity;

    public SVRoomReportUtil(Activity activity) {
        mActivity = activity;
    }

    public void report(String bid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "3");
        params.put("name", "短视频");
        params.put("content", bid);
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://report", params));
    }
}
