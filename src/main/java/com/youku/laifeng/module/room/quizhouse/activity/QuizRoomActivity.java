/*
 * Runs a live quiz room for the room id passed in the launching intent: it plays the room's video,
 * loads room and user data over HTTP, opens an IM socket connection, and wires up a chat box, a
 * text input box and a Weex answer panel. onCreate reads the id, builds the views, registers on
 * the default EventBus and starts the player controller. Each onStart fetches room info; that
 * callback opens the IM connection and chains the user-info request, whose callback fills the
 * header and initialises the chat box. mRoomInfo and mUserInfo are shared state filled by these
 * callbacks and read by later steps and EventBus handlers. IM broadcasts, Weex socket events,
 * network changes and UI events all arrive through the onEvent methods.
 */
package com.youku.laifeng.module.room.quizhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.badoo.mobile.util.WeakHandler;
import com.taobao.tao.log.TLog;
import com.taobao.weex.bridge.JSCallback;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.weex.WeexSocketNeedEvent;
import com.youku.laifeng.baselib.event.weex.WeexSocketOnlyOnceEvent;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.ActorRoomUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.mic.MicExtra;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.baselib.support.model.mic.MicUser;
import com.youku.laifeng.baselib.utils.weex.WeexHelper;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lib.weex.widget.WeexView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.quizhouse.widget.HeaderView;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.event.ShowUserEvent;
import com.youku.laifeng.playerwidget.controller.PKViewerPlayerController;
import com.youku.laifeng.playerwidget.view.LFPKViewContainer;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for soft keyboard visibility so the talk button can be hidden and restored, and handles
 * clicks on the talk button, the exit button and the header.
 */
public class QuizRoomActivity extends FragmentActivity implements SoftKeyBoardViewGroup.SoftKeyBoardVisiablityChangedListener, View.OnClickListener {

