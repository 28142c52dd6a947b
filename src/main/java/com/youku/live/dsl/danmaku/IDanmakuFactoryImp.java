/*
 * Builds a danmaku controller by creating a fresh DanmakuView and attaching it to a new
 * IDanmaControllerImp before returning it.
 */
package com.youku.live.dsl.danmaku;

import android.content.Context;

import master.flame.danmaku.ui.widget.DanmakuView;

public class IDanmakuFactoryImp implements IDanmakuFactory {
    @Override
    public IDanmakuController createController(Context context) {
        DanmakuView danmakuView = new DanmakuView(context);
        // Each call creates a new view and controller pair, so no instance is shared between
        // callers.
        IDanmakuController iDanmakuController = new IDanmaControllerImp(context);
        ((IDanmaControllerImp) iDanmakuController).setDanmakuView(danmakuView);
        return iDanmakuController;
    }
}
