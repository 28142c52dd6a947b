package com.youku.ykmediafilterengine.utils;

/**
 * One camera of the device; width and height are the preview size chosen when it is set up.
 */
public class YKMFECameraInfo {
    public int cameraID;
    public int cameraFacing;
    public int cameraWidth;
    public int cameraHeight;
    public boolean supportFlash;

    public YKMFECameraInfo(int cameraID, int cameraFacing, int cameraWidth, int cameraHeight) {
        this.cameraID = cameraID;
        this.cameraFacing = cameraFacing;
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
    }
}
