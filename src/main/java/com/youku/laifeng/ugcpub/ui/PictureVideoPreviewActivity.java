/*
 * Shows a full-screen preview of one local MP4 picked by the user. In normal mode it then sends
 * the clip to an editor, or through an optional transcode step to a publish screen. onCreate
 * checks the intent's LocalMedia, sizes a first-frame placeholder to the screen and wires up a
 * ShortVideoController; taps on the player arrive as EventBus events that toggle play, pause and
 * the full-screen controls. On confirm, the protocol checkbox is enforced and MediaMetadata
 * decides whether Mp4Transformer re-encodes the file; a finished transcode goes through
 * FFmpegHelper.moveMoov, and only that second file is handed on. During processing,
 * unHandlePlayClick and a progress dialog lock the screen, and each failure or cancel path
 * restores the widgets and deletes the intermediate files.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeto.sopcastsdk.ffmpeg.FFmpegHelper;
import com.garbeto.sopcastsdk.media.MediaMetadata;
import com.garbeto.sopcastsdk.media.mp4.Mp4Transformer;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.taobao.tao.log.TLog;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.ShortVideoController;
import com.youku.laifeng.playerwidget.helper.ShortVideoTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.constant.UGCConstant;
import com.youku.laifeng.ugcpub.dialog.UploadDialog;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.util.ExtractVideoInfoUtil;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.widget.CheckProtocolView;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Title: PictureVideoPreviewActivity
 * <p>
 * Description: 视频预览activity
 */
public class PictureVideoPreviewActivity extends Activity implements View.OnClickListener {

    /**
     * Player surface given to the ShortVideoController in initPlayerController, which also paints
     * it black.
     */
    private LFPlayerView mUVideoView;

    public static final int FLAG_ONLY_PLAY = 0; // 只用来播放的,不展示编辑
    public static final int FLAG_NORMAL_PLAY = 1; // 正常播放以及编辑
    private static final String EXTRA_INFO = "localMedia";
    private static final String EXTRA_FLAG = "flag";
    /**
     * False until the first tap starts playback through play(); the controller's onComplete resets
     * it, so the next tap goes through play() again rather than start().
     */
    private boolean isFirstClick;
    private LocalMedia localMedia;
    private String mVideoPath;
    /**
     * True while playback runs after a tap; fullScreen, hideOrShowHeadView and
     * hideOrShowBottomView all read it to decide which way to switch.
     */
    private boolean isFullScreen = false;
    /**
     * Main-looper handler used only for the delayed hide of the first-frame image; onDestroy drops
     * its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTextViewEdit;
    private TextView mTextViewLeft_1;
    private int flag;
    /**
     * Screen width and height in pixels: the box that cal fits the first frame into and that
     * setTransMaxSize gives the player.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    /**
     * True when the clip is longer than the allowed cut length; the main button then opens the
     * editor instead of publishing.
     */
    private boolean needEdit;
    private CheckProtocolView mCheckProtocolView;
    private ShortVideoController mPreviewPlayerController;
    /**
     * Output of Mp4Transformer, an intermediate file deleted once moveMoov succeeds, fails or is
     * cancelled, or when transcoding is interrupted.
     */
    private String mTransformOutPath;
    /**
     * Output of moveMoov; on success it is the path handed to the publish screen, otherwise it is
     * deleted.
     */
    private String mMoveMoovOutPath;
    private Mp4Transformer mTransformer;
    private FFmpegHelper mFFmpegHelper;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private ImageView mImageViewPlay;
    private ImageView mImageViewFirst;

    /**
     * Topic passed on to the editor or publish screen; when the activity was started through
     * lunch, getStringExtra in initData replaces this empty default with null and the id stays 0.
     */
    private String mIntentTopicName = "";
    private int mIntentTopicId = 0;
    /**
     * Rotation read from the video; 90 or 270 swaps width and height before cal.
     */
    private int mDegree;

