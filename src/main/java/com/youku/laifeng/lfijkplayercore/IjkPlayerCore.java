/*
 * Adapts an ijkplayer media player to the IPlayerCore interface. init builds a native
 * IjkMediaPlayer configured either for live FLV streams or for replay, wraps it in a
 * TextureMediaPlayer and attaches the prepared, info, completion and error listeners. After that,
 * setUrl and prepare start loading, and playback begins by itself once the player reports it is
 * prepared. Two flags, isOperable and isPause, are shared by the listeners and the public methods
 * and gate most queries and controls, so size, duration, seeking and stats reach the player only
 * between preparation and completion, error, reset or release. Player events are forwarded to the
 * one IPlayerListener given to setListener.
 */
package com.youku.laifeng.lfijkplayercore;

import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class IjkPlayerCore implements IPlayerCore {

    private static final String TAG = "Video-Core";

    /**
     * This wrapper receives the control calls and delegates to mIjkMediaPlayer, which is kept
     * separately for ijk-specific options and statistics; init sets both and release clears both.
     */
    private TextureMediaPlayer mCurrentPlayer;
    private IjkMediaPlayer mIjkMediaPlayer;

    /**
     * Set only when pause succeeds on a playing stream, and start requires it; prepare, reset,
     * release, completion and error clear it.
     */
    private boolean isPause;
    /**
     * Set in onPrepared and cleared on completion, error, reset and release, so queries return
     * defaults instead of touching an unprepared or finished player.
     */
    private boolean isOperable;
    private IPlayerListener mPlayerListener;
    /**
     * Filled from the native callback, which only the live configuration registers; starts as the
     * empty string.
     */
    private String mStreamIp;
    /**
     * Set when setDataSource throws so that prepare skips a URL that could not be opened; each
     * setUrl call clears it first.
     */
    private boolean mUrlFailed;

    /**
     * Loads the native libraries before any player is built; an exception or link failure is
     * printed and rethrown as UnsatisfiedLinkError, so construction fails instead of leaving an
     * object that cannot create players.
     */
    public IjkPlayerCore() {
        mStreamIp = "";
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnsatisfiedLinkError("could not find library");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            throw new UnsatisfiedLinkError("could not find library");
        }
    }

    // 回调实例
    private IjkMediaPlayer.OnNativeInvokeListener mInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {

        // 执行回调方法 arg 是同类型存储，Bundles是不同类型存储
        @Override
        public boolean onNativeInvoke(int what, Bundle args) {

            // Only this event code is handled: the bundle's ip entry, or an empty string when it
            // is absent, replaces mStreamIp. Every code still returns true.
            if (131074 == what) {
                // 获取播放服务器ip
                mStreamIp = args.getString("ip", "");
            }
            return true;
        }
    };


    // 开始准备播放直播流
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // prepareAsync in prepare leads here, so playback starts without an explicit start
            // call; isOperable is set after start, which keeps queries blocked until then.
            mp.start(); // 开始播放
            isOperable = true;
        }
    };

    // 播放一些动作
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            // Turns four info codes into listener callbacks and ignores any others; for the
            // rotation case arg2 carries the new rotation. Each branch checks the listener because
            // setListener may not have been called.
            switch (arg1) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    if (null != mPlayerListener) {
                        mPlayerListener.onRotationChange(arg2);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (null != mPlayerListener) {
                        mPlayerListener.onPlayerLoading();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (null != mPlayerListener) {
                        mPlayerListener.onPlayerEndLoading();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (null != mPlayerListener) {
                        mPlayerListener.onPlayerStart();
                    }
                    break;
            }
            return true;
        }
    };

    // 播放结束的监听回调
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (null != mPlayerListener) {
                mPlayerListener.onPlayerComplete();
            }
            // After completion the player has to be prepared again before queries or seeking do
            // anything.
            isOperable = false;
            isPause = false;
        }
    };

    // 播放异常的监听回调
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // Every error is reported with the fixed code 100, the same code setUrl uses, and the
            // framework and implementation codes are not passed on; returning true tells the
            // player the error was handled.
            if (null != mPlayerListener) {
                mPlayerListener.onPlayerError(100);
            }
            isOperable = false;
            isPause = false;
            return true;
        }
    };

    @Override
    public boolean isPlaying() {
        // Requires the prepared flag as well as the player's own state, so this is false before
        // onPrepared even if the native player is already running.
        return mCurrentPlayer != null && isOperable && mCurrentPlayer.isPlaying();
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isOperable() {
        return isOperable;
    }

    @Override
    public boolean snapShot(String saveBitmapUrl) {
        return mCurrentPlayer != null && isOperable && mCurrentPlayer.snapShot(saveBitmapUrl);
    }

    @Override
    public int getVideoWidth() {
        // -1 means the size is unknown because there is no prepared player.
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getVideoWidth() : -1;
    }

    @Override
    public int getVideoHeight() {
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getVideoHeight() : -1;
    }

    @Override
    public void init(boolean isReplay, boolean isHardDecode) {
        // init overwrites both player references, so a player from an earlier init should be
        // released before init is called again.
        if (isReplay) {
            mIjkMediaPlayer = getReplayPlayer();
            mCurrentPlayer = new TextureMediaPlayer(mIjkMediaPlayer);
        } else {
            mIjkMediaPlayer = getLivePlayer(isHardDecode);
            mCurrentPlayer = new TextureMediaPlayer(mIjkMediaPlayer);
        }
        // The listeners are attached before setUrl and prepare can run, so the prepared,
        // completion and error events of the first load are not missed.
        mCurrentPlayer.setOnPreparedListener(mPreparedListener);
        mCurrentPlayer.setOnCompletionListener(mCompletionListener);
        mCurrentPlayer.setOnInfoListener(mInfoListener);
        mCurrentPlayer.setOnErrorListener(mErrorListener);
        mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mCurrentPlayer.setScreenOnWhilePlaying(true);
    }

    @Override
    public void setUrl(String url) {
        // Does nothing before init; on success the flag is cleared so a later prepare runs.
        if (mCurrentPlayer != null) {
            mUrlFailed = false;
            try {
                mCurrentPlayer.setDataSource(url);
            } catch (IOException e) {
                // A failing data source is logged and reported as a player error, and prepare
                // is then skipped.
                e.printStackTrace();
                mUrlFailed = true;
                if (null != mPlayerListener) {
                    mPlayerListener.onPlayerError(100);
                }
            }
        }
    }

    @Override
    public void setListener(IPlayerListener playerListener) {
        mPlayerListener = playerListener;
    }

    @Override
    public void setIpAndPort(String ip , int port) {
        // Pins the connection to the given host and port through format options. It needs a player
        // from init, and an empty ip leaves the options untouched.
        if (mIjkMediaPlayer != null && !TextUtils.isEmpty(ip)) {
            // 服务端的主机名
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "hostaddr", ip);
            // 服务端端口
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "hostport", port);
        }
    }

    @Override
    public void reset() {
        if (mCurrentPlayer != null) {
            // The flags are cleared before the underlying reset so no query sees a stale prepared
            // state. The player objects are kept, so setUrl and prepare can follow.
            isOperable = false;
            isPause = false;
            mCurrentPlayer.reset();
        }
    }

    @Override
    public void release() {
        if (mCurrentPlayer != null) {
            isOperable = false;
            isPause = false;
            // With both references null afterwards, every method becomes a no-op or returns its
            // default until init runs again.
            mCurrentPlayer.release();
            mCurrentPlayer = null;
            mIjkMediaPlayer = null;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setSurface(surface);
        }
    }

    @Override
    public void setPlaybackParams(boolean media, String rtp) {

    }

    @Override
    public void prepare() {
        // Skipped before init or after a failed setUrl. Otherwise loading starts asynchronously
        // and mPreparedListener starts playback when it finishes.
        if (mCurrentPlayer != null && !mUrlFailed) {
            isPause = false;
            mCurrentPlayer.prepareAsync();
        }
    }


    @Override
    public void openLog(boolean openLog) {
        // Switches the Java-side log flag and the native log level together; before init neither
        // one changes.
        if (mIjkMediaPlayer != null) {
            // 是否开启libijkplayer.so打印日志
            IjkPlayerLog.isOpen(openLog);
            if (openLog) {
                mIjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG); // 初始化状态级别为DEBUG
            } else {
                mIjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT); //关闭打印
            }
        }
    }

    @Override
    public long getDuration() {
        // 0 stands for unknown duration or position when no prepared player exists.
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPlayer != null && isOperable ? mCurrentPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long time) {
        if (mCurrentPlayer != null && isOperable) {
            mCurrentPlayer.seekTo(time);
        }
    }

    @Override
    public void pause() {
        // pause acts only while isPlaying holds, and start acts only when isPause is set, so the
        // two calls alternate. A second pause, or a start without an earlier pause, is ignored.
        if (mCurrentPlayer != null && isPlaying()) {
            isPause = true;
            mCurrentPlayer.pause();
        }
    }

    @Override
    public void start() {
        if (mCurrentPlayer != null && isOperable && isPause) {
            isPause = false;
            mCurrentPlayer.start();
        }
    }

    @Override
    public long getPlayableDuration() {
        // Statistics read straight from the native player use the same guard and return 0 when
        // unavailable.
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getPlayableDuration() : 0;
    }

    @Override
    public void mute(boolean isMute) {
        if (mIjkMediaPlayer != null) {
            if (isMute) {
                // Muting sets both channels to 0 and unmuting sets them to 1, so any other volume
                // level is not restored.
                mIjkMediaPlayer.setVolume(0, 0);
            } else {
                mIjkMediaPlayer.setVolume(1, 1);
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (mIjkMediaPlayer != null) {
            mIjkMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void setVideoCutMode(int model, float mipRectX, float mipRectY) {
    }

    @Override
    public void setLayoutAspectRatio(float viewFactor) {
        if (mIjkMediaPlayer != null) {
            mIjkMediaPlayer.setViewFactor(viewFactor);
        }
    }

    @Override
    public void notifyNetChange() {

    }

    @Override
    public String getServerIp() {
        return mStreamIp;
    }

    @Override
    public float getFramesPerSecond() {
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getVideoOutputFramesPerSecond() : 0f;
    }

    @Override
    public long getBitRate() {
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getBitRate() : 0;
    }

    @Override
    public IPlayerCore.PlayerType getType() {
        // Both the live and the replay configuration report FLV.
        return IPlayerCore.PlayerType.FLV;
    }

    @Override
    public long getAvgKeyFrameSize() {
        return mIjkMediaPlayer != null && isOperable ? mIjkMediaPlayer.getAvgKeyFrameSize() : 0;
    }

    /**
     * These reporting hooks do nothing here, and SendAppEvent always returns 0.
     */
    @Override
    public int SendAppEvent(String param1, String param2, String LocalIp, int uiIframeInterval, String RTMP_URL) {
        return 0;
    }

    @Override
    public void SendAppTimeCost(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12, String p13, String p14) {

    }

    /**
     * Builds the live player. Decoding follows isHardDecode, the input format is forced to FLV,
     * and probing is kept short: 1536 bytes of probesize and an analyzeduration of 100000
     * microseconds, which is 0.1 s, so opening a stream does not wait long for format detection.
     */
    private IjkMediaPlayer getLivePlayer(boolean isHardDecode) {

        IjkMediaPlayer ikMediaPlayer = new IjkMediaPlayer();

        //设置硬/软解码
        if (isHardDecode) {
            ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
        } else {
            ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
        }
        //是否开启OpenSL ES音频输出
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
        //设置输出图像格式
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 844318047L);
        // 设置是否丢掉非参考帧，这样可以加快视频播放
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L); // 1丢参考帧 5多丢 8无
        // 开启数据包缓冲
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1L);
        //开始在预准备时期就播放视频, 确保开始播放视频和开始播放音频的时间戳一致
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0L);
        // 设置格式
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "iformat", "flv");
        // libavformat 的user-agent
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "Lavf53.5.0");
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1536L);
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 100000L);
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flv_metadata", 1L);
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0L); // 丢帧参数
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L); // 丢帧参数
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "threads", 2L); // 线程数量
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "fflags", "low_delay"); // 低延迟
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_SWS, "sws_flags", 4L); // 软解图像质量
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1); // 清除dns缓存
        // 这个回调回来ip等信息
        ikMediaPlayer.setOnNativeInvokeListener(mInvokeListener);
        return ikMediaPlayer;
    }

    /**
     * Builds the replay player. It always uses software decoding and the RV32 overlay, with the
     * same frame dropping, buffering, start and thread settings as live. It has no FLV format,
     * probe limits, host options or native callback, so mStreamIp is not updated during replay.
     */
    private IjkMediaPlayer getReplayPlayer() {

        IjkMediaPlayer ikMediaPlayer = new IjkMediaPlayer();

        //设置硬/软解码
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
        //是否开启OpenSL ES音频输出
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
        //设置输出图像格式
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        // 设置是否丢掉非参考帧，这样可以加快视频播放
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L); // 1丢参考帧 5多丢 8无
        // 开启数据包缓冲
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1L);
        //开始在预准备时期就播放视频, 确保开始播放视频和开始播放音频的时间戳一致
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0L);
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "threads", 2L); // 线程数量
        ikMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "fflags", "low_delay"); // 低延迟
        return ikMediaPlayer;
    }
}