    /**
     * Intent extra key shared by launchActivity, which writes the room id, and getBundle, which
     * reads it back.
     */
    public static final String LF_QUIZ_ROOMID = "LF_QUIZ_ROOMID";
    private LFPKViewContainer mPlayerViewContainer;
    private ImageView mExitButton;
    private HeaderView mWatcherView;
    private WeexView mAnswerPanel;
    private ActorRoomInfo mRoomInfo;
    private ActorRoomUserInfo mUserInfo;
    /**
     * Set by SocketIMConnectedEvent and cleared by reset.
     */
    private boolean mSocketImConnected;
    /**
     * Timestamp taken when each IM connection is created and passed into its IMClientInfo.
     */
    private long mIMThreadID;
    private String mRoomId;
    private ChatBox mChatBox;
    private EditBoxView mEditBoxView;
    private ImageView mTalkBtn;
    /**
     * True while the soft keyboard is shown; onKeyDown reads it to swallow the back key.
     */
    private boolean mSoftKeyBoardShowFlag;
    private SoftKeyBoardViewGroup mKeyBoardViewGroup;
    private PKViewerPlayerController mPlayerController;
    /**
     * Main-looper handler used for the delayed finish in exitRoom; onDestroy removes its pending
     * callbacks so a queued finish cannot run after destruction.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * The room id travels as the LF_QUIZ_ROOMID extra; a null id is stored as is and later used in
     * URL formatting and the IM connection.
     */
    public static void launchActivity(Activity activity, String roomId) {
        Intent intent = new Intent(activity, QuizRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(LF_QUIZ_ROOMID, roomId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mRoomId must be read before initView, which hands it to the edit box as the screen id.
        getBundle();
        setContentView(R.layout.lf_activity_quiz);
        registEventBus();
        initView();
        // The player cores depend on native libraries, so a device that cannot load them throws
        // UnsatisfiedLinkError, an Error that the Exception clause would not catch. Either failure
        // shows a toast and finishes the activity. initPlayerController must run before setRoomId
        // and play because it creates mPlayerController.
        try {
            initPlayerController();
            mPlayerController.setRoomId(mRoomId);
            mPlayerController.play();
        } catch (Exception e) {
            TLog.loge("LF.PlayerException", "ShowViewerFragment.initPlayerController exception : " + e.getMessage());
            ToastUtil.showToast(this, "该机型无法正常播放，请更换其他设备");
            finish();
        } catch (UnsatisfiedLinkError e) {
            TLog.loge("LF.PlayerException", "ShowViewerFragment.initPlayerController UnsatisfiedLinkError : " + e.getMessage());
            ToastUtil.showToast(this, "该机型无法正常播放，请更换其他设备");
            finish();
        }
    }

    private void registEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void releaseEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The main and the auxiliary video windows each get their own pair of Ijk and Rtp player
     * cores, attached to the layout's PK view container.
     */
    private void initPlayerController() {
        mPlayerController = new PKViewerPlayerController(this);
        mPlayerController.setPKViewContainer(mPlayerViewContainer);
        mPlayerController.setMainPlayerCores(new IjkPlayerCore(), new RtpPlayerCore(this));//设置主视频窗口播放器
        mPlayerController.setAuxiliaryPlayerCores(new IjkPlayerCore(), new RtpPlayerCore(this));//设置辅助视频窗口播放器
    }

    private void getBundle() {
        mRoomId = getIntent().getStringExtra(LF_QUIZ_ROOMID);
    }

    /**
     * Looks up every view the other methods use. mRoomId must already be set, since it is passed
     * to setScreenId.
     */
    private void initView() {
        mPlayerViewContainer = (LFPKViewContainer) findViewById(R.id.player_container);
        mExitButton = (ImageView) findViewById(R.id.imageViewExit);
        mWatcherView = (HeaderView) findViewById(R.id.lf_quiz_headerview);
        mAnswerPanel = (WeexView) findViewById(R.id.lf_panel_view);

        mKeyBoardViewGroup = (SoftKeyBoardViewGroup) findViewById(R.id.lf_quiz_layoutWrapper);
        mChatBox = (ChatBox) findViewById(R.id.lf_quiz_chatBox);

        mEditBoxView = (EditBoxView) findViewById(R.id.lf_quiz_editBoxLayout);
        mTalkBtn = (ImageView) findViewById(R.id.lf_quiz_talk);

        mKeyBoardViewGroup.setSoftKeyBoardVisiablityChangedListener(this);
        mTalkBtn.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
        mWatcherView.setOnClickListener(this);

        mChatBox.setSimpleEdition(true);
        mEditBoxView.initExpressionViewByUser();
        mEditBoxView.setRoomType(RoomType.SOPCAST_ACTOR);
        mEditBoxView.setEnableBarrage(false);
        mEditBoxView.setScreenId(mRoomId);
        // The send button delegates to the edit box, which builds and sends the message itself.
        mEditBoxView.setOnSendClickListener(new EditBoxView.OnSendClickListener() {
            @Override
            public void onSendClickListener(String text) {
                mEditBoxView.buildAndSendContent();
            }
        });
    }

    /**
     * Needs both mRoomInfo and mUserInfo to be loaded; it runs only from the user-info callback,
     * after the room-info load has assigned mRoomInfo.
     */
    private void initChatBox() {
        mChatBox.init();
        mChatBox.setAnchorId(mRoomInfo.anchor.id);
        // The own-user id is set only when the user-info response carries a user.
        if (mUserInfo.user != null) {
            mChatBox.setMyselfId(mUserInfo.user.id);
        }
        mChatBox.setRoomType(mRoomInfo.room.type);
        mChatBox.setRoomId(mRoomInfo.room.id);
        mChatBox.setVisibility(View.VISIBLE);
        // Collects each roll message's content in order, so two entries give a two-string notice
        // list; a null or empty list leaves the notices unset.
        if (mRoomInfo.room.rollMsg != null && mRoomInfo.room.rollMsg.size() > 0) {
            List<String> list = new ArrayList<>();
            for (ActorRoomInfo.RoomEntity.RollMsgEntity item : mRoomInfo.room.rollMsg) {
                list.add(item.content);
            }
            mChatBox.setActorNoticeMesssagesString(list);
        }
        mChatBox.setIntercept(false);

    }

    /**
     * Requests the viewer's state in this room. A successful reply is stored in mUserInfo and
     * checked for a kick-out; a failed reply exits the room with the server's message.
     */
    private void httpLoadUserInfo() {
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_USER_INFO, mRoomId);
        LFHttpClient.getInstance().get(this, url, null, new LFHttpClient.RequestListener<ActorRoomUserInfo>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomUserInfo> response) {
                if (response.isSuccess()) {
                    try {
                        mUserInfo = response.response;
                    } catch (java.lang.ClassCastException e) {
                        ToastUtil.showToast(QuizRoomActivity.this, "获取用户信息失败");
                        return;
                    }
                    //check room kickout status
                    if (null != mUserInfo.user && mUserInfo.roomStatus.roomKickOut) {
                        exitRoom(mUserInfo.roomStatus.roomKickOutMsg);
                    } else {
                        mWatcherView.update(mUserInfo);
                        initChatBox();
                    }
                } else {
                    exitRoom(response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<ActorRoomUserInfo> error) {

            }
        });
    }

    /**
     * Fetches the room's data; the raw response text is deserialised with FastJson into mRoomInfo,
     * which the IM connection, user-info request, header and player setup then read.
     */
    private void httpLoadRoomInfo() {
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRoomId);
        LFHttpClient.getInstance().get(this, url, null, new LFHttpClient.RequestListener<ActorRoomInfo>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomInfo> okHttpResponse) {
                if (okHttpResponse.isSuccess()) {
                    try {
                        String response = okHttpResponse.responseData;
                        mRoomInfo = FastJsonTools.deserialize(response, ActorRoomInfo.class);
                        // The IM connection is opened and the user-info request started before the
                        // room status is checked, so both happen even when the room is not live.
                        initCreateImConnection(mRoomInfo);
                        httpLoadUserInfo();
                        // The header gets the room info whatever the status, as its follow button
                        // shows for any status. Only status 1 posts the room event and sets mic
                        // streams. Any other status stops playback.
                        mWatcherView.update(mRoomInfo);
                        if (mRoomInfo.room.status == 1) {
                            //Post roomInfo
                            EventBus.getDefault().post(new ViewerLiveEvents.ActorRoomInfoGetEvent(okHttpResponse.response));
                            // Tags the live-room page-view analytics with this room's id and
                            // screen id.
                            UTManager.LIVE_ROOM.pv_setExtraData(QuizRoomActivity.this, StringUtils.valueOf(mRoomInfo.room.id), StringUtils.valueOf(mRoomInfo.room.screenId));

                            List<MicInfo> micInfoList = getMicInfo(mRoomInfo);
                            mPlayerController.setMicInfoList(micInfoList);
                        } else {
                            mPlayerController.stop();
                        }
                    } catch (java.lang.ClassCastException e) {
                        exitRoom("获取房间信息失败");
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> okHttpResponse) {
                String errorResponse = okHttpResponse.responseBody;
                ToastUtil.showToast(QuizRoomActivity.this, "获取房间信息失败");
            }
        });
    }

