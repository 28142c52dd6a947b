package com.youku.lflivecontroller.rtp;

import android.content.Context;

import com.youku.lflivecontroller.LFLiveController;

/**
 * The push controller used by the push-flow facade; the stream type comes from its StreamInfo.
 */
public class LFLiveControllerRtp extends LFLiveController {
    public LFLiveControllerRtp(Context context) {
        super(context);
    }
}
