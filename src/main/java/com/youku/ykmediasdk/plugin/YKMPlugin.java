/*
 * Holds the native handle of one filter-engine plugin and forwards every call to the JNI bridge
 * together with that handle. Callback types are passed as their enum names, so the native side
 * matches on exactly these strings. The property setters and callMethod return the native success
 * flag unchanged.
 */
package com.youku.ykmediasdk.plugin;

import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;

/**
 * Java handle of one native filter-engine plugin. Several wrappers may share a handle; the
 * native plugin is freed by release().
 */
public class YKMPlugin {

    public enum callbackType {
        WILL_PROCESS, DID_PROCESS, RAWDATA_PROCESS, VIDEO_ENCODE, VIDEO_FORMAT_CHANGE
    }

    private long mPluginHandle;

    public YKMPlugin(long pluginHandle) {
        mPluginHandle = pluginHandle;
    }

    public long getPluginHandle() {
        return mPluginHandle;
    }

    public void enableCallback(callbackType type) {
        YKMediaFilterEngineJNI.nativeEnablePluginCallback(mPluginHandle, type.name());
    }

    public boolean callMethod(String methodName, Object... params) {
        return YKMediaFilterEngineJNI.nativeCallInternalMethod(mPluginHandle, methodName, params);
    }

    public boolean setIntProperty(String name, int value) {
        return YKMediaFilterEngineJNI.nativeSetPluginIntProperty(mPluginHandle, name, value);
    }

    public boolean setFloatProperty(String name, float value) {
        return YKMediaFilterEngineJNI.nativeSetPluginFloatProperty(mPluginHandle, name, value);
    }

    /**
     * A zero handle marks this object as released, so a second release on it does nothing.
     */
    public void release() {
        if (mPluginHandle != 0) {
            YKMediaFilterEngineJNI.nativeDestroyPlugin(mPluginHandle);
            mPluginHandle = 0;
        }
    }
}
