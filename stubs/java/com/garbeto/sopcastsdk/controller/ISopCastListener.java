// Stand-in for the garbeto SopCast SDK: recording events.
package com.garbeto.sopcastsdk.controller;

public interface ISopCastListener {
    void onStart();

    void onStop();

    void onFirstVideo();

    void onFirstAudio();

    void onError(int error);
}
