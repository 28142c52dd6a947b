/*
 * Runs a segmented short-video recorder. Each press of the record control captures one MP4 clip
 * into a temp file, and the file's path is appended to mVideoFilePaths. RecordTimeProgressbar
 * tracks the total recorded time against a cap, which is the chosen music's length or 60000 ms.
 * Optional music from the MixMp3Player singleton plays through an AudioSpeedPlayerProxy while
 * recording, and it is seeked to the recorded total after each stop or deletion so it stays
 * aligned. Complete starts a chain of asynchronous stages, each launched from the previous stage's
 * listener: VideoCombiner joins the clips, then either the music is turned into AAC if needed and
 * mixed in by FFmpegHelper.mixMp4, or FFmpegHelper.moveMoov rewrites the joined file, and the
 * result opens in VideoRecordPreviewActivity. Path fields hold each stage's output so that cancel,
 * failure and a new combine can delete stale files, and a ProcessingDialog covers the screen while
 * the chain runs.
 */
package com.youku.laifeng.ugcpub.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.controller.ISopCastListener;
import com.garbeto.sopcastsdk.controller.SimpleSopCastListener;
import com.garbeto.sopcastsdk.controller.SopCastController;
import com.garbeto.sopcastsdk.ffmpeg.FFmpegHelper;
import com.garbeto.sopcastsdk.media.MediaUtil;
import com.garbeto.sopcastsdk.media.audio.AudioDecodeEncode;
import com.garbeto.sopcastsdk.media.audio.AudioSpeedPlayerProxy;
import com.garbeto.sopcastsdk.media.audio.IAudioPlayer;
import com.garbeto.sopcastsdk.media.video.VideoCombiner;
import com.garbeto.sopcastsdk.stream.processor.LocalMp4Processor;
import com.garbeto.sopcastsdk.ui.RenderCameraView;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.taobao.tao.log.TLog;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.activity.PermissionFragmentActivity;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.constant.UGCConstant;
import com.youku.laifeng.ugcpub.dialog.ProcessingDialog;
import com.youku.laifeng.ugcpub.filter.FilterView;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.musiclib.activity.SelectMusicActivity;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.widget.CountdownView;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;
import com.youku.laifeng.ugcpub.widget.RecordHelperImageView;
import com.youku.laifeng.ugcpub.widget.RecordLayout;
import com.youku.laifeng.ugcpub.widget.RecordTimeProgressbar;
import com.youku.laifeng.ugcpub.widget.SpeedView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Camera and microphone permissions are requested through the base class. The controller,
 * processor, combiner and FFmpeg helper are created once during onCreate and stopped or released
 * in onDestroy.
 */
public class VideoRecordActivity extends PermissionFragmentActivity {

    private static final String TAG = "VideoRecordActivity";
    /**
     * Self-reference used as the Context for the countdown view and for page-view reporting in
     * onResume and onPause. It must be set before initViews runs, because addCountdownView reads
     * it.
     */
    private WeakReference<VideoRecordActivity> mActivityRef;
    private SopCastController mRecordController;
    private FFmpegHelper mFFmpegHelper;
    private VideoCombiner mVideoCombiner;
    // 视频录制时最基础的片段
    private LinkedList<String> mVideoFilePaths;
    private RenderCameraView mCameraView;
    private LocalMp4Processor mMp4Processor;
    /**
     * Mirrors the beauty setting on the controller. It starts true to match setBeauty(true) in
     * initRecordController, and changeRender flips the flag and the controller together.
     */
    private boolean isBeauty = true;
    private LinearLayout mBtnContainer;
    private ImageView mBtnClose;
    private ImageView mBtnCamera;
    private ImageView mBtnRender;
    private ImageView mBtnFilter;
    private ImageView mBtnCountDown;
    private RecordHelperImageView mBtnHelperLeft;
    private RecordHelperImageView mBtnHelperRight;
    private RecordLayout mRecordLayout;
    private ImageView mImageViewStopRecord;
    private SpeedView mSpeedView;
    private RecordTimeProgressbar mProgressbar;
    private FilterView mFilterView;
    private ProcessingDialog mProcessingDialog;
    private CountdownView mCountdownView;
    /**
     * Output of the joining stage. It is an intermediate file that is deleted when the later stage
     * succeeds, fails or is cancelled, and again before each new combine.
     */
    private String mCombinePath;
    /**
     * Set when Complete is tapped while a clip is being written. Stopping is asynchronous, so
     * onStop clears the flag and starts combining only after the last clip is closed.
     */
    private boolean needCombine;
    /**
     * Wall-clock bounds of one combine run, used only for the reported cost.
     */
    private long mCombineStartTime;
    private long mCombineEndTime;
    /**
     * Length of the joined video as reported by VideoCombiner, passed on with the success report.
     */
    private long mCombineDuration;
    private int mIntentTopicId;
    private String mIntentTopicName = "";
    /**
     * Time of the last record press, compared in onEndRecord to detect a release within 300 ms.
     */
    private long mRecordStartTime = 0;
    /**
     * Progress-bar total when the current clip began, which is the sum of the earlier clips.
     * updateCurrentTime adds the live clip's length to it.
     */
    private long mProgressStartTime;
    // 音频信息
    private String mAacPath;
    private String mMp3Path;
    /**
     * Created fresh in each transformAudio call and null before the first one, hence the null
     * check in cancelMakeMovie.
     */
    private AudioDecodeEncode mAudioTransformer;
    /**
     * Non-null only when music was checked as the first clip started. Its presence also decides,
     * in startCombineVideos, how clip audio is copied.
     */
    private AudioSpeedPlayerProxy mAudioSpeedPlayer;
    /**
     * True only between the controller's onStart and onStop callbacks, not from the moment
     * startRecord is called. It guards clip deletion and decides how Complete and onPause behave.
     */
    private boolean isRecording;
    private FunctionConfig mConfig;
    /**
     * Main-looper handler used to delay the stop after a very short press.
     */
    private Handler mMainHandher = new Handler(Looper.getMainLooper());
    /**
     * Outputs of the two alternative final stages. Whichever stage succeeds hands its file to the
     * preview screen.
     */
    private String mMoveOutPath;
    private String mMixOutPath;

