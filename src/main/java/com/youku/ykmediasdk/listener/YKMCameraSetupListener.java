package com.youku.ykmediasdk.listener;

/**
 * result: 0 opened, other values are the camera source's error codes.
 */
public interface YKMCameraSetupListener {
    void onCameraSetup(int result);
}
