/*
 * Runs the actor room. It swaps the pre-live setup screen and the on-air screen in one container
 * and drives a push controller through camera, still-image, sticker and screen-capture pipelines.
 * It also turns EventBus events into controller calls. The controller arrives only through
 * setController2; most calls check it for null, so work before it is set or after release does
 * nothing. Flags for previewing, living, image, sticker pipe and RTC join record the pipeline
 * state, so that preview start and stop and live stop can be repeated and lifecycle callbacks know
 * what to pause, resume or stop. Push listener callbacks are reposted as ActorLivingEvent events.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.event.room.ActorLivingEvent;
import com.youku.laifeng.baselib.event.room.SopCastLiveEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.capture.utils.MediaSDKHelpers;
import com.youku.laifeng.livebase.data.StreamInfo;
import com.youku.laifeng.livebase.listener.LFLiveNetStatus;
import com.youku.laifeng.livebase.listener.OnLiveListener;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants.LFLiveType;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show.ShowActorFragment;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.IPreShowEduView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.IPreShowView;
import com.youku.laifeng.module.room.livehouse.controller.base.LiveHouseBaseViewController;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;
import com.youku.laifeng.module.room.livehouse.model.LfLiveData;
import com.youku.laifeng.module.room.livehouse.utils.BeautyOrangeUtil;
import com.youku.laifeng.module.room.livehouse.widget.beauty.BeautyDialog;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.LFLiveEvent;
import com.youku.lflivecontroller.LFLiveController;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigCenter;
import com.youku.ykmediasdk.plugin.YKMPlugin;
import com.youku.rtc.YoukuRTCEngine;
import com.youku.rtc.bean.YoukuRtcAuthInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The actor room: owns the push controller, the camera or screen pipeline and the two screens of
 * the room, the pre-live setup (show or class) and the on-air screen.
 */
public class ActorLiveViewController extends LiveHouseBaseViewController<ActorLiveDataHandler> {
    private static final String TAG = "ActorLiveViewController";
    /**
     * onActivityResult reads any result with this request code as a screen-capture grant.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 11;
    private static final String TAG_PRE = "actor_pre_fragment";
    private static final String TAG_ACTOR = "actor_on_air_fragment";
    /** The four screens of the room, made by name so the room opens whichever of them it needs. */
    private static final String SHOW_PACKAGE = "com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show.";
    static final String PRE_SHOW_FRAGMENT = SHOW_PACKAGE + "PreShowFragment";
    static final String PRE_SHOW_EDU_FRAGMENT = SHOW_PACKAGE + "PreShowEduFragment";
    static final String SHOW_ACTOR_FRAGMENT = SHOW_PACKAGE + "ShowActorFragment";
    static final String SHOW_ACTOR_EDU_FRAGMENT = SHOW_PACKAGE + "ShowActorEduFragment";

    /**
     * Holds the last mute state received from AudioMuteEvent, even when no controller exists.
     */
    public boolean isLiveMute;

    /**
     * Set only by setController2 and cleared by releaseController.
     */
    private LFLiveController mLiveController;
    private TextureView mRenderView;
    private LiveBaseFragment mPreFragment;
    private LiveBaseFragment mActorFragment;
    /**
     * Decided once in showPreFragment; it chooses the class or show version of both screens.
     */
    private boolean mEduMode;
    private boolean mForeground;
    /**
     * The beauty on/off flag, starting on. When it is off, applyBeauty zeroes the smoothing and
     * whitening but keeps their stored values.
     */
    private boolean mRenderOpen = true;
    /**
     * Kept so that each pipeline rebuild can apply the mirror again.
     */
    private boolean mMirror;
    /**
     * Flipped locally on each camera switch and starts false; it is not read back from the camera.
     */
    private boolean mBackCamera;
    private boolean mPublishImage;
    private boolean mLiving;
    private boolean mRtcJoined;
    /**
     * Guards startPreview and stopPreview. Pipeline rebuilds clear it so that the new pipeline's
     * preview can start.
     */
    private boolean mPreviewing;
    /**
     * True while the 2D sticker pipeline is up, so further stickers only swap the bitmap.
     */
    private boolean mStickerPipe;
    /**
     * Granted in onActivityResult, used in pushStream for screen lives, and stopped in onDestroy.
     */
    private MediaProjection mMediaProjection;
    private BeautyDialog mBeautyDialog;
    /**
     * The screen that opened the beauty panel most recently; it gets its controls back when the
     * panel closes.
     */
    private LiveBaseFragment mBeautyFragment;
    /**
     * Both ratios default to 0.5 and hold the panel's last values, so turning beauty off and on
     * again restores them.
     */
    private float mSmoothRatio = 0.5f;
    private float mWhitenRatio = 0.5f;