    /**
     * The context is cast to Activity for the slide-in transition, so callers must pass an
     * Activity or the cast throws after the start.
     */
    public static void launch(Context context) {
        Intent launchIntent = new Intent(context, VideoRecordActivity.class);
        context.startActivity(launchIntent);
        ((Activity) context).overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_activity_video_record);
        //注册事件
        EventBus.getDefault().register(this);
        // Order matters here. This reference must exist before initViews builds the countdown
        // view, and the dialog created in initViews must exist before initListeners adds its key
        // listener. mVideoFilePaths only comes into being in initRecordController, so nothing may
        // touch it earlier.
        mActivityRef = new WeakReference<>(this);
        initData();
        initViews();
        initListeners();
        initRecordController();
    }

    private void initData() {
        // getStringExtra returns null when the extra is missing, which replaces the empty default.
        // A missing topic id becomes 0.
        mIntentTopicName = getIntent().getStringExtra("topicName");
        mIntentTopicId  = getIntent().getIntExtra("topicId",0);
        mConfig = new FunctionConfig();
        Bundle bundle = getIntent().getExtras();
        // The optional go extra is stored on the config. Without a bundle it stays unset.
        if (bundle != null){
            MyLog.v("UGC","uri:"+bundle);
            String go = bundle.getString("go");
            mConfig.setPublishGo(go);
        }
        long selectVideoMaxDuration = GlobalInfo.getInstance().albumMaxSelectTime;
        MyLog.d("UGC","selectVideoMaxDuration:" + selectVideoMaxDuration);
        // A non-positive global album limit falls back to 300000 ms. For example, an unset value
        // of 0 becomes 300000.
        if (selectVideoMaxDuration <= 0) {
            selectVideoMaxDuration = 300000;
        }
        long cutVideoMaxDuration = GlobalInfo.getInstance().videoMaxClipTime;
        MyLog.d("UGC","cutVideoMaxDuration:" + cutVideoMaxDuration);
        // The trimming limit falls back to 60000 ms in the same way. Both selection and trimming
        // require at least 3000 ms.
        if (cutVideoMaxDuration <= 0) {
            cutVideoMaxDuration = 60000;
        }
        mConfig.setSelectVideoMaxDuration(selectVideoMaxDuration);
        mConfig.setSelectVideoMinDuration(3000L);
        mConfig.setCutVideoMaxDuration(cutVideoMaxDuration);
        mConfig.setCutVideoMinDuration(3000L);
        // 全局配置
        PictureConfig.getPictureConfig().init(mConfig);
    }

    /**
     * The stop image and the filter panel start hidden. The stop image appears only around a
     * countdown.
     */
    private void initViews() {
        mCameraView = (RenderCameraView) findViewById(R.id.recordView);
        mBtnContainer = (LinearLayout) findViewById(R.id.topBtnContainer);
        mBtnClose = (ImageView) findViewById(R.id.btnClose);
        mBtnCamera = (ImageView) findViewById(R.id.btnCamera);
        mBtnRender = (ImageView) findViewById(R.id.btnRender);
        mBtnFilter = (ImageView) findViewById(R.id.btnFilter);
        mBtnCountDown = (ImageView) findViewById(R.id.btnCountdown);
        mBtnHelperLeft = (RecordHelperImageView) findViewById(R.id.btnHelpLeft);
        mBtnHelperRight = (RecordHelperImageView) findViewById(R.id.btnHelpRight);
        mRecordLayout = (RecordLayout) findViewById(R.id.layoutRecord);
        mImageViewStopRecord = (ImageView) findViewById(R.id.imageViewStopRecord);
        mImageViewStopRecord.setVisibility(View.GONE);
        mSpeedView = (SpeedView) findViewById(R.id.speedView);
        mProgressbar = (RecordTimeProgressbar) findViewById(R.id.progressbarRecord);
        mFilterView = (FilterView) findViewById(R.id.filterView);
        mFilterView.setVisibility(View.GONE);
        mFilterView.setFilterViewListener(mFilterViewListener);
        mProcessingDialog = new ProcessingDialog(this);
        addCountdownView();
    }

    /**
     * Creates and attaches the view only on the first call, filling the content root so it
     * overlays the camera preview. Later calls reuse the same view.
     */
    private void addCountdownView() {
        if (null == mCountdownView) {
            mCountdownView = new CountdownView(mActivityRef.get());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            ((ViewGroup) findViewById(android.R.id.content)).addView(mCountdownView, lp);
            mCountdownView.setCountdownOverCallback(new CountdownView.OnCountdownOverCallback() {
                @Override
                public void onCountdownOver() {
                    // The callback can arrive after the user has left, so nothing starts on a
                    // finishing screen. countdownHideView disabled the stop image, so it is
                    // re-enabled before recording begins.
                    if (!VideoRecordActivity.this.isFinishing()) {
                        MyLog.i(TAG, "count down over>>>");
                        mImageViewStopRecord.setEnabled(true);
                        mImageViewStopRecord.setClickable(true);
                        startRecord();
                    }
                }

                @Override
                public void onCountdownInterrupt() {
                    MyLog.i(TAG, "count down interrupt>>>");
                    // Restores the controls hidden by countdownHideView without recording.
                    countdownShowView();
                }
            });
        }
    }

    private void initRecordController() {
        SopCastLog.isOpen(true);
        mRecordController = new SopCastController();
        mRecordController.init(this);
        mRecordController.setRenderCameraView(mCameraView);
        mRecordController.setCameraOpenListener(mCameraListener);
        mRecordController.setBeauty(true);

        // The standard bitrate constant is used unless the global transcode flag is exactly the
        // string "true". In that case the HD constant is used for both bitrate arguments.
        int bitrate = UGCConstant.RECORD_VIDEO_BITRATE;
        String transcodeAndroid = GlobalInfo.getInstance().transcodeAndroid;
        if ("true".equals(transcodeAndroid)) {
            bitrate = UGCConstant.RECORD_VIDEO_HD_BITRATE;
        }
        // Fixed output size from UGCConstant, with setIfi(1) passed to the builder as given.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setSize(UGCConstant.RECORD_VIDEO_WIDTH, UGCConstant.RECORD_VIDEO_HEIGHT)
                .setBps(bitrate, bitrate)
                .setIfi(1)
                .build();
        mRecordController.setVideoConfiguration(videoConfiguration);
        // The processor receives the recorded stream. startRecord points it at a new file for
        // every clip.
        mMp4Processor = new LocalMp4Processor();
        mRecordController.setProcessor(mMp4Processor);
        mRecordController.setSopCastListener(mSopCastListener);
        mVideoFilePaths = new LinkedList<>();
        mVideoCombiner = new VideoCombiner();
        mFFmpegHelper = new FFmpegHelper();
    }

    /**
     * Does nothing without music. Playback speed is the inverse of the recording speed: a speed of
     * 2 sets 0.5, and 0.5 sets 2.0. The player is resumed if it reports playing, otherwise
     * started.
     */
    private void startAudioSpeedPlayer() {
        if (mAudioSpeedPlayer != null) {
            float speed = 1.0F / mSpeedView.getSpeed();
            mAudioSpeedPlayer.setSpeed(speed);
            if (mAudioSpeedPlayer.isPlaying()) {
                mAudioSpeedPlayer.resume();
            } else {
                mAudioSpeedPlayer.start();
            }
        }
    }

    /**
     * Most handlers branch on the current view type of the two helper buttons. recordHideView, the
     * progress callbacks and the music-selection event switch those types.
     */
    private void initListeners() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });
        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecordController.switchCamera();
            }
        });
        mBtnRender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeRender();
            }
        });
        mBtnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All other controls are hidden before the panel opens. The panel's confirm
                // callback shows them again through filterShowView.
                if (mFilterView != null) {
                    filterHideView();
                    showFilterView();
                }
            }
        });
        mBtnCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full bar only shows a toast. Otherwise the controls are hidden, the countdown
                // view is made to exist and started, and recording begins when the countdown ends.
                if (mProgressbar.reachMax()) {
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(), LFBaseWidget.getApplicationContext().getString(R.string.lf_ugc_publish_record_video_record_max));
                } else {
                    countdownHideView();
                    addCountdownView();
                    mCountdownView.startCountDown();
                }
            }
        });
        mBtnHelperLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MUSIC opens music selection. DELETE drops the last clip, but only when no clip
                // is being written. BACK returns the helpers to the idle MUSIC/UPLOAD pair,
                // re-enables the right helper and clears the chosen music.
                if (mBtnHelperLeft.getViewType() == RecordHelperImageView.VIEW_TYPE_MUSIC) {
                    Intent intent = new Intent(VideoRecordActivity.this, SelectMusicActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
                } else if (mBtnHelperLeft.getViewType() == RecordHelperImageView.VIEW_TYPE_DELETE) {
                    if (!isRecording) {
                        deleteGap();
                    }
                } else if (mBtnHelperLeft.getViewType() == RecordHelperImageView.VIEW_TYPE_BACK) {
                    mBtnHelperLeft.setViewType(RecordHelperImageView.VIEW_TYPE_MUSIC);
                    mBtnHelperRight.setViewType(RecordHelperImageView.VIEW_TYPE_UPLOAD);
                    mBtnHelperRight.setEnabled(true);
                    mBtnHelperRight.setClickable(true);
                    // 将已选择的音乐置空
                    MixMp3Player.instance().setCheckedMusic(null);
                }
            }
        });
        mBtnHelperRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBtnHelperRight.getViewType() == RecordHelperImageView.VIEW_TYPE_UPLOAD) {
                    Intent intent = new Intent(VideoRecordActivity.this, PictureVideoGridActivity.class);
                    // These values are written into the shared config just before the launch,
                    // overwriting what it held, so the picker receives them with the topic extras.
                    mConfig.setType(2);
                    mConfig.setSelectMode(2);
                    mConfig.setShowCamera(false);
                    mConfig.setEnablePreview(true);
                    intent.putExtra("function_config", mConfig);
                    intent.putExtra("topicName",mIntentTopicName);
                    intent.putExtra("topicId",mIntentTopicId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
                } else if (mBtnHelperRight.getViewType() == RecordHelperImageView.VIEW_TYPE_COMPLETE) {
                    // Taps within 800 ms of the last accepted tap are ignored. While recording,
                    // the current clip is unfinished, so combining is deferred through needCombine
                    // until onStop.
                    if (!CheckFastClickUtils.isFastClick()) {
                        if (!isRecording) {
                            startCombineVideos();
                        } else {
                            needCombine = true;
                            stopRecord();
                        }
                    }
                }
            }
        });
        mRecordLayout.setCallback(new RecordLayout.Callback() {
            @Override
            public void onStartRecord() {
                mRecordStartTime = System.currentTimeMillis();
                startRecord();
            }

            @Override
            public void onEndRecord() {
                // A release under 300 ms stops only after another 150 ms and shows a hint, so a
                // tap still yields a short clip. For example, a release at 120 ms stops at about
                // 270 ms.
                if (System.currentTimeMillis() - mRecordStartTime < 300) {
                    mMainHandher.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopRecord();
                        }
                    }, 150);
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(), LFBaseWidget.getApplicationContext().getString(R.string.lf_ugc_publish_record_video_button_tips));
                } else {
                    stopRecord();
                }
                // The under-three-seconds warning depends only on the bar's total, not on which
                // stop path ran.
                if (!mProgressbar.passedMin()) {
                    Toast.makeText(VideoRecordActivity.this, "至少录制3s以上", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean preventRecord() {
                boolean isMaxRecord = false;
                if (mProgressbar.reachMax()) {
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(), LFBaseWidget.getApplicationContext().getString(R.string.lf_ugc_publish_record_video_record_max));
                    isMaxRecord = true;
                }
                return isMaxRecord;
            }
        });
        mImageViewStopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing this image ends a clip started by the countdown and brings back the
                // press-to-record control.
                mImageViewStopRecord.setVisibility(View.GONE);
                mRecordLayout.setVisibility(View.VISIBLE);
                stopRecord();
            }
        });
        mProgressbar.setRecordListener(mProgressListener);
        mProcessingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back key-down cancels every running stage. Returning false leaves
                // the dialog's own handling of the key in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 取消合成
                    cancelMakeMovie();
                }
                return false;
            }
        });
    }

    private void startRecord() {
        // If the camera failed, only a toast is shown. If the bar is full, nothing happens.
        // Otherwise a new temp path is appended before recording, so every start owns the tail
        // entry, even one that yields no data and is deleted in onStop.
        if (!mRecordController.isCameraOk()) {
            ToastUtil.showToast(this, "未能打开摄像头，不能进行小视频录制");
        } else if (!mProgressbar.reachMax()) {
            recordHideView();
            String path = createTempVideoFile();
            mVideoFilePaths.add(path);
            mMp4Processor.setFilePath(path);
            // Must run before start, so that the music player and the bar's cap are ready for the
            // first clip.
            setRecordPlayerState();
            mRecordController.setSpeed(mSpeedView.getSpeed());
            // The first flag is always true. The second is false when music is checked and true
            // otherwise.
            if (MixMp3Player.instance().hasCheckedMusic()) {
                mRecordController.setNeedVideoAudio(true, false);
            } else {
                mRecordController.setNeedVideoAudio(true, true);
            }
            mRecordController.start(false);
        }
    }

    /**
     * 设置播放状态
     */
    private void setRecordPlayerState() {
        // Only for the first clip, while the bar shows no time, is the music setup rebuilt. Any
        // old player is released. With music, a non-looping player is prepared and its duration
        // becomes the cap, so a 15000 ms song limits recording to 15000 ms. Without music the cap
        // is 60000 ms. Later clips keep the player and the cap, and the processor receives the
        // player even when it is null.
        if (mProgressbar.isNoRecord()) {
            // 首先判断为第一次录制，需要释放资源
            if (mAudioSpeedPlayer != null) {
                mAudioSpeedPlayer.release();
                mAudioSpeedPlayer = null;
            }
            if (MixMp3Player.instance().hasCheckedMusic()) {
                String mp3Path = MixMp3Player.instance().getMp3Path();
                mAudioSpeedPlayer = new AudioSpeedPlayerProxy(true);
                mAudioSpeedPlayer.setLooping(false);
                mAudioSpeedPlayer.setDataSource(mp3Path);
                mAudioSpeedPlayer.prepare();
                mProgressbar.setMaxTime(mAudioSpeedPlayer.getDuration());
                // 音频播放完成，设置进度条已到达最大
                mAudioSpeedPlayer.setOnCompleteListener(mAudioCompleteListener);
            } else {
                mProgressbar.setMaxTime(60000L);
            }
            mMp4Processor.setMixAudioPlayer(mAudioSpeedPlayer);
        }
        // The refresh interval is set to 100 ms for every clip.
        mProgressbar.setRefreshTime(100L);
    }

    private RecordTimeProgressbar.RecordProcessListener mProgressListener = new RecordTimeProgressbar.RecordProcessListener() {
        @Override
        public void reachZeroProgress() {
            // When the bar reports zero progress, the left helper offers BACK.
            mBtnHelperLeft.setViewType(RecordHelperImageView.VIEW_TYPE_BACK);
        }

        @Override
        public void reachMinProgress() {
            // Once the minimum is reached, the right helper shows COMPLETE. onStop and deleteGap
            // still control whether it is enabled.
            mBtnHelperRight.setViewType(RecordHelperImageView.VIEW_TYPE_COMPLETE);
        }

        @Override
        public void reachMaxProgress() {
            // A full bar stops the clip, and onStop then sees reachMax and starts combining
            // without a tap.
            stopRecord();
        }

        @Override
        public long updateCurrentTime() {
            // Live total shown by the bar. For example, 4000 ms of earlier clips plus 1500 ms in
            // the processor gives 5500 ms.
            return mProgressStartTime + mMp4Processor.getDuration();
        }
    };

    private IAudioPlayer.OnPlayerCompleteListener mAudioCompleteListener = new IAudioPlayer.OnPlayerCompleteListener() {
        @Override
        public void onComplete() {
            // When the music ends, the bar is marked full. Its cap was the music's duration, so
            // recording cannot outlast the song.
            mProgressbar.setReachMaxTime();
        }
    };

    private ISopCastListener mSopCastListener = new SimpleSopCastListener() {
        // Records whether the current clip produced any video or audio frame. It is reset at every
        // stop.
        private boolean hasData = false;

        @Override
        public void onStart() {
            // Music starts first, then the bar's current total is captured as this clip's base
            // before the bar runs again.
            startAudioSpeedPlayer();
            mProgressStartTime = mProgressbar.getCurrentTime();
            mProgressbar.start();
            isRecording = true;
            TLog.logi("LF.VideoMaker", "Video record start.");
        }

        @Override
        public void onStop() {
            mProgressbar.pause();
            // The left helper is always re-enabled. Complete becomes usable only past the minimum.
            isRecording = false;
            mBtnHelperLeft.setEnabled(true);
            mBtnHelperLeft.setClickable(true);
            mBtnHelperRight.setEnabled(mProgressbar.passedMin());
            mBtnHelperRight.setClickable(mProgressbar.passedMin());
            // A clip with no first frame is removed from the list, from disk and from the bar.
            if (!hasData) {
                MyLog.d("SopCast", "mp4 no data, so delete");
                deleteGap();
                TLog.logi("LF.VideoMaker", "Video record no data.");
            }
            hasData = false;
            // Combining starts automatically after a full bar or a deferred Complete tap. The flag
            // is cleared first so that it fires once.
            if (mProgressbar.reachMax() || needCombine) {
                needCombine = false;
                startCombineVideos();
            }
            if (mAudioSpeedPlayer != null) {
                // Seeks the music to the recorded total so the next clip resumes at the same
                // point, for example 5500 ms.
                mAudioSpeedPlayer.seekTo(mProgressbar.getCurrentTime());
            }
            UTManager.VIDEO_MAKER.videoRecord(20000, mSpeedView.getSpeed(), mFilterView.getFilterName());
            TLog.logi("LF.VideoMaker", "Video record success, current total time: " + mProgressbar.getCurrentTime());
        }

        @Override
        public void onFirstVideo() {
            hasData = true;
        }

        @Override
        public void onFirstAudio() {
            hasData = true;
        }
    };

    /**
     * Controls return and the music pauses at once, but isRecording, the bar and the helper states
     * change only when the controller calls onStop.
     */
    private void stopRecord() {
        recordShowView();
        if (mAudioSpeedPlayer != null) {
            mAudioSpeedPlayer.pause();
        }
        mRecordController.stop();
    }

    /**
     * 删除最后一个视频片段
     */
    private void deleteGap() {
        // An empty list changes nothing. Otherwise the tail path is removed and its file deleted,
        // the bar drops its last gap, and Complete follows the new total. The music is then seeked
        // to whatever total the bar reports.
        if (mVideoFilePaths.size() > 0) {
            String path = mVideoFilePaths.getLast();
            mVideoFilePaths.removeLast();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            mProgressbar.deleteGap();
            mBtnHelperRight.setEnabled(mProgressbar.passedMin());
            mBtnHelperRight.setClickable(mProgressbar.passedMin());
            if (mAudioSpeedPlayer != null) {
                long currentTime = mProgressbar.getCurrentTime();
                mAudioSpeedPlayer.seekTo(currentTime);
            }
        }
    }

    private void changeRender() {
        // The flag, the controller setting and the button icon always change together.
        if (isBeauty) {
            mRecordController.setBeauty(false);
            isBeauty = false;
            mBtnRender.setBackgroundResource(R.drawable.lf_ic_record_change_render_open);
        } else {
            mRecordController.setBeauty(true);
            isBeauty = true;
            mBtnRender.setBackgroundResource(R.drawable.lf_ic_record_change_render_close);
        }
    }

    private CameraListener mCameraListener = new CameraListener() {
        @Override
        public void onOpenSuccess() {
        }

        @Override
        public void onOpenFail(int error) {
            // Each known camera error code shows its own toast, and other codes are ignored.
            switch (error) {
                case 1:
                    ToastUtil.showToast(VideoRecordActivity.this, "你的相机不支持小视频录制");
                    break;
                case 2:
                    ToastUtil.showToast(VideoRecordActivity.this, "您的设备没有摄像头不能录制小视频哦");
                    break;
                case 3:
                    ToastUtil.showToast(VideoRecordActivity.this, "您的相机不可用，请检查相机是否被其他第三方软件禁用");
                    break;
                case 4:
                    ToastUtil.showToast(VideoRecordActivity.this, "你的相机不可用，请检查相机是否被其他第三方软件禁用");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCameraChange() {
        }
    };

    private FilterView.OnFilterViewListener mFilterViewListener = new FilterView.OnFilterViewListener() {
        @Override
        public void onSureClick() {
            // Confirming the filter panel restores the controls hidden when it opened.
            filterShowView();
        }

        @Override
        public void onFilterClick(String type) {
            // Each filter choice is applied to the live preview right away.
            mRecordController.setColorFilterName(type);
        }
    };

    /**
     * 生成单个输入视频片段的路径
     */
    private String createTempVideoFile() {
        // Each call yields a new file for one clip, and mVideoFilePaths owns its path.
        File videoFile = PictureUtils.createTempVideoFile(this, 2);
        String videoPath = videoFile.getAbsolutePath();
        return videoPath;
    }

    private String createLiteVideoFile() {
        // Lite files hold the joined, mixed and moov-processed outputs.
        File videoFile = PictureUtils.createLiteVideoFile(this, 2);
        String videoPath = videoFile.getAbsolutePath();
        return videoPath;
    }

    /**
     * 点击完成，合成当前所有视频片段
     */
    private void startCombineVideos() {
        // Outputs of a previous run are deleted first so that repeated Complete taps do not pile
        // up files. Null paths are skipped.
        deleteFileByPath(mCombinePath);
        deleteFileByPath(mMixOutPath);
        deleteFileByPath(mMoveOutPath);
        mCombinePath = createLiteVideoFile();
        mVideoCombiner.setInputPaths(mVideoFilePaths);
        mVideoCombiner.setOutputPath(mCombinePath);
        // Audio copying mirrors startRecord: the second flag is false when a music player exists.
        if (mAudioSpeedPlayer != null) {
            mVideoCombiner.copyVideoAudio(true, false);
        } else {
            mVideoCombiner.copyVideoAudio(true, true);
        }
        mVideoCombiner.setListener(mVideoCombineListener);
        int ret = mVideoCombiner.prepare();
        TLog.logi("LF.VideoMaker", "Video muxer start.");
        TLog.logi("LF.VideoMaker", "Video muxer clip count: " + mVideoFilePaths.size());
        TLog.logi("LF.VideoMaker", "Video muxer video duration: " + mProgressbar.getCurrentTime());
        // Only a return of 0 shows the dialog and combines. Codes 1, 2 and 4 get specific logs,
        // and any other nonzero code gets only the toast and the failure report.
        if (ret == 0) {
            setWidgetsState();
            mCombineStartTime = System.currentTimeMillis();
            mVideoCombiner.combine();
        } else {
            Toast.makeText(this, "合并失败", Toast.LENGTH_LONG).show();
            UTManager.VIDEO_MAKER.videoMuxer(30001, 0L, mVideoFilePaths.size(), 0L);
            if (ret == 1) {
                TLog.logi("LF.VideoMaker", "Video muxer input path error.");
            } else if (ret == 2) {
                TLog.logi("LF.VideoMaker", "Video muxer output path error.");
            } else if (ret == 4) {
                TLog.logi("LF.VideoMaker", "Video muxer start error.");
            }
        }
    }

    private void deleteFileByPath(String path) {
        // Null or empty paths and missing files are ignored. The result of delete is not checked.
        if (!TextUtils.isEmpty(path)) {
            File combineFile = new File(path);
            if (combineFile.exists()) {
                combineFile.delete();
            }
        }
    }

    /**
     * Used only when no music is chosen. The outcome arrives in mMoveMoovListener.
     */
    private void startMoveMoov() {
        mMoveOutPath = createLiteVideoFile();
        mFFmpegHelper.moveMoov(mCombinePath, mMoveOutPath, mMoveMoovListener);
    }

    /**
     * mAacPath must already be set by the combine callback. A prepare failure is reported and the
     * dialog dismissed. Otherwise the transcoder runs and calls mAudioTransformListener.
     */
    private void transformAudio() {
        mMp3Path = MixMp3Player.instance().getMp3Path();
        mAudioTransformer = new AudioDecodeEncode(mMp3Path, mAacPath);
        mAudioTransformer.setListener(mAudioTransformListener);
        int ret = mAudioTransformer.prepare();
        TLog.logi("LF.VideoMaker", "Audio transcode start.");
        if (ret != 0) {
            handleAudioTransformerPrepareErrors(ret);
        } else {
            mAudioTransformer.start();
        }
    }

    /**
     * False for a null or empty path, so transcoding runs in that case.
     */
    private boolean checkAacExist() {
        boolean result = false;
        if (!TextUtils.isEmpty(mAacPath)) {
            File file = new File(mAacPath);
            if (file.exists()) {
                result = true;
            }
        }
        return result;
    }

    private void handleAudioTransformerPrepareErrors(int code) {
        // The dialog is dismissed for any code, but only codes 1, 3, 4 and 5 show a message.
        recoverWidgetsState();
        switch (code) {
            case 1:
                Toast.makeText(this, "输入路径错误", Toast.LENGTH_SHORT).show();
                TLog.logi("LF.VideoMaker", "Audio transcode input path error.");
                break;
            case 3:
                Toast.makeText(this, "没有音频轨道", Toast.LENGTH_SHORT).show();
                TLog.logi("LF.VideoMaker", "Audio transcode no track error.");
                break;
            case 4:
                Toast.makeText(this, "初始化解码器错误", Toast.LENGTH_SHORT).show();
                TLog.logi("LF.VideoMaker", "Audio transcode decode error.");
                break;
            case 5:
                Toast.makeText(this, "初始化编码器错误", Toast.LENGTH_SHORT).show();
                TLog.logi("LF.VideoMaker", "Audio transcode encode error.");
                break;
        }
    }

    /**
     * Removes a partly written AAC file after an interrupted transcode.
     */
    private void deleteAacFile() {
        if (!TextUtils.isEmpty(mAacPath)) {
            File aacFile = new File(mAacPath);
            if (aacFile.exists()) {
                aacFile.delete();
            }
        }
    }

    /**
     * Writes the joined video plus the AAC audio to a new lite file. The audio spec bytes are read
     * from the original MP3, not from the AAC.
     */
    private void mixVideoAndAudio() {
        mMixOutPath = createLiteVideoFile();
        // 计算音频头信息
        byte[] audioSpecInfo = MediaUtil.getAudioSpecInfo(MixMp3Player.instance().getMp3Path());
        TLog.logi("LF.VideoMaker", "Audio mix start.");
        mFFmpegHelper.mixMp4(mCombinePath, mAacPath, mMixOutPath, audioSpecInfo, mMixListener);
    }

    /**
     * Blocks the screen with the processing dialog while stages run.
     */
    private void setWidgetsState() {
        showProcessDialog();
    }

    /**
     * Dismisses that dialog on every end of the chain: success, failure or cancel.
     */
    private void recoverWidgetsState() {
        dismissProcessUpload();
    }

    /**
     * Bulk cleanup of temp clip files, run only in onDestroy.
     */
    private void deleteTempFiles() {
        PictureUtils.deleteAllTempVideos(this);
    }

    /**
     * Request code 0. clipsCount is the number of paths still listed, which equals the number of
     * clips joined.
     */
    public void goPreviewActivity(String path) {
        Intent intent = new Intent(this, VideoRecordPreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("intentTopicName",mIntentTopicName);
        intent.putExtra("intentTopicId",mIntentTopicId);
        intent.putExtra("videoSource", UGCConstant.UPLOAD_SOURCE_RECORD);
        intent.putExtra("clipsCount", mVideoFilePaths.size());
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 equals Activity.RESULT_CANCELED, which is also what an activity returns
        // when it finishes without setting a result, so this screen then closes too. Other codes
        // keep it open for more recording.
        switch (resultCode) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTManager.MUSIC_READY.pv_onResume(mActivityRef.get());
        // The microphone is checked on every resume, and only a toast reports failure.
        if (!mRecordController.isAudioOk()) {
            ToastUtil.showToast(this, "未能进行录音，不能进行小视频录制");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recording is stopped and the controller released before any stage is cancelled. Temp
        // clips are then deleted and the list cleared, and the singleton music player, the speed
        // player and the download manager are released.
        mRecordController.stop();
        mRecordController.release();
        // 解注册
        EventBus.getDefault().unregister(this);
        // Each running stage's cancel callback deletes its own outputs.
        cancelMakeMovie();
        // 删除所有临时视频文件
        deleteTempFiles();
        mVideoFilePaths.clear();
        MixMp3Player.instance().release();
        if (mAudioSpeedPlayer != null) {
            mAudioSpeedPlayer.release();
        }
        dismissProcessUpload();
        DownLoadManager.getInstance().clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTManager.MUSIC_READY.pv_onPause(mActivityRef.get());
        // Leaving the screen closes a running clip and stops a running countdown, so recording
        // cannot start in the background.
        if (isRecording) {
            stopRecord();
        }
        if (mCountdownView != null) {
            mCountdownView.stopCountdown();
        }
    }

    /**
     * The stop image is shown but disabled, so it cannot be pressed before the countdown ends and
     * recording starts.
     */
    private void countdownHideView() {
        mRecordLayout.setVisibility(View.GONE);
        mImageViewStopRecord.setVisibility(View.VISIBLE);
        mImageViewStopRecord.setEnabled(false);
        mImageViewStopRecord.setClickable(false);
        mSpeedView.setVisibility(View.GONE);
        mBtnContainer.setVisibility(View.GONE);
        mBtnHelperLeft.setVisibility(View.GONE);
        mBtnHelperRight.setVisibility(View.GONE);
    }

    private void countdownShowView() {
        mImageViewStopRecord.setVisibility(View.GONE);
        mImageViewStopRecord.setEnabled(true);
        mImageViewStopRecord.setClickable(true);
        mSpeedView.setVisibility(View.VISIBLE);
        mRecordLayout.setVisibility(View.VISIBLE);
        mBtnContainer.setVisibility(View.VISIBLE);
        if (mBtnHelperLeft.getVisibility() == View.GONE) {
            mBtnHelperLeft.setVisibility(View.VISIBLE);
        }
        if (mBtnHelperRight.getVisibility() == View.GONE) {
            mBtnHelperRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The helpers switch to DELETE and COMPLETE and stay disabled until onStop re-enables them.
     */
    private void recordHideView() {
        mBtnContainer.setVisibility(View.GONE);
        if (mBtnHelperLeft.getVisibility() == View.GONE) {
            mBtnHelperLeft.setVisibility(View.VISIBLE);
        }
        if (mBtnHelperRight.getVisibility() == View.GONE) {
            mBtnHelperRight.setVisibility(View.VISIBLE);
        }
        mBtnHelperLeft.setViewType(RecordHelperImageView.VIEW_TYPE_DELETE);
        mBtnHelperLeft.setEnabled(false);
        mBtnHelperLeft.setClickable(false);
        mBtnHelperRight.setViewType(RecordHelperImageView.VIEW_TYPE_COMPLETE);
        mBtnHelperRight.setEnabled(false);
        mBtnHelperRight.setClickable(false);
        if (mSpeedView.getVisibility() == View.VISIBLE) {
            mSpeedView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the helper types and enabled state alone, because onStop sets those.
     */
    private void recordShowView() {
        mBtnContainer.setVisibility(View.VISIBLE);
        if (mBtnHelperLeft.getVisibility() == View.GONE) {
            mBtnHelperLeft.setVisibility(View.VISIBLE);
        }
        if (mBtnHelperRight.getVisibility() == View.GONE) {
            mBtnHelperRight.setVisibility(View.VISIBLE);
        }
        if (mSpeedView.getVisibility() == View.GONE) {
            mSpeedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the screen for the filter panel, including the progress bar.
     */
    private void filterHideView() {
        mBtnContainer.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mRecordLayout.setVisibility(View.GONE);
        mSpeedView.setVisibility(View.GONE);
        mBtnHelperLeft.setVisibility(View.GONE);
        mBtnHelperRight.setVisibility(View.GONE);
    }

    /**
     * Brings back everything filterHideView hid.
     */
    private void filterShowView() {
        mBtnContainer.setVisibility(View.VISIBLE);
        mProgressbar.setVisibility(View.VISIBLE);
        mRecordLayout.setVisibility(View.VISIBLE);
        mSpeedView.setVisibility(View.VISIBLE);
        mBtnHelperLeft.setVisibility(View.VISIBLE);
        mBtnHelperRight.setVisibility(View.VISIBLE);
    }

    private void showFilterView() {
        if (mFilterView != null) {
            mFilterView.showFilterView();
        }
    }

    private void showProcessDialog() {
        mProcessingDialog.show();
    }

    private void dismissProcessUpload() {
        // cancel also fires any cancel listener set on the dialog, which dismiss alone would not.
        if (mProcessingDialog.isShowing()) {
            mProcessingDialog.cancel();
        }
    }

    private void cancelMakeMovie() {
        // Every stage is cancelled whether or not it is running. Called from the dialog's back key
        // and from onDestroy.
        mVideoCombiner.cancel();
        if (mAudioTransformer != null) {
            mAudioTransformer.stop();
        }
        mFFmpegHelper.mixCancel();
        mFFmpegHelper.moveMoovCancel();
    }

    private VideoCombiner.OnVideoCombineListener mVideoCombineListener = new VideoCombiner.OnVideoCombineListener() {
        @Override
        public void onFinish(boolean interrupt, long duration) {
            // MP4 合并完成回调：是否被中断，合并视频时长
            if (interrupt) {
                // 如果是中断的情况，就要删除临时的合成文件
                deleteFileByPath(mCombinePath);
                Toast.makeText(VideoRecordActivity.this, "视频合并取消", Toast.LENGTH_LONG).show();
                recoverWidgetsState();
            } else {
                // With music checked, a cached AAC file is reused if it exists, and otherwise the
                // music is transcoded first. Without music, the moov stage comes next.
                mCombineDuration = duration;
                // 进行音频混合操作
                if (MixMp3Player.instance().hasCheckedMusic()) {
                    mAacPath = MixMp3Player.instance().getAacPath();
                    if (!checkAacExist()) {
                        transformAudio();
                    } else {
                        mixVideoAndAudio();
                    }
                } else {
                    // 移动moov块
                    startMoveMoov();
                }
            }
        }
    };

    private FFmpegHelper.OnMoveMoovListener mMoveMoovListener = new FFmpegHelper.OnMoveMoovListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            // 取消界面View所有屏蔽点击事件
            recoverWidgetsState();
            // 合成完成成功后跳转到预览界面
            goPreviewActivity(mMoveOutPath);
            // 删除临时的合成文件
            deleteFileByPath(mCombinePath);
            // Cost covers the whole chain. For example, start 10000 and end 13500 report 3500 ms
            // along with the joined duration and the clip count.
            mCombineEndTime = System.currentTimeMillis();
            long combineTotalCostTime = mCombineEndTime - mCombineStartTime;
            UTManager.VIDEO_MAKER.videoMuxer(30000, mCombineDuration, mVideoFilePaths.size(), combineTotalCostTime);
            TLog.logi("LF.VideoMaker", "Video muxer success, cost time: " + combineTotalCostTime);
        }

        @Override
        public void onFail() {
            // Failure dismisses the dialog, deletes both the joined and the moov output, and
            // reports code 30003.
            Toast.makeText(VideoRecordActivity.this, "视频Moov处理失败", Toast.LENGTH_LONG).show();
            TLog.logi("LF.VideoMaker", "Video muxer moov processing error.");
            recoverWidgetsState();
            deleteFileByPath(mCombinePath);
            deleteFileByPath(mMoveOutPath);
            UTManager.VIDEO_MAKER.videoMuxer(30003, 0L, mVideoFilePaths.size(), 0L);
        }

        @Override
        public void onCancel() {
            // 取消合成时删除临时文件
            recoverWidgetsState();
            // Cancellation removes both files without showing a message.
            deleteFileByPath(mCombinePath);
            deleteFileByPath(mMoveOutPath);
        }
    };

    private AudioDecodeEncode.AudioDecodeEncodeListener mAudioTransformListener = new AudioDecodeEncode.AudioDecodeEncodeListener() {
        @Override
        public void onFinished() {
            TLog.logi("LF.VideoMaker", "Audio transcode success.");
            // Mixing follows a successful transcode.
            mixVideoAndAudio();
        }

        @Override
        public void onInterrupted() {
            recoverWidgetsState();
            // 音频处理过程中取消的话，需要删除aac文件
            deleteAacFile();
        }
    };

    private FFmpegHelper.OnMixMp4Listener mMixListener = new FFmpegHelper.OnMixMp4Listener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            // 取消界面View所有屏蔽点击事件
            recoverWidgetsState();
            // 首先删除临时文件
            deleteFileByPath(mCombinePath);
            // 合成完成成功后跳转到预览界面
            goPreviewActivity(mMixOutPath);
            // The cost is measured the same way as in the moov path and reported with code 30000.
            mCombineEndTime = System.currentTimeMillis();
            long combineTotalCostTime = mCombineEndTime - mCombineStartTime;
            UTManager.VIDEO_MAKER.videoMuxer(30000, mCombineDuration, mVideoFilePaths.size(), combineTotalCostTime);
            TLog.logi("LF.VideoMaker", "Audio mix success.");
        }

        @Override
        public void onFail() {
            // 合成失败
            recoverWidgetsState();
            // Both the mix output and the joined file are deleted, and failure code 30002 is
            // reported.
            deleteFileByPath(mMixOutPath);
            deleteFileByPath(mCombinePath);
            Toast.makeText(VideoRecordActivity.this, "合成失败", Toast.LENGTH_SHORT).show();
            UTManager.VIDEO_MAKER.videoMuxer(30002, 0L, mVideoFilePaths.size(), 0L);
            TLog.logi("LF.VideoMaker", "Audio mix error.");
        }

        @Override
        public void onCancel() {
            // Cancellation removes the same files without a message.
            recoverWidgetsState();
            deleteFileByPath(mMixOutPath);
            deleteFileByPath(mCombinePath);
        }
    };

    /**
     * EventBus calls this on the main thread because of its method name. After music is chosen,
     * the left helper offers BACK so the choice can be dropped.
     */
    public void onEventMainThread(MusicLibEvent.SelectMusicEvent event) {
        // 选择音乐
        mBtnHelperLeft.setViewType(RecordHelperImageView.VIEW_TYPE_BACK);
    }

    /**
     * 确认退出录制
     */
    private void showConfirmDialog() {
        // Confirming closes the screen with a slide-out animation, and cancelling only dismisses
        // the dialog.
        PegasusAlertDialog.ShowAlertDialog(this, "确定退出录制吗？", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        VideoRecordActivity.this.finish();
                        VideoRecordActivity.this.overridePendingTransition(0, R.anim.lf_umeng_socialize_slide_out_from_bottom);
                    }
                }, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation, even while recording.
        showConfirmDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Home key event stops a running countdown, and then the key goes on to the default
        // handling.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            if (mCountdownView != null) {
                mCountdownView.stopCountdown();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否需要检查权限。如果需要实现该方法，并返回true，才能进行权限检查。否则进行正常的Activity初始化操作。
     */
    @Override
    public boolean isSupportCheckPermission() {
        return true;
    }

    @Override
    public String[] getPermissions() {
        // Both the camera and the microphone are needed, for video and for clip audio.
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public void checkPermissionBeforeInit() {
        super.checkPermissionBeforeInit();
    }

    /**
     * State is static, so every caller in the process shares one window. A tap is fast when it
     * comes 1 to 799 ms after the last accepted tap, and fast taps do not move lastClickTime. For
     * example, a tap at 1000 is accepted, one at 1500 is fast, and one at 1900 is accepted. A
     * difference of zero or less is accepted and resets the window.
     */
    public static class CheckFastClickUtils {
        private static long lastClickTime = 0;
        private static final long MIN_CLICK_TIME = 800;

        public static boolean isFastClick() {
            long curTime = System.currentTimeMillis();
            long diff = curTime - lastClickTime;
            if (MIN_CLICK_TIME > diff && diff > 0) {
                return true;
            } else {
                lastClickTime = curTime;
                return false;
            }
        }

    }
}
