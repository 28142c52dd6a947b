/*
 * Lets the user pick a time range from a local video and produces a trimmed copy for publishing.
 * onCreate reads the media and the cut limits, then builds a horizontal thumbnail strip that a
 * background extractor fills through MainHandler. It overlays a RangeSeekBar and starts looping
 * playback. leftProgress and rightProgress are shared by the seek bar, the strip scroll and the
 * player callbacks, and hold the absolute selected range in ms; scrolling the strip shifts that
 * range by scrollPos, while player callbacks move positionIcon and jump back to leftProgress at
 * rightProgress. Confirming runs Mp4Transformer on the range, then FFmpegHelper to move the moov
 * index, and on success opens VideoRecordPreviewActivity; failure paths re-enable the button and
 * resume playback, and those after transcoding has begun also delete its temporary files.
 */
package com.youku.laifeng.ugcpub.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeto.sopcastsdk.ffmpeg.FFmpegHelper;
import com.garbeto.sopcastsdk.media.mp4.Mp4Transformer;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.taobao.tao.log.TLog;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.ShortVideoController;
import com.youku.laifeng.playerwidget.helper.ShortVideoTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.adapter.VideoEditAdapter;
import com.youku.laifeng.ugcpub.constant.UGCConstant;
import com.youku.laifeng.ugcpub.decoration.EditSpacingItemDecoration;
import com.youku.laifeng.ugcpub.dialog.UploadDialog;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.model.VideoEditInfo;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.util.ExtractFrameWorkThread;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.widget.RangeSeekBar;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoEditActivity extends Activity implements View.OnClickListener {
    private static final int MAX_COUNT_RANGE = 10;  //seekBar的区域内一共有多少张图片
    private static final String TAG = VideoEditActivity.class.getSimpleName();
    private static final String EXTRA_INFO = "localMedia";
    //最小剪切时间
    private long mMinCutDuration = 3 * 1000;
    //最大剪切时间
    private long mMaxCutDuration = 60 * 1000;

    /**
     * Time in ms by which the left edge of the visible strip is scrolled past the video start. It
     * is added to the seek bar's window-relative values to get absolute positions, and stays 0
     * while the strip is at its initial position.
     */
    private long scrollPos = 0;
    private LinearLayout seekBarLayout;
    private RangeSeekBar<Long> seekBar;
    private ValueAnimator animator;

    private RecyclerView mRecyclerView;
    private TextView mOkText;
    private ImageView positionIcon;

    private float averageMsPx;//每px所占用的ms毫秒
    private float averagePxMs;//每毫秒所占的px
    /**
     * Strip offset at the last scroll that passed the touch-slop test. It is only updated then, so
     * small moves add up against it until one exceeds mScaledTouchSlop.
     */
    private int lastScrollX;
    private int mScaledTouchSlop;
    private String OutPutFileDirPath;
    private VideoEditAdapter videoEditAdapter;

    private long leftProgress;
    private long rightProgress;
    /**
     * Set by onScrolled, so that onScrollStateChanged pauses playback only when the latest scroll
     * step moved further than the touch slop.
     */
    private boolean isOverScaledTouchSlop;
    private boolean clip;

    /**
     * Screen width less 70dp. It is the px width spanned by one seek-bar window and the player's
     * maximum display width.
     */
    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * @param localMedia 本地视频文件信息
     */
    public static void lunch(Context context, LocalMedia localMedia) {
        // The transition call casts context to Activity, so both launchers need an Activity as
        // caller.
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra(EXTRA_INFO, localMedia);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    /**
     * Also passes a topic name and id, which initData reads back and goPublishActivity forwards.
     * lunch leaves them unset, so the name comes back null and the id defaults to 0.
     */
    public static void launch(Context context, LocalMedia localMedia, String topicName, int topicId) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra(EXTRA_INFO, localMedia);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    private ShortVideoController mPlayerController;
    private LFPlayerView mUVideoView;
    private LocalMedia localMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_video_edit_layout);
        // Order matters: initData sets localMedia and the size limits read later, initEditVideo
        // needs the views from initView, and averagePxMs must exist before the player starts,
        // because its onStart callback calls anim.
        initData();
        initView();
        initEditVideo();
        initPlayerController();
    }

    private void initView() {
        mUVideoView = (LFPlayerView) findViewById(R.id.uVideoView);
        mOkText = (TextView) findViewById(R.id.id_tv_ok);
        findViewById(R.id.id_tv_cancel).setOnClickListener(this);
        findViewById(R.id.id_tv_ok).setOnClickListener(this);

        positionIcon = (ImageView) findViewById(R.id.positionIcon);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_rv_id);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each thumbnail gets one tenth of mMaxWidth, so ten of them fill one window; e.g. a
        // 1080px screen with 70dp = 210px gives (1080 - 210) / 10 = 87px.
        videoEditAdapter = new VideoEditAdapter(this, (UIUtil.getScreenWidth(this) - UIUtil.dip2px(70)) / MAX_COUNT_RANGE);
        mRecyclerView.setAdapter(videoEditAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);
    }

    private void initData() {
        localMedia = (LocalMedia) getIntent().getSerializableExtra(EXTRA_INFO);
        File file = new File(localMedia.getSourcePath());
        if (!file.exists()) {
            Toast.makeText(this, getResources().getString(R.string.f_ugc_publish_file_no_found),Toast.LENGTH_LONG).show();
            finish();
        }
        mIntentTopicName = getIntent().getStringExtra("topicName");
        mIntentTopicId = getIntent().getIntExtra("topicId", 0);
        mMaxWidth = UIUtil.getScreenWidth(this) - UIUtil.dip2px(70);
        mMaxHeight = UIUtil.getScreenHeight(this) - UIUtil.dip2px(49);
        mScaledTouchSlop = ViewConfiguration.get(UIUtil.getContext()).getScaledTouchSlop();
        // When a global config is present, its cut limits replace the 3 s and 60 s defaults; both
        // are in ms, like every duration in this class.
        if (PictureConfig.getPictureConfig().config != null) {
            mMinCutDuration = PictureConfig.getPictureConfig().config.getCutVideoMinDuration();
            mMaxCutDuration = PictureConfig.getPictureConfig().config.getCutVideoMaxDuration();
            MyLog.d(TAG, "-------mMinCutDuration--->>>>" + mMinCutDuration);
            MyLog.d(TAG, "-------mMaxCutDuration--->>>>" + mMaxCutDuration);
        }
    }

    private void initEditVideo() {
        long startPosition = 0; //截取的起始位置
        long endPosition = localMedia.getDuration();//截取的结束位置
        MyLog.d(TAG, "-------Duration--->>>>" + endPosition);
        int thumbnailsCount;
        int rangeWidth;
        boolean isOver_60_s;//是否超出了最大时间
        //如果小于60s 则全部显示完，否则 每次只显示60s的并按比例显示裁剪的区域和裁剪的起点。
        if (endPosition <= mMaxCutDuration) {
            //如果小于60s 则全部显示完
            isOver_60_s = false;
            // The whole video fits in one window, so exactly ten thumbnails span mMaxWidth and the
            // seek bar covers the full duration.
            thumbnailsCount = MAX_COUNT_RANGE;
            rangeWidth = mMaxWidth;
        } else {
            //如果大于60s 则 每次只显示60s
            isOver_60_s = true;
            // Longer videos get ten thumbnails per mMaxCutDuration, truncated: a 150 s video with
            // a 60 s limit gives 150/60*10 = 25. The strip is then 25 thumbnail widths wide
            // (870/10*25 = 2175px), so one window still shows at most mMaxCutDuration.
            thumbnailsCount = (int) (endPosition * 1.0f / (mMaxCutDuration * 1.0f) * MAX_COUNT_RANGE);
            rangeWidth = mMaxWidth / MAX_COUNT_RANGE * thumbnailsCount;
        }
        //初始化间距
        mRecyclerView.addItemDecoration(new EditSpacingItemDecoration(UIUtil.dip2px(35), thumbnailsCount));

        //小于60秒和超过60秒的不一样的显示
        if (isOver_60_s) {
            // For long videos the bar's scale is only mMaxCutDuration wide. Its values are offsets
            // inside the visible window and become absolute times by adding scrollPos.
            seekBar = new RangeSeekBar<>(0L, mMaxCutDuration, this);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(mMaxCutDuration);
        } else {
            seekBar = new RangeSeekBar<>(0L, endPosition, this);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(endPosition);
        }
        seekBar.setMin_cut_time(mMinCutDuration);
        seekBar.setNotifyWhileDragging(true);
        seekBar.setVideoPath(localMedia.getSourcePath());
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        seekBarLayout.addView(seekBar);

        MyLog.d(TAG, "-------thumbnailsCount--->>>>" + thumbnailsCount);

        // Milliseconds per px across the whole strip: 150000 ms over 2175px is about 69 ms/px.
        // onScrolled multiplies this by the scrolled px to get scrollPos.
        averageMsPx = localMedia.getDuration() * 1.0f / rangeWidth * 1.0f;
        MyLog.d(TAG, "-------rangeWidth--->>>>" + rangeWidth);
        MyLog.d(TAG, "-------localMedia.getDuration()--->>>>" + localMedia.getDuration());
        MyLog.d(TAG, "-------averageMsPx--->>>>" + averageMsPx);
        OutPutFileDirPath = PictureUtils.getSaveEditThumbnailDir(this);
        // Same width as each adapter item, so extracted frames match the thumbnail size; the
        // height is fixed at 55dp.
        int extractW = (UIUtil.getScreenWidth(this) - UIUtil.dip2px(70)) / MAX_COUNT_RANGE;
        int extractH = UIUtil.dip2px(55);
        // The extractor runs on its own thread over the full duration and posts each frame through
        // mUIHandler; onDestroy stops it.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractH, mUIHandler, localMedia.getSourcePath(), OutPutFileDirPath, startPosition, endPosition, thumbnailsCount);
        mExtractFrameWorkThread.start();

        leftProgress = 0L;
        //小于60秒和超过60秒的不一样的显示
        if (isOver_60_s) {
            rightProgress = mMaxCutDuration;
        } else {
            rightProgress = endPosition;
        }
        // Px per ms inside one window, used by anim: 870px over 60000 ms is about 0.0145 px/ms,
        // and for a 30 s video it is 870/30000 = 0.029.
        averagePxMs = (mMaxWidth * 1.0f / (rightProgress - leftProgress));
        MyLog.d(TAG, "------averagePxMs----:>>>>>" + averagePxMs);
    }

    private void initPlayerController() {
        mUVideoView.setBackgroundColor(getResources().getColor(R.color.lf_black));
        mPlayerController = new ShortVideoController();
        mPlayerController.init(this);
        mPlayerController.setPlayerCore(new IjkPlayerCore());
        mPlayerController.setPlayerView(mUVideoView);
        // Looping together with the check in onProgressUpdate keeps the preview cycling inside the
        // selected range.
        mPlayerController.setLooping(true);
        mPlayerController.setTransMaxSize(mMaxWidth, mMaxHeight);
        mPlayerController.setTransType(ShortVideoTransHelper.Type.WRAP);
        mPlayerController.setUrl(localMedia.getSourcePath());
        mPlayerController.setStateListener(mStateListener);
        // Playback starts at once, and its state callbacks start the position indicator.
        mPlayerController.play();
        // This helper is created here but used only after transcoding finishes, in startMoveMoov.
        mFFmpegHelper = new FFmpegHelper();
    }

    private void anim() {
        // Shows the indicator, then animates its left margin linearly from the current play
        // position to rightProgress at real-time speed, so it tracks playback.
        if (positionIcon.getVisibility() == View.GONE) {
            positionIcon.setVisibility(View.VISIBLE);
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        // Positions are mapped to px relative to the window start (scrollPos), plus the 35dp strip
        // offset. E.g. playing at 10000 ms with scrollPos 0 and 0.0145 px/ms, at 105px for 35dp,
        // gives 105 + 145 = 250px.
        int start = (int) (UIUtil.dip2px(35) + (mPlayerController.getCurrentPosition() - scrollPos) * averagePxMs);
        int end = (int) (UIUtil.dip2px(35) + (rightProgress - scrollPos) * averagePxMs);
        // The duration reduces to rightProgress minus the current position in ms, so the icon
        // arrives exactly when playback reaches the end. It is clamped to 0 when playback is
        // already past that point.
        animator = ValueAnimator.ofInt(start, end)
                .setDuration(Math.max(0, rightProgress - scrollPos - (mPlayerController.getCurrentPosition() - scrollPos)));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                positionIcon.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Held in a field so that onDestroy can clear both the queued frame messages and the posted
     * seek runnables.
     */
    private final MainHandler mUIHandler = new MainHandler(this);

    /**
     * Static, with a WeakReference, so queued frame messages don't keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<VideoEditActivity> mActivity;

        MainHandler(VideoEditActivity activity) {
            mActivity = new WeakReference<VideoEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEditActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // Message what 0 carries one extracted VideoEditInfo, which is appended to the strip
            // in arrival order.
            if (msg.what == 0 && activity.videoEditAdapter != null) {
                VideoEditInfo info = (VideoEditInfo) msg.obj;
                activity.videoEditAdapter.addItemVideoInfo(info);
            }
        }
    }

    private ExtractFrameWorkThread mExtractFrameWorkThread;

    private final RangeSeekBar.OnRangeSeekBarChangeListener<Long> mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Long minValue, Long maxValue, int action, boolean isMin, int pressedThumb) {
            MyLog.d(TAG, "-----minValue----->>>>>>" + minValue);
            MyLog.d(TAG, "-----maxValue----->>>>>>" + maxValue);
            // The bar reports positions inside the visible window, and adding scrollPos gives
            // absolute times. E.g. min 5000 and max 20000 with scrollPos 30000 select 35000..50000
            // ms.
            leftProgress = minValue + scrollPos;
            rightProgress = maxValue + scrollPos;
            MyLog.d(TAG, "-----leftProgress----->>>>>>" + leftProgress);
            MyLog.d(TAG, "-----rightProgress----->>>>>>" + rightProgress);
            switch (action) {
                // Touching a thumb mutes and pauses, then falls into the move case so the preview
                // jumps to that thumb.
                case MotionEvent.ACTION_DOWN:
                    MyLog.d(TAG, "-----ACTION_DOWN---->>>>>>");
                    mPlayerController.mute(true);
                    if(mPlayerController != null && mPlayerController.isPlaying()) {
                        mPlayerController.pause();
                    }
                    // falls through: also seek to the pressed thumb
                case MotionEvent.ACTION_MOVE:
                    MyLog.d(TAG, "-----ACTION_MOVE---->>>>>>");
                    mPlayerController.mute(true);
                    // Shows the frame under the dragged thumb: a pressedThumb of 100 seeks to
                    // leftProgress, and any other value seeks to rightProgress.
                    mPlayerController.seekTo((pressedThumb == 100) ? leftProgress : rightProgress);
                    break;
                case MotionEvent.ACTION_UP:
                    MyLog.d(TAG, "-----ACTION_UP--leftProgress--->>>>>>" + leftProgress);
                    // On release, playback resumes unmuted. The seek to the new start is posted,
                    // so it runs after start() has been called.
                    mPlayerController.mute(false);
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerController.seekTo(leftProgress);
                        }
                    });
                    mPlayerController.start();
                    break;
                // Code 144 from the bar shows the same file-not-found toast as initData.
                case 144:
                    Toast.makeText(VideoEditActivity.this, getResources().getString(R.string.f_ugc_publish_file_no_found),Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            MyLog.d(TAG, "-------newState:>>>>>" + newState);
            // When the strip comes to rest, playback resumes unmuted from the position onScrolled
            // sought to.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //滚动停止的时候开始播放
                mPlayerController.mute(false);
                mPlayerController.start();
            } else if (isOverScaledTouchSlop && mPlayerController != null && mPlayerController.isPlaying()) {
                mPlayerController.mute(true);
                mPlayerController.pause();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int scrollX = getScrollXDistance();
            //滑动距离小于touchSlop的不做处理
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false;
                return;
            } else {
                isOverScaledTouchSlop = true;
                MyLog.d(TAG, "-------scrollX:>>>>>" + scrollX);
                //初始状态
                if (scrollX == -UIUtil.dip2px(35)) {
                    scrollPos = 0;
                } else {

                    if (mPlayerController != null && mPlayerController.isPlaying()) {
                        mPlayerController.mute(true);
                        mPlayerController.pause();
                    }
                    // Converts scrolled px to ms. With a 105px offset, scrollX 395 and 69 ms/px,
                    // scrollPos = 69 × 500 = 34500 ms.
                    scrollPos = (long) (averageMsPx * (UIUtil.dip2px(35) + scrollX));
                    MyLog.d(TAG, "-------scrollPos:>>>>>" + scrollPos);
                }
                // The seek bar keeps its window-relative selection, so scrolling shifts the
                // absolute range by the same amount.
                leftProgress = seekBar.getSelectedMinValue() + scrollPos;
                rightProgress = seekBar.getSelectedMaxValue() + scrollPos;

                // The seek is posted so the preview shows the new start frame after this scroll
                // callback returns.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerController.seekTo(leftProgress);
                    }
                });
                lastScrollX = scrollX;
            }
        }
    };

    /**
     * 水平滑动了多少px
     *
     * @return int
     */
    private int getScrollXDistance() {
        // Assumes every thumbnail has the first visible item's width: offset = items passed ×
        // width − left edge of the first visible item. At rest with a 105px leading gap, position
        // 0 and left 105 give −105. At least one laid-out item is needed.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_tv_cancel) {
            finish();
        } else if (view.getId() == R.id.id_tv_ok) {
            //check store space
            if (DeviceUtils.getAvailableExternalStorageSize() <= (50 * 1024 * 1024)) {
                Toast.makeText(VideoEditActivity.this, "存储空间不足,无法处理!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mPlayerController != null) {
                mPlayerController.pause();
            }
            // Stays disabled until recoverWidgetsState runs on success, failure or cancel, so a
            // second tap can't start another transcode meanwhile.
            mOkText.setClickable(false);
            clipVideo();

        }
    }

    private Mp4Transformer mTransformer;
    private long mTranscodeStartTime;

    private void clipVideo() {
        if (DebugHelp.isDebugBuild()) {
            SopCastLog.isOpen(true);
        }
        // The dialog stays up through both transcoding and moov moving, and onProgress updates it.
        showUploadDialog("处理中...");
        // Output goes to a new file whose path is kept, so deleteTransformFile can remove it
        // later.
        File file = PictureUtils.createLiteVideoFile(this, 2);
        mTransformOutPath = file.getAbsolutePath();
        String inPath = localMedia.getSourcePath();
        mTransformer = new Mp4Transformer();
        mTransformer.setMaxSize(UGCConstant.TRANSCODE_VIDEO_SIZE_MIN, UGCConstant.TRANSCODE_VIDEO_SIZE_MAX);
        mTransformer.setPath(inPath, mTransformOutPath);
        // The range bounds in ms are multiplied by 1000 for the transformer: 35000..50000 ms
        // becomes 35,000,000..50,000,000.
        mTransformer.setTime(leftProgress * 1000, rightProgress * 1000);
        int bitRate = UGCConstant.TRANSCODE_VIDEO_BITRATE;
        // The HD bitrate is used only when the global flag is exactly the string "true".
        if ("true".equals(GlobalInfo.getInstance().transcodeAndroid)) {
            bitRate = UGCConstant.TRANSCODE_VIDEO_HD_BITRATE;
        }
        mTransformer.setBitrate(bitRate);
        mTransformer.setListener(mTransListener);
        int prepareCode = mTransformer.prepare();
        // Only prepare code 10000 starts transcoding and records the start time used for the
        // duration report; any other code goes to the error handler.
        if (prepareCode == 10000) {
            mTransformer.start();
            makeVideoInfoTLog();
            this.mTranscodeStartTime = System.currentTimeMillis();
        } else {
            handleTransformerPrepareErrors(prepareCode);
        }
    }

    private void makeVideoInfoTLog() {
        // Logs the source size and duration read back from the prepared transformer.
        if (mTransformer != null) {
            int videoWidth = mTransformer.getVideoWidth();
            int videoHeight = mTransformer.getVideoHeight();
            long videoDuration = mTransformer.getVideoDuration();
            TLog.logi("LF.VideoMaker", "Video transcode start");
            TLog.logi("LF.VideoMaker", "Video transcode, video size: " + videoWidth + "*" + videoHeight);
            TLog.logi("LF.VideoMaker", "Video transcode, video duration: " + videoDuration);
        }
    }

    private void handleTransformerPrepareErrors(int prepareCode) {
        // Starts at 10000. Codes 10001 to 10007 each show a toast and pick the code reported to
        // UT, while any other code keeps 10000 and shows no toast.
        int utErrorCode = 10000;
        switch (prepareCode) {
            case 10001:
                Toast.makeText(this, "设置路径错误", Toast.LENGTH_LONG).show();
                utErrorCode = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode path error.");
                break;
            case 10002:
                Toast.makeText(this, "剪切时间错误", Toast.LENGTH_LONG).show();
                utErrorCode = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode time setting error.");
                break;
            case 10003:
                Toast.makeText(this, "限制尺寸大小错误", Toast.LENGTH_LONG).show();
                utErrorCode = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode size setting error.");
                break;
            case 10004:
                Toast.makeText(this, "视频没有视频轨道和音频轨道", Toast.LENGTH_LONG).show();
                utErrorCode = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode no track error.");
                break;
            case 10005:
                Toast.makeText(this, "初始化解码器错误", Toast.LENGTH_LONG).show();
                utErrorCode = 10002;
                TLog.logi("LF.VideoMaker", "Video transcode decoder creating error.");
                break;
            case 10006:
                Toast.makeText(this, "初始化编码器错误", Toast.LENGTH_LONG).show();
                utErrorCode = 10002;
                TLog.logi("LF.VideoMaker", "Video transcode encoder creating error.");
                break;
            case 10007:
                Toast.makeText(this, "初始化合成器错误", Toast.LENGTH_LONG).show();
                utErrorCode = 10004;
                TLog.logi("LF.VideoMaker", "Video transcode muxer creating error.");
                break;
        }
        // Whatever the code, the button is re-enabled, the dialog closed and preview playback
        // resumed.
        recoverWidgetsState();
        if (mPlayerController != null) {
            mPlayerController.start();
        }
        if (mTransformer != null) {
            int videoWidth = mTransformer.getVideoWidth();
            int videoHeight = mTransformer.getVideoHeight();
            long videoDuration = mTransformer.getVideoDuration();
            UTManager.VIDEO_MAKER.videoTranscode(utErrorCode, videoWidth, videoHeight, videoDuration, 0);
        }
    }

    private void reportTranscodeSuccessToUt() {
        if (mTransformer != null) {
            // Wall time elapsed since clipVideo started the transformer, reported with success
            // code 10000.
            long transcodeDuration = System.currentTimeMillis() - mTranscodeStartTime;
            int videoWidth = mTransformer.getVideoWidth();
            int videoHeight = mTransformer.getVideoHeight();
            long videoDuration = mTransformer.getVideoDuration();
            UTManager.VIDEO_MAKER.videoTranscode(10000, videoWidth, videoHeight, videoDuration, transcodeDuration);
        }
    }

    private Mp4Transformer.OnTransformListener mTransListener = new Mp4Transformer.OnTransformListener() {
        public void onFinished() {
            // Moving the moov must follow the transcode because it reads mTransformOutPath. The
            // success report is sent as soon as the transcode ends, before the move result is
            // known.
            startMoveMoov(); //转码完成后处理moov
            reportTranscodeSuccessToUt();
        }

        @Override
        public void onInterrupted() {
            // An interrupted transcode can leave a partial output, which is deleted before the
            // preview resumes.
            recoverWidgetsState();
            deleteTransformFile();
            if (mPlayerController != null) {
                mPlayerController.start();
            }
        }

        @Override
        public void onProgress(int progress) {
            // Progress goes straight to the dialog, which showUploadDialog created before the
            // transformer started.
            if (mUploadDialog != null) {
                mUploadDialog.setProgress(progress);
            }
        }
    };


    /**
     * 转码后的文件路径
     */
    private String mTransformOutPath;
    /**
     * moov处理完成后的文件路径
     */
    private String mMoveMoovOutPath;
    private FFmpegHelper mFFmpegHelper;
    private int mIntentTopicId;
    private String mIntentTopicName = "";

    private void deleteTransformFile() {
        // Both delete helpers ignore an empty path or a missing file, so several cleanup callbacks
        // can call them without harm.
        if (!TextUtils.isEmpty(mTransformOutPath)) {
            File transformFile = new File(mTransformOutPath);
            if (transformFile.exists()) {
                transformFile.delete();
            }
        }
    }

    private void deleteMoveMoovFile() {
        if (!TextUtils.isEmpty(mMoveMoovOutPath)) {
            File moveMoovFile = new File(mMoveMoovOutPath);
            if (moveMoovFile.exists()) {
                moveMoovFile.delete();
            }
        }
    }

    /**
     * 把转码后文件的索引(moov)信息移到文件头部
     */
    private void startMoveMoov() {
        // A second new file receives the reordered copy, and its path is the one that gets
        // published.
        File file = PictureUtils.createLiteVideoFile(this, 2);
        mMoveMoovOutPath = file.getAbsolutePath();
        mFFmpegHelper.moveMoov(mTransformOutPath, mMoveMoovOutPath, mMoveMoovListener);
    }

    private FFmpegHelper.OnMoveMoovListener mMoveMoovListener = new FFmpegHelper.OnMoveMoovListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            // On success only the intermediate transcode is deleted; the moved file is kept for
            // publishing.
            recoverWidgetsState();
            deleteTransformFile();
            goPublishActivity();
        }

        @Override
        public void onFail() {
            // Failure and cancel both remove both temporary files and resume the preview.
            Toast.makeText(VideoEditActivity.this, "视频处理失败", Toast.LENGTH_LONG).show();
            TLog.logi("LF.VideoMaker", "Video transcode moov processing error.");
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
            if (mPlayerController != null) {
                mPlayerController.start();
            }
        }

        @Override
        public void onCancel() {
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
            if (mPlayerController != null) {
                mPlayerController.start();
            }
        }
    };

    private void goPublishActivity() {
        // A new LocalMedia describes the clip: the moved file's path and a duration of right −
        // left, e.g. 50000 − 35000 = 15000 ms.
        LocalMedia localMedia = new LocalMedia();
        localMedia.setSourcePath(mMoveMoovOutPath);
        localMedia.setDuration(rightProgress - leftProgress);
        // The clip is registered in the shared selection before the preview screen opens.
        ImagesObservable.getInstance().addASelectedVideo(localMedia);
        Intent intent = new Intent(this, VideoRecordPreviewActivity.class);
        intent.putExtra("path", mMoveMoovOutPath);
        intent.putExtra("intentTopicName", mIntentTopicName);
        intent.putExtra("intentTopicId", mIntentTopicId);
        intent.putExtra("videoSource", UGCConstant.UPLOAD_SOURCE_TRANSCODE);
        intent.putExtra("clipsCount", 1);
        startActivity(intent);
        // Finishing triggers onDestroy, which deletes the thumbnail directory; the clip file
        // itself stays.
        finish();
    }

    private void recoverWidgetsState() {
        mOkText.setClickable(true);
        dismissUpload();
    }

    private UploadDialog mUploadDialog;

    private void showUploadDialog(String text) {
        // One dialog is created lazily and reused for later clips.
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(this);
        }
        mUploadDialog.show();
        mUploadDialog.setTitleText(text);
    }

    /**
     * 关闭画面上传的dialog
     */
    private void dismissUpload() {
        // Cancelling only while showing lets every success and failure path call this freely.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown stops the animation, player, transformer and extractor, then drops queued
        // frames and posted seeks so none of them reach the released player.
        super.onDestroy();
        dismissUpload();
        if (animator != null) {
            animator.cancel();
        }
        if (mPlayerController != null) {
            mPlayerController.release();
        }
        if (mTransformer != null) {
            mTransformer.stop();
        }
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        if (mExtractFrameWorkThread != null) {
            mExtractFrameWorkThread.stopExtract();
        }
        mUIHandler.removeCallbacksAndMessages(null);
        // Removes the directory of extracted thumbnails.
        if (!TextUtils.isEmpty(OutPutFileDirPath)) {
            PictureUtils.deleteFile(new File(OutPutFileDirPath));
        }
    }

    private final ShortVideoController.OnStateListener mStateListener = new ShortVideoController.SimpleOnStateListener() {
        @Override
        public void onStart() {
            super.onStart();
            MyLog.d(TAG, "----onStart----->>>>>>>");
            // Each start restarts the indicator from the current play position.
            positionIcon.clearAnimation();
            if (null != animator && animator.isRunning()) {
                animator.cancel();
            }
            anim();
        }

        @Override
        public void onProgressUpdate(int cp) {
            super.onProgressUpdate(cp);
            // cp is read as parts of 1000 of the full duration: 500 of a 30000 ms video gives
            // 15000 ms.
            long currentPosition = (long) ((cp * 1.0f / 1000) * localMedia.getDuration());
            MyLog.d(TAG, "----onProgressUpdate-cp---->>>>>>>" + currentPosition);
            // Reaching rightProgress seeks back to leftProgress and restarts the indicator, which
            // keeps the preview inside the selection.
            if (currentPosition >= rightProgress) {
                mPlayerController.seekTo(leftProgress);
                positionIcon.clearAnimation();
                if (null != animator && animator.isRunning()) {
                    animator.cancel();
                }
                anim();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            MyLog.d(TAG, "----onPause----->>>>>>>");
            // Pausing hides the indicator and stops its animation; anim shows it again on the next
            // start.
            if (positionIcon.getVisibility() == View.VISIBLE) {
                positionIcon.setVisibility(View.GONE);
            }
            positionIcon.clearAnimation();
            if (null != animator && animator.isRunning()) {
                animator.cancel();
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            MyLog.d(TAG, "----onPlay----->>>>>>>" + leftProgress);
            // Each play begins at the start of the selection.
            mPlayerController.seekTo(leftProgress);
            positionIcon.clearAnimation();
            if (null != animator && animator.isRunning()) {
                animator.cancel();
            }
            anim();
        }
    };
}
