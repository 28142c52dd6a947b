/*
 * Captures the screen through a MediaProjection virtual display that draws into a SurfaceTexture
 * bound to an OES texture. A background thread pushes frames to a native screen-recorder plugin at
 * a set rate, 30 fps (33 ms) by default. Picture size must be set before startScreenRecord,
 * because the display and texture buffer take it when they are created. The thread reads canvas
 * size, texture coordinates and rotation on every pass. Each pass holds the shared lock, attaches
 * the engine to GL, latches the newest frame, sends sizes, coordinates, texture id, timestamp and
 * rotation code to "setRecorderData", then calls "proceed".
 */
package com.youku.ykmediasdk.source;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;
import com.youku.ykmediafilterengine.utils.YKMFEGLUtils;
import com.youku.ykmediasdk.engine.YKMEngine;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(21)
public class YKMScreenRecorderSource implements SurfaceTexture.OnFrameAvailableListener {
	private Context mContext;
	private YKMEngine mEngine;
	private MediaProjection mProjection;
	private VirtualDisplay mDisplay;
	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;
	private long mNativeHandle = 0;
	private int mOESTextureId = 0;
	private int mPictureWidth;
	private int mPictureHeight;
	private int mCanvasWidth = 1280;
	private int mCanvasHeight = 720;
	private int mDensity;
	private int mRotation = 0;
	/**
	 * Default coordinates cover the whole texture, in the corner order (0,0), (1,0), (0,1), (1,1).
	 */
	private float[] mTexCoord = {0.0f, 0.0f,    1.0f, 0.0f,
								 0.0f, 1.0f,    1.0f, 1.0f};

	private ReentrantLock mLock = new ReentrantLock();
	private Condition mCond = mLock.newCondition();
	private recorderTask mTask = null;
	private boolean mRunning = true;
	private final int DEFAULT_INTERVAL_MS = 33;
	private int mFPS;
	private int mIntervalMS;

	public YKMScreenRecorderSource(Context context, YKMEngine engine, MediaProjection mediaproj) {
		mContext = context;
		mEngine = engine;

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		mPictureWidth = metrics.widthPixels;
		mPictureHeight = metrics.heightPixels;
		mDensity = metrics.densityDpi;
		mProjection = mediaproj;

		mNativeHandle = YKMediaFilterEngineJNI.nativeCreatePlugin("YKMPluginScreenRecorderSource");
		mIntervalMS = DEFAULT_INTERVAL_MS;
		mFPS = 30;
	}

	public YKMPlugin getScreenRecorderSourcePlugin() {
		return new YKMPlugin(mNativeHandle);
	}

	public void setPictureSize(int w, int h) {
		mPictureWidth = w;
		mPictureHeight = h;
	}

	public void setCanvasSize(int w, int h) {
		mCanvasWidth = w;
		mCanvasHeight = h;
	}

