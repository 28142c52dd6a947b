// Stand-in for the garbeto SopCast SDK: a recording listener that ignores every event.
package com.garbeto.sopcastsdk.controller;

public class SimpleSopCastListener implements ISopCastListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFirstVideo() {
    }

    @Override
    public void onFirstAudio() {
    }

    @Override
    public void onError(int error) {
    }
}
