/*
 * Contract for a danmaku controller: adding items and exposing its View.
 */
package com.youku.live.dsl.danmaku;

import android.view.View;

/**
 * 弹幕控制器，用于添加弹幕等操作
 */
public interface IDanmakuController {

    void addDanmu(DanmakuItem danmakuItem);

    View getView();

}
