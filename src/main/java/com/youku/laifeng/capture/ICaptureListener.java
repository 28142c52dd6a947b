package com.youku.laifeng.capture;

/**
 * Capture state as seen by the push controller; errors use CaptureController2's codes.
 */
public interface ICaptureListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onError(int error);

    void onFirstAudio();

    void onFirstVideo();

    void onAudioFormat();

    void onVideoFormat();
}
