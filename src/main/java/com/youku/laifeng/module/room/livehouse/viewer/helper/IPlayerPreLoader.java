/*
 * Declares, without implementing, the preloader's contract. initPlayController returns a String
 * key, and keys of that kind are what play and getPlayerController(String, Context) take.
 * getUniqKey, the fast-play accessors and release all take a controller. The behaviour is left to
 * each implementation.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import android.content.Context;

import com.youku.laifeng.playerwidget.controller.PKViewerPlayerController;

/**
 * Starts viewer players before their room opens and hands them over by key.
 */
public interface IPlayerPreLoader {

    String initPlayController(Context ctx);

    PKViewerPlayerController getPlayerController(Context ctx);

    PKViewerPlayerController getPlayerController(String uniqKey, Context ctx);

    void play(String uniqKey, String url, int definition, int roomId, boolean useFastPlay);

    int getForceFreshTime(Context ctx);

    String getUniqKey(PKViewerPlayerController controller);

    boolean isUseFastPlay(PKViewerPlayerController controller);

    void setUseFastPlay(PKViewerPlayerController controller, boolean useFastPlay);

    void release(PKViewerPlayerController controller);
}
