/*
 * Runs the teacher's side of a live class. When the view is created it loads room info, room user
 * info and push info over HTTP; the push-info listener starts the stream and plays a countdown. A
 * successful room-info load then opens the IM socket and sets up the chat box, watcher header,
 * bottom bar and student hand-up list. EventBus events from the IM, network and streaming layers
 * update mIsLiving, refresh room data, or end the class through showSopCastInfo, which shows an
 * end-of-class summary. MicLinkManager callbacks keep the hand-up queue in mMicOrderList and
 * mUserMicOrderMap, and drive a floating player view for the one student who is linked.
 * mDataHandler is fetched in onAttach and must exist before onCreate and onViewCreated run.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.nineoldandroids.view.ViewHelper;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.taobao.weex.bridge.JSCallback;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.ActorLivingEvent;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.SopCastLiveEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.weex.WeexSocketNeedEvent;
import com.youku.laifeng.baselib.event.weex.WeexSocketOnlyOnceEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpClientSpec;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.ActorRoomUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.UserOtherPraiseModel;
import com.youku.laifeng.baselib.support.model.chatdata.ForceStopMessage;
import com.youku.laifeng.baselib.support.model.chatdata.RoomKickOutMessageNewV30;
import com.youku.laifeng.baselib.support.model.mic.MicExtra;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.baselib.support.model.mic.MicUser;
import com.youku.laifeng.baselib.utils.ParseUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.weex.WeexHelper;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.baseutil.widget.input.EditBoxEduView;
import com.youku.laifeng.baseutil.widget.input.IMChatMessage;
import com.youku.laifeng.baseutil.widget.input.IMSendUpStreamRequest;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.livehouse.IShowActorFragment;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.interactor.ActorStartLiveShow;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.mapper.LiveEduPreviewModelDataMapper;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.StartPreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share.EduQRCodeSharePanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share.EduSharePanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.ActorShareUtils;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDialogUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.RoomInfoManager;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.InputBoxDialog;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.LFActorRecordTimerView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.model.LfLiveData;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PraiseHelper;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraise;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraiseAnimationView;
import com.youku.laifeng.module.roomwidgets.common.model.OrientationManager;
import com.youku.laifeng.module.roomwidgets.common.utils.KeyBordStateUtil;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.UserRoleBean;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.event.ShowUserEvent;
import com.youku.laifeng.module.roomwidgets.showlive.anchornum.AnchorInfoLayout;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.BottomBarEduLayoutShower;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.IBottomBarEduClickListener;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.ShowMoreEduDialogFragment;
import com.youku.laifeng.module.roomwidgets.showlive.end.SopCastInfoForActorViewEdu;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.SopCastInfo;
import com.youku.laifeng.module.roomwidgets.showlive.slider.LiveHouseSlidingDrawer;
import com.youku.laifeng.module.roomwidgets.showlive.usercard.NewUserCradEduActivity;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.MoreViewDialog;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.WatcherViewEdu;
import com.youku.laifeng.playerwidget.controller.MicPlayerController;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.util.UserCardOperateUtil;
import com.youku.live.animation.SVGAAnimationView;
import com.youku.miclink.MicLinkManager;
import com.youku.miclink.callback.MicLinkCallback;
import com.youku.miclink.controller.MicLinkPullPlayerController;
import com.youku.miclink.linklist.BaseMicLinkAdapter;
import com.youku.miclink.linklist.DefaultMicLinkGridView;
import com.youku.miclink.linklist.OnItemClickListener;
import com.youku.miclink.linklist.OnLinkStatusListener;
import com.youku.miclink.linklist.RecyclerItem;
import com.youku.miclink.model.msg.MicLinkAgreeInfo;
import com.youku.miclink.model.msg.MicOderItem;
import com.youku.miclink.model.mtop.MicQueueInfo;
import com.youku.miclink.model.playctrl.GarbetoPlayCtrlData;
import com.youku.miclink.utils.MicLinkHelper;
import com.youku.miclink.view.FloatPullStuView;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.UserCenterService;
import com.youku.youkulive.service.YKLiveService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for bottom-bar clicks, soft-keyboard changes, watcher-count changes,
 * mic-link callbacks, hand-up list clicks and link-status toggles, and view clicks. Mic-link state
 * is held in mIsMicLinking, mMicLinkingUserId and the order list and map. The end-of-class state
 * is held in mIsStopped and the visibility of mSopCastInfoForActorView.
 */
