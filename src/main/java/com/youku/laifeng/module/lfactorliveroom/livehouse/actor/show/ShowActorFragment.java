package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.badoo.mobile.util.WeakHandler;
import com.nineoldandroids.view.ViewHelper;
import com.taobao.weex.bridge.JSCallback;
import com.youku.laifeng.baselib.commonwidget.base.ICallback;
import com.youku.laifeng.baselib.commonwidget.base.activity.ClipImageActivity;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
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
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.UserOtherPraiseModel;
import com.youku.laifeng.baselib.support.model.chatdata.BigGiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.ForceStopMessage;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.HornMessage;
import com.youku.laifeng.baselib.support.model.chatdata.RoomKickOutMessageNewV30;
import com.youku.laifeng.baselib.support.model.mic.MicExtra;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.baselib.support.model.mic.MicUser;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.baselib.support.mtop.MtopAPI;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.crop.BitmapUtil;
import com.youku.laifeng.baselib.utils.crop.FileUtil;
import com.youku.laifeng.baselib.utils.weex.WeexHelper;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.LFTipsView;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.livehouse.IShowActorFragment;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.lottery.MineLotteryViewController;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.redpacket.activity.SendRedPacketActivityV3;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.event.ARGiftEvent;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;
import com.youku.laifeng.messagesupport.chat.activity.LivingRoomChatPopWindow;
import com.youku.laifeng.messagesupport.rongcloud.IMExtra;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants.LFLiveType;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorStickerModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDialogUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorViewUIUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.ActorPublishBgPanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.ActorStickPanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.LFActorRecordTimerView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.LFStickerView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.StickerRemoveView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.lfactorliveroom.livehouse.service.LFFloatingMenuService;
import com.youku.laifeng.module.lfactorliveroom.livehouse.service.LFFloatingVideoService;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;
import com.youku.laifeng.module.room.livehouse.model.LfLiveData;
import com.youku.laifeng.module.room.livehouse.pk.bean.BattleReq;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.bean.SnowballModel;
import com.youku.laifeng.module.room.livehouse.pk.dialog.BaseBottomSheetDialogFragment;
import com.youku.laifeng.module.room.livehouse.pk.dialog.InvitationPanel;
import com.youku.laifeng.module.room.livehouse.pk.dialog.MyGainsBottomSheetDialogFragment;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PKFriendsMatchSucPanel;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PKMeleeMatchSucPanel;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PkCancelBottomSheetDialogFragment;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PkMainPanel;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PkNoticeDialog;
import com.youku.laifeng.module.room.livehouse.pk.dialog.PkRecordPanel;
import com.youku.laifeng.module.room.livehouse.pk.utils.BattleParser;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;
import com.youku.laifeng.module.room.livehouse.pk.utils.SnowballHelper;
import com.youku.laifeng.module.room.livehouse.pk.view.PKBarForActor;
import com.youku.laifeng.module.room.livehouse.service.OldServiceProxy;
import com.youku.laifeng.module.room.livehouse.utils.SaveTieFenDataUtil;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PraiseHelper;
import com.youku.laifeng.module.room.livehouse.viewer.helper.ShareCommunityHelper;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyGiftWinTip;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyStampWinTip;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraise;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraiseAnimationView;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.LFLiveEvent;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.SopcastAdvanceHelperActivity;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.tools.SopcastTrafficJamJudge;
import com.youku.laifeng.module.roomwidgets.common.model.GuardGodModel;
import com.youku.laifeng.module.roomwidgets.guardAnimation.GuardController;
import com.youku.laifeng.module.roomwidgets.imareawidget.common.danmu.DanmaController;
import com.youku.laifeng.module.roomwidgets.imareawidget.common.danmu.Danmu;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.UserRoleBean;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.event.ShowUserEvent;
import com.youku.laifeng.module.roomwidgets.intoroom.IntoRoomAnimationController;
import com.youku.laifeng.module.roomwidgets.showlive.ad.AdBannerView;
import com.youku.laifeng.module.roomwidgets.showlive.ad.model.AdModel;
import com.youku.laifeng.module.roomwidgets.showlive.anchornum.AnchorInfoLayout;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.BottomBarLayoutShower;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.IBottomBarClickListener;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.PkButton;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.ShowMoreDialogFragment;
import com.youku.laifeng.module.roomwidgets.showlive.end.SopCastInfoForActorView;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.SopCastInfo;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.MoreViewDialog;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.WatcherView;
import com.youku.laifeng.playerwidget.controller.MicPlayerController;
import com.youku.laifeng.playerwidget.controller.PKActorPlayerController;
import com.youku.laifeng.playerwidget.view.LFPKViewContainer;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.util.UserCardOperateUtil;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import master.flame.danmaku.controller.IDanmakuView;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lfwebrtc.ContextUtils;

/**
 * Anchor-side live room fragment; mDataHandler, inherited from LiveBaseFragment, is the
 * ActorLiveDataHandler singleton set in onAttach. The methods named onEvent, onEventMainThread and
 * onEventBackgroundThread follow EventBus's naming, so they run on the posting, main and
 * background threads. It is also the bottom bar, soft-keyboard, watcher-view and watcher-count
 * listener for the views it owns.
 */
public class ShowActorFragment extends LiveBaseFragment<ActorLiveDataHandler> implements IBottomBarClickListener, SoftKeyBoardViewGroup.SoftKeyBoardVisiablityChangedListener, WatcherView.WatcherViewListener, WatcherView.OnWatcherNumChangeListener {
    private static final String TAG = "ShowActorFragment";

    /**
     * Guard-list capacity: initWatcherView sets isFillPosition only when mGuardList holds exactly
     * this many entries, e.g. 32 - 32 == 0.
     */
    private static final int MAX_NUM = 32;
    /**
     * Set to the current time in milliseconds each time initCreateImConnection opens a socket, and
     * handed to IMClientInfo with it.
     */
    private long mIMThreadID = 0L;
    /**
     * Read from the "roomId" argument in onCreate; it fills the room URLs, is the key used to
     * disconnect the socket, and is compared as a string with room ids in force-stop and warning
     * messages.
     */
    private String mRoomId;
    /**
     * Snapshot of the logged-in user taken in onCreate; its id, nickname and face URL feed gift
     * messages, the share title and the end-of-broadcast stats.
     */
    private BeanUserInfo mUserInfo;
    private String mLoginUserId;
    /**
     * Null until the first successful httpLoadRoomInfo, then replaced by every reGetRoomInfo. Most
     * event handlers read mRoomInfo.anchor and mRoomInfo.room directly, so they expect that first
     * load to have finished.
     */
    private ActorRoomInfo mRoomInfo;
    private ActorRoomUserInfo mRoomUserInfo;
    private ChatBox mChatBox;
    private BottomBarLayoutShower mBottomBarLayout;
    private WatcherView mWatcherView;
    private NetworkEvents mNetworkEvents;
    /**
     * Animation setting read once in onCreate; together with mIsScreenOn and mIsClearScreen it
     * decides whether non-type-4 gifts get the big-gift effect.
     */
    private boolean isPlayAnimation;
    private boolean mIsPlayAnimation;
    private LivingRoomChatPopWindow mChatPopWindow;
    private LuckeyMoneyPacketHelperV2 mLuckeyMoneyPacketHelper;
    private LuckyGiftWinTip mLuckyGiftWinTip;
    private LuckyStampWinTip mLuckyStampWinTip;
    /**
     * Set only by the SocketIMConnectedEvent handler.
     */
    private boolean mSocketImConnected;

    private int mDeltaY = 0;

    private IDanmakuView mDanmuLayout;
    private DanmaController danmaController;

    private GiftBoxViewController mGiftBoxViewController; // 小礼物
    private BigGiftEffectController mBigGiftEffectController; // 大礼物
    private MineLotteryViewController mMineLotteryViewController; //打赏管人中奖通知
    private ViewGroup mLotteryContainer;
    private RelativeLayout mShowGiftLayout;
    private LinearLayout mTopShowGiftLayout;
    private LinearLayout mBottomShowGiftLayout;
    private FrameAnimatorView mFrameAnimatorView;// 大礼物
    private FrameAnimatorView mNotGiftAnimatorView; //大礼物（无资源礼物）
    private FrameAnimatorView mSnowballLeftView;
    private FrameAnimatorView mSnowballRightView;
    private ViewStub mViewStubGift2DViewContainer;
    private SopCastInfoForActorView mSopCastInfoForActorView;
    private EditBoxView mEditBoxLayout;
    private SoftKeyBoardViewGroup mLayoutWrapper;
    private ImageView mRedPacketHolder;//红包入口
    private AdBannerView mAdViewHolder;//广告位
    private AnchorInfoLayout mAnchorInfoLayout;
    private Button mbtnSopcastHelper;//高级设置按钮
    private TextView mTvCloseAplus;

