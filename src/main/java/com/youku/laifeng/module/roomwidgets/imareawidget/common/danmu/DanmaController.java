/*
 * Wraps a danmaku view: setDanmakuView prepares, starts and shows it, addDanmu builds one live
 * item per horn message at the view's current time, and destroy releases it. Calls before a view
 * is set or after destroy do nothing.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.common.danmu;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.youku.laifeng.baselib.utils.UIUtil;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Puts horn messages on the room's comment layer: "name: content", the anchor's in yellow.
 */
public class DanmaController {
    private final Context mContext;
    private IDanmakuView mDanmakuView;

    public DanmaController(Context context) {
        mContext = context;
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        if (mDanmakuView != null) {
            mDanmakuView.prepare();
            mDanmakuView.start();
            mDanmakuView.show();
        }
    }

    public void addDanmu(Danmu danmu) {
        if (mDanmakuView == null || danmu == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (danmu.nickName != null) {
            // A null name or content is left out, so an item may read only "name: " or only the
            // content.
            text.append(danmu.nickName).append(": ");
        }
        if (danmu.content != null) {
            text.append(danmu.content);
        }
        BaseDanmaku item = new BaseDanmaku();
        item.text = text;
        // Only senders not marked as guest get yellow.
        item.textColor = danmu.isGuest ? Color.WHITE : Color.YELLOW;
        item.textSize = UIUtil.dip2px(15);
        item.priority = 1;
        item.isLive = true;
        // Timing the item at the view's current playback time makes it enter right away rather
        // than at a later point of the timeline.
        item.setTime(mDanmakuView.getCurrentTime());
        mDanmakuView.addDanmaku(item);
    }

    public void destroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
