/*
 * Process-wide holder, reached through instance(), for the music picked to go with a recording and
 * for one MediaPlayer that previews tracks. The local mp3 path comes from DownLoadManager for the
 * chosen MusicBean, and the aac path is derived from it by swapping the extension. Each new
 * preview frees the previous player first, so at most one player exists at a time.
 */
package com.youku.laifeng.ugcpub.widget;

import android.media.MediaPlayer;

import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;

import java.io.IOException;

/**
 * The music chosen for the recording (its downloaded mp3 and the aac made from it) and the player
 * the music library previews tracks with.
 */
public class MixMp3Player {
    private static MixMp3Player sInstance;

    private MusicBean mCheckedMusic;
    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mCompletionListener;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized MixMp3Player instance() {
        if (sInstance == null) {
            sInstance = new MixMp3Player();
        }
        return sInstance;
    }

    public void setCheckedMusic(MusicBean music) {
        mCheckedMusic = music;
    }

    public MusicBean getCheckedMusic() {
        return mCheckedMusic;
    }

    public boolean hasCheckedMusic() {
        return mCheckedMusic != null;
    }

    public String getMp3Path() {
        return mCheckedMusic == null ? null : DownLoadManager.getInstance().getLocalPath(mCheckedMusic);
    }

    public String getAacPath() {
        String mp3 = getMp3Path();
        // For example, a.mp3 becomes a.aac, while a path without a trailing .mp3, such as a.m4a,
        // just gains .aac.
        return mp3 == null ? null : mp3.replaceAll("\\.mp3$", "") + ".aac";
    }

    public void setPlayCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    /** Plays a file or url from the start. */
    public void play(String path) {
        releasePlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // Reads mCompletionListener only when playback ends, so a listener set after play
            // still receives the event.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(mp);
                    }
                }
            });
            // prepare is synchronous, so a network source blocks the calling thread until it is
            // ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            // Any setup failure leaves no player behind, so isPlaying then reports false.
            releasePlayer();
        }
    }

    public boolean isPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Ends previewing and forgets the chosen music. */
    public void release() {
        releasePlayer();
        mCheckedMusic = null;
        mCompletionListener = null;
    }
}