    private boolean renderState = false;
    /**
     * Ids of HTTP requests still in flight: each listener adds its id in onStart and removes it on
     * completion or exception, and releaseWhenLeaveRoom aborts whatever is left. The synchronized
     * wrapper puts each add and remove under one lock.
     */
    private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());
    private MoreViewDialog mMoreViewDialog = null;
    private FrameLayout mlibGDXContainer;
    /**
     * Kept in step with LiveRoomEvents.ScreenActionEvent; while false, horn messages make no danmu
     * and only type-4 gifts reach the big-gift controller.
     */
    private boolean mIsScreenOn = true;
    /**
     * Set to true at construction.
     */
    private boolean isForeground = true;
    /**
     * Tracks the soft keyboard through onSoftKeyBoardShow/Hide; the back key, force stop, kick-out
     * and confirmStop hide the keyboard first when it is set, and praise animations are skipped
     * while it is set.
     */
    private boolean mSoftKeyBoardShowFlag = false;
    /**
     * True from showSopCastInfo until a restart's StartSopCastEvent; with it set, the back key
     * finishes the activity instead of asking to end the broadcast.
     */
    private boolean mIsStopped = false;
    /**
     * Start of the current broadcast: set at construction and on every StartSopCastEvent, and
     * turned into the duration shown on the end screen by showSopCastInfo, which then zeroes it.
     */
    private long mStartSopCastTime = System.currentTimeMillis();
    private long mStopSopCastTime = 0L;
    private long lastClickTime = 0;
    /**
     * Minus one means unknown; PondRemainChangeEvent fills it, and handleSendRedPacker falls back
     * to the red-packet helper's getPc() while it is still negative.
     */
    private long mPondRemaining = -1;
    /**
     * Counts and flags for the two unread-message queries; each got* flag is set by its callback,
     * and handleUnreadCount acts only once both are set, then clears them for the next pair.
     */
    private int unAttentionUnReadCount = 0;
    private int attentionUnReadCount = 0;
    private boolean gotUnAttentionUnReadCount = false;
    private boolean gotAttentionUnReadCount = false;
    /**
     * Read by initBottomBarView to show or hide the flash button, so setFlashSupport must run
     * before room info loads to take effect.
     */
    private boolean mSupportFlash = true;
    /**
     * True while any PK battle UI is shown, false after hidePk; it goes into the More dialog
     * bundle and keeps stickers hidden when the stop dialog is cancelled.
     */
    private boolean isPk = false;

    /**
     * Handler for the sticker snapshot task, showToast and the test loop; onDestroy removes all
     * its callbacks.
     */
    private WeakHandler mHandler = new WeakHandler();

    /**
     * Last sticker background decoded in addStickerTextView, already scaled to 153 x 39 dp.
     */
    private Bitmap mStickerBitmap;
    private LFStickerView mStickerView;
    /**
     * Full-size drop zone added to mLayoutWrapper in initView; it becomes visible while a sticker
     * is dragged, and dropping the sticker on its area removes the sticker.
     */
    private StickerRemoveView mRemoveAreaView;

    private AudioManager mAudioManager;
    /**
     * Guards the single unregisterReceiver call: both onDestroyView and showSopCastInfo unregister
     * only while this is true and clear it first.
     */
    private Boolean isRegisterHeadsetReceiver = false;

    /**
     * Registered on the application context only in screen-record mode. A Bluetooth headset
     * reaching the connected state, or a wired plug event with state 1, shows the headset dialog;
     * disconnects and unplugs do nothing.
     */
    private BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); // 得到intent的action
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The connection state is read from the default adapter's HEADSET profile, not
                // from the broadcast's extras.
                int state = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
                if (BluetoothProfile.STATE_CONNECTED == state) {
                    showHeadsetDialog();
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) { // 通过action去判断是否是耳机设备
                // Plug broadcasts without a "state" extra are ignored.
                if (intent.hasExtra("state")) { // 再通过另一个state去判断接入还是拔出
                    int state = intent.getIntExtra("state", 0); // 得到state，0 为拔出，1 为接入
                    if (state == 1) {
                        showHeadsetDialog();
                    }
                }
            }
        }
    };

    private void showHeadsetDialog() {
        // The confirm listener passed here is empty, so the dialog only has to be dismissed.
        LFActorDialogUtil.showHeadsetLivingDialog(getActivity(), new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Bound floating-menu service, set in onServiceConnected and used for viewer counts and
     * message switches; it stays null outside screen-record mode.
     */
    private LFFloatingMenuService mFloatMenuService;
    private boolean isFloatServiceConnected = false;
    /**
     * Connection for the floating menu service started in onCreateView. On connect it stores the
     * binder's service, pushes activity and room info into it, and forwards device rotations to
     * mDataHandler as the screen recorder's display rotation.
     */
    private ServiceConnection mFloatMenuServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isFloatServiceConnected = true;
            mFloatMenuService = ((LFFloatingMenuService.LFFloatMenuBinder) service).getService();
            // The service may connect before room info has loaded; httpLoadRoomInfo calls
            // handleServiceData again on success, so whichever finishes second supplies the real
            // room info.
            handleServiceData();
            mFloatMenuService.setFloatMenuListner(new LFFloatingMenuService.FloatMenulListener() {
                @Override
                public void onDeviceRotate(int deviceRotation) {
                    if (mDataHandler != null) {
                        mDataHandler.setScreenRecorderDisplayRotation(deviceRotation);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * State listener for the PK player controller; of all its callbacks only the RTP play success
     * and failure report anything, passing the login user id with the stream id and server address
     * to RtpPlayerCore.
     */
    private MicPlayerController.OnStateListener mPlayerController = new MicPlayerController.OnStateListener() {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onReconnecting() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onRequestError() {
        }

        @Override
        public void onPlayError() {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onRtpPlayFail(String streamId, String serverAddress, String errorMessage) {
            RtpPlayerCore.reportPlayScheduleFail(getContext(), mLoginUserId, streamId, serverAddress, errorMessage);
        }

        @Override
        public void onRtpPlaySuccess(String streamId, String serverAddress) {
            RtpPlayerCore.reportPlayScheduleSuccess(getContext(), mLoginUserId, streamId, serverAddress);
        }

        @Override
        public void onPlayerStreamExpired(String streamId, String streamUrl) {
        }

        @Override
        public void onFarAecProcess(byte[] audioData, int length) {
        }
    };

    private void handleServiceData() {
        // Does nothing until the service is bound; both the bind callback and the room-info
        // callback call it, and the second call carries the loaded mRoomInfo.
        if (isFloatServiceConnected && mFloatMenuService != null) {
            mFloatMenuService.setActivity(getActivity());
            mFloatMenuService.setRoomInfo(mRoomInfo);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The data handler is the shared ActorLiveDataHandler singleton, fetched only if the base
        // class has not set one yet; renderState is copied from it before onCreate reads the saved
        // bundle.
        if (mDataHandler == null) {
            mDataHandler = ActorLiveDataHandler.getInstance();
        }
        renderState = mDataHandler.getRenderState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Network events are registered here and unregistered in onDestroy; connectivity changes
        // arrive as ConnectivityChangedEvent.
        mNetworkEvents = new NetworkEvents(getActivity());
        mNetworkEvents.register();
        // Arguments must carry "roomId", and a logged-in user must exist, since mUserInfo.getId()
        // is read at once.
        mRoomId = getArguments().getString("roomId");
        mUserInfo = UserInfo.getInstance().getUserInfo();
        mLoginUserId = mUserInfo.getId();
        isPlayAnimation = CommonSettingRecode.getInstance().isPlayAnimation();
        // Starts empty so initWatcherView has a list before any guardian update arrives.
        mGuardList = new ArrayList<>();
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if (savedInstanceState != null) {
            // The saved flag is used only when the data handler reports rendering off, so a live
            // handler state wins over the bundle.
            if (!renderState) {
                renderState = savedInstanceState.getBoolean("render_state");
            }
            String FRAGMENTS_TAG = "Android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up views and PK bar geometry first; the rest of the room is built only after room
        // info loads in onViewCreated's requests.
        View view = View.inflate(getActivity(), R.layout.lf_fragment_show_actor, null);
        initView(view);
        initPKBar();
        mEditBoxLayout.setRoomType(RoomType.SOPCAST_ACTOR);
        // The advanced-settings button is hidden unless this is a debug build; its background
        // later shows upload quality.
        if (DebugHelp.isDebugBuild()) {
            mbtnSopcastHelper.setVisibility(View.VISIBLE);
        }
        // Screen-record mode: PK is hidden, the floating menu service is started and bound, the
        // timer starts, the headset receiver is registered, and stored volume and fill model are
        // applied to the recorder.
        if (mDataHandler != null && mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            mBottomBarLayout.hidePkButton(true);
            LFFloatingMenuService.startAndBind(getContext(), mFloatMenuServiceConnection);
            mActorRecordTimerView.startTiming();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            getContext().getApplicationContext().registerReceiver(mHeadsetPlugReceiver, intentFilter);
            isRegisterHeadsetReceiver = true;
            mDataHandler.setMicPhoneVolumn(LFActorDataUtil.getActorVolumn());
            mDataHandler.setScreenFillModel(LFActorDataUtil.getScreenSizeModel());
        }
        return view;
    }

    public void testSendGift() {
        // Reposts itself after each run, so once called it fires every 1000 ms until mHandler's
        // callbacks are removed in onDestroy.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendGiftEventToChatBox2(null);
                sendGiftEventToChatBox1(null);
                testSendGift();
            }
        }, 1000);
    }

    /**
     * Runs a raw gift payload through the same steps as onEvent(SendGiftEvent): gift box, big-gift
     * effect, lottery controller and coin updates. It returns early until both the user and the
     * room info are known.
     */
    public void testSendLottery(String src) {
        if (mUserInfo == null) {
            return;
        }
        if (mRoomInfo == null) {
            return;
        }

        GiftMessage giftMsg = new GiftMessage(mUserInfo, src, "" + mRoomInfo.anchor.id);
        String userId = giftMsg.getBodyValueByKey("i");
        boolean isLottery = Integer.valueOf(giftMsg.getBodyValueByKey("r")) > 0 && !userId.equals(UserInfo.getInstance().getUserID());
        if (isLottery) {
        }

        if (mDataHandler != null && mDataHandler.isForeground()) {
            mGiftBoxViewController.addNewGiftMessage(giftMsg, "" + mRoomInfo.anchor.id);

            // Stays -1 when the gift id is not in Gifts and the lookup throws; type 4 always gets
            // the big-gift effect, any other type only with animation on, screen on and
            // clear-screen off.
            int giftShowType = -1;
            try {
                giftShowType = Gifts.getInstance().getGiftById(giftMsg.getBodyValueByKey("g")).getType();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 大礼物
            if (giftShowType == 4 || (isPlayAnimation && mIsScreenOn && !mIsClearScreen)) {
                mBigGiftEffectController.addGiftShowMessage(giftMsg, String.valueOf(mRoomInfo.anchor.id));
            }

            // 打赏管人中奖通知
            if (StringUtils.parse2Int(giftMsg.getBodyValueByKey("r")) > 0) {
                mMineLotteryViewController.addGiftMessage(giftMsg);

                // Only messages whose source is 2 add the "r" amount to the user's coins; the sum
                // is built from the stored coin string and the message field, both parsed as
                // longs.
                if (giftMsg.getMesasgeSource() == 2) {
                    // 更新自己中奖收益
                    OldServiceProxy.updateUserCoins(String.valueOf(StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getCoins()) + StringUtils.parse2Long(giftMsg.getBodyValueByKey("r"))));
                }
            }

            // When "ti" equals the logged-in user id, the "e" amount is added to the stored coins
            // the same way.
            if (giftMsg.getBodyValueByKey("ti").equals(mUserInfo.getId())) {
                // 提成更新个人财富值
                OldServiceProxy.updateUserCoins(String.valueOf(StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getCoins()) + StringUtils.parse2Long(giftMsg.getBodyValueByKey("e"))));
            }

        }
    }

    /**
     * Screen fill choices passed straight to the recorder: standard sends "1", expand sends "2".
     * Back reopens the record-screen More dialog, so the sub-dialogs act like pages of it.
     */
    LFRecordScreenSizeSettingDialogFragment.SizeSettingListener mSizeSettingListener = new LFRecordScreenSizeSettingDialogFragment.SizeSettingListener() {
        @Override
        public void onStandardSelected() {
            if(mDataHandler != null) {
                mDataHandler.setScreenFillModel("1");
            }
        }

        @Override
        public void onExpandSelected() {
            if(mDataHandler != null) {
                mDataHandler.setScreenFillModel("2");
            }
        }

        @Override
        public void onBack() {
            showRecordScreenMoreDialog();
        }
    };

    /**
     * Each switch callback ignores isChecked and only asks the floating menu service to refresh,
     * so mFloatMenuService must already be bound when this dialog is used.
     */
    FloatWindowSettingDialogFragment.SettingItemStateListener mFloatWindowStateListener = new FloatWindowSettingDialogFragment.SettingItemStateListener() {

        @Override
        public void onBack() {
            showRecordScreenMoreDialog();
        }

        @Override
        public void onDanmakuSwtich(boolean isChecked) {
            mFloatMenuService.updateMessageSwtich();
        }

        @Override
        public void onEnterMsgSwtich(boolean isChecked) {
            mFloatMenuService.updateMessageSwtich();
        }

        @Override
        public void onGiftMsgSwtich(boolean isChecked) {
            mFloatMenuService.updateMessageSwtich();
        }

        @Override
        public void onLotteryMsgSwtich(boolean isChecked) {
            mFloatMenuService.updateMessageSwtich();
        }

        @Override
        public void onLikeMsgSwtich(boolean isChecked) {
            mFloatMenuService.updateMessageSwtich();
        }

        @Override
        public void onNotificationSwtich(boolean isChecked) {
            mFloatMenuService.updateMessageSwtich();
        }

    };

    /**
     * Last camera toggle from the record More dialog; it is sent back to that dialog as
     * "isCameraOpen" each time it opens.
     */
    private boolean isFloatVideoOpen = false;
    public void showVideoFloatingWindow(boolean show) {
        // Starts or stops LFFloatingVideoService; stopping is also done by showSopCastInfo in
        // screen-record mode.
        if (show) {
            getContext().startService(new Intent(getActivity(), LFFloatingVideoService.class));
        } else {
            getContext().stopService(new Intent(getActivity(), LFFloatingVideoService.class));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where it is used only when the data handler reports rendering
        // off.
        outState.putBoolean("render_state", renderState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The danmu controller must exist before horn messages arrive; the two HTTP loads then run
        // in parallel, and the PK player controller is created synchronously before their
        // callbacks can use mPKPlayerController.
        initDammuView();
        httpLoadRoomInfo();
        httpLoadRoomUserInfo();
        initMicPlayerController();

        // Requests the gift configuration; initGiftConfig later reads gift tables from
        // OldServiceProxy.
        GiftConfigRequestUtil2 request = new GiftConfigRequestUtil2();
        request.request();
    }

    private void initPKBar() {
        // Without the activity's PK container, params are computed now with the default top; with
        // it, the work is posted so getFollowTop is read after the container has been laid out.
        if (mPKViewContainer == null) {
            initPKBarParams();
        } else {
            mPKViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    initPKBarParams();
                }
            });
        }
    }

    private void initPKBarParams() {
        // The PK bar sits 36 dp above the container's follow top, and the top falls back to 18% of
        // screen height when unknown. Example: height 1920 gives 1920*18/100 = 345 in integer
        // math, so the bar margin is 345 - dip2px(36). The ID row, the non-gift animation and both
        // snowball views share one params object placed 20 dp below that same 18% line.
        int top = 0;
        if (mPKViewContainer != null) {
            top = mPKViewContainer.getFollowTop();
        }
        if (top == 0) {
            top = UIUtil.getScreenHeight(getContext()) * 18 / 100;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, top - UIUtil.dip2px(36), 0, 0);
        mPkBar.setLayoutParams(lp);
        int topID = UIUtil.getScreenHeight(getContext()) * 18 / 100;
        RelativeLayout.LayoutParams lpids = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpids.setMargins(0, UIUtil.dip2px(20) + topID, 0, 0);
        mpkids.setLayoutParams(lpids);
        mNotGiftAnimatorView.setLayoutParams(lpids);
        mSnowballLeftView.setLayoutParams(lpids);
        mSnowballRightView.setLayoutParams(lpids);
    }

    private ImageView mImageViewExit;

    private void initView(View view) {
        // The PK container is looked up in the activity's layout, not this fragment's view, so it
        // can be null here and every use checks for that.
        mPKViewContainer = (LFPKViewContainer) getActivity().findViewById(R.id.pkViewContainer);

        mChatBox = (ChatBox) view.findViewById(R.id.chatBox);
        mBottomBarLayout = (BottomBarLayoutShower) view.findViewById(R.id.bottomBarLayout);
        mBottomBarLayout.setOnBottomBarClickListener(this);
        mWatcherView = (WatcherView) view.findViewById(R.id.watcherView);
        mImageViewExit = (ImageView) view.findViewById(R.id.imageViewExit);
        mDanmuLayout = (IDanmakuView) view.findViewById(R.id.danmuLayout);
        mShowGiftLayout = (RelativeLayout) view.findViewById(R.id.showGiftLayout);
        mSnowballLeftView = (FrameAnimatorView) view.findViewById(R.id.snowballLeftView);
        mSnowballRightView = (FrameAnimatorView) view.findViewById(R.id.snowballRightView);

        mTopShowGiftLayout = (LinearLayout) view.findViewById(R.id.topShowGiftLayout);
        mBottomShowGiftLayout = (LinearLayout) view.findViewById(R.id.bottomShowGiftLayout);
        mFrameAnimatorView = (FrameAnimatorView) view.findViewById(R.id.frameAnimationView);
        mNotGiftAnimatorView = (FrameAnimatorView) view.findViewById(R.id.notGiftFrameAnimationView);
        mViewStubGift2DViewContainer = (ViewStub) view.findViewById(R.id.viewstub_gift2DViewContainer);
        mSopCastInfoForActorView = (SopCastInfoForActorView) view.findViewById(R.id.sopCastInfoForActorView);
        mEditBoxLayout = (EditBoxView) view.findViewById(R.id.editBoxLayout);
        mLayoutWrapper = (SoftKeyBoardViewGroup) view.findViewById(R.id.layoutWrapper);
        mAdViewHolder = (AdBannerView) view.findViewById(R.id.adViewHolder);
        mRedPacketHolder = (ImageView) view.findViewById(R.id.redPacketHolder);
        mAnchorInfoLayout = (AnchorInfoLayout) view.findViewById(R.id.id_id_anchor_info_layout);
        mbtnSopcastHelper = (Button) view.findViewById(R.id.btnSopcastHelper);
        mlibGDXContainer = (FrameLayout) view.findViewById(R.id.libgdxContainer);
        mTvCloseAplus = (TextView) view.findViewById(R.id.closeaPlus);
        mAdAndRedPacket = (RelativeLayout) view.findViewById(R.id.adAndRedPacket);
        mPKRefuseTip = (LFTipsView) (view.findViewById(R.id.pk_refuse_tip));
        mpkids = (RelativeLayout) view.findViewById(R.id.pkid);
        mIdleft = (TextView) view.findViewById(R.id.idleft);
        mIdright = (TextView) view.findViewById(R.id.idright);

        // The sticker remove area is built in code, added to the layout wrapper and kept hidden
        // until a drag starts.
        mRemoveAreaView = new StickerRemoveView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRemoveAreaView.setLayoutParams(params);
        mLayoutWrapper.addView(mRemoveAreaView);
        mRemoveAreaView.setVisibility(View.GONE);

        mPkBar = (PKBarForActor) view.findViewById(R.id.pkbar4actor);
        // The close button for clear-screen mode; it is shown by handleAplus and undoes it through
        // onCloseAplus.
        mTvCloseAplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAplus();
            }
        });

        // The exit icon only asks for confirmation via confirmStop; it does not finish the
        // activity itself.
        mImageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitActivity();
            }
        });
        mbtnSopcastHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSopcastHelperClick();
            }
        });

        mWatcherView.setWatcherViewListener(this);
        mWatcherView.setmWatcherNumChangeListener(this);
        // The PK rank entry in the watcher view opens the same page as PkEvents.showPkRanklEvent.
        mWatcherView.setOnPkRankClickListener(new WatcherView.OnPkRankClickListener() {
            @Override
            public void onPkRankClick() {
                showPkRank();
            }
        });
        mIntoRoomContainer = (FrameLayout) view.findViewById(R.id.into_room_container);
        mEnterEffectAnimatorView = (FrameAnimatorView) view.findViewById(R.id.enter_effect_anim_view);
        // Room-entry effects share the chat box with the controller built here.
        mIntoRoomController = new IntoRoomAnimationController(getContext(), mIntoRoomContainer, mEnterEffectAnimatorView, mChatBox);

        mLotteryContainer = (ViewGroup) view.findViewById(R.id.room_lottery_container);
        mMineLotteryViewController = new MineLotteryViewController(getContext(), mLotteryContainer);

        mGuardAnimContainer = (ViewGroup) view.findViewById(R.id.guard_container);
        mGuardController = new GuardController(mGuardAnimContainer);

        mHiPraiseAnimationView = (HiPraiseAnimationView) view.findViewById(R.id.praise_animation);

        mActorRecordTimerView = (LFActorRecordTimerView) view.findViewById(R.id.actor_record_timer);

    }

    private void showPkRank() {
        String url = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/weex/roompkrank";
        String finalUrl = url.replace("pre-", "").replace("https", "http");
        String address = OrangeServerAPIUtil.getInstance().getOrangeServerAddress(finalUrl);
        Map<String, String> params = new HashMap<>();
        if (Utils.isNull(address)) {
            url += "?roomId=" + mRoomId + "&anchorId=" + mRoomInfo.anchor.id + "&userId=" + UserInfo.getInstance().getUserID();
            params.put("url", url);
            params.put("isHideTitle", "true");
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", params));
        } else {
            address += "?roomId=" + mRoomId + "&anchorId=" + mRoomInfo.anchor.id + "&userId=" + UserInfo.getInstance().getUserID();
            params.put("url", address);
            params.put("isHideTitle", "true");
            params.put("h5Url", url + "?roomId=" + mRoomId + "&anchorId=" + mRoomInfo.anchor.id + "&userId=" + UserInfo.getInstance().getUserID());
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", params));
        }
    }

    private void initMicPlayerController() {
        // Gives the PK controller both an Ijk and an RTP player core; mic lists from room info are
        // fed to it later.
        mPKPlayerController = new PKActorPlayerController(getActivity());
        mPKPlayerController.setPKViewContainer(mPKViewContainer);
        mPKPlayerController.setRoomId(mRoomId);
        mPKPlayerController.setPlayerCores(new IjkPlayerCore(), new RtpPlayerCore(getActivity()));
        mPKPlayerController.setStateListener(mPlayerController);
    }

    private void httpLoadRoomInfo() {
        // First room-info load, also rerun by the retry task. Success unfreezes clicks, sets the
        // once-only loaded flag, cancels any pending retry and builds the whole room UI; failure
        // or exception schedules another attempt in 10 s.
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRoomId);
        LFHttpClient.getInstance().get(getActivity(), url, null, new LFHttpClient.RequestListener<ActorRoomInfo>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                mRequestIds.add(requestId);
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {
                mRequestIds.remove(response.requestId);
                if (response.isSuccess()) {
                    interceptClick(false);
                    // Once this is true, retry() does nothing, so later user-info failures no
                    // longer reschedule.
                    mRoomInfoFlag.compareAndSet(false, true);
                    // Drops a retry that may have been queued by the parallel user-info request.
                    mWeakHandler.removeCallbacks(mRetryTask);
                    mRoomInfo = response.response;
                    // Passes the fresh room info to the floating menu service if it is already
                    // bound.
                    handleServiceData();
                    if (DebugHelp.isDebugBuild()) {
                        mWeakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "DEBUG RoomID:" + mRoomInfo.room.id, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    EventBus.getDefault().post(new ViewerLiveEvents.ActorRoomInfoGetEvent(mRoomInfo));
                    // Gift tables must be loaded before initLiveRoomView creates the gift
                    // controllers, and the chat pop window must exist before initBottomBarView's
                    // unread-count callbacks reach handleUnreadCount.
                    initGiftConfig();
                    initChatConfig();
                    initWatcherView(mRoomInfo);
                    initLiveRoomView();
                    // Opening the socket comes after the views exist, since IM events start
                    // arriving once it connects.
                    initCreateImConnection();
                    // Null when the room has no mic entries or any entry has a non-zero code.
                    List<MicInfo> micInfoList = getMicInfo(mRoomInfo);
                    mPKPlayerController.setMicInfoList(micInfoList);
                    // PK rooms ask PkHelper to restore PK state; other rooms get the non-PK layout
                    // through hidePk.
                    initPk(mRoomInfo);
                } else {
                    retry(10000L);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> error) {
                mRequestIds.remove(error.requestId);
                retry(10000L);
            }
        });
    }

    private void initPk(ActorRoomInfo roomInfo) {
        boolean pk = roomInfo.room.pk;
        if (pk) {
            PkHelper.initPkState();
        } else {
            hidePk();
        }
    }

    private List<MicInfo> getMicInfo(ActorRoomInfo roomInfo) {
        // Returns null when the room has no mic block or an empty list. Entries with code 0 are
        // copied field by field into MicInfo objects; any entry with another code makes the whole
        // result null, so codes [0, 0, 3] give null, not two entries.
        List<MicInfo> micInfoList = null;
        if (roomInfo.mic == null) {
            return micInfoList;
        }
        if (roomInfo.mic.mcs == null || roomInfo.mic.mcs.size() == 0) {
            return micInfoList;
        }
        micInfoList = new ArrayList<>();
        for (ActorRoomInfo.MicEntity micEntity : roomInfo.mic.mcs) {
            if (micEntity.code == 0) {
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
                // This field is turned into a string with toString(), while the others are copied
                // as they are.
                micInfo.me.t = micEntity.me.t.toString();
                micInfo.me.d = micEntity.me.d;
                micInfo.me.p = micEntity.me.p;
                micInfoList.add(micInfo);
            } else {
                return null;
            }
        }
        return micInfoList;
    }


    private void httpLoadRoomUserInfo() {
        // Loads the viewer's relation to the room through LFHttpClientSpec. Success feeds
        // initWatcherView; a response of the wrong type shows a toast and stops, and other
        // failures share the room-info retry.
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_USER_INFO, mRoomId);
        LFHttpClientSpec.getInstance().get(getActivity(), url, null, new LFHttpClientSpec.RequestListener<ActorRoomUserInfo>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                mRequestIds.add(requestId);
            }

            @Override
            public void onCompleted(LFHttpClientSpec.OkHttpResponse<ActorRoomUserInfo> response) {
                mRequestIds.remove(response.requestId);
                if (response.isSuccess()) {
                    try {
                        mRoomUserInfo = (ActorRoomUserInfo) response.response;
                    } catch (ClassCastException e) {
                        ToastUtil.showToast(getActivity(), "获取用户信息失败");
                        return;
                    }
                    initWatcherView(mRoomUserInfo);
                } else {
                    retry(10000L);
                }
            }

            @Override
            public void onException(LFHttpClientSpec.OkHttpResponse<ActorRoomUserInfo> error) {
                mRequestIds.remove(error.requestId);
                retry(10000L);
            }
        });
    }

    private void interceptClick(boolean isFrozen) {
        // Freezes or unfreezes touch handling on the bottom bar, chat box and watcher view
        // together; it is frozen after the broadcast ends and unfrozen on load and restart.
        mBottomBarLayout.setIntercept(isFrozen);
        mChatBox.setIntercept(isFrozen);
        mWatcherView.setIntercept(isFrozen);
    }

    private void retry(long deley) {
        // Does nothing once room info has loaded. Removing the pending task before posting keeps
        // at most one retry queued, and each retry reruns both loads.
        if (!mRoomInfoFlag.get()) {
            mWeakHandler.removeCallbacks(mRetryTask);
            mWeakHandler.postDelayed(mRetryTask, deley);
        }
    }

    private Runnable mRetryTask = new Runnable() {
        @Override
        public void run() {
            httpLoadRoomInfo();
            httpLoadRoomUserInfo();
        }
    };

    /**
     * Its callback never consumes a message, so only posted runnables matter: retries, the debug
     * toast, delayed dismisses and timers. releaseWhenLeaveRoom removes all of them.
     */
    private WeakHandler mWeakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Set once by the first successful room-info load and never cleared here.
     */
    private AtomicBoolean mRoomInfoFlag = new AtomicBoolean(false);

    public void onEventMainThread(ConnectivityChangedEvent event) {
        // On Wi-Fi or mobile the socket is reopened and a missing room info is retried at once;
        // with no network the retry waits 10 s and the socket is disconnected.
        // initCreateImConnection does nothing until room info exists.
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            initCreateImConnection();
            if (!mRoomInfoFlag.get()) {
                retry(0);
            }
        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            initCreateImConnection();
            if (!mRoomInfoFlag.get()) {
                retry(0);
            }
        } else {
            if (!mRoomInfoFlag.get()) {
                retry(10000L);
            }
            destroyImConnection();
        }
    }

    private void initLiveRoomView() {
        // Builds the room views from mRoomInfo; it runs on the first load and again on each
        // restart. The gift box controller is reused when it exists, while the big-gift controller
        // and the snowball helper are created anew each call.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        httpLoadRoomAd();

        initChatBox();
        initBottomBarView();
        initEditBoxView();
        if (mGiftBoxViewController == null) {
            mGiftBoxViewController = new GiftBoxViewController(getContext(), mShowGiftLayout, mBottomShowGiftLayout, mTopShowGiftLayout, 0L);

        }

        mBigGiftEffectController = new BigGiftEffectController(getContext());
        mBigGiftEffectController.setmFrameAnimatorView(mFrameAnimatorView);
        // With animations off, any queued big-gift messages are cleared right after the controller
        // is created.
        if (isPlayAnimation) {
            this.mIsPlayAnimation = true;
        } else {
            this.mIsPlayAnimation = false;
            mBigGiftEffectController.clearShowMessage();
        }

        mBigGiftEffectController.setNotGiftFrameAnimatorView(mNotGiftAnimatorView);

        mAnchorInfoLayout.initData(mRoomInfo.room.roomDescInfo);

        mSnowballHelper = new SnowballHelper(mBigGiftEffectController, mRoomInfo.room.id, mSnowballLeftView, mSnowballRightView);
    }

    private void initEditBoxView() {
        // Configures the edit box for this screen id with barrage on and back disabled; sending
        // hands the text to the box's own buildAndSendContent.
        mEditBoxLayout.setScreenId(String.valueOf(mRoomInfo.room.screenId));
        mEditBoxLayout.setBackEnable(false);
        mEditBoxLayout.setEnableBarrage(true);
        mEditBoxLayout.setOnSendClickListener(new EditBoxView.OnSendClickListener() {
            @Override
            public void onSendClickListener(String content) {
                mEditBoxLayout.buildAndSendContent();
            }
        });
    }
    private String getDate() {
        // Today's date as a dot-separated string of year, month and day, taken from the device
        // clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        String currentDate = simpleDateFormat.format(date);// 得到当前日期
        return currentDate;
    }

    private void httpLoadRoomAd() {
        // Asks for banner config by anchor and room id; the banner is filled and shown only when
        // the "data" list deserializes to at least one AdModel, and errors leave it hidden.
        Map<String, String> params = new HashMap<String, String>();
        params.put("anchorId", "" + mRoomInfo.anchor.id);
        params.put("roomId", "" + mRoomInfo.room.id);
        LFMtopHttpHelper.getInstance().doRequest(MtopAPI.LF_SPHERE_AREA_CFG, params, true, new LFMtopRequestListner() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                super.onSystemError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                super.onSuccess(i, mtopResponse, baseOutDo, o);
                if (mtopResponse.isApiSuccess()) {
                    List<AdModel> list = FastJsonTools.deserializeList(mtopResponse.getDataJsonObject().optString("data"), AdModel.class);
                    if (list != null && list.size() > 0 && mAdViewHolder != null) {
                        mAdViewHolder.setData(list, StringUtils.valueOf(mRoomInfo.anchor.id), mRoomInfo.room.id, mRoomInfo.room.screenId);
                        mAdViewHolder.show();
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                super.onError(i, mtopResponse, o);
            }
        });

    }

    private void initRedPacket(){
        // The red-packet helper is created once and bound to the packet image view; every call
        // resumes it and requests the packet list again, which happens on IM connect and on
        // restart.
        if (mLuckeyMoneyPacketHelper == null) {
            mLuckeyMoneyPacketHelper = LuckeyMoneyPacketHelperV2.getInstance(getActivity(), UIUtil.getDecorViewHeight(getActivity()));
            mLuckeyMoneyPacketHelper.setPacketImageView(mRedPacketHolder);
        }
        mLuckeyMoneyPacketHelper.onResume();
        MyLog.d(TAG, "---- initRedPacket ---");
        mLuckeyMoneyPacketHelper.requestRedPacketList();
    }

    private void initGiftConfig() {
        // Copies gift tables from OldServiceProxy into Gifts, the room-specific set chosen by
        // showId, so later gift-id lookups can resolve names and types.
        Gifts.getInstance().updateGift(OldServiceProxy.getGiftMap());
        Gifts.getInstance().updateRoomGift(OldServiceProxy.getRoomGiftConfig(String.valueOf(mRoomInfo.room.showId)), -1);
        Gifts.getInstance().updateGiftsConfig(OldServiceProxy.getGiftConfig());
        Gifts.getInstance().updateShowGiftResources(OldServiceProxy.getShowResources());

    }

    private void initChatConfig() {
        // Each call builds a new chat pop window; reGetRoomInfo also calls it when the room status
        // is not 1.
        mChatPopWindow = new LivingRoomChatPopWindow(getActivity(), "" + mRoomInfo.room.id, "" + mRoomInfo.room.screenId);
    }

    private void initDammuView() {
        danmaController = new DanmaController(getContext());
        danmaController.setDanmakuView(mDanmuLayout);
    }

    private void initBottomBarView() {
        // Sets up the bottom bar for the actor room: flash button per mSupportFlash, beauty button
        // per renderState, then kicks off both unread-count queries.
        mBottomBarLayout.setOnBottomBarClickListener(this);
        mBottomBarLayout.setRoomType(RoomType.SOPCAST_ACTOR);
        mBottomBarLayout.init();
        if (mSupportFlash) {
            mBottomBarLayout.showFlashButton();
        } else {
            mBottomBarLayout.hideFlashButton();
        }
        mBottomBarLayout.initBeautifyBtn(renderState);

        setUnreadMessageCount();

    }

    private void setUnreadMessageCount() {
        // Starts both asynchronous counts; handleUnreadCount waits until both have reported.
        getAttentionReadCount();
        getUnAttentionUnreadCount();
    }

    private void getUnAttentionUnreadCount() {
        // Sums the unread counts of private conversations with non-followed contacts, skipping
        // null entries, then reports through handleUnreadCount. On error the flag stays unset and
        // no badge update follows.
        List<IMExtra> unAttentions = RongCloudProxy.getProxy().queryUnAttentions();
        RongCloudProxy.getProxy().getConversationList(Conversation.ConversationType.PRIVATE, unAttentions, new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int unAttCount = 0;
                for (Conversation conversation : conversations) {
                    if (conversation != null) {
                        int count = conversation.getUnreadMessageCount();
                        unAttCount += count;
                    }
                }
                unAttentionUnReadCount = unAttCount;
                gotUnAttentionUnReadCount = true;
                handleUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

    }

    private void getAttentionReadCount() {
        // The same sum for followed contacts, stored in attentionUnReadCount.
        List<IMExtra> attentions = RongCloudProxy.getProxy().queryAttentions();
        RongCloudProxy.getProxy().getConversationList(Conversation.ConversationType.PRIVATE, attentions, new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int attCount = 0;
                for (Conversation conversation : conversations) {
                    if (conversation != null) {
                        int count = conversation.getUnreadMessageCount();
                        attCount += count;
                    }
                }
                attentionUnReadCount = attCount;
                gotAttentionUnReadCount = true;
                handleUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

    }

    private synchronized void handleUnreadCount() {
        // Acts only after both counts have arrived and then clears both flags. Followed contacts
        // take priority: counts (attention 2, unattention 5) show 2 with false, (0, 3) show 3 with
        // true, and (0, 0) show 0 and disable the chat window click.
        if (gotAttentionUnReadCount && gotUnAttentionUnReadCount) {
            gotAttentionUnReadCount = false;
            gotUnAttentionUnReadCount = false;
            if (attentionUnReadCount > 0) {
                mBottomBarLayout.setChatUnreadMessage(attentionUnReadCount, false);
                if (mChatPopWindow != null) {
                    mChatPopWindow.enableClick(true);
                }
            } else if (unAttentionUnReadCount > 0) {
                mBottomBarLayout.setChatUnreadMessage(unAttentionUnReadCount, true);
                if (mChatPopWindow != null) {
                    mChatPopWindow.enableClick(true);
                }
            } else {
                mBottomBarLayout.setChatUnreadMessage(0, true);
                if (mChatPopWindow != null) {
                    mChatPopWindow.enableClick(false);
                }
            }
        }
    }

    private void initChatBox() {
        // Gives the chat box its anchor, self, room type and id, makes it visible and loads the
        // room's rolling notices.
        mChatBox.init();
        mChatBox.setAnchorId(mRoomInfo.anchor.id);
        mChatBox.setMyselfId(StringUtils.parse2Long(mUserInfo.getId()));
        mChatBox.setRoomType(mRoomInfo.room.type);
        mChatBox.setRoomId(mRoomInfo.room.id);
        UIUtil.setGone(false, mChatBox);
        mChatBox.setActorNoticeMesssages(mRoomInfo.room.rollMsg);
    }

    //守护排行榜数据列表
    private List<GuardGodModel> mGuardList;

    //获取用户守护列表数据
    private boolean isGuardGod(List<GuardGodModel> list) {
        // Scans for the current user among non-empty guard entries and stores that entry's ld and
        // lh in guardLd and guardLh when found.
        BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
        String uId = userInfo.getId();
        for (int i = 0; i < list.size(); i++) {
            GuardGodModel guardGod = list.get(i);
            if (!guardGod.isEmpty) {
                if (guardGod.u.equals(uId)) {
                    guardLd = guardGod.ld;
                    guardLh = guardGod.lh;
                    return true;
                }
            }
        }
        return false;
    }
    private boolean isSelfGuard = false;
    private boolean isFillPosition = false;
    private void initWatcherView(ActorRoomInfo roomInfo) {
        // Guard flags are recomputed only when the guard list has entries. The more-button
        // callback freezes the bottom bar, creates the dialog on first use, then slides the
        // watcher view up by its own height and the exit icon up 49 dp; dismissing slides both
        // back.
        if (mGuardList != null) {
            if (mGuardList.size() > 0) {
                isSelfGuard = isGuardGod(mGuardList);
                isFillPosition = (MAX_NUM - mGuardList.size() == 0) ? true : false;
            }
        }
        mWatcherView.attachDataForLayoutPop(roomInfo, mGuardList);
        mWatcherView.setClickCallback(new WatcherView.ClickCallback() {
            @Override
            public void onMoreClick(View v) {
                mBottomBarLayout.setIntercept(true);
                if (mMoreViewDialog == null) {
                    // The dialog is built once, from the room info of the first tap; later taps
                    // reuse it.
                    mMoreViewDialog = new MoreViewDialog(getContext(), roomInfo.room.type, StringUtils.parse2Long(mUserInfo.getId()), roomInfo.anchor.id);
                    mMoreViewDialog.setOnClickCallback(new MoreViewDialog.OnClickCallback() {
                        @Override
                        public void onRank() {
                        }

                        @Override
                        public void onClub() {
                        }

                        @Override
                        public void onMute() {
                        }

                        @Override
                        public void onUNMute() {
                        }

                        @Override
                        public void onReport() {
                        }

                        @Override
                        public void onTreasury() {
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
                mWatcherView.animate().translationY(-mWatcherView.getHeight()).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator());
                mImageViewExit.animate().translationY(-Utils.DpToPx(49)).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        });
        // Pushes anchor and room identity into the watcher view; reGetRoomInfo repeats this with
        // fresh data.
        mWatcherView.setRoomInfo(roomInfo.anchor.nickName, roomInfo.anchor.faceUrl, roomInfo.room.id, roomInfo.room.type, roomInfo.anchor.id, roomInfo.room.screenId);

    }

    private void initWatcherView(ActorRoomUserInfo roomUserInfo) {
        // The watcher content is shown only after the user relation has loaded.
        mWatcherView.setRoomUserInfo(roomUserInfo.user.id, roomUserInfo.user.isFan, roomUserInfo.user.isRoomAnchor);
        mWatcherView.showContent();
    }

    private void initCreateImConnection() {
        // Each call starts a new socket session tagged with a fresh thread id; it does nothing
        // before room info has loaded.
        if (mRoomInfo != null) {
            mIMThreadID = System.currentTimeMillis();
            IMClientInfo info = new IMClientInfo(mRoomInfo.im.gate, String.valueOf(mRoomInfo.room.id), mRoomInfo.im.token, mUserInfo.getId(), mRoomInfo.room.type, mIMThreadID, true);
            SocketIOClient.getInstance().newSocketIO(info);
        }
    }

    /**
     * 释放直播间资源
     */
    private void releaseWhenLeaveRoom() {
        // Releases helpers and controllers in an order where pending handler work and HTTP
        // requests are cancelled before the views they touch are released, and the socket
        // disconnects last.
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.release();
            mLuckeyMoneyPacketHelper = null;
        }

        if (mPKPlayerController != null) {
            mPKPlayerController.release();
            mPKPlayerController = null;
        }

        // Passing null removes every queued runnable, so pending retries and delayed dismisses
        // cannot run after the views are gone.
        mWeakHandler.removeCallbacksAndMessages(null);
        if (mRequestIds != null && mRequestIds.size() > 0) {
            Iterator<Long> iterator = mRequestIds.iterator();
            while (iterator.hasNext()) {
                // Only ids still in mRequestIds are aborted; finished requests removed themselves
                // in their callbacks.
                LFHttpClient.getInstance().abort(iterator.next());
            }
            mRequestIds.clear();
        }
        if (mBottomBarLayout != null) {
            mBottomBarLayout.release();
        }
        if (mChatBox != null) {
            mChatBox.release();
        }
        if (mIntoRoomController != null) {
            mIntoRoomController.release();
        }
        if (mMineLotteryViewController != null) {
            mMineLotteryViewController.release();
        }
        if (mWatcherViewAnimator != null) {
            mWatcherViewAnimator.cancel();
        }
        if (mChatPopWindow != null) {
            mChatPopWindow.releaseAll();
            mChatPopWindow = null;
        }
        if (mGuardController != null) {
            mGuardController.onDestroy();
            mGuardController.clear();
        }

        UIUtil.hideSoftInputBox(getActivity());
        destroyImConnection();
    }

    private void destroyImConnection() {
        // Disconnects the socket for this room id; called on network loss, release and broadcast
        // end.
        if (mRoomId != null) {
            SocketIOClient.getInstance().socketDisconnect(mRoomId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check skips the first start, when onViewCreated is already loading; later
        // returns refresh room info and user relation.
        if (mRoomInfo != null) {
            reGetRoomInfo();
            httpLoadRoomUserInfo();
        }

    }

    /**
     * 每次回到直播间，重新获取房间信息
     */
    private void reGetRoomInfo() {
        // Refresh after returning to the room. Unlike httpLoadRoomInfo it does not rebuild views
        // or retry; it updates PK state, watcher identity and mic list, and any room status other
        // than 1 takes the end-of-broadcast path.
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRoomId);
        LFHttpClient.getInstance().get(getActivity(), url, null, new LFHttpClient.RequestListener<ActorRoomInfo>() {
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
                    initPk(mRoomInfo);
                    if (mWatcherView != null) {
                        mWatcherView.setRoomInfo(mRoomInfo.anchor.nickName, mRoomInfo.anchor.faceUrl, mRoomInfo.room.id, mRoomInfo.room.type, mRoomInfo.anchor.id, mRoomInfo.room.screenId);
                    }
                    List<MicInfo> micInfoList = getMicInfo(mRoomInfo);
                    mPKPlayerController.setMicInfoList(micInfoList);
                    if (mRoomInfo.room.status != 1) {
                        showSopCastInfo();
                        initChatConfig();
                    }
                } else {
                    mRequestIds.remove(response.requestId);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> error) {
                mRequestIds.remove(error.requestId);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Praise animation and red-packet helper pause while hidden; onResume restarts them.
        mHiPraiseAnimationView.stop();
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register from onCreate; view-bound resources were already released in
        // onDestroyView.
        mNetworkEvents.unregister();
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.release();
        }
        if (mSnowballHelper != null) {
            mSnowballHelper.release();
        }

        mHandler.removeCallbacksAndMessages(null);
        // The sticker snapshot is recycled once and the field cleared, so a later task run sees
        // null.
        if (mUploadStickerBitmap != null && !mUploadStickerBitmap.isRecycled()) {
            mUploadStickerBitmap.recycle();
            mUploadStickerBitmap = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes win tips before releasing the room, then destroys danmu, unbinds the menu service
        // and unregisters the headset receiver if still registered.
        hideLuckyGiftTipViews();
        releaseWhenLeaveRoom();
        danmaController.destroy();
        if (mFloatMenuService != null && isFloatServiceConnected) {
            isFloatServiceConnected = false;
            LFFloatingMenuService.unBind(getContext(), mFloatMenuServiceConnection);
        }
        if (isRegisterHeadsetReceiver) {
            isRegisterHeadsetReceiver = false;
            getContext().getApplicationContext().unregisterReceiver(mHeadsetPlugReceiver);
        }
    }

    /**
     * 隐藏中奖浮层
     */
    private void hideLuckyGiftTipViews() {
        // A tip is hidden and recycled only while it is shown.
        if (mLuckyGiftWinTip != null && mLuckyGiftWinTip.isShown()) {
            mLuckyGiftWinTip.hide();
            mLuckyGiftWinTip.recycle();
        }
        if (mLuckyStampWinTip != null && mLuckyStampWinTip.isShown()) {
            mLuckyStampWinTip.hide();
            mLuckyStampWinTip.recycle();
        }
    }

    @Override
    protected boolean supportEventBus() {
        // EventBus support is turned on for this fragment.
        return true;
    }

    @Override
    protected int getIndex() {
        return 0;
    }

    private LFPKViewContainer mPKViewContainer;
    private PkMainPanel mPkMainPanel;
    private MyGainsBottomSheetDialogFragment myGainsBottomSheetDialogFragment;
    private PkCancelBottomSheetDialogFragment pkCancelBottomSheetDialogFragment;
    private PKActorPlayerController mPKPlayerController;
    private PKBarForActor mPkBar;
    private RelativeLayout mAdAndRedPacket;
    private RelativeLayout mpkids;
    private TextView mIdleft;
    private TextView mIdright;
    private FrameLayout mIntoRoomContainer;
    private IntoRoomAnimationController mIntoRoomController;
    private FrameAnimatorView mEnterEffectAnimatorView;
    private ViewGroup mGuardAnimContainer;
    private GuardController mGuardController;
    private long guardLd, guardLh;
    private HiPraiseAnimationView mHiPraiseAnimationView;
    private LFActorRecordTimerView mActorRecordTimerView;

    /**
     * Sends a "battle" message with t "1" and the sid kept by SocketIOClient; the PK panel opens
     * only from the reply, handled in the BattleInitResponseEvent handler.
     */
    private void sendIntInfo() {
        try {
            JSONObject args = new JSONObject();
            String name = "battle";
            String sid = SocketIOClient.getInstance().getSid(name);
            args.put("_sid", sid);
            args.put("t", "1");
            SocketIOClient.getInstance().sendUp(sid, name, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleInitResponseEvent event) {
        // Closes the wait dialog shown before sending; cd 0 opens the main PK panel with the raw
        // reply, any other cd shows the server text "m". Unparseable replies show nothing.
        String responseArgs = event.responseArgs;
        WaitingProgressDialog.close();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseArgs);
            int cd = jsonObject.optInt("cd");
            if (cd == 0) {
                showPkMainPanel(responseArgs);
            } else {
                ToastUtil.showToast(getContext(), jsonObject.optString("m"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleReadyResponseEvent event) {
        // Switches the layout into PK mode. If the main panel exists but is not shown and was
        // matching, it moves to STATE_CHOOSE and a success panel for melee or friend matching is
        // shown for 2 s.
        String responseArgs = event.responseArgs;
        PkBattle pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        mPkBar.update(pkBattle, mRoomInfo.room.screenId);
        mPkBar.setVisibility(View.VISIBLE);
        showSticker(true);
        mAnchorInfoLayout .setVisibility(View.GONE);
        isPk = true;
        mWatcherView.setIsPking(true);
        mAdAndRedPacket.setVisibility(View.GONE);
        mpkids.setVisibility(View.VISIBLE);
        mIdleft.setText("ID:" + pkBattle.aaid);
        mIdright.setText("ID:" + pkBattle.baid);
        if (mPkMainPanel != null && !mPkMainPanel.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(PkBattle.class.getSimpleName(), pkBattle);
            BaseBottomSheetDialogFragment panel = null;
            if (mPkMainPanel.getState() == PkMainPanel.STATE_LUAN_MATCHING) {
                mPkMainPanel.setState(PkMainPanel.STATE_CHOOSE);
                panel = new PKMeleeMatchSucPanel();
                panel.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(panel, "PkMainPanel");
                ft.commitAllowingStateLoss();
            } else if (mPkMainPanel.getState() == PkMainPanel.STATE_FRIEND_MATCHING) {
                mPkMainPanel.setState(PkMainPanel.STATE_CHOOSE);
                panel = new PKFriendsMatchSucPanel();
                panel.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(panel, "PkMainPanel");
                ft.commitAllowingStateLoss();
            }

            // Stays null when the panel was in neither matching state, and the delayed runnable
            // then does nothing.
            BaseBottomSheetDialogFragment finalPanel = panel;
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(finalPanel!=null&&finalPanel.isAdded()){
                        finalPanel.dismiss();
                    }
                }
            }, 2000);
        }
    }

    public void onEventMainThread(PkSocketEvents.BattlePkStartResponseEvent event) {
        // Same PK layout switch as the ready reply, without the success panel.
        String responseArgs = event.responseArgs;
        PkBattle pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        mPkBar.update(pkBattle, mRoomInfo.room.screenId);
        mPkBar.setVisibility(View.VISIBLE);
        mAnchorInfoLayout .setVisibility(View.GONE);
        isPk = true;
        showSticker(true);
        mWatcherView.setIsPking(true);
        mAdAndRedPacket.setVisibility(View.GONE);
        mpkids.setVisibility(View.VISIBLE);
        mIdleft.setText("ID:" + pkBattle.aaid);
        mIdright.setText("ID:" + pkBattle.baid);
    }

    public void onEventMainThread(PkSocketEvents.BattlePkingResponseEvent event) {
        // Updates the bar during the battle without touching stickers.
        String responseArgs = event.responseArgs;
        PkBattle pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        mPkBar.update(pkBattle, mRoomInfo.room.screenId);
        mPkBar.setVisibility(View.VISIBLE);
        mAnchorInfoLayout .setVisibility(View.GONE);
        isPk = true;
        mWatcherView.setIsPking(true);
        mAdAndRedPacket.setVisibility(View.GONE);
        mpkids.setVisibility(View.VISIBLE);
        mIdleft.setText("ID:" + pkBattle.aaid);
        mIdright.setText("ID:" + pkBattle.baid);
    }

    public void onEventMainThread(PkSocketEvents.BattlePkendResponseEvent event) {
        String responseArgs = event.responseArgs;
        // Uses the punishment parser, and clears pending snowball animations.
        PkBattle pkBattle = BattleParser.parseBattle4ActorPunish(responseArgs, PkBattle.class);
        mPkBar.update(pkBattle, mRoomInfo.room.screenId);
        mPkBar.setVisibility(View.VISIBLE);
        mAnchorInfoLayout .setVisibility(View.GONE);
        isPk = true;
        mWatcherView.setIsPking(true);
        mAdAndRedPacket.setVisibility(View.GONE);
        mpkids.setVisibility(View.VISIBLE);
        mIdleft.setText("ID:" + pkBattle.aaid);
        mIdright.setText("ID:" + pkBattle.baid);
        if (mSnowballHelper != null)
            mSnowballHelper.clear();
    }

    public void onEventMainThread(PkSocketEvents.BattleGameOverResponseEvent event) {
        hidePk();
    }

    private void hidePk() {
        // Restores the non-PK layout: bar and ID row hidden, anchor info and ad area shown,
        // snowballs cleared, stickers shown again.
        mPkBar.setVisibility(View.GONE);
        mAnchorInfoLayout .setVisibility(View.VISIBLE);
        isPk = false;
        mWatcherView.setIsPking(false);
        mAdAndRedPacket.setVisibility(View.VISIBLE);
        mpkids.setVisibility(View.GONE);
        if (mSnowballHelper != null)
            mSnowballHelper.clear();
        showSticker(false);
    }

    public void onEventMainThread(PkSocketEvents.BattleMatchTestEvent event) {
        String args = event.responseArgs;
        MyLog.i(TAG, "---PKINFO---" + args);
    }


    public void onEventMainThread(PkEvents.showPkRanklEvent event) {
        showPkRank();
    }

    @Override
    public void onClick(String name, View view) {
        // Bottom bar actions by name: "more" opens the show or record-screen dialog by live type
        // and returns; "talk" posts EditBoxClickEvent, which this fragment handles by showing the
        // edit box; "share" fetches share text; "privatechat" toggles the chat pop window created
        // after room info loads.
        if ("more".equalsIgnoreCase(name)) {
            if(mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SHOW) {
                showMoredialog();
            }else {
                showRecordScreenMoreDialog();
            }
            return;
        } else if ("talk".equals(name)) {
            EventBus.getDefault().post(new ViewerLiveEvents.EditBoxClickEvent());
        } else if ("share".equals(name)) {
            LaifengService.getService(IShowActorFragment.class).onEvent_LIVE_ROOM_SHARE_CLICKL(getActivity());
            final ActorRoomInfo roomInfo = mRoomInfo;
            if (roomInfo == null) {
                return;
            }

            final String faceUrl = roomInfo.anchor.faceUrl;
            final String theme = roomInfo.room.theme;

            WaitingProgressDialog.show(getActivity(), "请稍后", true, true);
            // The share request variant is 1 when the room has a theme and 2 when it has none.
            int reVoice = 2;
            if (!StringUtils.isEmpty(theme)) {
                reVoice = 1;
            }
            ShareUtils.get(reVoice, roomInfo.room.id, new ShareUtils.GetResultListener() {
                @Override
                public void onSuc(HashMap<String, String> resultMap) {
                    WaitingProgressDialog.close();
                    // The topic from the server has its placeholder replaced by the theme only
                    // when a theme exists.
                    String shareTopic = resultMap.get("shareTopic");
                    if (!StringUtils.isEmpty(theme)) {
                        //将服务器返回的 %LIVE_THEHE% 替换成theme
                        shareTopic = shareTopic.replace("％LIVE_THEHE％", theme);
                    }

                    LFShare shareInfo = new LFShare();
                    shareInfo.title = mUserInfo.getNickName() + "正在直播";
                    shareInfo.content = shareTopic;
                    shareInfo.coverUrl = faceUrl;
                    shareInfo.weixin_url = resultMap.get("weixin_url");
                    shareInfo.weibo_url = resultMap.get("weibo_url");
                    shareInfo.other_url = resultMap.get("other_url");
                    Bundle bundle = new Bundle();
                    String roomIdStr = String.valueOf(mRoomInfo.room.id);
                    bundle.putString("roomId", roomIdStr);
                    shareInfo.extra = bundle;

                    LaifengService.getService(IShare.class).share(getActivity(), 2, shareInfo);
                }

                @Override
                public void onErr(String msg) {
                    WaitingProgressDialog.close();
                    ToastUtil.showToast(getActivity(), msg);
                }
            });
        } else if ("privatechat".equals(name)) {
            LaifengService.getService(IShowActorFragment.class).onEvent_ROOM_CLICK_PRIVATE_CHAT(getActivity());
            mChatPopWindow.showOrClosePopupWindow();
        }
    }

    private void showFloatWindowSettingDialog() {
        // Each settings dialog replaces any fragment with the same tag, is added to the back stack
        // and commits allowing state loss, so it can open even after state was saved.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("FloatWindowSettingDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        FloatWindowSettingDialogFragment floatWindowDialog = new FloatWindowSettingDialogFragment();
        floatWindowDialog.setSettingStateListener(mFloatWindowStateListener);
        Bundle bundle = new Bundle();

        floatWindowDialog.setArguments(bundle);
        ft.add(floatWindowDialog, "FloatWindowSettingDialogFragment");
        ft.commitAllowingStateLoss();
    }

    private void showSizeSettingDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("LFRecordScreenSizeSettingDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        LFRecordScreenSizeSettingDialogFragment floatWindowDialog = new LFRecordScreenSizeSettingDialogFragment();
        floatWindowDialog.setScreenSizeListener(mSizeSettingListener);
        Bundle bundle = new Bundle();

        floatWindowDialog.setArguments(bundle);
        ft.add(floatWindowDialog, "LFRecordScreenSizeSettingDialogFragment");
        ft.commitAllowingStateLoss();
    }

    private void showVolumnSettingDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("LFVolumnSettingDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        LFVolumnSettingDialogFragment volumnSettingDialog = new LFVolumnSettingDialogFragment();
        volumnSettingDialog.setSeekListener(mVolumnListener);
        Bundle bundle = new Bundle();

        volumnSettingDialog.setArguments(bundle);
        ft.add(volumnSettingDialog, "LFVolumnSettingDialogFragment");
        ft.commitAllowingStateLoss();
    }

    private void showRecordScreenSizeSettingDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("showRecordScreenSizeSettingDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        LFVolumnSettingDialogFragment volumnSettingDialog = new LFVolumnSettingDialogFragment();
        volumnSettingDialog.setSeekListener(mVolumnListener);
        Bundle bundle = new Bundle();

        volumnSettingDialog.setArguments(bundle);
        ft.add(volumnSettingDialog, "LFVolumnSettingDialogFragment");
        ft.commitAllowingStateLoss();
    }

    private void showRecordScreenMoreDialog() {
        // Uses the same tag as showMoredialog, so each More dialog replaces the other.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("ShowMoreDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ShowRecordMoreDialogFragment mRecordMoreFragment = new ShowRecordMoreDialogFragment();
        mRecordMoreFragment.setItemClick(mRecoredMoreItemClick);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCameraOpen", isFloatVideoOpen);
        mRecordMoreFragment.setArguments(bundle);
        ft.add(mRecordMoreFragment, "ShowMoreDialogFragment");
        ft.commitAllowingStateLoss();
    }

    ShowRecordMoreDialogFragment.OnItemClick mRecoredMoreItemClick = new ShowRecordMoreDialogFragment.OnItemClick() {
        @Override
        public void onCameraOpenClick(boolean isOpen) {
            // The toggle is recorded before the overlay permission check; without permission only
            // the toast appears.
            isFloatVideoOpen = isOpen;
            if (LFActorViewUIUtil.checkFloatPermission(getContext())) {
                LFFloatingVideoService.handleVideoWindow(getContext());
            } else {
                showToast("未取得悬浮窗权限");
            }
        }

        @Override
        public void onFloatingSettingClick() {
            showFloatWindowSettingDialog();
        }

        @Override
        public void onAplus(boolean isOpen) {
            handleAplus(isOpen);
        }

        @Override
        public void onSendRedPacketClick() {
            handleSendRedPacker();
        }

        @Override
        public void onMicphoneClick() {
            showVolumnSettingDialog();
        }

        @Override
        public void onSizeSettingClick() {
            showSizeSettingDialog();
        }
    };

    LFVolumnSettingDialogFragment.SeekListener mVolumnListener = new LFVolumnSettingDialogFragment.SeekListener() {
        // Volume progress goes straight to the recorder's microphone volume; back reopens the
        // record More dialog.
        @Override
        public void onProgress(int progress) {
            if (mDataHandler != null) {
                mDataHandler.setMicPhoneVolumn(progress);
            }
        }

        @Override
        public void onBack() {
            showRecordScreenMoreDialog();
        }
    };

    private void showMoredialog() {
        // The show-mode More dialog gets the current beauty, mirror, camera, publish-image and PK
        // states; flash is always passed as false.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("ShowMoreDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        showMoreDialogFragment = new ShowMoreDialogFragment();
        showMoreDialogFragment.setItemClick(mMoreItemClick);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBeautyON", mDataHandler.getRenderState());
        bundle.putBoolean("isFlashON", false);
        bundle.putBoolean("isMirror", mDataHandler.isMirror());
        bundle.putBoolean("isBackCamera", mDataHandler.isBackCamera());
        bundle.putBoolean("isPublishImage", mDataHandler.isPublishImage());
        bundle.putBoolean("isPk", isPk);
        showMoreDialogFragment.setArguments(bundle);
        ft.add(showMoreDialogFragment, "ShowMoreDialogFragment");
        ft.commitAllowingStateLoss();
    }

    private ShowMoreDialogFragment showMoreDialogFragment;

    public void showPkMainPanel(String args) {
        // One panel instance is reused; fresh reply arguments are set each time, and it is shown
        // only if not already added.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            if (mPkMainPanel == null) {
                mPkMainPanel = new PkMainPanel();
            }
            Bundle bundle = new Bundle();
            bundle.putString("responseArgs", args);
            mPkMainPanel.setArguments(bundle);
            if(!mPkMainPanel.isAdded()) {
                mPkMainPanel.show(getFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ShowMoreDialogFragment.OnItemClick mMoreItemClick = new ShowMoreDialogFragment.OnItemClick() {
        @Override
        public void onTurn(boolean isOn) {
            // Camera switch and flash are requested through SopCastLiveEvents for the broadcast
            // side.
            EventBus.getDefault().post(new SopCastLiveEvents.ChangeCameraEvent());
        }

        @Override
        public void onFlash(boolean isOn) {
            EventBus.getDefault().post(new SopCastLiveEvents.ChangeLightEvent());
        }

        @Override
        public void onBeauty(boolean isOn) {
            // Hides the bottom bar and chat box before asking for the beauty render change; the
            // event's arg names this fragment as the sender.
            hideOtherItem();
            SopCastLiveEvents.ChangeRenderEventWithArg event = new SopCastLiveEvents.ChangeRenderEventWithArg();
            event.arg = "ShowActorFragment";
            EventBus.getDefault().post(event);
        }

        @Override
        public void onAplus(boolean isOn) {
            handleAplus(isOn);
        }

        @Override
        public void onMirror(boolean isOn) {
            // The toast appears only when isOn is false; the value is then passed to the data
            // handler.
            if (!isOn) {
                ToastUtil.showToast(getContext(), "镜像开启，观众看到的画面和你是一致~");
            }
            mDataHandler.setMirror(isOn);
        }

        @Override
        public void onSendRedPacket() {
            handleSendRedPacker();
        }

        @Override
        public void onBgChoose() {
        }

        @Override
        public void onStickChoose() {
            // Does nothing when the data handler has no sticker list; the panel is created once
            // and its click listener is reset on every open, with picks going to
            // addStickerTextView.
            List<ActorStickerModel> stickers = mDataHandler.getActorStickerList();
            if (stickers == null || stickers.isEmpty()) {
                return;
            }
            if (mActorStickPanel == null) {
                mActorStickPanel = ActorStickPanel.newInstance();
            }
            mActorStickPanel.setRemoteUrlData(stickers);
            if (!mActorStickPanel.isAdded()) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                mActorStickPanel.show(fm, "ActorStickPanel");
            }
            mActorStickPanel.setOnStickItemClickListener(new ActorStickPanel.OnStickItemClickListener() {
                @Override
                public void onStickClick(String url) {
                    addStickerTextView(url);
                }
            });
        }

    };

    public void ExitActivity() {
        // Only asks for confirmation; the activity finishes elsewhere.
        confirmStop();
    }

    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        // The red-packet list is requested only after the socket IM connects.
        mSocketImConnected = true;
        MyLog.d(TAG, "---ImConnected---");
        initRedPacket();
    }

    public synchronized void onEventMainThread(IM_Events.IM_Message_Receive event) {
        // One side of the pair is marked as already counted so that a single query completes it.
        // Types 1 and 2 recount followed contacts and keep the stored non-followed count; types 0
        // and 3 do the reverse.
        if (event.getType() == 1 || event.getType() == 2) {
            gotUnAttentionUnReadCount = true;
            getAttentionReadCount();
        }

        if (event.getType() == 0 || event.getType() == 3) {
            gotAttentionUnReadCount = true;
            getUnAttentionUnreadCount();
        }
    }

    public void onEventMainThread(IM_Events.IM_Message_Unread event) {
        // Recounts both sides.
        setUnreadMessageCount();
    }

    public void onEventMainThread(ImDownEvents.PurchaseGuardianUpdateEvent event) {
        MyLog.d(TAG, "守护更新 " + event.args);
        // Replaces the guard list from body.list; it is saved only when non-empty, and a parse
        // failure keeps the previous list. initWatcherView reads this list when room info loads.
        try {
            String mesResult = event.args;
            JSONObject jobj = new JSONObject(mesResult);
            JSONObject body = jobj.optJSONObject("body");
            JSONArray jarr = body.optJSONArray("list");
            mGuardList = FastJsonTools.deserializeList(jarr.toString(), GuardGodModel.class);
            if (mGuardList != null && !mGuardList.isEmpty()) {
                SaveTieFenDataUtil.getInstance().updateTieFenListNew(mGuardList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ImDownEvents.PondRemainChangeEvent event) {
        try {
            JSONObject jobj = new JSONObject(event.args);
            // Stores body.rc for the next red-packet send.
            mPondRemaining = jobj.optJSONObject("body").optLong("rc");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ImDownEvents.ForceStopEvent event) {
        // Acts only when both the room id and the target match this room's anchor; it hides the
        // keyboard, shows a toast and finishes the activity after 3 s.
        ForceStopMessage msg = new ForceStopMessage(event.args);
        if (msg.roomId.equals(mRoomId) && msg.targetUserId.equals("" + mRoomInfo.anchor.id)) {
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            ToastUtil.showToast(getActivity(), "您已被强制下麦，3秒后自动下播");
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 3000);
        }
    }

    /**
     *  event for WARNING
     */
    public void onEventMainThread(ImDownEvents.ForceWarningEvent event) {
        // Shows the body.r reason as a header toast only when room id and target user match this
        // room's anchor.
        MyLog.d(TAG, "警告 " + event.args);
        try {
            String mesResult = event.args;
            JSONObject jobj = new JSONObject(mesResult);
            long roomId = jobj.optLong("roomid");
            long targetUserid = jobj.optLong("targetuserid");
            if (String.valueOf(roomId).equals(mRoomId) && targetUserid == mRoomInfo.anchor.id) {
                String reason = jobj.optJSONObject("body").optString("r");
                ToastUtil.showHeaderToast(getActivity(), reason, R.color.lf_color_black, R.color.lf_color_E5ffd855);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEventMainThread(InvitationPanel.BattleRefuseEvent event) {
        // Shows the refusal tip for 3 s.
        MyLog.d(TAG, "touch BattleRefuseEvent");
        UIUtil.setGone(false, mPKRefuseTip);
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtil.setGone(true, mPKRefuseTip);
            }
        }, 3000);
    }

    private LFTipsView mPKRefuseTip;

    private LFDialog mStopSopDialog;

    private void confirmStop() {
        // Hides the sticker while the dialog is up. The dialog's OnClickListener ends the
        // broadcast through showSopCastInfo; its OnCancelListener and the Android cancel listener
        // set below both resume red packets and show the sticker again unless a PK is running.
        if (mStickerView != null) {
            mStickerView.setVisibility(View.GONE);
        }

        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }
        mStopSopDialog = new LFDialog("", "是否结束直播?", "否", "是", getActivity(), R.style.DialogStyle, new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                showSopCastInfo();
            }
        }, new LFDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if (mLuckeyMoneyPacketHelper != null) {
                    mLuckeyMoneyPacketHelper.onResume();
                }
                if (mStickerView != null && !isPk) {
                    mStickerView.setVisibility(View.VISIBLE);
                }
            }
        });
        mStopSopDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mLuckeyMoneyPacketHelper != null) {
                    mLuckeyMoneyPacketHelper.onResume();
                }
                if (mStickerView != null && !isPk) {
                    mStickerView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Touching outside cancels the dialog, which runs the Android cancel listener; red packets
        // pause while the dialog is open.
        mStopSopDialog.show();
        mStopSopDialog.setCanceledOnTouchOutside(true);
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onStop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: with the keyboard up it is consumed; an open expression panel is closed; while
        // live it asks to end; after the end screen it finishes the activity and falls through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mSoftKeyBoardShowFlag) {
                return true;
            } else if (mEditBoxLayout.isVisiableForExpression()) {
                mEditBoxLayout.hideExpressionContainer();
                onSoftKeyBoardHide(0);
                return true;
            } else if (!mIsStopped) {
                confirmStop();
                return true;
            }
            getActivity().finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onEvent(ImDownEvents.SendGiftEvent event) {
        MyLog.i(TAG, "SendGiftEvent[]>>>> event args = " + event.args);
        // Ignored once the end screen is visible; otherwise gift effects, lottery notices and coin
        // updates follow the same rules as testSendLottery, but only while the data handler is
        // foreground.
        if (isShowSopcastEndInfo())
            return;
        GiftMessage giftMsg = new GiftMessage(mUserInfo, event.args, "" + mRoomInfo.anchor.id);
        String userId = giftMsg.getBodyValueByKey("i");
        boolean isLottery = Integer.valueOf(giftMsg.getBodyValueByKey("r")) > 0 && !userId.equals(UserInfo.getInstance().getUserID());

        if (mDataHandler != null && mDataHandler.isForeground()) {
            mGiftBoxViewController.addNewGiftMessage(giftMsg, "" + mRoomInfo.anchor.id);

            int giftShowType = -1;
            try {
                giftShowType = Gifts.getInstance().getGiftById(giftMsg.getBodyValueByKey("g")).getType();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 大礼物
            if (giftShowType == 4 || (isPlayAnimation && mIsScreenOn && !mIsClearScreen)) {
                mBigGiftEffectController.addGiftShowMessage(giftMsg, String.valueOf(mRoomInfo.anchor.id));
            }

            // 打赏管人中奖通知
            if (StringUtils.parse2Int(giftMsg.getBodyValueByKey("r")) > 0) {
                mMineLotteryViewController.addGiftMessage(giftMsg);

                if (giftMsg.getMesasgeSource() == 2) {
                    // 更新自己中奖收益
                    OldServiceProxy.updateUserCoins(String.valueOf(StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getCoins()) + StringUtils.parse2Long(giftMsg.getBodyValueByKey("r"))));
                }
            }

            if (giftMsg.getBodyValueByKey("ti").equals(mUserInfo.getId())) {
                // 提成更新个人财富值
                OldServiceProxy.updateUserCoins(String.valueOf(StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getCoins()) + StringUtils.parse2Long(giftMsg.getBodyValueByKey("e"))));
            }

        }

        if (isLottery) {
            // Every gift message, foreground or not, is also posted to the chat box.
            sendGiftEventToChatBox(event);
        } else {
            sendGiftEventToChatBox(event);
        }
    }

    public void onEventMainThread(ARGiftEvent event) {
    }

    private void sendGiftEventToChatBox(ImDownEvents.SendGiftEvent event) {
        // Wraps the raw payload in the chat box's own GiftMessage type and fills its name from
        // Gifts before posting it.
        String src = event.args;
        com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage message = new com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage(src);
        message.setGiftName(Gifts.getInstance().getGiftById(message.getGiftId()).getName());
        EventBus.getDefault().post(message);
    }

    private void sendGiftEventToChatBox2(ImDownEvents.SendGiftEvent event) {

        // Fixed sample payload for testSendGift; the two test methods differ only in one body
        // field.
        String src = "{\"roomid\":8030591,\"body\":{\"c\":100,\"e\":30,\"f\":\"0A0200005DC9BA6B2739B313A8388A06\",\"g\":20191116,\"i\":1552992898,\"cl\":0,\"al\":1,\"cn\":1,\"l\":9,\"n\":\"TestUser\",\"q\":1,\"r\":0,\"rd\":[],\"t\":\"15:34\",\"oms\":[],\"ti\":1804136124,\"tl\":0,\"tn\":\"TestAnchor\",\"tms\":[],\"gd\":0,\"pm\":20191116,\"tal\":1,\"gf\":0}}";

        testSendLottery(src);

        com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage message = new com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage(src);
        message.setGiftName(Gifts.getInstance().getGiftById(message.getGiftId()).getName());
        EventBus.getDefault().post(message);
    }
    private void sendGiftEventToChatBox1(ImDownEvents.SendGiftEvent event) {

        String src = "{\"roomid\":8030591,\"body\":{\"c\":100,\"e\":30,\"f\":\"0A0200005DC9BA6B2739B313A8388A06\",\"g\":7774,\"i\":1552992898,\"cl\":0,\"al\":1,\"cn\":1,\"l\":9,\"n\":\"TestUser\",\"q\":1,\"r\":0,\"rd\":[],\"t\":\"15:34\",\"oms\":[],\"ti\":1804136124,\"tl\":0,\"tn\":\"TestAnchor\",\"tms\":[],\"gd\":0,\"pm\":20191116,\"tal\":1,\"gf\":0}}";

        testSendLottery(src);

        com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage message = new com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage(src);
        message.setGiftName(Gifts.getInstance().getGiftById(message.getGiftId()).getName());
        EventBus.getDefault().post(message);
    }

    public void onEvent(ImDownEvents.EventLuckyGiftEvent eventLuckyGiftEvent) {
        if (isShowSopcastEndInfo())
            return;
        final String response = eventLuckyGiftEvent.responseArgs;
        // Skipped after the end screen. For payloads with a body whose checkOPT matches this room
        // id, the stamp tip is built and shown through mWeakHandler, off the posting thread.
        if (!TextUtils.isEmpty(response)) {
            final com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject != null) {
                final com.alibaba.fastjson.JSONObject bodyObject = jsonObject.getJSONObject("body");
                if (bodyObject != null) {
                    if (eventLuckyGiftEvent.checkOPT(String.valueOf(mRoomInfo.room.id))) {
                        mWeakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLuckyStampWinTip = LuckyStampWinTip.makeToast(getContext(), bodyObject.getString("nm"), bodyObject.getString("mm"));
                                mLuckyStampWinTip.show();
                            }
                        });
                    }
                }
            }
        }
    }


    public void onEventMainThread(ImDownEvents.SendBigGiftEvent event) {
        if (isShowSopcastEndInfo())
            return;
        MyLog.i(TAG, "<<<<<<<<<SendBigGiftEvent--event args = " + event.args);
        // Only big-gift messages whose "rm" room differs from this room go to the lottery notice
        // controller, and only while foreground.
        if (mDataHandler != null && mDataHandler.isForeground()) {
            BigGiftMessage message = new BigGiftMessage(event.args);
            long roomId = StringUtils.parse2Long(message.getBodyValueByKey("rm"));
            if (roomId != mRoomInfo.room.id) {
                mMineLotteryViewController.addBigGiftMessage(message);
            }
        }
    }

    private int getStarCount(String starInfoStr) {
        // Reads body.q; returns 1 when the payload cannot be parsed or has no body, and optInt
        // gives 0 when the key is missing.
        int q = 1;
        try {
            JSONObject jobj = new JSONObject(starInfoStr);
            JSONObject body = jobj.optJSONObject("body");
            q = body.optInt("q");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return q;
    }

    public void onEvent(ImDownEvents.SendStarImEvent event) {
        MyLog.i(TAG, "<<<<<<<<<SendStarImEvent--event args = " + event.args);
    }

    public void onEventMainThread(ImDownEvents.HornMessageEvent event) {
        MyLog.i(TAG, "<<<<<<<<<HornMessageEvent--event args = " + event.args);
        String horn = event.args;
        // Horn messages become danmu only while the screen is on; the Danmu flag is true when the
        // sender is not this room's anchor, and face-pattern text is converted to expression
        // spans.
        HornMessage hornMessage = new HornMessage(horn);
        long useId = StringUtils.parse2Long(hornMessage.getBodyValueByKey("i"));
        if (useId == mRoomInfo.anchor.id) {
        }
        if (mIsScreenOn) {
            String regular = RegularExpressionUtil.facePatten.pattern();
            SpannableString spannableString = RegularExpressionUtil.getExpressionString(hornMessage.content, regular, null);
            Danmu danmu = new Danmu((useId), useId != mRoomInfo.anchor.id, hornMessage.faceUrl, hornMessage.nickName, spannableString);
            danmaController.addDanmu(danmu);
        }
    }

    private SpannableStringBuilder getHornSpannable(HornMessage hornMessage, int type) {
        // Nickname in a colour chosen by type 0 or any other type, then a space and the horn
        // content, unstyled.
        String nickName = hornMessage.nickName;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nickName);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(type == 0 ? R.color.lf_color_f2ea6e : R.color.lf_color_9f8afb));
        spannableStringBuilder.setSpan(blackSpan, 0, nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" " + hornMessage.content);
        return spannableStringBuilder;
    }

    public void onEventMainThread(LiveRoomEvents.ScreenActionEvent event) {
        mIsScreenOn = event.mScreenOn;
    }

    public void onEventMainThread(ViewerLiveEvents.StartSopCastEvent event) {
        // Every start resets the duration clock; a restart also rebuilds the room views,
        // re-requests red packets, hides the end screen, closes the wait dialog and unfreezes
        // clicks.
        mStartSopCastTime = System.currentTimeMillis();
        if (event.isReStartSopCast) {
            initLiveRoomView();
            initRedPacket();
            UIUtil.setGone(true, mSopCastInfoForActorView);
            if (mLuckeyMoneyPacketHelper != null) {
                mLuckeyMoneyPacketHelper.onResume();
            }
            WaitingProgressDialog.close();
            mIsStopped = false;
            interceptClick(false);
        }
    }

    public void onEventMainThread(SopCastLiveEvents.SopCastStopEvent event) {
        showSopCastInfo();
    }

    public void onEventMainThread(ViewerLiveEvents.EditBoxClickEvent event) {
        // Shows the edit box; the keyboard callbacks take care of the surrounding layout.
        mEditBoxLayout.setVisibility(View.VISIBLE);
    }

    private void hideEffectView() {
        // Stops big-gift frames and clears the gift boxes so nothing plays over the end screen.
        if (mBigGiftEffectController != null) {
            mBigGiftEffectController.removeFrameAnimatorView();
            mBigGiftEffectController.clearShowMessage();
        }
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.removeAllGiftBoxViews();
            mGiftBoxViewController.clearGiftMessage();
        }
    }

    private boolean isShowSopcastEndInfo() {
        // The end screen's visibility is the ended-state marker checked by the gift handlers and
        // by showSopCastInfo.
        return mSopCastInfoForActorView.getVisibility() == View.VISIBLE;
    }

    private void showSopCastInfo() {
        // Runs once per broadcast: the end-screen check makes repeat calls return. It tears down
        // IM, screen-record services and stickers, computes the duration, freezes clicks, stops
        // the stream and shows the end screen with watcher stats.
        if (isShowSopcastEndInfo())
            return;
        destroyImConnection();

        if (mDataHandler != null) {
            mDataHandler.isSopcastStop = true;
        }

        if (mDataHandler != null && mDataHandler.mLiveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            if (mFloatMenuService != null && isFloatServiceConnected) {
                isFloatServiceConnected = false;
                LFFloatingMenuService.unBind(getContext(), mFloatMenuServiceConnection);
            }
            LFFloatingMenuService.stop(getContext());
            showVideoFloatingWindow(false);
            mActorRecordTimerView.stopTiming();
            if (isRegisterHeadsetReceiver) {
                isRegisterHeadsetReceiver = false;
                getContext().getApplicationContext().unregisterReceiver(mHeadsetPlugReceiver);
            }
        }

        hideStickers();
        hideLuckyGiftTipViews();
        mStopSopCastTime = System.currentTimeMillis();
        // Example: a start at 1,000,000 ms and a stop at 1,930,500 ms give 930,500 ms, shown as
        // 930 s after the integer division below.
        long sopCastTime = mStopSopCastTime - mStartSopCastTime;
        mStopSopCastTime = 0;
        mStartSopCastTime = 0;
        if (mStopSopDialog != null && mStopSopDialog.isShowing()) {
            mStopSopDialog.dismiss();
        }
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }
        if (mLuckeyMoneyPacketHelper != null){
            // Released and nulled here, so the onStop check further down finds null.
            mLuckeyMoneyPacketHelper.release();
            mLuckeyMoneyPacketHelper=null;
        }
        mIsStopped = true;
        EventBus.getDefault().post(new ViewerLiveEvents.StopSopCastEvent());
        interceptClick(true);
        hideEffectView();
        // The stream itself is stopped through the data handler after the overlay is frozen.
        mDataHandler.stopSopCast();
        mDataHandler.hideNetExceptionView();
        SopCastInfo sopCastInfo = new SopCastInfo();
        sopCastInfo.roomId = String.valueOf(mRoomId);
        sopCastInfo.anchor.nickName = mUserInfo.getNickName();
        sopCastInfo.anchor.faceUrl = mUserInfo.getFaceUrl();
        sopCastInfo.stat.time = sopCastTime / 1000L;
        sopCastInfo.anchor.id = StringUtils.parse2Long(mUserInfo.getId());
        if (mWatcherView != null) {
            // Online, hot and popularity numbers are taken from the watcher view before
            // clearWatcherForActor wipes them.
            sopCastInfo.stat.uv = mWatcherView.mOnlineNumber;
            sopCastInfo.stat.coinNum = mWatcherView.mHotNumber;
            sopCastInfo.stat.popularNum = mWatcherView.mPopularityNum;
        }
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onStop();
        }
        if (mWatcherView != null) {
            mWatcherView.clearWatcherForActor();
        }
        mSopCastInfoForActorView.show(getActivity(), sopCastInfo);
        hidePk();
        // The end screen's continue button starts a new broadcast through reStartSopCast.
        mSopCastInfoForActorView.setOnBtnContinueClickListener(new SopCastInfoForActorView.OnBtnContinueClickListener() {
            @Override
            public void onClick() {
                reStartSopCast();
            }
        });

    }

    private void hideStickers() {
        // Detaches and drops the sticker view; a new one is built on the next pick.
        if (mStickerView != null) {
            mStickerView.removeSelf();
            mStickerView = null;
        }
    }

    private void reStartSopCast() {
        // Posts the preview request with fixed "hd" and "rt" values and the saved title. On
        // success the "stream" object is handed to the data handler; HTTP failure or exception
        // closes the wait dialog and shows a toast.
        WaitingProgressDialog.show(getActivity(), "请稍后...", false, true);
        Map<String, String> params = new HashMap<>();
        params.put("notify", mDataHandler.mTitle);
        params.put("hd", "320x640");
        params.put("rt", "300");
        LFHttpClient.getInstance().post(getActivity(), RestAPI.getInstance().LF_SOPCAST_ACTOR_PREVIEW, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseData);
                        LfLiveData streamInfo = FastJsonTools.deserialize(jsonObject.getString("stream"), LfLiveData.class);
                        mDataHandler.reStartSopCast(streamInfo);
                    } catch (JSONException e) {
                        ToastUtil.showToast(getActivity(), "直播预览出现异常，请重试");
                    }
                } else {
                    WaitingProgressDialog.close();
                    ToastUtil.showToast(getActivity(), StringUtils.isNotBlank(response.responseMessage) ? response.responseMessage : "服务器异常，请重试");
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(getActivity(), "直播预览出现异常，请重试");
            }
        });
    }

    private ViewPropertyAnimator mWatcherViewAnimator;

    /**
     * Runs only from rest (translation 0): slides the watcher view up its own height, the ad left
     * 122 dp and anchor info up by its height plus top, all over 300 ms.
     */
    private void clearTopViewSet() {

        float translationY = ViewHelper.getTranslationY(mWatcherView);
        if (translationY == 0) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(-mWatcherView.getHeight()).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            if (UIUtil.isVisiable(mAdViewHolder)){
                mAdViewHolder.animate().translationX(-UIUtil.dip2px(122)).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }
            if (UIUtil.isVisiable(mAnchorInfoLayout) ) {
                mAnchorInfoLayout.animate().translationY(-mAnchorInfoLayout.getHeight()- mAnchorInfoLayout.getTop()).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }

        }
    }

    private void resumeTopViewSet() {
        // Runs only when the watcher view is exactly at its hidden offset; everything slides back,
        // and the layout pass comes after the 300 ms animation ends.
        float offY = Float.valueOf(-mWatcherView.getHeight());
        float translationY = ViewHelper.getTranslationY(mWatcherView);
        if (translationY == offY) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            if (UIUtil.isVisiable(mAdViewHolder)){
                mAdViewHolder.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }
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

    @Override
    public void onSoftKeyBoardShow(int dy) {
        // Keyboard shown: the bottom bar is hidden but keeps its space, the exit icon rises 49 dp
        // and the top views slide away.
        mSoftKeyBoardShowFlag = true;
        mBottomBarLayout.setVisibility(View.INVISIBLE);
        mImageViewExit.animate().translationY(-Utils.DpToPx(49)).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        clearTopViewSet();
    }

    @Override
    public void onSoftKeyBoardHide(int dy) {
        // The edit box and top views are restored only when no expression panel is open; otherwise
        // the box stays for the panel.
        mSoftKeyBoardShowFlag = false;
        mBottomBarLayout.setVisibility(View.VISIBLE);
        if (!mEditBoxLayout.isVisiableForExpression()) {
            mEditBoxLayout.setVisibility(View.INVISIBLE);
            mImageViewExit.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            resumeTopViewSet();
        }
    }

    @Override
    public void onWatcherNumChange(String num) {
        // Viewer count changes are mirrored to the floating menu when bound.
        if (mFloatMenuService != null) {
            mFloatMenuService.updateViewerNum(num);
        }
    }

    public void onEventMainThread(SopCastLiveEvents.SopCastViewClickEvent event) {
        // A tap on the video closes the keyboard, or else the expression panel, then restores the
        // layout.
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        } else if (mEditBoxLayout.isVisiableForExpression()) {
            mEditBoxLayout.hideExpressionContainer();
            onSoftKeyBoardHide(0);
        }
    }

    private boolean mIsEnter;

    public void onEventMainThread(ImDownEvents.EnterRoomEvent event) {
        // Set to true on the first room-entry event.
        if (!mIsEnter) {
            mIsEnter = true;
        }
    }

    public void onEventMainThread(ViewerLiveEvents.ClickGiftBoxViewAvatar event) {
        // Opens the user card for a gift-box avatar with this room's id, anchor, type and screen
        // id.
        NewUserCardActivity.launchFromRoomIn(getContext(), mRoomInfo.room.id, mRoomInfo.anchor.id, mRoomInfo.room.type, StringUtils.parse2Long(event.userId), "", mRoomInfo.room.screenId);
    }

    public void onEventMainThread(ViewerLiveEvents.AtUserEvent atUserEvent) {
        // Opens the edit box and fills in an @mention of the user.
        EventBus.getDefault().post(new ViewerLiveEvents.EditBoxClickEvent());
        if (mEditBoxLayout != null) {
            mEditBoxLayout.setEditText("@" + atUserEvent.strUserName);
        }
    }

    public void onEventMainThread(ImUpDownEvents.NewUserCardPeopleXiuLiveEvent newUserCardPeopleXiuLiveEvent) {
        receive(newUserCardPeopleXiuLiveEvent.isTimeOut, newUserCardPeopleXiuLiveEvent.responseArgs);
    }

    private void receive(boolean isTimeOut, String responseArgs) {

        if (UserRoleBean.getInstance().isLongPress()) {
            if (isTimeOut) {
                Toast.makeText(getActivity(), "数据超时了,请稍候重试", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject body_obj;
                try {
                    body_obj = new JSONObject(responseArgs).optJSONObject("body");
                    if (body_obj.optInt("cd", -1) == 0) {
                        String _sid = body_obj.optString("_sid", "");
                        if (_sid.equals(UserRoleBean.getInstance().getSid())) {
                            NewUserCardUserInfo newUserCardUserInfo = FastJsonTools.deserialize(body_obj.optJSONObject("ci").toString(), NewUserCardUserInfo.class);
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

    public void onEventMainThread(final ImDownEvents.UserRoomKickOutEventNewV30 event) {
        RoomKickOutMessageNewV30 kickMsg = new RoomKickOutMessageNewV30(event.args);
        // Only a kick aimed at the logged-in user logs out: the keyboard is hidden, a toast shown,
        // login opened with flag true and the activity finished.
        if (kickMsg.i == StringUtils.parse2Long(mUserInfo.getId())) {
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            ToastUtil.showToast(getActivity(), "你已经被全站踢出");

            Map<String, String> params = new HashMap<>();
            params.put("flag", String.valueOf(true));
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://login", params));
            getActivity().finish();
        }
    }

    public void onEventMainThread(ViewerLiveEvents.HideSoftKeyBoardEvent event) {
        // Slides the watcher view back when the event says hide, and up by its height otherwise.
        if (event.isHide) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(0).setDuration(300).setInterpolator(new LinearInterpolator());
        } else {
            mWatcherViewAnimator = mWatcherView.animate().translationY(-mWatcherView.getHeight()).setDuration(300).setInterpolator(new LinearInterpolator());
        }
    }

    public void onEventMainThread(ViewerLiveEvents.FrozenVerticalFlipTouchEvent event) {
        // Only hides the keyboard.
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }

    }

    public void onEventMainThread(ViewerLiveEvents.RedPacketShareSuccessEvent event) {
        // Reports a successful red-packet share with this screen's tag.
        ShareCommunityHelper.requestShareSuccess(event.mRoomID, event.mType, "PeopleLiveShare");
    }

    public void onEventMainThread(CommonEvents.ShowUserCard showUserCard) {
        // Opens the user card from the event's own room data.
        NewUserCardActivity.launchFromRoomIn(getActivity(), showUserCard.roomID, showUserCard.roomActorId, showUserCard.roomType, showUserCard.targetUserId, showUserCard.reportContent, showUserCard.liveId);
    }

    public void onEventMainThread(PkEvents.GradeBtnClickEvent event) {
        // Closes the main panel, shows a wait dialog and sends "battle" with t 21; the
        // BattleGainsEvent handler closes the wait dialog.
        if (mPkMainPanel != null) {
            mPkMainPanel.dismiss();
        }
        try {
            WaitingProgressDialog.show(getActivity(), "请稍后...", false, true);
            JSONObject args = new JSONObject();
            String name = "battle";
            String sid = SocketIOClient.getInstance().getSid(name);
            args.put("_sid", sid);
            args.put("t", 21);
            SocketIOClient.getInstance().sendUp(sid, name, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleGainsEvent event) {
        // The gains sheet is created once and gets new arguments on each reply; it is shown only
        // when not already added and a fragment manager exists.
        WaitingProgressDialog.close();
        String responseArgs = event.responseArgs;
        if (myGainsBottomSheetDialogFragment == null) {
            myGainsBottomSheetDialogFragment = MyGainsBottomSheetDialogFragment.newInstance();
        }
        Bundle bundle = new Bundle();
        bundle.putString("args", responseArgs);
        myGainsBottomSheetDialogFragment.setArguments(bundle);
        FragmentManager fragmentManager;
        if (!myGainsBottomSheetDialogFragment.isAdded()) {
            fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                myGainsBottomSheetDialogFragment.show(fragmentManager, "MyGainsBottomSheetDialogFragment");
            }
        }

    }

    public void onEventMainThread(PkEvents.RecordBtnClickEvent event) {
        // Replaces the main panel with the record panel.
        if (mPkMainPanel != null) {
            mPkMainPanel.dismiss();
        }
        showPkRecordPanel();
    }

    public void onEventMainThread(PkEvents.NoticeBtnClickEvent event) {
        if (mPkMainPanel != null) {
            mPkMainPanel.dismiss();
        }
        // Dismissing the notice dialog sends the PK init request again.
        PkNoticeDialog dialog = new PkNoticeDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sendIntInfo();
            }
        });
        dialog.show();

    }

    public void onEventMainThread(PkEvents.ShowPkMainPanelEvent event) {
        sendIntInfo();

    }

    public void onEventMainThread(PkButton.BattleEnterClickEvent event) {
        // Shows a wait dialog, which the init reply closes, then asks for PK init.
        WaitingProgressDialog.show(getActivity(), "请稍后", true, true);
        sendIntInfo();
    }

    public void onEventMainThread(PkButton.BattleLoadingClickEvent event) {
        sendIntInfo();
    }

    public void onEventMainThread(PkButton.BattleExitClickEvent event) {
        // Parses the battle only when a result string came with the event; the exit sheet gets the
        // moment and, if present, the battle.
        int moment = event.moment;
        String result = event.result;
        PkBattle pkBattle = null;
        if (result != null) {
            pkBattle = BattleParser.parseBattle4Actor(result, PkBattle.class);
        }
        showPkExitPanel(moment, pkBattle);
    }

    public void showPkExitPanel(int moment, PkBattle pkBattle) {
        // Does nothing while the activity is gone or finishing; replaces any earlier exit sheet
        // and adds the new one to the back stack.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        try {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment pkFragment = getFragmentManager().findFragmentByTag("PkCancelBottomSheetDialogFragment");
            if (pkFragment != null) {
                ft.remove(pkFragment);
            }
            ft.addToBackStack(null);
            pkCancelBottomSheetDialogFragment = PkCancelBottomSheetDialogFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("moment", moment);
            if (pkBattle != null) {
                bundle.putParcelable(PkBattle.class.getSimpleName(), pkBattle);
            }
            pkCancelBottomSheetDialogFragment.setArguments(bundle);
            ft.add(pkCancelBottomSheetDialogFragment, "PkCancelBottomSheetDialogFragment");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestFriends() {
        // Sends "battle" with t 8 through the same socket channel.
        try {
            JSONObject args = new JSONObject();
            String name = "battle";
            String sid = SocketIOClient.getInstance().getSid(name);
            args.put("_sid", sid);
            args.put("t", 8);
            SocketIOClient.getInstance().sendUp(sid, name, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showPkRecordPanel() {
        // Adds a fresh record panel on each call, allowing state loss.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(PkRecordPanel.newInstance(), "PkRecordPanel");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConversationActivity, started from the chat window with request code 1, answers with
        // result code 1, not RESULT_OK.
        if ((resultCode == Activity.RESULT_OK || resultCode == 1) && data != null) {
            // Request 1 may close the chat window and forwards the status to the chat; request 50
            // turns the returned URI into a path for a custom background; request 6 passes the
            // picked path with 4 to ClipImageActivity.goToClipActivity.
            if (requestCode == 1) {
                boolean flag = data.getBooleanExtra("RESULT_FLAG_SHOWORCLOSE_POPWINDOW", false);
                if (flag && mChatPopWindow != null) {
                    mChatPopWindow.close();
                }
                String status = data.getStringExtra("RESULT_STATUS");
                EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard(status));
            }else if (requestCode == 50) {
                Uri uri = data.getData();
                if (uri != null) {
                    String cropImagePath = FileUtil.getRealFilePathFromUri(ContextUtils.getApplicationContext(), uri);
                    addCustomizeBg(cropImagePath);
                }
            } else if (requestCode == 6) {
                String path = data.getStringExtra("path");
                if (path != null) {
                    ClipImageActivity.goToClipActivity(getActivity(), path, 4);
                }
            }
        }
    }

    private ActorPublishBgPanel mActorPublishBgPanel;
    private ActorStickPanel mActorStickPanel;

    public void addCustomizeBg(String url) {
        // The background is added only while the background panel's dialog is showing.
        if (mActorPublishBgPanel != null && mActorPublishBgPanel.getDialog() != null
                && mActorPublishBgPanel.getDialog().isShowing()) {
            mActorPublishBgPanel.addCustomizeBg(url, mRoomInfo.anchor.id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard listener is set on each resume; red packets and the praise animation
        // restart.
        mLayoutWrapper.setSoftKeyBoardVisiablityChangedListener(this);
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onResume();
        }
        mHiPraiseAnimationView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The window is switched to pan mode whenever the fragment pauses.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    protected void onSopcastHelperClick() {
        SopcastAdvanceHelperActivity.launch(getActivity());

    }

    public void onEventMainThread(LFLiveEvent.UploadTrafficEvent events) {
        // Colours the helper button by upload state: green when fluent, yellow when bad, red when
        // adverse, as judged from kbps and dropped counts.
        SopcastTrafficJamJudge.ENUM_TrafficJam jam = SopcastTrafficJamJudge.Judge(events.kbps, events.giveUpCount);
        switch (jam) {
            case fluent:
                mbtnSopcastHelper.setBackgroundResource(R.drawable.lf_bg_sopcast_shape_jambtn_green);
                break;
            case bad:
                mbtnSopcastHelper.setBackgroundResource(R.drawable.lf_bg_sopcast_shape_jambtn_yellow);

                break;
            case adverse:
                mbtnSopcastHelper.setBackgroundResource(R.drawable.lf_bg_sopcast_shape_jambtn_red);
                break;
        }

    }

    public void onEvent(ShowUserEvent event) {
        // Uses the event's room data but this room's screen id.
        NewUserCardActivity.launchFromRoomIn(getContext(), event.roomId, event.roomActorId, event.roomType, event.targetUserId, event.reportContent, mRoomInfo.room.screenId);
    }

    public void onEventMainThread(CommonEvents.AttentionEvent events) {
        // Marks the anchor as followed in the IM relation data; if a private conversation exists,
        // the chat is told to refresh.
        final String roomActorId = events.getRoomActorId();
        RongCloudProxy.getProxy().updateRelationIMExtra(roomActorId, 2);
        RongCloudProxy.getProxy().getConversation(Conversation.ConversationType.PRIVATE, roomActorId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard());
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                MyLog.i(TAG, "AttentionEvent.ErrorCode>>>>>" + errorCode.getValue());
            }
        });

    }

    /**
     * 关闭A+
     */
    private void onCloseAplus() {
        // Leaves clear-screen mode: gift broadcasts resume, red packets resume, and gift layout,
        // bottom bar and ad area return while the close button hides.
        mIsClearScreen = false;
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.doBroadcastStart();
        }
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onResume();
        }
        mShowGiftLayout.setVisibility(View.VISIBLE);
        mChatBox.setAplus(false);
        mTvCloseAplus.setVisibility(View.GONE);
        mBottomBarLayout.setVisibility(View.VISIBLE);
        mAdAndRedPacket.setVisibility(View.VISIBLE);
    }

    /**
     * Snapshot of the sticker view given to the data handler; it is recycled when the sticker
     * hides or is removed, and in onDestroy.
     */
    private Bitmap mUploadStickerBitmap;

    private void addStickerTextView(String url) {
        // Decodes the chosen sticker image, scales it to 153 x 39 dp, the same size as its layout
        // params in addSticker, and places it; failures are ignored.
        BitmapUtil.decodeUrl2Bitmap(url, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null && o instanceof Bitmap) {
                    mStickerBitmap = (Bitmap) o;
                    mStickerBitmap = Bitmap.createScaledBitmap(mStickerBitmap, UIUtil.dip2px(153), UIUtil.dip2px(39), true);
                    addSticker(mStickerBitmap);
                }
            }

            @Override
            public void onFailed(int i, int i1) {

            }
        });
    }

    public void showToast(final String ss) {
        // Posted to the main thread through mHandler so callers off that thread can use it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getContext(), ss);
            }
        });
    }

    public void onEventMainThread(PkSocketEvents.BattleMatchFailedEvent event) {
        // Shows the server message only when cd is non-zero.
        String responseArgs = event.responseArgs;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseArgs);
            int cd = jsonObject.optInt("cd");
            if (cd != 0) {
                String m = jsonObject.optString("m", "");
                ToastUtil.showToast(getContext(), m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleInvateEvent event) {
        String responseArgs = event.responseArgs;
        BattleReq battleReq = FastJsonTools.deserialize(responseArgs, BattleReq.class);
        // Opens the invitation panel in mode 1 for a system match.
        InvitationPanel.open(getView(), 1, battleReq);
    }

    public void onEventMainThread(PkSocketEvents.BattleInvateResponseEvent event) {
        String responseArgs = event.responseArgs;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseArgs);
            int cd = jsonObject.optInt("cd");
            // Non-zero cd shows the server message; with cd 0 and r 2 the toast includes the
            // remaining count tc.
            if (cd != 0) {
                String m = jsonObject.optString("m");
                ToastUtil.showToast(getContext(), m);
            } else {
                int r = jsonObject.optInt("r");
                if (r == 2) {
                    String tc = jsonObject.optString("tc");
                    ToastUtil.showToast(getContext(), "已拒绝匹配邀请(今日剩余" + tc + "次)," + "每天拒绝系统推荐超过三次,将影响您的推荐");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(PkSocketEvents.BattletoFriendResponseEvent event) {
        String responseArgs = event.responseArgs;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseArgs);
            int cd = jsonObject.optInt("cd");
            // Non-zero cd shows the server message; with cd 0 and r 2 the toast names the inviter
            // from nn.
            if (cd != 0) {
                String m = jsonObject.optString("m");
                ToastUtil.showToast(getContext(), m);
            } else {
                int r = jsonObject.optInt("r");
                if (r == 2) {
                    String nn = jsonObject.optString("nn");
                    ToastUtil.showToast(getContext(), "您拒绝了" + nn + "的邀请,友谊的小船翻了~");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onEventMainThread(PkSocketEvents.BattleFriendInvateResponseEvent event) {
        String responseArgs = event.responseArgs;
        BattleReq battleReq = FastJsonTools.deserialize(responseArgs, BattleReq.class);
        // Opens the invitation panel in mode 2 for a friend's invitation.
        InvitationPanel.open(getView(), 2, battleReq);
    }

    public void onEventMainThread(PkSocketEvents.BattleVsExitEvent event) {
        String responseArgs = event.responseArgs;
        PkBattle pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        // The toast is shown only when the exiting user iuid is not the logged-in user; the PK
        // layout is removed either way.
        if (!pkBattle.iuid.equals(mLoginUserId)) {
            ToastUtil.showToast(getContext(), "对方主动退出了疯斗,本次疯斗结束（主动退出将受到系统惩罚）");
        }
        hidePk();

    }

    public void onEventMainThread(PkSocketEvents.BattleCfExitEvent event) {
        String responseArgs = event.responseArgs;
        PkBattle pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        // For an exit by the other side, the toast text depends on the battle's aq and bq: aq >=
        // bq picks the first text. The PK layout is removed either way.
        if (!pkBattle.iuid.equals(mLoginUserId)) {
            if (pkBattle.aq >= pkBattle.bq) {
                ToastUtil.showToast(getContext(), "对方主动结束了疯斗惩罚,系统对其进行了\"疯斗限制\"惩罚");
            } else {
                ToastUtil.showToast(getContext(), "对方主动结束了疯斗惩罚,你受到了\"疯斗限制\"惩罚");
            }
        }
        hidePk();
    }

    public void onEventMainThread(WeexSocketNeedEvent event) {
        String eventName = event.mEventName;
        // Passes the socket reply to a registered Weex callback that stays alive; unnamed events
        // and unknown names are dropped.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (WeexHelper.containsEvent(eventName)) {
            JSCallback callback = WeexHelper.getJsCallback(eventName);
            callback.invokeAndKeepAlive(event.mResponseArgs);
        }
    }

    public void onEventMainThread(WeexSocketOnlyOnceEvent event) {
        String eventName = event.mEventName;
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // One-shot variant: the callback is invoked once, then all one-shot socket callbacks are
        // cleared.
        if (WeexHelper.containsSocketEvent(eventName)) {
            JSCallback callback = WeexHelper.getSocketJsCallback(eventName);
            callback.invoke(event.mResponseArgs);
            WeexHelper.clearSocketEvent();
        }
    }

    @Override
    public void onShouhuClick() {
        // Same Weex-or-webview choice as showPkRank with a transparent background; here "h5Url" is
        // the bare URL without the query.
        String url = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/weex/guardnew";
        String finalUrl = url.replace("pre-", "").replace("https", "http");
        String address = OrangeServerAPIUtil.getInstance().getOrangeServerAddress(finalUrl);
        Map<String, String> params = new HashMap<>();
        if (Utils.isNull(address)) {
            url = url + "?roomId=" + mRoomInfo.room.id + "&anchorId=" + mRoomInfo.anchor.id;
            params.put("url", url);
            params.put("isHideTitle", "true");
            params.put("isTransparentBackground", "true");
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", params));
        } else {
            address = address + "?roomId=" + mRoomInfo.room.id + "&anchorId=" + mRoomInfo.anchor.id;
            params.put("url", address);
            params.put("h5Url", url);
            params.put("isHideTitle", "true");
            params.put("isTransparentBackground", "true");
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", params));
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleMatchTimeoutEvent event) {
        // A melee timeout reopens a hidden panel in the failed state; in every other case the
        // panel returns to STATE_CHOOSE.
        if (mPkMainPanel != null) {
            if(!mPkMainPanel.isAdded() && mPkMainPanel.getState() == PkMainPanel.STATE_LUAN_MATCHING) {
                mPkMainPanel.setState(PkMainPanel.STATE_LUAN_MATCHING_FAILED);
                mPkMainPanel.show(getFragmentManager());
            }else{
                mPkMainPanel.setState(PkMainPanel.STATE_CHOOSE);
            }
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleFriendTimeoutEvent event) {
        // The friend-matching timeout follows the same rule with its own failed state.
        if (mPkMainPanel != null) {
            if(!mPkMainPanel.isAdded() && mPkMainPanel.getState() == PkMainPanel.STATE_FRIEND_MATCHING) {
                mPkMainPanel.setState(PkMainPanel.STATE_FRIEND_MATCHING_TIMEOUT_FAILED);
                mPkMainPanel.show(getFragmentManager());
            }else{
                mPkMainPanel.setState(PkMainPanel.STATE_CHOOSE);
            }
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleInvateResultEvent event) {
        // A hidden panel in friend matching reopens as failed when the battle's r is 2; a shown
        // panel is reset to STATE_CHOOSE.
        if(mPkMainPanel!=null) {
            if (!mPkMainPanel.isAdded()) {
                String responseArgs = event.responseArgs;
                PkBattle battle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
                if (battle.r == 2 && mPkMainPanel != null && mPkMainPanel.getState() == PkMainPanel.STATE_FRIEND_MATCHING) {
                        mPkMainPanel.setState(PkMainPanel.STATE_FRIEND_MATCHING_FAILED);
                        mPkMainPanel.show(getFragmentManager());
                }
            }else{
                mPkMainPanel.setState(PkMainPanel.STATE_CHOOSE);
            }
        }
    }

    private SnowballHelper mSnowballHelper;

    public void onEventMainThread(PkSocketEvents.BattlePlaySnowballEvent event) {
        // Queues a parsed snowball on the helper built in initLiveRoomView; payloads that do not
        // parse are dropped.
        SnowballModel snowballModel = BattleParser.parseSnowball(event.responseArgs);
        if (snowballModel != null)
            mSnowballHelper.addSnowball(snowballModel);
    }

    public void onEventMainThread(CommonEvents.ShowAniEvent event) {
        // Non-gift animations play only while the data handler is foreground.
        if (mDataHandler != null && mDataHandler.isForeground()) {
            mBigGiftEffectController.playNotGiftAnim(event.aniId);
        }
    }

    /** An entry effect, played in the view it names. */
    public void onEventMainThread(com.youku.laifeng.module.roomwidgets.common.events.CommonEvents.ShowAniWithViewEvent event) {
        // Plays the effect in the view carried by the event, only while foreground and once the
        // controller exists.
        if (mDataHandler != null && mDataHandler.isForeground() && mBigGiftEffectController != null) {
            mBigGiftEffectController.playNotGiftAnim(event.view, event.aniId);
        }
    }

    public void onEventBackgroundThread(ImDownEvents.UserOtherPraiseResponseEvent event) {
        // Runs on a background thread; praises are skipped while typing or in the background, and
        // body.c praise items are queued, e.g. c 5 adds five.
        if (mSoftKeyBoardShowFlag || (mDataHandler != null && !mDataHandler.isForeground())) {
            return;
        }
        UserOtherPraiseModel userOtherPraiseModel = FastJsonTools.deserialize(event.args, UserOtherPraiseModel.class);
        long num = 0;
        if (userOtherPraiseModel != null && userOtherPraiseModel.body != null) {
            num = userOtherPraiseModel.body.c;
        }
        for (int i = 0; i < num; i++) {
            mHiPraiseAnimationView.addPraise(new HiPraise(PraiseHelper.getPraiseBitmap(false)));
        }
    }

    public void setFlashSupport(boolean support){
        // Must be called before room info loads to affect the bottom bar.
        mSupportFlash = support;
    }

    public void hideOtherItem() {
        // Hides the bottom bar and chat box, e.g. while beauty settings are open; showOtherItem
        // restores them.
        mBottomBarLayout.setVisibility(View.GONE);
        mChatBox.setVisibility(View.GONE);
    }

    public void showOtherItem() {
        mBottomBarLayout.setVisibility(View.VISIBLE);
        mChatBox.setVisibility(View.VISIBLE);
    }

    private void handleAplus(boolean state) {
        // Enters clear-screen mode: queued big gifts are cleared, gift broadcasts stop, red
        // packets pause, gift layout, bottom bar and ad area hide, the More dialog closes and the
        // close button appears.
        if (mBigGiftEffectController != null) {
            mBigGiftEffectController.clearShowMessage();
        }
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.doBroadcastStop();
        }
        mIsClearScreen = true;
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onStop();
        }
        mShowGiftLayout.setVisibility(View.GONE);
        if (showMoreDialogFragment != null) {
            showMoreDialogFragment.dismissAllowingStateLoss();
        }
        mChatBox.setAplus(true);
        mBottomBarLayout.setVisibility(View.INVISIBLE);
        mTvCloseAplus.setVisibility(View.VISIBLE);
        mAdAndRedPacket.setVisibility(View.GONE);
    }

    private void handleSendRedPacker() {
        // Fills the pond amount from the helper when still unknown. Sends faster than one per 1000
        // ms are ignored; the first always passes since lastClickTime starts at 0. Example: screen
        // height 1920 gives offset 1920/2 + 210 = 1170.
        int height = UIUtil.getScreenHeight(getActivity());

        if (mPondRemaining < 0 && mLuckeyMoneyPacketHelper != null) {
            mPondRemaining = mLuckeyMoneyPacketHelper.getPc();
        }

        long time = System.currentTimeMillis();
        MyLog.d(TAG, "pc = " + mPondRemaining);
        if (time - lastClickTime > 1000) {
            SendRedPacketActivityV3.launch(getContext(), height / 2 + 210, mPondRemaining, mRoomInfo.room.type);
            lastClickTime = time;
        }
    }

    /**
     * True in clear-screen mode; while true, only type-4 gifts get the big-gift effect.
     */
    private boolean mIsClearScreen;
    private boolean mIsLeft = false;
    /**
     * Last sticker position given to the data handler; -1 means none, and addSticker then centres
     * a new sticker.
     */
    private int mLastStickerX = -1;
    private int mLastStickerY = -1;


    /**
     * 在屏幕显示贴纸
     *
     * @param show
     */
    private void showSticker(boolean show) {
        // Does nothing without a sticker. true hides the sticker, as PK start does, and the task
        // then drops the snapshot; false shows it again, as hidePk does, and refreshes its size
        // before the task sends a new snapshot.
        if (mStickerView != null) {
            if (show) {
                mStickerView.setVisibility(View.GONE);
                mHandler.removeCallbacks(mUpdateStickerTask);
                mHandler.post(mUpdateStickerTask);
            } else {
                mStickerView.setVisibility(View.VISIBLE);
                mUpdateStickerTask.updateSize(mStickerView.getMeasuredWidth(), mStickerView.getMeasuredHeight());
                mHandler.removeCallbacks(mUpdateStickerTask);
                mHandler.post(mUpdateStickerTask);
            }
        }
    }

    /**
     * 添加贴纸
     */
    private void addSticker(final Bitmap bmp) {
        // A sticker already attached (found by its tag) only gets the new background and a new
        // snapshot. Otherwise one is created, wired for drag, placed at the last position or
        // centred, and added to the layout wrapper.
        if (mLayoutWrapper.findViewWithTag("LFStickerView") != null) {
            mStickerView.setStickerBgBitmap(bmp);
            mHandler.removeCallbacks(mUpdateStickerTask);
            mHandler.post(mUpdateStickerTask);
        } else {
            if (mStickerView == null) {
                mStickerView = new LFStickerView(getContext());
            }
            mStickerView.setStikcerTouchListner(new LFStickerView.StickerViewTouchListener() {

                @Override
                public void onStickViewUpdateView() {
                    // Text edits resend the snapshot after 1 s; earlier pending sends are
                    // cancelled so a burst of edits sends once.
                    mUpdateStickerTask.updateSize(mStickerView.getMeasuredWidth(), mStickerView.getMeasuredHeight());
                    mHandler.removeCallbacks(mUpdateStickerTask);
                    mHandler.postDelayed(mUpdateStickerTask, 1000);
                }

                @Override
                public void onStickerViewUpPosition(float currentX, float currentY) {
                    int[] stickerPosition = new int[2];
                    mStickerView.getLocationOnScreen(stickerPosition);
                    // Dropped inside the visible remove area: the sticker and both bitmaps are
                    // released, the last position reset, the panel told and the data handler given
                    // -1, -1. Otherwise the new screen position and size are stored.
                    if (mRemoveAreaView != null && mRemoveAreaView.isInRemoveArea(stickerPosition[1], mStickerView.getMeasuredHeight()) && mRemoveAreaView.getVisibility() == View.VISIBLE) {
                        mStickerView.removeSelf();
                        if (mStickerView != null) {
                            mStickerBitmap.recycle();
                            mStickerBitmap = null;
                        }
                        if (mUploadStickerBitmap != null) {
                            mUploadStickerBitmap.recycle();
                            mUploadStickerBitmap = null;
                        }
                        mLastStickerX = -1;
                        mLastStickerY = -1;
                        mActorStickPanel.onStickerCancel();
                        mUpdateStickerTask.updatePosition(-1, -1);
                        mStickerView = null;
                    } else {
                        mUpdateStickerTask.updateSize(mStickerView.getMeasuredWidth(), mStickerView.getMeasuredHeight());
                        mUpdateStickerTask.updatePosition(stickerPosition[0], stickerPosition[1]);
                    }
                    mHandler.removeCallbacks(mUpdateStickerTask);
                    mHandler.postDelayed(mUpdateStickerTask, 1000);
                    if (mRemoveAreaView.getVisibility() == View.VISIBLE) {
                        mRemoveAreaView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStickerViewMove() {
                    // The remove area appears on the first move of a drag and hides again on
                    // release.
                    if (mRemoveAreaView != null && mRemoveAreaView.getVisibility() == View.GONE) {
                        mRemoveAreaView.setVisibility(View.VISIBLE);
                    }
                }
            });
            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(UIUtil.dip2px(153), UIUtil.dip2px(39));
            mStickerView.setStickerBgBitmap(bmp);
            // Reuses the last position as margins when both coordinates are set; otherwise the
            // sticker is centred.
            if (mLastStickerX != -1 && mLastStickerY != -1) {
                textParam.leftMargin = mLastStickerX;
                textParam.topMargin = mLastStickerY;
            } else {
                textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            mStickerView.setHintText("输入文案最多十个汉字");
            mStickerView.setTextColor(Color.BLACK);
            mStickerView.setTextSize(12);
            mStickerView.setTag("LFStickerView");
            mLayoutWrapper.addView(mStickerView, textParam);
            mLayoutWrapper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch-down anywhere on the wrapper closes the keyboard; if the sticker had
                    // focus it loses it and a snapshot is sent 1 s later. Returning false lets the
                    // touch continue to child views.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity().getCurrentFocus() != null) {
                        if (getActivity().getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            if(mStickerView!=null&&mStickerView.hasFocus()){
                                mStickerView.clearFocus();
                                mHandler.removeCallbacks(mUpdateStickerTask);
                                mHandler.postDelayed(mUpdateStickerTask, 1000);
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    private Bitmap loadBitmapFromView(View v) {
        // Draws the view into a new ARGB_8888 bitmap of its current size; Bitmap.createBitmap
        // throws on zero width or height, so the view must already be laid out.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    private class UpdateStickerTask implements Runnable {
        /**
         * Carries the size and position sent with each snapshot; coordinates of 0 are replaced
         * with the view's own x and y when it runs.
         */
        int x = 0;
        int y = 0;
        int width;
        int height;

        public void updatePosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void updateSize(int w, int h) {
            width=w;
            height=h;
        }

        @Override
        public void run() {
            // Snapshots the sticker only while visible; hidden or missing stickers recycle the old
            // snapshot and send null, so the stream drops it.
            if (mStickerView != null) {
                if(mStickerView.getVisibility()==View.VISIBLE) {
                    mUploadStickerBitmap = loadBitmapFromView(mStickerView);
                }else {
                    MyLog.d("lf_sticker", "HIDE STICKER");
                    if (mUploadStickerBitmap != null) {
                        mUploadStickerBitmap.recycle();
                    }
                    mUploadStickerBitmap = null;
                }
                // Only zero coordinates are filled from the view; -1 from a removal is passed on
                // unchanged.
                if(x==0){
                    x = (int) mStickerView.getX();
                }
                if(y==0) {
                    y = (int) mStickerView.getY();
                }
            } else {
                if (mUploadStickerBitmap != null) {
                    mUploadStickerBitmap.recycle();
                }
                mUploadStickerBitmap = null;
            }
            // The bitmap is sent first, then the position, which is also stored as the last
            // position.
            setStickerBitmap(mUploadStickerBitmap);
            setStikcerPostion(x, y, width, height);
        }
    }

    private UpdateStickerTask mUpdateStickerTask = new UpdateStickerTask();

    private void setStickerBitmap(Bitmap bmp) {
            // Passes the snapshot, or null to remove it, to the data handler.
            if (mDataHandler != null) {
                mDataHandler.callToUpdateSticker(bmp);
            }
    }

    private void setStikcerPostion(int x, int y, int width, int height) {
        // Records the position so a re-added sticker returns to the same spot, then forwards
        // position and size to the data handler.
        mLastStickerX = x;
        mLastStickerY = y;
            if (mDataHandler != null) {
                mDataHandler.callToUpdateStickerPosition(x, y, width, height);
            }
    }

}
