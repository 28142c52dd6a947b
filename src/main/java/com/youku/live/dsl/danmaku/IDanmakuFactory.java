/*
 * Creates a danmaku controller for the given Android context.
 */
package com.youku.live.dsl.danmaku;

import android.content.Context;

public interface IDanmakuFactory {

    IDanmakuController createController(Context context);

}