    /**
     * Copies each mic entry's user, stream and extra fields into a new MicInfo. It returns null
     * when mic data is missing or empty, and also when any entry has a nonzero code, which
     * discards the entries already copied. For example, with three entries where the second has
     * code 1, the first is copied and then null is returned.
     */
    private List<MicInfo> getMicInfo(ActorRoomInfo roomInfo) {
        if (roomInfo.mic == null) return null;
        if (roomInfo.mic.mcs == null || roomInfo.mic.mcs.size() == 0) return null;
        List<MicInfo> micInfoList = new ArrayList<MicInfo>();
        for (ActorRoomInfo.MicEntity entity : roomInfo.mic.mcs) {
            if (entity.code != 0) return null;
            MicInfo micInfo = new MicInfo();
            micInfo.mu = new MicUser();
            micInfo.mu.u = entity.mu.u;
            micInfo.mu.n = entity.mu.n;
            micInfo.mu.f = entity.mu.f;
            micInfo.mu.ia = entity.mu.ia;
            micInfo.mu.ls = entity.mu.ls;
            micInfo.mu.ha = entity.mu.ha;

            micInfo.ms = new MicStream();
            micInfo.ms.u = entity.ms.u;
            micInfo.ms.tk = entity.ms.tk;
            micInfo.ms.ln = entity.ms.ln;
            micInfo.ms.st = entity.ms.st;
            micInfo.ms.psu = entity.ms.psu;
            micInfo.ms.psun = entity.ms.psun;
            micInfo.ms.apd = entity.ms.apd;
            micInfo.ms.uk = entity.ms.uk;
            micInfo.ms.mn = entity.ms.mn;

            micInfo.me = new MicExtra();
            // The extra's t field is converted with toString, so each entry must carry a non-null
            // t.
            micInfo.me.t = entity.me.t.toString();
            micInfo.me.d = entity.me.d;
            micInfo.me.p = entity.me.p;

            micInfoList.add(micInfo);
        }
        return micInfoList;
    }

