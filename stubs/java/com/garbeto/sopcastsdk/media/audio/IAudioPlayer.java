// Stand-in for the garbeto SopCast SDK: background-music player.
package com.garbeto.sopcastsdk.media.audio;

public interface IAudioPlayer {
    interface OnPlayerCompleteListener {
        void onComplete();
    }
}
