/*
 * Callbacks for camera open, change, close, error and raw frame bytes with the Camera.
 */
package com.youku.pushflow;

import android.hardware.Camera;

public interface OnCameraListener {
    void onCameraOpen();

    void onCameraChange();

    void onCameraClose();

    void onCameraError(int errorCode);

    void onCameraData(byte[] data, Camera camera);
}
