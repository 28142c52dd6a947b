/*
 * Lifecycle hooks a presenter receives: start, resume, pause and stop.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.presenter;

public interface IPresenter {
    void onPause();
    void onResume();
    void onStart();
    void onStop();
}
