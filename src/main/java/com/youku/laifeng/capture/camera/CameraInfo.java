/*
 * Plain holder for one camera's id, facing code, size and flash support; the constructor leaves
 * supportFlash false until assigned.
 */
package com.youku.laifeng.capture.camera;

/**
 * cameraFacing: 1 front, 2 back.
 */
public class CameraInfo {
    public int cameraID;
    public int cameraFacing;
    public int cameraWidth;
    public int cameraHeight;
    public boolean supportFlash;

    public CameraInfo(int cameraID, int cameraFacing, int cameraWidth, int cameraHeight) {
        this.cameraID = cameraID;
        this.cameraFacing = cameraFacing;
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
    }
}
