package com.youku.laifeng.livebase.listener;

/**
 * Push session events. Connection progress must be handled; errors, network quality and the stop
 * result are optional.
 */
public abstract class OnLiveListener {
    public abstract void onConnecting();

    public abstract void onLiving();

    public abstract void onReconnecting();

    public abstract void onReLiving();

    public void onError(int errorCode) {
    }

    public void onNetStatus(LFLiveNetStatus status) {
    }

    public void onStopLiveResult(int result) {
    }
}