    public ActorLiveViewController(ActorLiveHouseActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getActivity().getIntent();
        // The intent is unpacked first, so showPreFragment below already sees the data extra it
        // uses to choose the mode.
        unpackPermissionResponse(intent);
        super.onCreate(bundle);
        mRenderView = (TextureView) getActivity().findViewById(R.id.lf_actor_render_view);
        // a tap on the picture closes the on-air screen's keyboard or expression panel
        mRenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SopCastLiveEvents.SopCastViewClickEvent());
            }
        });
        // If setController2 has not run yet, this returns at once and no pipeline is built.
        setupPipeline();
        showPreFragment();
    }

    /**
     * lf://actLiveHouse passes the whole permission response as one Serializable; the readers take
     * its data, code and message as three string extras.
     */
    private void unpackPermissionResponse(Intent intent) {
        Object response = intent.getSerializableExtra(ActorLiveHouseActivity.INTENT_PERMISSION_RESPONSE);
        // Nothing happens if the data extra already exists, so running this again on the same
        // intent changes nothing.
        if (response instanceof LFHttpClient.OkHttpResponse
                && intent.getStringExtra(ActorLiveDataHandler.INTENT_PERMISSION_RESPONSE_DATA) == null) {
            LFHttpClient.OkHttpResponse okResponse = (LFHttpClient.OkHttpResponse) response;
            // Null response data becomes the string "null" here, which putPermissionResponse turns
            // into "{}".
            putPermissionResponse(intent, String.valueOf(okResponse.responseData), okResponse.responseCode,
                    okResponse.responseMessage);
        }
    }

    private void putPermissionResponse(Intent intent, String data, String code, String msg) {
        // Empty or "null" data is stored as "{}", so once a response object was passed the data
        // extra is never null, and showPreFragment picks show mode.
        intent.putExtra(ActorLiveDataHandler.INTENT_PERMISSION_RESPONSE_DATA, TextUtils.isEmpty(data) || "null".equals(data) ? "{}" : data);
        intent.putExtra(ActorLiveDataHandler.INTENT_PERMISSION_RESPONSE_CODE, code);
        intent.putExtra(ActorLiveDataHandler.INTENT_PERMISSION_RESPONSE_MSG, msg);
    }

    /**
     * A link from a show page (lf://actLiveHouse) brings the show permission answer and opens the
     * show setup; opened without it (the launcher) the room is a class, whose setup loads its own
     * data.
     */
    private void showPreFragment() {
        mEduMode = getActivity().getIntent().getStringExtra(ActorLiveDataHandler.INTENT_PERMISSION_RESPONSE_DATA) == null;
        mPreFragment = (LiveBaseFragment) Fragment.instantiate(getContext(),
                mEduMode ? PRE_SHOW_EDU_FRAGMENT : PRE_SHOW_FRAGMENT, null);
        initComplete(mPreFragment);
        // replace removes whatever the container held. commitAllowingStateLoss lets the commit run
        // even after the state is saved, at the cost of that state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.lf_actor_fragment_container, mPreFragment, TAG_PRE)
                .commitAllowingStateLoss();
    }

    public boolean isActorFragmentShow() {
        // The on-air screen counts as showing only while it is added and not hidden.
        return mActorFragment != null && mActorFragment.isAdded() && !mActorFragment.isHidden();
    }

    /**
     * The on-air screen replaces the setup screen; the setup screen is kept hidden so back can
     * return to it once the live has stopped.
     */
    public void enterToActorFragment(boolean isPreSetting) {
        // Returning early keeps repeated starts from stacking a second on-air screen.
        if (isActorFragmentShow()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("roomId", mDataHandler.mRoomId);
        args.putBoolean("isPreSetting", isPreSetting);
        mActorFragment = (LiveBaseFragment) Fragment.instantiate(getContext(),
                mEduMode ? SHOW_ACTOR_EDU_FRAGMENT : SHOW_ACTOR_FRAGMENT, args);
        initComplete(mActorFragment);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (mPreFragment != null && mPreFragment.isAdded()) {
            transaction.hide(mPreFragment);
        }
        // The on-air screen is added rather than used to replace, so the hidden setup screen stays
        // in the manager.
        transaction.add(R.id.lf_actor_fragment_container, mActorFragment, TAG_ACTOR).commitAllowingStateLoss();
    }

    /**
     * Leaves the on-air screen: the live stops and the setup screen shows again.
     */
    public void backToPreFragment() {
        if (mLiving) {
            // While a live runs, this only asks for a stop and leaves both screens as they are; a
            // later call, made after the live has stopped, does the switch.
            EventBus.getDefault().post(new SopCastLiveEvents.SopCastStopEvent());
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (mActorFragment != null) {
            transaction.remove(mActorFragment);
        }
        if (mPreFragment != null) {
            transaction.show(mPreFragment);
        }
        transaction.commitAllowingStateLoss();
        // With this cleared, isActorFragmentShow turns false and the next enterToActorFragment
        // builds a fresh screen.
        mActorFragment = null;
        if (mPreFragment instanceof IPreShowView) {
            ((IPreShowView) mPreFragment).hideAllView(false);
        } else if (mPreFragment instanceof IPreShowEduView) {
            ((IPreShowEduView) mPreFragment).hideAllView(false);
        }
        // Screen-record lives have no camera preview, so only camera lives restart it.
        if (mDataHandler.mLiveType != LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            startPreview();
        }
    }

    public void setController2(LFLiveController controller) {
        // If this runs after onCreate, no pipeline exists until switchLiveType calls
        // setupPipeline.
        mLiveController = controller;
        mLiveController.setLiveListener(mLiveListener);
    }

    private void setupPipeline() {
        if (mLiveController == null) {
            return;
        }
        if (mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            // A screen live shows child 1 and builds no pipeline here; pushStream builds the
            // screen-recorder pipeline at push time.
            stopPreview();
            showSwitcherChild(1);
            return;
        }
        showSwitcherChild(0);
        if (mRenderView != null) {
            // The render view is given to the controller before the camera pipeline is set up.
            mLiveController.setRenderView(mRenderView);
        }
        mLiveController.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_CAMERA);
        // Mirror and beauty are applied again after this pipeline setup, as after every setup in
        // this class.
        mLiveController.mirror(mMirror);
        applyBeauty();
        // The camera pipeline replaces any sticker or image pipeline, so both flags go back to
        // false.
        mStickerPipe = false;
        mPublishImage = false;
        startPreview();
    }

    /**
     * Camera lives show child 0 and screen lives child 1.
     */
    private void showSwitcherChild(int child) {
        View switcher = getActivity().findViewById(R.id.live_view_switcher);
        if (switcher instanceof android.widget.ViewSwitcher
                && ((android.widget.ViewSwitcher) switcher).getDisplayedChild() != child) {
            ((android.widget.ViewSwitcher) switcher).setDisplayedChild(child);
        }
    }

    private void startPreview() {
        // Repeated calls do nothing until a stopPreview or a pipeline rebuild clears the flag.
        if (mLiveController != null && !mPreviewing) {
            mLiveController.startPreview();
            mPreviewing = true;
        }
    }

    private void stopPreview() {
        if (mLiveController != null && mPreviewing) {
            mLiveController.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * Camera and microphone must work for a show; a screen live needs the microphone only.
     */
    public boolean checkSopCast() {
        if (mLiveController == null) {
            return false;
        }
        boolean screen = mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD;
        // Each failed check shows a centered toast and returns false. A missing controller returns
        // false with no toast.
        if (!screen && !mLiveController.isCameraOk()) {
            ToastUtil.showCenterToast(getContext(), "摄像头无法使用，请检查相机权限");
            return false;
        }
        if (!mLiveController.isAudioOk()) {
            ToastUtil.showCenterToast(getContext(), "麦克风无法使用，请检查录音权限");
            return false;
        }
        return true;
    }

    public void startSopCast(LfLiveData liveData) {
        // The on-air screen comes first, then the push. The event's false marks a first start,
        // while reStartSopCast sends true and keeps the current screen.
        enterToActorFragment(false);
        pushStream(liveData);
        EventBus.getDefault().post(new ViewerLiveEvents.StartSopCastEvent(false));
    }

    public void reStartSopCast(LfLiveData liveData) {
        pushStream(liveData);
        EventBus.getDefault().post(new ViewerLiveEvents.StartSopCastEvent(true));
    }

    private void pushStream(LfLiveData liveData) {
        // A missing controller or live data skips the push without any notice.
        if (mLiveController == null || liveData == null) {
            return;
        }
        // The format match ignores case: "RTMP" gives RTMP, "artp" gives ARTP video, and anything
        // else, including null, gives RTP.
        StreamInfo.STREAM_TYPE type = "rtmp".equalsIgnoreCase(liveData.format)
                ? StreamInfo.STREAM_TYPE.STREAM_RTMP : "artp".equalsIgnoreCase(liveData.format)
                ? StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO : StreamInfo.STREAM_TYPE.STREAM_RTP;
        StreamInfo streamInfo = new StreamInfo(liveData.apd, liveData.upT, liveData.ln, liveData.upUrl,
                StringUtils.parse2Long(liveData.uid), StringUtils.parse2Long(liveData.r), type);
        streamInfo.getExtraParams().put("utdid", UTAgent.getUtdid(getContext()));
        // Without a granted projection the screen-recorder pipeline is not built, even for a
        // screen live.
        if (mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD && mMediaProjection != null) {
            mLiveController.setMediaProjection(mMediaProjection);
            mLiveController.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_SCREENRECORDER);
            mLiveController.startScreenRecorder();
        }
        // The stream info is set after any pipeline change and before the live starts.
        mLiveController.setStreamInfo(streamInfo);
        if (type == StreamInfo.STREAM_TYPE.STREAM_ARTP_VIDEO) {
            // an ARTP push publishes in its stream's RTC channel, joined with the push info's auth
            YoukuRTCEngine.getInstance(getContext()).joinChannel(new YoukuRtcAuthInfo(liveData.apd, liveData.ln,
                    liveData.uid, "", 0L, liveData.upT, new String[]{liveData.upUrl}), liveData.uid);
            // Recorded so that stopLive leaves the channel only after a join.
            mRtcJoined = true;
        }
        mLiveController.notifyStartLiveByUser();
        mLiveController.startLive();
        // This is marked before the controller reports a connection; onError clears it again.
        mLiving = true;
        mDataHandler.isSopcastStop = false;
    }

    public void stopSopCast() {
        stopLive();
    }

    public void stopLive() {
        // The controller is stopped only while living.
        if (mLiveController != null && mLiving) {
            mLiveController.notifyStopLiveByUser();
            mLiveController.stopLive();
            if (mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
                mLiveController.stopScreenRecorder();
            }
        }
        // The RTC leave does not depend on mLiving, so it still runs after onError has cleared
        // that flag.
        if (mRtcJoined) {
            YoukuRTCEngine.getInstance(getContext()).leaveChannel();
            mRtcJoined = false;
        }
        mLiving = false;
    }

    public void releaseController() {
        // The live stops first, then the preview, then the controller is released. With the field
        // nulled, most later calls do nothing.
        stopLive();
        stopPreview();
        if (mLiveController != null) {
            mLiveController.releaseLive();
            mLiveController.release();
            mLiveController = null;
        }
    }

    public void switchLiveType(LFLiveType liveType) {
        // The argument is not read; setupPipeline uses the data handler's mLiveType, so the
        // handler must already hold the new type.
        setupPipeline();
    }

    public void hideNetExceptionView() {
        View view = getActivity().findViewById(R.id.lf_actor_net_exception);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isForeground() {
        return mForeground;
    }

    public boolean getRenderState() {
        return mRenderOpen;
    }

    public void setMirror(boolean mirror) {
        // The value is stored even without a controller, so the next pipeline setup applies it.
        mMirror = mirror;
        if (mLiveController != null) {
            mLiveController.mirror(mirror);
        }
    }

    public boolean getMirror() {
        return mMirror;
    }

    public boolean isBackCamera() {
        return mBackCamera;
    }

    public boolean isPublishImage() {
        return mPublishImage;
    }

    /**
     * 0 to 200; 100 is the microphone as it is.
     */
    public void setMicPhoneVolumn(int volumn) {
        if (mLiveController != null) {
            // A value of 150 gives a factor of 1.5, and 0 silences the microphone.
            mLiveController.setSpeakerAmplifyFactor(volumn / 100f);
        }
    }

    /**
     * Shows a still picture instead of the camera.
     */
    public void setLiveShowImagePipeType(Bitmap bitmap) {
        if (mLiveController == null || bitmap == null) {
            return;
        }
        stopPreview();
        mLiveController.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_IMAGE);
        mLiveController.setImageBitmap(bitmap);
        mLiveController.startImageProcess(true);
        // While this is set, camera switches and stickers are ignored and onResume does not
        // restart the preview.
        mPublishImage = true;
        // The image pipeline replaces any sticker pipeline.
        mStickerPipe = false;
    }

    public void setLiveShowCameraPipeType(boolean restartPreview) {
        if (mLiveController == null) {
            return;
        }
        if (mPublishImage) {
            // Image processing is stopped only if it was started.
            mLiveController.stopImageProcess();
        }
        mPublishImage = false;
        // Cleared so that startPreview calls through on the new pipeline.
        mPreviewing = false;
        mLiveController.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_CAMERA);
        mLiveController.mirror(mMirror);
        applyBeauty();
        mStickerPipe = false;
        // The caller decides whether the preview starts now.
        if (restartPreview) {
            startPreview();
        }
    }

    public void setLiveShowSticker(Bitmap stickerBitmap) {
        // Stickers are ignored while a still image is published.
        if (mLiveController == null || mPublishImage) {
            return;
        }
        // The sticker pipeline is built only on the first non-null sticker; later calls, null
        // included, only pass the bitmap on.
        if (stickerBitmap != null && !mStickerPipe) {
            mPreviewing = false;
            mLiveController.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_2DSTICKER);
            mLiveController.mirror(mMirror);
            applyBeauty();
            mStickerPipe = true;
            startPreview();
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The screen size in pixels goes with each bitmap.
        mLiveController.setStatic2DStickerInputBitmap(stickerBitmap, dm.widthPixels, dm.heightPixels);
    }

    /**
     * x and y are the sticker's top-left corner on screen.
     */
    public void setStickerPostion(int x, int y, int width, int height) {
        if (mLiveController != null) {
            // The corner is turned into a centre: x 100, y 200 and size 60×40 give 130, 220.
            // Integer division drops half pixels, so a width of 61 adds 30.
            mLiveController.updatePositionOfStatic2DSticker(x + width / 2, y + height / 2, width, height);
        }
    }

    public void setScreenRecorderDisplayRotation(int rotation) {
        if (mLiveController != null) {
            mLiveController.setScreenRecorderDisplayRotation(rotation);
        }
    }

    public void setScreenFillMode(int fillMode) {
        if (mLiveController != null) {
            mLiveController.setScreenRecorderFillMode(fillMode);
        }
    }

    public void notifyInteractiveMode(boolean isInteractiveMode) {
        if (mLiveController != null) {
            mLiveController.notifyInteractiveMode(isInteractiveMode);
        }
    }

    public void reportPreshowPageAppear() {
        // Appear and disappear send the same page and string and differ only in the boolean.
        UTAgent.pvEvent(getActivity(), pageName(), "a2h0m.preshow", true, true);
    }

    public void reportPreshowPageDisAppear() {
        UTAgent.pvEvent(getActivity(), pageName(), "a2h0m.preshow", false, true);
    }

    private String pageName() {
        // Screen-record lives report under their own page name.
        return mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD
                ? "page_laifengperliveprepare_record" : "page_laifengperliveprepare";
    }

    public void reportActorLog(String action, HashMap<String, String> paramsMap) {
        // The map is copied so that adding "action" never changes the caller's map; null counts as
        // empty.
        HashMap<String, String> extra = paramsMap != null ? new HashMap<String, String>(paramsMap)
                : new HashMap<String, String>();
        // This overwrites any "action" key the caller passed.
        extra.put("action", action);
        if (mLiveController != null) {
            // The controller log needs a controller, but the click report is always sent.
            mLiveController.reportExtraLog(extra);
        }
        UTAgent.utControlClick(pageName(), action, extra);
    }

    /**
     * onLiving and onReLiving post the same event, and reconnecting is reported as network status
     * 0.
     */
    private OnLiveListener mLiveListener = new OnLiveListener() {
        @Override
        public void onConnecting() {
            MyLog.d(TAG, "live connecting");
        }

        @Override
        public void onLiving() {
            EventBus.getDefault().post(new ActorLivingEvent.OnLiving());
        }

        @Override
        public void onReconnecting() {
            EventBus.getDefault().post(new ActorLivingEvent.NetWorkStatus(0));
        }

        @Override
        public void onReLiving() {
            EventBus.getDefault().post(new ActorLivingEvent.OnLiving());
        }

        @Override
        public void onError(int errorCode) {
            MyLog.d(TAG, "live error " + errorCode);
            // Clearing mLiving makes stopLive skip the controller stop but still leave any RTC
            // channel.
            mLiving = false;
            EventBus.getDefault().post(new ActorLivingEvent.OnError());
        }

        @Override
        public void onNetStatus(LFLiveNetStatus status) {
            EventBus.getDefault().post(new ActorLivingEvent.NetWorkStatus(status.ordinal()));
            if (mLiveController != null) {
                LFLiveEvent.UploadTrafficEvent event = new LFLiveEvent.UploadTrafficEvent();
                // Video at 800000 bps and audio at 64000 bps give 864.
                event.kbps = (mLiveController.getVideoSenderOutBps() + mLiveController.getAudioSenderOutBps()) / 1000;
                event.giveUpCount = mLiveController.getNetworkBadCount();
                EventBus.getDefault().post(event);
            }
        }
    };

    public void onEventMainThread(SopCastLiveEvents.ChangeCameraEvent event) {
        // Camera switches are ignored while an image is published.
        if (mLiveController != null && !mPublishImage) {
            mLiveController.switchCamera();
            mBackCamera = !mBackCamera;
        }
    }

    public void onEventMainThread(SopCastLiveEvents.ChangeLightEvent event) {
        if (mLiveController != null) {
            mLiveController.switchTorch();
            // The posted state is read back from the controller after the torch switch.
            EventBus.getDefault().post(new SopCastLiveEvents.LightHasChangedEvent(mLiveController.isFlashOn()));
        }
    }

    /**
     * The bottom bar's 美颜 ("open" / "close") turns beauty on or off; a screen's 美颜 (the arg names
     * the screen, which has hidden its controls) opens the beauty panel, whose closing gives them back.
     */
    public void onEventMainThread(SopCastLiveEvents.ChangeRenderEventWithArg event) {
        if ("PreShowFragment".equals(event.arg) || "ShowActorFragment".equals(event.arg)) {
            // The arg picks which screen gets its controls back when the panel closes.
            showBeautyDialog("PreShowFragment".equals(event.arg) ? mPreFragment : mActorFragment);
            return;
        }
        mRenderOpen = !mRenderOpen;
        applyBeauty();
        EventBus.getDefault().post(new SopCastLiveEvents.RenderChangedEvent(mRenderOpen));
    }

    /**
     * The beauty plugin on or off (as the beauty panel turns it), with its smoothing and whitening.
     */
    private void applyBeauty() {
        if (mLiveController != null) {
            YKMPlugin beauty = mLiveController.getPlugin("beauty");
            if (beauty != null) {
                // The plugin may be missing; the ratios are set either way.
                beauty.setIntProperty("beauty", mRenderOpen ? 1 : 0);
            }
            mLiveController.setSmoothRatio(mRenderOpen ? mSmoothRatio : 0f);
            mLiveController.setWhitenRatio(mRenderOpen ? mWhitenRatio : 0f);
        }
    }

    /**
     * One panel for the room, so its bars keep the values set; the bars set the engine's beauty.
     */
    private void showBeautyDialog(LiveBaseFragment fragment) {
        // Updated on every open, so closing the panel restores the screen that opened it last.
        mBeautyFragment = fragment;
        // The dialog and its listeners are made once and reused for the room's lifetime.
        if (mBeautyDialog == null) {
            mBeautyDialog = new BeautyDialog(getActivity());
            mBeautyDialog.setListener(new BeautyDialog.OnProcessListener() {
                @Override
                public void onWhitenProcess(float progress) {
                    // The stored value lets applyBeauty restore it after beauty is turned off and
                    // on.
                    mWhitenRatio = progress;
                    mLiveController.setWhitenRatio(progress);
                }

                @Override
                public void onSoftenProcess(float progress) {
                    mSmoothRatio = progress;
                    mLiveController.setSmoothRatio(progress);
                }

                @Override
                public void onBigEyesProcess(float progress) {
                    // The slider value is scaled by the configured maximum: 0.5 with a maximum of
                    // 0.8 gives 0.4.
                    setBeautyDetail(YKMBeautyConfigCenter.kYKMBeautyDetailEyeEnlarge,
                            progress * Float.valueOf(BeautyOrangeUtil.getInstance().getMaxEye()));
                }

                @Override
                public void onSmallFaceProcess(float progress) {
                    setBeautyDetail(YKMBeautyConfigCenter.kYKMBeautyDetailFaceSmall,
                            progress * Float.valueOf(BeautyOrangeUtil.getInstance().getMaxFace()));
                }
            });
            mBeautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Setup screens show their controls again, while the on-air screen calls
                    // showOtherItem.
                    if (mBeautyFragment instanceof IPreShowView) {
                        ((IPreShowView) mBeautyFragment).hideAllView(false);
                    } else if (mBeautyFragment instanceof IPreShowEduView) {
                        ((IPreShowEduView) mBeautyFragment).hideAllView(false);
                    } else if (mBeautyFragment instanceof ShowActorFragment) {
                        ((ShowActorFragment) mBeautyFragment).showOtherItem();
                    }
                }
            });
        }
        mBeautyDialog.show();
    }

    private void setBeautyDetail(String name, float value) {
        // The plugin is looked up on each call, and a missing plugin is ignored.
        YKMPlugin beauty = mLiveController.getPlugin("beauty");
        if (beauty != null) {
            beauty.setFloatProperty(name, value);
        }
    }

    public void onEventMainThread(SopCastLiveEvents.AudioMuteEvent event) {
        isLiveMute = event.mute;
        if (mLiveController != null) {
            mLiveController.mute(event.mute);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data counts, and only on Lollipop or later, where MediaProjection
        // exists.
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == Activity.RESULT_OK && data != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager manager = (MediaProjectionManager) getContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (manager != null) {
                // The projection is kept until pushStream uses it for a screen live.
                mMediaProjection = manager.getMediaProjection(resultCode, data);
            }
        }
        // The base controller receives every result, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        mForeground = true;
        if (mLiveController != null) {
            mLiveController.notifyBackground(false);
            // Only a running push is resumed.
            if (mLiving) {
                mLiveController.resumeLive();
            }
        }
        // The preview restarts only when no live, no still image and no screen capture is active.
        if (!mLiving && !mPublishImage && mDataHandler.mLiveType != LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        mForeground = false;
        // Screen lives are neither marked background nor paused, so capture goes on while the app
        // is away.
        if (mLiveController != null && mDataHandler.mLiveType != LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            mLiveController.notifyBackground(true);
            if (mLiving) {
                mLiveController.pauseLive();
            }
        }
    }

    @Override
    public void onStop() {
        // The preview stays on while a live runs; otherwise it stops here and onResume starts it
        // again.
        if (!mLiving) {
            stopPreview();
        }
    }

    @Override
    public void onDestroy() {
        releaseController();
        // The projection is stopped after the controller is released.
        if (mMediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mLiveController != null && mDataHandler.mLiveType != LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            // Only the camera rotation follows the display here; screen lives use
            // setScreenRecorderDisplayRotation.
            mLiveController.setCameraDisplayRotation(getActivity().getWindowManager().getDefaultDisplay().getRotation());
        }
    }

    /**
     * Back on the on-air screen goes to its fragment first (it asks before stopping).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back key-downs go to the on-air screen, and only while it shows. If its onKeyDown
        // returns true, the key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mActorFragment != null && isActorFragmentShow() && mActorFragment.onKeyDown(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // The live stops before the activity finishes; the controller itself is released in
        // onDestroy.
        stopLive();
        super.finish();
    }

    @Override
    public boolean supportEventBus() {
        return true;
    }

    @Override
    public ActorLiveDataHandler createDataHandler() {
        // Every room gets the same shared data handler instance.
        return ActorLiveDataHandler.getInstance();
    }

    @Override
    public boolean supportButterKnife() {
        return false;
    }
}
