// Stand-in for the MNN (AliNNKit) face-detection SDK: one detected face.
package com.taobao.android.alinnkit.entity;

import android.graphics.RectF;

public class FaceDetectionReport {
    public float[] keyPoints = new float[212];
    public RectF rect = new RectF();
    public float yaw;
    public float pitch;
    public float roll;
}
