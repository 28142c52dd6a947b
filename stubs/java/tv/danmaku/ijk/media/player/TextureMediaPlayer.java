// Stand-in for ijkplayer: a player that keeps its surface across view changes; it hands every
// call to the wrapped IjkMediaPlayer, and events name this wrapper as their player.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/**
 * Wraps an IjkMediaPlayer and passes each call straight to it; the constructor makes this wrapper
 * the owner, so prepared, info and error listeners receive the wrapper rather than the inner
 * player.
 */
public class TextureMediaPlayer implements IMediaPlayer {
    private final IjkMediaPlayer mBackEndPlayer;

    public TextureMediaPlayer(IjkMediaPlayer backEndPlayer) {
        mBackEndPlayer = backEndPlayer;
        backEndPlayer.setOwner(this);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mBackEndPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mBackEndPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mBackEndPlayer.start();
    }

    @Override
    public void pause() {
        mBackEndPlayer.pause();
    }

    @Override
    public void stop() {
        mBackEndPlayer.stop();
    }

    @Override
    public void reset() {
        mBackEndPlayer.reset();
    }

    @Override
    public void release() {
        mBackEndPlayer.release();
    }

    @Override
    public void seekTo(long msec) {
        mBackEndPlayer.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mBackEndPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mBackEndPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mBackEndPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mBackEndPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mBackEndPlayer.getVideoHeight();
    }

    public boolean snapShot(String path) {
        return mBackEndPlayer.snapShot(path);
    }

    @Override
    public void setSurface(Surface surface) {
        mBackEndPlayer.setSurface(surface);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mBackEndPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mBackEndPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mBackEndPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mBackEndPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mBackEndPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mBackEndPlayer.setOnErrorListener(listener);
    }
}
