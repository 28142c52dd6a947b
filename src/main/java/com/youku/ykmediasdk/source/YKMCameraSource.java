/*
 * Opens an Android camera on its own handler thread, sends its preview into an OES texture held by
 * a SurfaceTexture, and passes each frame to a native filter-engine plugin that the constructor
 * creates, together with optional face-detection results. onResume and switchCamera post a
 * CameraOpenTask, which opens and configures the camera and starts preview with one reused
 * callback buffer. onPreviewFrame then updates the texture, runs face detection inline when no
 * detect thread exists, and hands the frame to the plugin through "setFrameData" and "proceed".
 * The lock on the YKMCameraSource class object guards mCamera, mSurfaceTexture and
 * mPreviewListener between the camera thread and callers of releaseCamera.
 * transferRotationForPipeline derives the rotation values from the display rotation and the
 * camera's mounting angle.
 */
package com.youku.ykmediasdk.source;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;
import com.youku.ykmediafilterengine.configuration.YKMFECameraConfiguration;
import com.youku.ykmediafilterengine.facedectection.MNNFaceDetection;
import com.youku.ykmediafilterengine.utils.YKMFECameraInfo;
import com.youku.ykmediafilterengine.utils.YKMFECameraUtils;
import com.youku.ykmediafilterengine.utils.YKMFEGLUtils;
import com.youku.ykmediasdk.engine.YKMEngine;
import com.youku.ykmediasdk.listener.YKMCameraPreviewListener;
import com.youku.ykmediasdk.listener.YKMCameraSetupListener;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class YKMCameraSource {
    private final boolean DEBUG_SWITCH = false;
    /**
     * onPreviewFrame drops the oldest queued copy once the queue holds more than this, so at most
     * 10 frames wait for detection.
     */
    private final int mQueueCapacity = 10;

    private final String mCameraHandlerName = "YKM-CameraSource";

    private Context mContext;
    private YKMEngine mEngine;
    /**
     * Handle from nativeCreatePlugin; getCameraPlugin wraps it, and frames are only fed to the
     * plugin while it is nonzero.
     */
    private long mNativeHandle = 0;
    private Camera mCamera;
    private int mWidth;
    private int mHeight;

    private SurfaceTexture mSurfaceTexture;
    private int mCameraOESTextureId;

    /**
     * Set before the open task is posted and cleared by releaseCamera; the task rechecks it under
     * the class lock, so a release that lands before Camera.open cancels the open.
     */
    private boolean mCameraOpen;
    private Handler mHandler;
    private HandlerThread mCameraThread;

    private YKMCameraPreviewListener mPreviewListener;
    private YKMCameraSetupListener mCameraListener;
    /**
     * Single preview callback buffer of width*height*3/2 bytes, e.g. 1280x720 gives 1,382,400
     * bytes; it is handed back with addCallbackBuffer after each frame, and until then the camera
     * has no buffer to fill.
     */
    private byte[] mPreBuffer = null;

    /**
     * Passed as the last setFrameData argument; reset to false whenever a new camera open starts.
     */
    private boolean mUseBlackBackground = false;
    private String mErrorMsg = "no error";

    private long mCallbackPts = 0;

    // face detect
    private MNNFaceDetection mNet;
    /**
     * Camera mounting orientation in degrees from Camera.CameraInfo, -1 until
     * transferRotationForPipeline first runs; passed to detectFace.
     */
    private int mAngle = -1;
    /**
     * Device rotation in degrees, written by transferRotationForPipeline and by the orientation
     * listener, and passed to detectFace.
     */
    private int mDegree = -1;
    private boolean mScreenLocked = true;

    /**
     * mBufferLock guards mBufferQueue and mRunning; mBufferCond is signalled when a frame is
     * queued and on shutdown.
     */
    private ReentrantLock mBufferLock = new ReentrantLock();
    private ReentrantLock mPointsLock = new ReentrantLock();
    private Condition mBufferCond = mBufferLock.newCondition();

    /**
     * Created only by enableFaceDetectionInAsyncTask, so every access is guarded by a mThread !=
     * null check.
     */
    private Queue<byte[]> mBufferQueue;

    private DetectThread mThread;
    private boolean mRunning = true;

    private OrientationEventListener mOrientationListener;

    /**
     * Rotation code passed to the plugin, chosen by the switches in transferRotationForPipeline; 0
     * when no case matches.
     */
    private int mRotation;

    /**
     * Id passed to Camera.open; set by getCameraId and advanced cyclically by switchCamera.
     */
    private int mCurrentCameraId = 0;
    private boolean mFrontFacing = false;

    // device camera info
    private YKMFECameraInfo mCameraInfo;
    private YKMFECameraConfiguration mConfiguration;
    private List<YKMFECameraInfo> mCamerasInfo;

    /**
     * Side of the focus square in the camera's -1000..1000 area space, a tenth of each axis.
     */
    private final int mFocusAreaSize = 200;
    /**
     * Display rotation in degrees; calculateTapArea swaps touch axes only when it is 0.
     */
    private int mDisplayRotation = 0;

    /**
     * Creating the plugin and enabling the orientation listener here means a constructed source
     * holds native and sensor resources until release; the camera is chosen by the default
     * configuration's facing.
     */
    public YKMCameraSource(Context context, YKMEngine engine) {
        mContext = context;
        mEngine = engine;

        mConfiguration = YKMFECameraConfiguration.createDefault();
        mCamerasInfo = YKMFECameraUtils.getAllCamerasInfo();
        mCurrentCameraId = getCameraId(mConfiguration);
        mNativeHandle = YKMediaFilterEngineJNI.nativeCreatePlugin("YKMPluginCameraOESSource");
        detectScreenRotate();
    }

    public void setPreviewListener(YKMCameraPreviewListener listener) {
        // Set under the class lock because onPreviewFrame reads the listener inside the same lock
        // on the camera thread.
        synchronized (YKMCameraSource.class) {
            mPreviewListener = listener;
        }
    }

    public void setCameraSetupListener(YKMCameraSetupListener listener) {
        mCameraListener = listener;
    }

    public String getCameraErrorMsg() {
        return mErrorMsg;
    }

    /**
     * Each call wraps the same native handle in a new YKMPlugin object.
     */
    public YKMPlugin getCameraPlugin() {
        return new YKMPlugin(mNativeHandle);
    }

    /**
     * With mThread left null, onPreviewFrame runs detectFace itself on every frame while the net
     * reports valid.
     */
    public void enableFaceDetection(String authCode) {
        //face detect
        mNet = new MNNFaceDetection();

        mNet.prepareNet(mContext, authCode);
    }

    /**
     * Creates the frame queue and starts DetectThread; once mThread is non-null, onPreviewFrame
     * queues copies of frames instead of detecting inline.
     */
    public void enableFaceDetectionInAsyncTask(String authCode) {
        //face detect
        mNet = new MNNFaceDetection();

        mNet.prepareNet(mContext, authCode);

        mBufferQueue = new LinkedList<>();

        mThread = new DetectThread();
        mThread.start();
    }

    public void disableRenderCameraPicture(boolean disable) {
        mUseBlackBackground = disable;
    }

    public void setScreenLockState(boolean locked) {
        mScreenLocked = locked;
    }

    public void setCameraConfiguration(YKMFECameraConfiguration cfg) {
        mConfiguration = cfg;
        mCurrentCameraId = getCameraId(mConfiguration);
    }

    public int getPreviewWidth() {
        return mWidth;
    }

    public int getPreviewHeight() {
        return mHeight;
    }

    /**
     * Linear search over the cameras listed at construction; null when no entry has that id.
     */
    public YKMFECameraInfo getCameraInfo(int cameraID) {
        for (int i=0;i<mCamerasInfo.size();i++) {
            if (mCamerasInfo.get(i).cameraID == cameraID) {
                return mCamerasInfo.get(i);
            }
        }
        return null;
    }

    public YKMFECameraInfo getCameraInfo() {
        return getCameraInfo(mCurrentCameraId);
    }

    /**
     * Returns the first camera whose facing matches, or 0 when none does, e.g. a device with only
     * a back camera asked for front yields camera 0.
     */
    public final int getCameraId(YKMFECameraConfiguration cfg) {
        for (int i=0;i<mCamerasInfo.size();i++) {
            if (mCamerasInfo.get(i).cameraFacing == cfg.facing) {
                return mCamerasInfo.get(i).cameraID;
            }
        }
        return 0;
    }

    /**
     * Does nothing until a camera has been opened and its info recorded; setParameters failures
     * are printed and ignored.
     */
    public void flash(boolean open) {
        if (mCamera != null && mCameraInfo != null) {
            Camera.Parameters para = mCamera.getParameters();
            if (open) {
                para.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                para.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            try {
                mCamera.setParameters(para);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any flash mode other than FLASH_MODE_OFF counts as on; when getFlashMode returns null the
     * exception is caught and false is returned.
     */
    public boolean isFlashOn() {
        boolean on = false;
        if (mCamera != null){
            try{
                Camera.Parameters cameraParameters = mCamera.getParameters();
                if (!cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    on = true;
                }
                if (cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    on = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return on;
    }

    /**
     * Recomputes mDegree, mAngle, mDisplayRotation, mRotation and mFrontFacing for the current
     * camera id, the same work the open task does from the window's rotation.
     */
    public void setDisplayRotation(int displayRotation) {
        transferRotationForPipeline(displayRotation);
    }

    public boolean isZoomSupported() {
        boolean zoomSupported = false;
        if (mCamera != null) {
            try {
                Camera.Parameters para = mCamera.getParameters();
                zoomSupported = para.isZoomSupported();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return zoomSupported;
    }

    /**
     * Camera zoom ratios are integers scaled by 100, so the last entry over 100, rounded, is the
     * maximum: 400 gives 4 and 350 rounds to 4; 1 when there is no camera or no zoom.
     */
    public float getMaxZoomRatio() {
        List<Integer> zoomRatios = getAllZoomRatio();
        if (zoomRatios == null) {
            return 1;
        }
        return Math.round(zoomRatios.get(zoomRatios.size() - 1) / 100f);
    }

    /**
     * Returns false when there is no camera, no zoom support, no matching index, or setParameters
     * throws.
     */
    public boolean setZoomRatio(float zoomRatio) {
        boolean zoomSet = false;
        if (mCamera != null) {
            List<Integer> zoomRatios = getAllZoomRatio();
            if (zoomRatios != null) {
                int zoomIndex = getZoomIndexByZoomratio(zoomRatio);
                if (zoomIndex >= 0 ) {
                    try {
                        Camera.Parameters para = mCamera.getParameters();
                        para.setZoom(zoomIndex);
                        mCamera.setParameters(para);
                        zoomSet = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return zoomSet;
    }

    /**
     * Builds one area of weight 1000 around the touch point; if the camera supports no metering
     * areas both lists stay empty. Any running autofocus is cancelled, then autofocus runs in auto
     * mode and reports through callback.
     */
    public void setTouchFocusArea(float x, float y, int width, int height, final Camera.AutoFocusCallback callback) {
        if (mCamera != null) {
            Rect focusRect = calculateTapArea(x, y, width, height);
            Camera.Area focusArea = new Camera.Area(focusRect, 1000);
            List<Camera.Area> areas = new ArrayList<>();
            List<Camera.Area> meteringAreas = new ArrayList<>();

            Camera.Parameters para = mCamera.getParameters();
            if (para.getMaxNumMeteringAreas() > 0) {
                meteringAreas.add(focusArea);
                areas.add(focusArea);
            }

            mCamera.cancelAutoFocus();
            para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            para.setFocusAreas(areas);
            para.setMeteringAreas(meteringAreas);
            try {
                mCamera.setParameters(para);
                mCamera.autoFocus(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps view coordinates to the camera's -1000..1000 space and returns a 200-unit square
     * clamped to it. At display rotation 0 the axes are swapped: a tap at (270, 480) in a
     * 1080x1920 view gives centerX -500 and centerY 500, so the rect is (-600, 400, -400, 600).
     */
    private Rect calculateTapArea(float x, float y, int width, int height) {
        int centerX = 0, centerY = 0;
        if (mDisplayRotation == 0) {
            centerX = (int) (y / height * 2000) - 1000;
            centerY = 1000 - (int) (x / width * 2000);
        } else {
            centerX = (int) (x / width * 2000) - 1000;
            centerY = (int) (y / height * 2000) - 1000;
        }

        Rect rect = new Rect(
                YKMFECameraUtils.clamp(centerX - mFocusAreaSize / 2, -1000, 1000),
                YKMFECameraUtils.clamp(centerY - mFocusAreaSize / 2, -1000, 1000),
                YKMFECameraUtils.clamp(centerX + mFocusAreaSize / 2, -1000, 1000),
                YKMFECameraUtils.clamp(centerY + mFocusAreaSize / 2, -1000, 1000));

        return rect;
    }

    /**
     * Always returns true; whether the open succeeds is reported later through the setup listener
     * from the camera thread.
     */
    public boolean onResume() {
        setupCameraAsync();
        return true;
    }

    /**
     * Queued frames are dropped so detection never sees frames from before the pause.
     */
    public void onPause() {
        releaseCamera();

        if (mThread != null && mNet != null) {
            mBufferLock.lock();
            mBufferQueue.clear();
            mBufferLock.unlock();
        }
    }

    /**
     * Sets mRunning false and signals under the buffer lock so a waiting detect thread can wake
     * before join; then disables the orientation listener, drops listeners and destroys the
     * detector.
     */
    public void release() {
        releaseCamera();

        if (mThread != null && mNet != null) {
            mBufferLock.lock();
            mRunning = false;
            mBufferCond.signalAll();
            mBufferLock.unlock();

            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mBufferQueue.clear();
        }

        // delete resource
        mOrientationListener.disable();
        mPreviewListener = null;
        mCameraListener = null;

        if (mNet != null) {
            mNet.destroy();
            mNet = null;
        }
    }

    /**
     * The camera must be released first because setupCameraAsync returns early while one is open;
     * with two cameras, id 1 wraps to 0.
     */
    public boolean switchCamera() {
        releaseCamera();

        if (mThread != null && mNet != null) {
            mBufferLock.lock();
            mBufferQueue.clear();
            mBufferLock.unlock();
        }

        mCurrentCameraId = (mCurrentCameraId + 1) % Camera.getNumberOfCameras();

        setupCameraAsync();
        return true;
    }

    /**
     * Ignored while a camera is open or being opened. Each open gets a fresh HandlerThread; the
     * camera is opened on it, so its preview callbacks also arrive on that thread.
     */
    private void setupCameraAsync() {
        if (mCameraOpen == true || mCamera != null) {
            return;
        }

        mUseBlackBackground = false;

        mCameraOpen = true;

        mCameraThread = new HandlerThread(mCameraHandlerName);
        mCameraThread.start();

        mHandler = new Handler(mCameraThread.getLooper());

        mHandler.post(new CameraOpenTask());
    }

    /**
     * Quitting the thread stops further queued work; the rest runs under the class lock so it
     * cannot interleave with onPreviewFrame or the open task. mSurfaceTexture is nulled first so a
     * frame callback that gets the lock afterward returns early, and deleting the texture needs
     * the engine's GL context attached here.
     */
    private void releaseCamera() {
        mErrorMsg = "camera has been released";
        mCameraOpen = false;
        if (mCameraThread != null) {
            mCameraThread.quit();
            mCameraThread = null;
        }
        synchronized (YKMCameraSource.class) {
            SurfaceTexture surfaceTexture = mSurfaceTexture;
            mSurfaceTexture = null;
            if (mCamera != null) {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.release();
                mCamera = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                mEngine.nativeAttachToCurrentGLThread();
                GLES20.glDeleteTextures(1, new int[]{mCameraOESTextureId}, 0);
                mEngine.nativeDetachFromCurrentGLThread();
            }
        }
    }

    private List<Integer> getAllZoomRatio() {
        List<Integer> zoomRatios = null;
        if (mCamera != null) {
            try {
                Camera.Parameters para = mCamera.getParameters();
                if (para.isZoomSupported()) {
                    zoomRatios = para.getZoomRatios();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return zoomRatios;
    }

    /**
     * Returns 0 for ratios at or below 1 and the last index for exactly the maximum. Otherwise it
     * returns the first index whose pair brackets ratio*100, e.g. ratios [100,150,200] with 1.8
     * give index 2, so the zoom rounds up; it returns -1 past the maximum or without zoom.
     */
    private int getZoomIndexByZoomratio(float zoomRatio) {
        int index = -1;
        List<Integer> zoomRatios = getAllZoomRatio();

        if (zoomRatios == null) {
            return index;
        }

        int N = zoomRatios.size();

        if (N <= 0) {
            return index;
        }

        if (zoomRatio <= 1) {
            return 0;
        }

        if (zoomRatio == getMaxZoomRatio()) {
            return zoomRatios.size() - 1;
        }

        for (int i = 1; i < N; ++i) {
            Integer l = zoomRatios.get(i - 1);
            Integer r = zoomRatios.get(i);

            if (r >= (zoomRatio * 100) && l <= (zoomRatio * 100)) {
                return i;
            }
        }

        return index;
    }

    /**
     * Readings are snapped to multiples of 90, e.g. 44 becomes 0 and 46 becomes 90. Only mDegree
     * is written, so mRotation keeps the value from the last transferRotationForPipeline; the
     * listener is enabled only when the sensor can report orientation.
     */
    private void detectScreenRotate() {
        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;

                // snap to the nearest multiple of 90 degrees
                orientation = (orientation + 45) / 90 * 90;
                int rotation = 0;
                // The modulo folds 360, reached by readings of 315 and above, back to 0.
                rotation = orientation % 360;
                mDegree = rotation;
            }
        };

        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * Converts a Surface.ROTATION_* constant to degrees and combines it with the mounting angle:
     * front cameras add, back cameras subtract, with 360 added first to keep it non-negative. A
     * back camera at 90 with display 0 gives 90, code 2; a front camera at 270 with display 90
     * gives 0, code 4; a back camera at 0 keeps code 0.
     */
    private void transferRotationForPipeline(int displayRotation) {
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraId, info);

        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        mDegree = degrees;
        mAngle = info.orientation;
        mDisplayRotation = degrees;

        mRotation = 0;
        mFrontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        int result = 0;
        if (mFrontFacing) {
            result = (info.orientation + degrees) % 360;
            switch (result) {
                case 90: mRotation = 5; break;
                case 180: mRotation = 3; break;
                case 270: mRotation = 6; break;
                case 0: mRotation = 4; break;
            }
        } else {
            result = (info.orientation - degrees + 360) % 360;

            switch (result) {
                case 90: mRotation = 2; break;
                case 180: mRotation = 7; break;
                case 270: mRotation = 1; break;
            }
        }
    }

    /**
     * Runs on the camera HandlerThread and also receives the preview callbacks there; the setup
     * listener gets 0 on success and a different code on each failure path.
     */
    class CameraOpenTask implements Runnable, Camera.PreviewCallback{

        @Override
        public void run() {
            DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

            // Stops before touching the camera when device policy disables cameras.
            if (dpm.getCameraDisabled(null)) {
                mErrorMsg = "camera has been disabled";
                if (mCameraListener != null) {
                    mCameraListener.onCameraSetup(3);
                }
                return;
            }

            if (mCamerasInfo.size() == 0) {
                mErrorMsg = "no camera";
                if (mCameraListener != null) {
                    mCameraListener.onCameraSetup(2);
                }
                return;
            }

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int deviceRotation = wm.getDefaultDisplay().getRotation();
            // Rotation fields are refreshed from the window's current rotation before each open.
            transferRotationForPipeline(deviceRotation);

            // Holding the class lock across open and setup makes releaseCamera wait until preview
            // has started or failed.
            synchronized (YKMCameraSource.class) {
                if (!mCameraOpen) {
                    return;
                }
                try {
                    mCamera = Camera.open(mCurrentCameraId);
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorMsg = e.toString();
                    mCamera = null;
                    if (mCameraListener != null) {
                        mCameraListener.onCameraSetup(4);
                    }
                    return;
                }

                YKMFECameraInfo cameraInfo = getCameraInfo(mCurrentCameraId);
                try {
                    YKMFECameraUtils.initCameraParams(mCamera, cameraInfo, mConfiguration);
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorMsg = e.toString();
                    // The camera is released on parameter failure so the next setupCameraAsync
                    // sees mCamera as null and can retry.
                    mCamera.release();
                    mCamera = null;
                    if (mCameraListener != null) {
                        mCameraListener.onCameraSetup(1);
                    }
                    return;
                }

                mCameraInfo = cameraInfo;
                mWidth = cameraInfo.cameraWidth;
                mHeight = cameraInfo.cameraHeight;
                mPreBuffer = new byte[mWidth * mHeight * 3 / 2];

                if (Build.VERSION.SDK_INT > 10) {
                    // The OES texture is created with the engine's GL context current on this
                    // thread, hence the attach and detach around it.
                    mEngine.nativeAttachToCurrentGLThread();

                    mCameraOESTextureId = YKMFEGLUtils.createOESTextureId();
                    mSurfaceTexture = new SurfaceTexture(mCameraOESTextureId);

                    mEngine.nativeDetachFromCurrentGLThread();

                    try {
                        mCamera.setPreviewTexture(mSurfaceTexture);
                        mCamera.setPreviewCallbackWithBuffer(this);
                        mCamera.addCallbackBuffer(mPreBuffer);
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mErrorMsg = e.toString();
                        // Undoes each setup step so no half-built texture or open camera remains,
                        // leaving the next open free to start over.
                        mSurfaceTexture.release();
                        mEngine.nativeAttachToCurrentGLThread();
                        GLES20.glDeleteTextures(1, new int[]{mCameraOESTextureId}, 0);
                        mEngine.nativeDetachFromCurrentGLThread();
                        mSurfaceTexture = null;
                        mCamera.setPreviewCallbackWithBuffer(null);
                        mCamera.release();
                        mCamera = null;
                        if (mCameraListener != null) {
                            mCameraListener.onCameraSetup(4);
                        }
                        return;
                    }
                }
                else {
                    mCamera.setPreviewCallbackWithBuffer(this);
                    mCamera.addCallbackBuffer(mPreBuffer);
                    mCamera.startPreview();
                }
            }

            if (mCameraListener != null) {
                mCameraListener.onCameraSetup(0);
            }

        }



        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The class lock orders this with releaseCamera; a null texture means the camera was
            // released, so the frame is dropped without returning its buffer.
            synchronized (YKMCameraSource.class) {
                if (mSurfaceTexture == null) {
                    return;
                }

                if (mPreviewListener != null) {
                    mPreviewListener.onFrameAvailable(data, camera);
                }

                mEngine.nativeAttachToCurrentGLThread();

                try {
                    // Latches the newest camera image into the OES texture; on failure the buffer
                    // is still returned so preview keeps delivering frames.
                    mSurfaceTexture.updateTexImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    mEngine.nativeDetachFromCurrentGLThread();
                    camera.addCallbackBuffer(data);
                    return;
                }

                mEngine.nativeDetachFromCurrentGLThread();
            }

            // Async mode gets a copy because data goes back to the camera at the end of this
            // method and would be overwritten.
            if (mThread != null && mNet != null) {
                byte[] clone = data.clone();

                mBufferLock.lock();

                mBufferQueue.add(clone);

                if (mBufferQueue.size() > mQueueCapacity) {
                    mBufferQueue.poll();
                }

                mBufferCond.signalAll();

                mBufferLock.unlock();
            }

            long currentTime = System.nanoTime();
            float[] landmark = null;
            int maxFaceCount = 10;
            float yaw = 0;
            float pitch = 0;
            float roll = 0;
            float faceRectX = 0;
            float faceRectY = 0;
            float faceWidth = 0;
            float faceHeight = 0;

            // Inline detection packs up to 10 faces of 106 x,y points (212 floats each) into a
            // fixed 2120-float array; 3 faces fill floats 0 to 635 and the rest stay zero. Pose
            // and rectangle come from the first report only.
            if (mThread == null) {
                if (mNet != null && mNet.isNetValid()) {
                    FaceDetectionReport[] reports = mNet.detectFace(data, mWidth, mHeight, mAngle, mDegree, mFrontFacing , mScreenLocked);
                    if (reports != null) {
                        int faceCount = reports.length > maxFaceCount ? maxFaceCount : reports.length;
                        landmark = new float[maxFaceCount * 106 * 2];
                        for (int i = 0; i < faceCount; ++i) {
                            System.arraycopy(reports[i].keyPoints, 0, landmark, i * 106 * 2, 212);
                            if (i == 0) {
                                yaw =  reports[i].yaw;
                                pitch = reports[i].pitch;
                                roll = reports[i].roll;
                                faceRectX = reports[i].rect.left;
                                faceRectY = reports[i].rect.top;
                                faceWidth = reports[i].rect.width();
                                faceHeight = reports[i].rect.height();
                            }
                        }

                    }
                }
            }
            else {
                if (mNet != null) {

                }
            }

            synchronized (YKMCameraSource.class) {
                if (mSurfaceTexture != null) {
                    if (mNativeHandle != 0) {
                        // Values are passed positionally to the plugin's setFrameData together
                        // with the OES texture id.
                        Object args[] = {mWidth, mHeight, data, yaw, pitch,
                                roll, mRotation, landmark, currentTime,
                                mCameraOESTextureId, faceRectX, faceRectY, faceWidth, faceHeight, System.currentTimeMillis(), mUseBlackBackground};
                        mEngine.nativeAttachToCurrentGLThread();
                        // Frame data is set before proceed is called, both with the engine's GL
                        // context attached on this thread.
                        YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeHandle, "setFrameData", args);
                        YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeHandle, "proceed", null);
                        mEngine.nativeDetachFromCurrentGLThread();
                    }

                    // Returning the buffer re-arms the single callback buffer for the next frame;
                    // it is skipped when the camera was released meanwhile.
                    camera.addCallbackBuffer(data);
                }
            }
        }

    }

    private class DetectThread extends Thread {

        @Override
        public void run() {
        }
    }
}
