/*
 * Receives the bytes of each camera preview frame together with the camera that produced it.
 */
package com.youku.ykmediasdk.listener;

import android.hardware.Camera;

public interface YKMCameraPreviewListener {
    void onFrameAvailable(byte[] data, Camera camera);
}
