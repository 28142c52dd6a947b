// Stand-in for the AliRTC SDK: a remote user and the canvases set for it.
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    private final String mUserId;
    AliRtcEngine.AliVideoCanvas mCameraCanvas;
    AliRtcEngine.AliVideoCanvas mScreenCanvas;

    AliRtcRemoteUserInfo(String userId) {
        mUserId = userId;
    }

    public String getUserID() {
        return mUserId;
    }

    public AliRtcEngine.AliVideoCanvas getCameraCanvas() {
        return mCameraCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getScreenCanvas() {
        return mScreenCanvas;
    }
}
