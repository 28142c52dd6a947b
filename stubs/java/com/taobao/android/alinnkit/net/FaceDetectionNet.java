// Stand-in for the MNN (AliNNKit) face-detection SDK: its licence check refuses every auth code, so
// no net is ever created and callers go on without face features.
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;

public class FaceDetectionNet {
    private FaceDetectionNet() {
    }

    public static FaceDetectionNet newInstance(Context context, String authCode) {
        android.util.Log.w("AliNNKit", "licence refused for auth code " + authCode);
        return null;
    }

    public FaceDetectionReport[] inference(byte[] data, int width, int height, int angle, int outAngle, boolean flip) {
        return new FaceDetectionReport[0];
    }

    public void release() {
    }
}
