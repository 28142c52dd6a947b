/*
 * On create, the activity wires its views, runs an overridable hook, then fetches the replay info
 * by the intent's id. The response fills the anchor header and starts an IjkPlayerCore on the
 * replay URL. A main-thread runnable polls the player every second to drive a 0–1000 seek bar and
 * an elapsed/total label, and user seeks map back to milliseconds. The surface may arrive before
 * or after the player exists, so it is kept in a field and attached by whichever comes second.
 * Lifecycle calls pause and resume playback and are forwarded to an optional IReplayActivity
 * service.
 */
package com.youku.laifeng.module.room.replay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Surface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.diff.service.player.IPlayerListener;
import com.youku.laifeng.lib.diff.service.replayroom.IReplayActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.replay.widget.WatcherViewForReplay;
import com.youku.laifeng.playerwidget.view.IPlayerView;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

import org.json.JSONObject;

/**
 * Replay of a finished show (room type 0): the recorded video with play/pause and seek, and the
 * anchor header with follow. The replay comes from /v1/replay/{id}/info by the id in the intent.
 */
public class ReplayActivity extends FragmentActivity implements View.OnClickListener {
    public static final String INTENT_REPLAY_ID = "intent.replay.data.id";
    /**
     * Filled with the replay id by String.format; a null id yields the text null in the path.
     */
    static final String REPLAY_INFO = RestAPI.API_BASE + "/v1/replay/%s/info";

