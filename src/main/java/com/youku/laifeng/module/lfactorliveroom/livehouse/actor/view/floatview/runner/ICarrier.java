/*
 * An implementer provides a Context, the onMove(x, y, y acceleration, y velocity) and onDone
 * callbacks, and post/removeCallbacks to schedule and cancel Runnables.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.runner;

import android.content.Context;

public interface ICarrier {
    Context getContext();
    void onMove(int x, int y, int yacceleration, int yvelocity);
    void onDone();
    boolean post(Runnable runnable);
    boolean removeCallbacks(Runnable runnable);
}
