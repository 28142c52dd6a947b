package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview;

import android.content.Context;

public interface LocationService {
    /**
     * Attach the service to the float button
     * @param context The context
     */
    void start(Context context);

    /**
     * Restore the location of the float button
     * @return The location of the float button
     */
    int[] onRestoreLocation();


    /**
     * Counterpart of onRestoreLocation: receives the float button's new x and y.
     */
    void onLocationChanged(int x, int y);
}
