/*
 * Callbacks for camera open, change and close, error codes, and raw frame bytes.
 */
package com.youku.laifeng.capture.camera;

import android.hardware.Camera;

public interface CameraListener {
    void onCameraOpen();

    void onCameraChange();

    void onCameraClose();

    void onCameraError(int error);

    void onCameraData(byte[] data, Camera camera);
}
