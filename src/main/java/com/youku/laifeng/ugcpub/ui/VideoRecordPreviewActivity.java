/*
 * Lets the user preview a recorded or local video, add a description, topic and one playback
 * effect, then save it to the device or queue it for upload. Playback runs in a MagicPlayerView
 * fed from the original file or, once made, a transcoded copy. A local video is transcoded before
 * slow or repeat effects can be applied. Saving copies the file, or renders the chosen effect
 * through VideoEffectProcessor. Publishing first passes a server content check, then grabs a cover
 * frame, then stores an upload task and posts an EventBus event that this same activity receives
 * to navigate away and finish.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeto.sopcastsdk.media.frame.FrameLoader;
import com.garbeto.sopcastsdk.media.mp4.Mp4Transformer;
import com.garbeto.sopcastsdk.media.player.MagicPlayerView;
import com.garbeto.sopcastsdk.media.player.effect.RepeatEffect;
import com.garbeto.sopcastsdk.media.player.effect.SlowEffect;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tao.log.TLog;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.ugc.UGCEvent;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.constant.UGCConstant;
import com.youku.laifeng.ugcpub.dialog.UploadDialog;
import com.youku.laifeng.ugcpub.effect.SelectEffectView;
import com.youku.laifeng.ugcpub.effect.processor.VideoEffectProcessor;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.pub.video.upload.SVUploadHandler;
import com.youku.laifeng.ugcpub.util.ExtractVideoInfoUtil;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.widget.CheckProtocolView;
import com.youku.laifeng.ugcpub.widget.InputTopicView;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoRecordPreviewActivity extends Activity {

	private EditText mDescEditText;
	private InputTopicView mInputTopicView;
	/**
	 * Topic id sent with the upload; starts from the intent and is replaced by TopicChoiceEvent.
	 */
	private int mSelectTopicId;
	private String mSelectTopicName = "";
	private ImageView mBtnDownload;
	private ImageView mBtnPublish;
	private ImageView mBtnBack;
	private ImageView mEffectBtn;
	private ImageView mCoverBtn;
	private LinearLayout mBottomBtnLayout;
	private LinearLayout mSelectedMusicLayout;
	private TextView mMusicTitleTextView;
	private CircleImageView mMusicCoverImageView;
	private ProgressBar mDownloadProgress;
	CheckProtocolView mCheckProtocolView;
	/**
	 * Original video path from the intent; it is what onDestroy deletes while
	 * mDeleteSourceWhenFinish is still true.
	 */
	private String mFilePath;
	/**
	 * Path of the finished transcoded copy; empty until a transcode completes, and every choice
	 * between original and transcoded file tests it for emptiness.
	 */
	private String mTranscodePath;
	/**
	 * Length parsed from the video metadata, or 0 when the metadata string is empty; passed on
	 * unchanged to the upload task and to logging.
	 */
	private long mDuration;
	/**
	 * Cover frame time returned by VideoCoverActivity; stays 0, the first frame, if no cover was
	 * picked.
	 */
	private long mCoverTime;
	private DownloadTask mDownloadTask;
	/**
	 * Whether onDestroy deletes the original file; cleared for local sources and by goPublish,
	 * because the upload task takes over that file.
	 */
	private boolean mDeleteSourceWhenFinish = true;
	private SelectEffectView mSelectEffectView;
	private MagicPlayerView mPlayerView;
	/**
	 * Last progress chosen for the repeat effect, kept so re-selecting it restores the position;
	 * -1 means none chosen yet.
	 */
	private int mRepeatEffectPoint = -1;
	/**
	 * Same as the repeat point, for the slow effect.
	 */
	private int mSlowEffectPoint = -1;
	/**
	 * Checked music id, kept only for logs and reports; stays 0 when no music is checked.
	 */
	private long mMusicId;
	private int mVideoSource;
	private int mVideoClipsCount;
	private int mVideoBitrate;
	/**
	 * Set right after the transformer starts; reportTranscodeSuccessToUt subtracts it to get the
	 * cost time.
	 */
	private long mTranscodeStartTime;
	/**
	 * Output file of the transcode in progress; becomes mTranscodePath on success and is deleted
	 * on interruption.
	 */
	private String mTransformOutPath;
	private Mp4Transformer mTransformer;
	private VideoEffectProcessor mEffectProcessor;
	private UploadDialog mUploadDialog;
	/**
	 * Starts true and is cleared in onResume, so a transcode that ends while paused skips
	 * reloading the player and onResume loads the new file instead.
	 */
	private boolean mIsBackground = true;
	/**
	 * Reads the intent extras, refuses a missing file, reads duration and bitrate, then builds the
	 * views. Returning right after finish() means no view is set up, which is why onDestroy
	 * null-checks the views it releases.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lf_ugc_publish_activity_record_preview);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		mFilePath = intent.getStringExtra("path");
		mSelectTopicName = intent.getStringExtra("intentTopicName");
		mSelectTopicId = intent.getIntExtra("intentTopicId", 0);
		mVideoSource = intent.getIntExtra("videoSource", UGCConstant.UPLOAD_SOURCE_RECORD);
		mVideoClipsCount = intent.getIntExtra("clipsCount", 1);
		File videoFile = new File(mFilePath);
		if (!videoFile.exists()) {
			Toast.makeText(this, "抱歉,视频文件不存在!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ExtractVideoInfoUtil videoInfoUtil = new ExtractVideoInfoUtil(mFilePath);
		String len = videoInfoUtil.getVideoLength();
		mVideoBitrate = videoInfoUtil.getBitrate();
		// The length comes back as a string; an empty one gives 0 rather than letting Long.valueOf
		// throw.
		mDuration = TextUtils.isEmpty(len) ? 0 : Long.valueOf(len);
		videoInfoUtil.release();
		
		// A user-picked local file is not this activity's own temporary file, so it must survive
		// onDestroy.
		if (mVideoSource == UGCConstant.UPLOAD_SOURCE_LOCAL) {
			mDeleteSourceWhenFinish = false;
		}

		initViews();
		initListeners();
	}

	/**
	 * Finds the views and fills in the music banner and topic from current state; the effect panel
	 * starts hidden.
	 */
	private void initViews() {
		mPlayerView = (MagicPlayerView) findViewById(R.id.playerView);
		// Tapping the video only hides the keyboard, and only when isKeyboardShown detects one.
		mPlayerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean keyboardShown = isKeyboardShown(getWindow().getDecorView());
				if(keyboardShown){
					UIUtil.hideSoftInputBox(VideoRecordPreviewActivity.this);
				}
			}
		});

		mCheckProtocolView = (CheckProtocolView) findViewById(R.id.checkProtocolView);
		mCheckProtocolView.setTheme(CheckProtocolView.Theme.THEME_BLACK, CheckProtocolView.Scene.SCENE_SV_PUBLISH);
		
		mBottomBtnLayout = (LinearLayout) findViewById(R.id.layoutBottom);
		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnDownload = (ImageView) findViewById(R.id.btnDownload);
		mBtnPublish = (ImageView) findViewById(R.id.btnPublish);
		mDownloadProgress = (ProgressBar) findViewById(R.id.progressDownload);
		
		mPlayerView.setBackgroundColor(Color.BLACK);
		mSelectedMusicLayout = (LinearLayout) findViewById(R.id.layoutSelectedMusic);
		mMusicTitleTextView = (TextView) findViewById(R.id.textViewMusicTitle);
		mMusicCoverImageView = (CircleImageView) findViewById(R.id.imageViewMusicCover);
		
		// The music checked in MixMp3Player decides whether the banner is shown; its id is also
		// kept for reporting.
		MusicBean bean = MixMp3Player.instance().getCheckedMusic();
		if (bean != null) {
			mSelectedMusicLayout.setVisibility(View.VISIBLE);
			mMusicTitleTextView.setText(bean.name + " —— " + bean.singer);
			ImageLoader.getInstance().displayImage(bean.icon, mMusicCoverImageView, LFImageLoaderTools.getInstance().getRectOptionForMusicLib());
			mMusicId = bean.id;
		} else {
			mSelectedMusicLayout.setVisibility(View.GONE);
		}
		
		mEffectBtn = (ImageView) findViewById(R.id.btnEffect);
		mCoverBtn = (ImageView) findViewById(R.id.btnCover);
		mDescEditText = (EditText) findViewById(R.id.editTextDesc);
		mInputTopicView = (InputTopicView) findViewById(R.id.inputTopicView);

		if (TextUtils.isEmpty(mSelectTopicName)) {
			mInputTopicView.clearTopicTitle();
		} else {
			mInputTopicView.addTopicTitle(mSelectTopicName);
		}

		mSelectEffectView = (SelectEffectView) findViewById(R.id.selectEffectView);
		mSelectEffectView.setVisibility(View.GONE);
	}

	/**
	 * Wires all buttons, the description watcher and the effect panel callbacks; must run after
	 * initViews because it uses the views found there.
	 */
	public void initListeners() {
		// Hides the publish controls so the effect panel takes the screen; onSureClick shows them
		// again.
		mEffectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomBtnLayout.setVisibility(View.GONE);
				if (mSelectedMusicLayout.getVisibility() == View.VISIBLE) {
					mSelectedMusicLayout.setVisibility(View.GONE);
				}
				mDescEditText.setVisibility(View.GONE);
				mInputTopicView.setVisibility(View.GONE);
				mEffectBtn.setVisibility(View.GONE);
				mCoverBtn.setVisibility(View.GONE);
				mSelectEffectView.showEffectView(mFilePath);
			}
		});

		mCoverBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goCoverActivity();
			}
		});
		
		// Returns RESULT_OK, not RESULT_CANCELED, and plays the left fade transition;
		// onBackPressed behaves the same way.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                setResult(RESULT_OK);
				finish();
                overridePendingTransition(R.anim.lf_ugc_publish_left_fade_in, R.anim.lf_ugc_publish_left_fade_out);
			}
		});

		// With an effect applied, the effect is rendered into a new file; otherwise the transcoded
		// copy is saved if it exists, else the original.
		mBtnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayerView.hasEffect()) {
					initEffectProcessor();
					processVideoEffect();
				} else {
					if (TextUtils.isEmpty(mTranscodePath)) {
						saveVideo(mFilePath); 
					} else {
						saveVideo(mTranscodePath);
					}
				}
			}
		});

		// Publishing requires, in order, a click outside the 800 ms fast-click window, a checked
		// protocol box and no upload already running, before the server content check.
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!CheckFastClickUtils.isFastClick()) {
					if (mCheckProtocolView != null) {
                        if (mCheckProtocolView.isChecked()) {
                            // Records that the protocol was accepted in this scene.
                            mCheckProtocolView.saveSceneStatus(true);
                        } else {
                            ToastUtil.showToast(mCheckProtocolView.getContext(), "请勾选接受协议");
                            return;
                        }
                    }
                    if (SVUploadHandler.getInstance().isUploading()) {
                        ToastUtil.showToast(getApplicationContext(), "有视频正在上传");
                        return;
                    }
					checkContent();
				}
			}
		});
		
		mDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns with a toast once the text reaches 150 characters; the text itself is
                // not cut here.
                if (s.toString().length() >= 150) {
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(), LFBaseWidget.getApplicationContext()
                            .getString(R.string.lf_ugc_publish_record_video_desc_max_length));
                }
            }
        });
		
		// Callbacks from the effect panel: picking an effect, moving its position, and confirming.
		mSelectEffectView.setEffectViewListener(new SelectEffectView.OnEffectViewListener() {
			@Override
			public void onEffectClick(int effectType) {
				switch (effectType) {
				case SelectEffectView.EFFECT_NONE:
					mPlayerView.setNoneEffect();
					mSelectEffectView.setFramePickerInvisible();
					break;
				case SelectEffectView.EFFECT_SLOW:
					// A local video without a transcoded copy is transcoded first; when that
					// finishes, mTransListener shows the frame picker, so the user picks the
					// effect again afterwards.
					if (mVideoSource == UGCConstant.UPLOAD_SOURCE_LOCAL
							&& TextUtils.isEmpty(mTranscodePath)) {
						mPlayerView.pause();
						transVideo();
					} else {
						mSelectEffectView.setFramePickerVisible();
						// A stored point restores the earlier choice; with none, the player is
						// reset to no effect and the picker to 0 until the user drags it.
						if (mSlowEffectPoint != -1) {
							mSelectEffectView.setSeekProgress(mSlowEffectPoint);
							SlowEffect slowEffect = new SlowEffect();
							slowEffect.setProgress(mSlowEffectPoint);
							mPlayerView.setSlowEffect(slowEffect);
						} else {
							mPlayerView.setNoneEffect();
							mSelectEffectView.setSeekProgress(0);
						}
					}
					break;
				case SelectEffectView.EFFECT_REPEAT:
					if (mVideoSource == UGCConstant.UPLOAD_SOURCE_LOCAL
							&& TextUtils.isEmpty(mTranscodePath)) {
						mPlayerView.pause();
						transVideo();
					} else {
						mSelectEffectView.setFramePickerVisible();
						if (mRepeatEffectPoint != -1) {
							mSelectEffectView.setSeekProgress(mRepeatEffectPoint);
							RepeatEffect repeatEffect = new RepeatEffect();
							repeatEffect.setProgress(mRepeatEffectPoint);
							mPlayerView.setRepeatEffect(repeatEffect);
						} else {
							mPlayerView.setNoneEffect();
							mSelectEffectView.setSeekProgress(0);
						}
					}
					break;
				// Reverse needs no position, so the picker is hidden.
				case SelectEffectView.EFFECT_BACK:
					mSelectEffectView.setFramePickerInvisible();
					mPlayerView.setReverseEffect();
					break;
				}
			}

			// Builds a fresh effect object for each move and remembers the point per effect type,
			// so switching between slow and repeat keeps each one's last position.
			@Override
			public void onSeekProgress(int progress) {
				int effectType = mSelectEffectView.getSelectType();
				switch (effectType) {
				case SelectEffectView.EFFECT_SLOW:
					SlowEffect slowEffect = new SlowEffect();
					slowEffect.setProgress(progress);
					mSlowEffectPoint = progress;
					mPlayerView.setSlowEffect(slowEffect);
					break;
				case SelectEffectView.EFFECT_REPEAT:
					RepeatEffect repeatEffect = new RepeatEffect();
					repeatEffect.setProgress(progress);
					mRepeatEffectPoint = progress;
					mPlayerView.setRepeatEffect(repeatEffect);
					break;
				}
			}
			// Restores the controls hidden when the panel opened; the music banner comes back only
			// if music is still checked.
			@Override
			public void onSureClick() {
				mBottomBtnLayout.setVisibility(View.VISIBLE);
				MusicBean bean = MixMp3Player.instance().getCheckedMusic();
				if (bean != null) {
					mSelectedMusicLayout.setVisibility(View.VISIBLE);
				}
				mDescEditText.setVisibility(View.VISIBLE);
				mInputTopicView.setVisibility(View.VISIBLE);
				mEffectBtn.setVisibility(View.VISIBLE);
				mCoverBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Transcodes the whole original into a new file so effects can run on it; progress goes to the
	 * upload dialog and the result to mTransListener.
	 */
	private void transVideo() {
		// Stops with a toast when free external storage is at or below the limit, before any
		// output file is created.
		if (DeviceUtils.getAvailableExternalStorageSize() <= UGCConstant.LEFT_STORAGE_LIMIT) {
			Toast.makeText(this, "存储空间不足,无法处理!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (DebugHelp.isDebugBuild()) {
			SopCastLog.isOpen(true);
		}
	    // The same file helper with argument 2 is used for saved videos, so the transcode output
	    // is made the same way.
	    File videoFile = PictureUtils.createLiteVideoFile(this, 2);
		mTransformOutPath = videoFile.getAbsolutePath();
		mTransformer = new Mp4Transformer();
		
		mTransformer.setMaxSize(UGCConstant.TRANSCODE_VIDEO_SIZE_MIN, UGCConstant.TRANSCODE_VIDEO_SIZE_MAX);
		mTransformer.setPath(mFilePath, mTransformOutPath);
		// From 0 to Long.MAX_VALUE keeps the whole video rather than a clip.
		mTransformer.setTime(0, Long.MAX_VALUE);
		int bitrate = UGCConstant.TRANSCODE_VIDEO_BITRATE;
		// The remote flag is compared case-insensitively; "TRUE" also selects the HD bitrate.
		if ("true".equalsIgnoreCase(GlobalInfo.getInstance().transcodeAndroid)) {
            bitrate = UGCConstant.TRANSCODE_VIDEO_HD_BITRATE;
        }
		mTransformer.setBitrate(bitrate);
		mTransformer.setListener(mTransListener);
		// Only 10000 leads to starting; any other result goes to the error handler and no dialog
		// is shown.
		int result = mTransformer.prepare();
		if (result == 10000) {
			showUploadDialog("处理中...");
			makeTranscodeVideoInfoTLog();
			mTransformer.start();
			mTranscodeStartTime = System.currentTimeMillis();
		} else {
			handleTransformerPrepareErrors(result);
		}
	}
	
	 /**
	  * Logs size and duration as read by the prepared transformer; skipped when none exists.
	  */
	 private void makeTranscodeVideoInfoTLog() {
	        if (mTransformer != null) {
	            int width = mTransformer.getVideoWidth();
	            int height = mTransformer.getVideoHeight();
	            long duration = mTransformer.getVideoDuration();
	            TLog.logi("LF.VideoMaker", "Video transcode start");
	            TLog.logi("LF.VideoMaker", "Video transcode, video size: " + width + "*" + height);
	            TLog.logi("LF.VideoMaker", "Video transcode, video duration: " + duration);
	        }
	    }

	/**
	 * Maps a prepare result to a toast text and a coarser code for the video maker report; for
	 * example 10002 shows its own text but reports 10001. An unlisted result shows no toast and
	 * reports 10000.
	 */
	private void handleTransformerPrepareErrors(int result) {
		String errInfo = null;
		int utError = 10000;
		switch (result) {
		case 10001:
			errInfo = "设置路径错误";
			utError = 10001;
			TLog.logi("LF.VideoMaker", "Video transcode path error.");
			break;
		case 10002:
			errInfo = "剪切时间错误";
			utError = 10001;
			TLog.logi("LF.VideoMaker", "Video transcode time setting error.");
			break;
		case 10003:
			errInfo = "限制尺寸大小错误";
			utError = 10001;
			TLog.logi("LF.VideoMaker", "Video transcode size setting error.");
			break;
		case 10004:
			errInfo = "视频没有视频轨道和音频轨道";
			utError = 10001;
			TLog.logi("LF.VideoMaker", "Video transcode no track error.");
			break;
		case 10005:
			errInfo = "初始化解码器错误";
			utError = 10002;
			TLog.logi("LF.VideoMaker", "Video transcode decoder creating error.");
			break;
		case 10006:
			errInfo = "初始化编码器错误";
			utError = 10002;
			TLog.logi("LF.VideoMaker", "Video transcode encoder creating error.");
			break;
		case 10007:
			errInfo = "初始化合成器错误";
			utError = 10004;
			TLog.logi("LF.VideoMaker", "Video transcode muxer creating error.");
            break;
        }
		if (!TextUtils.isEmpty(errInfo)) {
			Toast.makeText(this, errInfo, Toast.LENGTH_LONG).show();
		}
		// Reports the failure with the transformer's size and duration and a cost time of 0, since
		// nothing ran.
		if (mTransformer != null) {
            int width = mTransformer.getVideoWidth();
            int height = mTransformer.getVideoHeight();
            long duration = mTransformer.getVideoDuration();
			UTManager.VIDEO_MAKER	.videoTranscode(utError, width, height, duration, 0);
        }
	}

	/**
	 * Listener for the running transcode, shared with transVideo through the field.
	 */
	private Mp4Transformer.OnTransformListener mTransListener = new Mp4Transformer.OnTransformListener() {
		@Override
		public void onProgress(int progress) {
			if (mUploadDialog != null) {
				mUploadDialog.setProgress(progress);
			}
		}
		@Override
		public void onFinished() {
			reportTranscodeSuccessToUt();
			dismissUpload();
			// mTranscodePath is set only here, so an interrupted transcode leaves it empty and the
			// next slow or repeat pick starts a new transcode.
			mTranscodePath = mTransformOutPath;
			// Only a foreground activity swaps the player source; in the background onResume does
			// it from mTranscodePath.
			if (!mIsBackground) {
				mPlayerView.stop();
				mPlayerView.setDataSource(mTranscodePath);
			}
			// Opens the frame picker at 0 with no effect, ready for the effect the user picked
			// before transcoding.
			mSelectEffectView.setFramePickerVisible();
			mPlayerView.setNoneEffect();
			mSelectEffectView.setSeekProgress(0); 
		}
		// Removes the partial output; the upload dialog is closed either way.
		@Override
		public void onInterrupted() {
			dismissUpload();
			deleteTransformFile();
		}
	};

    /**
     * Cost time is now minus mTranscodeStartTime, for example 12,000 minus 4,000 gives 8,000 ms;
     * reported with code 10000 together with size and duration.
     */
    private void reportTranscodeSuccessToUt() {
        if (mTransformer != null) {
            long costTime = System.currentTimeMillis() - mTranscodeStartTime;
            int width = mTransformer.getVideoWidth();
            int height = mTransformer.getVideoHeight();
            long duration = mTransformer.getVideoDuration();
            UTManager.VIDEO_MAKER.videoTranscode(10000, width, height, duration, costTime);
            TLog.logi("LF.VideoMaker", "Video transcode success.");
            TLog.logi("LF.VideoMaker", "Video transcode success, video width: " + width);
            TLog.logi("LF.VideoMaker", "Video transcode success, video height: " + height);
            TLog.logi("LF.VideoMaker", "Video transcode success, video duration: " + duration);
            TLog.logi("LF.VideoMaker", "Video transcode success, cost time: " + costTime);
        }
    }
	
	/**
	 * Deletes the transcode output if the path is set and the file exists; a missing file is not
	 * an error.
	 */
	private void deleteTransformFile() {
		if (!TextUtils.isEmpty(mTransformOutPath)) {
			File file = new File(mTransformOutPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	/**
	 * Opens the cover picker on the original file; its result comes back through onActivityResult.
	 */
	private void goCoverActivity() {
		Intent intent = new Intent(VideoRecordPreviewActivity.this, VideoCoverActivity.class);
		intent.putExtra("path", mFilePath);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Only the result code is checked, so any activity returning RESULT_OK sets the cover time;
	 * other results keep the old value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			mCoverTime = data.getLongExtra("coverTime", 0);
			break;
		}
		
	}
	/**
	 * Sends the description to the content check API; publishing goes on only when the response
	 * code is "SUCCESS".
	 */
	private void checkContent() {
		HashMap<String, String> param = new HashMap<String, String>();
		Editable text = mDescEditText.getText();
		// An empty description sends no content parameter, while bizType is always sent.
		if (text != null && !TextUtils.isEmpty(text.toString())) {  
			param.put("content", mDescEditText.getText().toString());
		}
		param.put("bizType", "1");
		// The waiting dialog is closed in both the completed and the exception callback.
		WaitingProgressDialog.show(this, "请稍后", false, true);
		LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_CONTENT_CHECK, param, new LFHttpClient.RequestListener<String>() {
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
				WaitingProgressDialog.close();
				if ("SUCCESS".equals(okHttpResponse.responseCode)) {
					prePublish();
				} else {
					ToastUtil.showToast(getApplicationContext(), okHttpResponse.responseMessage);
				}
			}
			@Override
			public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
				WaitingProgressDialog.close();
				ToastUtil.showToast(getApplicationContext(), okHttpResponse.responseMessage);
			}
		});
	}

	/**
	 * Starts publishing after the content check: disables the button, cancels any save copy, shows
	 * progress and grabs the cover frame.
	 */
	private void prePublish() {
		makeVideoInfoTLog();
		// Stays disabled until the cover callback fails; on success the activity navigates away.
		mBtnPublish.setEnabled(false);
		cancelDownloadTask();
		mDownloadProgress.setVisibility(View.VISIBLE);
		// The cover is taken from the original file at mCoverTime, even when a transcoded copy
		// exists.
		getCoverFrame(mFilePath, mCoverTime);
	}
	
	/**
	 * Copies the given file to a new file in the background; publish and back stay disabled until
	 * DownloadTask.onPostExecute turns them on again.
	 */
	private void saveVideo(String source) {
		File outFile = PictureUtils.createLiteVideoFile(this, 2);
		mDownloadTask = new DownloadTask();
		File inFile = new File(source);
		mDownloadTask.execute(inFile, outFile);
		mBtnPublish.setEnabled(false);
		mBtnBack.setEnabled(false);
	}
	
	/**
	 * Takes the input file first and the output file second; the result is true when the copy
	 * worked.
	 */
	private class DownloadTask extends AsyncTask<File, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDownloadProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(File... params) {
			File in = params[0];
			File out = params[1];
			// On success a media scan broadcast lets the gallery find the new file; on failure a
			// partial output is deleted so no broken file remains.
			boolean result = PictureUtils.copyFile(in, out);
			if (result) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(out);
				intent.setData(contentUri);
				sendBroadcast(intent);
			} else {
				if (out.exists()) {
					out.delete();
				} 
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so it is safe to touch the views and re-enable the buttons
			// here.
			mDownloadProgress.setVisibility(View.GONE);
			mBtnPublish.setEnabled(true);
			mBtnBack.setEnabled(true);
			if(result) {
				Toast.makeText(VideoRecordPreviewActivity.this, "视频已保存至本地", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(VideoRecordPreviewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Writes the frame at coverTime to a new image file, then picks which file to upload and how,
	 * and hands off to goPublish.
	 */
	private void getCoverFrame(String source, long coverTime) {
		File imageFile = PictureUtils.createCameraFile(LFBaseWidget.getApplicationContext(), 3);
		final String coverPath = imageFile.getAbsolutePath();
		FrameLoader.getFrameByTime(source, coverPath, coverTime, new FrameLoader.OnFrameListener() {
			@Override
			public void onSuccess() {
				mDownloadProgress.setVisibility(View.GONE);
				initEffectProcessor();
				String effect = mEffectProcessor.generateJson();
				// First branch: a transcoded copy exists and the effect type is 3 or 1, so the
				// transcoded file is uploaded with delete set and HD chosen by the
				// case-insensitive remote flag.
				if (!TextUtils.isEmpty(mTranscodePath) 
                        && (mEffectProcessor.getEffect().effectType == 3 
						|| mEffectProcessor.getEffect().effectType == 1)) {
				    boolean uploadHDServer = false;
				    if ("true".equalsIgnoreCase(GlobalInfo.getInstance().transcodeAndroid)) {
				        uploadHDServer = true;
	                }
                    goPublish(mTranscodePath, effect, coverPath, true, uploadHDServer);
				} else if (mVideoSource == UGCConstant.UPLOAD_SOURCE_LOCAL) {
				    boolean uploadHDServer = false;
				    if (mVideoBitrate >= (UGCConstant.UPLOAD_THRESHOLD_BITRATE * 1000)) {
				        uploadHDServer = true; 
				    }
					goPublish(mFilePath, effect, coverPath, false, uploadHDServer);
				} else {
				    // Third branch: the original is uploaded with delete set; here the remote flag
				    // must equal "true" exactly, with case.
				    boolean uploadHDServer = false;
	                if ("true".equals(GlobalInfo.getInstance().transcodeAndroid)) {
	                    uploadHDServer = true;
	                }
					goPublish(mFilePath, effect, coverPath, true, uploadHDServer);
				}
			}
			// On failure the publish button is enabled again so the user can retry.
			@Override
			public void onFail() {
				mDownloadProgress.setVisibility(View.GONE);
                ToastUtil.showToast(getApplicationContext(), "获取封面失败");
				mBtnPublish.setEnabled(true);
				TLog.logi("LF.VideoMaker", "Video get cover frame error.");
			}
		});
	}
	
	/**
	 * Builds the upload task from the chosen file, effect JSON, cover and the page's text, stores
	 * it, and announces it. The fourth parameter is what goes to setDeleteSource; the fifth picks
	 * the HD server.
	 */
	private void goPublish(String source, String effect, String cover, boolean unNeeduploadHDServer, boolean uploadHDServer) {
		if (unNeeduploadHDServer) {
			MyLog.d("Test", "Need delete the source file after uploading.");
		} else {
            MyLog.d("Test", "Needn't delete the source file after uploading.");
        }
		if (uploadHDServer) {
            MyLog.d("Test", "Upload the the HD stream server.");
        } else {
            MyLog.d("Test", "Upload the the normal stream server.");
        }
		// Cleared so onDestroy leaves the source for the upload task.
		mDeleteSourceWhenFinish = false;
		LocalMedia localMedia = new LocalMedia();
		localMedia.setSourcePath(source);
		localMedia.setEffect(effect);
		localMedia.setDuration(mDuration);
		localMedia.setDeleteSource(unNeeduploadHDServer);
		localMedia.setUploadHDServer(uploadHDServer);
		// With no checked music the id is sent as "0".
		if (MixMp3Player.instance().getCheckedMusic() != null) {
            localMedia.setSelectedMusicId(String.valueOf(MixMp3Player.instance().getCheckedMusic().id));
        } else {
            localMedia.setSelectedMusicId("0");
        }
		
	    // The description is passed through ExpressionDict before being stored as content.
	    String word = ExpressionDict.getInstance().getConvertStringWithResName(mDescEditText.getText().toString());
        localMedia.setTopicName(mInputTopicView.getTopic().toString());
        localMedia.setTopicId("" + mSelectTopicId);
		
		localMedia.setCoverPath(cover);
		localMedia.setContent(word);
		SVUploadHandler svUploadHandler = SVUploadHandler.getInstance();
        // The id from storing the task is posted in the send event; this activity subscribes to
        // that event, so jump() follows and the activity finishes.
        long taskID = svUploadHandler.putTask2DB(localMedia);
        EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Send_Event("" +taskID));
		reportVideoInfoToUT();
	}
	
	/**
	 * Logs the page's video details; the effect id is 0 when no processor was built yet.
	 */
	private void makeVideoInfoTLog() {
        int effectId = 0;
        if (mEffectProcessor != null) {
            effectId = mEffectProcessor.getEffect().effectType;
        }
        TLog.logi("LF.VideoMaker", "Video processing page");
        TLog.logi("LF.VideoMaker", "Video duration: " + mDuration);
        TLog.logi("LF.VideoMaker", "Video clip count: " + mVideoClipsCount);
        TLog.logi("LF.VideoMaker", "Video music id: " + mMusicId);
        TLog.logi("LF.VideoMaker", "Video effect id: " + effectId);
        TLog.logi("LF.VideoMaker", "Video source: " + mVideoSource);
    }
	
	/**
	 * Reports duration, clip count, music, effect and source; effect id falls back to 0 the same
	 * way as the log.
	 */
	private void reportVideoInfoToUT() {
		int effectId = 0;
		if (mEffectProcessor != null) {
			effectId = mEffectProcessor.getEffect().effectType;
		}
		UTManager.VIDEO_MAKER.videoPublish(mDuration, mVideoClipsCount, mMusicId, effectId, mVideoSource);
	}
	
	/**
	 * Builds a new processor each time, copying the player's current effect; reverse wins over
	 * slow, slow over repeat.
	 */
	private void initEffectProcessor() {
		mEffectProcessor = new VideoEffectProcessor();
		if (!mPlayerView.hasEffect()) {
			mEffectProcessor.setNoneEffect();
		} else if (mPlayerView.isReverse()) {
			mEffectProcessor.setReverseEffect();
		} else {
			if (mPlayerView.getSlowEffect() != null ) {
				SlowEffect slowEffect = mPlayerView.getSlowEffect();
				// Start and gap are divided by 1,000,000; e.g. a start of 2,500,000 and a gap of
				// 1,000,000 give 2.5 and 1.0.
				float start = slowEffect.getStartPts() / 1000000.0f;
				float last = slowEffect.getSlowGap() / 1000000.0f; 
				mEffectProcessor.setSlowEffect(start, last);
			} else if (mPlayerView.getRepeatEffect() != null) {
				RepeatEffect repeatEffect = mPlayerView.getRepeatEffect();
				// Repeat starts 0.2 after its point and always lasts 0.3; a start of 2,500,000
				// gives 2.7 and 0.3.
				float start = repeatEffect.getStartPts() / 1000000.0f + 0.2f;
				float last = 0.3f;
				mEffectProcessor.setRepeatEffect(start, last);
			}
		}
	}
	
	/**
	 * Must follow initEffectProcessor, which creates mEffectProcessor; it renders from the
	 * transcoded copy when there is one, else from the original.
	 */
	private void processVideoEffect() {
		mEffectProcessor.setListener(mVideoEffectListener);
		if (TextUtils.isEmpty(mTranscodePath)) {
			mEffectProcessor.setSourcePath(mFilePath);
		} else {
			mEffectProcessor.setSourcePath(mTranscodePath);
		}
		mEffectProcessor.process();
		TLog.logi("LF.VideoMaker", "Video effect processing start, effect type: " + mEffectProcessor.getEffect().effectType);
	}

	/**
	 * Reverse rendering uses the upload dialog with progress; other effects only disable the
	 * buttons and show the small progress bar.
	 */
	private VideoEffectProcessor.EffectProcessorListener mVideoEffectListener = new VideoEffectProcessor.EffectProcessorListener() {
        @Override
        public void onStart() {
            if (mPlayerView.isReverse()) {
                showUploadDialog("正在处理中...");
            } else {
                setProcessState(); 
            }
        }
        @Override
        public void onProgress(int progress) {
        	if (mPlayerView.isReverse()) {
        		if (mUploadDialog != null) {
        			mUploadDialog.setProgress(progress);
        		}
        	}
        }
        @Override
        public void onInterrupted() {
        	if (mPlayerView.isReverse()) {
        		dismissUpload();
        	} else {
        		setUnProcessState();
        	}
        }
        @Override
        public void onFinished(String outPath) {
        	if (mPlayerView.isReverse()) {
        		dismissUpload();
        	} else {
        		setUnProcessState();
        	}
			// The rendered file is broadcast for media scanning, then reported with code 40000 and
			// the effect type.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(outPath));
			intent.setData(contentUri);
			sendBroadcast(intent);
			Toast.makeText(VideoRecordPreviewActivity.this, "视频已保存至本地", Toast.LENGTH_SHORT).show();
			UTManager.VIDEO_MAKER.videoEffect(40000, mEffectProcessor.getEffect().effectType);
			TLog.logi("LF.VideoMaker", "Video effect processing success, effect type: " + mEffectProcessor.getEffect().effectType);
        }
        @Override
        public void onError() {
        	if (mPlayerView.isReverse()) {
        		dismissUpload();
        	} else {
        		setUnProcessState();
        	}
			// The error is reported with code 40001 when a processor exists.
			if (mEffectProcessor != null) {
				UTManager.VIDEO_MAKER.videoEffect(40001, mEffectProcessor.getEffect().effectType);
				TLog.logi("LF.VideoMaker", "Video effect processing error, effect type: " + mEffectProcessor.getEffect().effectType);
			}
        }
    };
    
    /**
     * Creates one UploadDialog on first use and reuses it, updating only its title.
     */
    private void showUploadDialog(String text) {
    	if (mUploadDialog == null) {
    		mUploadDialog = new UploadDialog(this);
    	}
    	mUploadDialog.show();
    	mUploadDialog.setTitleText(text);
    }
    
    /**
     * Only cancels a dialog that exists and is showing, so it is safe to call from any callback or
     * onDestroy.
     */
    private void dismissUpload() {
    	if (mUploadDialog != null && mUploadDialog.isShowing()) {
    		mUploadDialog.cancel();
    	}
    }
    
    /**
     * Locks download, publish and back while an effect renders; setUnProcessState undoes exactly
     * these.
     */
    private void setProcessState() {
    	mBtnDownload.setEnabled(false);
		mBtnPublish.setEnabled(false);
		mBtnBack.setEnabled(false);
		mDownloadProgress.setVisibility(View.VISIBLE);
    }
    
    private void setUnProcessState() {
        mBtnDownload.setEnabled(true);
		mBtnPublish.setEnabled(true);
		mBtnBack.setEnabled(true);
		mDownloadProgress.setVisibility(View.GONE);
    }
	/**
	 * onPause stops the player, so the source is set again on each resume, choosing the transcoded
	 * copy when it exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mIsBackground = false;
		if (TextUtils.isEmpty(mTranscodePath)) {
			mPlayerView.setDataSource(mFilePath);
		} else {
			mPlayerView.setDataSource(mTranscodePath);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsBackground = true;
		mPlayerView.stop();
	}
	/**
	 * Cancels only a task that exists, has not finished and was not cancelled before; true allows
	 * interrupting the copy.
	 */
	private void cancelDownloadTask() {
		if (mDownloadTask != null && mDownloadTask.getStatus() !=AsyncTask.Status.FINISHED && !mDownloadTask.isCancelled()) {
			mDownloadTask.cancel(true);
		}
	}

	/**
	 * Stops all background work and releases the player and effect views before the source file
	 * may be deleted, so nothing still reads it.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		cancelDownloadTask();
		dismissUpload();
		if (mEffectProcessor != null) {
			mEffectProcessor.cancel();
		}
		if (mTransformer != null) {
			mTransformer.stop();
		}
		if (mSelectEffectView != null) {
			mSelectEffectView.release();
		}
		if (mPlayerView != null) {
			mPlayerView.release();
		}
		// True only for recorded videos that were never handed to goPublish.
		if (mDeleteSourceWhenFinish) {
			deleteSourceFile();
		}
		super.onDestroy();
	}
    
    private void showConfirmDialog() {
    	PegasusAlertDialog.ShowAlertDialog(this, "确定退出录制吗？", "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}
		}, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    }
	
	/**
	 * Same as the back button: RESULT_OK with the left fade transition.
	 */
	@Override
	public void onBackPressed() {
	    setResult(RESULT_OK);
	    finish();
        overridePendingTransition(R.anim.lf_ugc_publish_left_fade_in, R.anim.lf_ugc_publish_left_fade_out);
	}
	/**
	 * Deletes the original only if the path is set and the file exists.
	 */
	public void deleteSourceFile() {
		if (!TextUtils.isEmpty(mFilePath)) {
			File combineFile = new File(mFilePath);
			if (combineFile.exists()) {
				combineFile.delete();
			}
		}
	}
	
	/**
	 * Fired by this activity's own post in goPublish; leads to navigation and finishing.
	 */
	public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Event sendSuccess_event) {
			jump();
	}
	
	/**
	 * An empty topic name is ignored, keeping the current id and title.
	 */
	public void onEventMainThread(UGCEvent.TopicChoiceEvent event) {
        if (mInputTopicView != null && !TextUtils.isEmpty(event.mName)) {
            mSelectTopicId = event.mId;
            mInputTopicView.addTopicTitle(event.mName);
        }
    }
	
	/**
	 * The configured target is "att", "my_dynamic" or "webview"; any other value, null included,
	 * goes to goLittleVideo.
	 */
	private void jump() {
		String publishGo = PictureConfig.getPictureConfig().config.getPublishGo();
		MyLog.v("UGC", "publish-go:" + publishGo);
		if ("att".equals(publishGo)) {
            goToFocusPage();
        } else if ("my_dynamic".equals(publishGo)) {
            goToMyDynamicPage();
        } else if ("webview".equals(publishGo)) {
            goToWebViewActivity();
        } else {
            goLittleVideo();
        }
	}
	
	/**
	 * Each goTo method posts an inner protocol event for the home page with its own parameters and
	 * then finishes this activity.
	 */
	private void goLittleVideo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
    	params.put("external", LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME);
    	params.put("needDelayShowSplash", String.valueOf(false));
    	params.put("jumpHomepageType", "3");
    	EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://homev3", params));
    	finish();
    }
	
	private void goToFocusPage() {
		Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("external", LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA);
        params.put("needDelayShowSplash", String.valueOf(false));
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://homev3", params));
        finish();
	}
	
	private void goToMyDynamicPage() {
	    // Sets the saved page index to 0 before asking for the attention page.
	    SharedPreferencesUtil.getInstance().saveMyPageCurrent(0);
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("type", "2");
	    params.put("external", LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION);
	    params.put("needDelayShowSplash", String.valueOf(false));
	    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://homev3", params));
	    finish();
	}
	
	/**
	 * Asks for the web view to reload the stored URL instead of opening a home page.
	 */
	private void goToWebViewActivity() {
	    String currentUrl = SharedPreferencesUtil.getInstance().getWebViewRefreshUrl();
	    EventBus.getDefault().post(new LiveRoomEvents.RefreshWebViewEvent(currentUrl));
	    finish();
	}
	
	// Treats the keyboard as shown when the visible frame is more than 100dp shorter than the root view.
	private boolean isKeyboardShown(View rootView) {
		// Compared in dp via density; at density 3 the limit is 300 px, so a bottom gap of 800 px
		// counts as shown.
		final int softKeyboardHeight = 100; 
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		boolean isKeyboardShown = heightDiff > softKeyboardHeight * dm.density;
		return isKeyboardShown;
	}
	
	/**
	 * Click guard shared by every caller through one static time.
	 */
	public static class CheckFastClickUtils {
        private static long lastClickTime = 0L;

        public static boolean isFastClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // A click within 800 ms of the last accepted one is fast and does not move the stored
            // time; e.g. clicks at 1000, 1500 and 1900 give false, true, false.
            if (0 < timeD && timeD < 800) {
                return true;
            }
            // Only accepted clicks update the time, so fast clicks do not extend the window.
            lastClickTime = time;
            return false;
        }
    }
}
