/*
 * Callback that takes one chunk of PCM bytes and returns processed bytes.
 */
package com.youku.laifeng.capture.audio;

public interface OnAECListener {
	byte[] onAECProcess(byte[] data,int length);
}
