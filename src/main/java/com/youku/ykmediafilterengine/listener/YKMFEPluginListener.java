/*
 * Hooks called before and after a plugin processes a frame or texture, and for raw frames along
 * with their size.
 */
package com.youku.ykmediafilterengine.listener;

public interface YKMFEPluginListener {
    void onWillProcess(byte[] frame, long pluginAddress, int textureId, long timestamp);

    void onDidProcess(byte[] frame, long pluginAddress, int textureId, long timestamp);

    void onRawDataProcess(byte[] raw, long pluginAddress, int width, int height, long timestamp);
}