    /**
     * The parameter shadows the field. A null room info opens no connection. Otherwise a new
     * thread id is stamped from the current time and the client info is built from the room's IM
     * gate and token, the room id and type, and the logged-in user's id.
     */
    private void initCreateImConnection(ActorRoomInfo mRoomInfo) {
        if (mRoomInfo != null) {
            //connect
            mIMThreadID = System.currentTimeMillis();
            IMClientInfo clientInfo = new IMClientInfo(mRoomInfo.im.gate, StringUtils.valueOf(Long.valueOf(mRoomInfo.room.id)),
                    mRoomInfo.im.token, UserInfo.getInstance().getUserInfo().getId(),
                    mRoomInfo.room.type, mIMThreadID);
            SocketIOClient.getInstance().newSocketIO(clientInfo);
        }
    }

    /**
     * An empty message falls back to the default kick-out text. The finish is delayed by 3000 ms
     * so the toast can be read first.
     */
    private void exitRoom(String msg) {
        ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? "被管理员踢出频道！3秒后自动退出频道" : msg);
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    /**
     * Room info is fetched on every start, so returning to the activity reloads the room and
     * reconnects IM; the Weex panel gets each lifecycle call too.
     */
    @Override
    protected void onStart() {
        super.onStart();
        httpLoadRoomInfo();
        mAnswerPanel.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnswerPanel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAnswerPanel.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAnswerPanel.onStop();
    }

    /**
     * Unregisters from EventBus first so no handler runs on a released player or chat box, then
     * stops and releases the player, destroys the Weex panel, drops pending delayed exits and
     * disconnects IM.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseEventBus();
        if (mPlayerController != null) {
            mPlayerController.stop();
            mPlayerController.release();
        }
        mAnswerPanel.onDestroy();

        mWeakHandler.removeCallbacksAndMessages(null);
        destroyImConnection();
        if (mChatBox != null) {
            mChatBox.release();
        }
    }

    /**
     * Disconnects only once room info with a room has loaded, and the socket is addressed by
     * mRoomId.
     */
    private void destroyImConnection() {
        if (mRoomInfo != null && mRoomInfo.room != null) {
            SocketIOClient.getInstance().socketDisconnect(mRoomId);
        }
    }

    /**
     * elapsedRealtime of the last back press that showed the exit hint; it starts at 0.
     */
    private long nextClickTime = 0;

    /**
     * Back while the keyboard is up is consumed. Back while the expression panel is open closes it
     * and runs the keyboard-hide logic so the talk button returns. Any other back press goes to
     * the double-press check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mSoftKeyBoardShowFlag) return true;
            if (mEditBoxView.isVisiableForExpression()) {
                mEditBoxView.hideExpressionContainer();
                onSoftKeyBoardHide(0);
                return true;
            }
            checkQuit();
        }
        return false;
    }

    /**
     * A second back press within 2000 ms of the hint finishes the activity. For example, a press
     * at 10000 ms shows the hint and records 10000; a press at 11500 ms differs by 1500 and
     * finishes; a press at 12500 ms instead differs by 2500 and shows the hint again.
     */
    private boolean checkQuit() {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        if (currentTimeMillis - nextClickTime > 2000) {
            ToastUtil.showToast(this, getString(R.string.main_exit_room_tips));
            nextClickTime = SystemClock.elapsedRealtime();
        } else {
            finish();
        }
        return true;
    }

    /**
     * The talk button posts EditBoxClickEvent, which this activity receives itself to show the
     * edit box; the exit button finishes at once without the double-press check.
     */
    @Override
    public void onClick(View v) {
        if (v == mTalkBtn) {
            EventBus.getDefault().post(new ViewerLiveEvents.EditBoxClickEvent());
        } else if (v.getId() == R.id.imageViewExit) {
            finish();
        } else if (v.getId() == R.id.lf_quiz_headerview) {

        }
    }

