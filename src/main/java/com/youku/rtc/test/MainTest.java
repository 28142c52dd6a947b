/*
 * Gets the engine singleton for a context, joins a channel with null auth info, then leaves at
 * once.
 */
package com.youku.rtc.test;

import android.content.Context;

import com.youku.rtc.IYoukuRTCEngine;
import com.youku.rtc.YoukuRTCEngine;

public class MainTest {

    public void test(Context context){
        IYoukuRTCEngine engine = YoukuRTCEngine.getInstance(context);

        engine.joinChannel(null,"");

        engine.leaveChannel();

    }

}
