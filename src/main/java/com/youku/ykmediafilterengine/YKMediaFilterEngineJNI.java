/*
 * Bridges Java to the native media filter engine. Native methods create pipelines and plugins, set
 * plugin properties, and link or rearrange plugins, all addressed by long handles returned from
 * native code. Native code reports per-frame processing, raw data and encoder output by calling
 * the private on* methods. Those methods forward to whichever listeners are set at that moment.
 * The two listeners are the only Java-side state, and resetListeners drops them so later callbacks
 * are discarded.
 */
package com.youku.ykmediafilterengine;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.youku.ykmediafilterengine.listener.YKMFEPluginListener;
import com.youku.ykmediafilterengine.listener.YKMFEVideoEncodeListener;

import java.nio.ByteBuffer;

@SuppressWarnings({"JniMissingFunction", "unused"})
@TargetApi(21)
public class YKMediaFilterEngineJNI {
    // Both listeners may be replaced or cleared at any time, so each callback reads its listener
    // once into a local before using it.
    private YKMFEPluginListener mPluginListener;
    private YKMFEVideoEncodeListener mVideoEncodeListener;

    static {
        // Both libraries load when the class is first initialized; if either is missing, an
        // UnsatisfiedLinkError stops the class from being used.
        System.loadLibrary("YKMediaFilterEngine");
        System.loadLibrary("AliCVKit");
    }

    public void setPluginListener(YKMFEPluginListener listener) {
        mPluginListener = listener;
    }

    public void setVideoEncodeListener(YKMFEVideoEncodeListener listener) {
        mVideoEncodeListener = listener;
    }

    // After this call, callbacks from native code do nothing until new listeners are set.
    public void resetListeners() {
        mPluginListener = null;
        mVideoEncodeListener = null;
    }

    // Only pipeline creation is an instance method; it returns the handle that the static methods
    // below take as pipelineHandle.
    public native long nativeCreatePipeline();

    public static native void nativeStartPipeline(long pipelineHandle);

    public static native void nativePausePipeline(long pipelineHandle);

    public static native void nativeResumePipeline(long pipelineHandle);

    public static native void nativeStopPipeline(long pipelineHandle);

    public static native void nativeResetPipeline(long pipelineHandle);

    public static native void nativeDestroyPipeline(long pipelineHandle);

    public static native boolean nativeHasPlugin(long pipelineHandle, long pluginHandle);

    public static native long nativeGetEGLContext(long pipelineHandle);

    // Takes only a type string and no pipeline handle; the link, insert and replace calls below
    // are the ones that take both plugin and pipeline handles.
    public static native long nativeCreatePlugin(String type);

    public static native void nativeDestroyPlugin(long pluginHandle);

    public static native void nativeInitEGL(long pluginHandle, long eglContext);

    public static native void nativeAttachToCurrentGLThread(long pluginHandle);

    public static native void nativeDetachFromCurrentGLThread(long pluginHandle);

    public static native void nativeEnablePluginCallback(long pluginHandle, String type);

    public static native boolean nativeHasPluginProperty(long pluginHandle, String propertyName);

    public static native boolean nativeSetPluginIntProperty(long pluginHandle, String propertyName, int value);

    public static native int nativeGetPluginIntProperty(long pluginHandle, String propertyName);

    // Java has no unsigned int, so values above Integer.MAX_VALUE travel through this int as
    // negative numbers; for example, 3000000000 arrives as -1294967296.
    public static native boolean nativeSetPluginUnsignedIntProperty(long pluginHandle, String propertyName, int value);

    public static native int nativeGetPluginUnsignedIntProperty(long pluginHandle, String propertyName);

    // Pointer-sized values are carried in a long, which is 64 bits wide and can hold a native
    // address.
    public static native boolean nativeSetPluginPointerProperty(long pluginHandle, String propertyName, long value);

    public static native long nativeGetPluginPointerProperty(long pluginHandle, String propertyName);

    public static native boolean nativeSetPluginFloatProperty(long pluginHandle, String propertyName, float value);

    public static native float nativeGetPluginFloatProperty(long pluginHandle, String propertyName);

    public static native boolean nativeSetPluginStringProperty(long pluginHandle, String propertyName, String value);

    public static native String nativeGetPluginStringProperty(long pluginHandle, String propertyName);

    public static native boolean nativeCallInternalMethod(long pluginHandle, String methodName, Object[] params);

    public static native boolean nativeLinkPlugin(long pluginHandle, long otherPluginHandle, long pipelineHandle);

    public static native void nativeInsertFilter(long newPluginHandle, long curPluginHandle, long recPluginHandle,
            long pipelineHandle);

    public static native void nativeRemoveFilter(long removePluginHandle, long pipelineHandle);

    public static native void nativeRemoveFilterByName(long pipelineHandle, String filterIdentifier);

    public static native void nativeRemoveAllFilters(long pipelineHandle);

    public static native void nativeReplaceFilter(long curPluginHandle, long newPluginHandle, long pipelineHandle);

    // Copying the field to a local means a concurrent resetListeners call cannot null it between
    // the check and the call.
    private void onWillProcess(byte[] filterExtraInfo, long pipelineHandle, int frameTimeStamp, long processDuration) {
        YKMFEPluginListener listener = mPluginListener;
        if (listener != null) {
            listener.onWillProcess(filterExtraInfo, pipelineHandle, frameTimeStamp, processDuration);
        }
    }

    private void onDidProcess(byte[] filterExtraInfo, long pipelineHandle, int frameTimeStamp, long processDuration) {
        YKMFEPluginListener listener = mPluginListener;
        if (listener != null) {
            listener.onDidProcess(filterExtraInfo, pipelineHandle, frameTimeStamp, processDuration);
        }
    }

    private void onRawDataProcess(byte[] rawData, long pipelineHandle, int frameTimeStamp, int format,
            long processDuration) {
        YKMFEPluginListener listener = mPluginListener;
        if (listener != null) {
            listener.onRawDataProcess(rawData, pipelineHandle, frameTimeStamp, format, processDuration);
        }
    }

    // Called from native code; sticker events are ignored.
    private void onStickerWillPlay(String stickerName) {
    }

    private void onStickerDidPlay(String stickerName) {
    }

    private void onStickerPlayError(String stickerName, int error) {
    }

    // The listener receives pipelineHandle first, ahead of the buffer and info, which differs from
    // the order of this method's own parameters.
    private void onVideoEncode(ByteBuffer data, MediaCodec.BufferInfo info, long pipelineHandle, long encodeTimeMs,
            long encodeCost) {
        YKMFEVideoEncodeListener listener = mVideoEncodeListener;
        if (listener != null) {
            listener.onVideoEncode(pipelineHandle, data, info, encodeTimeMs, encodeCost);
        }
    }

    // The same reordering applies here: the pipeline handle comes before the format.
    private void onVideoFormatChange(MediaFormat mediaFormat, long pipelineHandle) {
        YKMFEVideoEncodeListener listener = mVideoEncodeListener;
        if (listener != null) {
            listener.onVideoFormatChange(pipelineHandle, mediaFormat);
        }
    }
}
