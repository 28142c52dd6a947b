// Stand-in for ijkplayer: a player without a decoder. prepareAsync accepts a stream URL
// (http, https, rtmp, rtsp, rtp) or an existing local file and then reports prepared; start
// reports rendering start. A missing or unreadable source reports an I/O error. Events arrive on
// the main looper, as the real player posts them.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Imitates ijkplayer's player without decoding anything: prepareAsync checks the source and posts
 * prepared or an I/O error to the main looper, start posts rendering start, and the position is
 * counted from the wall clock since start or the last seek, while media facts such as duration and
 * video size stay zero.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_SILENT = 8;
    public static final long SDL_FCC_RV32 = 0x32335652L;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, android.os.Bundle args);
    }

    private static boolean sLoaded;
    private static String sProfile;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mOptions = new HashMap<String, Object>();
    private IMediaPlayer mOwner = this;
    private OnPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;
    private OnInfoListener mInfoListener;
    private OnErrorListener mErrorListener;
    private OnNativeInvokeListener mNativeInvokeListener;
    private String mDataSource;
    private Surface mSurface;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private long mStartedAt;
    private long mPosition;
    private int mLogLevel = IJK_LOG_SILENT;
    private float mVolume = 1f;
    private float mViewFactor = 1f;

    /**
     * Only sets a flag in this stub; the real ijkplayer loads its native libraries here.
     */
    public static void loadLibrariesOnce(Object libLoader) {
        sLoaded = true;
    }

    public static void native_profileBegin(String libName) {
        sProfile = libName;
    }

    void setOwner(IMediaPlayer owner) {
        mOwner = owner;
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mNativeInvokeListener = listener;
    }

    public void native_setLogLevel(int level) {
        mLogLevel = level;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        mDataSource = path;
    }

    @Override
    public void prepareAsync() {
        final boolean ok = isPlayable(mDataSource);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(mOwner, MEDIA_ERROR_IO, 0);
                    }
                    return;
                }
                mPrepared = true;
                if (mNativeInvokeListener != null) {
                    android.os.Bundle args = new android.os.Bundle();
                    String host = android.net.Uri.parse(mDataSource).getHost();
                    args.putString("ip", host != null ? host : "");
                    mNativeInvokeListener.onNativeInvoke(131074, args);
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mOwner);
                }
            }
        });
    }

    private static boolean isPlayable(String source) {
        if (source == null) {
            return false;
        }
        String lower = source.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://")
                || lower.startsWith("rtsp://") || lower.startsWith("rtp://")) {
            return true;
        }
        String path = lower.startsWith("file://") ? source.substring(7) : source;
        return new File(path).isFile();
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying && mInfoListener != null) {
                    mInfoListener.onInfo(mOwner, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
        }
    }

    @Override
    public void stop() {
        pause();
        mPrepared = false;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPrepared = false;
        mPosition = 0;
        mDataSource = null;
    }

    @Override
    public void release() {
        reset();
        mPreparedListener = null;
        mCompletionListener = null;
        mInfoListener = null;
        mErrorListener = null;
        mSurface = null;
    }

    @Override
    public void seekTo(long msec) {
        mPosition = Math.max(0, msec);
        mStartedAt = System.currentTimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? mPosition + System.currentTimeMillis() - mStartedAt : mPosition;
    }

    @Override
    public long getDuration() {
        // Always 0 in this stub, unlike ijkplayer, which returns the opened media's duration in
        // milliseconds.
        return 0;
    }

    @Override
    public int getVideoWidth() {
        // Width and height are always 0 here, whereas ijkplayer reports the decoded video's size.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public long getPlayableDuration() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getAvgKeyFrameSize() {
        return 0;
    }

    public void setLooping(boolean looping) {
        // Only stored; playback here never reaches an end, so looping never restarts anything and
        // the completion listener is never called, unlike ijkplayer.
        mLooping = looping;
    }

    public void setVolume(float left, float right) {
        // Keeps only the larger of the two values and applies it to no output, unlike ijkplayer,
        // which sets the left and right volumes.
        mVolume = Math.max(left, right);
    }

    public void setViewFactor(float factor) {
        mViewFactor = factor;
    }

    /**
     * Nothing is decoded, so there is no frame to save.
     */
    public boolean snapShot(String path) {
        return false;
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }
}
