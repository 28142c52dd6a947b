/*
 * Floating, draggable window that previews the local camera on a TextureView and publishes it
 * through a push-flow controller. init inflates the layout, sizes the texture view, and creates
 * the controller bound to that view, with a camera listener and a live-state listener set before
 * the controller's init() call. Camera errors become short toasts, live-state changes are only
 * logged, and onDestroy stops the live push and then the capture.
 */
package com.youku.miclink.view;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.widget.badgeview.DisplayUtil;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.miclink.utils.ShapeBuilder;
import com.youku.pushflow.LiveError;
import com.youku.pushflow.LiveInfo;
import com.youku.pushflow.LiveStopCase;
import com.youku.pushflow.OnCameraListener;
import com.youku.pushflow.OnLiveInfoListener;
import com.youku.pushflow.PushFlowControllerImpl;

/**
 * Inherits FloatLayout's empty onClick, so tapping this window does nothing beyond the drag
 * handling.
 */
public class FloatPushView extends FloatLayout implements View.OnClickListener {
    private TextureView mTextureView;
    private PushFlowControllerImpl mPushController;

    public FloatPushView(@NonNull Context context) {
        this(context, null);
    }

    public FloatPushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatPushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mic_link_float_push_layout, this, true);
        mTextureView = findViewById(R.id.mic_link_texture);
        ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
        // The params object is edited in place before the first layout, giving a 170 by 140 dp
        // preview.
        layoutParams.width = UIUtil.dip2px(170);
        layoutParams.height = UIUtil.dip2px(140);
        ShapeBuilder.create().solid(ContextCompat.getColor(getContext(), R.color.mic_link_small_window_bg)).radius(DisplayUtil.dp2px(getContext(), 6)).build(this);

        // Both listener fields are field initializers, which have run by the time init() is called
        // after super(), so they are non-null when passed here.
        mPushController = new PushFlowControllerImpl(getContext(), mTextureView);
        mPushController.setCameraListener(mCameraListener);
        mPushController.setLiveListener(mLiveListener);
        mPushController.init();
    }


    /**
     * Exposes the preview surface the controller was created with.
     */
    public TextureView getTextureView() {
        return mTextureView;
    }


    private OnCameraListener mCameraListener = new OnCameraListener() {
        @Override
        public void onCameraOpen() {
            LiveInfo info = new LiveInfo();
        }

        @Override
        public void onCameraClose() {

        }

        @Override
        public void onCameraError(int what) {
            // Codes 1 to 4 each show one short toast; any other code shows nothing.
            switch (what) {
                case 1:
                    Toast.makeText(getContext(), "你的相机不支持直播", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getContext(), "您的设备没有摄像头不能直播哦", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getContext(),
                            "您的相机不可用，请检查麦克风是否被其他第三方软件禁用",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    Toast.makeText(getContext(),
                            "你的相机不可用，请检查相机是否被其他第三方软件禁用",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }

        @Override
        public void onCameraData(byte[] bytes, Camera camera) {

        }

        @Override
        public void onCameraChange() {

        }
    };


    /**
     * Each live-state callback only writes a log line at error level; no state is kept.
     */
    private OnLiveInfoListener mLiveListener = new OnLiveInfoListener() {

        @Override
        public void onConnecting() {
            Log.e("tianzhu","onConnecting");
        }

        @Override
        public void onLiving() {
            Log.e("tianzhu","onLiving");
        }

        @Override
        public void onReconnecting() {
            Log.e("tianzhu","onReconnecting");
        }

        @Override
        public void onReLiving() {
            Log.e("tianzhu","onReLiving");
        }

        @Override
        public void onStop(LiveStopCase c) {
            Log.e("tianzhu","onStop");
        }

        @Override
        public void onStartError(LiveError e) {
            Log.e("tianzhu","onStartError");
        }

        @Override
        public void onVideoSendingStatus(int bitrate, float frameRate, int frameSize) {

        }
    };

    /**
     * Nothing in this class calls this on detach, so the owner must call it to end the push: the
     * live push stops before the camera capture. With a null controller it does nothing.
     */
    public void onDestroy() {
        if (mPushController != null) {
            mPushController.stopLive();
            mPushController.stopCapture();
        }
    }
}
