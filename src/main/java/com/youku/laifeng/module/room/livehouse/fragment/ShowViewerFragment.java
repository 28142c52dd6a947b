/*
 * Runs the viewer's show room as a chain of steps. onViewCreated starts the player and
 * loadRoomInfo. The room info answer (onRoomInfo) fills the anchor views, creates the gift
 * controllers, connects the IM channel and calls loadUserInfo, whose answer sets the follow state
 * and opens the chat. When the IM channel reports its connection, the red packets, lucky god,
 * banners and watch-and-receive are built once, and their state is requested again on every
 * connection. After that, IM and EventBus events feed the user count, gift rows, PK bar, banners
 * and end panel, and many handlers return early while mRoomInfo is still null. onDestroyView
 * releases the player, disconnects the room's socket and releases each helper that was created.
 */
package com.youku.laifeng.module.room.livehouse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.ActorRoomUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.support.model.mic.MicExtra;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.baselib.support.model.mic.MicUser;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.blur.BlurUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.livehouse.IShowViewerFragment;
import com.youku.laifeng.lib.gift.knapsack.controller.PackController;
import com.youku.laifeng.lib.gift.luckygod.LuckyGodController;
import com.youku.laifeng.lib.gift.luckygod.LuckyGodMsgView;
import com.youku.laifeng.lib.gift.luckygod.LuckyGodView;
import com.youku.laifeng.lib.gift.luckygod.SendLuckyGodDialog;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.gift.watchandreceive.WarController;
import com.youku.laifeng.lib.gift.watchandreceive.WarModel;
import com.youku.laifeng.lib.gift.watchandreceive.WatchAndReceiveView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.controller.viewer.ViewerLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.BuyGuardActivityV2;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.dialog.FirstBloodDialog;
import com.youku.laifeng.module.room.livehouse.pk.dialog.RushForTreasurePanel;
import com.youku.laifeng.module.room.livehouse.pk.utils.BattleParser;
import com.youku.laifeng.module.room.livehouse.pk.utils.LotteryBoxHelper;
import com.youku.laifeng.module.room.livehouse.pk.utils.Msg;
import com.youku.laifeng.module.room.livehouse.pk.utils.MsgHelper;
import com.youku.laifeng.module.room.livehouse.pk.utils.RushTreasureHelper;
import com.youku.laifeng.module.room.livehouse.pk.view.PKBar;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PlayerPreLoader;
import com.youku.laifeng.module.room.livehouse.pk.view.PkBroadCastView;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PraiseHelper;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraise;
import com.youku.laifeng.module.room.livehouse.widget.praiseview.HiPraiseAnimationView;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.event.ShowUserEvent;
import com.youku.laifeng.module.roomwidgets.report.activity.RoomReportActivity;
import com.youku.laifeng.module.roomwidgets.report.bean.ReportInfo;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.BottomBarLayout;
import com.youku.laifeng.module.roomwidgets.showlive.bottombar.IBottomBarClickListener;
import com.youku.laifeng.module.roomwidgets.showlive.end.SopCastInfoForViewerView;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.SopCastInfo;
import com.youku.laifeng.module.roomwidgets.showlive.mask.PlayerMaskView;
import com.youku.laifeng.module.roomwidgets.showlive.newbie.NewbieFollowView;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.WatcherView;
import com.youku.laifeng.playerwidget.controller.PKViewerPlayerController;
import com.youku.laifeng.playerwidget.view.LFPKViewContainer;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The show room as a viewer sees it: the anchor's stream, the anchor and the follow button, the
 * viewer count, chat and its input, praise, share, gifts and, during a PK, the PK bar. The room
 * comes from its info and user info, and everything live from its IM channel.
 */
public class ShowViewerFragment extends LiveBaseFragment<ViewerLiveDataHandler> implements View.OnClickListener {
    private static final String TAG = "ShowViewerFragment";

    /**
     * This container is handed to the player controller, whether it is reused or new.
     */
    private LFPKViewContainer mPlayerContainer;
    private ImageView mAnchorFace;
    private TextView mAnchorName;
    private TextView mUserCount;
    private TextView mFollowBtn;
    private PKBar mPkBar;
    private ChatBox mChatBox;
    private EditBoxView mEditBox;
    private HiPraiseAnimationView mPraiseView;
    private WatcherView mWatcherView;
    private BottomBarLayout mBottomBar;
    private PlayerMaskView mMaskView;

    private PKViewerPlayerController mPlayerController;
    private PraiseHelper mPraiseHelper;
    private RushTreasureHelper mRushTreasureHelper;
    /**
     * This is null until loadRoomInfo succeeds. Many handlers check it before reading the anchor
     * or room.
     */
    private ActorRoomInfo mRoomInfo;
    /**
     * This is set only by a successful user info answer that has a user.
     */
    private ActorRoomUserInfo mUserInfo;
    /**
     * This is the room id as a string, "0" when the data handler has no room. It is used for
     * requests, IM and comparisons.
     */
    private String mRoomId;
    /**
     * This decides whether follow() cancels or adds a follow. It starts false until the user info
     * answer sets it.
     */
    private boolean mIsFan;
    /**
     * This is set once the IM channel connects, so a gift panel made later requests the backpack
     * itself.
     */
    private boolean mImConnected;
    /**
     * This is true from a PK answer that parses until game over or exit.
     */
    private boolean mPking;
    private SendGiftPopWindow mGiftPanel;
    private LuckeyMoneyPacketHelperV2 mLuckeyMoneyPacketHelper;
    private LuckyGodView mLuckyGodView;
    /**
     * This holds the angel gift from the latest lucky god event and is passed to the send dialog
     * when the lucky god view is tapped.
     */
    private long mAngelGiftId;
    private MsgHelper mMsgHelper;
    private WarController mWarController;
    private LotteryBoxHelper mLotteryBoxHelper;
    private GiftBoxViewController mGiftBoxViewController; // 小礼物
    private BigGiftEffectController mBigGiftEffectController; // 大礼物

