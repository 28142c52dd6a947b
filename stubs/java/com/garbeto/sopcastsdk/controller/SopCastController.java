// Stand-in for the garbeto SopCast SDK: the short-video recorder. It opens the camera for its
// view and runs the segment clock of the processor; without the SDK's encoder no media is
// written, so a recorded segment stays without a file.
package com.garbeto.sopcastsdk.controller;

import android.app.Activity;
import android.hardware.Camera;

import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.stream.processor.LocalMp4Processor;
import com.garbeto.sopcastsdk.ui.RenderCameraView;

public class SopCastController {
    private Activity mActivity;
    private RenderCameraView mRenderView;
    private CameraListener mCameraListener;
    private ISopCastListener mSopCastListener;
    private LocalMp4Processor mProcessor;
    private VideoConfiguration mVideoConfiguration = new VideoConfiguration.Builder().build();
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean mBeauty;
    private String mColorFilter;
    private float mSpeed = 1f;
    private boolean mNeedVideo = true;
    private boolean mNeedAudio = true;
    private boolean mRecording;

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setRenderCameraView(RenderCameraView view) {
        mRenderView = view;
    }

    public void setCameraOpenListener(CameraListener listener) {
        mCameraListener = listener;
        openCamera();
    }

    private void openCamera() {
        releaseCamera();
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == mFacing) {
                    id = i;
                    break;
                }
            }
            mCamera = Camera.open(id);
        } catch (Exception e) {
            mCamera = null;
        }
        if (mCameraListener != null) {
            if (mCamera != null) {
                mCameraListener.onOpenSuccess();
            } else {
                mCameraListener.onOpenFail(CameraListener.CAMERA_OPEN_FAILED);
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public boolean isCameraOk() {
        return mCamera != null;
    }

    public boolean isAudioOk() {
        return mActivity != null && mActivity.getPackageManager() != null;
    }

    public void switchCamera() {
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        openCamera();
        if (mCamera != null && mCameraListener != null) {
            mCameraListener.onCameraChange();
        }
    }

    public void setBeauty(boolean beauty) {
        mBeauty = beauty;
    }

    public void setColorFilterName(String name) {
        mColorFilter = name;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        mVideoConfiguration = configuration;
    }

    public void setProcessor(LocalMp4Processor processor) {
        mProcessor = processor;
    }

    public void setSopCastListener(ISopCastListener listener) {
        mSopCastListener = listener;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setNeedVideoAudio(boolean needVideo, boolean needAudio) {
        mNeedVideo = needVideo;
        mNeedAudio = needAudio;
    }

    public void start(boolean check) {
        if (mRecording || (check && !isCameraOk())) {
            return;
        }
        mRecording = true;
        if (mProcessor != null) {
            mProcessor.start(mSpeed);
        }
        if (mSopCastListener != null) {
            mSopCastListener.onStart();
        }
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        if (mProcessor != null) {
            mProcessor.stop();
        }
        if (mSopCastListener != null) {
            mSopCastListener.onStop();
        }
    }

    public void release() {
        stop();
        releaseCamera();
        mCameraListener = null;
        mSopCastListener = null;
    }
}
