/*
 * Shows a draggable floating camera preview window from a service that is started but never bound,
 * since onBind returns null. onCreate prepares the window layout, a TextureView and the capture
 * controller, whose surface-ready callback starts the preview. Each onStartCommand adds the window
 * once, but only on Android M and later with overlay permission, and wires the texture view and
 * the beauty and lut plugins into the capture pipeline. handleVideoWindow toggles the service
 * through the static isStarted flag, which onStartCommand sets and onDestroy clears. A rotation
 * swaps the window between portrait and landscape sizes and updates the camera's display rotation.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.capture.CaptureController2;
import com.youku.laifeng.capture.utils.MediaSDKHelpers;
import com.youku.laifeng.capture.video.ITextureViewListener;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.ykmediasdk.beautyview.MediaSDKBeautyMainView;

public class LFFloatingVideoService extends Service {
    /**
     * Set on every start command, even when the window could not be added, so the next
     * handleVideoWindow call stops the service rather than trying again.
     */
    public static boolean isStarted = false;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View displayCameraContainer;
    private FrameLayout mCaptureView;
    private TextureView mTextureView;
    private MediaSDKBeautyMainView mBeautyView;
    private CaptureController2 mCapture;

    /**
     * The camera item in LFFloatingMenuService's menu calls this toggle.
     */
    public static void handleVideoWindow(Context context) {
        if (isStarted) {
            stop(context);
        } else {
            start(context);
        }
    }

    public static void start(Context context) {
        if (! isStarted) {
            Intent intent = new Intent(context, LFFloatingVideoService.class);
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        if (isStarted) {
            Intent intent = new Intent(context, LFFloatingVideoService.class);
            context.stopService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From O on, an overlay window must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // NOT_FOCUSABLE leaves key input to the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside this small window pass through to other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        Configuration mConfiguration = getResources().getConfiguration();
        // Portrait gives 99 by 176 dp and landscape swaps this to 176 by 99 dp.
        // onConfigurationChanged applies the same pair.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = UIUtil.dip2px(99);
            layoutParams.height = UIUtil.dip2px(176);
        } else {
            layoutParams.width = UIUtil.dip2px(176);
            layoutParams.height = UIUtil.dip2px(99);
        }
        int offsetY = 300;
        // x is the screen width minus 99 dp, which sets a portrait-sized window flush with the
        // right edge. For example, 1080 px at density 3 gives 1080 − 297 = 783. y is 300 px, not
        // converted from dp.
        layoutParams.x = UIUtil.getScreenWidth(this) - UIUtil.dip2px(99);
        layoutParams.y = offsetY;

        // The TextureView has to exist before showFloatingWindow hands it to the capture
        // controller and attaches it.
        configPreviewView();

        mBeautyView = new MediaSDKBeautyMainView(this);
        mCapture = new CaptureController2(this);

        // Preview starts only once the render surface is ready, which happens after
        // showFloatingWindow attaches the TextureView.
        mCapture.setSurfaceListener(new ITextureViewListener() {
            @Override
            public void onSurfaceAvailable() {
                mCapture.startPreview();
            }
        });
    }

    @Override
    public void onDestroy() {
        isStarted = false;
        // Capture is stopped and released before the view references are dropped. The window is
        // then removed only if it was actually added.
        mCapture.stopPreview();
        mCapture.release();
        mCapture = null;
        mBeautyView = null;

        releasePreviewView();

        if (displayCameraContainer != null && displayCameraContainer.getParent() != null) {
            windowManager.removeView(displayCameraContainer);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command tries to show the window; showFloatingWindow returns early when the
        // window is already attached.
        isStarted = true;
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The size changes only when the container exists and has layout params, which it gets
        // once it is added to the window manager.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (displayCameraContainer != null && displayCameraContainer.getLayoutParams() != null) {
                layoutParams.width = UIUtil.dip2px(99);
                layoutParams.height = UIUtil.dip2px(176);
            }
        } else {
            if (displayCameraContainer != null && displayCameraContainer.getLayoutParams() != null) {
                layoutParams.width = UIUtil.dip2px(176);
                layoutParams.height = UIUtil.dip2px(99);
            }
        }
        // the floating window may not have been added (no overlay permission)
        if (displayCameraContainer != null && displayCameraContainer.getParent() != null) {
            windowManager.updateViewLayout(displayCameraContainer, layoutParams);
        }
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int screenRotation = wm.getDefaultDisplay().getRotation();
        // The camera gets the Surface.ROTATION_* value, and setScreenLockStateForCamera receives
        // true only for ROTATION_0 and false for 90, 180 and 270.
        mCapture.setCameraDisplayRotation(screenRotation);
        if (screenRotation == Surface.ROTATION_0) {
            mCapture.setScreenLockStateForCamera(true);
        } else {
            mCapture.setScreenLockStateForCamera(false);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showFloatingWindow() {
        // Returning early here avoids adding the same view twice, which WindowManager rejects.
        if (displayCameraContainer != null && displayCameraContainer.getParent() != null) {
            return;
        }
        // Below M, or without overlay permission, nothing is shown and no error is raised, yet
        // isStarted is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            displayCameraContainer = inflater.inflate(R.layout.lf_actor_video_window_layout, null);
            mCaptureView = (FrameLayout)displayCameraContainer.findViewById(R.id.root_view);
            displayCameraContainer.setOnTouchListener(new FloatingOnTouchListener());
            windowManager.addView(displayCameraContainer, layoutParams);

            // The pipeline is set up in this order: render view, pipeline type, auth code, plugins
            // from that pipeline, then scale. The texture view is attached last, which lets its
            // surface become available and fires the listener set in onCreate.
            mCapture.setRenderView(mTextureView);
            mCapture.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_CAMERA_ONLY_PREVIEW);
            mCapture.setMNNAuthCode("YOUR_MNN_AUTH_CODE");
            mBeautyView.setPlugin(mCapture.getPlugin("beauty"), "beauty");
            mBeautyView.setPlugin(mCapture.getPlugin("lut"), "lut");
            mCapture.setFramebufferScale(0.5f, 0.5f);

            mCaptureView.addView(mTextureView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void configPreviewView() {
        // Creates the TextureView only once per service instance.
        if (mTextureView == null) {
            mTextureView = new TextureView(this);
        }
    }

    private void releasePreviewView() {
        mTextureView = null;
    }

    /**
     * Moves the window by the raw screen delta between successive events. For example, a down at
     * (500, 800) followed by a move to (520, 790) shifts x by +20 and y by −10, and (520, 790)
     * becomes the base for the next move.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;

                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                default:
                    break;
            }
            // Returning true for the down event keeps the move events of the same gesture coming
            // to this listener.
            return true;
        }
    }
}
