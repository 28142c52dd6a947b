/*
 * Wraps a streaming controller behind PushFlowController: init builds it and wires a surface
 * callback, the inner live and camera listeners, the render view and a whitening camera pipeline.
 * startCapture and stopCapture toggle preview through the shared mIsCaptureOn flag, which the
 * surface callback also sets. startLive turns a LiveInfo into stream and video settings, then
 * starts streaming on a pooled thread, while stopLive stops it at once; a sequence number guarded
 * by mLiveLock keeps a stale queued start from running after a later start or stop. Controller
 * events are converted to this package's types and passed to the listeners given to the two
 * setters.
 */
package com.youku.pushflow;

import android.content.Context;
import android.hardware.Camera;
import android.view.TextureView;

import com.youku.laifeng.capture.camera.CameraListener;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.laifeng.capture.utils.MediaSDKHelpers;
import com.youku.laifeng.capture.video.ITextureViewListener;
import com.youku.laifeng.livebase.controller.LiveController2;
import com.youku.laifeng.livebase.data.StreamInfo;
import com.youku.laifeng.livebase.listener.OnLiveListener;
import com.youku.laifeng.livebase.listener.StartError;
import com.youku.laifeng.livebase.listener.StopCase;
import com.youku.lflivecontroller.rtp.LFLiveControllerRtp;
import com.youku.pushflow.threadpool.LiveControllThreadPool;
import com.youku.pushflow.threadpool.PriorityRunnable;

public class PushFlowControllerImpl implements PushFlowController {

	private LiveController2 mLiveController2;
	private Context mContext;
	private TextureView mTextureView;
	private OnLiveInfoListener mOnLiveListener;
	private OnCameraListener mCameraListener;
	/**
	 * True while preview runs; set by startCapture and the surface callback, cleared by
	 * stopCapture, so repeated calls do nothing.
	 */
	private boolean mIsCaptureOn;
	private final Object mLiveLock = new Object();
	/**
	 * Raised by every startLive and stopLive; a queued start runs only if this still equals the
	 * value it took. Read and written only under mLiveLock.
	 */
	private int mLiveSeq;
	
	public PushFlowControllerImpl(Context context, TextureView textureView) {
		mContext = context;
		mTextureView = textureView;
	}
	