    protected String mReplayId;
    private LFPlayerView mPlayerView;
    private WatcherViewForReplay mWatcherView;
    private TextView mPlayButton;
    private TextView mTimeView;
    private SeekBar mSeekBar;
    private IjkPlayerCore mPlayer;
    private Surface mSurface;
    private String mUrl;
    /**
     * Set only once the player reports that it has started; progress polling and seeking are
     * ignored until then.
     */
    private boolean mPrepared;
    /**
     * True only when onPause paused a playing replay, so a replay the user paused stays paused on
     * return.
     */
    private boolean mPausedInBackground;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared) {
                long duration = mPlayer.getDuration();
                long position = mPlayer.getCurrentPosition();
                if (duration > 0) {
                    // Maps the position onto the 0–1000 bar: 150000 ms of 600000 ms gives 250.
                    mSeekBar.setProgress((int) (position * 1000 / duration));
                }
                mTimeView.setText(format(position) + "/" + format(duration));
            }
            // Re-posts unconditionally, so polling runs from play() until onDestroy removes all
            // callbacks.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_replay);
        mReplayId = getIntent().getStringExtra(INTENT_REPLAY_ID);
        mPlayerView = (LFPlayerView) findViewById(R.id.lf_replay_player);
        mWatcherView = (WatcherViewForReplay) findViewById(R.id.lf_replay_watcher);
        mPlayButton = (TextView) findViewById(R.id.lf_replay_play);
        mTimeView = (TextView) findViewById(R.id.lf_replay_time);
        mSeekBar = (SeekBar) findViewById(R.id.lf_replay_seek);
        // The seek bar works in thousandths of the duration, the scale the progress runnable and
        // the seek listener both use.
        mSeekBar.setMax(1000);
        mPlayButton.setOnClickListener(this);
        findViewById(R.id.lf_replay_close).setOnClickListener(this);
        findViewById(R.id.lf_replay_comment).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser keeps the runnable's own setProgress calls from seeking. Progress 250
                // on a 600000 ms replay seeks to 150000 ms.
                if (fromUser && mPlayer != null && mPrepared) {
                    mPlayer.seekTo(mPlayer.getDuration() * progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mPlayerView.setSurfaceListener(new IPlayerView.SurfaceListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                // Stored so that play() can attach it if the player is created later.
                mSurface = surface;
                if (mPlayer != null) {
                    mPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                mSurface = null;
            }
        });
        onCreateHook();
        loadReplay();
    }

    /**
     * Subclasses override this and onCommentClick to route to a different service. A missing
     * service makes both do nothing.
     */
    protected void onCreateHook() {
        IReplayActivity diff = LaifengService.getService(IReplayActivity.class);
        if (diff != null) {
            diff.onCreate();
        }
    }

    protected void onCommentClick() {
        IReplayActivity diff = LaifengService.getService(IReplayActivity.class);
        if (diff != null) {
            diff.comment();
        }
    }

    private void loadReplay() {
        LFHttpClient.getInstance().get(this, String.format(REPLAY_INFO, mReplayId), null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A response that arrives after the user has left is ignored.
                if (isFinishing()) {
                    return;
                }
                // An error response shows the server message and closes the activity.
                if (!response.isSuccess()) {
                    ToastUtil.showToast(ReplayActivity.this, response.responseMessage);
                    finish();
                    return;
                }
                try {
                    // A missing anchor or replay object throws inside this block and ends in the
                    // failure toast and finish.
                    JSONObject data = new JSONObject(response.responseData);
                    JSONObject anchor = data.optJSONObject("anchor");
                    JSONObject replay = data.optJSONObject("replay");
                    long anchorId = anchor.optLong("id");
                    // The viewer id is parsed from the stored user info. The header receives it
                    // with the anchor's nick, fan flag, face URL, room id and anchor id, and the
                    // uv, hot and popular counts.
                    mWatcherView.setRoomInfo(StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId()),
                            anchor.optString("nickName"), data.optBoolean("isFan"), anchor.optString("faceUrl"),
                            replay.optLong("roomId"), anchorId, replay.optLong("uv"), replay.optLong("hot"), replay.optLong("popular"));
                    play(replay.optString("url"));
                } catch (Exception e) {
                    ToastUtil.showToast(ReplayActivity.this, "获取回放信息失败");
                    finish();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                if (!isFinishing()) {
                    ToastUtil.showToast(ReplayActivity.this, "网络异常，获取回放信息失败");
                }
            }
        });
    }

    private void play(String url) {
        mUrl = url;
        mPlayer = new IjkPlayerCore();
        mPlayer.init(true, false);
        mPlayer.setListener(new IPlayerListener() {
            @Override
            public void onPlayerStart() {
                mPrepared = true;
                mPlayButton.setText("暂停");
            }

            @Override
            public void onPlayerLoading() {
            }

            @Override
            public void onPlayerEndLoading() {
            }

            @Override
            public void onPlayerComplete() {
                // After completion the button reads 重播; since the player is then not playing, a
                // tap calls start().
                mPlayButton.setText("重播");
            }

            @Override
            public void onPlayerError(int code) {
                ToastUtil.showToast(ReplayActivity.this, "回放播放失败");
            }

            @Override
            public void onRotationChange(int rotation) {
            }

            @Override
            public void onStuttering(int count) {
            }

            @Override
            public void onPlayListBack(String playList) {
            }

            @Override
            public void onPlayerStreamExpired(String url, String desc) {
            }

            @Override
            public void onFarAecProcess(byte[] data, int length) {
            }
        });
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        // Set URL, prepare and start run back to back; the listener's onPlayerStart is what marks
        // the replay prepared.
        mPlayer.setUrl(url);
        mPlayer.prepare();
        mPlayer.start();
        mHandler.post(mProgress);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lf_replay_close) {
            finish();
        } else if (id == R.id.lf_replay_comment) {
            onCommentClick();
        } else if (id == R.id.lf_replay_play && mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayButton.setText("播放");
            } else {
                mPlayer.start();
                mPlayButton.setText("暂停");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPausedInBackground && mPlayer != null) {
            mPlayer.start();
        }
        // Cleared on every resume, so the flag never carries over into a later pause.
        mPausedInBackground = false;
        IReplayActivity diff = LaifengService.getService(IReplayActivity.class);
        if (diff != null) {
            diff.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IReplayActivity diff = LaifengService.getService(IReplayActivity.class);
        if (diff != null) {
            diff.onPause(this);
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPausedInBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress loop, which would otherwise keep re-posting itself after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        IReplayActivity diff = LaifengService.getService(IReplayActivity.class);
        if (diff != null) {
            diff.onDestroy();
        }
    }

    static String format(long ms) {
        // Converts to whole seconds, clamps negatives to 0 and formats as mm:ss: 125000 ms gives
        // 02:05. Minutes are not wrapped into hours, so 6000 s gives 100:00.
        long s = Math.max(0, ms / 1000);
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
