/*
 * Contract for an item drawn onto a Canvas that reports when it is finished.
 */
package com.youku.laifeng.module.room.livehouse.widget.praiseview.base;

import android.graphics.Canvas;

/**
 * 绘图 Interface
 *
 */
public interface IDrawable {

    void draw(Canvas canvas, long l);

    boolean isFinished();

}