	@Override
	public void init() {
		// Every other method uses this controller, so init must run first; startCapture and
		// stopCapture do nothing while it is null.
		mLiveController2 = new LFLiveControllerRtp(mContext);
		mLiveController2.setSurfaceListener(new ITextureViewListener() {
			
			@Override
			public void onSurfaceAvailable() {
				// Preview starts as soon as the render surface exists, and the flag is set so a
				// later startCapture does not start it a second time.
				mIsCaptureOn = true;
				mLiveController2.startPreview();
			}
		});
		mLiveController2.setLiveListener(mInnerOnliveListener);
        mLiveController2.setCameraListener(mInnerCameraListener);
		mLiveController2.setRenderView(mTextureView);
		mLiveController2.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_CAMERA_WHITEN);
	}

	@Override
	public void startCapture() {
		if (!mIsCaptureOn && mLiveController2 != null) {
			mIsCaptureOn = true;
			mLiveController2.startPreview();
		}
	}

	@Override
	public void stopCapture() {
		if (mIsCaptureOn && mLiveController2 != null) {
			mIsCaptureOn = false;
			mLiveController2.stopPreview();
		}
	}

	@Override
	public boolean startLive(LiveInfo liveInfo) {

		// A null LiveInfo is rejected before any controller state changes.
		if (liveInfo == null) {
			return false;
		}
		String appId = "YOUR_APP_ID";
		String token = "";
		String alias = "";
		if (liveInfo != null) {
			// rtp pushes with token and alias, rtmp pushes to the upload url
			if ("rtp".equals(liveInfo.mFormat)) {
				token = liveInfo.mToken;
				alias = liveInfo.mAlias;
			} else if ("rtmp".equals(liveInfo.mFormat)) {
				alias = liveInfo.mUpUrl;
			}
		}

		// A format other than rtp or rtmp leaves both token and alias empty, and the stream id is
		// always empty.
		String streamId = "";
		long userId = Utils.parse2Long(liveInfo.userId);
		long roomId = Utils.parse2Long(liveInfo.roomId);

        final StreamInfo streamInfo = new StreamInfo(appId, token, alias, streamId, userId, roomId);
        mLiveController2.setStreamInfo(streamInfo);
        // The second setBps argument defaults to 1300 when mBps is 0; e.g. mBps 2000 gives
        // setBps(400, 2000), and mBps 0 gives setBps(400, 1300).
        int bps = 1300;
        if (liveInfo.mBps != 0) {
        	bps = liveInfo.mBps;
        }
        // The video size is fixed at 360 by 640 whatever the LiveInfo holds.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().
        		setSize(360, 640).
        		setBps(400, bps).
        		build();
        mLiveController2.setVideoConfiguration(videoConfiguration);

        final int seq;
        // Taking a new number here cancels any start still queued from an earlier call.
        synchronized (mLiveLock) {
        	seq = ++mLiveSeq;
        }
        // Starting is handed to the pool as PriorityRunnable(3), so startLive returns true once
        // the task is queued, not once streaming begins.
        LiveControllThreadPool.getInstance().execute(new PriorityRunnable(3) {
			@Override
			public void run() {
				synchronized (mLiveLock) {
					// Checking and starting under one lock means stopLive cannot run in between;
					// e.g. startLive takes seq 1, stopLive raises mLiveSeq to 2 before the task
					// runs, so the task sees 1 != 2 and skips the start.
					if (seq == mLiveSeq) {
						mLiveController2.startLive();
					}
				}
			}
		});
        
		return true;
	}

	@Override
	public void stopLive() {
		synchronized (mLiveLock) {
			// Raising the number stops a start that is still queued from running after this stop.
			mLiveSeq++;
			mLiveController2.stopLive();
		}
	}

	@Override
	public void setLiveListener(OnLiveInfoListener liveListener) {
		mOnLiveListener = liveListener;
	}
	
	@Override
	public void setCameraListener(OnCameraListener cameraListener) {
		mCameraListener = cameraListener;
	}
	
	/**
	 * Passes controller live events on to the listener given to setLiveListener, which has to be
	 * set before any event arrives.
	 */
	private OnLiveListener mInnerOnliveListener = new OnLiveListener() {
		
		@Override
		public void onConnecting() {
			mOnLiveListener.onConnecting();
		}

		@Override
		public void onLiving() {
			mOnLiveListener.onLiving();
		}

		@Override
		public void onReconnecting() {
			mOnLiveListener.onReconnecting();
		}

		@Override
		public void onReLiving() {
			mOnLiveListener.onReLiving();
		}

		public void onStartError(StartError startError) {
			// A StartError value with no case of its own is reported as SDK_VERSION_ERROR.
			LiveError error  = LiveError.SDK_VERSION_ERROR;
			switch (startError) {
			case AUDIO_AEC_ERROR:
				error = LiveError.AUDIO_AEC_ERROR;
				break;
			case STATE_ERROR:
				error = LiveError.STATE_ERROR;
				break;

			case AUDIO_ERROR:
				error = LiveError.AUDIO_ERROR;
				break;
			case CAMERA_ERROR:
				error = LiveError.CAMERA_ERROR;
				break;
			case CONNECT_ERROR:
				error = LiveError.CONNECT_ERROR;
				break;
			case SDK_VERSION_ERROR:
				error = LiveError.SDK_VERSION_ERROR;
				break;
			default:
				break;
			}
			mOnLiveListener.onStartError(error);
		}

		public void onStop(StopCase stopCase) {
			// A StopCase value with no case of its own is reported as BACKGROUND_KILL.
			LiveStopCase livestopCase = LiveStopCase.BACKGROUND_KILL;
			switch (stopCase) {
			case DISCONNECT:
				livestopCase = LiveStopCase.DISCONNECT;
				break;
			case NETWORK_OFF:
				livestopCase = LiveStopCase.NETWORK_OFF;
				break;
			case BACKGROUND_KILL:
				livestopCase = LiveStopCase.BACKGROUND_KILL;
				break;

			default:
				break;
			}
			mOnLiveListener.onStop(livestopCase);
		}

		public void onVideoSendingStatus(int mWsNum, float mVideoKbps, int mVideoFps) {
			mOnLiveListener.onVideoSendingStatus(mWsNum, mVideoKbps, mVideoFps);
		}
		
	};
	
	/**
	 * Passes each camera event and frame, unchanged, to the listener given to setCameraListener,
	 * which has to be set before the camera reports.
	 */
	private CameraListener mInnerCameraListener = new CameraListener() {
		
		@Override
		public void onCameraOpen() {
			mCameraListener.onCameraOpen();
		}
		
		@Override
		public void onCameraError(int errorCode) {
			mCameraListener.onCameraError(errorCode);
		}
		
		@Override
		public void onCameraChange() {
			mCameraListener.onCameraChange();
		}

		@Override
		public void onCameraClose() {
			mCameraListener.onCameraClose();
		}

		@Override
		public void onCameraData(byte[] data, Camera camera) {
			mCameraListener.onCameraData(data, camera);
		}
	};

}
