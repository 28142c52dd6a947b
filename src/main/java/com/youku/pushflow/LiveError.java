/*
 * Lists the kinds of failure the push-flow live stream reports.
 */
package com.youku.pushflow;

public enum LiveError {
    STATE_ERROR, CAMERA_ERROR, AUDIO_ERROR, AUDIO_AEC_ERROR, CONNECT_ERROR, SDK_VERSION_ERROR
}
