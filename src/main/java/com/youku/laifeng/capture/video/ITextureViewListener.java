/*
 * A single-method callback that takes no arguments and returns nothing.
 */
package com.youku.laifeng.capture.video;

public interface ITextureViewListener {
    void onSurfaceAvailable();
}
