/*
 * Contract for a start/stop task that holds drawables and draws them onto a Canvas.
 */
package com.youku.laifeng.module.room.livehouse.widget.praiseview.base;

import android.graphics.Canvas;

public interface IDrawTask {

    void start();

    void stop();

    void addDrawable(IDrawable iDrawable);

    void clearDrawable();

    void draw(Canvas canvas);
}