    /**
     * The talk button hides while typing so it does not sit over the input box.
     */
    @Override
    public void onSoftKeyBoardShow(int softKeyBoardHeght) {
        mSoftKeyBoardShowFlag = true;
        mTalkBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * While the expression panel stays open the edit box remains; otherwise the edit box is hidden
     * and the talk button shown again.
     */
    @Override
    public void onSoftKeyBoardHide(int softKeyBoardHeght) {
        mSoftKeyBoardShowFlag = false;
        if (!mEditBoxView.isVisiableForExpression()) {
            mTalkBtn.setVisibility(View.VISIBLE);
            mEditBoxView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forwards a socket event to the Weex callback registered under its name. invokeAndKeepAlive
     * leaves the callback usable for later events. Empty or unregistered names are ignored.
     */
    public void onEventMainThread(WeexSocketNeedEvent weexEvt) {
        String eventName = weexEvt.mEventName;
        if (TextUtils.isEmpty(eventName) || !WeexHelper.containsEvent(eventName)) {
            return;
        }
        JSCallback jsCallback = WeexHelper.getJsCallback(eventName);
        jsCallback.invokeAndKeepAlive(weexEvt.mResponseArgs);
    }

    /**
     * Unlike the handler above, this invokes the callback once and then clears the registered
     * socket events, so one reply is delivered per registration.
     */
    public void onEventMainThread(WeexSocketOnlyOnceEvent weexEvt) {
        String eventName = weexEvt.mEventName;
        if (TextUtils.isEmpty(eventName) || !WeexHelper.containsSocketEvent(eventName)) {
            return;
        }
        JSCallback jsCallback = WeexHelper.getSocketJsCallback(eventName);
        jsCallback.invoke(weexEvt.mResponseArgs);
        WeexHelper.clearSocketEvent();
    }

    /**
     * Reads the body's st field from the broadcast JSON. The value 1 tears down IM, resets the
     * player and UI, and reloads room and user info. Any other value posts VideoViewClickEvent,
     * clears the chat and clears the header's watcher list. Malformed JSON is only printed.
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent broadcastEvent) {
        try {
            JSONObject jsonObject = new JSONObject(broadcastEvent.responseArgs);
            JSONObject bodyJsonObject = jsonObject.optJSONObject("body");
            int streamType = bodyJsonObject.optInt("st");
            int cutScene = bodyJsonObject.optInt("sci");
            if (streamType == 1) {
                //停止播放
                destroyImConnection();
                reset();
                httpLoadRoomInfo();
                httpLoadUserInfo();
            } else {
                EventBus.getDefault().post(new ViewerLiveEvents.VideoViewClickEvent());
                mChatBox.clearAll();
                if (mWatcherView != null)
                    mWatcherView.clearWatcherForActor();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the input box in response to the talk button or to an @-mention.
     */
    public void onEventMainThread(ViewerLiveEvents.EditBoxClickEvent event) {
        mEditBoxView.setVisibility(View.VISIBLE);
    }

    /**
     * onEvent runs on the posting thread. It opens the user card with the event's user data and
     * the room's screen id, so mRoomInfo must already be loaded.
     */
    public void onEvent(ShowUserEvent event) {
        NewUserCardActivity.launchFromRoomIn(this, event.roomId, event.roomActorId, event.roomType, event.targetUserId, event.reportContent, mRoomInfo.room.screenId);
    }

    public void onEventMainThread(ViewerLiveEvents.AtUserEvent atUserEvent) {
        EventBus.getDefault().post(new ViewerLiveEvents.EditBoxClickEvent());
        mEditBoxView.setEditText("@" + atUserEvent.strUserName);
    }

    public void onEventMainThread(ImEvents.SocketIMConnectedEvent imConnctedEvent) {
        //join IM
        this.mSocketImConnected = true;
    }

    public void onEventMainThread(ImDownEvents.EnterRoomEvent enterRoomEvent) {
    }

    /**
     * On Wi-Fi or mobile data, IM is reconnected with the current room info (skipped if none has
     * loaded) and room info is reloaded, whose callback opens a connection with the fresh data.
     * Any other connectivity type disconnects IM.
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        NetworkState.ConnectivityType connectionType = event.getConnectivityType();
        if (connectionType == NetworkState.ConnectivityType.WIFI) {
            initCreateImConnection(mRoomInfo);
            httpLoadRoomInfo();
        } else if (connectionType == NetworkState.ConnectivityType.MOBILE) {
            initCreateImConnection(mRoomInfo);
            httpLoadRoomInfo();
        } else {
            destroyImConnection();
        }
    }

    /**
     * Returns the room to a not-connected state before a reload: it clears the IM flag, stops the
     * player, empties the chat and hides the header.
     */
    private void reset() {
        mSocketImConnected = false;
        if (mPlayerController != null) {
            mPlayerController.stop();
        }
        if (mChatBox != null) {
            mChatBox.clearAll();
        }
        if (mWatcherView != null) {
            mWatcherView.setVisibility(View.GONE);
        }
    }
}