	public void setCanvasFillMode(int mode) {
		YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeHandle, "setFillMode", new Object[] {mode});
	}
	
	public void setDisplayRotation(int deviceRotation) {
		// For 90 and 270 the picture takes the display's real size, with real x stored as height
		// and real y as width.
		if (deviceRotation == Surface.ROTATION_90 || deviceRotation == Surface.ROTATION_270) {
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

			Point realSize = new Point();
			windowManager.getDefaultDisplay().getRealSize(realSize);
			mPictureHeight = realSize.x;
			mPictureWidth = realSize.y;
		}
		
		// Must follow the size update above, because the coordinates are computed from the picture
		// size.
		updateTexCoords(deviceRotation);

		int displayRotation = 0;
		switch (deviceRotation) {
			case Surface.ROTATION_0: {
				displayRotation = 0;
				break;
			}
			case Surface.ROTATION_90: {
				displayRotation = 90;
				break;
			}
			case Surface.ROTATION_180: {
				displayRotation = 180;
				break;
			}
			case Surface.ROTATION_270: {
				displayRotation = 270;
				break;
			}
		}

		// map degrees to the engine's rotation codes
		mRotation = 0;
		// Degrees become the codes 0, 1, 7 and 2; any other value of deviceRotation leaves the
		// code at 0.
		switch (displayRotation) {
			case 0:
				mRotation = 0;
				break;

			case 90:
				mRotation = 1;
				break;

			case 180:
				mRotation = 7;
				break;

			case 270:
				mRotation = 2;
				break;
		}
	}

	public void setRecorderFPS(int fps) {
		if (fps > 0 && fps <= 60) {
			mFPS = fps;
			// Integer division, so 24 fps gives 41 ms. Values outside 1..60 are ignored and the
			// previous rate is kept.
			mIntervalMS = 1000 / fps;
		}
	}

	public int getRecorderFPS() {
		return mFPS;
	}

	public int getRecorderCanvasWidth() {
		return mCanvasWidth;
	}

	public int getRecorderCanvasHeight() {
		return mCanvasHeight;
	}

	public void startScreenRecord() {
		if (mTask == null) {
			mRunning = true;
			// The texture must exist before the Surface wrapping it, and the virtual display needs
			// that Surface.
			initOESSurface();
			mSurface = new Surface(mSurfaceTexture);
			mDisplay = mProjection.createVirtualDisplay("YKM-ScreenRecorder", mPictureWidth, mPictureHeight, mDensity,
						DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSurface, null, null);

			mTask = new recorderTask();
			mTask.start();
		}
	}

	public void stopScreenRecord() {
		// The thread is stopped and joined first, so no pass calls updateTexImage on a released
		// texture.
		if (mTask != null) {
			mLock.lock();
			mRunning = false;
			mCond.signalAll();
			mLock.unlock();

			try {
				mTask.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mTask = null;
		}

		if (mDisplay != null) {
			mDisplay.release();
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
	}

	private void initOESSurface() {
		if (mSurfaceTexture == null) {
			// Creating the OES texture needs a current GL context, so the engine is attached
			// around it.
			mEngine.nativeAttachToCurrentGLThread();
			mOESTextureId = YKMFEGLUtils.createOESTextureId();
			mSurfaceTexture = new SurfaceTexture(mOESTextureId);
			mSurfaceTexture.setDefaultBufferSize(mPictureWidth, mPictureHeight);
			mSurfaceTexture.setOnFrameAvailableListener(this);
			mEngine.nativeDetachFromCurrentGLThread();
		}
	}

	/**
	 * Frames are pulled on the timer in recorderTask, so this callback does nothing.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
	}

	private void updateTexCoords(int deviceRotation) {
		if (deviceRotation == Surface.ROTATION_90 || deviceRotation == Surface.ROTATION_270) {

			float colorOffset = 0.0f;
			// Worked example after rotation: height 2340, width 1080 on a 1280x720 canvas gives
			// ratio 2.17 > 1.78, so offset 8. smart = 1080/2.17 - 8 ≈ 490, beginY ≈ 0.395 and endY
			// ≈ 0.605. That selects a vertically centred band, since beginY + endY is always 1.
			if ((float)mPictureHeight / (float)mPictureWidth > (float)mCanvasWidth / (float)mCanvasHeight) {
				colorOffset = 8.0f;
			}

			float smart = (float)mPictureHeight / (float)mPictureWidth;
			smart = (float)mPictureWidth / smart - colorOffset;
			float offset = ((float)mPictureHeight - smart) / (2.0f * mPictureHeight);

			float beginX = 0.0f;
			float endX = 1.0f;
			float beginY = offset;
			float endY = ((float)mPictureHeight + smart) / (2.0f * mPictureHeight);

			mTexCoord[0] = beginX;		mTexCoord[1] = beginY;
			mTexCoord[2] = endX;		mTexCoord[3] = beginY;
			mTexCoord[4] = beginX;		mTexCoord[5] = endY;
			mTexCoord[6] = endX;		mTexCoord[7] = endY;
			
			
		} else {
			mTexCoord[0] = 0.0f;		mTexCoord[1] = 0.0f;
			mTexCoord[2] = 1.0f;		mTexCoord[3] = 0.0f;
			mTexCoord[4] = 0.0f;		mTexCoord[5] = 1.0f;
			mTexCoord[6] = 1.0f;		mTexCoord[7] = 1.0f;
		}
	}

	private class recorderTask extends Thread {
		public recorderTask() {}

		@Override
		public void run() {
			long anchorTimer = -1;
			while (true) {
				mLock.lock();
				if (!mRunning) {
					mLock.unlock();
					return;
				}

				if (anchorTimer >= 0) {
					final long interval_ms = System.currentTimeMillis() - anchorTimer;
					// Same pacing as the image source: waits only the rest of mIntervalMS since
					// the last pass started, and returns early when stop signals.
					if (interval_ms >= 0 && mIntervalMS - interval_ms > 0) {
						try {
							mCond.await( mIntervalMS - interval_ms, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				anchorTimer = System.currentTimeMillis();
				if (!mRunning) {
					// Leaves the loop with the lock still held; it is released after the loop.
					break;
				}

				Object args[] = new Object[] { mPictureWidth, mPictureHeight, mCanvasWidth, mCanvasHeight,
											   null, mTexCoord, mOESTextureId, System.nanoTime(), mRotation };

				mEngine.nativeAttachToCurrentGLThread();
				// updateTexImage needs the GL context attached just above, and it latches the
				// newest captured frame onto the OES texture.
				mSurfaceTexture.updateTexImage();
				YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeHandle, "setRecorderData", args);
				YKMediaFilterEngineJNI.nativeCallInternalMethod(mNativeHandle, "proceed", null);
				mEngine.nativeDetachFromCurrentGLThread();
				mLock.unlock();
			}
			mLock.unlock();
		}
	}
}
