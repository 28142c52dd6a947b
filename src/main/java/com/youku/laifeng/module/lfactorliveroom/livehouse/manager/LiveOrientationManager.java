/*
 * Keeps the live room's orientation in one lazily created, shared instance. setLiveOrientation
 * stores any int without checking it, and isLandscapeMode is true only for ORIENTATION_LANDSCAPE,
 * so both the portrait default and UNDEFINED read as not landscape.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.manager;

public class LiveOrientationManager {
    private static final String TAG = LiveOrientationManager.class.getSimpleName();
    private static volatile LiveOrientationManager instance = null;
    //直播间是横竖屏
    private int mLiveOrientation = ORIENTATION_PORTRAIT;
    public static final int ORIENTATION_UNDEFINED = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Uses double-checked locking: the volatile field makes the fully built instance visible
     * before the unlocked check can see it set.
     */
    public static LiveOrientationManager getInstance() {
        if (instance == null) {
            synchronized (LiveOrientationManager.class) {
                if (instance == null) {
                    instance = new LiveOrientationManager();
                }
            }
        }
        return instance;
    }

    public void setLiveOrientation(int orientation) {
        mLiveOrientation = orientation;
    }

    public boolean isLandscapeMode() {
        return (mLiveOrientation == ORIENTATION_LANDSCAPE);
    }
}
