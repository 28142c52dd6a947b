package com.youku.laifeng.livebase.listener;

/**
 * Push session events. Connection progress must be handled; errors, network quality and the stop
 * result are optional. Unless onError is overridden, an error code arrives as onStartError (the
 * checks and set-up startLive reports) or, for any other code, as onStop with the session cut off.
 */
public abstract class OnLiveListener {
    public abstract void onConnecting();

    public abstract void onLiving();

    public abstract void onReconnecting();

    public abstract void onReLiving();

    public void onError(int errorCode) {
        switch (errorCode) {
            case 11000:
                onStartError(StartError.CAMERA_ERROR);
                break;
            case 12000:
                onStartError(StartError.AUDIO_ERROR);
                break;
            case 12001:
                onStartError(StartError.AUDIO_AEC_ERROR);
                break;
            case 13000:
                onStartError(StartError.SDK_VERSION_ERROR);
                break;
            case 40003:
                onStartError(StartError.STATE_ERROR);
                break;
            case 40004:
            case 40006:
            case 41000:
            case 41001:
            case 41002:
                onStartError(StartError.CONNECT_ERROR);
                break;
            default:
                onStop(StopCase.DISCONNECT);
                break;
        }
    }

    public void onStartError(StartError startError) {
    }

    public void onStop(StopCase stopCase) {
    }

    public void onNetStatus(LFLiveNetStatus status) {
    }

    public void onStopLiveResult(int result) {
    }
}