    /**
     * Created lazily on the first processing run and reused afterwards; shows the transformer's
     * progress.
     */
    private UploadDialog mUploadDialog;
    // 处理视频源过程中的标志
    private boolean unHandlePlayClick;
    // 记录开始转码时的时间戳
    private long mTranscodeStartTime;

    /**
     * Starts the preview without topic extras. The context must be an Activity because it is cast
     * to apply the slide-in transition; any other Context throws ClassCastException after
     * startActivity has already run.
     */
    public static void lunch(Context mContext, LocalMedia info, int flag) {
        Intent intent = new Intent(mContext, PictureVideoPreviewActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_FLAG, flag);
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    /**
     * Same as lunch, but also passes a topic name and id, which initData reads back and forwards
     * to the editor or publish screen.
     */
    public static void launch(Context mContext, LocalMedia info, int flag, String topicName, int topicId) {
        Intent intent = new Intent(mContext, PictureVideoPreviewActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicId", topicId);
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_video_prv_layout);
        // Registered before initData so that an instance which finishes at once is still
        // registered, matching the unconditional unregister in onDestroy.
        EventBus.getDefault().register(this);
        initData();
        // 视频文件无效时已关闭界面，不再初始化
        if (isFinishing()) {
            return;
        }
        initView();
        // When the early return above is taken, mPreviewPlayerController stays null, which is why
        // onDestroy and the tap handler check it.
        initPlayerController();
    }

    private void initData() {
        // A missing extra becomes an empty LocalMedia, so the path checks below decide whether to
        // close the screen.
        localMedia = (LocalMedia) getIntent().getSerializableExtra(EXTRA_INFO);

        if (localMedia == null) {
            localMedia = new LocalMedia();
        }
        mVideoPath = localMedia.getSourcePath();
        // Three checks in turn, each showing a toast and finishing: empty path, file not on disk,
        // and a name not ending in .mp4 or .MP4, so a suffix such as .Mp4 is rejected.
        if (TextUtils.isEmpty(mVideoPath)) {
            Toast.makeText(PictureVideoPreviewActivity.this, "抱歉,视频文件不存在!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!new File(mVideoPath).exists()) {
            Toast.makeText(PictureVideoPreviewActivity.this, "抱歉,视频文件不存在!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!mVideoPath.endsWith(".mp4") && !mVideoPath.endsWith(".MP4")) {
            Toast.makeText(PictureVideoPreviewActivity.this, "抱歉,视频文件不符合格式!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        flag = getIntent().getIntExtra(EXTRA_FLAG, FLAG_NORMAL_PLAY);
        mIntentTopicName = getIntent().getStringExtra("topicName");
        mIntentTopicId = getIntent().getIntExtra("topicId", 0);
    }

    private void initView() {
        mCheckProtocolView = (CheckProtocolView) findViewById(R.id.checkProtocolView);
        mCheckProtocolView.setTheme(CheckProtocolView.Theme.THEME_WHITE, CheckProtocolView.Scene.SCENE_PRE_VIDEO);
        TextView mTextViewLeft = (TextView) findViewById(R.id.id_tv_left);
        mUVideoView = (LFPlayerView) findViewById(R.id.uVideoView);
        LinearLayout mLayoutLeft_0 = (LinearLayout) findViewById(R.id.id_left_layout_0);
        TextView mTextViewLeft_1_tip = (TextView) findViewById(R.id.id_tv_tip_left_layout_0);
        mTextViewLeft_1 = (TextView) findViewById(R.id.id_left_layout_1);
        mTextViewEdit = (TextView) findViewById(R.id.id_tv_edit);
        mTextViewLeft_1.setOnClickListener(this);
        mTextViewEdit.setOnClickListener(this);
        mTextViewLeft.setOnClickListener(this);
        mImageViewFirst = (ImageView) findViewById(R.id.id_first_image);
        mImageViewPlay = (ImageView) findViewById(R.id.id_iv_play);
        bottomLayout = (LinearLayout) findViewById(R.id.id_bottom_layout);
        topLayout = (RelativeLayout) findViewById(R.id.id_top_layout);
        topLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        mMaxWidth = UIUtil.getScreenWidth(this);
        if (flag == FLAG_NORMAL_PLAY) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Compares the clip length with the configured cut limit, or 60 000 ms when no config
            // is loaded; a 90 000 ms clip with no config sets needEdit, and the tip shows 60000 /
            // 60 / 1000 = 1.
            long duration = localMedia.getDuration();
            long maxCut;
            if (PictureConfig.getPictureConfig().config != null) {
                maxCut = PictureConfig.getPictureConfig().config.getCutVideoMaxDuration();
            } else {
                maxCut = 60 * 1000;
            }
            // Over the limit: show the limit tip, hide the separate edit link and label the main
            // button as edit. Otherwise hide the tip, show the edit link and label the button as
            // done.
            if (duration > maxCut) {
                mTextViewLeft_1_tip.setText(getResources().getString(R.string.lf_ugc_publish_max_cut, maxCut / 60 / 1000));
                needEdit = true;
                mLayoutLeft_0.setVisibility(View.VISIBLE);
                mTextViewLeft_1.setVisibility(View.GONE);
                mTextViewEdit.setText("编辑");
            } else {
                needEdit = false;
                mLayoutLeft_0.setVisibility(View.GONE);
                mTextViewLeft_1.setVisibility(View.VISIBLE);
                mTextViewEdit.setText("完成");
            }
            mTextViewLeft.setText("取消");
            mMaxHeight = UIUtil.getScreenHeight(this);
        } else if (flag == FLAG_ONLY_PLAY) {
            // Playback-only mode: the left button reads back and the bottom bar is hidden, so
            // hideOrShowBottomView is never called for this mode.
            mTextViewLeft.setText("返回");
            bottomLayout.setVisibility(View.GONE);
            mMaxHeight = UIUtil.getScreenHeight(this);
        }
        // The extractor stays open until onDestroy releases it; frame 0 becomes the placeholder
        // shown before playback.
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(mVideoPath);
        mImageViewFirst.setImageBitmap(mExtractVideoInfoUtil.extractFrame(0));
        mDegree = mExtractVideoInfoUtil.getVideoDegree();
        // For a rotation of 90 or 270 degrees the stored width and height are swapped, so the
        // placeholder matches the displayed orientation.
        if (mDegree == 90 || mDegree == 270) {
            cal(mExtractVideoInfoUtil.getVideoHeight(), mExtractVideoInfoUtil.getVideoWidth());
        } else {
            cal(mExtractVideoInfoUtil.getVideoWidth(), mExtractVideoInfoUtil.getVideoHeight());
        }
    }

    /**
     * Fits a video of the given displayed size inside mMaxWidth by mMaxHeight, keeping its aspect
     * ratio and centring it with a left or top margin. The smaller scale ratio wins: on a
     * 1080x1920 screen a 1920x1080 video gives widthRatio 0.5625, below heightRatio 1.78, so
     * height becomes (int)(1080*0.5625) = 607 and the top margin is (1920-607)/2 = 656.
     */
    private void cal(int mVideoWidth, int mVideoHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageViewFirst.getLayoutParams();
        int left = 0, top = 0;
        float widthRatio = (float) mMaxWidth / (float) mVideoWidth;
        float heightRatio = (float) mMaxHeight / (float) mVideoHeight;
        // Equal ratios, such as a rotated 1920x1080 video on a 1080x1920 screen (both 1.0), fill
        // the whole box with no margins.
        if (widthRatio == heightRatio) {
            layoutParams.width = mMaxWidth;
            layoutParams.height = mMaxHeight;
        } else if (widthRatio > heightRatio) {
            int finalWidth = (int) (mVideoWidth * heightRatio);
            layoutParams.width = finalWidth;
            layoutParams.height = mMaxHeight;
            left = (mMaxWidth - finalWidth) / 2;
        } else {
            int finalHeight = (int) (mVideoHeight * widthRatio);
            layoutParams.width = mMaxWidth;
            layoutParams.height = finalHeight;
            top = (mMaxHeight - finalHeight) / 2;
        }
        // Both margins are written on every call, so an offset from an earlier layout does not
        // linger.
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        mImageViewFirst.setLayoutParams(layoutParams);
    }

    /**
     * Builds playback on an IjkPlayerCore, scaled in WRAP mode within the screen size, and listens
     * only for completion through mStateListener. mFFmpegHelper is created here so that
     * startMoveMoov can use it later.
     */
    private void initPlayerController() {
        mUVideoView.setBackgroundColor(getResources().getColor(R.color.lf_black));
        mPreviewPlayerController = new ShortVideoController();
        mPreviewPlayerController.init(this);
        mPreviewPlayerController.setPlayerCore(new IjkPlayerCore());
        mPreviewPlayerController.setPlayerView(mUVideoView);
        mPreviewPlayerController.setTransMaxSize(mMaxWidth, mMaxHeight);
        mPreviewPlayerController.setTransType(ShortVideoTransHelper.Type.WRAP);
        mPreviewPlayerController.setUrl(mVideoPath);
        mPreviewPlayerController.setStateListener(mStateListener);
        mFFmpegHelper = new FFmpegHelper();
    }

    /**
     * Tears down whatever can outlive the screen: the dialog, the player, the frame extractor, a
     * running transformer and the pending 300 ms hide. The nullable members are checked because an
     * early finish in onCreate leaves them unset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissUpload();
        unHandlePlayClick = false;
        if (mPreviewPlayerController != null) {
            mPreviewPlayerController.release();
        }
        if (mExtractVideoInfoUtil != null) {
            mExtractVideoInfoUtil.release();
        }
        if (mTransformer != null) {
            mTransformer.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles taps on the player, posted through EventBus on the main thread. The first tap, or
     * the first after playback completes, calls play() and hides the still frame; later taps
     * alternate pause() and start(). Each handled tap then syncs the window flags and slides the
     * top bar, plus the bottom bar in normal mode.
     */
    public void onEventMainThread(ViewerLiveEvents.VideoViewClickEvent mEvent) {
        // 处理视频源过程中不允许点击播放器
        if (unHandlePlayClick) {
            return;
        }
        if (mPreviewPlayerController != null) {
            if (!isFirstClick) {
                mPreviewPlayerController.play();
                isFirstClick = true;
                mImageViewPlay.setVisibility(View.GONE);
                isFullScreen = true;
                // The still frame is removed 300 ms after play(); onDestroy cancels this if the
                // screen closes first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImageViewFirst.setVisibility(View.GONE);
                    }
                }, 300);
            } else if (mPreviewPlayerController.isPlaying()) {
                mPreviewPlayerController.pause();
                mImageViewPlay.setVisibility(View.VISIBLE);
                isFullScreen = false;
            } else {
                mPreviewPlayerController.start();
                mImageViewPlay.setVisibility(View.GONE);
                isFullScreen = true;
            }
            fullScreen();
            hideOrShowHeadView();
            if (flag == FLAG_NORMAL_PLAY) {
                hideOrShowBottomView();
            }
        }
    }

    /**
     * Adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS while playing and clears both when paused, so
     * the status bar returns together with the controls.
     */
    private void fullScreen() {
        if (isFullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Cancels any running slide first, then slides the top bar up by its own height (-1.0 relative
     * to self) to hide it, or down from there to show it. Visibility is set right after the
     * animation starts, so the end state does not wait on the animation.
     */
    private void hideOrShowHeadView() {
        topLayout.clearAnimation();
        TranslateAnimation mShowAnimation;
        TranslateAnimation mHideAnimation;
        if (isFullScreen) {
            mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            mHideAnimation.setDuration(400);
            topLayout.startAnimation(mHideAnimation);
            topLayout.setVisibility(View.GONE);
        } else {
            mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAnimation.setDuration(400);
            topLayout.startAnimation(mShowAnimation);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of hideOrShowHeadView for the bottom bar: it slides down by its own height (1.0
     * relative to self) to hide and back up to show.
     */
    private void hideOrShowBottomView() {
        bottomLayout.clearAnimation();
        TranslateAnimation mShowAnimation;
        TranslateAnimation mHideAnimation;
        if (isFullScreen) {
            mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
            mHideAnimation.setDuration(400);
            bottomLayout.startAnimation(mHideAnimation);
            bottomLayout.setVisibility(View.GONE);
        } else {
            mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAnimation.setDuration(400);
            bottomLayout.startAnimation(mShowAnimation);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes the bar buttons. The main button opens the editor when needEdit is set; otherwise it
     * requires the protocol checkbox, saves its checked state, and either transcodes or publishes
     * the source file directly. The separate edit link always opens the editor, and the left
     * button closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_tv_edit) {
            if (needEdit) {
                toEdit();
            } else {
                // 未进行视频编辑，检查协议后按需转码
                if (mCheckProtocolView != null) {
                    if (!mCheckProtocolView.isChecked()) {
                        ToastUtil.showToast(mCheckProtocolView.getContext(), "请勾选接受协议");
                        return;
                    } else {
                        mCheckProtocolView.saveSceneStatus(true);
                    }
                }
                // 根据视频分辨率大小及码率大小判断是否需要转码
                if (checkNeedTranscode()) {
                    transVideo();
                } else {
                    String videoPath = localMedia.getSourcePath();
                    goPublishActivity(videoPath, UGCConstant.UPLOAD_SOURCE_LOCAL);
                }
            }
        } else if (v.getId() == R.id.id_left_layout_1) {
            toEdit();
        } else if (v.getId() == R.id.id_tv_left) {
            finish();
        } else if (v.getId() == R.id.id_top_layout) {

        } else if (v.getId() == R.id.id_bottom_layout){

        }
    }

    /**
     * 检测视频分辨率大小及码率大小是否在阈值内，是则不需要转码
     */
    private boolean checkNeedTranscode() {
        // Reads width, height and bitrate from the source file; any one over its limit means a
        // transcode. Sides are compared as long and short, so 1080x1920 and 1920x1080 give the
        // same answer, and the bitrate constant is multiplied by 1000 before the comparison.
        String videoPath = localMedia.getSourcePath();
        MediaMetadata mediaMetadata = new MediaMetadata(videoPath);
        // 分辨率
        int width = mediaMetadata.getWidth();
        int height = mediaMetadata.getHeight();
        // 码率
        int bitrate = mediaMetadata.getBitrate();
        // 最大边长
        int maxSize = Math.max(width, height);
        // 最小边长
        int minSize = Math.min(width, height);
        // 最大边长超过，或者最小边长超过，或者码率超过，都需要转码
        if (maxSize > UGCConstant.UPLOAD_VIDEO_SIZE_MAX || minSize > UGCConstant.UPLOAD_VIDEO_SIZE_MIN || bitrate > UGCConstant.TRANSCODE_THRESHOLD_BITRATE * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Hands only the source path and duration to the editor, in a fresh LocalMedia of type 2, with
     * the topic passed along, and finishes this screen so the editor replaces it.
     */
    private void toEdit() {
        LocalMedia media = new LocalMedia();
        media.setSourcePath(localMedia.getSourcePath());
        media.setDuration(localMedia.getDuration());
        media.setType(2);
        VideoEditActivity.launch(PictureVideoPreviewActivity.this, media, mIntentTopicName, mIntentTopicId);
        finish();
    }

    /**
     * 视频切割、转码
     */
    private void transVideo() {
        // 检测存储空间
        if (DeviceUtils.getAvailableExternalStorageSize() <= UGCConstant.LEFT_STORAGE_LIMIT) {
            Toast.makeText(this, "存储空间不足,无法处理!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 调试版本打开日志开关
        if (DebugHelp.isDebugBuild()) {
            SopCastLog.isOpen(true);
        }
        // 输出路径
        File transFile = PictureUtils.createLiteVideoFile(this, 2);
        mTransformOutPath = transFile.getAbsolutePath();
        // 源文件路径
        String inPath = localMedia.getSourcePath();
        // A new transformer is built for each run; all setters must come before prepare(), whose
        // result decides whether start() is called.
        mTransformer = new Mp4Transformer();
        mTransformer.setMaxSize(UGCConstant.TRANSCODE_VIDEO_SIZE_MIN, UGCConstant.TRANSCODE_VIDEO_SIZE_MAX);
        mTransformer.setPath(inPath, mTransformOutPath);
        // 设置裁剪时长
        mTransformer.setTime(0, Long.MAX_VALUE);
        int bitrate = UGCConstant.TRANSCODE_VIDEO_BITRATE;
        // The HD bitrate is used only when the global transcodeAndroid setting is exactly the
        // string "true"; null or any other text keeps the default bitrate.
        if ("true".equals(GlobalInfo.getInstance().transcodeAndroid)) {
            bitrate = UGCConstant.TRANSCODE_VIDEO_HD_BITRATE;
        }
        mTransformer.setBitrate(bitrate);
        mTransformer.setListener(mTransListener);
        int result = mTransformer.prepare();
        // Only a prepare() result of 10000 goes ahead: the UI is locked, the parameters are logged
        // and transcoding starts, with the start time taken right after start() for the cost
        // reported on finish. Any other result goes to handleTransformerPrepareErrors without
        // locking the UI.
        if (result == 10000) {
            setWidgetsState();
            makeVideoInfoTLog();
            mTransformer.start();
            // 记录开始转码的时间
            mTranscodeStartTime = System.currentTimeMillis();
        } else {
            handleTransformerPrepareErrors(result);
        }
    }

    // 设置针对视频源处理过程中的界面状态
    private void setWidgetsState() {
        // Blocks player taps and both edit buttons and shows the progress dialog;
        // recoverWidgetsState undoes these exact steps and runs on each path that ends processing.
        unHandlePlayClick = true;
        mTextViewEdit.setClickable(false);
        mTextViewLeft_1.setClickable(false);
        showUploadDialog("处理中...");
    }

    // 恢复针对视频源处理过程中的界面状态
    private void recoverWidgetsState() {
        unHandlePlayClick = false;
        mTextViewEdit.setClickable(true);
        mTextViewLeft_1.setClickable(true);
        dismissUpload();
    }

    /**
     * 输出转码初始化参数到日志
     */
    private void makeVideoInfoTLog() {
        // Sizes and duration come from the transformer after prepare() has succeeded.
        if (mTransformer != null) {
            int videoWidth = mTransformer.getVideoWidth();
            int videoHeight = mTransformer.getVideoHeight();
            long videoDuration = mTransformer.getVideoDuration();
            TLog.logi("LF.VideoMaker", "Video transcode start");
            TLog.logi("LF.VideoMaker", "Video transcode, video size: " + videoWidth + "*" + videoHeight);
            TLog.logi("LF.VideoMaker", "Video transcode, video duration: " + videoDuration);
        }
    }

    /**
     * 处理转码初始化环节的可能发生的错误
     */
    private void handleTransformerPrepareErrors(int error) {
        // Shows a toast and a log line for each known prepare failure and reports a coarser code
        // to UT. 10001 through 10004 all map to 10001, the decoder and encoder cases to 10002, and
        // the muxer case to 10004; an unlisted code shows nothing and reports 10000.
        int utError = 10000;
        switch (error) {
            case 10004: {
                Toast.makeText(PictureVideoPreviewActivity.this, "视频没有视频轨道和音频轨道", Toast.LENGTH_LONG).show();
                utError = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode no track error.");
                break;
            }
            case 10001: {
                Toast.makeText(PictureVideoPreviewActivity.this, "设置路径错误", Toast.LENGTH_LONG).show();
                utError = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode mVideoPath error.");
                break;
            }
            case 10003: {
                Toast.makeText(PictureVideoPreviewActivity.this, "限制尺寸大小错误", Toast.LENGTH_LONG).show();
                utError = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode size setting error.");
                break;
            }
            case 10002: {
                Toast.makeText(PictureVideoPreviewActivity.this, "剪切时间错误", Toast.LENGTH_LONG).show();
                utError = 10001;
                TLog.logi("LF.VideoMaker", "Video transcode time setting error.");
                break;
            }
            case 10005: {
                Toast.makeText(PictureVideoPreviewActivity.this, "初始化解码器错误", Toast.LENGTH_LONG).show();
                utError = 10002;
                TLog.logi("LF.VideoMaker", "Video transcode decoder creating error.");
                break;
            }
            case 10006: {
                Toast.makeText(PictureVideoPreviewActivity.this, "初始化编码器错误", Toast.LENGTH_LONG).show();
                utError = 10002;
                TLog.logi("LF.VideoMaker", "Video transcode encoder creating error.");
                break;
            }
            case 10007: {
                Toast.makeText(PictureVideoPreviewActivity.this, "初始化合成器错误", Toast.LENGTH_LONG).show();
                utError = 10004;
                TLog.logi("LF.VideoMaker", "Video transcode muxer creating error.");
                break;
            }
            default:
                break;
        }
        // The cost time is reported as 0 because start() was never called.
        if (mTransformer != null) {
            int videoWidth = mTransformer.getVideoWidth();
            int videoHeight = mTransformer.getVideoHeight();
            long videoDuration = mTransformer.getVideoDuration();
            UTManager.VIDEO_MAKER.videoTranscode(utError, videoWidth, videoHeight, videoDuration, 0);
        }
    }

    /**
     * Callbacks from Mp4Transformer. Completion moves on to the moov step rather than publishing,
     * so the UI stays locked; progress goes to the dialog; an interruption unlocks the UI and
     * deletes the partial output.
     */
    private Mp4Transformer.OnTransformListener mTransListener = new Mp4Transformer.OnTransformListener() {

        @Override
        public void onFinished() {
            startMoveMoov();
            reportTranscodeSuccessToUt();
        }

        @Override
        public void onProgress(int progress) {
            if (mUploadDialog != null) {
                mUploadDialog.setProgress(progress);
            }
        }

        @Override
        public void onInterrupted() {
            recoverWidgetsState();
            deleteTransformFile();
        }
    };

    /**
     * Only completion is handled: the play icon comes back and isFirstClick is cleared, so the
     * next tap goes through play() again. The window flags and bars stay as they were until that
     * tap.
     */
    private ShortVideoController.OnStateListener mStateListener = new ShortVideoController.SimpleOnStateListener() {
        @Override
        public void onComplete() {
            mImageViewPlay.setVisibility(View.VISIBLE);
            isFirstClick = false;
        }
    };

    /**
     * Reports success with the milliseconds elapsed since start(); for example, a start at 1000
     * and a finish at 16000 give a cost of 15000.
     */
    private void reportTranscodeSuccessToUt() {
        if (mTransformer != null) {
            long transcodeCostTime = System.currentTimeMillis() - mTranscodeStartTime;
            int videoWidth = mTransformer.getVideoWidth();
            int videoHeight = mTransformer.getVideoHeight();
            long videoDuration = mTransformer.getVideoDuration();
            UTManager.VIDEO_MAKER.videoTranscode(10000, videoWidth, videoHeight, videoDuration, transcodeCostTime);
            TLog.logi("LF.VideoMaker", "Video transcode success.");
            TLog.logi("LF.VideoMaker", "Video transcode success, video width: " + videoWidth);
            TLog.logi("LF.VideoMaker", "Video transcode success, video height: " + videoHeight);
            TLog.logi("LF.VideoMaker", "Video transcode success, video duration: " + videoDuration);
            TLog.logi("LF.VideoMaker", "Video transcode success, cost time: " + transcodeCostTime);
        }
    }

    /**
     * Removes the transformer output if one was ever set; this happens on every path after
     * transcoding ends, including success, where the moov copy is what gets published.
     */
    private void deleteTransformFile() {
        if (!TextUtils.isEmpty(mTransformOutPath)) {
            File combineFile = new File(mTransformOutPath);
            if (combineFile.exists()) {
                combineFile.delete();
            }
        }
    }

    /**
     * Removes the moov output only on failure or cancel; on success that file is kept and
     * published.
     */
    private void deleteMoveMoovFile() {
        if (!TextUtils.isEmpty(mMoveMoovOutPath)) {
            File moveMoovFile = new File(mMoveMoovOutPath);
            if (moveMoovFile.exists()) {
                moveMoovFile.delete();
            }
        }
    }

    /**
     * Creates a second output file and asks FFmpegHelper to rewrite the transformer output into
     * it; mMoveMoovListener receives the outcome.
     */
    private void startMoveMoov() {
        // 输出路径
        File transFile = PictureUtils.createLiteVideoFile(this, 2);
        mMoveMoovOutPath = transFile.getAbsolutePath();
        mFFmpegHelper.moveMoov(mTransformOutPath, mMoveMoovOutPath, mMoveMoovListener);
    }

    /**
     * onSuccess unlocks the UI, deletes the intermediate file and publishes the moov output tagged
     * as transcoded. onFail also shows a toast and a log line, and both onFail and onCancel delete
     * both files.
     */
    private FFmpegHelper.OnMoveMoovListener mMoveMoovListener = new FFmpegHelper.OnMoveMoovListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            recoverWidgetsState();
            deleteTransformFile();
            goPublishActivity(mMoveMoovOutPath, UGCConstant.UPLOAD_SOURCE_TRANSCODE);
        }

        @Override
        public void onFail() {
            Toast.makeText(PictureVideoPreviewActivity.this, "视频处理失败", Toast.LENGTH_LONG).show();
            TLog.logi("LF.VideoMaker", "Video transcode moov processing error.");
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
        }

        @Override
        public void onCancel() {
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
        }
    };

    /**
     * 显示上传提示框
     */
    private void showUploadDialog(String title) {
        // One dialog is reused across runs; its title is set after show().
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(PictureVideoPreviewActivity.this);
        }
        mUploadDialog.show();
        mUploadDialog.setTitleText(title);
    }

    /**
     * 关闭上传提示框
     */
    private void dismissUpload() {
        // Cancels only a visible dialog, so the call from onDestroy does nothing when no
        // processing ran.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.cancel();
        }
    }

    /**
     * 进入发布界面
     */
    private void goPublishActivity(String path, int source) {
        // The shared LocalMedia is rewritten to the path actually published, either the original
        // source or the moov output, before it joins the selected-video set.
        localMedia.setSourcePath(path);
        // 将选中的视频加入集合
        ImagesObservable.getInstance().addASelectedVideo(localMedia);
        // The publish screen gets the path, topic, source tag and a clip count of 1; this screen
        // finishes so back does not return to it.
        Intent intent = new Intent(PictureVideoPreviewActivity.this, VideoRecordPreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("intentTopicName", mIntentTopicName);
        intent.putExtra("intentTopicId", mIntentTopicId);
        intent.putExtra("videoSource", source);
        // 视频片段数目
        intent.putExtra("clipsCount", 1);
        startActivity(intent);
        finish();
    }

}
