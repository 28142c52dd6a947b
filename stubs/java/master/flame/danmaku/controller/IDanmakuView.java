// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the comment-layer view as its controllers drive it.
package master.flame.danmaku.controller;

import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public interface IDanmakuView {
    void prepare();

    boolean isPrepared();

    void start();

    void pause();

    void resume();

    boolean isPaused();

    void stop();

    void release();

    void show();

    void hide();

    void addDanmaku(BaseDanmaku item);

    void clearDanmakusOnScreen();

    int getDanmakuCount();

    long getCurrentTime();

    View getView();
}
