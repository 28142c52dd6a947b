/*
 * Creates GL textures for external image streams; calls must run on a thread with a current GLES
 * context.
 */
package com.youku.ykmediafilterengine.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class YKMFEGLUtils {
    /**
     * Makes an external (OES) texture on the current GL context for a camera or screen SurfaceTexture.
     */
    public static int createOESTextureId() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // External OES textures allow only nearest or linear filtering and clamp-to-edge wrapping,
        // hence these settings.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture is left bound, and the caller deletes it with glDeleteTextures.
        return textures[0];
    }
}
