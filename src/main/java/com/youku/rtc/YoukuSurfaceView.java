package com.youku.rtc;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * The view a caller gives for the local RTC preview.
 */
public class YoukuSurfaceView extends SophonSurfaceView {
    public YoukuSurfaceView(Context context) {
        super(context);
    }

    public YoukuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
