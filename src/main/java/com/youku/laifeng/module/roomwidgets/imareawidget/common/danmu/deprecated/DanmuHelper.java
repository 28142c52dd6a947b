/*
 * Same danmaku lifecycle as the newer controller but with caller-chosen color and priority:
 * initDanmu prepares and starts the view, setEnable gates additions and clears or shows the layer,
 * pause and resume follow the host, and release drops the view.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.common.danmu.deprecated;

import android.graphics.Color;

import com.youku.laifeng.baselib.utils.UIUtil;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Plain-text comments for the multi-broadcast room. Own comments get a highlighted shadow;
 * nothing is added while disabled.
 */
public class DanmuHelper {
    private IDanmakuView mDanmakuView;
    private boolean mEnable = true;

    public void initDanmu(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        if (mDanmakuView != null) {
            mDanmakuView.prepare();
            // Unlike setEnable(true), this does not call show.
            mDanmakuView.start();
        }
    }

    public void addDanmuText(String text, int color, int priority, boolean fromOther) {
        if (mDanmakuView == null || !mEnable || text == null) {
            return;
        }
        BaseDanmaku item = new BaseDanmaku();
        item.text = text;
        item.textColor = color;
        item.textSize = UIUtil.dip2px(15);
        // Comments from others get a black shadow, the user's own a white one.
        item.textShadowColor = fromOther ? Color.BLACK : Color.WHITE;
        // The cast keeps the low byte: values above 127 wrap, so 200 becomes -56.
        item.priority = (byte) priority;
        item.isLive = true;
        item.setTime(mDanmakuView.getCurrentTime());
        mDanmakuView.addDanmaku(item);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (mDanmakuView != null) {
            if (enable) {
                mDanmakuView.show();
            } else {
                // Disabling also clears what is already flying; comments arriving while disabled
                // are not buffered.
                mDanmakuView.clearDanmakusOnScreen();
                mDanmakuView.hide();
            }
        }
    }

    public void pause() {
        // Both pause and resume check isPrepared, so they do nothing until the view reports itself
        // prepared.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resume() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    public void release() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
