package com.youku.ykmediafilterengine.facedectection;

import android.content.Context;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.net.FaceDetectionNet;

/**
 * Face landmarks for the beauty pipeline, through the MNN face-detection net. The net exists only
 * when its licence accepts the auth code; without it no face is reported.
 */
public class MNNFaceDetection {
    private FaceDetectionNet mNet;

    public void prepareNet(Context context, String authCode) {
        mNet = FaceDetectionNet.newInstance(context, authCode);
    }

    public boolean isNetValid() {
        return mNet != null;
    }

    public FaceDetectionReport[] detectFace(byte[] data, int width, int height, int angle, int outAngle,
            boolean frontCamera, boolean screenLocked) {
        if (mNet == null) {
            return null;
        }
        return mNet.inference(data, width, height, angle, outAngle, frontCamera);
    }

    public void destroy() {
        if (mNet != null) {
            mNet.release();
            mNet = null;
        }
    }
}
