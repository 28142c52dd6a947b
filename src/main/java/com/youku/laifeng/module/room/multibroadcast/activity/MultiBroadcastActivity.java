/*
 * Runs the viewer screen for a multi-anchor live room. It reads the room id and stream hints from
 * the launching intent, fetches room info over HTTP, starts a MultiPlayerController, and opens a
 * socket IM link whose events drive danmu, gift effects, praise animations, widget updates and the
 * live or ended state. mRoomInfo, filled by the room-info callbacks, is the shared state most
 * handlers read, so many methods assume a successful response has already arrived. A side drawer
 * holding InteractFragment shrinks the video and slides the bottom-bar buttons as it opens, while
 * a clear-screen mode (isClearFlag and isShowEffect) hides chat controls and effects. Lifecycle
 * order matters: onStop closes the IM link and chat input, onStart reconnects and refreshes room
 * info, and onDestroy aborts pending requests, unregisters listeners and releases the player.
 */
package com.youku.laifeng.module.room.multibroadcast.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.badoo.mobile.util.WeakHandler;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.tao.log.TLog;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseFragmentActivity;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.constant.ViewerLiveConstants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.effect.BalloonEffectEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.RoomKickOutMessageNewV30;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.SmartBarUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.blur.BlurUtil;
import com.youku.laifeng.baselib.utils.threadpool.LiveRoomThreadPool;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowPopupWindow;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowTiedPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.multibroadcast.IMultiBroadcastActivity;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.service.OldServiceProxy;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PraiseHelper;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyGiftWinTip;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyStampWinTip;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraise;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraiseAnimationView;
import com.youku.laifeng.module.room.multibroadcast.fragment.SelectActorFragment;
import com.youku.laifeng.module.room.multibroadcast.model.ButtonBean;
import com.youku.laifeng.module.room.multibroadcast.model.WidgetBean;
import com.youku.laifeng.module.room.multibroadcast.model.WidgetSocketBean;
import com.youku.laifeng.module.room.multibroadcast.widget.CustomDrawerLayout;
import com.youku.laifeng.module.room.multibroadcast.widget.LfInteractWidget;
import com.youku.laifeng.module.roomwidgets.common.utils.NetUtils;
import com.youku.laifeng.module.roomwidgets.imareawidget.common.danmu.deprecated.DanmuHelper;
import com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input.EditBoxView4BroadCast;
import com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input.InputDialog;
import com.youku.laifeng.module.roomwidgets.multilive.bottombar.MultiBroadcastBottomBar;
import com.youku.laifeng.module.roomwidgets.multilive.end.BroadcastEndInfoView;
import com.youku.laifeng.module.roomwidgets.multilive.interact.ActiveDialogFragment;
import com.youku.laifeng.module.roomwidgets.multilive.interact.InteractFragment;
import com.youku.laifeng.module.roomwidgets.multilive.micorder.InteractMicOrderFragment;
import com.youku.laifeng.module.roomwidgets.multilive.notice.PublicNoticeView;
import com.youku.laifeng.module.roomwidgets.multilive.topbar.MultiBroadcastTopBar;
import com.youku.laifeng.module.roomwidgets.showlive.loading.LoadingViewLayout;
import com.youku.laifeng.module.roomwidgets.showlive.loading.ShadowMovingLoadingView;
import com.youku.laifeng.playerwidget.controller.MultiPlayerController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * -职责描述-------------------------------------<br>
 * >>>>实现功能：进行多人直播<br>
 * -------------------------------------<br>
 */
