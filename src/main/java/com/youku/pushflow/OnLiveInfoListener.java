/*
 * Callbacks for stream state changes, start errors, stop reasons and video sending statistics,
 * translated from the streaming controller's events.
 */
package com.youku.pushflow;

public interface OnLiveInfoListener {

    public void onStartError(LiveError error);

    public void onStop(LiveStopCase stopCase);

    public void onConnecting();

    public void onLiving();

    public void  onReconnecting();

    public void onReLiving();

    public void onVideoSendingStatus(int mWsNum, final float mVideoKbps, final int mVideoFps);

}
