// Stand-in for the garbeto SopCast SDK: camera state of the recorder.
package com.garbeto.sopcastsdk.camera;

public interface CameraListener {
    int CAMERA_OPEN_FAILED = 1;

    void onOpenSuccess();

    void onOpenFail(int error);

    void onCameraChange();
}