public class MultiBroadcastActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = "MultiBroadcastActivity";

    /**
     * A distance in dp; initDrawerLayout turns it into pixels for btnOffset and scaleNum, so it
     * sets how far the bottom-bar buttons slide and how much the video shrinks when the interact
     * drawer is fully open.
     */
    public static final int X = 245;
    private MultiBroadcastBottomBar bottomBar;
    private ArrowTiedPopupWindow mArrowTiedPopupWindow;
    /**
     * True between the interact drawer's onDrawerOpened and onDrawerClosed callbacks;
     * doScreenClick reads it to decide whether a tap closes the drawer or toggles the top bar.
     */
    private boolean isOpenInteract;
    /**
     * Pixel form of X; at slideOffset 1 the toggle, praise and share buttons are translated left
     * by this many pixels.
     */
    private int btnOffset;
    /**
     * Video scale at a fully open drawer, (screenWidth - X in px) / screenWidth; for example 1185
     * / 1920 ≈ 0.617 on a 1920-pixel-wide screen at density 3.
     */
    private Float scaleNum;
    /**
     * Screen sides in landscape terms: onCreate swaps them when needed, so screenWidth holds the
     * larger side.
     */
    private float screenHeight;
    private float screenWidth;
    /**
     * Blurred copy of the anchor head picture, shown in the video mask until playback starts.
     */
    private Bitmap mBlurBitmap;
    private InteractFragment mInteractFragment;
    /**
     * Set in onCreate just before initView, which needs it for the InteractFragment transaction.
     */
    private FragmentManager mFragmentManager = null;
    private InputDialog inputDialog;
    /**
     * Detail page address from the config response when its open flag is set; toggleActive passes
     * it to ActiveDialogFragment as the "url" argument.
     */
    private String returnUrl;
    private ActiveDialogFragment mActiveDialogFragment;
    /**
     * Set to the current time in milliseconds by createIMConnection and passed in IMClientInfo;
     * closeIMConnection puts it back to 0.
     */
    private long mIMThreadID = 0L; // 多人房间IM长连接的标识
    /**
     * Built from the launching intent in getIntentData; its roomId feeds every room, widget and
     * config request, the player and the praise helper.
     */
    private RecommendRoomInfo mRecommendRoomInfo = null;
    /**
     * Room model from the latest successful room-info response, replaced by reGetRoomInfo and by
     * the login refresh; it is null until the first success, and most handlers below dereference
     * it without a check.
     */
    private MultiBroadcastRoomInfo mRoomInfo = null;
    private WeakReference<MultiBroadcastRoomInfo> mRoomInfoReference = null;
    private WeakReference<MultiBroadcastActivity> mActivityReference = null;
    /**
     * Set when the socket reports it is connected; the EnterRoomEvent handler only marks
     * mIsEnterRoom once this is true.
     */
    private boolean mSocketImConnected = false;
    private NetworkEvents mNetworkEvents;
    private DanmuHelper danmuHelper;
    private LuckyGiftWinTip mLuckyGiftWinTip; // 幸运礼物中奖Dialog
    private LuckyStampWinTip mLuckyStampWinTip; // 拆盲盒中奖Dialog
    /**
     * True from onPlaying until onConnecting or onStop; while it is true, room-info responses
     * leave the video mask hidden.
     */
    private boolean mPlayerPlayedFlag;
    private String mLoginUserId;
    private BeanUserInfo mUserInfo;
    private MultiPlayerController mPlayerController;
    /**
     * Bound to the main looper, so runnables posted from subscribers that run off the UI thread
     * still touch views on it; onDestroy clears every pending callback and message.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());
    /**
     * Type of the first configured module, or -1 when there are none; -1 hides the drawer toggle
     * and 0 allows the select tip in toggleInteract.
     */
    private int firstType = -1;
    /**
     * Ids of HTTP requests in flight: each listener adds its id in onStart and removes it on
     * completion or exception, and releaseWhenLeaveRoom aborts whatever is left. The synchronized
     * wrapper serializes those adds and removes.
     */
    private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Entries for the more menu: requestActiveInfo may append id 3 and assembleBtList appends ids
     * 1, 2 and 4; showMoreList sorts by id before building the popup, so the order in which the
     * two responses arrive does not matter.
     */
    private List<ButtonBean> btList = new ArrayList<>();
    /**
     * Entry key from the intent; a SingleEnterRoomEvent with a different key finishes this
     * activity when this key is non-empty.
     */
    private String m_OnlyKey = "";
    private PopupWindow mPopWindow;
    /**
     * Wall-clock time of the latest onPlaying, used to compute the play duration reported in
     * onStop.
     */
    private long mPlayStartTime = 0;
    /**
     * Play session ids pushed in onPlaying and popped in onStop, pairing each stop report with the
     * session id its start report used.
     */
    private Stack<String> mSessionIdStack = new Stack<>();
    /**
     * Set once, on the first EnterRoomEvent after the socket is connected.
     */
    private boolean mIsEnterRoom;
    /**
     * Extra tracking arguments from the intent, forwarded with praise click reports.
     */
    private String mOutArgs = "";
    private SelectActorFragment selectActorFragment;
    private InteractMicOrderFragment mMicOrderFragment;
    private BigGiftEffectController mBigGiftEffectController;
    private GiftBoxViewController mGiftBoxViewController;
    /**
     * Whether praise animations run and incoming gift messages are shown; false in clear-screen
     * mode, while the interact web page is shown, and set from the room's chat switch.
     */
    private boolean isShowEffect = true;
    /**
     * Clear-screen mode: when true the talk, share and praise buttons stay hidden, danmu is
     * disabled, and the paths that close the drawer return before restoring the buttons.
     */
    private boolean isClearFlag = false;
    /**
     * Time on the elapsedRealtime clock of the last back press that showed the exit hint; see
     * onKeyDown.
     */
    private long nextClickTime;
    private PraiseHelper mPraiseHelper;
    private HiPraiseAnimationView mHiPraiseAnimationView;
    /**
     * Views bound in initViews from the layout set in onCreate; the drawer and its interact
     * container drive most of the layout changes below.
     */
    CustomDrawerLayout mDrawerLayout;
    FrameLayout mFrameLayoutInteract;
    LFPlayerView mUVideoView;
    ImageView mUVideoMaskView;
    IDanmakuView mDanmuView;
    RelativeLayout mLayoutLiveBroadcast;
    RelativeLayout mShowGiftLayout;
    LinearLayout mTopShowGiftLayout;
    LinearLayout mBottomShowGiftLayout;
    FrameAnimatorView mFrameAnimatorView;
    BroadcastEndInfoView mBroadcastEndInfoView;
    LoadingViewLayout mLoadingViewLayout;
    PublicNoticeView mPublicNoticeView;
    ShadowMovingLoadingView mUVideoLoadingView;
    MultiBroadcastTopBar mTopBar;
    FrameLayout mlibGDXContainer;
    LfInteractWidget mLfInteractWidget;
    ImageView mExitBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context lookups below go through this weak reference to the activity.
        mActivityReference = new WeakReference<>(this);
        screenWidth = UIUtil.getScreenWidth(mActivityReference.get());
        screenHeight = UIUtil.getScreenHeight(mActivityReference.get());
        // Arithmetic swap without a temporary, so screenWidth ends up as the larger side: for 1080
        // by 1920, width becomes 3000, height 3000 - 1920 = 1080, and width 3000 - 1080 = 1920.
        if (screenWidth < screenHeight) {
            screenWidth = screenWidth + screenHeight;
            screenHeight = screenWidth - screenHeight;
            screenWidth = screenWidth - screenHeight;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT); //设置透明式窗口

        // 针对硬件按键SmartBar的处理
        if (SmartBarUtils.hasSmartBar() && Build.VERSION.SDK_INT >= 14) {
            // 隐藏虚拟按键
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.lf_activity_multi_broadcast);
        // Registered before the first requests so that bus events posted later by callbacks and by
        // the IM socket reach the onEvent handlers; releaseWhenLeaveRoom and onDestroy unregister
        // it.
        EventBus.getDefault().register(this);
        bottomBar = (MultiBroadcastBottomBar) findViewById(R.id.bottomBar);
        // Each bottom-bar button forwards to the matching method, so the login checks and
        // clear-mode rules live in talk, share, onPraise and toggleInteract.
        bottomBar.setBottomClickListener(new MultiBroadcastBottomBar.IBottomBarClickListener() {
            @Override
            public void onTalkClick() {
                talk();
            }

            @Override
            public void onShareClick(View view) {
                share();
            }

            @Override
            public void onPraiseClick() {
                onPraise();
            }

            @Override
            public void onToggleClick() {
                toggleInteract();
            }
        });
        //初始化UI
        initViews();
        //设置加载界面
        initLoadingView();
        //设置主页面默认蒙版
        initVideoMaskView();
        //初始化数据
        getIntentData();
        //网络请求
        requestRoomInfo();
        // Both room-info and config requests run asynchronously; their callbacks fill mRoomInfo,
        // btList and returnUrl, and use mInteractFragment and mPlayerController, which are set
        // further down in this method.
        requestActiveInfo();
        //初始化
        mFragmentManager = getSupportFragmentManager();
        mUserInfo = UserInfo.getInstance().getUserInfo();
        // The logged-in user's id is cached so the other-user praise handler can skip echoes of
        // this user's own praise.
        mLoginUserId = mUserInfo.getId();
        mNetworkEvents = new NetworkEvents(mActivityReference.get());
        // Starts delivery of ConnectivityChangedEvent, which reconnects IM and refreshes room
        // info; onDestroy unregisters it.
        mNetworkEvents.register();
        initView();
        // Player setup can fail at the native level, which surfaces as UnsatisfiedLinkError, an
        // Error rather than an Exception, hence the second catch; either way the user sees a toast
        // and the activity finishes before the gift config request.
        try {
            initPlayerController();
        } catch (Exception e) {
            TLog.loge("LF.PlayerException", "MultiBroadcastActivity.initPlayerController exception : " + e.getMessage());
            ToastUtil.showToast(this, "该机型无法正常播放，请更换其他设备");
            finish();
            return;
        } catch (UnsatisfiedLinkError e) {
            TLog.loge("LF.PlayerException", "MultiBroadcastActivity.initPlayerController UnsatisfiedLinkError : " + e.getMessage());
            ToastUtil.showToast(this, "该机型无法正常播放，请更换其他设备");
            finish();
            return;
        }
        // Fetches the gift configuration; its result is not read in this class.
        new GiftConfigRequestUtil2().request();
    }

    /**
     * Binds the layout's views to fields; the exit button is the one view given a click listener
     * here, and onClick finishes the activity.
     */
    private void initViews() {
        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.drawerLayoutLive);
        mFrameLayoutInteract = (FrameLayout) findViewById(R.id.frameLayoutInteract);
        mUVideoView = (LFPlayerView) findViewById(R.id.uVideoView);
        mUVideoMaskView = (ImageView) findViewById(R.id.uVideoMaskView);
        mDanmuView = (IDanmakuView) findViewById(R.id.danmu);
        mLayoutLiveBroadcast = (RelativeLayout) findViewById(R.id.layoutLiveBroadcast);
        mShowGiftLayout = (RelativeLayout) findViewById(R.id.showGiftLayout);
        mTopShowGiftLayout = (LinearLayout) findViewById(R.id.topShowGiftLayout);
        mBottomShowGiftLayout = (LinearLayout) findViewById(R.id.bottomShowGiftLayout);
        // 大礼物
        mFrameAnimatorView = (FrameAnimatorView) findViewById(R.id.frameAnimationView);
        mBroadcastEndInfoView = (BroadcastEndInfoView) findViewById(R.id.broadcastEndInfoView);
        mLoadingViewLayout = (LoadingViewLayout) findViewById(R.id.loadingView);
        mPublicNoticeView = (PublicNoticeView) findViewById(R.id.layoutNotice);
        mUVideoLoadingView = (ShadowMovingLoadingView) findViewById(R.id.progressBarVideoLoading);
        mTopBar = (MultiBroadcastTopBar) findViewById(R.id.topbar);
        mlibGDXContainer = (FrameLayout) findViewById(R.id.libgdxContainer);
        mLfInteractWidget = (LfInteractWidget) findViewById(R.id.mutiBroadcastInteractWebview);
        mExitBtn = (ImageView) findViewById(R.id.exitBtn);
        mHiPraiseAnimationView = (HiPraiseAnimationView) findViewById(R.id.praise_animation);
        mExitBtn.setOnClickListener(this);
    }

    /**
     * 接口请求，通过接口获取小二的配置
     */
    private void requestActiveInfo() {
        // Asks the config endpoint about this room; a SUCCESS response whose data.open is true
        // adds the id-3 detail entry to the more menu and stores returnUrl.
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("roomId", mRecommendRoomInfo.roomId);
        LFHttpClient.getInstance().get(mActivityReference.get(),
                RestAPI.getInstance().LF_CONF, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        //记录requestID，离开房间时取消该网络请求
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        mRequestIds.remove(response.requestId);
                        try {
                            JSONObject array = new JSONObject(response.responseBody);

                            // get throws JSONException when the key is missing, so a body without
                            // "response" ends in the catch below and changes nothing.
                            JSONObject rspObject = (JSONObject) array.get("response");
                            if (null != rspObject && rspObject.getString("code").equals("SUCCESS")) {

                                JSONObject rspData = rspObject.optJSONObject("data");
                                boolean open = rspData.optBoolean("open");
                                if (open) {
                                    if (null != mTopBar) {
                                        btList.add(new ButtonBean(3, R.drawable.icon_detail, "节目详情"));
                                        // Same call assembleBtList makes when the list is
                                        // non-empty, so the more-button state matches btList now
                                        // holding an entry.
                                        mTopBar.setMoreBtVisable(false);
                                    }
                                    returnUrl = rspData.optString("returnUrl");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        mRequestIds.remove(error.requestId);
                    }
                });
    }

    /**
     * 显示弹窗tips
     */
    private void showTip() {
        // Builds a fresh popup on each call and auto-dismisses it 5000 ms after showing; onPlaying
        // calls this only while the isShowInteractTip preference is still true, then stores false.
        initFreePassionPopupWindow();
        if (mArrowTiedPopupWindow != null && !mArrowTiedPopupWindow.isShowing()) {
            mArrowTiedPopupWindow.show();
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable checks isShowing because the user may already have
                    // dismissed the tip by touching outside it.
                    if (mArrowTiedPopupWindow.isShowing()) {
                        mArrowTiedPopupWindow.dismiss();
                    }

                }
            }, 5000);
        }
    }

    /**
     * 初始化PopupWindow
     */
    private void initFreePassionPopupWindow() {
        // init the popupwindow
        mArrowTiedPopupWindow = new ArrowTiedPopupWindow(mActivityReference.get());
        mArrowTiedPopupWindow.setBackground(R.color.lf_color_b2000000, 5, 10, 10);
        mArrowTiedPopupWindow.setArrow(R.color.lf_color_b2000000, 1, ArrowPopupWindow.ArrowSize.SMALL);
        mArrowTiedPopupWindow.setOutsideTouchable(true);
        mArrowTiedPopupWindow.setFocusable(true);
        mArrowTiedPopupWindow.setTouchable(true);
        // The tip points upward from above the bottom bar's toggle view, the button that opens the
        // interact drawer.
        mArrowTiedPopupWindow.setTiedView(bottomBar.getToggleView(), ArrowTiedPopupWindow.TiedDirection.TOP);
        mArrowTiedPopupWindow.setCharText(null, 15);
        mArrowTiedPopupWindow.setOffset(0, -5);
        mArrowTiedPopupWindow.setText("点击开启更多互动", R.color.lf_color_ffffff, 15);

    }

    /**
     * 获取Activity的Intent
     */
    private void getIntentData() {
        // Copies the launching extras into a new RecommendRoomInfo; when the intent has no extras
        // nothing is set and mRecommendRoomInfo stays null.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                RecommendRoomInfo info = new RecommendRoomInfo();
                // The room id arrives as a string and is parsed with StringUtils.parse2Int.
                info.roomId = StringUtils.parse2Int(bundle.getString("intent.room.id"));
                info.coverSourceUrl = bundle.getString("intent.data.come.in.room.anchor.url");
                info.url_list = bundle.getString("intent.data.come.in.room.video.list");
                info.definition = bundle.getInt("intent.data.come.in.room.video.definition");
                mOutArgs = bundle.getString("intent.data.room.outargs");
                // The anchor cover url doubles as the 16:9 cover that initLoadingView shows.
                info.cover_w400_h225_16to9 = info.coverSourceUrl;
                info.isActor = false;
                mRecommendRoomInfo = info;
                // Kept for the SingleEnterRoomEvent handler, which finishes this room when another
                // entry arrives with a different key.
                m_OnlyKey = bundle.getString("intent.room.ekey");
            }
        }
    }

    /**
     * 加载loading界面的封面图
     */
    private void initLoadingView() {
        // Starts loading the cover into the loading layout only when room data and a cover url are
        // known.
        if (null != mLoadingViewLayout && null != mRecommendRoomInfo
                && StringUtils.isNotEmpty(mRecommendRoomInfo.cover_w400_h225_16to9)) {
            mLoadingViewLayout.asyncBitmapLoad(mRecommendRoomInfo.cover_w400_h225_16to9);
        }
    }

    /**
     * 设置主页面默认蒙版
     */
    private void initVideoMaskView() {
        // Sizes the mask to the full screen apart from the status bar and fills it with the
        // default image; asyncBitmapLoad later swaps in the blurred head picture.
        UIUtil.setViewFixFullScreenIgnoreStateBar(mUVideoMaskView);
        mUVideoMaskView.setImageBitmap(BitmapFactory.decodeResource
                (LFBaseWidget.getApplicationContext().getResources(), R.drawable.lf_viewer_nohead_default));
    }


    /**
     * 初始化各种view
     */
    private void initView() {
        // InteractFragment fills the drawer container; the mMicOrderFragment created here is
        // replaced by a fresh instance each time micOrderClick runs.
        mInteractFragment = InteractFragment.newInstance();
        mMicOrderFragment = new InteractMicOrderFragment();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayoutInteract, mInteractFragment, "InteractFragment");
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved, at the cost of it not being restored.
        transaction.commitAllowingStateLoss();
        initDrawerLayout();
        //初始化弹幕
        danmuHelper = new DanmuHelper();
        danmuHelper.initDanmu(mDanmuView);
        //初始化大礼物与小礼物
        initGiftBoxViewController();
        //初始化点贊功能
        initPraiseHelper();

        // The interact widget gets its room id from the intent data, not from mRoomInfo, so it is
        // set up before the room request returns.
        mLfInteractWidget.setActivity(this);
        mLfInteractWidget.setRoomId(mRecommendRoomInfo.roomId);
        mLfInteractWidget.setLfInteractWidgetListener(new LfInteractWidget.LfInteractWidgetListener() {
            @Override
            public void onClickIcon() {
                // Tapping the widget icon closes an open interact drawer and, outside clear mode,
                // brings back the talk, share and praise buttons the drawer hid.
                if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                    mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                    if (isClearFlag) {
                        return;
                    }
                    UIUtil.setGone(false, bottomBar.getTalkView(),
                            bottomBar.getShareView(),
                            bottomBar.getPraiseView());
                }
                // Runs even when the drawer was closed, so any open chat input is dismissed and
                // released.
                closeInputDialog();
            }

            @Override
            public void onWebShow() {
                // While the widget's web page is shown, praise effects stop, the shared
                // clear-screen flag is raised and ClearScreenEvent posted for other listeners, and
                // queued gift effects and lucky-gift tips are dropped.
                isShowEffect = false;
                setShowEffect(isShowEffect);
                ViewerLiveConstants.clearScreenFlag = true;
                EventBus.getDefault().post(new ViewerLiveEvents.ClearScreenEvent(1));
                hideGiftEffect();
                hideLuckyGiftTipViews();
            }

            @Override
            public void onWebClose() {
                // Closing the page resets the flags and posts ResumeScreenEvent; gift effects
                // dropped on open are not replayed.
                isShowEffect = true;
                setShowEffect(isShowEffect);
                ViewerLiveConstants.clearScreenFlag = false;
                EventBus.getDefault().post(new ViewerLiveEvents.ResumeScreenEvent(1));
            }
        });
    }

    /**
     * The helper is keyed by the room id string and started once here; onDestroy stops it.
     */
    private void initPraiseHelper() {
        mPraiseHelper = new PraiseHelper(StringUtils.valueOf(mRecommendRoomInfo.roomId));
        mPraiseHelper.setType(1);
        mPraiseHelper.start();
    }

    public void shopClick() {
        if (null != mRoomInfo) {
            //购物车
            Map<String, String> map = new HashMap<>();
            map.put("url", NetUtils.getShopUrl(this, StringUtils.valueOf(mRoomInfo.getOwner().getId()),
                    StringUtils.valueOf(mRoomInfo.getScreen().getId()), LoginDBInfo.getUID()));
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://shop", map));
        }
    }

    /**
     * Opens a new mic-order dialog each time, handing it the whole room model as the room_info
     * parcelable and tagging it with the room id.
     */
    public void micOrderClick() {
        if (null != mRoomInfo) {
            //麦序
            Bundle bundle = new Bundle();
            bundle.putParcelable("room_info", mRoomInfo);
            mMicOrderFragment = InteractMicOrderFragment.newInstance(bundle);
            mMicOrderFragment.show(getSupportFragmentManager(), StringUtils.valueOf(mRoomInfo.getRoom().getId()));
        }
    }

    /**
     * 隐藏礼物特效
     */
    private void hideGiftEffect() {
        // Removes the big-gift frame view and all gift boxes and clears both message queues, so
        // gifts already received are not shown later.
        if (null != mBigGiftEffectController) {
            mBigGiftEffectController.removeFrameAnimatorView();
            //清空大礼物消息
            mBigGiftEffectController.clearShowMessage();
        }
        if (null != mGiftBoxViewController) {
            //移除所有礼物特效
            mGiftBoxViewController.removeAllGiftBoxViews();
            //清空消息
            mGiftBoxViewController.clearGiftMessage();
        }
    }

    /**
     * 初始化礼物显示框
     */
    private void initGiftBoxViewController() {
        // The gift box controller is created only once, while the big-gift controller is rebuilt
        // on each call.
        if (mGiftBoxViewController == null) {
            mGiftBoxViewController = new GiftBoxViewController(this, mShowGiftLayout,
                    mBottomShowGiftLayout, mTopShowGiftLayout, 9);
        }
        mBigGiftEffectController = new BigGiftEffectController(this);
        mBigGiftEffectController.setmFrameAnimatorView(mFrameAnimatorView);
        // When the user setting disables animations, queued big-gift messages are cleared; the
        // SendGiftEvent handler also skips adding new ones in that case.
        if (!CommonSettingRecode.getInstance().isPlayAnimation()) {
            mBigGiftEffectController.clearShowMessage();
        }
        // Starts the big-gift view at the full screen width.
        setFrameAnimatorViewParams(0);
    }

    /**
     * Sizes the big-gift view to the screen width minus offset, keeps a 4:3 aspect and places its
     * bottom at the screen bottom through the top margin. Example: real width 1920, offset 735 and
     * heightPixels 1080 give width 1185, height 1185 * 3 / 4 = 888 by integer division, and top
     * margin 1080 - 888 = 192.
     */
    private void setFrameAnimatorViewParams(int offset) {
        if (mFrameAnimatorView != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width;
            // From API 17 the real display size is used, which includes areas taken by system
            // decorations; older versions fall back to the metrics width.
            if (Build.VERSION.SDK_INT >= 17) {
                Point ptSize = new Point();
                wm.getDefaultDisplay().getRealSize(ptSize);
                width = ptSize.x;
            } else {
                width = dm.widthPixels;
            }
            RelativeLayout.LayoutParams frameAnimViewLayoutParams = (RelativeLayout.LayoutParams) mFrameAnimatorView.getLayoutParams();
            //改变大礼物宽度跟高度
            frameAnimViewLayoutParams.width = width - offset;
            frameAnimViewLayoutParams.height = frameAnimViewLayoutParams.width * 3 / 4;
            //改变大礼物顶部margin
            frameAnimViewLayoutParams.topMargin = dm.heightPixels - frameAnimViewLayoutParams.height;
            mFrameAnimatorView.setLayoutParams(frameAnimViewLayoutParams);
        }
    }

    /**
     * The scrim is made transparent so opening the drawer does not dim the video.
     */
    private void initDrawerLayout() {
        //去掉蒙层颜色
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.lf_transparent));
        //抽屉锁定模式设置
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, mFrameLayoutInteract);
        // This second call overrides the first for the same drawer, leaving it
        // LOCK_MODE_LOCKED_CLOSED: the user cannot swipe it open, while code still opens and
        // closes it through toggleInteract and the close paths.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mFrameLayoutInteract);
        //互动按钮偏移距离
        btnOffset = Utils.DpToPx(X);
        //缩放系数
        scaleNum = (screenWidth - Utils.DpToPx(X)) / screenWidth;
        //抽屉滑动监听
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Only the interact drawer drives the video scale and the button motion.
                if (drawerView == mFrameLayoutInteract) {
                    // Linear blend from scale 1 when closed to scaleNum when open; with scaleNum
                    // 0.617 and slideOffset 0.5 the scale is 0.5 + 0.309 ≈ 0.809.
                    float scale = (1 - slideOffset) + (scaleNum * slideOffset);
                    mPlayerController.setLandscapeScale(scale);

                    // Translation goes from -1 pixel at offset 0 to -btnOffset at offset 1; with
                    // btnOffset 735, a half-open drawer gives -1 + 0.5 - 367.5 = -368 pixels.
                    ViewHelper.setTranslationX(bottomBar.getToggleView(), -1 + slideOffset - (btnOffset * slideOffset));
                    ViewHelper.setTranslationX(bottomBar.getPraiseView(), -1 + slideOffset - (btnOffset * slideOffset));
                    ViewHelper.setTranslationX(bottomBar.getShareView(), -1 + slideOffset - (btnOffset * slideOffset));
                    // Talk, share and praise fade out linearly as the drawer opens; the toggle
                    // button only slides and stays opaque.
                    ViewHelper.setAlpha(bottomBar.getTalkView(), 1 - slideOffset);
                    ViewHelper.setAlpha(bottomBar.getShareView(), 1 - slideOffset);
                    ViewHelper.setAlpha(bottomBar.getPraiseView(), 1 - slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == mFrameLayoutInteract) {
                    isOpenInteract = true;
                    // Once fully open the three buttons are also set gone, but only when all three
                    // are visible, so a state already hidden by clear mode is left as it is.
                    if (UIUtil.isVisiable(bottomBar.getTalkView()) && UIUtil.isVisiable(bottomBar.getShareView()) && UIUtil.isVisiable(bottomBar.getPraiseView())) {
                        UIUtil.setGone(true, bottomBar.getTalkView(),
                                bottomBar.getShareView(),
                                bottomBar.getPraiseView());
                    }

                }
                // Praise effects pause whenever any drawer finishes opening; onDrawerClosed
                // restores them from isShowEffect.
                setShowEffect(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == mFrameLayoutInteract) {
                    isOpenInteract = false;
                }
                setShowEffect(isShowEffect);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    public void onEventMainThread(BalloonEffectEvents.LibgdxFragmentCanShow event) {
        // The big-gift view spans the full width while the fragment can show, and is narrowed by
        // 245 dp otherwise; see setFrameAnimatorViewParams.
        setFrameAnimatorViewParams(event.isShow() ? 0 : UIUtil.dip2px(245));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped while mRoomInfo is null; once room info exists, each start reopens the IM link
        // that onStop closed and refreshes room state.
        if (mRoomInfo != null) {
            createIMConnection();
            reGetRoomInfo();
        }
    }

    /**
     * 重新获取直播间信息
     */
    private void reGetRoomInfo() {
        //播放器尚未开始播放时显示加载界面
        if (!mPlayerPlayedFlag) {
            mLoadingViewLayout.setVisibility(View.VISIBLE);
        }
        // Refresh variant of requestRoomInfo: it also hides the ended-room view when the room is
        // live, but skips the widget request, the IM connection and assembleBtList, whose appends
        // to btList would otherwise repeat.
        String url = String.format(RestAPI.getInstance().LF_MULTI_BROADCAST_ROOM_INFO, mRecommendRoomInfo.roomId);
        MyLog.i(TAG, "requestRoomInfo[]>>>>>url = " + url);
        LFHttpClient.getInstance().get(
                mActivityReference.get(),
                url,
                null,
                new LFHttpClient.RequestListener<MultiBroadcastRoomInfo>() {
                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        //记录requestID，离开房间时取消该网络请求
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> response) {
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            mRoomInfo = response.response;
                            // Recomputed on each refresh; a -1 result hides the toggle, and
                            // nothing here shows it again.
                            firstType = getFirstType();
                            if (firstType == -1) {
                                bottomBar.getToggleView().setVisibility(View.GONE);
                            }
                            MyLog.i(TAG, "requestRoomInfo[]>>>>>onCompleted = " + mRoomInfo.getOwner().getNickName());
                            mRoomInfoReference = new WeakReference<>(mRoomInfo);
                            // The drawer's modules are updated from every successful response.
                            mInteractFragment.setModulesInfo(mRoomInfo);
                            //更新礼物主播ID
                            updateGiftTargetId();
                            // A kicked-out user gets the server's kick message and leaves after
                            // the delay in exitRoom; nothing else on screen is updated.
                            if (null != mRoomInfo.getRoomUser() && mRoomInfo.getRoomUser().isRoomKickOut()) {
                                exitRoom(mRoomInfo.getRoomUser().getRoomKickOutMsg());
                            } else {
                                //隐藏加载
                                hideLoadingViewLayout();
                                // Status 1 means the room is live: set up controls, the blurred
                                // mask, top bar and notice, then point the player at the current
                                // screen id and play. Any other status shows the ended view and
                                // stops playback.
                                if (mRoomInfo.getRoom().getStatus() == 1) {
                                    //根据配置，显示相应的功能按钮
                                    initViewStatus();
                                    //异步加载主播画面
                                    asyncBitmapLoad(mRoomInfo.getLivehouseConfView().getHeadPic());
                                    // The mask is shown only while playback has not started, so a
                                    // refresh does not cover a playing video.
                                    if (!mPlayerPlayedFlag) {
                                        showVideoMask();
                                    }
                                    //隐藏结束的View
                                    hideBroadcastEndView();
                                    //初始化房间内信息
                                    initRoomInfoView();
                                    //播放视频
                                    mPlayerController.setScreenId(mRoomInfo.getScreen().getId());
                                    mPlayerController.play();
                                } else {
                                    showBroadcastEndView();
                                    mPlayerController.stop();
                                }
                            }
                        } else {
                            // A failed response leaves the room with the server message, or with
                            // the default kick text when that message is empty.
                            exitRoom(response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> error) {
                        mRequestIds.remove(error.requestId);
                        // Network failures are only logged; the screen keeps its current state.
                        MyLog.i(TAG, "requestRoomInfo[]>>>>>onException = " + error.responseBody);
                    }
                });
    }

    /**
     * 根据房间内的配置，初始化ViewStatus
     */
    private void initViewStatus() {
        //设置可见性是否可点击
        if (mRoomInfo.getLivehouseConfView().getChatSwitch() == 1) {
            // Chat switch 1 turns clear mode off and shows the talk, share and praise buttons; any
            // other value hides them and turns clear mode on.
            isClearFlag = false;
            UIUtil.setGone(false, bottomBar.getTalkView(),
                    bottomBar.getShareView(),
                    bottomBar.getPraiseView());
        } else {
            isClearFlag = true;
            UIUtil.setGone(true, bottomBar.getTalkView(),
                    bottomBar.getShareView(),
                    bottomBar.getPraiseView());
        }
        //弹幕
        if (null != danmuHelper) {
            // Danmu, talk clickability and praise effects all follow the same flag, so the top-bar
            // switch and this config end in one consistent state.
            danmuHelper.setEnable(!isClearFlag);
        }
        //说话
        bottomBar.getTalkView().setClickable(!isClearFlag);
        isShowEffect = !isClearFlag;
        setShowEffect(isShowEffect);
    }

    /**
     * 异步加载主播画面作为高斯模糊背景
     */
    private void asyncBitmapLoad(String url) {
        // Requests the head picture at a 50 by 50 target size and blurs it with radius 10 into the
        // mask image; a null bitmap leaves the default image in place.
        ImageLoader.getInstance().loadImage(url, new ImageSize(50, 50), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    mBlurBitmap = BlurUtil.doBlur(MultiBroadcastActivity.this, loadedImage, 10);
                    if (mBlurBitmap != null && mUVideoView != null) {
                        mUVideoMaskView.setImageBitmap(mBlurBitmap);
                    }
                }
            }
        });
    }

    /**
     * 显示视频蒙版
     */
    private void showVideoMask() {
        UIUtil.setGone(false, mUVideoMaskView);
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "16842960onResume[]>>>>>>>");
        super.onResume();
        // Resuming restarts the praise animation that onStop stopped and marks the app as living;
        // the player's onStop callback clears that mark.
        mHiPraiseAnimationView.start();
        UTManager.LIVE_HOUSE.pv_onResume(this);
        LaifengService.getService(IMultiBroadcastActivity.class).onResume(this);
        danmuHelper.resume();
        LFBaseWidget.setIsLiving(true);
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "16842960onPause[]>>>>>>>");
        super.onPause();
        UTManager.LIVE_HOUSE.pv_onPause(this);
        LaifengService.getService(IMultiBroadcastActivity.class).onPause(this);
        danmuHelper.pause();
    }

    /**
     * 获取第一个模块的类型，没有模块时返回-1
     */
    private int getFirstType() {
        int type = -1;
        List<MultiBroadcastRoomInfo.LivehouseConfViewBean.ModulesBean> modules = mRoomInfo.getLivehouseConfView().getModules();
        if (modules != null && modules.size() != 0) {
            MultiBroadcastRoomInfo.LivehouseConfViewBean.ModulesBean modulesBean = modules.get(0);
            type = modulesBean.getType();
        }
        return type;
    }

    /**
     * 请求房间信息、二次封装请求接口
     */
    private void requestRoomInfo() {
        //播放器尚未开始播放时显示加载界面
        if (!mPlayerPlayedFlag) {
            // Shows the loading layout while playback has not started; hideLoadingViewLayout
            // removes it once the response is handled or playback begins.
            mLoadingViewLayout.setVisibility(View.VISIBLE);
        }
        // First room request: beyond what reGetRoomInfo does, a success also requests widget info,
        // opens the IM connection and fills the more menu.
        String url = String.format(RestAPI.getInstance().LF_MULTI_BROADCAST_ROOM_INFO, mRecommendRoomInfo.roomId);
        MyLog.i(TAG, "requestRoomInfo[]>>>>>url = " + url);
        LFHttpClient.getInstance().get(
                mActivityReference.get(),
                url,
                null,
                new LFHttpClient.RequestListener<MultiBroadcastRoomInfo>() {
                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        //记录requestID，离开房间时取消该网络请求
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> response) {
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            mRoomInfo = response.response;
                            // Widget info is fetched in parallel and feeds mLfInteractWidget
                            // independently of the rest of this response.
                            requestLfInteractWidgetInfo();
                            firstType = getFirstType();
                            if (firstType == -1) {
                                bottomBar.getToggleView().setVisibility(View.GONE);
                            }
                            MyLog.i(TAG, "requestRoomInfo[]>>>>>onCompleted = " + mRoomInfo.getOwner().getNickName());
                            mRoomInfoReference = new WeakReference<>(mRoomInfo);
                            //将房间信息传给互动页面，用以更新模块信息
                            mInteractFragment.setModulesInfo(mRoomInfo);
                            //更新礼物主播ID
                            updateGiftTargetId();

                            if (null != mRoomInfo.getRoomUser() && mRoomInfo.getRoomUser().isRoomKickOut()) {
                                // Same kick handling as reGetRoomInfo; in this branch neither the
                                // IM link nor the more menu is set up.
                                exitRoom(mRoomInfo.getRoomUser().getRoomKickOutMsg());
                            } else {
                                //隐藏加载
                                hideLoadingViewLayout();
                                if (mRoomInfo.getRoom().getStatus() == 1) {
                                    //根据配置，显示相应的功能按钮
                                    initViewStatus();
                                    //异步加载主播画面
                                    asyncBitmapLoad(mRoomInfo.getLivehouseConfView().getHeadPic());
                                    if (!mPlayerPlayedFlag) {
                                        showVideoMask();
                                    }
                                    //初始化房间内信息
                                    initRoomInfoView();
                                    //播放视频
                                    mPlayerController.setScreenId(mRoomInfo.getScreen().getId());
                                    mPlayerController.play();

                                } else {
                                    //房间结束
                                    showBroadcastEndView();
                                    mPlayerController.stop();
                                }
                                // The IM connection and the more menu are set up for both live and
                                // ended rooms, so a later BroadcastEvent can switch an ended room
                                // back to its live views.
                                createIMConnection();
                                assembleBtList();
                            }
                        } else {
                            exitRoom(response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> error) {
                        mRequestIds.remove(error.requestId);
                        MyLog.i(TAG, "requestRoomInfo[]>>>>>onException = " + error.responseBody);
                    }
                });
    }

    /**
     * 获取互动组件信息
     */
    private void requestLfInteractWidgetInfo() {
        // Fetches the interact widget config for the room; a failure response shows a toast, and
        // an exception only clears the request id.
        String url = String.format(RestAPI.getInstance().LF_WIDGET_GET, mRecommendRoomInfo.roomId);
        LFHttpClient.getInstance().get(
                mActivityReference.get(),
                url,
                null,
                new LFHttpClient.RequestListener<WidgetBean>() {
                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        //记录requestID，离开房间时取消该网络请求
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<WidgetBean> response) {
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            WidgetBean widgetBean = response.response;
                            mLfInteractWidget.setWidgetInfo(widgetBean);
                        } else {
                            ToastUtil.showToast(mActivityReference.get(), "组件信息拉取失败");
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<WidgetBean> error) {
                        mRequestIds.remove(error.requestId);
                    }
                });
    }

    /**
     * 组装更多菜单中的按钮
     */
    private void assembleBtList() {
        // Appends rank (1), mic order (2) and shopping cart (4) entries as the room config allows;
        // entry 3 may already be present from the config request.
        if (mRoomInfo.getLivehouseConfView().getRankSwitch() == 1) {
            btList.add(new ButtonBean(1, R.drawable.lf_icon_multi_broadcast_rank, "排行榜"));
        }
        if (mRoomInfo.getRoom().isSupportSwitchMic()) {
            btList.add(new ButtonBean(2, R.drawable.lf_icon_microphone, "麦序"));
        }
        if (mRoomInfo.getRoom().isShoppingCartSwitch()) {
            btList.add(new ButtonBean(4, R.drawable.lf_icon_buy, "购物车"));
        }
        // setMoreBtVisable is passed false when there are entries and true when there are none,
        // matching what requestActiveInfo does on adding its entry.
        if (btList.size() > 0) {
            mTopBar.setMoreBtVisable(false);
        } else {
            mTopBar.setMoreBtVisable(true);
        }
    }

    /**
     * 显示排行榜
     */
    public void showRankList() {
        mTopBar.showRankListDialog();
    }

    /**
     * 更新礼物主播ID
     */
    private void updateGiftTargetId() {
        // Posts the mic user known to the player as a MicUserUpdateEvent; when the player has no
        // mic info yet, nothing is posted.
        if (mPlayerController != null && mPlayerController.getMicInfo() != null) {
            MicInfo micInfo = mPlayerController.getMicInfo();
            LiveRoomEvents.MicUserUpdateEvent userUpdateEvent = new LiveRoomEvents.MicUserUpdateEvent(micInfo.mu.u);
            EventBus.getDefault().post(userUpdateEvent);
        }
    }

    /**
     * 隐藏视频蒙版
     */
    private void hideVideoMask() {
        UIUtil.setGone(true, mUVideoMaskView);
    }

    /**
     * 隐藏特效
     */
    private void hideEffectView() {
        // Same steps as hideGiftEffect; finish calls this one.
        if (null != mBigGiftEffectController) {
            mBigGiftEffectController.removeFrameAnimatorView();
            //清空大礼物消息
            mBigGiftEffectController.clearShowMessage();
        }
        if (null != mGiftBoxViewController) {
            mGiftBoxViewController.removeAllGiftBoxViews();
            //清空消息
            mGiftBoxViewController.clearGiftMessage();
        }
    }

    /**
     * 在房间内初始化View
     */
    private void initRoomInfoView() {
        //底部聊天悬窗
        bottomBar.setVisibility(View.VISIBLE);
        //显示主播公告
        initPublicNoticeView();
        //显示描述
        initTopBar();
    }

    /**
     * Passes the room model and the top-bar click handler, then shows the bar; the login refresh
     * calls it again so the bar reflects the new model.
     */
    private void initTopBar() {
        mTopBar.setRoomInfo(mRoomInfo, mOnTopBarClick);
        mTopBar.show();
    }

    /**
     * 处理屏幕点击
     */
    private void doScreenClick() {
        // A tap on the video closes an open interact drawer, restoring the bottom buttons outside
        // clear mode; otherwise it toggles the top bar.
        if (isOpenInteract) {
            mDrawerLayout.closeDrawer(mFrameLayoutInteract);
            if (isClearFlag) {
                return;
            }
            UIUtil.setGone(false, bottomBar.getTalkView(),
                    bottomBar.getShareView(),
                    bottomBar.getPraiseView());
        } else {
            if (mTopBar.isShowing()) {
                mTopBar.dismiss();
            } else {
                mTopBar.show();
            }
        }
    }

    /**
     * Wires the player to the video view and the Ijk core in orientation 1, optionally primes a
     * fast stream from the intent's url list and definition, then initializes and starts playing
     * before room info is known; the room callback later sets the screen id and plays again.
     */
    private void initPlayerController() {
        mPlayerController = new MultiPlayerController();
        mPlayerController.setPlayerView(mUVideoView);

        mPlayerController.setPlayerCore(new IjkPlayerCore());
        mPlayerController.setOrientation(1);

        // The fast stream uses the url list from the intent only when the global rtp params enable
        // it.
        if (GlobalInfo.getInstance().rtpParams.use_square_url) {
            mPlayerController.setFastStream(mRecommendRoomInfo.url_list, mRecommendRoomInfo.definition);
        }

        mPlayerController.setRoomId("" + mRecommendRoomInfo.roomId);

        mPlayerController.setStateListener(mPlayerStateListener);

        mPlayerController.init();

        mPlayerController.play();
    }

    /**
     * Player state callbacks: they toggle the video mask and loading views, track
     * mPlayerPlayedFlag, and report play start and stop with a shared session id.
     */
    private MultiPlayerController.OnStateListener mPlayerStateListener = new MultiPlayerController.OnStateListener() {

        @Override
        public void onConnecting() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onConnecting");
            // Connecting puts the mask back over the picture and clears the played flag, so room
            // responses show the mask again.
            showVideoMask();
            mPlayerPlayedFlag = false;
        }

        @Override
        public void onStop(int closeReason) {
            MyLog.e(TAG, "onStop[]>>>>>>");
            mPlayerPlayedFlag = false;
            // Clears the living mark set in onResume.
            LFBaseWidget.setIsLiving(false);
            // A stop with no matching start, such as one before the first onPlaying, reports
            // nothing.
            if (null == mSessionIdStack || mSessionIdStack.isEmpty()) {
                return;
            }
            String sessionId = mSessionIdStack.pop();
            // Duration since the latest onPlaying; for a start at 1,000 ms and a stop at 61,000 ms
            // the reported value is "60000".
            long playDuration = System.currentTimeMillis() - mPlayStartTime;

            // The screen id is reported only when room info has arrived; otherwise an empty string
            // takes its place.
            if (mRecommendRoomInfo != null) {
                if (null != mRoomInfo) {
                    UTManager.LIVE_ROOM_PLAYER.playStop(StringUtils.valueOf(mRecommendRoomInfo.roomId),
                            sessionId, StringUtils.valueOf(mRoomInfo.getScreen().getId()), "",
                            StringUtils.valueOf(playDuration), "", "");
                } else {
                    UTManager.LIVE_ROOM_PLAYER.playStop(StringUtils.valueOf(mRecommendRoomInfo.roomId),
                            sessionId, "", "",
                            StringUtils.valueOf(playDuration), "", "");
                }
            }
        }

        @Override
        public void onReopenStreamFail(int cause) {

        }

        @Override
        public void onPlaying() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onPlaying");
            mPlayerPlayedFlag = true;
            UIUtil.setGone(true, mUVideoLoadingView);
            mPlayStartTime = System.currentTimeMillis();
            // A new session id per start is pushed so the next onStop can pop and report the same
            // one.
            String sessionId = UTAgent.getPlaySid();
            mSessionIdStack.push(sessionId);
            if (mRecommendRoomInfo != null) {
                if (null != mRoomInfo) {
                    UTManager.LIVE_ROOM_PLAYER.playStart(StringUtils.valueOf(mRecommendRoomInfo.roomId),
                            sessionId, StringUtils.valueOf(mRoomInfo.getScreen().getId()), "", "", "");
                } else {
                    UTManager.LIVE_ROOM_PLAYER.playStart(StringUtils.valueOf(mRecommendRoomInfo.roomId), sessionId, "", "", "", "");
                }
            }
            //隐藏视频播放蒙层
            hideVideoMask();
            //隐藏加载
            hideLoadingViewLayout();

            //首次进入房间显示引导弹窗
            if (SPUtils.getBoolean(mActivityReference.get(), "isShowInteractTip", true)) {
                showTip();
                // Storing false right after showing keeps the tip from appearing on later
                // playbacks.
                SPUtils.saveBoolean(mActivityReference.get(), "isShowInteractTip", false);
            }
        }

        @Override
        public void onReconnecting() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onReconnecting");

        }

        @Override
        public void onWaiting() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onWaiting");

            // Waiting for data shows the mask but leaves mPlayerPlayedFlag unchanged.
            showVideoMask();
        }

        @Override
        public void onGetStreamListFail(int code) {

        }

        @Override
        public void onGetMicInfoFail(int code) {

        }

    };

    /**
     * show summary view in broadcast that is ended.
     */
    private void showBroadcastEndView() {
        // Tears down live-room overlays (loading, lucky tips, shop tips, top bar) and notifies the
        // module service before filling the summary view.
        hideLoadingViewLayout();
        hideLuckyGiftTipViews();
        mTopBar.hideShopTips();
        if (mTopBar.isShowing()) {
            mTopBar.dismiss();
        }
        LaifengService.getService(IMultiBroadcastActivity.class).showBroadcastEndView();
        if (mRoomInfo != null) {
            // The exit button is hidden while the summary view shows; the summary needs room info,
            // so before it arrives only the teardown runs.
            mExitBtn.setVisibility(View.INVISIBLE);
            mBroadcastEndInfoView.show(mActivityReference.get(),
                    mRoomInfo.getOwner().getId(),
                    mRoomInfo.getRoom().getId(),
                    mRoomInfo.getLivehouseConfView().getHeadPic(),
                    mRoomInfo.getOwner().getFaceUrl(),
                    mRoomInfo.getOwner().getNickName(),
                    mRoomInfo.getRoom().getName(),
                    mRoomInfo.getUser().isAttention());
        }
    }

    /**
     * hide summary view in broadcast that is ended.
     */
    private void hideBroadcastEndView() {
        if (mBroadcastEndInfoView != null) {
            mBroadcastEndInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加载组件
     */
    private void hideLoadingViewLayout() {
        if (UIUtil.isVisiable(mLoadingViewLayout)) {
            mLoadingViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置公告内容
     */
    private void initPublicNoticeView() {
        if (null != mRoomInfo) {
            mPublicNoticeView.setContent(mRoomInfo.getRoom().getNotice());
        }
    }

    /**
     * 公告透明度渐变到0
     */
    public void showPublicNoticeView() {
        ObjectAnimator.ofFloat(mPublicNoticeView, "alpha", 0f).start();
    }

    /**
     * 公告透明度渐变到1
     */
    public void hidePublicNoticeView() {
        ObjectAnimator.ofFloat(mPublicNoticeView, "alpha", 1f).start();
    }

    /**
     * 创建IM长连接
     */
    private void createIMConnection() {
        // Opens the socket IM link for the room using the gate, room id, token, user id and room
        // type from mRoomInfo; without room info it does nothing.
        if (null == mRoomInfo) {
            return;
        }
        MyLog.d(TAG, "IM-Create");

        mIMThreadID = System.currentTimeMillis();

        IMClientInfo info = new IMClientInfo(mRoomInfo.getRoom().getGate(),
                StringUtils.valueOf(mRoomInfo.getRoom().getId()),
                mRoomInfo.getRoom().getToken(),
                StringUtils.valueOf(mRoomInfo.getUser().getId()),
                mRoomInfo.getRoom().getType(),
                mIMThreadID);
        // Called again on each start, network reconnect and login refresh; the login path closes
        // the old link first.
        SocketIOClient.getInstance().newSocketIO(info);
    }

    /**
     * 关闭IM长连接
     */
    private void closeIMConnection() {
        MyLog.d(TAG, "IM-close");
        // Skips rooms without info or with id 0, since the disconnect is keyed by the room id
        // string.
        if (null == mRoomInfo || null == mRoomInfo.getRoom() || mRoomInfo.getRoom().getId() == 0l) {
            return;
        }
        SocketIOClient.getInstance().socketDisconnect(StringUtils.valueOf(mRoomInfo.getRoom().getId()));
        mIMThreadID = 0;
    }

    /**
     * 判断网络动态
     */
    public void onEventMainThread(ConnectivityChangedEvent connectivityChangedEvent) {
        NetworkState.ConnectivityType connectivityType = connectivityChangedEvent.getConnectivityType();
        // Both Wi-Fi and mobile connectivity reopen the IM link and refresh room info; any other
        // type counts as offline and closes the link.
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            //wifi已连接
            createIMConnection();
            reGetRoomInfo();
        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            //mobile已连接
            createIMConnection();
            reGetRoomInfo();
        } else {
            //网络已断开
            closeIMConnection();
        }
    }

    /**
     * 长连接已建立
     */
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent socketIMConnectedEvent) {
        mSocketImConnected = true;
        MyLog.d(TAG, "---ImConnected---");
    }

    /**
     * 进入房间
     */
    public void onEventMainThread(ImDownEvents.EnterRoomEvent enterRoomEvent) {
        // Marks entry only after the socket is connected, and only on the first such event.
        if (!mIsEnterRoom && mSocketImConnected) {
            mIsEnterRoom = true;
        }
    }

    /**
     * 房间开播/下播状态广播
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent broadcastEvent) {
        MyLog.d(TAG, "Live House Broadcast");
        /*
        st//1:开播 0：下播
	    sci//场次id
         */
        try {
            // st equal to 1 restores the room views; any other value closes the drawer and chat
            // input and shows the ended view. Playback itself is not started or stopped here.
            JSONObject jsBody = new JSONObject(broadcastEvent.responseArgs).optJSONObject("body");
            int st = jsBody.optInt("st");
            int sci = jsBody.optInt("sci");
            if (st == 1) {
                hideBroadcastEndView();
                initRoomInfoView();
            } else {
                if (mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                    mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                }
                closeInputDialog();
                showBroadcastEndView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭编辑框
     */
    private void closeInputDialog() {
        // Dismisses and releases the dialog only when it is showing; releaseInputDialog releases
        // it whether or not it is shown.
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            inputDialog.release();
            inputDialog = null;
        }
    }

    /**
     * 用户被踢出房间
     */
    public void onEventMainThread(ImDownEvents.UserRoomKickOutEventNewV30 event) {
        // The kick payload's i field is compared as a string with the current user id; kicks aimed
        // at other users are ignored.
        String userId = UserInfo.getInstance().getUserInfo().getId();
        String kick = event.args;
        RoomKickOutMessageNewV30 kickMsg = new RoomKickOutMessageNewV30(kick);
        if (StringUtils.valueOf(kickMsg.i).equals(userId)) {
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            ToastUtil.showToast(this, "被管理员踢出频道！3秒后自动退出频道");
            // After 3000 ms the login protocol is posted with flag true and the room closes;
            // onDestroy clears this runnable if the activity is destroyed first.
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("flag", String.valueOf(true));
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(MultiBroadcastActivity.this, "lf://login", params));
                    MultiBroadcastActivity.this.finish();
                }
            }, 3000);
        }
    }

    /**
     * Older kick event: the same match on the i field, but after 3000 ms it only finishes, without
     * the login step.
     */
    public void onEventMainThread(ImDownEvents.UserRoomKickOutEvent event) {
        String userId = UserInfo.getInstance().getUserInfo().getId();
        String kick = event.args;
        RoomKickOutMessageNewV30 kickMsg = new RoomKickOutMessageNewV30(kick);
        if (StringUtils.valueOf(kickMsg.i).equals(userId)) {
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            ToastUtil.showToast(this, "被管理员踢出频道！3秒后自动退出频道");
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * 打开或关闭互动抽屉
     */
    public void toggleInteract() {
        // Requires login; needLogin returning true means the login flow took over and the drawer
        // is left alone.
        if (LaifengService.getService(ILogin.class)
                .needLogin(MultiBroadcastActivity.this, "page_laifengperliveroom")) {
            return;
        }
        if (mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
            mDrawerLayout.closeDrawer(mFrameLayoutInteract);
            //恢复设置
            if (isClearFlag) {
                return;
            }
            UIUtil.setGone(false, bottomBar.getTalkView(),
                    bottomBar.getShareView(),
                    bottomBar.getPraiseView());
        } else {
            // Opening pauses praise effects and hides the top bar; the drawer listener then hides
            // the bottom buttons once the drawer is fully open.
            mDrawerLayout.openDrawer(mFrameLayoutInteract);
            setShowEffect(false);
            mTopBar.dismiss();
            //第一次进入房间时显示点歌tip
            if (SPUtils.getBoolean(mActivityReference.get(), "isShowSelectTip", true) && firstType == 0) {
                // The select tip is requested while its preference is still true and the first
                // module is of type 0; this method does not clear the preference.
                EventBus.getDefault().post(new MultBroadCastEvents.showTipsEvents());
            }
        }
    }

    /**
     * 打开互动小二
     */
    private void toggleActive() {
        // Opens the detail dialog with returnUrl, which stays null unless the config response had
        // open set.
        mTopBar.dismiss();
        //小二活动
        mActiveDialogFragment = new ActiveDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", returnUrl);
        mActiveDialogFragment.setArguments(bundle);
        mActiveDialogFragment.show(getSupportFragmentManager(), "ActiveDialogFragment");
    }

    /**
     * 底部聊天输入框
     */
    public void talk() {
        // Needs login and a network connection; otherwise it stops at the login flow or at a
        // toast.
        if (LaifengService.getService(ILogin.class)
                .needLogin(MultiBroadcastActivity.this, "page_laifengperliveroom")) {
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {
            Toast.makeText(getApplicationContext(), "网络链接失败，请稍后再试", Toast.LENGTH_SHORT)
                    .show();
        } else {
            mTopBar.dismiss();
            // The bottom bar becomes invisible while typing and is handed to the dialog; a
            // showBottom event makes it visible again.
            bottomBar.setVisibility(View.INVISIBLE);
            // The dialog is reused across calls until closeInputDialog, releaseInputDialog or a
            // dismissEvent releases and nulls it.
            if (inputDialog == null) {
                inputDialog = new InputDialog(mActivityReference.get(), R.style.lf_editbox_dialog);
            }

            if (!inputDialog.isShowing()) {
                inputDialog.show();
                EditBoxView4BroadCast editbox = inputDialog.getEditBoxView4BroadCast();
                inputDialog.setBottomLayout(bottomBar);
                // Reads mRoomInfo, so chat input needs the room request to have succeeded.
                editbox.setRoomId(mRoomInfo.getRoom().getId());
            }
        }

    }

    /**
     * 点赞
     */
    public void onPraise() {
        if (LaifengService.getService(ILogin.class)
                .needLogin(MultiBroadcastActivity.this, "page_laifengperliveroom")) {
            return;
        }
        // The click is reported only when room and screen info exist; the animation depends only
        // on isShowEffect.
        if (null != mRoomInfo && null != mRoomInfo.getScreen()) {
            UTManager.LIVE_ROOM.laifengperliveroomLaudButtonClick(StringUtils.valueOf(mRoomInfo.getRoom().getId()),
                    StringUtils.valueOf(mRoomInfo.getScreen().getId()), mOutArgs);
        }
        if (isShowEffect) {
            addPraiseBySelf();
        }
    }

    /**
     * Adds one local praise animation and counts it in the helper; other users' praises arrive
     * through MultOtherPraiseResponseEvent.
     */
    private void addPraiseBySelf() {
        mHiPraiseAnimationView.addPraise(new HiPraise(PraiseHelper.getPraiseBitmap(true)));
        mPraiseHelper.add();
    }

    /**
     * 分享操作
     */
    public void share() {
        doShare();
    }

    public void showMoreList() {
        try {

            // Sorting by id fixes the menu order as rank, mic order, detail, shopping cart,
            // whichever response added its entry first; the ids are small, so the subtraction
            // cannot overflow.
            Collections.sort(btList, new Comparator<ButtonBean>() {
                @Override
                public int compare(ButtonBean lhs, ButtonBean rhs) {
                    return lhs.id - rhs.id;
                }
            });
            LinearLayout mPopWindowView = new LinearLayout(mActivityReference.get());
            mPopWindowView.setBackgroundResource(R.drawable.lf_bg_zongyu);
            mPopWindowView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindowView.setLayoutParams(layoutParams);

            // Each entry gets an inflated row whose click dismisses the popup and then acts by the
            // entry id.
            for (int i = 0; i < btList.size(); i++) {
                final ButtonBean buttonBean = btList.get(i);
                View item = getLayoutInflater().inflate(R.layout.lf_item_zongyu_bt, null);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mPopWindow) {
                            mPopWindow.dismiss();
                        }
                        switch (buttonBean.id) {
                            case 1:
                                showRankList();
                                break;
                            case 2:
                                micOrderClick();
                                break;
                            case 3:
                                toggleActive();
                                break;
                            case 4:
                                shopClick();
                                break;
                            default:
                                break;

                        }
                    }
                });
                ImageView icon = (ImageView) item.findViewById(R.id.icon);
                icon.setImageResource(buttonBean.iconRes);
                TextView content = (TextView) item.findViewById(R.id.content);
                content.setText(buttonBean.content);
                mPopWindowView.addView(item);

                // Divider lines go between rows only: three entries give two 1-pixel lines, each
                // 104 dp wide.
                if (i != btList.size() - 1) {
                    View line = new View(mActivityReference.get());
                    line.setBackgroundResource(R.color.lf_color_424448);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.dip2px(104), 1);
                    line.setLayoutParams(params);
                    mPopWindowView.addView(line);
                }
            }
            mPopWindowView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The popup is 110 dp wide and anchored below the exit button, shifted 90 dp left and
            // 5 dp down.
            mPopWindow = new PopupWindow(mPopWindowView);
            mPopWindow.setWidth(UIUtil.dip2px(110));
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //点PopupWindow以外的区域让PopupWindows自动消失
            mPopWindow.setFocusable(true);
            //背景
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //显示位置
            mWeakHandler.removeCallbacks(tips);
            mPopWindow.showAsDropDown(mExitBtn, -UIUtil.dip2px(90), UIUtil.dip2px(5));
            // Any earlier auto-dismiss was removed just before showing, so this popup gets its
            // full 3000 ms.
            mWeakHandler.postDelayed(tips, 3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-dismiss for the more menu; it reads mPopWindow when it runs, so it acts on the latest
     * popup.
     */
    Runnable tips = new Runnable() {
        @Override
        public void run() {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The exit button is the one view that registers this listener, so a click here leaves the
        // room.
        finish();
    }

    /**
     * RecyclerView holder that looks up the icon and content views of a row once.
     */
    class BtHolder extends RecyclerView.ViewHolder {
        public BtHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            content = (TextView) itemView.findViewById(R.id.content);
        }

        public ImageView icon;
        public TextView content;
    }

    /**
     * 分享
     */
    private void doShare() {
        // Reports the share click, then, with room info present, shows a waiting dialog and asks
        // ShareUtils for share text; type 3 is used when the room has a theme and 4 when it has
        // none.
        LaifengService.getService(IMultiBroadcastActivity.class)
                .onEvent_LIVE_ROOM_SHARE_CLICK(this);

        MultiBroadcastRoomInfo roomInfo = mRoomInfo;
        if (null != roomInfo) {
            // The jump link is the protocol head plus a fixed host path, the room id and "/m".
            String jumpUrl = RestAPI.PROTOCOL_HEAD + "v.garbeto.com/" + roomInfo.getRoom().getId() + "/m";
            String faceUrl = roomInfo.getMaster().getFaceUrl();
            String nickName = roomInfo.getOwner().getNickName();
            WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);
            int roomType = TextUtils.isEmpty(mRoomInfo.getRoom().getTheme()) ? 4 : 3;
            ShareUtils.get(roomType, roomInfo.getRoom().getId(), new ShareUtils.GetResultListener() {
                @Override
                public void onSuc(HashMap<String, String> output) {
                    WaitingProgressDialog.close();
                    String shareContent = output.get("shareTopic");
                    // The anchor name placeholder is filled in both branches; the theme
                    // placeholder is filled only when a theme exists.
                    if (TextUtils.isEmpty(mRoomInfo.getRoom().getTheme())) {
                        shareContent = shareContent.replace("%ANCHOR_NAME%", nickName);
                    } else {
                        shareContent = shareContent.replace("%ANCHOR_NAME%", nickName);
                        shareContent = shareContent.replace("％LIVE_THEHE％", mRoomInfo.getRoom().getTheme());
                    }
                    String roomId = mRoomInfo.getRoom().getId() + "";

                    LFShare share = new LFShare();
                    share.title = nickName + "正在直播";
                    share.content = shareContent;
                    share.coverUrl = faceUrl;
                    share.jumpUrl = jumpUrl;
                    Bundle extra = new Bundle();
                    extra.putString("roomId", roomId);
                    share.extra = extra;
                    LaifengService.getService(IShare.class)
                            .share(mActivityReference.get(), 6, share);
                }

                @Override
                public void onErr(String error) {
                    // Errors close the waiting dialog and show the message as a toast.
                    WaitingProgressDialog.close();
                    ToastUtil.showToast(MultiBroadcastActivity.this, error);
                }
            });
        }
    }

    /**
     * Gift messages are handled only while effects are shown; in clear mode they are dropped, not
     * queued.
     */
    public void onEventMainThread(ImDownEvents.SendGiftEvent sendGiftEvent) {
        MyLog.i(TAG, "SendGiftEvent[]>>>> event args = " + sendGiftEvent.args);
        if (isShowEffect) {
            long anchorId = mRoomInfo.getOwner().getId();
            long masterId = mRoomInfo.getMaster().getId();
            // The gift message is built once and shared by the gift box, big-gift and lucky-gift
            // steps below.
            final GiftMessage giftMsg = new GiftMessage(mUserInfo, sendGiftEvent.args, anchorId + "");
            //添加礼物
            mGiftBoxViewController.addNewGiftMessage(giftMsg, anchorId + "", mRoomInfo.getRoom().getLhType() == 9, true);
            // Big-gift animation is queued only when the user setting allows it; the same
            // room-type flag goes to both controllers.
            if (CommonSettingRecode.getInstance().isPlayAnimation()) {
                //添加大礼物 判断当前礼物有没有动画
                mBigGiftEffectController.addGiftShowMessage(giftMsg, StringUtils.valueOf(anchorId),
                        StringUtils.valueOf(masterId), mRoomInfo.getRoom().getLhType()== 9);
            }

            //获取幸运礼物中奖信息
            if (Integer.valueOf(giftMsg.getBodyValueByKey("r")) > 0 && giftMsg.getMesasgeSource() == 2) {
                //更新用户余额
                OldServiceProxy.updateUserCoins(StringUtils.valueOf(StringUtils.parse2Long(UserInfo.getInstance()
                        .getUserInfo().getCoins()) + StringUtils.parse2Long(giftMsg.getBodyValueByKey("r"))));

                // Reached when the message's r value is positive and its source is 2, after the
                // user's coins were raised by r, e.g. coins "100" and r "50" give "150". With a
                // gift, the text fills the lucky-gift template with n, a gift token built from g,
                // and t, then appends one line per reward detail whose r is nonzero.
                if (giftMsg.hasGift()) {
                    StringBuilder hornResult = new StringBuilder(String.format(
                            UIUtil.getContext().getResources().getString(R.string.str_lucky_gift_dlg_msg),
                            giftMsg.getBodyValueByKey("n"), "xingmeng_gift_" + giftMsg.getBodyValueByKey("g"),
                            giftMsg.getBodyValueByKey("t")));
                    JSONArray rewardDetails = giftMsg.getBodyArrayByKey("rd");
                    for (int i = 0; i < rewardDetails.length(); i++) {
                        JSONObject item = rewardDetails.optJSONObject(i);
                        if (item.optInt("r") != 0) {
                            String hornResultItem = String.format(UIUtil.getContext().getResources()
                                    .getString(R.string.str_lucky_gift_dlg_add_msg), item.optString("r"), item.optString("q"));
                            hornResult.append(hornResultItem);
                        }
                    }

                    // Replaces the last character of the built text with "!".
                    hornResult = new StringBuilder(hornResult.substring(0, hornResult.length() - 1) + "!");
                    final String hornResultTemp = hornResult.toString();
                    // Posted to the main-looper handler, so the tip is built after this event
                    // handler returns.
                    mWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The gift id in the text is matched as one or more digits, or as
                            // exactly two digits when the "g" value is two characters long.
                            String reg = "xingmeng_gift_[0-9]+";
                            String resultId = giftMsg.getBodyValueByKey("g");
                            if (resultId.length() == 2) {
                                reg = "xingmeng_gift_[0-9]{2}";
                            }
                            // The gift token in the text is replaced by the gift image from the
                            // local gifts directory.
                            SpannableString spannableString =
                                    RegularExpressionUtil.getExpressionString(hornResultTemp, reg,
                                            LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + "xingmeng_gift_" + resultId
                                    );
                            mLuckyGiftWinTip = LuckyGiftWinTip.makeToast(MultiBroadcastActivity.this, spannableString);
                            mLuckyGiftWinTip.show();
                        }
                    });
                }
            }

            //"ti"与主播ID一致时，更新余额
            if (giftMsg.getBodyValueByKey("ti").equals(anchorId + "")) {
                // For example, coins "100" and an e value of "30" become "130".
                OldServiceProxy.updateUserCoins(StringUtils.valueOf(StringUtils.parse2Long(UserInfo.getInstance()
                        .getUserInfo().getCoins()) + StringUtils.parse2Long(giftMsg.getBodyValueByKey("e"))));
            }
        }
    }

    /**
     * 光环推荐
     */
    public void onEvent(final ImDownEvents.EventLuckyGiftEvent eventLuckyGiftEvent) {
        // Delivered on the posting thread, so the payload is parsed here and the tip is shown
        // through the main-looper handler.
        String response = eventLuckyGiftEvent.responseArgs;
        if (!TextUtils.isEmpty(response)) {
            final com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);

            if (jsonObject != null) {
                final com.alibaba.fastjson.JSONObject bodyObject = jsonObject.getJSONObject("body");
                if (bodyObject != null) {
                    // Events whose checkOPT rejects this room id are ignored.
                    if (!eventLuckyGiftEvent.checkOPT(StringUtils.valueOf(mRoomInfo.getRoom().getId()))) {
                        return;
                    }

                    mWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLuckyStampWinTip = LuckyStampWinTip.makeToast(MultiBroadcastActivity.this,
                                    bodyObject.getString("nm"), bodyObject.getString("mm"));
                            mLuckyStampWinTip.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 大礼物消息
     */
    public void onEventMainThread(ImDownEvents.SendBigGiftEvent sendBigGiftEvent) {
        // Big-gift events are only logged; big-gift playback is driven from SendGiftEvent.
        MyLog.i(TAG, "<<<<<<<<<SendBigGiftEvent--event args = " + sendBigGiftEvent.args);
    }

    /**
     * 显示abc三个位置
     */
    public void showSelectActor() {
        // Reuses one fragment instance; if it is still added it is removed first, since showing a
        // DialogFragment that is already added throws.
        if (null == selectActorFragment) {
            selectActorFragment = SelectActorFragment.newInstance();
        }
        if (selectActorFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(selectActorFragment).commit();
        }
        selectActorFragment.show(getSupportFragmentManager(), "SelectActorFragment");

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping tears down the praise animation, the IM link and the chat input; onResume and
        // onStart bring the first two back.
        mHiPraiseAnimationView.stop();
        closeIMConnection();
        releaseInputDialog();
    }

    /**
     * 彻底关闭inputDialog
     */
    private void releaseInputDialog() {
        if (null != inputDialog) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.release();
            inputDialog = null;
        }
    }

    /**
     * 退出房间
     */
    private void exitRoom(String msg) {
        // Shows msg, or the default kick text when msg is empty, and finishes after 3000 ms.
        ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? "被管理员踢出频道！3秒后自动退出频道" : msg);

        UIUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }


    @Override
    public void finish() {
        // Effects are cleared and PreLeaveEvent posted before the activity finishes; the player is
        // stopped and released right after.
        hideEffectView();
        EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
        super.finish();
        if (mPlayerController != null) {
            mPlayerController.stop();
            mPlayerController.release();
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        hideLuckyGiftTipViews();
        // Clears the shared clear-screen flag so it does not carry over to the next room.
        ViewerLiveConstants.clearScreenFlag = false;
        LaifengService.getService(IMultiBroadcastActivity.class).onDestroy();
        MyLog.e(TAG, "16842960onDestroy[]>>>>>>>");
        mNetworkEvents.unregister();
        // Aborts pending requests, closes IM and releases gift, top bar and player resources.
        releaseWhenLeaveRoom();
        EventBus.getDefault().unregister(this);
        //停止弹幕
        danmuHelper.release();
        // Drops all delayed work, including kick-out finishes, popup dismisses and lucky tips, so
        // none of it runs after destruction.
        mWeakHandler.removeCallbacksAndMessages(null);
        if (mPraiseHelper != null) {
            mPraiseHelper.stop();
        }
        LiveRoomThreadPool.releaseAndShutdown();
    }

    /**
     * 隐藏幸运礼物和和光环中奖推荐
     */
    private void hideLuckyGiftTipViews() {
        // Each tip is hidden and recycled only while it is shown.
        if (null != mLuckyGiftWinTip && mLuckyGiftWinTip.isShown()) {
            mLuckyGiftWinTip.hide();
            mLuckyGiftWinTip.recycle();
        }

        if (null != mLuckyStampWinTip && mLuckyStampWinTip.isShown()) {
            mLuckyStampWinTip.hide();
            mLuckyStampWinTip.recycle();
        }
    }

    /**
     * Runs on a background thread: for another user's message it adds c praise animations, while
     * messages whose u matches the logged-in user are skipped because this user's own taps are
     * animated locally in addPraiseBySelf.
     */
    public void onEventBackgroundThread(ImDownEvents.MultOtherPraiseResponseEvent praiseResponseEvent) {
        String args = praiseResponseEvent.args;
        try {
            JSONObject jsBody = new JSONObject(args).optJSONObject("body");
            String u = jsBody.getString("u");
            if (!TextUtils.isEmpty(u) && !u.equals(mLoginUserId)) {
                int count = jsBody.optInt("c");
                for (int i = 0; i < count; i++) {
                    mHiPraiseAnimationView.addPraise(new HiPraise(PraiseHelper.getPraiseBitmap(false)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 离开房间时做的一些处理
     */
    private void releaseWhenLeaveRoom() {
        //释放礼物消息队列
        releaseGiftBoxViewController();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTopBar != null) {
            mTopBar.release();
        }
        if (null != mRequestIds && mRequestIds.size() > 0) {
            // Aborts from a copy of the ids, so callbacks that remove ids during an abort do not
            // change the collection being iterated; the set is cleared afterwards.
            Iterator<Long> iterator = new ArrayList<>(mRequestIds).iterator();
            while (iterator.hasNext()) {
                LFHttpClient.getInstance().abort(iterator.next());
            }
            mRequestIds.clear();
        }
        closeIMConnection();

        //停止播放视频
        mPlayerController.stop();
        mPlayerController.release();
    }

    /**
     * 释放礼物相关
     */
    private void releaseGiftBoxViewController() {
        if (null != mGiftBoxViewController) {
            mGiftBoxViewController.release();
            mGiftBoxViewController = null;
        }
    }

    /**
     * A widget config push first closes the drawer, open dialogs and chat input, then applies the
     * new widget bean.
     */
    public void onEventMainThread(LiveRoomEvents.WidgetConfigEvent widgetConfigEvent) {
        try {
            if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                if (isClearFlag) {
                    return;
                }
                UIUtil.setGone(false, bottomBar.getTalkView(),
                        bottomBar.getShareView(),
                        bottomBar.getPraiseView());
            }
            //关闭排行榜，弹窗
            try {
                dismissRankListFragment();
                if (null != mActiveDialogFragment) {
                    mActiveDialogFragment.dismiss();
                }
                if (null != mMicOrderFragment) {
                    mMicOrderFragment.dismiss();
                }
                if (null != selectActorFragment) {
                    selectActorFragment.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            closeInputDialog();

            JSONObject jsArgs = new JSONObject(widgetConfigEvent.args);
            String roomid = jsArgs.optString("roomid");
            String body = jsArgs.optString("body");
            // Only pushes carrying this room's id update the widget.
            if (StringUtils.isEmpty(roomid) || !roomid.equals(StringUtils.valueOf(mRecommendRoomInfo.roomId))) {
                return;
            }
            // The body string is deserialized with fastjson; a null result leaves the widget
            // unchanged.
            WidgetSocketBean widgetSocketBean = FastJsonTools.deserialize(body, WidgetSocketBean.class);
            if (null != widgetSocketBean) {
                mLfInteractWidget.setWidgetInfo(widgetSocketBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A coin push closes the drawer, rank list and chat input, then adds coin to the current
     * user's balance when uid matches, e.g. balance "500" plus coin 20 becomes "520", followed by
     * a refreshCoinEvent.
     */
    public void onEventMainThread(LiveRoomEvents.WidgetCoinEvent widgetCoinEvent) {
        try {
            if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                if (isClearFlag) {
                    return;
                }
                UIUtil.setGone(false, bottomBar.getTalkView(),
                        bottomBar.getShareView(),
                        bottomBar.getPraiseView());
            }
            dismissRankListFragment();
            closeInputDialog();
            JSONObject jsArgs = new JSONObject(widgetCoinEvent.args);
            JSONObject jsBody = jsArgs.optJSONObject("body");
            String uid = jsBody.optString("uid");
            long coin = jsBody.optLong("coin");
            String userID = UserInfo.getInstance().getUserID();
            if (null != uid && uid.equals(userID)) {
                UserInfo
                        .getInstance()
                        .updateCoins(
                                StringUtils.valueOf(StringUtils.parse2Long(UserInfo
                                        .getInstance().getUserInfo().getCoins())
                                        + coin));
                EventBus.getDefault().post(
                        new MultBroadCastEvents.refreshCoinEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Horn messages go to danmu as "nickname : message" in a highlight color.
     */
    public void onEventMainThread(ImDownEvents.HornMessageEvent hornMessageEvent) {
        String args = hornMessageEvent.args;
        try {
            JSONObject jsBody = new JSONObject(args).optJSONObject("body");
            String m = jsBody.optString("m");
            String nickName = jsBody.optString("n");
            Long id = jsBody.optLong("i");
            String faceUrl = jsBody.optString("f");
            // fromOther marks a message sent by someone other than the current user.
            boolean fromOther = mRoomInfo.getUser().getId() != id;
            danmuHelper.addDanmuText(nickName + " : " + m, getResources().getColor(R.color.lf_color_ffd855), 1, fromOther);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat messages with r equal to 1 are shown under the admin label instead of the nickname and
     * passed with fromOther false; others use the nickname in white.
     */
    public void onEventMainThread(ImDownEvents.ChatMessageEvent chatMessageEvent) {
        String args = chatMessageEvent.args;
        try {
            JSONObject jsBody = new JSONObject(args).optJSONObject("body");
            String m = jsBody.optString("m");
            String nickName = jsBody.optString("n");
            String faceUrl = jsBody.optString("f");
            Long id = jsBody.optLong("i");
            boolean is_master = jsBody.optInt("r") == 1;
            boolean fromOther = mRoomInfo.getUser().getId() != id;
            if (is_master) {
                danmuHelper.addDanmuText("管理员" + " : " + m, getResources().getColor(R.color.lf_color_ffadeb), 1, false);
            } else {
                danmuHelper.addDanmuText(nickName + " : " + m, getResources().getColor(R.color.lf_color_ffffff), 1, fromOther);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mRoomInfo, so callers must wait for the room request to succeed.
     */
    public String getmRoomId() {
        return StringUtils.valueOf(mRoomInfo.getRoom().getId());
    }

    public MultiPlayerController getPlayerController() {
        return mPlayerController;
    }

    /****************************
     * 以下是EvenBus订阅函数部分
     ***********************************/
    public void onEventMainThread(MultBroadCastEvents.showBottom event) {
        // Brings back the bottom bar that talk made invisible.
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses and releases the chat input whether or not it is showing.
     */
    public void onEventMainThread(MultBroadCastEvents.dismissEvent event) {
        if (null != inputDialog) {
            inputDialog.dismiss();
            inputDialog.release();
            inputDialog = null;
        }
    }

    public void onEventMainThread(MultBroadCastEvents.chargeEvents event) {
        showDialogCharge();
    }

    /**
     * Opens the detail dialog through toggleActive.
     */
    public void onEventMainThread(MultBroadCastEvents.dismissActEvent event) {
        toggleActive();
    }

    /**
     * Toggles the drawer, including toggleInteract's login check.
     */
    public void onEventMainThread(MultBroadCastEvents.dismissInteractEvent event) {
        toggleInteract();

    }

    public void onEventMainThread(ViewerLiveEvents.VideoViewClickEvent event) {
        doScreenClick();
    }

    private void showDialogCharge() {
        final String title = "余额不足";
        final String content = "当前星币不足,充值才能继续送礼,是否去充值?";
        LFDialog dialog = new LFDialog(title, content,
                "取消", "充值", mActivityReference.get(),
                R.style.DialogStyle, new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                charge();
            }
        });
        dialog.show();

    }

    private void charge() {
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://dorecharge"));
    }

    /**
     * 关注/取消关注，更新状态
     *
     * @param updateAttentionStatus 关注状态bean
     */
    public void onEventMainThread(CommonEvents.UpdateAttentionStatus updateAttentionStatus) {
        if (null == updateAttentionStatus) {
            return;
        }
        setAttentionStatus(updateAttentionStatus.IsAttented);
    }

    /***
     * 进入个人主页
     */
    public void onEventMainThread(CommonEvents.EnterUserPage clickOwnerId) {
        if (null == clickOwnerId) {
            return;
        }
        // Turns the owner id into a user-page protocol and posts it for the app's protocol
        // handling.
        AppEvents.AppProtocolEvent appProtocolEvent = new AppEvents.AppProtocolEvent(
                this, LFProtocolUtil.getEnterUserPageProtocol(clickOwnerId.OwnerId));
        EventBus.getDefault().post(appProtocolEvent);
    }

    /**
     * 设置关注状态
     */
    public void setAttentionStatus(boolean isAttention) {
        // The model is updated only when present, but the top bar is refreshed either way.
        if (mRoomInfo != null)
            mRoomInfo.getUser().setAttention(isAttention);
        mTopBar.updateFollowStatus();
    }

    /**
     * 获取当前关注状态
     */
    public boolean getAttentionStatus() {
        // Reports false until room info arrives.
        return mRoomInfo != null ? mRoomInfo.getUser().isAttention() : false;
    }

    public MultiBroadcastRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        setAttentionStatus(true);
    }

    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        setAttentionStatus(false);
    }

    /**
     * Top-bar handler: back finishes, toggleActivity opens the detail dialog, the switch toggles
     * clear mode, and the more button opens the menu popup.
     */
    private MultiBroadcastTopBar.OnTopBarClickListener mOnTopBarClick = new MultiBroadcastTopBar.OnTopBarClickListener() {

        @Override
        public void onBackClick(View v) {
            finish();
        }

        @Override
        public void toggleActivity() {
            toggleActive();
        }

        @Override
        public void onSwitchCheckedChanged(View buttonView, boolean isChecked) {
            // Switch off enters clear mode: bottom buttons hidden, danmu off, talk unclickable,
            // praise effects off, the shared flag set and ClearScreenEvent posted, and current
            // gift effects and lucky tips dropped. Switch on reverses the flags and posts
            // ResumeScreenEvent.
            if (!isChecked) {
                isClearFlag = true;
                UIUtil.setGone(true, bottomBar.getTalkView(),
                        bottomBar.getShareView(),
                        bottomBar.getPraiseView());
            } else {
                isClearFlag = false;
                UIUtil.setGone(false, bottomBar.getTalkView(),
                        bottomBar.getShareView(),
                        bottomBar.getPraiseView());
            }
            //弹幕
            if (null != danmuHelper) {
                danmuHelper.setEnable(isChecked);
            }
            bottomBar.getTalkView().setClickable(isChecked);
            isShowEffect = isChecked;
            setShowEffect(isShowEffect);
            if (!isShowEffect) {
                //清屏，礼物弹幕停止，小礼物直接移除
                ViewerLiveConstants.clearScreenFlag = true;
                EventBus.getDefault().post(new ViewerLiveEvents.ClearScreenEvent(1));
                hideGiftEffect();
                hideLuckyGiftTipViews();
            } else {
                //停止清屏模式，礼物弹幕开启
                ViewerLiveConstants.clearScreenFlag = false;
                EventBus.getDefault().post(new ViewerLiveEvents.ResumeScreenEvent(1));
            }
        }

        @Override
        public void onShopClick(View v) {
        }

        @Override
        public void onMicOrderClick() {
        }

        @Override
        public void onMoreClick() {
            showMoreList();
        }
    };

    /**
     * The exit button hides while the top bar shows and reappears when it hides.
     */
    public void onEventMainThread(MultiBroadcastTopBar.TopBarStatusEvents event) {
        if (event.isShowTopBar) {
            mExitBtn.setVisibility(View.INVISIBLE);
        } else {
            mExitBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the module service after the default handling.
        LaifengService.getService(IMultiBroadcastActivity.class)
                .onActivityResult(this, requestCode, resultCode, data);
    }

    public void dismissRankListFragment() {
        if (null != mTopBar) {
            mTopBar.dismissRankListFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms: the first shows a hint, records the time and
        // consumes the key; a second press inside the window finishes and then falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SystemClock.elapsedRealtime() - nextClickTime > 2000) {
                ToastUtil.showToast(MultiBroadcastActivity.this, getString(R.string.main_exit_room_tips));
                nextClickTime = SystemClock.elapsedRealtime();
                return true;
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.e(TAG, "16842960onConfigurationChanged[]>>>>>>>");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.e(TAG, "16842960onNewIntent[]>>>>>>>");
    }

    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent singleEnterRoomEvent) {
        MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
        // Another room entry with a different key finishes this one; an empty own key keeps it
        // open.
        if (!singleEnterRoomEvent.key.equals(m_OnlyKey) && !TextUtils.isEmpty(m_OnlyKey)) {
            this.finish();
        }
    }

    public void onEventMainThread(MultBroadCastEvents.ShowCenterToastEvent event) {
        String message = event.getMessage();
        ToastUtil.showCenterToast(this, message);
    }

    /*关闭drawer*/
    public void closeDragView() {
        //关闭排行榜，弹窗
        try {
            // Uses the dismissAllowingStateLoss variants, which do not throw when the activity
            // state has already been saved.
            dismissRankListFragment();
            if (null != mActiveDialogFragment) {
                mActiveDialogFragment.dismissAllowingStateLoss();
            }
            if (null != mMicOrderFragment) {
                mMicOrderFragment.dismissAllowingStateLoss();
            }
            if (null != selectActorFragment) {
                selectActorFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
            mDrawerLayout.closeDrawer(mFrameLayoutInteract);
            UIUtil.setGone(false, bottomBar.getTalkView(),
                    bottomBar.getShareView(),
                    bottomBar.getPraiseView());
        }
    }

    public void onEventMainThread(LoginEvent.Login_Change_Event login_change_event) {
        // Only in SDK mode: re-fetch room info after a login change, sync coins and modules,
        // announce the new model, then reopen IM so the new token is used and redraw the top bar.
        if (LFBaseWidget.isSdk) {
            String url = String.format(RestAPI.getInstance().LF_MULTI_BROADCAST_ROOM_INFO, mRecommendRoomInfo.roomId);
            LFHttpClient.getInstance().get(
                    mActivityReference.get(),
                    url,
                    null,
                    new LFHttpClient.RequestListener<MultiBroadcastRoomInfo>() {
                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> response) {
                            MyLog.i(TAG, "RoomBroadcast-updateToken-response.responseCode=" + response.responseCode);
                            if (response.isSuccess()) {
                                MyLog.i(TAG, "RoomBroadcast-updateToken-response.responseData=" + response.responseData);
                                mRoomInfo = response.response;
                                UserInfo.getInstance().getUserInfo().setCoins(mRoomInfo.getUser().getCoins());
                                mInteractFragment.setModulesInfo(mRoomInfo);
                                EventBus.getDefault().post(new LoginEvent.MultiBroadcastLoginEvent(mRoomInfo));

                                // Closing first drops the link opened with the old room token
                                // before a new one is opened with the new token.
                                closeIMConnection();
                                createIMConnection();
                                initTopBar();
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> lfHttpErrorResponse) {

                        }
                    });
        }
    }

    /**
     * 设置点赞动画是否可用
     */
    private void setShowEffect(boolean isShowEffect) {
        // Only the praise animation view is toggled; gift handling checks isShowEffect directly.
        if (null != mHiPraiseAnimationView) {
            mHiPraiseAnimationView.setIsEnable(isShowEffect);
        }

    }
}