    @Override
    protected boolean supportEventBus() {
        // This is true, so the base class registers the fragment and the onEvent and
        // onEventMainThread methods below receive events.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        // a fragment the system restores is not handed the data by the controller
        if (mDataHandler == null) {
            // The fallback is the same singleton that the controller's createDataHandler returns.
            setDataHandler(ViewerLiveDataHandler.getInstance());
        }
        super.onAttach(context);
    }

    @Override
    protected int getIndex() {
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lf_fragment_show_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayerContainer = (LFPKViewContainer) view.findViewById(R.id.lf_viewer_player_container);
        mAnchorFace = (ImageView) view.findViewById(R.id.lf_viewer_anchor_face);
        mAnchorName = (TextView) view.findViewById(R.id.lf_viewer_anchor_name);
        mUserCount = (TextView) view.findViewById(R.id.lf_viewer_user_count);
        mFollowBtn = (TextView) view.findViewById(R.id.lf_viewer_follow);
        mPkBar = (PKBar) view.findViewById(R.id.lf_viewer_pk_bar);
        mChatBox = (ChatBox) view.findViewById(R.id.lf_viewer_chat_box);
        mEditBox = (EditBoxView) view.findViewById(R.id.lf_viewer_edit_box);
        mPraiseView = (HiPraiseAnimationView) view.findViewById(R.id.praise_animation);
        mWatcherView = (WatcherView) view.findViewById(R.id.lf_viewer_watcher);
        // The guard entry in the watcher view opens the buy-guard screen.
        mWatcherView.setWatcherViewListener(new WatcherView.WatcherViewListener() {
            @Override
            public void onShouhuClick() {
                openBuyGuard();
            }
        });
        mFollowBtn.setOnClickListener(this);
        view.findViewById(R.id.lf_viewer_close).setOnClickListener(this);
        mMaskView = (PlayerMaskView) view.findViewById(R.id.lf_viewer_mask);
        mBottomBar = (BottomBarLayout) view.findViewById(R.id.lf_viewer_bottom_bar);
        mBottomBar.setRoomType(RoomType.VIEWER_ACTOR);
        mBottomBar.setOnBottomBarClickListener(new IBottomBarClickListener() {
            @Override
            public void onClick(String name, View v) {
                // Talk shows the edit box and focuses it. onKeyDown hides it again on back.
                if (BottomBarLayout.TAG_TALK_STRING.equals(name)) {
                    mEditBox.setVisibility(View.VISIBLE);
                    mEditBox.requestFocus();
                } else if (BottomBarLayout.TAG_SHARE_STRING.equals(name)) {
                    share();
                } else if (BottomBarLayout.TAG_GIFT_STRING.equals(name)) {
                    // The gift button opens the panel with gift id 0.
                    openGiftPanel(0);
                }
            }
        });
        view.findViewById(R.id.lf_viewer_praise).setOnClickListener(this);
        mEditBox.setRoomType(RoomType.SOPCAST_ACTOR);
        mEditBox.setEnableBarrage(false);
        // The edit box stays hidden until talk, an edit box click event, or an @ mention shows it.
        mEditBox.setVisibility(View.GONE);
        mEditBox.setOnSendClickListener(new EditBoxView.OnSendClickListener() {
            @Override
            public void onSendClickListener(String text) {
                // Send hands the typed text to the edit box's own build-and-send.
                mEditBox.buildAndSendContent();
            }
        });
        // The PK bar stays hidden until a PK answer parses in showPk.
        mPkBar.setVisibility(View.GONE);
        mChatBox.setSimpleEdition(true);
        mPraiseView.start();

        // For example, a recommend roomId of 123 gives "123". With no data handler or no room, the
        // id is "0".
        mRoomId = String.valueOf(mDataHandler != null && mDataHandler.getRecommendRoomInfo() != null
                ? mDataHandler.getRecommendRoomInfo().roomId : 0);
        mPraiseHelper = new PraiseHelper(mRoomId);
        mPraiseHelper.setType(0);
        mPraiseHelper.start();
        // The player starts before the room info request, so the stream can begin without waiting
        // for that answer.
        initPlayer();
        loadRoomInfo();
        // the gifts and big-gift effects the gift rows and effects read, as the other rooms load them
        new GiftConfigRequestUtil2().request();
        IShowViewerFragment stat = LaifengService.getService(IShowViewerFragment.class);
        if (stat != null) {
            stat.onEvent_APP_ENTER_ROOM_ALL(getActivity());
        }
    }

