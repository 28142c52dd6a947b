/*
 * Runs one capture session: it builds a graph of media plugins on a YKMEngine for the chosen
 * pipeline type (camera with optional filters, image, sticker or screen recording), hands the
 * encoder end to a StreamController2 that drives encoding and audio, and routes audio between
 * speaker, wired headset and Bluetooth while holding a screen wake lock. The usual call order is
 * construct, set configurations, setupPipeline, setRenderView, startPreview, start, then stop and
 * release. Camera frames and setup results come back through the two implemented listener
 * interfaces. mReleaseLock is shared between per-frame work and release. Every public step appends
 * to mAPIStack as a call trail.
 */
package com.youku.laifeng.capture;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.youku.laifeng.capture.audio.AudioUtils;
import com.youku.laifeng.capture.audio.OnAECListener;
import com.youku.laifeng.capture.camera.CameraInfo;
import com.youku.laifeng.capture.camera.CameraListener;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.CameraConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.laifeng.capture.controller.AudioController;
import com.youku.laifeng.capture.controller.StreamController2;
import com.youku.laifeng.capture.controller.VideoController2;
import com.youku.laifeng.capture.utils.ContextHolder;
import com.youku.laifeng.capture.utils.MediaSDKHelpers;
import com.youku.laifeng.capture.video.FrameDrop;
import com.youku.laifeng.capture.video.ITextureViewListener;
import com.youku.ykmediafilterengine.configuration.YKMFECameraConfiguration;
import com.youku.ykmediafilterengine.configuration.YKMFEVideoConfiguration;
import com.youku.ykmediafilterengine.utils.YKMFECameraInfo;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigCenter;
import com.youku.ykmediasdk.end.YKMVideoMediaCodecEnd;
import com.youku.ykmediasdk.engine.YKMEngine;
import com.youku.ykmediasdk.listener.YKMCameraPreviewListener;
import com.youku.ykmediasdk.listener.YKMCameraSetupListener;
import com.youku.ykmediasdk.listener.YKMPluginCommonListener;
import com.youku.ykmediasdk.plugin.YKMPlugin;
import com.youku.ykmediasdk.source.YKMCameraSource;
import com.youku.ykmediasdk.source.YKMImageSource;
import com.youku.ykmediasdk.source.YKMScreenRecorderSource;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class CaptureController2 implements YKMCameraPreviewListener, YKMCameraSetupListener {
    /**
     * Set by a successful onCameraSetup, by startPreview, and by building an image or
     * screen-recorder pipeline, which have no camera. Cleared by failed setup, stopPreview,
     * releasePipeline and release. check() reads it to refuse start while video capture is on and
     * no camera is open.
     */
    private boolean isCameraOpen;
    private IntentFilter mHeadSetFilter;
    private IntentFilter mBluetoothFilter;
    protected Context mContext;
    /**
     * Set at the end of release() while mReleaseLock is held. onFrameAvailable reads it under the
     * same lock. It is never cleared, so frame counting and encoder calls stay off for this
     * instance once release has run.
     */
    private boolean mIsRelease;
    /**
     * Acquired by screenOn and released by screenOff. release() sets it to null, after which both
     * methods do nothing.
     */
    private PowerManager.WakeLock mWakeLock;
    private ICaptureListener mListener;
    private ITextureViewListener mSurfaceListener;
    private InnerHeadSetBroadcast mHeadSetBroadcast;
    private BluetoothConnectionReceiver mBluetoothReceiver;
    /**
     * Local toggle used only by switchTorch. switchCamera resets it to false. isFlashOn asks the
     * camera source instead of reading this field.
     */
    private boolean mFlashOn;
    private boolean mMirror;
    /**
     * Decides for each preview frame whether the encoder plugin should drop it. setVideoEncodeFps
     * sets its target rate.
     */
    private FrameDrop mFrameDrop;

    /**
     * Published count from the most recent window of calculateEncodeInputFps.
     */
    private int mVideoEncodeInputFps = 0;
    private int mVideoEncodeInputCount = 0;
    /**
     * Starts at -1 so the first call sees an elapsed time far above 1000 ms. That call opens a
     * window at once and publishes 0.
     */
    private long mLastCalcSysTimeOfEncode = -1;

    private int mCameraPreviewOutputFps = 0;
    private int mCameraPreviewOutputCount = 0;
    /**
     * Same -1 start as the encode window, for calculateCameraPreviewFps.
     */
    private long mLastCalcSysTimeOfCamera = -1;
    protected VideoConfiguration mVideoConfiguration = VideoConfiguration.createDefault();
    protected AudioConfiguration mAudioConfiguration = AudioConfiguration.createDefault();
    protected CameraConfiguration mCameraConfiguration = CameraConfiguration.createDefault();
    private CameraListener mCameraListener;
    private YKMPluginCommonListener mPluginListener;
    /**
     * mCaptureVideo and mCaptureAudio select which checks check() runs. mAudioAec also picks the
     * audio mode in setAudioState. release() restores all three defaults.
     */
    private boolean mCaptureVideo = true;
    private boolean mCaptureAudio = true;
    private boolean mAudioAec = false;
    private boolean isRegisterHeadSet;
    private boolean isRegisterBluetooth;
    /**
     * Chooses onCameraChange over onCameraOpen in onCameraSetup. switchCamera sets it and only
     * release clears it, so every later successful setup is reported as a change.
     */
    private boolean mCameraSwitched = false;
    /**
     * Guards per-frame encoder access in onFrameAvailable against the teardown done in release().
     */
    private ReentrantLock mReleaseLock;
    /**
     * Must be set through setMediaProjection before setupPipeline builds the screen-recorder
     * pipeline, because the source is constructed with it. releasePipeline stops it and clears it.
     */
    private MediaProjection mProject;

    /**
     * Last size reported by the texture view listener. Touch focus maps coordinates against this
     * size.
     */
    private int mTextureViewWidth = 0;
    private int mTextureViewHeight = 0;

    private boolean mTouchEnabled = false;

    /**
     * -1 until setupPipeline runs a known case, then 1 to 9 in the order of its cases.
     * releasePipeline does not reset it.
     */
    private int   mPipelineType = -1;
    /**
     * Semicolon-separated trail of calls. It grows until resetAPIStack is called.
     */
    private String mAPIStack = "";

    private StreamController2 mStreamController;

    /**
     * Created anew by each setupPipeline and set to null by releasePipeline. Most pipeline
     * controls become no-ops while the plugin or source they need is null.
     */
    private YKMEngine mEngine;
    private YKMPlugin mRenderPlugin;
    private YKMCameraSource mCameraSource;
    private YKMPlugin mCameraPlugin;
    private YKMPlugin m2DStickerPlugin;
    private YKMVideoMediaCodecEnd mEncodeEnd;
    private YKMPlugin mEncodePlugin;
    private YKMImageSource mImageSource;
    private YKMPlugin mImagePlugin;
    private YKMPlugin mRawDataPlugin;
    private YKMScreenRecorderSource mScreenRecorderSource;
    private YKMPlugin mScreenRecorderPlugin;
    private YKMPlugin mBeautyPlugin;
    private YKMPlugin mLUTPlugin;
    private YKMPlugin mFlipPlugin;
    private YKMPlugin mWhitenPlugin;
    private YKMPlugin mScalePlugin;

    /**
     * Last sticker bitmap given to the sticker plugin. updatePositionOfStatic2DSticker only acts
     * while it is non-null.
     */
    private Bitmap mStickerBitmap;

    /**
     * Codes returned by check() and passed to ICaptureListener.onError. onCameraSetup maps engine
     * codes 1 to 4 onto the same constants.
     */
    public static final int NO_ERROR = 0;
    public static final int CAMERA_ERROR = 1;
    public static final int AUDIO_ERROR = 2;
    public static final int AUDIO_AEC_ERROR = 3;
    public static final int SDK_VERSION_ERROR = 4;


    /**
     * Each step is stored with a trailing semicolon, for example appending "a" then "b" gives
     * "a;b;".
     */
    public void appendAPIStack(String step) {
        mAPIStack += (step + ";");
    }

    public void resetAPIStack() {
        mAPIStack = "";
    }

    public String getAPIStack() {
        return mAPIStack;
    }

    /**
     * initContext must run before initWakeLock, because the wake lock is obtained through
     * mContext. The broadcast receivers are only created here. start registers them and stop
     * unregisters them.
     */
    public CaptureController2(Context context){
        initData();
        initContext(context);
        initWakeLock();
        initControllers();
        initHeadSetBroadcast();
        initBluetoothBroadcast();

        mAPIStack += "initController2;";
    }

    private void initData(){
        mFrameDrop = new FrameDrop();
        mReleaseLock = new ReentrantLock();
    }
    private void initContext(Context context) {
        mContext = context;
        // The context is also kept in a global holder, which release() clears with releaseContext.
        ContextHolder.instance().setContext(mContext);
    }

    private void initWakeLock() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held. ON_AFTER_RELEASE lets
        // Android treat the release as user activity, so the screen does not go dark at once.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SopCast:Capture");
    }

    /**
     * Both controllers are reachable only through mStreamController after this. The default audio
     * and video configurations are pushed to it immediately.
     */
    private void initControllers() {
        VideoController2 mVideoController = new VideoController2();
        AudioController mAudioController = new AudioController();
        mStreamController = new StreamController2(mVideoController, mAudioController);
        mStreamController.setAudioConfiguration(mAudioConfiguration);
        mStreamController.setVideoConfiguration(mVideoConfiguration);
    }

    private void initHeadSetBroadcast() {
        mHeadSetBroadcast = new InnerHeadSetBroadcast();
        // Listens only for wired headset plug and unplug events.
        mHeadSetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    }

    private void initBluetoothBroadcast() {
        mBluetoothReceiver = new BluetoothConnectionReceiver();
        mBluetoothFilter = new IntentFilter();
        // Covers device connect and disconnect as well as the Bluetooth adapter being switched on
        // or off.
        mBluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        mBluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }


    /**
     * Copies size, minimum and maximum bitrate, frame rate, ifi and mime type one-to-one into the
     * engine's video configuration.
     */
    private YKMFEVideoConfiguration transferVideoConfiguration(VideoConfiguration videoConfiguration) {
        YKMFEVideoConfiguration.Builder ykmfeVideoConfigBuilder = new YKMFEVideoConfiguration.Builder();
        ykmfeVideoConfigBuilder.setSize(videoConfiguration.width, videoConfiguration.height);
        ykmfeVideoConfigBuilder.setBps(videoConfiguration.minBps, videoConfiguration.maxBps);
        ykmfeVideoConfigBuilder.setFps(videoConfiguration.fps);
        ykmfeVideoConfigBuilder.setIfi(videoConfiguration.ifi);
        ykmfeVideoConfigBuilder.setMime(videoConfiguration.mime);
        return ykmfeVideoConfigBuilder.build();
    }

    private YKMFECameraConfiguration transferCameraConfiguration(CameraConfiguration cameraConfiguration) {
        YKMFECameraConfiguration.Builder ykmfeCameraConfigBuilder = new YKMFECameraConfiguration.Builder();
        // Height is passed as the first argument and width as the second.
        ykmfeCameraConfigBuilder.setPreview(cameraConfiguration.height, cameraConfiguration.width);
        ykmfeCameraConfigBuilder.setFps(cameraConfiguration.fps);
        // Any facing other than FRONT maps to the back camera, and any orientation other than
        // LANDSCAPE maps to portrait.
        if (cameraConfiguration.facing == CameraConfiguration.Facing.FRONT) {
            ykmfeCameraConfigBuilder.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            ykmfeCameraConfigBuilder.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        if (cameraConfiguration.orientation == CameraConfiguration.Orientation.LANDSCAPE) {
            ykmfeCameraConfigBuilder.setOrientation(YKMFECameraConfiguration.Orientation.LANDSCAPE);
        } else {
            ykmfeCameraConfigBuilder.setOrientation(YKMFECameraConfiguration.Orientation.PORTRAIT);
        }
        // Focus modes other than AUTO and TOUCH set nothing, so the builder's own default applies.
        if (cameraConfiguration.focusMode == CameraConfiguration.FocusMode.AUTO) {
            ykmfeCameraConfigBuilder.setFocusMode(YKMFECameraConfiguration.FocusMode.AUTO);
        } else if (cameraConfiguration.focusMode == CameraConfiguration.FocusMode.TOUCH) {
            ykmfeCameraConfigBuilder.setFocusMode(YKMFECameraConfiguration.FocusMode.TOUCH);
        }
        return ykmfeCameraConfigBuilder.build();
    }


    /**
     * Returns null when the engine reports no camera info.
     */
    private CameraInfo transferCameraInfo(YKMFECameraInfo ykmfeCameraInfo) {
        CameraInfo cameraInfo = null;
        if (ykmfeCameraInfo != null) {
            int cameraFacing = 0;
            // CameraInfo uses 1 for front and 2 for back
            if (ykmfeCameraInfo.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFacing = 1;
            } else {
                cameraFacing = 2;
            }
            cameraInfo = new CameraInfo(ykmfeCameraInfo.cameraID, cameraFacing, ykmfeCameraInfo.cameraWidth, ykmfeCameraInfo.cameraHeight);
            // Flash support is not a constructor argument, so it is copied separately.
            cameraInfo.supportFlash = ykmfeCameraInfo.supportFlash;
        }
        return cameraInfo;
    }

    private boolean checkAec() {
        // AEC is accepted only at a 48000 Hz sample rate; with AEC off the check always passes.
        // For example, AEC on at 44100 Hz gives false, and check() then returns AUDIO_AEC_ERROR.
        final boolean is_aec_ok = !mAudioAec || mAudioConfiguration.frequency == 48000;
        return is_aec_ok;
    }

    private void registerHeadSetReceiver() {
        // The flag prevents registering twice when start is called more than once.
        if (!isRegisterHeadSet) {
            mContext.registerReceiver(mHeadSetBroadcast, mHeadSetFilter);
            isRegisterHeadSet = true;
        }

    }

    private void unregisterHeadSetReceiver() {
        if (isRegisterHeadSet) {
            // Android throws IllegalArgumentException for a receiver that is not registered. The
            // exception is only logged and the flag is cleared either way.
            try {
                mContext.unregisterReceiver(mHeadSetBroadcast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            isRegisterHeadSet = false;
        }

    }

    private void registerBluetoothReceiver() {
        if (!isRegisterBluetooth) {
            mContext.registerReceiver(mBluetoothReceiver, mBluetoothFilter);
            isRegisterBluetooth = true;
        }

    }

    private void unregisterBluetoothReceiver() {
        if (isRegisterBluetooth) {
            try {
                mContext.unregisterReceiver(mBluetoothReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            isRegisterBluetooth = false;
        }
    }

    /**
     * Turns the speakerphone on when the headset is unplugged and off when it is plugged in, as
     * reported by the "state" extra.
     */
    private class InnerHeadSetBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.hasExtra("state")) {
                    boolean isOn = false;
                    // A state of 0 means unplugged and 1 means plugged. Any other value, or the
                    // default of 2, leaves isOn false, which turns the speaker on.
                    if (intent.getIntExtra("state", 2) == 0) {
                        isOn = false;
                    } else if (intent.getIntExtra("state", 2) == 1) {
                        isOn = true;
                    }
                    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.setSpeakerphoneOn(!isOn);
                }
            }
        }
    }

    /**
     * Moves audio to Bluetooth SCO when a device connects or the adapter turns on. It moves audio
     * back to the speaker when the device disconnects or the adapter turns off.
     */
    private class BluetoothConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    changeToBluetooth();
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    changeToSpeakerFromBluetooth();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                    changeToSpeakerFromBluetooth();
                } else if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                    changeToBluetooth();
                }
            }
        }
    }


    /**
     * Picks the output route from getHeadsetState: 1 (wired) turns the speaker off, 2 (Bluetooth)
     * starts SCO, and -1 or -2 turn the speaker on. The mode chosen by AEC is applied afterwards.
     * With AEC off, a Bluetooth route therefore ends in MODE_NORMAL even though changeToBluetooth
     * set MODE_IN_COMMUNICATION.
     */
    private void setAudioState() {
        int headsetState = getHeadsetState();
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (headsetState == 1) {
            am.setSpeakerphoneOn(false);
        } else if (headsetState == 2) {
            changeToBluetooth();
        } else {
            am.setSpeakerphoneOn(true);
        }
        if (mAudioAec) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            am.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Only the mode is reset. Speakerphone and SCO are left as they are.
     */
    private void setAudioNormal() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
    }

    private void changeToBluetooth() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The communication mode is set before SCO is started. SCO is started only when it is not
        // already on, so an active link is not restarted.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (!am.isBluetoothScoOn()) {
            am.startBluetoothSco();
            am.setBluetoothScoOn(true);
        }
        am.setSpeakerphoneOn(false);
    }

    /**
     * Reverses changeToBluetooth: normal mode, SCO stopped only if it is on, speaker on.
     */
    private void changeToSpeakerFromBluetooth() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        if (am.isBluetoothScoOn()) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }
        am.setSpeakerphoneOn(true);
    }


    /**
     * Returns 1 for a wired headset, which wins over Bluetooth. It returns 2 when the enabled
     * adapter has an A2DP, HEADSET or HEALTH profile connected, -1 when there is no Bluetooth
     * adapter, and -2 otherwise, including when the adapter is off.
     */
    private int getHeadsetState() {
        AudioManager audoManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audoManager.isWiredHeadsetOn()) {
            return 1;
        } else {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba == null) {
                return -1;
            } else if (ba.isEnabled()) {
                int a2dp = ba.getProfileConnectionState(BluetoothProfile.A2DP);
                int headset = ba.getProfileConnectionState(BluetoothProfile.HEADSET);
                int health = ba.getProfileConnectionState(BluetoothProfile.HEALTH);
                // flag changes from -1 only when one of the three profiles reports
                // STATE_CONNECTED, so any other value means a connected device.
                int flag = -1;
                if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                    flag = a2dp;
                } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                    flag = headset;
                } else if (health == BluetoothProfile.STATE_CONNECTED) {
                    flag = health;
                }
                if (flag != -1) {
                    return 2;
                }
            }
        }
        return -2;
    }

    private void screenOn() {
        // Wake locks are reference counted by default. The isHeld check keeps the count at one
        // across repeated start calls, so a single screenOff releases it.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }


    private void screenOff() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }



    /**
     * Counts frames in windows of at least one second. When a window has passed, the frames
     * counted in it become the published fps, a new window begins and the current frame is counted
     * into it. For example, 30 frames followed by a frame 1000 ms later publish 30 and leave the
     * count at 1. Sparse frames stretch the window, and the value is not scaled to a rate.
     */
    private void calculateCameraPreviewFps() {
        if (System.currentTimeMillis() - mLastCalcSysTimeOfCamera >= 1000) {
            mCameraPreviewOutputFps = mCameraPreviewOutputCount;
            mLastCalcSysTimeOfCamera = System.currentTimeMillis();
            mCameraPreviewOutputCount = 0;
        }
        mCameraPreviewOutputCount++;
    }

    /**
     * Same windowed count, but only for frames the encoder was told to keep.
     */
    private void calculateEncodeInputFps() {
        if (System.currentTimeMillis() - mLastCalcSysTimeOfEncode >= 1000) {
            mVideoEncodeInputFps = mVideoEncodeInputCount;
            mLastCalcSysTimeOfEncode = System.currentTimeMillis();
            mVideoEncodeInputCount = 0;
        }
        mVideoEncodeInputCount++;
    }


    /**
     * Tests run in a fixed order and the first failure wins: API level below JELLY_BEAN_MR2, then
     * AEC versus sample rate, then camera open, then microphone support. Audio tests are skipped
     * when audio capture is off, and the camera test is skipped when video capture is off.
     */
    protected int check() {
        int result = NO_ERROR;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = SDK_VERSION_ERROR;
        } else {
            //check aec
            if (mCaptureAudio && !checkAec()) {
                result = AUDIO_AEC_ERROR;
            } else
                //check camera
                if (mCaptureVideo && !isCameraOpen) {
                    result = CAMERA_ERROR;
                } else
                    //check audio
                    if (mCaptureAudio && !AudioUtils.checkMicSupport(mAudioConfiguration, mAudioAec)) {
                        result = AUDIO_ERROR;
                    }
        }
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////Camera/AV Preview Control ////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    public void setupPipeline(MediaSDKHelpers.PipelineType pipelineType) {
        // Each call creates a new engine with its EGL context. The context is attached to the
        // calling thread while plugins are created and linked, and detached at the end.
        mEngine = new YKMEngine();
        mEngine.nativeInitEGL(0);
        mEngine.nativeAttachToCurrentGLThread();
        switch (pipelineType) {
            case PIPELINE_CAMERA: {
                // The stored number follows the case order, from 1 for the plain camera pipeline
                // to 9 for the screen recorder. getPipelineType and the call trail expose it.
                mPipelineType = 1;
                buildCameraPipeline();
                break;
            }
            case PIPELINE_CAMERA_ONLY_PREVIEW: {
                mPipelineType = 2;
                buildCameraOnlyPreviewPipeline();
                break;
            }
            case PIPELINE_CAMERA_RAW: {
                mPipelineType = 3;
                buildCameraRawPipeline();
                break;
            }
            case PIPELINE_CAMERA_WHITEN: {
                mPipelineType = 4;
                buildCameraWhitenPipeline();
                break;
            }
            case PIPELINE_WATERMARK: {
                mPipelineType = 5;
                buildWatermarkPipeline();
                break;
            }
            case PIPELINE_IMAGE: {
                mPipelineType = 6;
                buildImagePipeline();
                // The image pipeline has no camera, so the flag is set here to stop check() from
                // reporting CAMERA_ERROR.
                isCameraOpen = true;
                break;
            }
            case PIPELINE_2DSTICKER: {
                mPipelineType = 7;
                build2DStickerPipeline(false);
                break;
            }
            case PIPELINE_2DSTICKER_ONLY_REMOTE: {
                mPipelineType = 8;
                build2DStickerPipeline(true);
                break;
            }
            case PIPELINE_SCREENRECORDER: {
                mPipelineType = 9;
                buildScreenRecorderPipeline();
                // Same reason as the image pipeline: screen recording has no camera to open.
                isCameraOpen = true;
            }
            break;
            default: {
                // An unknown type still leaves an empty engine in mEngine and keeps the previous
                // pipeline number.
                Log.e("xxx", "invalid pipeline type!!!");
            }
            break;
        }
        mEngine.nativeDetachFromCurrentGLThread();

        mAPIStack += "setupPipeline" + mPipelineType + ";";
    }

    /**
     * Graph: camera, then beauty, then LUT. LUT feeds the render view and the flip filter, and
     * flip feeds both the encoder and the raw YUV end. The preview is taken before the flip, so
     * mirror() changes only the encoded and raw output.
     */
    private void buildCameraPipeline() {
        mCameraSource = new YKMCameraSource(mContext, mEngine);
        mCameraSource.setCameraConfiguration(transferCameraConfiguration(mCameraConfiguration));
        mCameraSource.setPreviewListener(this);
        mCameraSource.setCameraSetupListener(this);
        mCameraPlugin = mCameraSource.getCameraPlugin();

        mEncodeEnd = new YKMVideoMediaCodecEnd();
        mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        mEncodePlugin = mEncodeEnd.getNativeMediaCodecPlugin();
        // Enables encoded-frame and format-change callbacks on the encoder plugin. start()
        // registers mStreamController as the engine's video encode listener.
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_ENCODE);
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_FORMAT_CHANGE);

        // The stream controller receives the encode end so it can drive encoding for this
        // pipeline.
        mStreamController.setEncodeEnd(mEncodeEnd);

        mRenderPlugin = mEngine.createPlugin("YKMPluginViewEnd");
        mBeautyPlugin = mEngine.createPlugin("YKMPluginFaceBeauty");
        mLUTPlugin = mEngine.createPlugin("YKMPluginLUT");
        mFlipPlugin = mEngine.createPlugin("YKMPluginFlipFilter");
        mRawDataPlugin = mEngine.createPlugin("YKMPluginRawDataYUVEnd");

        mEngine.link(mCameraPlugin, mBeautyPlugin);
        mEngine.link(mBeautyPlugin, mLUTPlugin);
        mEngine.link(mLUTPlugin, mRenderPlugin);
        mEngine.link(mLUTPlugin, mFlipPlugin);
        mEngine.link(mFlipPlugin, mEncodePlugin);
        mEngine.link(mFlipPlugin, mRawDataPlugin);
    }

    /**
     * Preview only: camera, then scale, beauty, LUT and the render view, with no encoder. No
     * preview listener is set, so this controller does not receive camera frames here. It is the
     * only pipeline with a scale plugin, which setFramebufferScale needs.
     */
    private void buildCameraOnlyPreviewPipeline() {
        mCameraSource = new YKMCameraSource(mContext, mEngine);
        mCameraSource.setCameraConfiguration(transferCameraConfiguration(mCameraConfiguration));
        mCameraSource.setCameraSetupListener(this);
        mCameraPlugin = mCameraSource.getCameraPlugin();
        mScalePlugin = mEngine.createPlugin("YKMPluginScale");
        mRenderPlugin = mEngine.createPlugin("YKMPluginViewEnd");
        mBeautyPlugin = mEngine.createPlugin("YKMPluginFaceBeauty");
        mLUTPlugin = mEngine.createPlugin("YKMPluginLUT");
        mEngine.link(mCameraPlugin, mScalePlugin);
        mEngine.link(mScalePlugin, mBeautyPlugin);
        mEngine.link(mBeautyPlugin, mLUTPlugin);
        mEngine.link(mLUTPlugin, mRenderPlugin);
    }

    /**
     * Camera frames go unfiltered to both the render view and the encoder. With no flip plugin,
     * mirror() falls back to the encoder's setMirror.
     */
    private void buildCameraRawPipeline() {
        mCameraSource = new YKMCameraSource(mContext, mEngine);
        mCameraSource.setCameraConfiguration(transferCameraConfiguration(mCameraConfiguration));
        mCameraSource.setPreviewListener(this);
        mCameraSource.setCameraSetupListener(this);
        mCameraPlugin = mCameraSource.getCameraPlugin();

        mEncodeEnd = new YKMVideoMediaCodecEnd();
        mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        mEncodePlugin = mEncodeEnd.getNativeMediaCodecPlugin();
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_ENCODE);
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_FORMAT_CHANGE);

        mStreamController.setEncodeEnd(mEncodeEnd);

        mRenderPlugin = mEngine.createPlugin("YKMPluginViewEnd");
        mEngine.link(mCameraPlugin, mRenderPlugin);
        mEngine.link(mCameraPlugin, mEncodePlugin);
    }

    /**
     * Camera, then the whiten filter. Whiten feeds the render view and the flip filter, and flip
     * feeds the encoder and the raw YUV end, as in the camera pipeline.
     */
    private void buildCameraWhitenPipeline() {
        mCameraSource = new YKMCameraSource(mContext, mEngine);
        mCameraSource.setCameraConfiguration(transferCameraConfiguration(mCameraConfiguration));
        mCameraSource.setPreviewListener(this);
        mCameraSource.setCameraSetupListener(this);
        mCameraPlugin = mCameraSource.getCameraPlugin();

        mEncodeEnd = new YKMVideoMediaCodecEnd();
        mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        mEncodePlugin = mEncodeEnd.getNativeMediaCodecPlugin();
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_ENCODE);
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_FORMAT_CHANGE);

        mStreamController.setEncodeEnd(mEncodeEnd);

        mRawDataPlugin = mEngine.createPlugin("YKMPluginRawDataYUVEnd");
        mWhitenPlugin = mEngine.createPlugin("YKMPluginWhitenFilter");
        mFlipPlugin = mEngine.createPlugin("YKMPluginFlipFilter");
        mRenderPlugin = mEngine.createPlugin("YKMPluginViewEnd");

        mEngine.link(mCameraPlugin, mWhitenPlugin);
        mEngine.link(mWhitenPlugin, mRenderPlugin);
        mEngine.link(mWhitenPlugin, mFlipPlugin);
        mEngine.link(mFlipPlugin, mEncodePlugin);
        mEngine.link(mFlipPlugin, mRawDataPlugin);

    }

    /**
     * Camera, then the 2D sticker plugin, which feeds both the render view and the encoder, so the
     * overlay appears in preview and output alike.
     */
    private void buildWatermarkPipeline() {
        mCameraSource = new YKMCameraSource(mContext, mEngine);
        mCameraSource.setCameraConfiguration(transferCameraConfiguration(mCameraConfiguration));
        mCameraSource.setPreviewListener(this);
        mCameraSource.setCameraSetupListener(this);
        mCameraPlugin = mCameraSource.getCameraPlugin();

        mEncodeEnd = new YKMVideoMediaCodecEnd();
        mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        mEncodePlugin = mEncodeEnd.getNativeMediaCodecPlugin();
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_ENCODE);
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_FORMAT_CHANGE);

        mStreamController.setEncodeEnd(mEncodeEnd);

        mRenderPlugin = mEngine.createPlugin("YKMPluginViewEnd");
        m2DStickerPlugin = mEngine.createPlugin("YKMPlugin2DSticker");

        mEngine.link(mCameraPlugin, m2DStickerPlugin);
        mEngine.link(m2DStickerPlugin, mRenderPlugin);
        mEngine.link(m2DStickerPlugin, mEncodePlugin);
    }


    /**
     * The image source feeds the render view directly and the encoder through the sticker plugin.
     * The local preview therefore shows no sticker, while the encoded stream does.
     */
    private void buildImagePipeline() {
        mImageSource = new YKMImageSource(mContext, mEngine);
        mImagePlugin = mImageSource.getImageSourcePlugin();

        mEncodeEnd = new YKMVideoMediaCodecEnd();
        mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        mEncodePlugin = mEncodeEnd.getNativeMediaCodecPlugin();
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_ENCODE);
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_FORMAT_CHANGE);

        mStreamController.setEncodeEnd(mEncodeEnd);

        mRenderPlugin = mEngine.createPlugin("YKMPluginViewEnd");
        m2DStickerPlugin = mEngine.createPlugin("YKMPlugin2DSticker");

        mEngine.link(mImagePlugin, mRenderPlugin);
        mEngine.link(mImagePlugin, m2DStickerPlugin);
        mEngine.link(m2DStickerPlugin, mEncodePlugin);
    }

    /**
     * With only_remote, the sticker sits after the flip and feeds only the encoder, while the
     * render view is fed from LUT, so the local preview has no sticker. Otherwise the sticker
     * follows LUT and feeds both the render view and the encoder.
     */
    private void build2DStickerPipeline(boolean only_remote) {
        mCameraSource = new YKMCameraSource(mContext, mEngine);
        mCameraSource.setCameraConfiguration(transferCameraConfiguration(mCameraConfiguration));
        mCameraSource.setPreviewListener(this);
        mCameraSource.setCameraSetupListener(this);
        mCameraPlugin = mCameraSource.getCameraPlugin();

        mEncodeEnd = new YKMVideoMediaCodecEnd();
        mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        mEncodePlugin = mEncodeEnd.getNativeMediaCodecPlugin();
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_ENCODE);
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_FORMAT_CHANGE);

        mStreamController.setEncodeEnd(mEncodeEnd);

        mRenderPlugin = mEngine.createPlugin("YKMPluginViewEnd");
        mBeautyPlugin = mEngine.createPlugin("YKMPluginFaceBeauty");
        mLUTPlugin = mEngine.createPlugin("YKMPluginLUT");
        m2DStickerPlugin = mEngine.createPlugin("YKMPlugin2DSticker");
        mFlipPlugin = mEngine.createPlugin("YKMPluginFlipFilter");
        if (only_remote) {
            mEngine.link(mCameraPlugin, mBeautyPlugin);
            mEngine.link(mBeautyPlugin, mLUTPlugin);
            mEngine.link(mLUTPlugin, mFlipPlugin);
            mEngine.link(mFlipPlugin, m2DStickerPlugin);
            mEngine.link(mLUTPlugin, mRenderPlugin);
            mEngine.link(m2DStickerPlugin, mEncodePlugin);
        } else {
            mEngine.link(mCameraPlugin, mBeautyPlugin);
            mEngine.link(mBeautyPlugin, mLUTPlugin);
            mEngine.link(mLUTPlugin, m2DStickerPlugin);
            mEngine.link(m2DStickerPlugin, mRenderPlugin);
            mEngine.link(m2DStickerPlugin, mEncodePlugin);
        }
    }


    /**
     * The screen capture feeds only the encoder; no render view is created. mProject must already
     * be set through setMediaProjection.
     */
    private void buildScreenRecorderPipeline() {
        mScreenRecorderSource = new YKMScreenRecorderSource(mContext, mEngine, mProject);
        mScreenRecorderPlugin = mScreenRecorderSource.getScreenRecorderSourcePlugin();

        mEncodeEnd = new YKMVideoMediaCodecEnd();
        mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        mEncodePlugin = mEncodeEnd.getNativeMediaCodecPlugin();
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_ENCODE);
        mEncodePlugin.enableCallback(YKMPlugin.callbackType.VIDEO_FORMAT_CHANGE);

        mStreamController.setEncodeEnd(mEncodeEnd);
        mEngine.link(mScreenRecorderPlugin, mEncodePlugin);
    }

    /**
     * Does nothing except log when no engine exists, so repeated calls are harmless. Sources are
     * stopped first. Plugins are then released while the engine's GL context is attached to this
     * thread. The encode end is stopped before its plugin is released. Listeners and the engine go
     * last, and the media projection is stopped afterwards.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void releasePipeline() {
        mAPIStack += "releasePipeline;";
        if (mEngine != null) {
            if (mCameraSource != null) {
                mCameraSource.release();
                mCameraSource = null;
            }
            // Cleared for every pipeline type, including image and screen recording, where
            // setupPipeline had set it.
            isCameraOpen = false;
            if (mImageSource != null) {
                mImageSource.stopProcessInLoop();
                mImageSource = null;
            }
            if (mScreenRecorderSource != null) {
                mScreenRecorderSource.stopScreenRecord();
                mScreenRecorderSource = null;
            }

            mEngine.nativeAttachToCurrentGLThread();
            if (mCameraPlugin != null) {
                mCameraPlugin.release();
                mCameraPlugin = null;
            }
            if (mImagePlugin != null) {
                mImagePlugin.release();
                mImagePlugin = null;
            }
            if (mScreenRecorderPlugin != null) {
                mScreenRecorderPlugin.release();
                mScreenRecorderPlugin = null;
            }
            if (mBeautyPlugin != null) {
                mBeautyPlugin.release();
                mBeautyPlugin = null;
            }

            if (mLUTPlugin != null) {
                mLUTPlugin.release();
                mLUTPlugin = null;
            }
            if (m2DStickerPlugin != null) {
                m2DStickerPlugin.release();
                m2DStickerPlugin = null;
            }
            if (mFlipPlugin != null) {
                mFlipPlugin.release();
                mFlipPlugin = null;
            }
            if (mWhitenPlugin != null) {
                mWhitenPlugin.release();
                mWhitenPlugin = null;
            }
            if(mScalePlugin != null) {
                mScalePlugin.release();
                mScalePlugin = null;
            }
            if (mRenderPlugin != null) {
                mRenderPlugin.release();
                mRenderPlugin = null;
            }
            if (mEncodeEnd != null) {
                mEncodeEnd.stopEncode();
                mEncodeEnd = null;
            }
            if (mEncodePlugin != null) {
                mEncodePlugin.release();
                mEncodePlugin = null;
            }
            if (mRawDataPlugin != null) {
                mRawDataPlugin.release();
                mRawDataPlugin = null;
            }

            mEngine.nativeDetachFromCurrentGLThread();
            mEngine.resetListeners();
            mEngine.release();
            mEngine = null;
            mStickerBitmap = null;

            if (mProject != null) {
                mProject.stop();
                mProject = null;
            }
        }
    }

    /**
     * Forwards the code to the camera source's face detection. It does nothing without a camera
     * pipeline.
     */
    public void setMNNAuthCode(String authCode) {
        if (mCameraSource != null) {
            mCameraSource.enableFaceDetection(authCode);
        }
    }

    /**
     * The area is mapped against the view size last reported by the texture listener.
     */
    public void setTapFocusPosition(int x, int y, int w, int h, Camera.AutoFocusCallback focusCallback) {
        if (mCameraSource != null) {
            mCameraSource.setTouchFocusArea(x, y, mTextureViewWidth, mTextureViewHeight, focusCallback);
        }
    }

    public void setCameraDisplayRotation(int rotation) {
        if (mCameraSource != null) {
            mCameraSource.setDisplayRotation(rotation);
        }
    }

    public void setScreenLockStateForCamera(boolean lock) {
        if (mCameraSource != null) {
            mCameraSource.setScreenLockState(lock);
        }
    }

    /**
     * Only the camera-only preview pipeline creates the scale plugin, so other pipelines ignore
     * this call.
     */
    public void setFramebufferScale(float widthScale, float heightScale) {
        if (mScalePlugin != null) {
            mScalePlugin.setFloatProperty("fboWidthScale", widthScale);
            mScalePlugin.setFloatProperty("fboHeightScale", heightScale);
        }
    }


    public void setImageInputStream(InputStream stream) {
        if (mImageSource != null) {
            mImageSource.setImageInputStream(stream);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (mImageSource != null) {
            mImageSource.setImageBitmap(bitmap);
        }
    }

    /**
     * loop true repeats the image continuously, and false pushes it through once. stopImageProcess
     * calls the loop stop in both cases.
     */
    public void startImageProcess(boolean loop) {
        if (mImageSource != null) {
            if (loop) {
                mImageSource.startProcessInLoop();
            } else {
                mImageSource.startProcessOnce();
            }
        }
    }

    public void stopImageProcess() {
        if (mImageSource != null) {
            mImageSource.stopProcessInLoop();
        }
    }

    public void setImageProcessFPS(int fps) {
    }

    public void setStatic2DStickerInputStream(InputStream stream, int screenWidth, int screenHeight) {
        if (stream != null) {
            // BitmapFactory returns null for data it cannot decode, which takes the same clearing
            // path as a null stream.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            internalSetStatic2DStickerInputBitmap(bitmap, screenWidth, screenHeight);
        } else {
            internalSetStatic2DStickerInputBitmap(null, screenWidth, screenHeight);
        }
    }

    public void setStatic2DStickerInputBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        internalSetStatic2DStickerInputBitmap(bitmap, screenWidth, screenHeight);
    }

    /**
     * Copies the bitmap's pixels into a heap buffer of getByteCount bytes and passes the backing
     * array, the bitmap size and the screen size to the sticker plugin. For example, a 200x100
     * ARGB_8888 bitmap gives 200*100*4 = 80000 bytes. A null bitmap clears the sticker with zero
     * sizes. The bitmap is remembered even when no sticker plugin exists.
     */
    private void internalSetStatic2DStickerInputBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        if (bitmap != null) {
            mStickerBitmap = bitmap;
            int bytes = mStickerBitmap.getByteCount();
            ByteBuffer buffer = ByteBuffer.allocate(bytes);
            mStickerBitmap.copyPixelsToBuffer(buffer);
            if (m2DStickerPlugin != null) {
                m2DStickerPlugin.callMethod("setImageData", buffer.array(), mStickerBitmap.getWidth(), mStickerBitmap.getHeight(), screenWidth, screenHeight);
            }
        } else {
            mStickerBitmap = null;
            if (m2DStickerPlugin != null) {
                m2DStickerPlugin.callMethod("setImageData", null, 0, 0, 0, 0);
            }
        }
    }

    public void updatePositionOfStatic2DSticker(int targetCenterXInPixel, int targetCenterYInPixel, int widthInPixel, int heightInPixel) {
        // Position updates are ignored until a static sticker bitmap has been set.
        if (m2DStickerPlugin != null && mStickerBitmap != null) {
            m2DStickerPlugin.callMethod("updateImagePosition", targetCenterXInPixel, targetCenterYInPixel, widthInPixel, heightInPixel);
        }
    }

    /**
     * The path and effect name are forwarded unchanged. The call is a no-op in pipelines without a
     * sticker plugin.
     */
    public void play2DSticker(String path, String effectName) {
        if (m2DStickerPlugin != null) {
            m2DStickerPlugin.callMethod("playWithPath", path, effectName);
        }
    }

    /**
     * Must be called before setupPipeline builds the screen-recorder pipeline, because the source
     * captures this projection at construction.
     */
    public void setMediaProjection(MediaProjection project) {
        mProject = project;
    }

    /**
     * The screen-recorder controls below are no-ops unless the screen-recorder pipeline is built.
     */
    public void startScreenRecorder() {
        if (mScreenRecorderSource != null) {
            mScreenRecorderSource.startScreenRecord();
        }
    }

    public void stopScreenRecorder() {
        if (mScreenRecorderSource != null) {
            mScreenRecorderSource.stopScreenRecord();
        }
    }

    public void setScreenRecorderFPS(int fps) {
        if (mScreenRecorderSource != null) {
            mScreenRecorderSource.setRecorderFPS(fps);
        }
    }

    public void setScreenRecorderDisplayRotation(int rotation) {
        if (mScreenRecorderSource != null) {
            mScreenRecorderSource.setDisplayRotation(rotation);
        }
    }

    public void setScreenRecorderFillMode(int fillMode) {
        if (mScreenRecorderSource != null) {
            mScreenRecorderSource.setCanvasFillMode(fillMode);
        }
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////Render Preview Control ////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private TextureView mTextureView;
    /**
     * Connects the TextureView's surface to the render plugin and keeps mTextureViewWidth and
     * mTextureViewHeight current for touch focus.
     */
    private TextureView.SurfaceTextureListener mTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (mRenderPlugin != null) {
                // A new Surface wraps the SurfaceTexture each time it becomes available, and
                // onSizeChanged follows so the plugin renders at the view size.
                mRenderPlugin.callMethod("setDisplay", new Surface(surface));
                mRenderPlugin.callMethod("onSizeChanged", width, height);
            }
            // The size is recorded even without a render plugin, so focus mapping works if the
            // pipeline is built later.
            mTextureViewWidth = width;
            mTextureViewHeight = height;

            if (mSurfaceListener != null) {
                mSurfaceListener.onSurfaceAvailable();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (mRenderPlugin != null) {
                mRenderPlugin.callMethod("onSizeChanged", width, height);
            }
            mTextureViewWidth = width;
            mTextureViewHeight = height;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (mRenderPlugin != null) {
                mRenderPlugin.callMethod("setDisplay", null);
            }
            // Returning false tells TextureView not to release the SurfaceTexture itself. The
            // display is only detached from the render plugin.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
    /**
     * Only ACTION_DOWN with touch enabled triggers focus, with no focus callback. Returning false
     * leaves the event unconsumed for the view's other handlers.
     */
    private View.OnTouchListener mTextureTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!mTouchEnabled) {
                        break;
                    }
                    if (mCameraSource != null) {
                        mCameraSource.setTouchFocusArea(event.getX(), event.getY(), mTextureViewWidth, mTextureViewHeight, null);
                    }
            }
            return false;
        }
    };

    /**
     * textureView must be non-null. When a different view replaces the current one, the old
     * display is detached from the render plugin and its listener removed. A view whose surface
     * already exists will not fire onSurfaceTextureAvailable again, so that callback is invoked
     * directly before the listeners are attached.
     */
    public void setRenderView(TextureView textureView) {

        mAPIStack += "setRenderView;";

        if (mTextureView != null && mTextureView != textureView) {
            mTextureListener.onSurfaceTextureDestroyed(null);
            mTextureView.setSurfaceTextureListener(null);
        }
        mTextureView = textureView;
        if (mTextureView.isAvailable()) {
            mTextureListener.onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        mTextureView.setSurfaceTextureListener(mTextureListener);
        mTextureView.setOnTouchListener(mTextureTouchListener);
    }

    public void setSurfaceListener(ITextureViewListener listener) {
        mSurfaceListener = listener;
    }

    /**
     * Touch focus on the texture view is off until this enables it.
     */
    public void setTextureViewTouch(boolean enable) {
        mTouchEnabled = enable;
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// MainController Workflow Control ///////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setCaptureListener(ICaptureListener listener) {
        mListener = listener;
        mStreamController.setCaptureListener(listener);
    }

    /**
     * Matches "beauty" or "lut" ignoring case. It returns null for other names, or when the
     * current pipeline has no such plugin.
     */
    public YKMPlugin getPlugin(String name) {
        if (name.equalsIgnoreCase("beauty")) {
            return mBeautyPlugin;
        } else if (name.equalsIgnoreCase("lut")) {
            return mLUTPlugin;
        }
        return null;
    }

    /**
     * The value is forwarded unchanged to the beauty plugin. Pipelines without face beauty ignore
     * it, as they do setWhitenRatio.
     */
    public void setSmoothRatio(float value) {
        if (mBeautyPlugin != null) {
            mBeautyPlugin.setFloatProperty(YKMBeautyConfigCenter.kYKMBeautyDetailSkinSmooth, value);
        }
    }

    public void setWhitenRatio(float value) {
        if (mBeautyPlugin != null) {
            mBeautyPlugin.setFloatProperty(YKMBeautyConfigCenter.kYKMBeautyDetailWhiten, value);
        }
    }

    /**
     * The flag is always stored. The flip plugin is preferred, receiving 1 or 0. Otherwise the
     * encoder's setMirror is used. With neither plugin, as in the camera-only preview pipeline,
     * only the flag changes.
     */
    public void mirror(boolean isMirror) {
        mMirror = isMirror;
        if (mFlipPlugin != null) { //GPU render
            if (isMirror) {
                mFlipPlugin.callMethod("flipHorizontally", 1);
            } else {
                mFlipPlugin.callMethod("flipHorizontally", 0);
            }
        } else if (mEncodePlugin != null) {//Direct Push
            mEncodePlugin.callMethod("setMirror", isMirror);
        }
    }

    public boolean isMirror() {
        return mMirror;
    }

    @Override
    public void onFrameAvailable(byte[] data, Camera camera) {
        if (mCameraListener != null) {
            mCameraListener.onCameraData(data, camera);
        }
        mReleaseLock.lock();
        if (!mIsRelease) {
            calculateCameraPreviewFps();
            if (!mFrameDrop.needDrop()) {
                // The encoder is told for each frame whether to keep it. Only kept frames count
                // toward the encode input fps.
                mEncodePlugin.callMethod("dropFrame", false);
                calculateEncodeInputFps();
            } else {
                if (mEncodePlugin != null) {
                    mEncodePlugin.callMethod("dropFrame", true);
                }
            }
        }
        mReleaseLock.unlock();
    }

    @Override
    public void onCameraSetup(int error_code) {
        if (error_code == 0) {
            isCameraOpen = true;
        } else {
            isCameraOpen = false;
        }
        if (mCameraListener != null) {
            switch (error_code) {
                case 0:
                    if (mCameraSwitched) {
                        mCameraListener.onCameraChange();
                    } else {
                        mCameraListener.onCameraOpen();
                    }
                    break;
                case 1:
                    mCameraListener.onCameraError(CaptureController2.CAMERA_ERROR);
                    break;
                case 2:
                    mCameraListener.onCameraError(CaptureController2.AUDIO_ERROR);
                    break;
                case 3:
                    mCameraListener.onCameraError(CaptureController2.AUDIO_AEC_ERROR);
                    break;
                case 4:
                    mCameraListener.onCameraError(CaptureController2.SDK_VERSION_ERROR);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resumes the camera source and marks the camera open at once, without waiting for
     * onCameraSetup. Pipelines without a camera source ignore this call.
     */
    public void startPreview() {
        mAPIStack += "startPreview;";
        if (mEngine != null && mCameraSource != null && mCameraPlugin != null) {
            mCameraSource.onResume();
            isCameraOpen = true;
        }
    }

    /**
     * Pauses the camera source, reports onCameraClose and clears the open flag. It does nothing
     * without a camera pipeline.
     */
    public void stopPreview() {
        mAPIStack += "stopPreview;";
        if (mEngine != null && mCameraSource != null && mCameraPlugin != null) {
            mCameraSource.onPause();
            if (mCameraListener != null) {
                mCameraListener.onCameraClose();
            }
            isCameraOpen = false;
        }
    }

    /**
     * processor must be non-null. It receives the current audio and video configurations before
     * the stream controller takes it over.
     */
    public void setProcessor(ICaptureProcessor processor) {
        processor.onAudioConfiguration(mAudioConfiguration);
        processor.onVideoConfiguration(mVideoConfiguration);
        mStreamController.setProcessor(processor);
    }




    /**
     * The configuration is stored for later setupPipeline calls, applied to an existing encode end
     * and passed to the stream controller.
     */
    public void setVideoConfiguration(VideoConfiguration videoConfiguration) {

        mAPIStack += "setVideoConfiguration;";

        mVideoConfiguration = videoConfiguration;
        if (mEncodeEnd != null) {
            mEncodeEnd.setEncoderConfiguration(transferVideoConfiguration(mVideoConfiguration));
        }
        mStreamController.setVideoConfiguration(videoConfiguration);
    }

    /**
     * Stored for the next pipeline build and applied at once to any existing camera source.
     */
    public void setCameraConfiguration(CameraConfiguration cameraConfiguration) {

        mAPIStack += "setCameraConfiguration;";

        mCameraConfiguration = cameraConfiguration;
        if (mCameraSource != null) {
            mCameraSource.setCameraConfiguration(transferCameraConfiguration(mCameraConfiguration));
        }
    }

    /**
     * Besides the stream controller, the audio configuration feeds the AEC sample-rate test and
     * the microphone test in check().
     */
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {

        mAPIStack += "setAudioConfiguration;";

        mAudioConfiguration = audioConfiguration;
        mStreamController.setAudioConfiguration(audioConfiguration);
    }

    public void start() {
        start(true);
    }

    /**
     * With doCheck, a failed check() is reported through onError and nothing starts. Without it,
     * validation is skipped. On success, audio routing, the wake lock, the engine's encode
     * listener and the stream controller start in that order. The receivers are registered last so
     * later headset or Bluetooth changes re-route audio.
     */
    public void start(boolean doCheck) {

        mAPIStack += "startCapture;";

        int checkResult = NO_ERROR;
        if (doCheck) {
            checkResult = check();
            if (checkResult != NO_ERROR) {
                if (mListener != null) {
                    mListener.onError(checkResult);
                }
            }
        }
        if (checkResult == NO_ERROR) {
            setAudioState();
            screenOn();
            if (mEngine != null) {
                mEngine.setVideoEncodeListener(mStreamController);
            }
            mStreamController.start();

            registerHeadSetReceiver();
            registerBluetoothReceiver();
        }
    }

    /**
     * Works only in pipelines with a raw YUV end, which are the camera and whiten pipelines. The
     * camera test only notifies the listener; the steps below run either way.
     */
    public void startWithThirdPartyPushStream() {
        if (mRawDataPlugin != null) {
            if (mCaptureVideo) {
                if (!isCameraOpen) {
                    if (mListener != null) {
                        mListener.onError(CAMERA_ERROR);
                    }
                }
            }
            screenOn();
            // The listener from setPluginListener is given to the engine. Raw-data callbacks are
            // enabled, and rendering to the raw end is unpaused.
            mEngine.setPluginListener(mPluginListener);
            mRawDataPlugin.enableCallback(YKMPlugin.callbackType.RAWDATA_PROCESS);
            mRawDataPlugin.callMethod("pauseRender", false);
        }
    }

    /**
     * The flags decide which checks check() applies, and the stream controller gets the same
     * choice.
     */
    public void captureVideoAudio(boolean captureVideo, boolean captureAudio) {
        mCaptureVideo = captureVideo;
        mCaptureAudio = captureAudio;
        mStreamController.captureVideoAudio(captureVideo, captureAudio);

    }

    /**
     * Returns whatever the FrameDrop reports for the new target rate.
     */
    public int setVideoEncodeFps(int fps) {
        return mFrameDrop.setVideoEncodeFps(fps);
    }

    /**
     * Undoes start: wake lock, stream controller, audio mode and receivers. The pipeline and
     * camera preview keep running.
     */
    public void stop() {

        mAPIStack += "stopCapture;";

        screenOff();
        mStreamController.stop();
        setAudioNormal();

        unregisterHeadSetReceiver();
        unregisterBluetoothReceiver();
    }

    /**
     * Pauses raw rendering and removes the engine's plugin listener. The raw-data callback enabled
     * by the start call stays enabled.
     */
    public void stopWithThirdPartyPushStream() {
        if (mRawDataPlugin != null) {
            screenOff();
            mRawDataPlugin.callMethod("pauseRender", true);
            mEngine.setPluginListener(null);
        }
    }

    public void pause() {

        mAPIStack += "pauseCapture;";

        mStreamController.pause();
    }

    public void resume() {

        mAPIStack += "resumeCapture;";

        mStreamController.resume();
    }

    public void mute(boolean isMute) {
        mStreamController.mute(isMute);
    }

    public int getSessionId() {
        return mStreamController.getSessionId();
    }

    public boolean setVideoBps(int bps) {
        return mStreamController.setVideoBps(bps);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// Camera Control ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setCameraListener(CameraListener listener) {
        mCameraListener = listener;
    }

    /**
     * The switch is remembered so the next successful onCameraSetup reports onCameraChange.
     * mFlashOn is reset so the next switchTorch turns the flash on.
     */
    public void switchCamera() {
        if (mCameraSource != null && mCameraPlugin != null) {
            mCameraSource.switchCamera();
            mCameraSwitched = true;
            mFlashOn = false;
        }
    }

    /**
     * Returns null without a camera pipeline, or when the source has no camera info.
     */
    public CameraInfo getCameraInfo() {
        if (mCameraSource != null && mCameraPlugin != null) {
            YKMFECameraInfo ykmfeCameraInfo = mCameraSource.getCameraInfo();
            return transferCameraInfo(ykmfeCameraInfo);
        }
        return null;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// Audio Control ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    public void setAECListener(OnAECListener listener) {
        mStreamController.setAECListener(listener);
    }

    public void setPluginListener(YKMPluginCommonListener listener) {
        mPluginListener = listener;
    }

    /**
     * Acts only on a change. Audio mode and routing are re-applied immediately, even before start,
     * and then the stream controller is updated.
     */
    public void setAudioAec(boolean enabled) {
        if (mAudioAec != enabled) {
            mAudioAec = enabled;
            setAudioState();
            mStreamController.setAudioAec(enabled);
        }
    }

    public void switchTorch() {
        // Toggles the local flag rather than the camera's reported state, so the two can differ
        // until switchCamera resets it.
        if (mCameraSource != null && mCameraPlugin != null) {
            mFlashOn = !mFlashOn;
            mCameraSource.flash(mFlashOn);
        }
    }

    public boolean isFlashOn() {
        if (mCameraSource != null && mCameraPlugin != null) {
            return mCameraSource.isFlashOn();
        }
        return false;
    }

    public boolean isCameraZoomSupported() {
        if (mCameraSource != null && mCameraPlugin != null) {
            return mCameraSource.isZoomSupported();
        }
        return false;
    }

    /**
     * Returns -1 when there is no camera pipeline.
     */
    public float getMaxCameraZoomRatio() {
        if (mCameraSource != null && mCameraPlugin != null) {
            return mCameraSource.getMaxZoomRatio();
        }
        return -1;
    }

    public boolean setCameraZoomRatio(float value) {
        if (mCameraSource != null && mCameraPlugin != null) {
            return mCameraSource.setZoomRatio(value);
        }
        return false;
    }

    public void disableRenderCameraPicture(boolean disable) {
        // The requested value is included in the call trail entry.
        mAPIStack += "disableRenderCameraPicture" + disable + ";";
        if (mCameraSource != null && mCameraPlugin != null) {
            mCameraSource.disableRenderCameraPicture(disable);
        }
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// Inner data reading control ///////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    public boolean isCameraOk() {
        return isCameraOpen;
    }

    /**
     * Runs the microphone support test on every call, using the current audio configuration and
     * AEC setting.
     */
    public boolean isAudioOk() {
        return AudioUtils.checkMicSupport(mAudioConfiguration, mAudioAec);
    }

    /**
     * The preview listener is removed before the lock is taken. Teardown then runs under
     * mReleaseLock so it cannot overlap the locked part of onFrameAvailable. The wake lock is
     * dropped for good and flags return to their defaults. The pipeline, stream controller,
     * texture listener, frame drop state and global context are released. mIsRelease is set last.
     */
    public void release() {

        mAPIStack += "releaseCapture;";
        if (mEngine != null && mCameraSource != null) {
            mCameraSource.setPreviewListener(null);
        }
        mReleaseLock.lock();
        screenOff();
        mWakeLock = null;
        isCameraOpen = false;
        mAudioAec = false;
        mCaptureAudio = true;
        mCaptureVideo = true;
        releasePipeline();

        if (mStreamController != null) {
            mStreamController.release();
        }

        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
        }

        if (mFrameDrop != null) {
            mFrameDrop.clear();
        }
        mSurfaceListener = null;

        ContextHolder.instance().releaseContext();

        mIsRelease = true;
        mCameraSwitched = false;
        mReleaseLock.unlock();
    }

    /**
     * The statistics getters below return 0 when no stream controller exists.
     */
    public int getAudioEncodeInputFps() {
        return (mStreamController != null) ? mStreamController.getAudioEncodeInputFps() : 0;
    }

    public int getAudioEncodeOutputFps() {
        return (mStreamController != null) ? mStreamController.getAudioEncodeOutputFps() : 0;
    }

    public int getAudioEncodeInputBps() {
        return (mStreamController != null) ? mStreamController.getAudioEncodeInputBps() : 0;
    }

    public int getAudioEncodeOutputBps() {
        return (mStreamController != null) ? mStreamController.getAudioEncodeOutputBps() : 0;
    }

    public int getAudioRecorderSamplesPerSecond() {
        return (mStreamController != null) ? mStreamController.getAudioRecorderSamplesPerSecond() : 0;
    }

    public int getVideoEncodeOutputFps() {
        return (mStreamController != null) ? mStreamController.getVideoEncodeOutputFps() : 0;
    }

    public int getVideoEncodeInputBps() {
        return 0;
    }

    public int getVideoEncodeOutputBps() {
        return (mStreamController != null) ? mStreamController.getVideoEncodeOutputBps() : 0;
    }

    /**
     * Frames passed to the encoder during the last completed window of calculateEncodeInputFps.
     */
    public int getVideoEncodeInputFps() {
        return mVideoEncodeInputFps;
    }

    /**
     * The counted preview fps is used for camera pipelines and the recorder's own fps for screen
     * recording. Otherwise the result is 0.
     */
    public int getCameraPreviewFps() {
        return (mCameraSource != null) ? mCameraPreviewOutputFps :
                (mScreenRecorderSource != null ? mScreenRecorderSource.getRecorderFPS() : 0);
    }

    public int getAudioRecorderSamplesPerFrame() {
        return (mStreamController != null) ? mStreamController.getAudioRecorderSamplesPerFrame() : 0;
    }

    public int getAudioRecorderFps() {
        return (mStreamController != null) ? mStreamController.getAudioRecorderFps() : 0;
    }

    public int getAudioEncoderSamplesPerFrame() {
        return (mStreamController != null) ? mStreamController.getAudioEncoderSamplesPerFrame() : 0;
    }

    public int getAudioEncoderTargetBitPerSecond() {
        return (mStreamController != null) ? mStreamController.getAudioEncoderTargetBitPerSecond() : 0;
    }

    public void setSpeakerAmplifyFactor(float factor) {
        if (mStreamController != null) {
            mStreamController.setSpeakerAmplifyFactor(factor);
        }
    }

    public int getVideoTargetBitPerSecond() {
        return (mStreamController != null) ? mStreamController.getVideoTargetBitPerSecond() : 0;
    }

    public int getVideoTargetFps() {
        return (mStreamController != null) ? mStreamController.getVideoTargetFps() : 0;
    }

    /**
     * The source is chosen in order camera, screen recorder, image. The result is 0 when none
     * exists. getVideoCaptureHeight uses the same order.
     */
    public int getVideoCaptureWidth() {
        return (mCameraSource != null) ? mCameraSource.getPreviewWidth() :
                (mScreenRecorderSource != null ? mScreenRecorderSource.getRecorderCanvasWidth() :
                        (mImageSource != null ? mImageSource.getBitmapWidth() : 0));
    }

    public int getVideoCaptureHeight() {
        return (mCameraSource != null) ? mCameraSource.getPreviewHeight() :
                (mScreenRecorderSource != null ? mScreenRecorderSource.getRecorderCanvasHeight() :
                        (mImageSource != null ? mImageSource.getBitmapHeight() : 0));
    }

    public long getVideoEncodeDelayMs() {
        return mStreamController.getVideoEncodeDelayMs();
    }

    public long getVideoProcessDurationMs() {
        return mStreamController.getVideoProcessDurationMs();
    }


    /**
     * The source-state getters read the image source and return -1 without one.
     */
    public int getSourceState() {
        return (mImageSource != null) ? mImageSource.getSourceState() : -1;
    }

    public int getSourceErrorCode() {
        return (mImageSource != null) ? mImageSource.getErrorCode() : -1;
    }

    public String getSourceErrorMsg() {
        // Comes from the camera source, falling back to a fixed text when there is none.
        return mCameraSource != null ? mCameraSource.getCameraErrorMsg() : "no camera source";
    }

    public long getSourceLoopCount() {
        return (mImageSource != null) ? mImageSource.getLoopCount() : -1;
    }

    /**
     * The encode-end getters return -1 or a fixed text when no encoder exists.
     */
    public int getVideoEncodeEndState() {
        return (mEncodeEnd != null) ? mEncodeEnd.getVideoEncodeState() : -1;
    }

    public int getVideoEncodeEndErrorCode() {
        return (mEncodeEnd != null) ? mEncodeEnd.getErrorCode() : -1;
    }

    public String getVideoEncodeEndErrorMsg() {
        return (mEncodeEnd != null) ? mEncodeEnd.getEncoderErrorMsg() : "no encode end";
    }

    public long getVideoEncodeEndLoopCount() {
        return (mEncodeEnd != null) ? mEncodeEnd.getLoopCount() : -1;
    }

    public int getVideoEncodeEndLastDequeueIndex() {
        // Returns -10000 instead of -1 when no encoder exists.
        return (mEncodeEnd != null) ? mEncodeEnd.getLastVideoEncodeDequeueIndex() : -10000;
    }

    public int getVideoEncodeEndTargetWidth() {
        return (mEncodeEnd != null) ? mEncodeEnd.getVideoEncodeWidth() : -1;
    }
    public int getVideoEncodeEndTargetHeight() {
        return (mEncodeEnd != null) ? mEncodeEnd.getVideoEncodeHeight() : -1;
    }

    public int getVideoEncodeEndTargetIFI() {
        return (mEncodeEnd != null) ? mEncodeEnd.getVideoEncodeIFI() : -1;
    }

    /**
     * These audio getters delegate to the stream controller with no null test.
     */
    public int getAudioEncoderState() {
        return mStreamController.getAudioEncoderState();
    }

    public long getAudioEncoderLoopCount() {
        return mStreamController.getEncoderLoopCount();
    }

    public int getLastAudioEncodeDequeueIndex() {
        return mStreamController.getLastAudioEncodeDequeueIndex();
    }

    public String getAudioEncoderErrorMsg() {
        return mStreamController.getEncoderErrorMsg();
    }

    public int getAECProcessTimeCostMs() {
        return mStreamController.getAECProcessTimeCostMs();
    }

    public long getAudioProcessDurationMs() {
        return mStreamController.getAudioProcessDurationMs();
    }

    public long getAudioEncodeDelayMs() {
        return mStreamController.getAudioEncodeDelayMs();
    }

    /**
     * 1 to 9 as assigned by setupPipeline, or -1 if it has never built a known pipeline.
     */
    public int getPipelineType() {
        return mPipelineType;
    }

}
