/*
 * Adapts a DanmakuView to the danmaku controller interface. setDanmakuView stores the view,
 * prepares it once and starts it. addDanmu then turns each item into a live BaseDanmaku timed at
 * the view's current position. addDanmu needs setDanmakuView to have run first, and getView
 * returns null until then.
 */
package com.youku.live.dsl.danmaku;

import android.content.Context;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

public class IDanmaControllerImp implements IDanmakuController {

    private final Context mContext;
    private DanmakuView mDanmakuView;

    public IDanmaControllerImp(Context context) {
        mContext = context;
    }

    public void setDanmakuView(DanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        // Preparing happens only when the view is not already prepared, but start is called on
        // every set.
        if (!mDanmakuView.isPrepared()) {
            mDanmakuView.prepare();
        }
        mDanmakuView.start();
    }

    @Override
    public void addDanmu(DanmakuItem danmakuItem) {
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = danmakuItem.text;
        // A zero colour and a non-positive size count as unset, so the BaseDanmaku keeps its own
        // defaults for them.
        if (danmakuItem.config.textColor != 0) {
            danmaku.textColor = danmakuItem.config.textColor;
        }
        if (danmakuItem.config.textSize > 0) {
            danmaku.textSize = danmakuItem.config.textSize;
        }
        danmaku.isLive = true;
        // Stamping the item with the view's current time places it at the playback point the view
        // has reached.
        danmaku.setTime(mDanmakuView.getCurrentTime());
        mDanmakuView.addDanmaku(danmaku);
    }

    @Override
    public View getView() {
        return mDanmakuView;
    }
}