    private void initPlayer() {
        try {
            // the controller the room entry already started on this stream (EnterRoomLogic) plays on here
            String preKey = getActivity().getIntent().getStringExtra("intent.data.come.in.room.playcontroller.uniquekey");
            PlayerPreLoader preLoader = PlayerPreLoader.getInstance();
            // Without the preload key there is nothing to reuse, and a new controller is built.
            mPlayerController = TextUtils.isEmpty(preKey) ? null : preLoader.getPlayerController(preKey, getActivity());
            // A preloaded controller is kept only in fast-play mode. It just gets this view
            // container, and play is not called again.
            if (mPlayerController != null && preLoader.isUseFastPlay(mPlayerController)) {
                mPlayerController.setPKViewContainer(mPlayerContainer);
                return;
            }
            mPlayerController = new PKViewerPlayerController(getActivity());
            mPlayerController.setPKViewContainer(mPlayerContainer);
            // The main and auxiliary pictures each get one Ijk core and one Rtp core.
            mPlayerController.setMainPlayerCores(new IjkPlayerCore(), new RtpPlayerCore(getActivity()));
            mPlayerController.setAuxiliaryPlayerCores(new IjkPlayerCore(), new RtpPlayerCore(getActivity()));
            mPlayerController.setRoomId(mRoomId);
            // With a url_list from the recommend data, the stream is started from those URLs at
            // the given definition before the room info comes.
            if (mDataHandler != null && mDataHandler.getRecommendRoomInfo() != null
                    && !TextUtils.isEmpty(mDataHandler.getRecommendRoomInfo().url_list)) {
                mPlayerController.setFastStream(mDataHandler.getRecommendRoomInfo().url_list,
                        mDataHandler.getRecommendRoomInfo().definition);
            }
            mPlayerController.play();
        } catch (Exception e) {
            MyLog.e(TAG, "initPlayer failed: " + e.getMessage());
            ToastUtil.showToast(getActivity(), "该机型无法正常播放，请更换其他设备");
        }
    }

    private boolean isPeopleRoom() {
        // This is true only for a room opened with the roles extra "people", which picks the
        // people-room info API.
        return getActivity() != null
                && "people".equals(getActivity().getIntent().getStringExtra("intent.data.come.in.room.roles"));
    }

