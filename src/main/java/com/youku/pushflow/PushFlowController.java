/*
 * Lifecycle of a push stream: init first, then preview through startCapture and stopCapture, and
 * streaming through startLive and stopLive.
 */
package com.youku.pushflow;

public interface PushFlowController {

	void init();
	void startCapture();
	void stopCapture();
	boolean startLive(LiveInfo liveInfo);
	void stopLive();

	void setCameraListener(OnCameraListener cameraListener);
	void setLiveListener(OnLiveInfoListener liveListener);
}
