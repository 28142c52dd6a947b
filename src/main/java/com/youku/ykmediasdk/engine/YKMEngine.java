/*
 * Java front end for a native processing pipeline. The instance initializer creates a JNI object
 * and a pipeline handle, and most methods forward that handle to static JNI calls. The engine
 * registers itself as the JNI callback listener and relays each callback to the SDK-level listener
 * it stores, wrapping the native plugin address in a YKMPlugin. release destroys the pipeline and
 * zeroes the handle; finalize calls it when the engine is collected.
 */
package com.youku.ykmediasdk.engine;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;
import com.youku.ykmediafilterengine.listener.YKMFEPluginListener;
import com.youku.ykmediafilterengine.listener.YKMFEVideoEncodeListener;
import com.youku.ykmediasdk.listener.YKMPluginCommonListener;
import com.youku.ykmediasdk.listener.YKMVideoEncodeListener;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class YKMEngine implements YKMFEPluginListener, YKMFEVideoEncodeListener {

	static void initSDK(HashMap cfg) {
	}

	/**
	 * 设置plugin回调的监听
	 */
	public void setPluginListener(YKMPluginCommonListener listener) {
		// This engine, not the caller's listener, is registered with the JNI object, and the
		// callbacks below forward to the stored field. Registration happens even when the listener
		// is null.
		if (mEngineJNI != null) {
			mEngineJNI.setPluginListener(this);
		}
		mPluginListener = listener;
	}

	/**
	 * 设置video encode回调的监听
	 */
	public void setVideoEncodeListener(YKMVideoEncodeListener listener) {
		if (mEngineJNI != null) {
			mEngineJNI.setVideoEncodeListener(this);
		}
		mVideoEncodeListener = listener;
	}

	/**
	 * 重置监听
	 */
	public void resetListeners() {
		if (mEngineJNI != null) {
			// Both sides are cleared, so callbacks still arriving from native code find null
			// fields and are dropped.
			mEngineJNI.resetListeners();
		}
		mPluginListener = null;
		mVideoEncodeListener = null;
	}

	@Override
	public void onWillProcess(byte[] frame, long pluginAddress, int textureId, long timestamp) {
		// The field is read into a local once, so a concurrent resetListeners between the null
		// check and the call cannot null it mid-call.
		YKMPluginCommonListener listener = mPluginListener;
		if (listener != null) {
			listener.onWillProcess(new YKMPlugin(pluginAddress), frame, textureId, timestamp);
		}
	}

	@Override
	public void onDidProcess(byte[] frame, long pluginAddress, int textureId, long timestamp) {
		YKMPluginCommonListener listener = mPluginListener;
		if (listener != null) {
			listener.onDidProcess(new YKMPlugin(pluginAddress), frame, textureId, timestamp);
		}
	}

	@Override
	public void onRawDataProcess(byte[] raw, long pluginAddress, int width, int height, long timestamp) {
		YKMPluginCommonListener listener = mPluginListener;
		if (listener != null) {
			listener.onRawDataProcess(new YKMPlugin(pluginAddress), raw, width, height, timestamp);
		}
	}

	@Override
	public void onVideoEncode(long pluginAddress, ByteBuffer buffer, MediaCodec.BufferInfo info, long UTCMs, long processDurationMs) {
		// Same single-read pattern as the plugin callbacks, applied to the encode listener.
		YKMVideoEncodeListener listener = mVideoEncodeListener;
		if (listener != null) {
			listener.onVideoEncode(new YKMPlugin(pluginAddress), buffer, info, UTCMs, processDurationMs);
		}
	}

	@Override
	public void onVideoFormatChange(long pluginAddress, MediaFormat format) {
		YKMVideoEncodeListener listener = mVideoEncodeListener;
		if (listener != null) {
			listener.onVideoFormatChange(new YKMPlugin(pluginAddress), format);
		}
	}

	/**
	 * 初始化EGL环境
	 */
	public void nativeInitEGL(long eglContextHandle) {
		// Every EGL method passes mEngineHandle, which is 0 after release.
		YKMediaFilterEngineJNI.nativeInitEGL(mEngineHandle, eglContextHandle);
	}

	public void nativeAttachToCurrentGLThread() {
		YKMediaFilterEngineJNI.nativeAttachToCurrentGLThread(mEngineHandle);
	}

	public void nativeDetachFromCurrentGLThread() {
		YKMediaFilterEngineJNI.nativeDetachFromCurrentGLThread(mEngineHandle);
	}

	public long nativeGetEGLContext() {
		return YKMediaFilterEngineJNI.nativeGetEGLContext(mEngineHandle);
	}

	/**
	 * 获取当前的engine handle
	 */
	public long getHandle() {
		return mEngineHandle;
	}

	// 析构函数的时候自动释放资源
	@Override
	protected void finalize() {
		// The pipeline is freed when the engine is garbage collected; handle 0 means none was
		// created or release() has already freed it.
		release();
		mEngineJNI = null;
	}

	// 释放当前的engine pipeline
	public void release() {
		// The zero check lets release run repeatedly, including from finalize after an explicit
		// release.
		if (mEngineHandle != 0) {
			YKMediaFilterEngineJNI.nativeDestroyPipeline(mEngineHandle);
			mEngineHandle = 0;
		}
	}

	// 重置当前的engine pipeline
	public void resetEngine() {
		YKMediaFilterEngineJNI.nativeResetPipeline(mEngineHandle);
	}

	// 创建plugin
	public static YKMPlugin createPlugin(String pluginName) {
		// Static and not tied to any pipeline; the plugin joins a pipeline only through link.
		long pluginHandle = YKMediaFilterEngineJNI.nativeCreatePlugin(pluginName);
		return new YKMPlugin(pluginHandle);
	}

	// 链接两个plugin，此例为fromPlugin->toPlugin
	public void link(YKMPlugin fromPlugin, YKMPlugin toPlugin) {
		long from = fromPlugin.getPluginHandle();
		long to = toPlugin.getPluginHandle();
		// Direction matters: data flows from the first argument to the second.
		YKMediaFilterEngineJNI.nativeLinkPlugin(mEngineHandle, from, to);
	}

	// 移除pipeline中的指定plugin
	public void unLink(YKMPlugin plugin) {
		long handle = plugin.getPluginHandle();
		// Removal goes through nativeRemoveFilter using the plugin's handle.
		YKMediaFilterEngineJNI.nativeRemoveFilter(mEngineHandle, handle);
	}

	// 启动engine进行计算
	public void start() {
		YKMediaFilterEngineJNI.nativeStartPipeline(mEngineHandle);
	}

	// 不再进行计算
	public void stop() {
		YKMediaFilterEngineJNI.nativeStopPipeline(mEngineHandle);
	}

	// 暂停引擎
	public void pause() {
		YKMediaFilterEngineJNI.nativePausePipeline(mEngineHandle);
	}

	// 恢复引擎
	public void resume() {
		YKMediaFilterEngineJNI.nativeResumePipeline(mEngineHandle);
	}

	private YKMediaFilterEngineJNI mEngineJNI;
	private long mEngineHandle;

	private YKMPluginCommonListener mPluginListener;
	private YKMVideoEncodeListener mVideoEncodeListener;

	{
		// Runs for every instance before any constructor body, so each engine has a pipeline
		// handle from construction.
		mEngineJNI = new YKMediaFilterEngineJNI();
		mEngineHandle = mEngineJNI.nativeCreatePipeline();
	}
}