public class ShowActorEduFragment extends BaseActorFragment
        implements IBottomBarEduClickListener, SoftKeyBoardViewGroup.SoftKeyBoardVisiablityChangedListener,
        WatcherViewEdu.OnWatcherNumChangeListener, MicLinkCallback, OnItemClickListener, OnLinkStatusListener,
        View.OnClickListener {

    private static final String TAG = "ShowActorFragment";
    private static final int MAX_NUM = 32;
    private String mLoginUserId;
    private ImageView mImageViewExit;
    private TextView mCloseTopTipsView;
    private LinearLayout mTopBackgroundTipView;
    private LiveHouseSlidingDrawer mLiveHouseSlidingDrawer;
    private ChatBox mChatBox;
    private BottomBarEduLayoutShower mBottomBarLayout;
    private WatcherViewEdu mWatcherView;
    private AnchorInfoLayout mAnchorInfoLayout;
    private FrameLayout mRootView;
    private SoftKeyBoardViewGroup mLayoutWrapper;
    private HiPraiseAnimationView mHiPraiseAnimationView;
    private LFActorRecordTimerView mActorRecordTimerView;
    private EditBoxEduView mEditBoxLayout;
    private LFDialog mStopSopDialog;
    private String mRoomId;
    private ActorRoomInfo mRoomInfo;
    LFShare mShareData;
    private EduSharePanel mSharePanel;
    private EduQRCodeSharePanel mQRCodeSharePanel;
    private ActorRoomUserInfo mRoomUserInfo;
    private SopCastInfoForActorViewEdu mSopCastInfoForActorView;
    /**
     * Set to the current time in milliseconds each time an IM connection is built, and passed to
     * IMClientInfo with that connection.
     */
    private long mIMThreadID = 0;
    private ShowMoreEduDialogFragment showMoreEduDialogFragment;
    private int mDeltaY = 0;
    /**
     * Read from the data handler in onAttach and saved into the instance-state bundle under
     * "render_state". onCreate only restores it from the bundle when the handler reported false.
     */
    private boolean renderState = false;
    private KeyBordStateUtil keyBordStateUtil;
    /**
     * Set to true when a socket IM connected event arrives; nothing in this class resets it to
     * false.
     */
    private boolean mSocketImConnected = false;
    private NetworkEvents mNetworkEvents;
    private boolean mSupportFlash = true;
    /**
     * Holds the ids of HTTP requests in flight. Each request's onStart adds its id and each
     * completion or exception removes it. releaseWhenLeaveRoom aborts whatever is still listed.
     * The set is synchronized because callbacks may add or remove ids while that loop runs.
     */
    private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());
    private MoreViewDialog mMoreViewDialog = null;
    private boolean mIsScreenOn = true;
    /**
     * Tracks whether the soft keyboard is up. Both the KeyBordStateUtil listener and the
     * SoftKeyBoardViewGroup callbacks write it. Back-key handling, the forced-stop handler and the
     * praise animation all read it.
     */
    private boolean mSoftKeyBoardShowFlag = false;
    /**
     * Set to true by showSopCastInfo and back to false by a restart event. While it is true, the
     * back key falls through to the base class instead of asking to end the class.
     */
    private boolean mIsStopped = // true表示当前主播结束直播
    false;
    /**
     * Starts at construction time and is reset on each StartSopCastEvent. showSopCastInfo
     * subtracts it from the stop time to get the class duration, then zeroes both timestamps.
     */
    private long mStartSopCastTime = System.currentTimeMillis();
    private long mStopSopCastTime = 0;
    /**
     * Used by showToast. onDetach and onDestroy clear all of its pending posts, so a toast queued
     * after detach is dropped.
     */
    private WeakHandler mHandler = new WeakHandler();
    private boolean mIsAttched = false;
    /**
     * Set by httpLoadPushInfo before the request starts. The push-info listener reads it to choose
     * between the countdown animation on a first start and a toast on a retry.
     */
    private boolean mIsRetryGetPushInfo = false;
    /**
     * Set to true by ActorLivingEvent.OnLiving or a broadcast with st == 1, and to false by
     * OnError or any other broadcast. It decides whether closing ends the class or just exits, and
     * whether onStart and network changes refresh room data.
     */
    private boolean mIsLiving = false;

    private InputBoxDialog mInputBoxDialog;

    private IMSendUpStreamRequest mIMSendUpStreamRequest;
    private DefaultMicLinkGridView mHansUpGridView;
    private FloatPullStuView mFloatPullStuView;

    private MicLinkPullPlayerController pullPlayerController;
    /**
     * Uid of the student currently linked by mic. onMicChanged takes it from the second entry of
     * the mic list, and the anchor-off calls use it when ending the link.
     */
    long mMicLinkingUserId;

    /**
     * Receives the push-info response. It maps the result to a StartPreviewModel, gives its roomId
     * to the data handler, and starts the stream from its liveData. A missing liveData posts
     * OnError, which leads to the retry dialog.
     */
    private ActorStartLiveShow.ActorStartLiveShowListener mStartPreviewlistener =
            new ActorStartLiveShow.ActorStartLiveShowListener() {

                @Override
                public void onCompleted(String result) {
                    MyLog.i("liulei", "ActorStartLiveShow onCompleted");
                    // A null result or a detached fragment ends the callback with no start and no
                    // error event.
                    if (result != null && !isDetached()) {
                        LiveEduPreviewModelDataMapper mapper = new LiveEduPreviewModelDataMapper();
                        StartPreviewModel tranformStartPreview = mapper.tranformStartPreview(result);
                        {
                            // If the model could not be parsed or any of the blocking flags is
                            // set, the method returns before the stream starts; no error event is
                            // posted in that case.
                            if (tranformStartPreview == null || tranformStartPreview.isNoMobile
                                    || tranformStartPreview.isNoMobileH5 || tranformStartPreview.isNoIdentity
                                    || tranformStartPreview.isNoIdentity) {
                                return;
                            }
                            mDataHandler.mRoomId = tranformStartPreview.roomId;
                            if (tranformStartPreview.liveData != null) {
                                if (mDataHandler != null) {
                                    mDataHandler.startSopCast(tranformStartPreview.liveData);
                                }
                                // A first start plays the countdown. A start made through the
                                // retry dialog (httpLoadPushInfo(true)) shows a toast instead, so
                                // the countdown only appears once per session.
                                if (!mIsRetryGetPushInfo) {
                                    playCountdownAnim();
                                } else {
                                    showToast("重连成功");
                                }
                            } else {
                                EventBus.getDefault().post(new ActorLivingEvent.OnError());
                            }
                        }
                    }
                }

                @Override
                public void onException(String errorMsg) {
                    // The error text is parsed with the same mapper as a success body, and the
                    // model's msg field is shown as a toast. The OnError event that follows opens
                    // the retry dialog.
                    LiveEduPreviewModelDataMapper mapper = new LiveEduPreviewModelDataMapper();
                    StartPreviewModel tranformStartPreview = mapper.tranformStartPreview(errorMsg);
                    ToastUtil.showToast(getContext(), tranformStartPreview.msg);
                    EventBus.getDefault().post(new ActorLivingEvent.OnError());
                }
            };

    /**
     * Only the RTP success and failure callbacks do anything: they report the stream and server to
     * RtpPlayerCore under mLoginUserId. Every other player state is ignored here.
     */
    private MicPlayerController.OnStateListener mPlayerController = new MicPlayerController.OnStateListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onReconnecting() {

        }

        @Override
        public void onRequestError() {

        }

        @Override
        public void onFarAecProcess(byte[] bytes, int length) {

        }

        @Override
        public void onRtpPlayFail(String stream, String server, String reason) {
            RtpPlayerCore.reportPlayScheduleFail(getContext(), mLoginUserId, stream, server, reason);
        }

        @Override
        public void onRtpPlaySuccess(String stream, String server) {
            RtpPlayerCore.reportPlayScheduleSuccess(getContext(), mLoginUserId, stream, server);
        }

        @Override
        public void onPlayerStreamExpired(String url, String tk) {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Fetches the data handler lazily so that a re-attach keeps the one already held. It also
     * copies the handler's render state before onCreate may overwrite it from saved state.
     */
    @Override
    public void onAttach(Context context) {
        MyLog.d("liulei-fragment", "fragment onAttach");
        super.onAttach(context);
        if (mDataHandler == null) {
            mDataHandler = ActorLiveDataHandler.getInstance();
        }
        mIsAttched = true;
        renderState = mDataHandler.getRenderState();
    }

    @Override
    public void onDetach() {
        MyLog.d("liulei-fragment", "fragment onDetach");
        mIsAttched = false;
        // Drops queued toast runnables so none fires on a detached fragment. Retry and delayed
        // tasks live on mWeakHandler and are cleared in releaseWhenLeaveRoom instead.
        mHandler.removeCallbacksAndMessages(null);
        if (mDataHandler != null) {
        }
        super.onDetach();
    }

    /**
     * Reloads both room info and room user info. retry() schedules it on mWeakHandler, so one
     * pending run covers a failure in either request.
     */
    private Runnable mRetryTask = new Runnable() {
        @Override
        public void run() {
            httpLoadRoomInfo();
            httpLoadRoomUserInfo();
        }
    };
    private AudioManager mAudioManager;
    /**
     * Becomes true on the first successful room-info load and is not reset afterwards. retry() and
     * the network handler schedule nothing once it is true.
     */
    private AtomicBoolean mRoomInfoFlag = new AtomicBoolean(false);
    /**
     * Its callback returns false, so it only runs posted runnables: retry tasks, the debug room-id
     * toast, the forced-stop exit and the delayed header relayout. releaseWhenLeaveRoom cancels
     * all of them.
     */
    private WeakHandler mWeakHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private KeyBordStateUtil.onKeyBordStateListener mOnKeyBordStateListener = new KeyBordStateUtil.onKeyBordStateListener() {

        @Override
        public void onSoftKeyBoardShow(int keyboardHeight) {
            // Keeps the shared keyboard flag in step with KeyBordStateUtil, which is attached in
            // initEditBoxView once room info has loaded.
            mSoftKeyBoardShowFlag = true;

        }

        @Override
        public void onSoftKeyBoardHide() {
            mSoftKeyBoardShowFlag = false;

            // When the keyboard closes, the input dialog is dismissed too, unless its expression
            // panel is open and should stay visible.
            if (mInputBoxDialog != null && !mInputBoxDialog.isVisiableForExpression()) {
                mInputBoxDialog.dismiss();
            }
        }
    };

    /**
     * Turns the more-panel toggles into SopCastLiveEvents for the streaming layer. Camera and
     * flash post toggle events and ignore the boolean they are given. Mute passes its state
     * through the event's mute field.
     */
    private ShowMoreEduDialogFragment.OnItemClick mMoreItemClick = new ShowMoreEduDialogFragment.OnItemClick() {

        @Override
        public void onTurn(boolean isTuring) {
            EventBus.getDefault().post(new SopCastLiveEvents.ChangeCameraEvent());

        }

        @Override
        public void onFlash(boolean isFlashON) {
            EventBus.getDefault().post(new SopCastLiveEvents.ChangeLightEvent());

        }

        @Override
        public void onMute(boolean isMute) {
            SopCastLiveEvents.AudioMuteEvent audioMuteEvent = new SopCastLiveEvents.AudioMuteEvent();
            audioMuteEvent.mute = isMute;
            EventBus.getDefault().post(audioMuteEvent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ConnectivityChangedEvent handling
        // lasts the whole fragment lifetime.
        mNetworkEvents = new NetworkEvents(getActivity());
        mNetworkEvents.register();
        // The room id comes only from the fragment's arguments under "roomId". URL building, IM
        // disconnect and every mic-link call that parses it as a long depend on it.
        mRoomId = getArguments().getString("roomId");
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (savedInstanceState != null) {
            // Saved state only fills renderState if the data handler, read in onAttach, did not
            // already report it as true.
            if (!renderState) {
                renderState = savedInstanceState.getBoolean("render_state");
            }
            // Removes the support library's saved-fragments entry from the bundle, so the child
            // panel fragments added later by tag are not restored from it.
            String FRAGMENTS_TAG = "Android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }

        // The mic-link manager is set up with the user-center uid parsed to a long, and this
        // fragment is registered as its callback. The matching unregister happens in onDestroy.
        String uid = YKLiveService.getService(UserCenterService.class).getYkUid();
        MicLinkManager.getInstance().init(ParseUtils.parse2Long(uid));
        MicLinkManager.getInstance().registerCallback(this);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView must run before the edit box is configured, because
        // it is what assigns mEditBoxLayout.
        View view = View.inflate(getActivity(), R.layout.lf_fragment_show_actor_edu, null);
        initView(view);
        mEditBoxLayout.setRoomType(RoomType.SOPCAST_ACTOR);
        if (DebugHelp.isDebugBuild()) {

        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the render flag so that onCreate can bring it back after the process or activity
        // is recreated.
        outState.putBoolean("render_state", renderState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts all three loads at once with no ordering between them. Room info sets up the chat
        // box, IM and mic link; user info fills the watcher header; push info starts the stream.
        httpLoadRoomInfo();
        httpLoadRoomUserInfo();
        httpLoadPushInfo(false);
    }

    private void initView(View v) {
        mRootView = (FrameLayout) v.findViewById(R.id.root_view);
        mChatBox = (ChatBox) v.findViewById(R.id.chatBox);
        mBottomBarLayout = (BottomBarEduLayoutShower) v.findViewById(R.id.bottomBarLayout);
        mBottomBarLayout.setBottomBarListener(this);
        mWatcherView = (WatcherViewEdu) v.findViewById(R.id.watcherView);
        mImageViewExit = (ImageView) v.findViewById(R.id.imageViewExit);
        mTopBackgroundTipView =
                (LinearLayout) v.findViewById(R.id.actor_background_tips);
        mCloseTopTipsView = (TextView) v.findViewById(R.id.actor_background_tips_close);
        // The close link is shown as underlined HTML text, and tapping it only hides the tip bar.
        mCloseTopTipsView.setText(Html.fromHtml("<u>本次关闭</u>"));
        mCloseTopTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopBackgroundTipView.setVisibility(View.GONE);
            }
        });

        mSopCastInfoForActorView = (SopCastInfoForActorViewEdu) v.findViewById(R.id.sopCastInfoForActorView);
        mEditBoxLayout = (EditBoxEduView) v.findViewById(R.id.editBoxLayout);
        mLayoutWrapper = (SoftKeyBoardViewGroup) v.findViewById(R.id.layoutWrapper);
        mAnchorInfoLayout = (AnchorInfoLayout) v.findViewById(R.id.id_id_anchor_info_layout);

        mImageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity();
            }
        });
        mWatcherView.setmWatcherNumChangeListener(this);
        mWatcherView.setOnPkRankClickListener(new WatcherViewEdu.OnPkRankClickListener() {
            @Override
            public void onPkRankClick() {
                showPkRank();
            }
        });

        mHiPraiseAnimationView = (HiPraiseAnimationView) v.findViewById(R.id.praise_animation);
        mActorRecordTimerView = (LFActorRecordTimerView) v.findViewById(R.id.actor_record_timer);

        mLiveHouseSlidingDrawer = (LiveHouseSlidingDrawer) v.findViewById(R.id.slidingDrawer);
        // The drawer is tied to the keyboard-aware wrapper and starts with top-to-bottom swiping
        // off. Left-right swiping is switched by the keyboard callbacks.
        mLiveHouseSlidingDrawer.init(mLayoutWrapper);
        mLiveHouseSlidingDrawer.setTbEnabled(false);
        mEditBoxLayout.setFullScreenMode();

        // This fragment handles hand-up list item clicks and the list's link on/off switch. It
        // also sets the list's status view as the float view's out-listener.
        mHansUpGridView = (DefaultMicLinkGridView) v.findViewById(R.id.student_hand_up_list);
        mHansUpGridView.setOnItemClicklistener(this);
        mHansUpGridView.setOnLinkStatusListener(this);
    }

    /**
     * Fetches the hand-up queue once and feeds its result to onMicOrderChanged, the same path used
     * by pushed order changes. A failed fetch leaves the list as it was.
     */
    private void getQueue() {
        MicLinkManager.getInstance().LinkMicGetQueue(Long.parseLong(mRoomId), new MicLinkManager.IOnGetQueueFinishListener() {
            @Override
            public void onSuccess(MicQueueInfo micQueueInfo) {
                onMicOrderChanged(micQueueInfo.result);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void httpLoadPushInfo(boolean isRetry) {
        // Without a data handler there is no way to fetch push info, so the fragment backs out of
        // the activity instead.
        if (mDataHandler == null) {
            getActivity().onBackPressed();
            return;
        }
        mIsRetryGetPushInfo = isRetry;
        mDataHandler.getPushInfo(mStartPreviewlistener);
    }

    public void onEventMainThread(ActorLivingEvent.OnLiving event) {
        mIsLiving = true;
    }

    public void onEventMainThread(ActorLivingEvent.OnError event) {
        mIsLiving = false;
        showRetryLivingDialog();
    }

    /**
     * The retry dialog's confirm button posts RetryLiving, which re-requests push info in retry
     * mode. Its cancel button posts SopCastStopEvent, which ends the class through
     * stopLiveDirectly.
     */
    private void showRetryLivingDialog() {
        LFActorDialogUtil.showRetryLivingDialog(getContext(), "", new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                EventBus.getDefault().post(new ActorLivingEvent.RetryLiving());
            }
        }, new LFDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                EventBus.getDefault().post(new SopCastLiveEvents.SopCastStopEvent());
            }
        });
    }

    public void onEventMainThread(ActorLivingEvent.RetryLiving event) {
        httpLoadPushInfo(true);
    }

    public void playCountdownAnim() {
        // The "ANIM_VIEW" tag keeps only one countdown view in the root. A call made while one is
        // still attached returns at once, and showSopCastInfo finds the view by the same tag to
        // hide it.
        if (mRootView.findViewWithTag("ANIM_VIEW") != null) {
            return;
        }
        final SVGAAnimationView animationView = new SVGAAnimationView(getContext());
        int w = UIUtil.dip2px(250);
        int h = UIUtil.dip2px(250);

        // The view is 250dp square, centered in the root frame, and plays once. It is added before
        // parsing finishes, so it takes its place in the layout while the asset loads.
        animationView.setSize(w, h);
        animationView.setLoops(1);
        animationView.setTag("ANIM_VIEW");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
        mRootView.addView(animationView, layoutParams);

        SVGAParser parser = new SVGAParser(getContext());
        // The SVGA asset is parsed asynchronously. On success the animation is attached and
        // started; on a parse error the empty view is removed so that a later call can add a new
        // one.
        parser.parse("countdown.svga", new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                animationView.setVideoItem(svgaVideoEntity);
                animationView.startAnimation();
            }

            @Override
            public void onError() {
                if (mRootView != null && animationView != null) {
                    mRootView.removeView(animationView);
                }
            }
        });
        animationView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // The view is taken out after its single loop ends, which lets the next start or
                // retry show a countdown again.
                if (mRootView != null && animationView != null) {
                    mRootView.removeView(animationView);
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    public void onEventMainThread(ViewerLiveEvents.VideoViewClickEvent clickEvent) {
        // A forced hide closes the keyboard and removes the edit box. A normal tap closes the
        // keyboard, or, if only the expression panel is open, closes that panel and runs the
        // keyboard-hide layout restore.
        if (clickEvent.isForceHide) {
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            UIUtil.setGone(true, mEditBoxLayout);
        } else {
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            } else {
                if (mEditBoxLayout.isVisiableForExpression()) {
                    mEditBoxLayout.hideExpressionContainer();
                    onSoftKeyBoardHide(0);
                }
            }
        }

    }

    private void showPkRank() {
        String url = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/weex/roompkrank";
        String finalUrl = url.replace("pre-", "").replace("https", "http");

        String address = OrangeServerAPIUtil.getInstance().getOrangeServerAddress(finalUrl);
        Map<String, String> params = new HashMap<>();
        // With no configured address for that key, the rank page opens as a webview. Otherwise the
        // configured address opens as a weex page, and the plain URL is passed as h5Url. Both
        // paths read mRoomInfo.anchor.id, so room info must already be loaded.
        if (Utils.isNull(address)) {
            url = url + "?roomId=" + mRoomId +
                    "&anchorId=" + mRoomInfo.anchor.id
                    + "&userId=" + UserInfo.getInstance().getUserID();
            params.put("url", url);
            params.put("isHideTitle", "true");
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", params));
        } else {
            address = address + "?roomId=" + mRoomId +
                    "&anchorId=" + mRoomInfo.anchor.id
                    + "&userId=" + UserInfo.getInstance().getUserID();
            params.put("url", address);
            params.put("isHideTitle", "true");
            params.put("h5Url", url + "?roomId=" + mRoomId +
                            "&anchorId=" + mRoomInfo.anchor.id
                            + "&userId=" + UserInfo.getInstance().getUserID());
            // 向排行榜跳转
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", params));
        }

    }

    private void initMicPlayerController() {

    }

    /**
     * Builds the player for the linked student with its own RTP core and the room id. onMicChanged
     * calls it lazily, so it is created only once a link happens.
     */
    private void initPullPlayerController() {
        pullPlayerController = new MicLinkPullPlayerController(getContext());
        RtpPlayerCore rtpPlayerCore = new RtpPlayerCore(getContext());
        pullPlayerController.setMainPlayerCores(rtpPlayerCore);
        pullPlayerController.setRoomId(mRoomId);
    }

    /**
     * Loads room info. Success sets everything up in a fixed order: publish the info, fill the
     * header, build the chat box and keyboard tracking, open IM, show the bottom bar, then the
     * mic-link state. A failure or exception schedules a reload 10 seconds later through retry().
     */
    private void httpLoadRoomInfo() {
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRoomId);
        LFHttpClient.getInstance().get(getActivity(), url, null,
                new LFHttpClient.RequestListener<ActorRoomInfo>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {
                        if (isDetached() || getContext() == null) {
                            return;
                        }
                        // The id is removed only after the detach check, so a response that
                        // arrives after detach stays listed until releaseWhenLeaveRoom clears the
                        // set.
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            // Clicks are unblocked and the loaded flag is set before any pending
                            // retry is cancelled. After this, later retry() calls, including those
                            // from a user-info failure, schedule nothing.
                            interceptClick(false);
                            mRoomInfoFlag.compareAndSet(false, true);
                            mWeakHandler.removeCallbacks(mRetryTask);
                            mRoomInfo = response.response;
                            if (DebugHelp.isDebugBuild()) {
                                mWeakHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "DEBUG RoomID:" + mRoomInfo.room.id, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                            }
                            // The info is stored in RoomInfoManager and posted as
                            // ActorRoomInfoGetEvent, so other components see the same object this
                            // fragment holds.
                            RoomInfoManager.getInstance().setRoomInfo(mRoomInfo);
                            EventBus.getDefault().post(new ViewerLiveEvents.ActorRoomInfoGetEvent(mRoomInfo));
                            initWatcherView(mRoomInfo);
                            initLiveRoomView();
                            initCreateImConnection();
                            mBottomBarLayout.setVisibility(View.VISIBLE);
                            if (mRoomInfo != null && mRoomInfo.room != null) {
                                // The link menu is shown only when the room's classType is 2; any
                                // other value hides it.
                                mBottomBarLayout.showLinkMenu(mRoomInfo.room.classType == 2);
                            }
                            getMicInfo(mRoomInfo);
                            initMicLinkInfo(mRoomInfo);
                        } else {
                            retry(10 * 1000);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {
                        mRequestIds.remove(response.requestId);
                        retry(10000);
                    }
                });

    }

    /**
     * The hand-up list is open only when linkmic.enable is 1. If open, the current queue is
     * fetched; if not, the student count is zeroed and hidden.
     */
    private void initMicLinkInfo(ActorRoomInfo mRoomInfo) {
        boolean isOpen = mRoomInfo.linkmic.enable == 1;
        mHansUpGridView.setIsOpenLink(isOpen);
        if (isOpen) {
            getQueue();
        } else {
            mBottomBarLayout.updateStudentCount(0);
            mBottomBarLayout.setStudentCountVisible(false);
        }
    }

    /**
     * Copies each server mic entity field by field into a MicInfo. It returns null when there is
     * no mic data or the list is empty. It also returns null as soon as any entity has a non-zero
     * code, so codes [0, 0, 3] discard the whole list.
     */
    private List<MicInfo> getMicInfo(ActorRoomInfo mRoomInfo) {
        if (mRoomInfo.mic == null) {
            return null;
        }
        if (mRoomInfo.mic.mcs == null || mRoomInfo.mic.mcs.size() == 0) {
            return null;
        }
        List<MicInfo> micInfoList = new ArrayList<>();
        for (ActorRoomInfo.MicEntity micEntity : mRoomInfo.mic.mcs) {
            long code = micEntity.code;
            if (code != 0) {
                return null;
            }
            MicInfo micInfo = new MicInfo();
            micInfo.mu = new MicUser();
            micInfo.mu.u = micEntity.mu.u;
            micInfo.mu.n = micEntity.mu.n;
            micInfo.mu.f = micEntity.mu.f;
            micInfo.mu.ia = micEntity.mu.ia;
            micInfo.mu.ls = micEntity.mu.ls;
            micInfo.mu.ha = micEntity.mu.ha;
            micInfo.ms = new MicStream();
            micInfo.ms.u = micEntity.ms.u;
            micInfo.ms.tk = micEntity.ms.tk;
            micInfo.ms.ln = micEntity.ms.ln;
            micInfo.ms.st = micEntity.ms.st;
            micInfo.ms.psu = micEntity.ms.psu;
            micInfo.ms.psun = micEntity.ms.psun;
            micInfo.ms.apd = micEntity.ms.apd;
            micInfo.ms.uk = micEntity.ms.uk;
            micInfo.ms.mn = micEntity.ms.mn;
            micInfo.me = new MicExtra();
            // The extra's t value is converted to a string with toString().
            micInfo.me.t = micEntity.me.t.toString();
            micInfo.me.d = micEntity.me.d;
            micInfo.me.p = micEntity.me.p;
            micInfoList.add(micInfo);
        }
        return micInfoList;
    }

    /**
     * Loads the viewer-side user info through the spec client. Success fills the watcher header
     * and shows the bottom bar. A failure uses the same retry path, which does nothing once room
     * info has loaded.
     */
    private void httpLoadRoomUserInfo() {
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_USER_INFO, mRoomId);
        LFHttpClientSpec.getInstance().get(getActivity(), url, null,
                new LFHttpClientSpec.RequestListener<ActorRoomUserInfo>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClientSpec.OkHttpResponse<ActorRoomUserInfo> response) {
                        if (isDetached()) {
                            return;
                        }
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {

                            // The assignment is wrapped because the generic response can hold a
                            // different type. A ClassCastException shows a toast and skips the
                            // header update without scheduling a retry.
                            try {
                                mRoomUserInfo = response.response;
                            } catch (ClassCastException e) {
                                ToastUtil.showToast(getActivity(), "获取用户信息失败");
                                return; // 存在返回的数据不对
                            }

                            initWatcherView(mRoomUserInfo);
                            mBottomBarLayout.setVisibility(View.VISIBLE);
                        } else {
                            retry(10000);
                        }
                    }

                    @Override
                    public void onException(LFHttpClientSpec.OkHttpResponse<ActorRoomUserInfo> response) {
                        mRequestIds.remove(response.requestId);
                        retry(10000);
                    }
                });
    }

    /**
     * true stops touches on the chat box and watcher header, and false allows them again. The
     * class turns it on at stop and off after room info loads or the class restarts.
     */
    private void interceptClick(boolean flag) {
        mChatBox.setIntercept(flag);
        mWatcherView.setIntercept(flag);
    }

    private void retry(long excuteTime) {
        // Runs only while room info has never loaded. The earlier pending task is removed before
        // posting, so if room info and user info both fail, one reload runs 10 seconds after the
        // later failure.
        if (!mRoomInfoFlag.get()) {
            mWeakHandler.removeCallbacks(mRetryTask);
            mWeakHandler.postDelayed(mRetryTask, excuteTime);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ConnectivityChangedEvent event) {
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        // Wi-Fi and mobile are handled the same way. IM is reconnected, live rooms refresh room
        // and user info, and a room whose info never loaded retries at once. Losing connectivity
        // instead schedules a 10-second retry and drops the IM socket.
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            initCreateImConnection();
            if (mRoomInfo != null) {
                if (mIsLiving) {
                    reGetRoomInfo();
                    httpLoadRoomUserInfo();
                }
            }
            if (!mRoomInfoFlag.get()) {
                retry(0);
            }
        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            initCreateImConnection();
            if (mRoomInfo != null) {
                if (mIsLiving) {
                    reGetRoomInfo();
                    httpLoadRoomUserInfo();
                }
            }
            if (!mRoomInfoFlag.get()) {
                retry(0);
            }
        } else {
            if (!mRoomInfoFlag.get()) {
                retry(10000);
            }
            destroyImConnection();
        }

    }

    /**
     * Called after the first room-info load and again on a class restart. It sets up the chat box
     * and keyboard tracking, and in debug builds the anchor info layout.
     */
    private void initLiveRoomView() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        initChatBox();
        initEditBoxView();
        if (DebugHelp.isDebugBuild()) {
            mAnchorInfoLayout.initData(mRoomInfo.room.roomDescInfo);
        }
    }

    private void initEditBoxView() {
        // A new KeyBordStateUtil is created on each call and given the shared keyboard listener.
        keyBordStateUtil = new KeyBordStateUtil(getActivity());
        keyBordStateUtil.addOnKeyBordStateListener(mOnKeyBordStateListener);
    }

    /**
     * Reads the anchor id, room type, room id and roll messages from mRoomInfo, so it may only run
     * after room info has loaded. The current user's id is parsed from the user-center uid.
     */
    private void initChatBox() {
        mChatBox.init();
        mChatBox.setSimpleEdition(true);
        mChatBox.setOlClassMode(true);
        mChatBox.setAnchorId(mRoomInfo.anchor.id);
        mChatBox.setMyselfId(StringUtils.parse2Long(getUserid()));
        mChatBox.setRoomType(mRoomInfo.room.type);
        mChatBox.setRoomId(mRoomInfo.room.id);
        UIUtil.setGone(false, mChatBox);
        mChatBox.setActorNoticeMesssages(mRoomInfo.room.rollMsg);
        mChatBox.setFullLandScreenParams();
    }

    /**
     * Fills the header from the room info. Its more button creates the more dialog once and reuses
     * it. Opening the dialog slides the header up by its height and the exit button up by 49dp;
     * dismissing it slides both back to 0.
     */
    private void initWatcherView(final ActorRoomInfo roomInfo) {
        mWatcherView.attachDataForLayoutPop(roomInfo, null);
        mWatcherView.setClickCallback(new WatcherViewEdu.ClickCallback() {
            @Override
            public void onMoreClick(View v) {
                if (mMoreViewDialog == null) {
                    mMoreViewDialog =
                            new MoreViewDialog(getContext(), roomInfo.room.type, StringUtils.parse2Long(getUserid()), roomInfo.anchor.id);
                    mMoreViewDialog.setOnClickCallback(new MoreViewDialog.OnClickCallback() {
                        @Override
                        public void onRank() {

                        }

                        @Override
                        public void onTreasury() {

                        }

                        @Override
                        public void onClub() {

                        }

                        @Override
                        public void onUNMute() {

                        }

                        @Override
                        public void onMute() {

                        }

                        @Override
                        public void onReport() {

                        }
                    });
                    mMoreViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mWatcherView.animate().translationY(0).setDuration(400).setInterpolator(new OvershootInterpolator());
                            mImageViewExit.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
                        }
                    });
                    mMoreViewDialog.show();
                } else {
                    mMoreViewDialog.show();
                }
                // These run on every more-button tap, after the dialog is shown, so the header
                // moves out of the way while the dialog is open.
                mWatcherView.animate().translationY(-mWatcherView.getHeight()).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator());
                mImageViewExit.animate().translationY(-Utils.DpToPx(49)).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        });
        mWatcherView.setRoomInfo(roomInfo.anchor.nickName, roomInfo.anchor.faceUrl, roomInfo.room.id, roomInfo.room.type,
                roomInfo.anchor.id, roomInfo.room.screenId, mRoomInfo.anchor.fs);
    }

    /**
     * Gives the header the user's id, fan flag and room-anchor flag, then reveals its content.
     * This is the second half of the header setup, next to the room-info overload.
     */
    private void initWatcherView(final ActorRoomUserInfo roomUserInfo) {
        mWatcherView.setRoomUserInfo(roomUserInfo.user.id, roomUserInfo.user.isFan, roomUserInfo.user.isRoomAnchor);
        mWatcherView.showContent();
    }

    private void initCreateImConnection() {
        // With no room info there is no gate or token, so nothing connects. Each call builds a
        // fresh IMClientInfo from the gate, room id, token, user id and room type.
        if (mRoomInfo != null) {

            mIMThreadID = System.currentTimeMillis();
            IMClientInfo imClientInfo = new IMClientInfo(mRoomInfo.im.gate, String.valueOf(mRoomInfo.room.id), mRoomInfo.im.token, getUserid(),
                    mRoomInfo.room.type, mIMThreadID, true);
            SocketIOClient.getInstance().newSocketIO(imClientInfo);
        }
    }

    /**
     * Leaving the room cancels pending weak-handler work, aborts in-flight requests, releases the
     * chat box, cancels the last header animation, hides the keyboard and disconnects IM.
     */
    private void releaseWhenLeaveRoom() {

        mWeakHandler.removeCallbacksAndMessages(null);

        if (mRequestIds != null && mRequestIds.size() > 0) {
            // The loop runs over a copy, so callbacks that remove ids while abort runs do not
            // disturb it.
            for (Long requestId : new ArrayList<>(mRequestIds)) {
                LFHttpClient.getInstance().abort(requestId);

            }
            mRequestIds.clear();
        }
        if (mChatBox != null) {
            mChatBox.release();
        }
        if (mWatcherViewAnimator != null) {
            mWatcherViewAnimator.cancel();
        }
        UIUtil.hideSoftInputBox(getActivity());
        destroyImConnection();
    }

    private void destroyImConnection() {
        // Does nothing if no room id was read from the arguments.
        if (mRoomId != null)
            SocketIOClient.getInstance().socketDisconnect(mRoomId);
    }

    public void onStart() {
        super.onStart();
        // When the fragment comes back to the foreground during a live class, room and user info
        // are refreshed so the header and live status are current.
        if (mRoomInfo != null) {

            if (mIsLiving) {
                reGetRoomInfo();
                httpLoadRoomUserInfo();
            }
        }
    }

    /**
     * Refreshes room info without rebuilding any views and without retrying on failure. It updates
     * the header, and if the room status is anything other than 1 it reports the stop and shows
     * the end-of-class summary.
     */
    private void reGetRoomInfo(){
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRoomId);
        LFHttpClient.getInstance().get(getActivity(), url, null,
                new LFHttpClient.RequestListener<ActorRoomInfo>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {

                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {

                            mRoomInfo = response.response;
                            if(mWatcherView!=null){
                                mWatcherView.setRoomInfo(mRoomInfo.anchor.nickName, mRoomInfo.anchor.faceUrl, mRoomInfo.room.id, mRoomInfo.room.type,
                                        mRoomInfo.anchor.id, mRoomInfo.room.screenId, mRoomInfo.anchor.fs);
                            }
                            getMicInfo(mRoomInfo);

                            if (mRoomInfo.room.status != 1) {
                                showSopCastInfo();
                                reportStopLive("room_status");
                            }
                        } else {
                            mRequestIds.remove(response.requestId);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {
                        mRequestIds.remove(response.requestId);
                    }
                });
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNetworkEvents.unregister();
        mHandler.removeCallbacksAndMessages(null);
        MicLinkManager.getInstance().unregisterCallback(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resources tied to the view are released here, not in onDestroy, so the IM socket and
        // pending requests end together with the UI.
        releaseWhenLeaveRoom();
    }

    @Override
    protected boolean supportEventBus() {
        return true;
    }

    @Override
    protected int getIndex() {
        return 0;
    }

    /**
     * Any existing more panel is removed in the same transaction that adds a new one, so only one
     * is attached. Flash always starts off; camera and mute states come from the data handler.
     */
    private void showMoredialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("showMoreEduDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        showMoreEduDialogFragment = new ShowMoreEduDialogFragment();
        showMoreEduDialogFragment.setItemClick(mMoreItemClick);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isFlashON", false);
        mBundle.putBoolean("isBackCamera", mDataHandler.isBackCamera());
        mBundle.putBoolean("ISMUTE", mDataHandler.isMute());
        showMoreEduDialogFragment.setArguments(mBundle);
        ft.add(showMoreEduDialogFragment, "showMoreEduDialogFragment");
        ft.setCustomAnimations(R.anim.lf_right_enter, R.anim.lf_right_exit);
        ft.commitAllowingStateLoss();
    }

    /**
     * The mic-link state. The order list is what the hand-up grid shows. The map links each uid to
     * its RecyclerItem, so an item's status survives a queue reorder.
     */
    boolean mIsMicLinking = false;
    List<RecyclerItem> mMicOrderList = new ArrayList<>();
    Map<Long, RecyclerItem> mUserMicOrderMap = new HashMap<>();

    private boolean isMicLinking() {
        return this.mIsMicLinking;
    }

    /**
     * Asks before ending the class while a student is linked. On confirm, the server call ends the
     * link first; only when it succeeds is the link torn down, the stop reported and the summary
     * shown. A failed call leaves the class running.
     */
    private void confirmShutdownMicAndExit() {
        LFDialog exitDialog = new LFDialog("", "当前正在和学生语音连麦中\n确认要下课吗？", "取消", "确认退出", getActivity(),
                R.style.LF_DialogStyle, new LFDialog.OnClickListener() {

            @Override
            public void onClick() {
                MicLinkManager.getInstance().LinkMicAnchorOff(Long.parseLong(mRoomId), mMicLinkingUserId, new MicLinkManager.IOnFinishListener() {
                    @Override
                    public void onSuccess() {
                        micLinkOff();
                        reportStopLive("stop_in_dialog_linkmic");
                        showSopCastInfo();
                    }

                    @Override
                    public void onFail() {

                    }
                });

            }
        });
        exitDialog.show();
    }

    /**
     * Does nothing until sharePanel has built mShareData. The panel replaces any earlier one by
     * tag, and its QR button swaps in the QR panel.
     */
    private void showShareDialog(String roomId, String screenId) {
        if (mShareData != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("sharePanel");
            if (prev != null) {
                ft.remove(prev);
            }
            mSharePanel = EduSharePanel.newInstance(mShareData, roomId, screenId, 0);
            mSharePanel.setPanelEventCallback(new EduSharePanel.PanelEventCallBack() {
                @Override
                public void onQRCodeClick() {
                    showShareQRCodeDialog(roomId, screenId);
                }
            });
            ft.add(mSharePanel, "sharePanel");
            ft.setCustomAnimations(R.anim.lf_right_enter, R.anim.lf_right_exit);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Also needs mShareData. The QR panel gets the data handler's main title, and its back action
     * opens the regular share panel again.
     */
    private void showShareQRCodeDialog(final String roomId, final String screenId) {
        if (mShareData != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("QRcodeSharePanel");
            if (prev != null) {
                ft.remove(prev);
            }
            mQRCodeSharePanel =
                    EduQRCodeSharePanel.newInstance(mShareData, roomId, screenId, 0, mDataHandler.getMainTitle());
            mQRCodeSharePanel.setPanelEventCallback(new EduQRCodeSharePanel.PanelEventCallBack() {
                @Override
                public void onBackPress() {
                    showShareDialog(roomId, screenId);
                }
            });
            ft.add(mQRCodeSharePanel, "QRcodeSharePanel");
            ft.setCustomAnimations(R.anim.lf_right_enter, R.anim.lf_right_exit);
            ft.commitAllowingStateLoss();
        }
    }

    public void ExitActivity() {
        // Once the end summary is visible, exiting goes straight back. Before that, the stop
        // confirmation is shown.
        if (mSopCastInfoForActorView.getVisibility()
                == View.VISIBLE) {
            getActivity().onBackPressed();
        } else {
            confirmStop();
        }
    }

    // --------------------------------------im------------------------------------
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        mSocketImConnected = true;
        MyLog.d(TAG, "---ImConnected---");

    }

    public void onEventMainThread(ImDownEvents.ForceStopEvent event) {

        //新的强制下麦信息
        ForceStopMessage message = new ForceStopMessage(event.args);
        // Acts only when both the room id and the target user, compared as strings against the
        // anchor id, match this room. The activity backs out 3 seconds after the toast, through
        // mWeakHandler.
        if (message.roomId.equals(mRoomId) && message.targetUserId.equals(mRoomInfo.anchor.id + "")) {
            //实施强制下麦
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            ToastUtil.showToast(getActivity(), "您已被强制下麦，3秒后自动下播");
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            }, 3000);
        }
    }

    public void onEventMainThread(ImDownEvents.ForceWarningEvent event) {
        MyLog.d(TAG, "警告 " + event.args);
        try {
            String mesResult = event.args;
            // Reads roomid and targetuserid from the raw payload. If both match, body.r is shown
            // as a header toast. Any parse or null error is caught and only printed.
            JSONObject jobj = new JSONObject(mesResult);
            long roomId = jobj.optLong("roomid");
            long targetUserid = jobj.optLong("targetuserid");
            if (String.valueOf(roomId).equals(mRoomId) && targetUserid == mRoomInfo.anchor.id) {
                JSONObject mResult = jobj.optJSONObject("body");
                String reason = mResult.optString("r");
                ToastUtil.showHeaderToast(getActivity(), reason, R.color.lf_color_black, R.color.lf_color_E5ffd855);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The title and the confirm action depend on mIsLiving. Confirm ends a live class by reporting
     * the stop, ending any mic link and showing the summary; if not live, it just backs out.
     * Touching outside cancels.
     */
    private void confirmStop() {
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }
        String title;
        if (mIsLiving) {
            title = "是否下课？";
        } else {
            title = "是否退出？";
        }
        mStopSopDialog = new LFDialog("", title, "否", "是", getActivity(),
                R.style.LF_DialogStyle, new LFDialog.OnClickListener() {

            @Override
            public void onClick() {
                if (mIsLiving) {
                    reportStopLive("stop_in_dialog");
                    if (isMicLinking()) {
                        micLinkOff();
                    }
                    showSopCastInfo();
                } else {
                    getActivity().onBackPressed();
                }
            }
        }, new LFDialog.OnCancelListener() {

            @Override
            public void onCancel() {

            }
        });
        mStopSopDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mStopSopDialog.show();
        mStopSopDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down is handled in priority order: an open keyboard consumes it, then an
        // open expression panel, then an open input dialog. Before stop, a mic-link or plain stop
        // confirmation is shown. After stop, or for any other key or action, the base class
        // handles it.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mSoftKeyBoardShowFlag) {
                    return result;
                }
                if (mEditBoxLayout.isVisiableForExpression()) {
                    mEditBoxLayout.hideExpressionContainer();
                    onSoftKeyBoardHide(0);
                    return result;
                }
                if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                    mInputBoxDialog.dismiss();
                    return result;
                }
                if (!mIsStopped) {

                    if (isMicLinking()) {
                        confirmShutdownMicAndExit();
                        return result;
                    }
                    confirmStop();
                    return result;
                }
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }


    public void onEventMainThread(LiveRoomEvents.ScreenActionEvent screenActionEvent) {
        mIsScreenOn = screenActionEvent.mScreenOn;
    }

    public void onEventMainThread(ViewerLiveEvents.StartSopCastEvent startSopCastEvent) {
        // The start time resets on every start event. Only a restart rebuilds the chat and
        // keyboard setup, hides the summary, closes the waiting dialog, clears the stopped flag
        // and unblocks clicks.
        mStartSopCastTime = System.currentTimeMillis();
        if (startSopCastEvent.isReStartSopCast) {
            initLiveRoomView();
            UIUtil.setGone(true, mSopCastInfoForActorView);
            WaitingProgressDialog.close();
            mIsStopped = false;
            interceptClick(false);
        }
    }

    public void onEventMainThread(SopCastLiveEvents.SopCastStopEvent sopCastStopEvent) {
        MyLog.d("olclass", "Receive event SopCastLiveEvents.SopCastStopEvent: " + mIsLiving);
        // An external stop request is reported with its own stop type, then goes through the same
        // teardown as a server stop broadcast.
        reportStopLive("stop_Stream_OnStop");
        stopLiveDirectly();
    }

    /**
     * Logs a User_Stop_live event through the data handler with live_stop_type set to where the
     * stop came from. Nothing is logged without a handler.
     */
    private void reportStopLive(String stopBy) {
        if (mDataHandler != null) {
            String event = "User_Stop_live";
            HashMap<String, String> param = new HashMap<>(6);
            param.put("live_stop_type", stopBy);
            mDataHandler.reportActorLog(event, param);
        }
    }

    private boolean isShowSopcastEndInfo() {
        return mSopCastInfoForActorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the panels and resets orientation every time. The teardown itself is guarded by the
     * summary's visibility, so repeated stop paths stop the stream and build the summary only
     * once.
     */
    private void showSopCastInfo() {
        hideAllPanel();
        changeSrceenOrientation(false);
        if (!isShowSopcastEndInfo()) {
            destroyImConnection();
            View animView = mRootView.findViewWithTag("ANIM_VIEW");
            if (animView != null) {
                animView.setVisibility(View.GONE);
            }
            if (mDataHandler != null) {
                mDataHandler.isSopcastStop = true;
            }
            mStopSopCastTime = System.currentTimeMillis();
            // The duration is stop time minus start time. Dividing by 1000 truncates, so 125,400
            // ms is reported as 125 s. Both timestamps are then zeroed.
            long sopCastTime = mStopSopCastTime - mStartSopCastTime;
            mStopSopCastTime = 0;
            mStartSopCastTime = 0;
            if (mStopSopDialog != null && mStopSopDialog.isShowing()) {
                mStopSopDialog.dismiss();
            }
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            mIsStopped = true;
            // The stop is broadcast and clicks are blocked before the stream stops. The summary is
            // then built from the user-center name, avatar and uid plus the header's online, hot
            // and popularity counts.
            EventBus.getDefault().post(new ViewerLiveEvents.StopSopCastEvent());
            interceptClick(true);
            mDataHandler.stopSopCast();
            mDataHandler.hideNetExceptionView();
            SopCastInfo sopCastInfo = new SopCastInfo();
            sopCastInfo.roomId = String.valueOf(mRoomId);
            sopCastInfo.anchor.nickName = getUserName();
            sopCastInfo.anchor.faceUrl = getUserAvatar();
            sopCastInfo.stat.time = sopCastTime / 1000;
            sopCastInfo.anchor.id = StringUtils.parse2Long(getUserid());
            if (mWatcherView != null) {
                sopCastInfo.stat.uv = mWatcherView.mOnlineNumber;
                sopCastInfo.stat.coinNum = mWatcherView.mHotNumber;
                sopCastInfo.stat.popularNum = mWatcherView.mPopularityNum;
            }
            if (mWatcherView != null) {
                mWatcherView.clearWatcherForActor();
            }
            mSopCastInfoForActorView.show(getActivity(), sopCastInfo);
        }
    }

    /**
     * Removes the more, QR share and share panels in one transaction, using the same tags that
     * added them. It commits with state loss allowed because it can run after state is saved.
     */
    private void hideAllPanel() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("showMoreEduDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        Fragment prev1 = getFragmentManager().findFragmentByTag("QRcodeSharePanel");
        if (prev1 != null) {
            ft.remove(prev1);
        }
        Fragment prev2 = getFragmentManager().findFragmentByTag("sharePanel");
        if (prev2 != null) {
            ft.remove(prev2);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Requests a new preview with the handler's title, a fixed 320x640 size and "300" as rt, then
     * restarts the stream from the "stream" object in the response. Failure paths close the
     * waiting dialog. The success path leaves it to the restart-event handler, which closes it.
     */
    private void reStartSopCast() {
        WaitingProgressDialog.show(getActivity(), "请稍后...", false, true);
        Map<String, String> pram = new HashMap<>();
        pram.put("notify", mDataHandler.mTitle);
        pram.put("hd", "320x640");
        pram.put("rt", "300");
        LFHttpClient.getInstance().post(getActivity(), RestAPI.getInstance().LF_SOPCAST_ACTOR_PREVIEW, pram,
                new LFHttpClient.RequestListener<String>() {

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            try {
                                String responseData = response.responseData;
                                LfLiveData mStreamInfo = FastJsonTools.deserialize(
                                        new JSONObject(responseData).getString("stream"), LfLiveData.class);
                                mDataHandler.reStartSopCast(mStreamInfo);
                            } catch (JSONException e) {
                                ToastUtil.showToast(getActivity(), "直播预览出现异常，请重试");
                            }
                        } else {
                            WaitingProgressDialog.close();
                            ToastUtil.showToast(getActivity(),
                                    StringUtils.isNotBlank(response.responseMessage) ? response.responseMessage
                                                                                     : "服务器异常，请重试");
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(getActivity(), "直播预览出现异常，请重试");
                    }
                });
    }

    /**
     * Holds the most recent header animator so that releaseWhenLeaveRoom can cancel it.
     */
    private ViewPropertyAnimator mWatcherViewAnimator;

    private void clearTopViewSet() {
        // Acts only when the header is at rest. It slides the header up by its own height, and the
        // anchor info by its height plus top offset so it clears the screen edge; a height of 120
        // and a top of 40 give -160.
        if (ViewHelper.getTranslationY(mWatcherView) == 0) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(-mWatcherView.getHeight()).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            if (UIUtil.isVisiable(mAnchorInfoLayout)) {
                mAnchorInfoLayout.animate().translationY(-mAnchorInfoLayout.getHeight() - mAnchorInfoLayout.getTop()).setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }

    private void resumeTopViewSet() {
        // Acts only when the header is exactly at minus its height, as left by clearTopViewSet.
        // After the 300ms slide back a layout pass is requested, timed to the animation's end.
        if (ViewHelper.getTranslationY(mWatcherView) == Float.valueOf(-mWatcherView.getHeight())) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            if (UIUtil.isVisiable(mAnchorInfoLayout)) {
                mAnchorInfoLayout.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWatcherView.requestLayout();
                }
            }, 300);
        }
    }

    /**
     * While typing, drawer swipes are disabled and the bottom bar goes INVISIBLE, keeping its
     * space, while the exit button and header slide away.
     */
    @Override
    public void onSoftKeyBoardShow(int softKeybardHeight) {
        mSoftKeyBoardShowFlag = true;
        mLiveHouseSlidingDrawer.setTbEnabled(false);
        mLiveHouseSlidingDrawer.setLrEnabled(false);
        mBottomBarLayout.setVisibility(View.INVISIBLE);

        mImageViewExit.animate().translationY(-Utils.DpToPx(49)).setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        clearTopViewSet();
    }

    @Override
    public void onSoftKeyBoardHide(int softKeybardHeight) {
        mSoftKeyBoardShowFlag = false;

        mBottomBarLayout.setVisibility(View.VISIBLE);
        // If the expression panel is still open, the typing layout is kept; otherwise the edit
        // box, swipe, exit button and header are restored. The bottom bar comes back in both
        // cases.
        if (!mEditBoxLayout.isVisiableForExpression()) {
            mEditBoxLayout.setVisibility(View.INVISIBLE);
            mLiveHouseSlidingDrawer.setLrEnabled(true);
            mImageViewExit.animate().translationY(0).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            resumeTopViewSet();
        }
    }

    public void onEventMainThread(SopCastLiveEvents.SopCastViewClickEvent event) {
        // Tapping the stream view closes the keyboard, or, if only the expression panel is open,
        // closes it and restores the layout by hand.
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        } else {
            if (mEditBoxLayout.isVisiableForExpression()) {
                mEditBoxLayout.hideExpressionContainer();
                onSoftKeyBoardHide(0);
            }
        }
    }

    public void onEventMainThread(ImDownEvents.EnterRoomEvent event) {
        if (!mIsEnter) {
            mIsEnter = true;
        }
    }

    // 新版的个人用户信息卡片
    public void onEventMainThread(ImUpDownEvents.NewUserCardPeopleXiuLiveEvent event) {
        receive(event.isTimeOut, event.responseArgs);
    }

    private void receive(boolean isTimeOut, String responseArgs) {
        // A user-card reply is used only if the lookup came from a long press. It must carry cd 0
        // and a _sid equal to the one UserRoleBean stored. Other codes toast the server message;
        // parse errors are swallowed.
        if (UserRoleBean.getInstance().isLongPress()) { // 长按取得的数据才有效
            if (isTimeOut) {
                Toast.makeText(getActivity(), "数据超时了,请稍候重试", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject body_obj = new JSONObject(responseArgs).optJSONObject("body");
                    int cd = body_obj.optInt("cd", -1);
                    if (cd == 0) {
                        String _sid = body_obj.optString("_sid", "");
                        if (_sid.equals(UserRoleBean.getInstance().getSid())) {
                            String info = body_obj.optJSONObject("ci").toString();
                            NewUserCardUserInfo newUserCardUserInfo =
                                    FastJsonTools.deserialize(info, NewUserCardUserInfo.class);
                            UserCardOperateUtil userCardOperateUtil = new UserCardOperateUtil(getActivity(), 0, "");
                            userCardOperateUtil.mesureOperate(newUserCardUserInfo, mRoomInfo.anchor.id);
                            userCardOperateUtil.showOperate();
                        }
                    } else {
                        Toast.makeText(getActivity(), body_obj.optString("m", "数据异常了"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void onEventMainThread(ImDownEvents.UserRoomKickOutEventNewV30 event) {
        RoomKickOutMessageNewV30 msg = new RoomKickOutMessageNewV30(event.args);
        // Acts only when the kicked id matches this user. It posts a login protocol with flag
        // "true", then runs the normal exit path, which shows the stop confirmation unless the
        // summary is already visible.
        if (msg.i == StringUtils.parse2Long(getUserid())) { // 自己端被踢
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            ToastUtil.showToast(getActivity(), "你已经被全站踢出");
            Map<String, String> pram = new HashMap<>();
            pram.put("flag", String.valueOf(true));
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://login", pram));
            ExitActivity();
        }
    }

    public void onEventMainThread(ViewerLiveEvents.HideSoftKeyBoardEvent event) {

        // isHide true slides the header back to 0; false moves it up by its height. The animator
        // is kept for cancelling on leave.
        if (event.isHide) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(0).setDuration(300).setInterpolator(new LinearInterpolator());
        } else {
            mWatcherViewAnimator = mWatcherView.animate().translationY(-mWatcherView.getHeight()).setDuration(300).setInterpolator(new LinearInterpolator());
        }
    }

    public void onEventMainThread(ViewerLiveEvents.FrozenVerticalFlipTouchEvent event) {
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }
    }

    /**
     * Opens the education user card for the event's target. The viewer id is parsed from the
     * logged-in user's id, and the room's screen id comes from mRoomInfo.
     */
    public void onEventMainThread(CommonEvents.ShowUserCard event) {
        NewUserCradEduActivity.launchFromRoomIn(getContext(), event.roomID,
                event.roomActorId, event.roomType, event.targetUserId, Long.parseLong(UserInfo.getInstance().getUserInfo().getId()), event.reportContent, mRoomInfo.room.screenId, 2);
    }

    private boolean mIsEnter = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConversationActivity, started with request code 1, answers with result code 1, not RESULT_OK.
        if ((resultCode == Activity.RESULT_OK || resultCode == 1) && data != null) {

            if (requestCode == 1) {
                data.getBooleanExtra("RESULT_FLAG_SHOWORCLOSE_POPWINDOW", false);
                String status = data.getStringExtra("RESULT_STATUS");
                EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard(status));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard visibility listener is set again on each resume, so the wrapper reports to
        // this fragment after it returns to the foreground.
        mLayoutWrapper.setSoftKeyBoardVisiablityChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the window switches to pan mode for the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * EventBus delivers plain onEvent on the posting thread. This handler opens the same card as
     * ShowUserCard, with an empty report content.
     */
    public void onEvent(ShowUserEvent event) {
        NewUserCradEduActivity.launchFromRoomIn(getContext(), event.roomId, event.roomActorId,
                event.roomType, event.targetUserId, Long.parseLong(UserInfo.getInstance().getUserInfo().getId()), "", mRoomInfo.room.screenId, 2);
    }

    @Override
    public void onWatcherNumChange(String linkState) {

    }

    /**
     * Routes bottom-bar clicks by type and sends the matching analytics event. Share and teacher
     * panels open only once room info has loaded, but their analytics events are sent either way.
     */
    @Override
    public void onClick(String clickType) {
        if ("more".equalsIgnoreCase(clickType)) {
            morePanel();
            YKLiveService.getService(UTService.class).clickAnchroRoomMore();
        } else if ("input".equals(clickType)) {
            showInputBoxDialog();
            YKLiveService.getService(UTService.class).clickAnchorRoomMessage();
        } else if ("student".equals(clickType)) {
            studentPanel();
            YKLiveService.getService(UTService.class).clickAnchorRoomStudent();
        } else if ("share".equals(clickType)) {

            if (mRoomInfo != null && mRoomInfo.room != null) {
                sharePanel();
            }
            YKLiveService.getService(UTService.class).clickAnchorRoomShare();
        } else if ("close".equals(clickType)) {
            ExitActivity();
            YKLiveService.getService(UTService.class).clickAnchorRoomClose();
        } else if("teacher".equals(clickType)){
            if (mRoomInfo != null && mRoomInfo.room != null) {
                teacherPanel();
            }
            YKLiveService.getService(UTService.class).clickAnchorRoomIntroduction();
        }

    }

    private void showInputDialog(){
        InputBoxDialog dialog =new InputBoxDialog(getActivity(),2);
        dialog.show();
    }

    private void showInputBoxDialog() {

        // Any earlier input dialog is dismissed and replaced, so only one is held. Empty text is
        // ignored. Otherwise the dialog hides and the message is sent; its text is cleared later
        // when the send succeeds.
        if (this.mInputBoxDialog != null) {
            this.mInputBoxDialog.dismiss();
            this.mInputBoxDialog = null;
        }
        this.mInputBoxDialog = new InputBoxDialog(getActivity(),2);
        this.mInputBoxDialog.setOnSendClickListener(new InputBoxDialog.OnSendClickListener() {
            @Override
            public void sendMessage(String message) {
                if (!TextUtils.isEmpty(message)) {
                    hideInputBoxDialog();
                    MyLog.i(TAG, "sendMessage: " + message);
                    sendMessageUpStreamRequest(message);
                }
            }
        });
        this.mInputBoxDialog.show();
    }

    private void studentPanel() {
        mHansUpGridView.show();
    }

    private void sendMessageUpStreamRequest(String message) {
        // One request object is reused so that the acknowledgement handler can check replies
        // against the session ids it issued. The room id is passed for both id arguments.
        if (mIMSendUpStreamRequest == null) {
            mIMSendUpStreamRequest = new IMSendUpStreamRequest();
        }
        if (mRoomInfo == null) {
            MyLog.e(TAG, "sendMessage error: mRoomInfo is null");
        } else {
            mIMSendUpStreamRequest.sendChatMessage(message, String.valueOf(mRoomInfo.room.id), String.valueOf(mRoomInfo.room.id));
        }
    }

    public void onEventMainThread(ImUpDownEvents.SendChatMessageEvent event) {
        MyLog.i(TAG, "SendChatMessageEvent: " + event.responseArgs);
        IMChatMessage mChatMessage = FastJsonTools.deserialize(event.responseArgs, IMChatMessage.class);
        // Only replies whose _sid was issued by this request object are handled. Code 0 clears the
        // input text; other codes run the phone-number check and show the server message; a
        // timeout shows a timeout toast.
        if (mIMSendUpStreamRequest != null && mIMSendUpStreamRequest.isSpecifySid(mChatMessage.body._sid)) {
            if (!event.isTimeOut) {
                int cd = mChatMessage.body.cd;
                if (cd == 0) {// 普通的成功发送
                    if (mInputBoxDialog != null) {
                        mInputBoxDialog.clearText();
                    }
                } else {
                    LFHttpClient.getInstance().isValiNoPhoneNumber(getActivity(), cd);
                    ToastUtil.showCenterToast(getActivity(), mChatMessage.body.m);
                }

            } else {
                ToastUtil.showCenterToast(getActivity(), "网络请求超时");
            }
        }
    }

    private void hideInputBoxDialog() {
        if (mInputBoxDialog != null) {
            mInputBoxDialog.dismiss();
        }
    }

    /**
     * Builds the teacher-intro URL from the room id, screen id, a youlaibo=1 flag and the current
     * orientation, for example "?id=123&sid=456&youlaibo=1&orientation=...". It opens the URL as a
     * full-screen transparent weex page.
     */
    private void teacherPanel(){
        String url = LFActorDataUtil.getTeacherClass();
        url = url + "?id=" + mRoomId + "&sid=" + mRoomInfo.room.screenId +
                                   "&youlaibo=1&orientation=" + OrientationManager.getInstance().getOrientation();
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("isHideTitle", "true");
        params.put("isTransparentBackground", "true");
        params.put("transitionType", "alpha");
        params.put("type", "2");
        params.put("fullscreen", "1");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", params));

    }

    private void morePanel() {
        showMoredialog();
    }

    /**
     * Builds share data from the user name, course name and the handler's room id each time, then
     * opens the share panel with the screen id. It depends on mDataHandler being non-null.
     */
    private void sharePanel(){
        LaifengService.getService(IShowActorFragment.class).onEvent_LIVE_ROOM_SHARE_CLICKL(getActivity());
        ActorRoomInfo roomInfo = this.mRoomInfo;
        String coverUrl = "";
        if (mDataHandler != null) {
            coverUrl = mDataHandler.mCoverUrl;
        }
        if (roomInfo != null && roomInfo.room != null) {
            mShareData = ActorShareUtils.getShareData(getUserName(), mDataHandler.getEduCouserName(),
                    mDataHandler.mRoomId);
            showShareDialog(this.mRoomId, String.valueOf(this.mRoomInfo.room.screenId));
        }
    }

    public void showToast(final String text) {
        // Posts to mHandler so the toast shows on that handler's thread; a post still pending when
        // the fragment detaches is dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenterToast(getContext(), text);
            }
        });
    }

    public void onEventMainThread(WeexSocketNeedEvent event) {
        String eventNmae = event.mEventName;
        // A registered weex socket callback is invoked with the payload and kept alive for later
        // events.
        if (!TextUtils.isEmpty(eventNmae) && WeexHelper.containsEvent(eventNmae)) {
            JSCallback jsCallback = WeexHelper.getJsCallback(eventNmae);
            jsCallback.invokeAndKeepAlive(event.mResponseArgs);
        }
    }

    public void onEventMainThread(WeexSocketOnlyOnceEvent event) {
        String eventNmae = event.mEventName;
        // A one-shot socket callback is invoked once, and then all one-shot socket registrations
        // are cleared.
        if (!TextUtils.isEmpty(eventNmae) && WeexHelper.containsSocketEvent(eventNmae)) {
            JSCallback jsCallback = WeexHelper.getSocketJsCallback(eventNmae);
            jsCallback.invoke(event.mResponseArgs);
            WeexHelper.clearSocketEvent();
        }
    }

    /**
     * Runs on an EventBus background thread. It skips praises while typing or when the handler
     * reports the app in the background. Otherwise it adds one praise animation per count in
     * body.c, so c = 3 adds three. A missing model or body adds none.
     */
    public void onEventBackgroundThread(ImDownEvents.UserOtherPraiseResponseEvent event) {
        if (mSoftKeyBoardShowFlag) {
            return;
        }
        if (mDataHandler != null && !mDataHandler.isForeground()) {// true表示当前在后台
            return;
        }
        UserOtherPraiseModel otherPraiseModel = FastJsonTools.deserialize(event.args, UserOtherPraiseModel.class);
        long size = 0;
        if (otherPraiseModel != null) {
            if (otherPraiseModel.body != null) {
                size = otherPraiseModel.body.c;
            }
        }
        for (int i = 0; i < size; i++) {
            mHiPraiseAnimationView.addPraise(new HiPraise(PraiseHelper.getPraiseBitmap(false)));
        }

    }

    @Override
    public void setFlashSupport(boolean support) {
        mSupportFlash = support;
    }

    @Override
    public void showOtherItem() {

    }

    public String getUserName() {
        return YKLiveService.getService(UserCenterService.class).getNickName();
    }

    public String getUserid() {
        return YKLiveService.getService(UserCenterService.class).getYkUid();
    }

    public String getUserAvatar() {
        return YKLiveService.getService(UserCenterService.class).getYkIcon();
    }

    /**
     * Stops the student player and takes the float view out of the root, but keeps the reference
     * so onMicChanged can add it back.
     */
    private void destroyPullView() {
        if (pullPlayerController != null) {
            pullPlayerController.stop();
        }
        View rootView = getView();
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(mFloatPullStuView);
        }
    }

    private void notifyInteractiveMode(boolean isInteractiveMode) {
        // Forwards the interactive-mode switch only when the host is ActorLiveHouseActivity.
        if (getActivity() != null) {
            if (getActivity() instanceof ActorLiveHouseActivity) {
                ((ActorLiveHouseActivity) getActivity()).notifyInteractiveMode(isInteractiveMode);
            }
        }
    }

    @Override
    public void onMicChanged(List<com.youku.miclink.model.msg.MicInfo> micInfoList) {
        // With fewer than two entries nobody is linked, so the link is torn down, with a toast if
        // one was active. Otherwise the second entry is the linked student.
        if (micInfoList.size() < 2) {
            if (isMicLinking()) {
                ToastUtil.showCenterToast(getContext(), "本次对话已结束，请选择新同学对话");
            }
            micLinkOff();
        } else {
            // Interactive mode is switched on only on the change from not linked to linked.
            if (!mIsMicLinking) {
                notifyInteractiveMode(true);
            }
            mIsMicLinking = true;

            mMicLinkingUserId = micInfoList.get(1).mu.u;
            // The linked student's item gets status 2 and every other item gets 0, which also
            // resets any pending status-1 item. For [anchor, student 42], item 42 gets 2.
            for (RecyclerItem item : mMicOrderList) {
                if (item.item.u == micInfoList.get(1).mu.u) {
                    item.status = 2;
                } else {
                    item.status = 0;
                }

            }
            mHansUpGridView.notifyItems();

            // Fetches play control for the link. The float view is created once, at 87dp from the
            // top and 12dp from the left. Later calls add it back when mic_link_top_layout is not
            // found in the root.
            MicLinkManager.getInstance().getPlayControl(Long.parseLong(mRoomId), 2, "Rtp", new MicLinkManager.IOnGetPlayCtrlFinishListener() {
                @Override
                public void onSuccess(GarbetoPlayCtrlData data) {
                    if (pullPlayerController == null) {
                        initPullPlayerController();
                    }
                    View rootView = getView();
                    if (mFloatPullStuView == null) {
                        mFloatPullStuView = new FloatPullStuView(getContext());
                        mFloatPullStuView.setOutListener(ShowActorEduFragment.this);
                        FrameLayout.MarginLayoutParams layoutParams = new FrameLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = MicLinkHelper.dp2px(87);
                        layoutParams.leftMargin = MicLinkHelper.dp2px(12);

                        mFloatPullStuView.setLayoutParams(layoutParams);
                        mHansUpGridView.setChronometer(mFloatPullStuView.getChronometer());
                        if (rootView instanceof ViewGroup) {
                            ((ViewGroup) rootView).addView(mFloatPullStuView);
                        }
                    } else {
                        if (rootView.findViewById(R.id.mic_link_top_layout) == null) {
                            if (rootView instanceof ViewGroup) {
                                ((ViewGroup) rootView).addView(mFloatPullStuView);
                            }
                        }
                    }
                    // The first transferred stream fills the float view. A room id that does not
                    // parse falls back to 0 before the player is attached and started.
                    List<MicInfo> pullList = pullPlayerController.transfer(data.mcs);
                    long roomId = 0;
                    try {
                        roomId = Long.parseLong(mRoomId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mFloatPullStuView.setMicInfo(pullList.get(0), roomId);
                    pullPlayerController.setPlayerView(mFloatPullStuView.getLFPlayerView());
                    pullPlayerController.setMicInfoList(pullList);
                    pullPlayerController.play();
                }

                @Override
                public void onFail() {

                }
            });
        }

    }

    @Override
    public void onMicOrderChanged(List<MicOderItem> micOrderList) {
        // Rebuilds the list in the new queue order and reuses existing items by uid, so their
        // status is kept. A null or empty list clears the queue and sets the student count to 0.
        mMicOrderList.clear();
        if (micOrderList != null && !micOrderList.isEmpty()) {
            for (MicOderItem item : micOrderList) {
                if (mUserMicOrderMap.containsKey(item.u)) {
                    mMicOrderList.add(mUserMicOrderMap.get(Long.valueOf(item.u)));
                } else {
                    mMicOrderList.add(new RecyclerItem(0, item));
                }
            }
        }
        updateMap();
        mHansUpGridView.submitList(mMicOrderList);
        mBottomBarLayout.updateStudentCount(mMicOrderList.size());

    }

    /**
     * Rebuilds the uid-to-item map from the current list, so students who left the queue are
     * dropped.
     */
    private void updateMap() {
        mUserMicOrderMap.clear();
        for (RecyclerItem item : mMicOrderList) {
            mUserMicOrderMap.put(item.item.u, item);
        }
    }

    @Override
    public void onJoinMicDenied() {
        // The refusal toast is shown only when no link is active.
        if (!isMicLinking()) {
            ToastUtil.showCenterToast(getContext(), "当前同学拒绝连接，请选择新同学对话");
        }
    }

    /**
     * Interactive mode is switched off only if a link was active, but the float player is torn
     * down in every case.
     */
    private void micLinkOff() {
        if (mIsMicLinking) {
            notifyInteractiveMode(false);
        }
        mIsMicLinking = false;
        destroyPullView();
    }

    @Override
    public void onMicLinkSwitchEnabled(boolean isOpen) {

    }

    @Override
    public void onMicLinkAgreed(MicLinkAgreeInfo info) {

    }

    @Override
    public void onItemClick(View view, int position, BaseMicLinkAdapter adapter) {

    }

    @Override
    public void onItemChildClick(View view, final int position, BaseMicLinkAdapter adapter) {
        // A status-0 item is accepted through the server, and on success it is marked 1 (pending).
        // A status-2 item asks to end the link. Status-1 items do nothing when tapped.
        final RecyclerItem item = adapter.getItem(position);
        if (item.status == 0) {
            MicLinkManager.getInstance().LinkMicAgreeApply(Long.parseLong(mRoomId), item.item.u, new MicLinkManager.IOnFinishListener() {
                @Override
                public void onSuccess() {
                    item.status = 1;
                    mHansUpGridView.notifyItems();
                }

                @Override
                public void onFail() {

                }
            });

        } else if (item.status == 2) {
            checkAndMicLinkOff(item.item.u);
        }
    }

    /**
     * Confirms before ending the link with the given uid. A successful server call shows a toast
     * and tears the link down; a failure leaves it as it was.
     */
    private void checkAndMicLinkOff(final long uid) {
        LFDialog d = new LFDialog("", "当前正在和学生语音连麦中\n确认要结束对话吗？", "取消", "确认退出", getContext(), R.style.LF_DialogStyle, new LFDialog.OnClickListener() {

            @Override
            public void onClick() {
                MicLinkManager.getInstance().LinkMicAnchorOff(Long.parseLong(mRoomId),
                        uid, new MicLinkManager.IOnFinishListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.showCenterToast(getActivity(), "本次通话结束");
                                micLinkOff();
                            }

                            @Override
                            public void onFail() {

                            }
                        });

            }
        });
        d.show();
    }

    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        JSONObject jsArgs = null;
        try {
            jsArgs = new JSONObject(event.responseArgs);
            if (jsArgs != null) {
                JSONObject body = jsArgs.optJSONObject("body");
                if (body != null) {
                    // st 1 marks the class as live. Any other value, including a missing st that
                    // reads as 0, reports a stop and ends the class. A payload that is not JSON is
                    // only printed.
                    int st = body.optInt("st");
                    if (st == 1) {
                        //开始直播了
                        MyLog.d("olclass", "Live start");
                        mIsLiving = true;
                    } else {
                        // 主播停止直播
                        MyLog.d("olclass", "Live stop");
                        mIsLiving = false;
                        reportStopLive("stop_by_BroadcastEvent");
                        stopLiveDirectly();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order: end the link, empty the queue, close the hand-up list, hide the count, then
     * show the summary.
     */
    private void stopLiveDirectly() {
        micLinkOff();
        onMicOrderChanged(null);
        mHansUpGridView.setIsOpenLink(false);
        mBottomBarLayout.setStudentCountVisible(false);
        showSopCastInfo();
    }

    @Override
    public void onStatusChange(boolean isOpen) {
        // isOpen is the current state. Closing while a student is linked needs confirmation and
        // ends the link first. Otherwise it toggles to !isOpen, so a closed list (false) opens.
        if (isOpen && isMicLinking()) {
            LFDialog d = new LFDialog("", "当前正在和学生语音连麦中\n确认要关闭连麦功能吗？", "取消", "确认退出", getActivity(), R.style.LF_DialogStyle, new LFDialog.OnClickListener() {

                @Override
                public void onClick() {
                    MicLinkManager.getInstance().LinkMicAnchorOff(Long.parseLong(mRoomId),
                            mMicLinkingUserId, new MicLinkManager.IOnFinishListener() {
                                @Override
                                public void onSuccess() {
                                    micLinkOff();
                                    micSwitch(false);
                                }

                                @Override
                                public void onFail() {

                                }
                            });

                }
            });
            d.show();
        } else {
            micSwitch(!isOpen);
        }
    }

    private void micSwitch(final boolean newIsOpen) {
        // Closing with students still queued clears the queue on the server first, and switches
        // off only if that succeeds. Opening, or closing an empty queue, switches directly.
        if (!newIsOpen && !mMicOrderList.isEmpty()) {
            MicLinkManager.getInstance().LinkMicClearQueue(Long.parseLong(mRoomId), new MicLinkManager.IOnFinishListener() {
                @Override
                public void onSuccess() {
                    onMicOrderChanged(null);
                    doMicLinkSwitchMtop(false);
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            doMicLinkSwitchMtop(newIsOpen);
        }
    }

    private void doMicLinkSwitchMtop(final boolean newIsOpen) {
        // The list and student count change only after the server accepts the switch; a failure
        // leaves the UI as it was.
        MicLinkManager.getInstance().LinkMicSwitch(Long.parseLong(mRoomId), newIsOpen, new MicLinkManager.IOnFinishListener() {
            @Override
            public void onSuccess() {
                mHansUpGridView.setIsOpenLink(newIsOpen);
                mBottomBarLayout.setStudentCountVisible(newIsOpen);
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void onEventMainThread(ImDownEvents.MicChangeV2Event event) {
        // Raw IM payloads for mic changes, order changes, stream changes, switch and agree are
        // forwarded to MicLinkManager's message handler. This fragment is registered as that
        // manager's callback in onCreate.
        MicLinkManager.getInstance().getMsgHandler().onMicChanged(event.responseArgs);
    }

    public void onEventMainThread(ImDownEvents.LiveHouseMicOrderChangeEvent event) {
        MicLinkManager.getInstance().getMsgHandler().onMicOderChanged(event.responseArgs);
    }

    public void onEventMainThread(ImDownEvents.StreamChangeEvent event) {
        MicLinkManager.getInstance().getMsgHandler().onMicStreamChanged(event.responseArgs);
    }

    public void onEventMainThread(ImDownEvents.LinkMicSwitchEvent event) {
        MicLinkManager.getInstance().getMsgHandler().onLinkMicSwitch(event.responseArgs);
    }

    public void onEventMainThread(ImDownEvents.LinkMicAgreeEvent event) {
        MicLinkManager.getInstance().getMsgHandler().onLinkMicAgree(event.responseArgs);
    }

    @Override
    public void onClick(View v) {
        // The mic-link status view stores the linked uid as its tag. Tapping it asks to end that
        // link.
        if (v.getId() == R.id.mic_link_status) {
            long uid = (long) v.getTag();
            checkAndMicLinkOff(uid);
        }
    }
}