    public void loadRoomInfo() {
        String api = isPeopleRoom() ? RestAPI.getInstance().LF_PEOPLE_ROOM_INFO : RestAPI.getInstance().LF_ACTOR_ROOM_INFO;
        // The API string is formatted with the room id, so it must hold one placeholder.
        LFHttpClient.getInstance().get(getActivity(), String.format(api, mRoomId), null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Answers that arrive after the fragment is detached are dropped.
                if (!isAdded()) {
                    return;
                }
                if (!response.isSuccess()) {
                    // A failed answer leaves the room with the server's message, or the kick-out
                    // text when that message is empty.
                    exitRoom(response.responseMessage);
                    return;
                }
                mRoomInfo = FastJsonTools.deserialize(response.responseData, ActorRoomInfo.class);
                // An answer that cannot be parsed, or has no room, also leaves the room.
                if (mRoomInfo == null || mRoomInfo.room == null) {
                    exitRoom("获取房间信息失败");
                    return;
                }
                onRoomInfo();
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                if (isAdded()) {
                    ToastUtil.showToast(getActivity(), "网络异常，获取房间信息失败");
                }
            }
        });
    }

    private void onRoomInfo() {
        // The anchor views and the gift controllers are set up only when the answer has an anchor.
        if (mRoomInfo.anchor != null) {
            mAnchorName.setText(mRoomInfo.anchor.nickName);
            ImageLoader.getInstance().displayImage(mRoomInfo.anchor.faceUrl, mAnchorFace,
                    LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
            mWatcherView.setRoomInfo(mRoomInfo.anchor.nickName, mRoomInfo.anchor.faceUrl, mRoomInfo.room.id,
                    mRoomInfo.room.type, mRoomInfo.anchor.id, mRoomInfo.room.screenId);
            mWatcherView.attachDataForLayoutPop(mRoomInfo, null);
            // The gift controllers are made once. Until they exist, the SendGift handler skips
            // gifts.
            if (mGiftBoxViewController == null) {
                View view = getView();
                mGiftBoxViewController = new GiftBoxViewController(getContext(), (RelativeLayout) view.findViewById(R.id.showGiftLayout),
                        (LinearLayout) view.findViewById(R.id.bottomShowGiftLayout), (LinearLayout) view.findViewById(R.id.topShowGiftLayout), 0L);
                mBigGiftEffectController = new BigGiftEffectController(getContext());
                mBigGiftEffectController.setmFrameAnimatorView((FrameAnimatorView) view.findViewById(R.id.frameAnimationView));
            }
        }
        // A screenId of 0 falls back to the room id. For example, screenId 0 and room "123" give
        // "123", while screenId 77 gives "77".
        String screenId = mRoomInfo.room.screenId != 0 ? String.valueOf(mRoomInfo.room.screenId) : mRoomId;
        mEditBox.setScreenId(screenId);
        // the bar takes touches once the room is known; its talk button waits for the IM channel
        mBottomBar.init(mRoomId, screenId);
        mBottomBar.setIntercept(false);
        // The IM connect needs the gate and token from this answer, and loadUserInfo must run
        // after it because initChatBox reads mRoomInfo.
        connectIm();
        loadUserInfo();
        // Status 1 posts the room info event and gives the player the mic list. Any other status
        // stops the player, shows "主播休息中" and covers the player with the mask.
        if (mRoomInfo.room.status == 1) {
            EventBus.getDefault().post(new ViewerLiveEvents.ActorRoomInfoGetEvent(mRoomInfo));
            if (mPlayerController != null) {
                // getMicInfo may return null when the room has no mic entries.
                mPlayerController.setMicInfoList(getMicInfo(mRoomInfo));
            }
        } else {
            if (mPlayerController != null) {
                mPlayerController.stop();
            }
            ToastUtil.showToast(getActivity(), "主播休息中");
            showMask();
        }
    }

    /** No show on air: the anchor's picture, blurred, covers the player. */
    private void showMask() {
        if (mRoomInfo.anchor != null) {
            // The face is loaded at 50 by 50 and blurred with radius 10. The small size keeps the
            // blur cheap.
            ImageLoader.getInstance().loadImage(mRoomInfo.anchor.faceUrl, new ImageSize(50, 50), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The answer comes later, so a detached fragment does not touch the mask.
                    if (loadedImage != null && isAdded()) {
                        mMaskView.setMaskBitmap(BlurUtil.doBlur(getContext(), loadedImage, 10));
                    }
                }
            });
        }
        // The mask shows at once, and its bitmap is set when the face image arrives.
        mMaskView.show();
    }

    /**
     * This copies the room's mic entries into MicInfo objects for the player. It returns null when
     * there are no entries, and an empty list when every entry is skipped. For example, with three
     * entries where one has code 1 and one has no stream, the list holds one MicInfo.
     */
    private List<MicInfo> getMicInfo(ActorRoomInfo roomInfo) {
        if (roomInfo.mic == null || roomInfo.mic.mcs == null || roomInfo.mic.mcs.isEmpty()) {
            return null;
        }
        List<MicInfo> list = new ArrayList<>();
        for (ActorRoomInfo.MicEntity entity : roomInfo.mic.mcs) {
            // Entries with a non-zero code or without a stream are left out.
            if (entity.code != 0 || entity.ms == null) {
                continue;
            }
            MicInfo info = new MicInfo();
            info.mu = new MicUser();
            // When the user or extra part is missing, an empty MicUser or MicExtra is kept, so the
            // player never gets null parts.
            if (entity.mu != null) {
                info.mu.u = entity.mu.u;
                info.mu.n = entity.mu.n;
                info.mu.f = entity.mu.f;
            }
            info.ms = new MicStream();
            info.ms.u = entity.ms.u;
            info.ms.tk = entity.ms.tk;
            info.ms.ln = entity.ms.ln;
            info.ms.st = entity.ms.st;
            info.ms.psu = entity.ms.psu;
            info.ms.psun = entity.ms.psun;
            info.ms.apd = entity.ms.apd;
            info.ms.uk = entity.ms.uk;
            info.ms.mn = entity.ms.mn;
            info.me = new MicExtra();
            if (entity.me != null) {
                // The extra's t is turned into a string for MicExtra.
                info.me.t = String.valueOf(entity.me.t);
                info.me.d = entity.me.d;
                info.me.p = entity.me.p;
            }
            list.add(info);
        }
        return list;
    }

    private void connectIm() {
        // The client info carries the room's gate and token, the room id, this user's id, the room
        // type and the connect time.
        IMClientInfo clientInfo = new IMClientInfo(mRoomInfo.im.gate, mRoomId, mRoomInfo.im.token,
                UserInfo.getInstance().getUserInfo().getId(), mRoomInfo.room.type, System.currentTimeMillis());
        SocketIOClient.getInstance().newSocketIO(clientInfo);
    }

    private void loadUserInfo() {
        LFHttpClient.getInstance().get(getActivity(), String.format(RestAPI.getInstance().LF_ACTOR_ROOM_USER_INFO, mRoomId), null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failed answer is ignored without a message, leaving the follow button
                        // and chat unset.
                        if (!response.isSuccess()) {
                            return;
                        }
                        mUserInfo = FastJsonTools.deserialize(response.responseData, ActorRoomUserInfo.class);
                        if (mUserInfo == null || mUserInfo.user == null) {
                            return;
                        }
                        // A kick-out flag in the answer leaves the room with its message.
                        if (mUserInfo.roomStatus != null && mUserInfo.roomStatus.roomKickOut) {
                            exitRoom(mUserInfo.roomStatus.roomKickOutMsg);
                            return;
                        }
                        setFan(mUserInfo.user.isFan);
                        mWatcherView.setRoomUserInfo(mUserInfo.user.id, mUserInfo.user.isFan, false);
                        mWatcherView.showContent();
                        // The chat is opened only here, because it needs both the room's anchor
                        // and this user's id.
                        initChatBox();
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        if (isAdded()) {
                            ToastUtil.showToast(getActivity(), "网络异常，获取用户信息失败");
                        }
                    }
                });
    }

    /**
     * This needs mRoomInfo.anchor and mUserInfo.user, which the callers have already checked.
     */
    private void initChatBox() {
        mChatBox.init();
        mChatBox.setAnchorId(mRoomInfo.anchor.id);
        mChatBox.setMyselfId(mUserInfo.user.id);
        mChatBox.setRoomType(mRoomInfo.room.type);
        mChatBox.setRoomId(mRoomInfo.room.id);
        mChatBox.setVisibility(View.VISIBLE);
    }

    private void setFan(boolean fan) {
        mIsFan = fan;
        mFollowBtn.setText(fan ? "已关注" : "关注");
        // The selected state lets the button's drawable show the followed look.
        mFollowBtn.setSelected(fan);
    }

    private void follow() {
        if (mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mRoomInfo.anchor.id));
        params.put("rid", mRoomId);
        // The intended state is captured before the request, so the answer shows what was asked
        // for even if mIsFan changes meanwhile.
        final boolean toFan = !mIsFan;
        // The current state picks the URL. A follower cancels and a non-follower adds.
        String url = mIsFan ? RestAPI.getInstance().LF_CANCEL_ATTENTION_POST : RestAPI.getInstance().LF_ADD_ATTENTION_POST;
        LFHttpClient.getInstance().post(getActivity(), url, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccess()) {
                    boolean fan = toFan;
                    setFan(fan);
                    ToastUtil.showToast(getActivity(), fan ? "关注成功" : "已取消关注");
                    // The event posted here also reaches this fragment's AttentionUserEvent
                    // handler, which sets the same state again.
                    EventBus.getDefault().post(fan ? new ViewerLiveEvents.AttentionUserEvent(mRoomInfo.anchor.id)
                            : new ViewerLiveEvents.UnAttentionUserEvent(mRoomInfo.anchor.id));
                } else {
                    ToastUtil.showToast(getActivity(), response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                if (isAdded()) {
                    ToastUtil.showToast(getActivity(), "网络异常，请稍后重试");
                }
            }
        });
    }

    private void share() {
        IShare share = LaifengService.getService(IShare.class);
        IShowViewerFragment stat = LaifengService.getService(IShowViewerFragment.class);
        // The share click is counted even when no share follows.
        if (stat != null) {
            stat.onEvent_LIVE_ROOM_SHARE_CLICK(getActivity());
        }
        // Without the share service or the anchor, nothing is shared.
        if (share == null || mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        LFShare lfShare = new LFShare();
        lfShare.title = mRoomInfo.anchor.nickName + "正在直播";
        lfShare.content = TextUtils.isEmpty(mRoomInfo.room.theme) ? "快来围观吧" : mRoomInfo.room.theme;
        // The shared link points at this room's page on the mobile site.
        lfShare.jumpUrl = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/room/" + mRoomId;
        lfShare.coverUrl = mRoomInfo.anchor.faceUrl;
        share.share(getActivity(), 1, lfShare);
    }

    private void openGiftPanel(long giftId) {
        if (mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        // The panel is made once and reused. onDestroyView releases it and sets it to null.
        if (mGiftPanel == null) {
            mGiftPanel = new SendGiftPopWindow(getActivity(), mRoomInfo.room.type,
                    String.valueOf(mRoomInfo.room.showId), mRoomId, String.valueOf(mRoomInfo.anchor.id), 0,
                    String.valueOf(mRoomInfo.room.screenId), "");
            // its backpack asks for the items when the IM connects: a panel made later asks now
            if (mImConnected) {
                PackController.getInstance().requestPackage(mRoomId, UserInfo.getInstance().getUserID());
            }
        }
        // A giftId of 0 comes from the bottom bar. An OpenGiftPanelEvent passes its own id.
        mGiftPanel.showPopupWindow(false, giftId);
    }

    /**
     * Once the IM connects: the room's red packets (anchor's and viewers', as the anchor's room takes
     * them), its lucky god, the backpack (a draw's dialog counts on it) and the viewer's watch-and-receive.
     */
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        mImConnected = true;
        // The helpers and views below are made once on the first connection. Later reconnects only
        // request their state again.
        if (mLuckeyMoneyPacketHelper == null) {
            mLuckeyMoneyPacketHelper = LuckeyMoneyPacketHelperV2.getInstance(getActivity(), UIUtil.getDecorViewHeight(getActivity()));
            mLuckeyMoneyPacketHelper.setPacketImageView((ImageView) getView().findViewById(R.id.redPacketHolder));
            // the lucky god, watch-and-receive and the banners over the room
            mLuckyGodView = (LuckyGodView) getView().findViewById(R.id.lf_viewer_lucky_god);
            mLuckyGodView.setBigGiftEffectController(mBigGiftEffectController);
            mLuckyGodView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendLuckyGodDialog dialog = new SendLuckyGodDialog(getActivity());
                    dialog.setDatas(mRoomInfo.room, mAngelGiftId);
                    dialog.show();
                }
            });
            // mMsgHelper and mWarController are made together with the red-packet helper, which is
            // why onDestroyView releases them under its null check.
            mMsgHelper = new MsgHelper(new LuckyGodController(), (LuckyGodMsgView) getView().findViewById(R.id.lf_viewer_lucky_msg),
                    (PkBroadCastView) getView().findViewById(R.id.lf_viewer_pk_msg));
            mWarController = new WarController(getActivity(), (WatchAndReceiveView) getView().findViewById(R.id.lf_viewer_war));
            mWarController.initWarController();
        }
        // Each connection, reconnects included, asks again for red packets, the lucky god, the
        // backpack and watch-and-receive.
        mLuckeyMoneyPacketHelper.onResume();
        mLuckeyMoneyPacketHelper.requestRedPacketList();
        sendUp("LuckyGod");
        PackController.getInstance().requestPackage(mRoomId, UserInfo.getInstance().getUserID());
        sendUp("WatchAndReceive");
    }

    /**
     * Sends an up message with only its session id, under the given name. Any failure is logged
     * and does not stop the caller.
     */
    private void sendUp(String name) {
        try {
            String sid = SocketIOClient.getInstance().getSid(name);
            JSONObject args = new JSONObject();
            args.put("_sid", sid);
            SocketIOClient.getInstance().sendUp(sid, name, args);
        } catch (Exception e) {
            MyLog.e(TAG, name + ": " + e.getMessage());
        }
    }

    /** The lucky god in this room: st 2 while it stays (rt seconds left, g its angel gift), else gone. */
    public void onEventMainThread(ImDownEvents.LuckyGodEvent event) {
        try {
            // The args must be JSON with a body object, otherwise the catch logs and the view is
            // unchanged.
            JSONObject body = new JSONObject(event.args).getJSONObject("body");
            int st = body.optInt("st");
            mAngelGiftId = body.optLong("g");
            // st 1 or 2 shows the view, but no state here hides it. setState is passed the
            // remaining seconds and the state every time.
            if (st == 1 || st == 2) {
                mLuckyGodView.setVisibility(View.VISIBLE);
            }
            mLuckyGodView.setState(body.optLong("rt"), st);
        } catch (Exception e) {
            MyLog.e(TAG, "LuckyGod: " + e.getMessage());
        }
    }

    /** Its countdown over, the lucky god view asks how it ended. */
    public void onEventMainThread(LuckyGodView.UpdateStateEvent event) {
        sendUp("LuckyGod");
    }

    /** A lucky god came down somewhere: its banner over this room leads to that room. */
    public void onEventMainThread(ImDownEvents.LuckyGodMsgEvent event) {
        try {
            JSONObject body = new JSONObject(event.args).getJSONObject("body");
            Msg msg = new Msg();
            msg.setMessage(body.optString("m"));
            // Each banner shows for 3000 ms.
            msg.setShowTime(3000);
            msg.setRoomId(body.optLong("r"));
            // The banner is clickable only for another room. For example, with mRoomId "123", r
            // 456 is clickable and r 123 is not.
            msg.setClick(!mRoomId.equals(body.optString("r")));
            mMsgHelper.addMsg(msg);
        } catch (Exception e) {
            MyLog.e(TAG, "LuckyGodMsg: " + e.getMessage());
        }
    }

    /** Watch-and-receive: the next draw; after a draw (num) what was won and the countdown to the next. */
    public void onEventMainThread(ImDownEvents.WatchAndReceiveEvent event) {
        WarModel model = WarModel.getWarModel(event.args);
        // An event that cannot be parsed, or has no body, changes nothing.
        if (model == null || model.body == null) {
            return;
        }
        getView().findViewById(R.id.lf_viewer_war).setVisibility(View.VISIBLE);
        // The backpack's count of the prize gift is shown next to the draw.
        mWarController.setData(model, PackController.getInstance().getGiftCount(model.body.giftId));
        // num above 0 marks an answer after a draw. It shows the prize check and starts the
        // countdown to the next draw.
        if (model.body.num > 0) {
            mWarController.showGoToCheck(model);
            mWarController.startNextPrizeTime(model.body.remainTime);
        }
    }

    /** The watch-and-receive dialog's send: the backpack of a panel made now (a panel made before opens itself). */
    public void onEventMainThread(LiveRoomEvents.OpenKnapsackPanelEvent event) {
        // This acts only when no panel exists yet. A panel that was made before handles the event
        // on its own.
        if (mGiftPanel == null) {
            openGiftPanel(0);
            if (mGiftPanel != null) {
                mGiftPanel.onEventMainThread(event);
            }
        }
    }

    /** A box the PK opened for this viewer's gifts: its prizes. */
    public void onEventMainThread(PkSocketEvents.BattleBoxEvent event) {
        // The helper is made once and reused for later boxes.
        if (mLotteryBoxHelper == null) {
            mLotteryBoxHelper = new LotteryBoxHelper(getActivity());
        }
        mLotteryBoxHelper.showBoxDialog(event.responseArgs, true, true);
    }

    /** The top bar's guard entry: the viewer guards the anchor (the room info carries no guard state). */
    private void openBuyGuard() {
        if (mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), BuyGuardActivityV2.class);
        intent.putExtra("anchorId", String.valueOf(mRoomInfo.anchor.id));
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("Name", mRoomInfo.anchor.nickName);
        intent.putExtra("ImageUrl", mRoomInfo.anchor.faceUrl);
        getActivity().startActivity(intent);
    }

    private void praise() {
        mPraiseView.addPraise(new HiPraise(PraiseHelper.getPraiseBitmap(true)));
        mPraiseHelper.add();
        IShowViewerFragment stat = LaifengService.getService(IShowViewerFragment.class);
        if (stat != null) {
            stat.onEvent_ROOM_SCREEN_BTN_PRAISE(getActivity());
        }
    }

    private void exitRoom(String msg) {
        // An empty message shows the kick-out text that promises the 3-second exit.
        ToastUtil.showToast(getActivity(), TextUtils.isEmpty(msg) ? "被管理员踢出频道！3秒后自动退出频道" : msg);
        if (getView() != null) {
            // The finish waits 3000 ms so the toast can be read. Without a view, the room is not
            // closed.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by then, so the activity is checked for null.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lf_viewer_close) {
            getActivity().finish();
        } else if (id == R.id.lf_viewer_follow) {
            follow();
        } else if (id == R.id.lf_viewer_praise) {
            praise();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the edit box open closes it and brings back the bottom bar. Returning true
        // stops the controller from asking to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK && mEditBox.getVisibility() == View.VISIBLE) {
            mEditBox.setVisibility(View.GONE);
            mBottomBar.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void onEventMainThread(LiveRoomEvents.OpenGiftPanelEvent event) {
        openGiftPanel(event.giftId);
    }

    public void onEventMainThread(CommonEvents.OpenFirstBloodPanelEvent event) {
        if (mRoomInfo == null || event.firstBlood == null) {
            return;
        }
        FirstBloodDialog dialog = new FirstBloodDialog(getActivity());
        dialog.setRoomInfo(mRoomId, String.valueOf(mRoomInfo.room.screenId), "", "");
        dialog.getFirstBloodInfo(event.firstBlood);
        dialog.show();
    }

    public void onEventMainThread(CommonEvents.OpenTreasurePanelEvent event) {
        if (mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        RushForTreasurePanel panel = RushForTreasurePanel.newInstance();
        Bundle args = new Bundle();
        args.putLong("actorId", mRoomInfo.anchor.id);
        args.putLong("copper", event.openCopperValue);
        args.putLong("sliver", event.openSliverValue);
        args.putLong("gold", event.openGoldValue);
        // The PK value is multiplied by 100 for the panel's coins. For example, 5 gives 500.
        args.putLong("coins", event.pkValue * 100);
        args.putInt("type", event.type);
        args.putString("roomid", mRoomId);
        args.putString("screenid", String.valueOf(mRoomInfo.room.screenId));
        args.putString("guid", "");
        panel.setArguments(args);
        // The helper is made once. onDestroyView releases it.
        if (mRushTreasureHelper == null) {
            mRushTreasureHelper = new RushTreasureHelper(getActivity());
        }
        mRushTreasureHelper.getRankData(panel, event.leftRankList, event.rightRankList);
        panel.show(getChildFragmentManager(), "RushForTreasurePanel");
    }

    /** The first-blood gift is sent to the anchor straight from its dialog. */
    public void onEventMainThread(SendGiftEvents.SendFirstBloodGiftEvent event) {
        if (mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        try {
            // Room type 8 sends under "PeopleLiveSendGift", and any other type sends under
            // "SendGift".
            String name = mRoomInfo.room.type == 8 ? "PeopleLiveSendGift" : "SendGift";
            String sid = SocketIOClient.getInstance().getSid(name);
            JSONObject args = new JSONObject();
            args.put("g", event.giftId);
            args.put("q", event.sendNum);
            args.put("ti", mRoomInfo.anchor.id);
            args.put("r", mRoomId);
            args.put("_sid", sid);
            SocketIOClient.getInstance().sendUp(sid, name, args);
        } catch (Exception e) {
            MyLog.e(TAG, "first blood gift: " + e.getMessage());
        }
    }

    /** Reporting the anchor from the chat or the user card. */
    public void onEventMainThread(ViewerLiveEvents.ReportEvent event) {
        if (mRoomInfo == null || mRoomInfo.anchor == null) {
            return;
        }
        ReportInfo info = new ReportInfo();
        info.reportedUid = mRoomInfo.anchor.id;
        info.reportedNickName = mRoomInfo.anchor.nickName;
        info.roomId = mRoomInfo.room.id;
        // The reporter's id is parsed from the user id string.
        info.reportUid = StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId());
        info.reportNickName = UserInfo.getInstance().getUserInfo().getNickName();
        info.reportTime = System.currentTimeMillis();
        RoomReportActivity.launch(getActivity(), info);
    }

    /** A follow from the top bar. */
    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        // Only a follow of this room's anchor changes the button. Follows of other users are
        // ignored.
        if (mRoomInfo != null && mRoomInfo.anchor != null && event.mTargetUserId == mRoomInfo.anchor.id) {
            setFan(true);
        }
    }

    public void onEventMainThread(NewbieFollowView.NewbieFollowEvent event) {
        // A newbie follow is acted on only when the viewer is not yet a fan, since follow() would
        // otherwise cancel the follow.
        if (!mIsFan) {
            follow();
        }
    }

    public void onEventMainThread(ViewerLiveEvents.EditBoxClickEvent event) {
        mEditBox.setVisibility(View.VISIBLE);
    }

    /** A name tapped in the chat: that user's card in this room. */
    public void onEvent(ShowUserEvent event) {
        // With onEvent, EventBus calls this on the posting thread, not forced to the main thread.
        NewUserCardActivity.launchFromRoomIn(getContext(), event.roomId, event.roomActorId, event.roomType, event.targetUserId, event.reportContent, mRoomInfo.room.screenId);
    }

    public void onEventMainThread(ViewerLiveEvents.AtUserEvent atUserEvent) {
        // The posted click event reaches this fragment's own handler and shows the edit box before
        // the @ text is set.
        EventBus.getDefault().post(new ViewerLiveEvents.EditBoxClickEvent());
        mEditBox.setEditText("@" + atUserEvent.strUserName);
    }

    public void onEventMainThread(ViewerLiveEvents.PrizeShareEvent event) {
        share();
    }

    public void onEventMainThread(ImDownEvents.UserCountEvent event) {
        try {
            JSONObject obj = new JSONObject(event.args);
            JSONObject body = obj.optJSONObject("body");
            // The count is read from body.c, or from the top-level c when there is no body. For
            // example, {"body":{"c":42}} shows "42人".
            mUserCount.setText((body != null ? body.optInt("c") : obj.optInt("c")) + "人");
        } catch (Exception e) {
            MyLog.e(TAG, "UserCount: " + e.getMessage());
        }
    }

    /** The room's show went off air (st 0): the player stops and the end panel covers the room. */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        try {
            JSONObject body = new JSONObject(event.responseArgs).optJSONObject("body");
            // Only st 0 with a known anchor ends the show. Other states and bodies are ignored.
            if (body == null || body.optInt("st") != 0 || mRoomInfo == null || mRoomInfo.anchor == null) {
                return;
            }
            if (mPlayerController != null) {
                mPlayerController.stop();
            }
            SopCastInfo info = new SopCastInfo();
            info.roomId = mRoomId;
            // SopCastInfo is expected to come with its anchor object already made.
            info.anchor.id = mRoomInfo.anchor.id;
            info.anchor.nickName = mRoomInfo.anchor.nickName;
            info.anchor.faceUrl = mRoomInfo.anchor.faceUrl;
            ((SopCastInfoForViewerView) getView().findViewById(R.id.lf_viewer_end_panel)).show(getActivity(), info);
        } catch (Exception e) {
            MyLog.e(TAG, "Broadcast: " + e.getMessage());
        }
    }

    /** A gift sent in the room: its box row and, with effects on, a big gift's frame effect. */
    public void onEventMainThread(ImDownEvents.SendGiftEvent event) {
        // Gifts that arrive before onRoomInfo has made the controllers are skipped.
        if (mGiftBoxViewController == null) {
            return;
        }
        String anchorId = String.valueOf(mRoomInfo.anchor.id);
        GiftMessage giftMsg = new GiftMessage(UserInfo.getInstance().getUserInfo(), event.args, anchorId);
        mGiftBoxViewController.addNewGiftMessage(giftMsg, anchorId);
        // The big-gift effect plays only when the animation setting is on. The box row is added
        // either way.
        if (CommonSettingRecode.getInstance().isPlayAnimation()) {
            mBigGiftEffectController.addGiftShowMessage(giftMsg, anchorId);
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleReadyResponseEvent event) {
        // Ready, start and in-progress answers are parsed the normal way. Only the PK end answer
        // uses the punishment parse.
        showPk(event.responseArgs, false);
    }

    public void onEventMainThread(PkSocketEvents.BattlePkStartResponseEvent event) {
        showPk(event.responseArgs, false);
    }

    public void onEventMainThread(PkSocketEvents.BattlePkingResponseEvent event) {
        showPk(event.responseArgs, false);
    }

    public void onEventMainThread(PkSocketEvents.BattlePkendResponseEvent event) {
        showPk(event.responseArgs, true);
    }

    /**
     * Game over and VS exit both hide the bar.
     */
    public void onEventMainThread(PkSocketEvents.BattleGameOverResponseEvent event) {
        hidePk();
    }

    public void onEventMainThread(PkSocketEvents.BattleVsExitEvent event) {
        hidePk();
    }

    private void showPk(String args, boolean punish) {
        if (mRoomInfo == null || mRoomInfo.anchor == null || TextUtils.isEmpty(args)) {
            return;
        }
        String anchorId = String.valueOf(mRoomInfo.anchor.id);
        // The battle is parsed from this anchor's side. An answer that cannot be parsed leaves the
        // bar and mPking as they were.
        PkBattle battle = punish ? BattleParser.parseBattle4ViewerPunish(args, PkBattle.class, anchorId)
                : BattleParser.parseBattle4Viewer(args, PkBattle.class, anchorId);
        if (battle == null) {
            return;
        }
        mPkBar.update(battle, mRoomInfo.room.screenId);
        mPkBar.setVisibility(View.VISIBLE);
        // mPking turns true only after a battle parses and the bar is shown.
        mPking = true;
    }

    private void hidePk() {
        mPkBar.setVisibility(View.GONE);
        mPking = false;
    }

    public boolean isPking() {
        return mPking;
    }

    @Override
    protected void release() {
        if (mPlayerController != null) {
            mPlayerController.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPraiseHelper != null) {
            mPraiseHelper.stop();
        }
        if (mRushTreasureHelper != null) {
            mRushTreasureHelper.release();
        }
        mPraiseView.stop();
        if (mPlayerController != null) {
            // The controller is released from the preloader before its own release, then set to
            // null so nothing uses it again.
            PlayerPreLoader.getInstance().release(mPlayerController);
            mPlayerController.release();
            mPlayerController = null;
        }
        // The room's IM socket is closed with the view. A new fragment connects again from its own
        // onRoomInfo.
        SocketIOClient.getInstance().socketDisconnect(mRoomId);
        mChatBox.release();
        mBottomBar.release();
        if (mGiftPanel != null) {
            mGiftPanel.releaseAll();
            mGiftPanel = null;
        }
        // The red-packet helper marks whether the IM-connect setup ran, so the banners and
        // watch-and-receive made with it are released in the same block.
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.release();
            mLuckeyMoneyPacketHelper = null;
            mMsgHelper.release();
            mWarController.release();
        }
        if (mLotteryBoxHelper != null) {
            mLotteryBoxHelper.release();
        }
        // The big-gift controller is made together with the gift-box controller, so one null check
        // covers both.
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.release();
            mBigGiftEffectController.removeFrameAnimatorView();
            mBigGiftEffectController.clearShowMessage();
        }
    }
}
