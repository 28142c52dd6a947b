/*
 * Receives, per plugin, a frame before and after processing, and raw frame data with its width and
 * height.
 */
package com.youku.ykmediasdk.listener;

import com.youku.ykmediasdk.plugin.YKMPlugin;

public interface YKMPluginCommonListener {
    void onWillProcess(YKMPlugin plugin, byte[] frame, int textureId, long timestamp);

    void onDidProcess(YKMPlugin plugin, byte[] frame, int textureId, long timestamp);

    void onRawDataProcess(YKMPlugin plugin, byte[] raw, int width, int height, long timestamp);
}
