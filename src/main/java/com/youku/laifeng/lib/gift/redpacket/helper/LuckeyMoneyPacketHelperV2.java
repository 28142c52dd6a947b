/*
 * Shows red packets in a live room, driven by EventBus events from the socket layer. Incoming
 * anchor and viewer packets are queued in a map keyed by id. One packet is taken from the map when
 * the room is receiving and no packet activity is alive. It is turned into an info model and a UI
 * model, and then either a big-packet activity is launched or a small packet icon is shown. Two
 * one-second Timers follow each other: a grab-delay countdown and then a time-left countdown. Both
 * mutate the shared UI model and push changes to a single registered listener on the main thread.
 * getInstance(activity, height) must run first so the object is registered with EventBus, onResume
 * must run before anything can be taken from the queue, and release() unregisters the object and
 * clears the singleton.
 */
package com.youku.laifeng.lib.gift.redpacket.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.imareawidget.ImAreaEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.utils.TimeTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.gift.redpacket.activity.LuckMoneyPacketActivity4ViewerV2;
import com.youku.laifeng.lib.gift.redpacket.activity.LuckMoneyPacketActivityV2;
import com.youku.laifeng.lib.gift.redpacket.activity.RedPacketRecordActivity4ViewerV2;
import com.youku.laifeng.lib.gift.redpacket.activity.RedPacketRecordActivityV2;
import com.youku.laifeng.lib.gift.redpacket.model.BaseRedPacket;
import com.youku.laifeng.lib.gift.redpacket.model.LuckMoneyPacketInfoV2;
import com.youku.laifeng.lib.gift.redpacket.model.LuckeyPacketUiInfoV2;
import com.youku.laifeng.lib.gift.redpacket.model.PLURedpackData;
import com.youku.laifeng.lib.gift.redpacket.model.RedPacket4Actor;
import com.youku.laifeng.lib.gift.redpacket.model.RedPacket4Viewer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance lives in mInstance; release() clears it, but the static view-pager height and room
 * type below keep their values for the next instance.
 */
public class LuckeyMoneyPacketHelperV2 {

    public static final String TAG = LuckeyMoneyPacketHelperV2.class.getSimpleName();
    /**
     * Preference key used only by setLastSn and getLastSn in the default SharedPreferences.
     */
    private static final String KEY_LAST_ROBPACKET_RESPONSE_SNTEXT = "key_last_robpacket_response_sntext";
    private static final int MESSAGE_UPDATE_UI = 0;
    private static LuckeyMoneyPacketHelperV2 mInstance = null;
    /**
     * Static, so the height survives release(); it is passed to every launched packet or record
     * activity.
     */
    private static int mViewPagerHeight;
    /**
     * Set through setFom; the value 8 selects the "PeopleLive" request names and, in a grab
     * response with s == 2, leaves mDirectIntentDetail unchanged.
     */
    private static int roomType = 0;
    private Activity mContext;
    private ImageView mLittlePacketImageview;
    private boolean isFullScreen;
    /**
     * Rebuilt for every packet shown; the countdown tasks and handleRespose read whichever packet
     * was set up last.
     */
    private LuckMoneyPacketInfoV2 mLuckMoneyPacketInfo;
    private AnimationController mController = new AnimationController();
    /**
     * Copied from the pc field of each pond-data reply; read and written only through getPc and
     * setPc.
     */
    private long mPc;
    private LuckeyPacketUiListenerV2 mListener;
    /**
     * Set on the first grab-delay tick and cleared when it reaches zero; startStateCountdown
     * checks it so that a second delay countdown is not started.
     */
    private boolean isCountDownRunning;
    /**
     * Same role for the time-left countdown; set on every tick and cleared on expiry or when an
     * anchor packet is set up.
     */
    private boolean isRunning;
    /**
     * True only between onResume and onStop; gates queue dequeuing and small-icon clicks.
     */
    private boolean isReceiving;
    /**
     * Set by both show methods and cleared only by release().
     */
    private boolean isShowPacketUI;
    /**
     * Timer and task pair of the time-left countdown; mTimerCountdown and mTimerCountdowntask
     * below hold the grab-delay countdown.
     */
    private Timer timer;

    private TimerTask task;
    private Timer mTimerCountdown;
    private TimerTask mTimerCountdowntask;
    /**
     * The object handed to the listener; timers and state methods mutate it in place, and
     * initLuckeyPacketUiInfo replaces it per packet.
     */
    private LuckeyPacketUiInfoV2 mUiInfo;
    /**
     * Pending packets by id; a second packet with the same id replaces the first, and
     * catRedPacketFromList removes one entry at a time.
     */
    public HashMap<Long, BaseRedPacket> redPacketHashMap = new HashMap<Long, BaseRedPacket>();
    /**
     * The anchor packet that robbed and expired events are matched against by id, and that a
     * small-icon click opens.
     */
    public RedPacket4Actor littleRedPacket;
    private boolean isAnchorRedPack = false;//false 观众红包 true 主播红包
    private boolean mAnchorStopped = false;
    /**
     * When true, a small-icon click requests the grabbed-user list instead of opening the big
     * packet UI.
     */
    private boolean mDirectIntentDetail = false;
    private HashSet<Long> mClickLittlePacketIds = new HashSet<Long>();//点击小红包的id记录，防止重复点击，重复拉取详情
    /**
     * Both alive flags are set by the packet activities through setters; either being true stops
     * catRedPacketFromList.
     */
    private boolean mPacketActivityIsAlive = false;
    private boolean mPacketRecordActivityIsAlive = false;

    /**
     * Registering here lets every onEventMainThread method below receive events until release()
     * unregisters.
     */
    private LuckeyMoneyPacketHelperV2(Activity context, int height) {
        mContext = context;
        EventBus.getDefault().register(this);
        mViewPagerHeight = height;
        MyLog.d("packetdev", "touch new LuckeyMoneyPacketHelperV2 mViewPagerHeight = " + mViewPagerHeight);
    }

    /**
     * The first call creates and registers the helper; later calls ignore both arguments and
     * return the existing one until release() sets mInstance to null.
     */
    public static LuckeyMoneyPacketHelperV2 getInstance(Activity context, int height) {
        if (mInstance == null) {
            synchronized (LuckeyMoneyPacketHelperV2.class) {
                if (mInstance == null) {
                    mInstance = new LuckeyMoneyPacketHelperV2(context, height);
                }
            }
        }
        MyLog.d(TAG, "mInstance = " + mInstance);
        return mInstance;
    }

    /**
     * Returns null before the first creating call and after release().
     */
    public static LuckeyMoneyPacketHelperV2 getInstance() {
        return mInstance;
    }

    public void setViewPagerHeight(int h) {
        mViewPagerHeight = h;
    }

    /**
     * Clearing the alive flag first lets queued packets be taken again; the pond-data reply then
     * also triggers the viewer packet-list request.
     */
    public void requestRedPacketList() {
        mPacketActivityIsAlive = false;
        dissmissLittlePacketView();
        requestCheckPacketInfo();
    }

    /**
     * 抢完成，主播是否结束
     *
     * @param event
     */
    public void onEventMainThread(ImUpDownEvents.GrabRedPackResponseEvent event) {
        try {
            String responseArgs = event.responseArgs;
            JSONObject root_obj = new JSONObject(responseArgs);
            JSONObject body_obj = root_obj.optJSONObject("body");
            // optJSONObject gives null when "body" is missing, and the resulting exception is
            // caught below; only s == 2 in room type 8 keeps the big UI path.
            if (body_obj.optInt("s", 0) == 2 && roomType == 8) {
                //主播还在播,不直接直接进入详情界面
            } else {
                //其他情况，如主播下播，都直接拉取详情
                mDirectIntentDetail = true;
            }

            // getLong throws when "c" is missing, so the coin update is skipped; e.g. 100 coins
            // with c = 20 are stored as "120".
            long c = body_obj.getLong("c");
            UserInfo mUserInfo = UserInfo.getInstance();
            Long dioCoin = Long.valueOf(mUserInfo.getUserInfo().getCoins());
            mUserInfo.updateCoins(StringUtils.valueOf(dioCoin + c));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有主播红包来了
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.RedPackComingResponseEvent event) {
        MyLog.d(TAG, "有主播红包来了");
        EventBus.getDefault().post(new LiveRoomEvents.NewAnchorRedPacketComing());
        dissmissLittlePacketView();
        mDirectIntentDetail = false;
        try {
            JSONObject root_obj = new JSONObject(event.responseArgs);
            JSONObject body_obj = root_obj.optJSONObject("body");
            RedPacket4Actor redPacket4Actor = FastJsonTools.deserialize(body_obj.toString(), RedPacket4Actor.class);
            // Queued by id first; the packet actually shown is whichever entry
            // catRedPacketFromList takes, which need not be this one.
            redPacketHashMap.put(redPacket4Actor.id, redPacket4Actor);
            // Runs before catRedPacketFromList, so that call sets the flag from the packet it
            // dequeues.
            isAnchorRedPack = true;
            catRedPacketFromList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 有用户红包来了
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.RedPack4ViewerComingResponseEvent event) {
        MyLog.d(TAG, "有用户红包来了");
        try {
            JSONObject root_obj = new JSONObject(event.responseArgs);
            JSONObject body_obj = root_obj.optJSONObject("body");
            // isVisual is true for events re-posted by sendIMEvent from the packet list; those are
            // only queued, because the list handler dequeues once itself after its loop.
            Boolean isVisual = root_obj.optBoolean("isVisual");
            RedPacket4Viewer redPacket4Viewer = FastJsonTools.deserialize(body_obj.toString(), RedPacket4Viewer.class);
            redPacketHashMap.put(redPacket4Viewer.id, redPacket4Viewer);
            // catRedPacketFromList overwrites this flag from the type of the packet it dequeues.
            isAnchorRedPack = false;
            if (!isVisual) {//直播间拉取红包
                catRedPacketFromList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主播停止直播
     *
     * @param event
     */
    public void onEventMainThread(ViewerLiveEvents.StopSopCastEvent event) {
        MyLog.d(TAG, "主播停播");
        // Stops showActorRedPacketUI from launching the activity; onResume clears it.
        mAnchorStopped = true;
    }

    /**
     * 红包抢完了
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.RedPackRobbedResponseEvent event) {
        MyLog.d(TAG, "touch " + "红包抢完");
        String responseArgs = event.responseArgs;
        try {
            JSONObject root_obj = new JSONObject(responseArgs);
            JSONObject body_obj = root_obj.optJSONObject("body");
            // optInt yields 0 when "r" is missing; only a match with the small icon's packet
            // reacts.
            int r = body_obj.optInt("r");
            if (null != littleRedPacket && r == littleRedPacket.id) {
                onPacketBeenRobbed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 红包过期
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.RedPackExpiredResponseEvent event) {
        MyLog.d(TAG, "touch " + "红包过期");
        String responseArgs = event.responseArgs;
        try {
            JSONObject root_obj = new JSONObject(responseArgs);
            JSONObject body_obj = root_obj.optJSONObject("body");
            // Same id check as the robbed handler; events for other packets are ignored.
            int r = body_obj.optInt("r");
            if (null != littleRedPacket && r == littleRedPacket.id) {
                onPacketExpired();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 收到红包列表返回
     *
     * @param event
     */
    public void onEventMainThread(ImUpDownEvents.GrabRedPackUserListResponseEvent event) {
        // Replies are ignored while the big packet activity is alive.
        if (!mPacketActivityIsAlive) {
            if (event.isTimeOut) {
                ToastUtil.showToast(LFBaseWidget.getApplicationContext(), "请求超时");
            } else {
                try {

                    // Type 1 is passed through unchanged to RedPacketRecordActivityV2.launch.
                    handleRespose(event.responseArgs, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every robbed event for the icon packet routes the next click to the detail list, but only
     * anchor packets stop the grab delay and move to state 3.
     */
    private void onPacketBeenRobbed() {
        mDirectIntentDetail = true;
        if (isAnchorRedPack) {
            releaseCountDownTimer();
            mUiInfo.state = 3;
            setUiInfoWithState(3);
            onStateChanged(3, mUiInfo);
        }
    }

    /**
     * Also reached from the time-left countdown's final tick; it sets state 2 again and hides the
     * small icon if visible.
     */
    private void onPacketExpired() {
        mUiInfo.state = 2;
        setUiInfoWithState(2);
        onStateChanged(2, mUiInfo);
        dissmissLittlePacketView();
    }

    public void setDirectIntentDetail(boolean isDirectIntentDetail) {
        mDirectIntentDetail = isDirectIntentDetail;
    }

    /**
     * Creates a new UI object per packet, so a listener holding the previous object no longer sees
     * updates; the state text is filled in last.
     */
    private void initLuckeyPacketUiInfo(LuckMoneyPacketInfoV2 info) {
        mUiInfo = new LuckeyPacketUiInfoV2();
        mUiInfo.state = info.status;
        mUiInfo.mRobPacketCountdownText = StringUtils.valueOf(info.delayTime);
        mUiInfo.mTitleText = info.title;
        mUiInfo.mLinkText = getString(R.string.lf_packet_other_state_text);
        mUiInfo.mId = info.id;
        mUiInfo.faceurl = info.faceUrl;
        mUiInfo.nickname = info.nickName;
        mUiInfo.userid = info.userid;
        mUiInfo.aut = info.aut;
        setUiInfoWithState(mUiInfo.state);
    }

    // state: 0 抢红包倒计时, 1 剩余时间倒计时, 2 已过期, 3 已抢完
    private void setUiInfoWithState(int state) {
        // State 0 reads delayTime from mLuckMoneyPacketInfo, so that info must be built before
        // this runs.
        if (state == 0) {
            mUiInfo.mSecondSummaryText = "";
            mUiInfo.mRobPacketCountdownText = StringUtils.valueOf(mLuckMoneyPacketInfo.delayTime);
            mUiInfo.mLinkText = getString(R.string.lf_packet_rob_countdown_text);
        } else if (state == 1) {
            mUiInfo.mRobPacketCountdownText = "";
            mUiInfo.mLinkText = getString(R.string.lf_packet_other_state_text);
        } else if (state == 2) {
            mUiInfo.mSecondSummaryText = getString(R.string.lf_packet_text);
            mUiInfo.mRobPacketCountdownText = "";
            mUiInfo.mLinkText = getString(R.string.lf_packet_other_state_text);
            mUiInfo.mStateSummaryText = getString(R.string.lf_packet_expired_text);
        } else if (state == 3) {
            mUiInfo.mSecondSummaryText = getString(R.string.lf_packet_text);
            mUiInfo.mLinkText = getString(R.string.lf_packet_other_state_text);
            mUiInfo.mStateSummaryText = getString(R.string.lf_packet_been_robbed_text);
        }
    }

    /**
     * The parameter shadows the static height field. The show event is posted even when the anchor
     * has stopped, but the activity launches and the icon hides only while the anchor is live.
     */
    public void showActorRedPacketUI(int mViewPagerHeight) {
        MyLog.d("packetdev", "showActorRedPacketUI mUiInfo = " + mUiInfo.toString() + ",mPacketActivityIsAlive = " + mPacketActivityIsAlive + ",aut = " + mUiInfo.aut);
        isShowPacketUI = true;
        if (!isFullScreen && !mPacketActivityIsAlive) {
            MyLog.d(TAG, "show big packet..");
            EventBus.getDefault().post(new ViewerLiveEvents.BitRedPacketShowEvent());
            if (!mAnchorStopped) {
                LuckMoneyPacketActivityV2.start(mContext, mUiInfo, mViewPagerHeight, roomType);
                dissmissLittlePacketView();
            }
        }
    }

    /**
     * Unlike the actor variant, this neither checks mAnchorStopped nor hides the small icon.
     */
    public void showViewerRedPacketUI(int height) {
        MyLog.d(TAG, "showViewerRedPacketUI mUiInfo = " + mUiInfo.toString() + ",mPacketActivityIsAlive = " + mPacketActivityIsAlive);
        isShowPacketUI = true;
        if (!isFullScreen && !mPacketActivityIsAlive) {
            MyLog.d(TAG, "show big packet..");
            EventBus.getDefault().post(new ViewerLiveEvents.BitRedPacketShowEvent());
            LuckMoneyPacketActivity4ViewerV2.start(mContext, mUiInfo, height, roomType);
        }
    }

    /**
     * Viewer packets move straight to state 1 without a timer; anchor packets start whichever
     * countdown matches state 0 or 1, and other states start nothing.
     */
    public void startStateCountdown() {

        if (!isAnchorRedPack) {
            //观众转发红包
            startCountdown();
        } else {
            if (mUiInfo.state == 0) {
                if (!isCountDownRunning) {
                    startCountdown(mLuckMoneyPacketInfo);
                }
            } else if (mUiInfo.state == 1) {
                if (!isRunning) {
                    timeLeftCountdown(mLuckMoneyPacketInfo);
                }
            }
        }
    }

    /**
     * Copies the singleton's listener here and sets it on the singleton again; when this object is
     * the singleton, mListener keeps its value.
     */
    private void reRegisterLuckeyPacketUiListener() {
        if (getInstance() != null) {
            mListener = getInstance().mListener;
            getInstance().registerLuckeyPacketUiListener(mListener);
        }
    }

    /**
     * Both timers are cancelled first so that only one countdown drives mUiInfo.
     */
    private void startCountdown(final LuckMoneyPacketInfoV2 info) {
        MyLog.d(TAG, "touch " + "startCountdown(final LuckMoneyPacketInfoV2 info)");
        releaseCountDownTimer();
        releaseTimer();
        // One extra tick shows the last second: delayTime 4 gives timeCount 5 and texts 5, 4, 3,
        // 2, 1, then state 1; a negative delay is clamped to 0 and shows only "1".
        final long timeCount = (info.delayTime < 0 ? 0 : info.delayTime) + 1;
        mTimerCountdown = new Timer();
        mTimerCountdowntask = new TimerTask() {
            int number = 0;

            @Override
            public void run() {
                // run() executes on the Timer thread, so every listener call is posted to the main
                // thread.
                isCountDownRunning = true;
                final String countdownText = StringUtils.valueOf((timeCount - number));
                MyLog.i(TAG, "number = " + number + ",string = " + StringUtils.valueOf(Long.valueOf(timeCount - number)) + ",mListener = " + mListener);
                if (mListener != null) {
                    Utils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // State is forced back to 0 on each tick, so a concurrent state
                                // change is overwritten until the delay ends.
                                mUiInfo.state = 0;
                                mUiInfo.mRobPacketCountdownText = countdownText;
                                mListener.onUiChanged(mUiInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the listener throws, the tick is dropped and the listener is
                                // fetched from the singleton again.
                                reRegisterLuckeyPacketUiListener();
                            }
                        }
                    });
                } else {
                    reRegisterLuckeyPacketUiListener();
                }
                number++;
                // On the last tick, state 1 and the time-left countdown are posted to the main
                // thread; timeLeftCountdown's releaseCountDownTimer then also drops this timer's
                // fields.
                if (number == timeCount) {
                    Utils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mUiInfo.state = 1;
                            setUiInfoWithState(mUiInfo.state);
                            onStateChanged(1, mUiInfo);
                            timeLeftCountdown(mLuckMoneyPacketInfo);
                            MyLog.d(TAG, "touch " + "startCountdown onCompleted");
                        }
                    });
                    if (mTimerCountdown != null) {
                        mTimerCountdown.cancel();
                    }
                    if (this != null) {
                        this.cancel();
                    }
                    isCountDownRunning = false;
                }
            }
        };
        // Delay 0 makes the first tick run at once, then one every 1000 ms.
        mTimerCountdown.schedule(mTimerCountdowntask, 0, 1000);
    }

    /**
     * Only the grab-delay timer is released here; the timer and task fields are then replaced by
     * new ones.
     */
    private void timeLeftCountdown(final LuckMoneyPacketInfoV2 info) {
        releaseCountDownTimer();
        timer = new Timer();
        task = new TimerTask() {
            // Negative remaining time is clamped: count 3 shows 3, 2, 1 and expires on the third
            // tick, while count 0 shows 0 and expires on the first.
            final long count = info.remainderTimeInt >= 0 ? info.remainderTimeInt : 0;
            int num = 0;

            @SuppressWarnings("all")
            @Override
            public void run() {
                final String leftTime = formatTimeLeft2String((int) (count - num));
                MyLog.i(TAG, "number = " + num + ",leftTime = " + leftTime + ",mListener = " + mListener);
                // The summary text is written on the Timer thread before the repaint is posted.
                mUiInfo.mSecondSummaryText = getString(R.string.lf_packet_time_left_text) + leftTime;
                if (mListener != null) {
                    Utils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mUiInfo != null && mListener != null) {
                                mListener.onUiChanged(mUiInfo);
                            }

                        }
                    });
                }

                // On the sixth tick the big UI is told to close, unless the user opened this
                // packet from the small icon.
                if (num == 5) {
                    if (!mClickLittlePacketIds.contains(info.id)) {
                        EventBus.getDefault().post(new DismissBigRedPacketUi());
                    }
                }
                num++;
                isRunning = true;
                if (num >= count) {
                    // State 2 is set on the Timer thread; the text update and onPacketExpired
                    // follow on the main thread.
                    mUiInfo.state = 2;
                    Utils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            setUiInfoWithState(2);
                            onPacketExpired();
                        }
                    });
                    MyLog.d(TAG, "touch mLeftTimeSubscription onCompleted");
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (this != null) {
                        this.cancel();
                    }
                    isRunning = false;
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Negative values become 0 and all time is passed as seconds with zero hours and minutes;
     * TimeTools.toString decides the output format.
     */
    private String formatTimeLeft2String(int timeLeft) {
        int h = 0;
        int m = 0;
        int s = timeLeft < 0 ? 0 : timeLeft;
        TimeTools timeTools = new TimeTools(h, m, s);
        return timeTools.toString();
    }

    /**
     * Replaces the listener unconditionally; countdown ticks read the field on every run.
     */
    @SuppressWarnings("unused")
    public void registerLuckeyPacketUiListener(LuckeyPacketUiListenerV2 listener) {
        mListener = listener;
        MyLog.d(TAG, "touch " + "registerLuckeyPacketUiListener" + " mListener = " + mListener);
    }

    @SuppressWarnings("unused")
    public void registerLuckeyPacketUiListener2(LuckeyPacketUiListenerV2 listener) {
        if (mListener != listener) {
            mListener = listener;
            MyLog.d(TAG, "touch " + "registerLuckeyPacketUiListener2" + " mListener = " + mListener);
        }
    }

    /**
     * With no listener, countdown ticks try to take one from the singleton again, and state
     * changes are dropped.
     */
    public void unRegisterLuckeyPacketUiListener() {
        MyLog.d(TAG, "unRegisterLuckeyPacketUiListener is excute");
        mListener = null;
    }

    /**
     * Used for viewer packets: no timer, just an immediate switch to state 1.
     */
    private void startCountdown() {
        mUiInfo.state = 1;
        setUiInfoWithState(mUiInfo.state);
        onStateChanged(1, mUiInfo);
    }

    /**
     * With no listener, the state change is dropped; mUiInfo still holds the new state.
     */
    private void onStateChanged(int newState, LuckeyPacketUiInfoV2 info) {
        if (mListener != null)
            mListener.onStateChanged(newState, info);
    }

    /**
     * After release() clears mContext, every looked-up text becomes an empty string.
     */
    private String getString(int str_res) {
        return mContext == null ? "" : mContext.getString(str_res);
    }

    public void setPacketImageView(ImageView imageview) {
        mLittlePacketImageview = imageview;
    }

    public boolean isShowingLittlePacket() {
        return mLittlePacketImageview != null && mLittlePacketImageview.getVisibility() == View.VISIBLE;
    }


    /**
     * Does nothing in full screen; otherwise the icon fades in, a RedPacketChangedEvent(true) is
     * posted, and each click first requires login, then isReceiving.
     */
    public void showLittleLuckeyPacketView() {
        if (!isFullScreen) {
            mLittlePacketImageview.setBackgroundResource(R.drawable.lf_ic_redpacket_open);
            resumeOrHidePacketView(true);
            mLittlePacketImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LaifengService.getService(ILogin.class).needLogin(mContext, "page_laifengperliveroom")) {
                        return;
                    }
                    if (isReceiving) {
                        clickLittlePacket();
                    }
                }
            });
        }
    }

    /**
     * Viewer-flagged state rebuilds the info from littleRedPacket with no delay and status 1, so
     * the big UI opens in the time-left state.
     */
    private void clickLittlePacket() {
        if (null != littleRedPacket) {
            if (!isAnchorRedPack) {
                initActorRedPacketInfo(littleRedPacket);//赋值
                mLuckMoneyPacketInfo.delayTime = 0;
                mLuckMoneyPacketInfo.status = 1;
                initLuckeyPacketUiInfo(mLuckMoneyPacketInfo);
            }

            // Recording the id keeps the time-left task from posting DismissBigRedPacketUi for
            // this packet.
            mClickLittlePacketIds.add(mLuckMoneyPacketInfo.id);
            if (mDirectIntentDetail) {
                // Landscape rooms are switched to portrait before the record list opens.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    EventBus.getDefault().post(new LiveRoomEvents.SetLiveRoomActivityToPortraitEvent());
                }
                requestGrabedRedpackUserList(mLuckMoneyPacketInfo.id);
            } else {
                mController.fadeOut(mLittlePacketImageview, 600, 600);
                showActorRedPacketUI(mViewPagerHeight);
            }
        }
    }

    /**
     * Fields are nulled after cancelling, so a second call does nothing.
     */
    public void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Same pattern for the grab-delay countdown; startCountdown and timeLeftCountdown both call it
     * before scheduling.
     */
    public void releaseCountDownTimer() {
        if (mTimerCountdown != null) {
            mTimerCountdown.cancel();
            mTimerCountdown = null;
        }
        if (mTimerCountdowntask != null) {
            mTimerCountdowntask.cancel();
            mTimerCountdowntask = null;
        }
    }

    /**
     * Unregistering first stops further events from reaching this object; clearing mInstance makes
     * the next getInstance(activity, height) build a new helper.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new LiveRoomEvents.LiveRoomExitEvent());
        releaseCountDownTimer();
        releaseTimer();
        isCountDownRunning = false;
        mClickLittlePacketIds.clear();
        redPacketHashMap.clear();
        mContext = null;
        mInstance = null;
        isShowPacketUI = false;
    }

    /**
     * The visibility check means no RedPacketChangedEvent is posted when the icon is already
     * hidden.
     */
    private void dissmissLittlePacketView() {
        if (mLittlePacketImageview != null && mLittlePacketImageview.getVisibility() == View.VISIBLE) {
            resumeOrHidePacketView(false);
            MyLog.d(TAG, "touch " + "dissmissLittlePacketView");
        }
    }

    /**
     * The change event is posted on the calling thread, while the fade runs on the main thread;
     * fade-in uses the shared controller and fade-out uses a new one each time.
     */
    private void resumeOrHidePacketView(final boolean isShow) {
        EventBus.getDefault().post(new RedPacketChangedEvent(isShow));
        Utils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                AnimationController mAnimController = new AnimationController();
                if (isShow) {
                    mController.fadeIn(mLittlePacketImageview, 500, 0);
                } else {
                    mAnimController.fadeOut(mLittlePacketImageview, 600, 100);
                }
            }
        });

    }

    /**
     * Cancels the time-left timer and clears isRunning so startStateCountdown can start fresh; the
     * grab-delay timer is cancelled later by startCountdown(info).
     */
    private void initRedPacketView4Actor(RedPacket4Actor data) {
        isAnchorRedPack = true;
        releaseTimer();
        isRunning = false;
        initActorRedPacketInfo(data);
        initLuckeyPacketUiInfo(mLuckMoneyPacketInfo);
        showActorRedPacketUI(mViewPagerHeight);
    }

    /**
     * Viewer packets always open in state 1, as built by initViewRedPacketInfo.
     */
    private void initRedPacketView4Viewer(RedPacket4Viewer data) {
        isAnchorRedPack = false;
        initViewRedPacketInfo(data);
        initLuckeyPacketUiInfo(mLuckMoneyPacketInfo);

        showViewerRedPacketUI(mViewPagerHeight);
    }

    private void initActorRedPacketInfo(RedPacket4Actor data) {
        mLuckMoneyPacketInfo = new LuckMoneyPacketInfoV2();
        mLuckMoneyPacketInfo.id = data.id;
        // sinceSentMs is divided by 1000 to match the one-second countdown ticks. Example: sinceSentMs = 1200
        // gives diff 3800, delayTime ceil(3.8) = 4, status 0. Then remainderTimeInt = e - c -
        // rint(1.2) = e - c - 1. sinceSentMs >= 5000 skips the delay and starts in state 1.
        long sinceSentMs = data.ct - data.at;
        long grabDelayMs = 5000;
        long diff = grabDelayMs - sinceSentMs;
        if (diff <= 0) {
            mLuckMoneyPacketInfo.delayTime = 0;
            mLuckMoneyPacketInfo.status = 1;
        } else {
            mLuckMoneyPacketInfo.delayTime = (int) Math.ceil((grabDelayMs - sinceSentMs) / 1000.00f);
            mLuckMoneyPacketInfo.status = 0;
        }
        mLuckMoneyPacketInfo.remainderTimeInt = data.e - data.c - (int) Math.rint(sinceSentMs / 1000.00f);
        mLuckMoneyPacketInfo.title = data.s;
        mLuckMoneyPacketInfo.nickName = data.aun;
        mLuckMoneyPacketInfo.userid = data.aui;
        mLuckMoneyPacketInfo.faceUrl = data.aua;
        mLuckMoneyPacketInfo.aut = data.aut;
    }

    /**
     * Viewer packets have no grab delay; only the remaining lifetime is derived from the send
     * time.
     */
    private void initViewRedPacketInfo(RedPacket4Viewer data) {
        mLuckMoneyPacketInfo = new LuckMoneyPacketInfoV2();
        mLuckMoneyPacketInfo.id = data.id;
        long sinceSentMs = data.ct - data.at;

        mLuckMoneyPacketInfo.delayTime = 0;
        mLuckMoneyPacketInfo.status = 1;

        // Integer division truncates. With e = 60 and sinceSentMs = 1500: (60000 - 1500) / 1000 = 58.
        mLuckMoneyPacketInfo.remainderTimeInt = (int) ((data.e * 1000L - sinceSentMs) / 1000L);
        mLuckMoneyPacketInfo.title = data.s;
        mLuckMoneyPacketInfo.nickName = data.aun;
        mLuckMoneyPacketInfo.userid = data.aui;
        mLuckMoneyPacketInfo.faceUrl = data.aua;
        MyLog.d(TAG, "initBigPacketView  view mLuckMoneyPacketInfo = " + mLuckMoneyPacketInfo.toString());
    }


    /**
     * Marks the packet as already grabbed and shows only the small icon, not the big UI.
     */
    private void initLittlePacketView(RedPacket4Actor data) {
        initActorRedPacketInfo(data);
        mLuckMoneyPacketInfo.beenRobSuccesed = true;
        initLuckeyPacketUiInfo(mLuckMoneyPacketInfo);
        showLittleLuckeyPacketView();
    }

    /**
     * Room type is static, so it applies to every request name chosen later, across instances.
     */
    public static void setFom(int fom) {
        roomType = fom;
    }

    /**
     * Room type 8 selects the people-live pond; the reply arrives as PondDataEvent.
     */
    public void requestCheckPacketInfo() {
        try {
            JSONObject args = new JSONObject();
            String sidName;
            if (roomType == 8) {
                sidName = "PeopleLivePondData";
            } else {
                sidName = "PondData";
            }
            String _sid = SocketIOClient.getInstance().getSid(sidName);
            MyLog.i(TAG, "PondData[]>>>>sid = " + _sid);
            args.put("_sid", _sid);
            SocketIOClient.getInstance().sendUp(_sid, sidName, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent 2000 ms later and dropped if the activity is gone or finishing by then; the reply
     * arrives as PLURedpackDataEvent.
     */
    private void requestViewerPacketInfo() {
        try {
            JSONObject args = new JSONObject();
            String sidName = "PLURedpackData";
            String _sid = SocketIOClient.getInstance().getSid(sidName);

            args.put("_sid", _sid);

            Utils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mContext && !mContext.isFinishing()) {
                        SocketIOClient.getInstance().sendUp(_sid, "PLURedpackData", args);
                    }
                }
            }, 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getPc() {
        return mPc;
    }

    public void setPc(long pc) {
        mPc = pc;
    }

    public void setScreenState(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean isShowPacketUI() {
        return isShowPacketUI;
    }

    public void onEventMainThread(ImUpDownEvents.PondDataEvent event) {
        MyLog.d(TAG, "touch " + "PondDataEvent");
        // A timeout is only logged; the viewer list is still requested at the end.
        if (event.isTimeOut) {
            MyLog.d(TAG, "onEventMainThread[]>>>>>>PondDataEvent[YES]" + event);
        } else {
            MyLog.i(TAG, "onEventMainThread[]>>>>>>PondDataEvent[NO]" + event.responseArgs);
            try {
                JSONObject root_obj = new JSONObject(event.responseArgs);
                JSONObject body_obj = root_obj.optJSONObject("body");
                RedPacket4Actor pondData = FastJsonTools.deserialize(body_obj.toString(), RedPacket4Actor.class);
                MyLog.d("packetdev", "PondDataEvent = " + pondData.s);
                mPc = pondData.pc;
                MyLog.i(TAG, "onEventMainThread[]>>>>>>PondDataEvent[NO]----1---");
                // Nothing is shown when ca is true or the id is 0.
                if (!pondData.ca && 0 != pondData.id) {
                    MyLog.i(TAG, "onEventMainThread[]>>>>>>PondDataEvent[NO]----2---");
                    // ig true shows the small icon and routes its click to the detail list;
                    // otherwise the packet is only queued, and it appears on the next dequeue such
                    // as onResume.
                    if (pondData.ig) {
                        MyLog.i(TAG, "onEventMainThread[]>>>>>>PondDataEvent[NO]----3---");
                        mDirectIntentDetail = true;
                        littleRedPacket = pondData;
                        initLittlePacketView(pondData);
                    } else {
                        if (!mPacketActivityIsAlive) {
                            MyLog.i(TAG, "onEventMainThread[]>>>>>>PondDataEvent[NO]----4---");
                            redPacketHashMap.put(pondData.id, pondData);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after timeouts and caught JSONExceptions too, so the viewer list is always
        // requested after a pond reply.
        requestViewerPacketInfo();
    }

    /**
     * Each packet without ig is queued and re-posted as a visual viewer event, then one packet is
     * dequeued; a null list throws and is caught below.
     */
    public void onEventMainThread(ImUpDownEvents.PLURedpackDataEvent event) {
        if (!event.isTimeOut) {
            try {
                JSONObject root_obj = new JSONObject(event.responseArgs);
                JSONObject body_obj = root_obj.optJSONObject("body");
                PLURedpackData data = FastJsonTools.deserialize(body_obj.toString(), PLURedpackData.class);
                ArrayList<RedPacket4Viewer> list = data.rdl;
                for (RedPacket4Viewer r : list) {
                    if (!r.ig) {
                        redPacketHashMap.put(r.id, r);
                        sendIMEvent(r);
                    }
                }
                catRedPacketFromList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the same JSON shape as a server push, with roomid 0 and isVisual true; any exception
     * is swallowed, so that re-post is skipped.
     */
    private void sendIMEvent(RedPacket4Viewer data) {
        try {
            JSONObject body_obj = new JSONObject();
            JSONObject rootJsonObj = new JSONObject();
            body_obj.put("id", data.id);
            body_obj.put("aui", data.aui);
            body_obj.put("aun", data.aun);
            body_obj.put("aua", data.aua);
            body_obj.put("aut", data.aut);
            body_obj.put("ac", data.ac);
            body_obj.put("c", data.c);
            body_obj.put("e", data.e);
            body_obj.put("at", data.at);
            body_obj.put("ct", data.ct);
            body_obj.put("s", data.s);
            rootJsonObj.put("roomid", 0);
            rootJsonObj.put("body", body_obj);
            rootJsonObj.put("isVisual", true);
            // This helper's viewer-coming handler receives it and, because isVisual is true, only
            // re-queues the same id.
            EventBus.getDefault().post(new ImDownEvents.RedPack4ViewerComingResponseEvent(rootJsonObj.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * The reply arrives as PLURedpackInfoResponseEvent.
     */
    public synchronized void requestRedPacket(long pondDataId) {

        try {
            String sid = "PLURedpackInfo";
            JSONObject args_obj = new JSONObject();
            String _sid_get_redpack_info = SocketIOClient.getInstance().getSid(sid);
            args_obj.put("_sid", _sid_get_redpack_info);
            args_obj.put("r", pondDataId);
            SocketIOClient.getInstance().sendUp(_sid_get_redpack_info, sid, args_obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ImUpDownEvents.PLURedpackInfoResponseEvent event) {
        try {
            String responseArgs = event.responseArgs;
            JSONObject object = new JSONObject(responseArgs);
            String body = object.optString("body");
            RedPacket4Viewer pondData = FastJsonTools.deserialize(body, RedPacket4Viewer.class);

            // ig, or st equal to 1 or 2, opens the grabbed-user list; any other packet opens the
            // big viewer UI.
            if (pondData.ig || pondData.st == 1 || pondData.st == 2) {
                requestPLUGrabedRedpackUserList(pondData.id);
            } else {
                initRedPacketView4Viewer(pondData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The guard returns without removing anything, so the packet stays queued until a later call
     * such as onResume.
     */
    public synchronized void catRedPacketFromList() {
        if (redPacketHashMap.isEmpty()
                || !isReceiving
                || mPacketActivityIsAlive
                || mPacketRecordActivityIsAlive) {
            return;
        }
        Set<Long> idSet = redPacketHashMap.keySet();
        Iterator<Long> iterator = idSet.iterator();
        // HashMap keys have no arrival order, so the packet taken is not necessarily the oldest or
        // newest.
        final Long next = iterator.next();
        // Removed before it is shown, so each queued packet is shown at most once from the queue.
        BaseRedPacket data = redPacketHashMap.remove(next);

        if (data instanceof RedPacket4Actor) {
            isAnchorRedPack = true;
            RedPacket4Actor redPacket4Actor = (RedPacket4Actor) data;
            // Only anchor packets become the small-icon packet; a viewer packet leaves
            // littleRedPacket as it was.
            littleRedPacket = redPacket4Actor;
            initRedPacketView4Actor(redPacket4Actor);
        } else if (data instanceof RedPacket4Viewer) {
            isAnchorRedPack = false;
            RedPacket4Viewer redPacket4Viewer = (RedPacket4Viewer) data;
            initRedPacketView4Viewer(redPacket4Viewer);
        }
    }

    public void setmPacketRecordActivityIsAlive(boolean mPacketRecordActivityIsAlive) {
        this.mPacketRecordActivityIsAlive = mPacketRecordActivityIsAlive;
    }

    public void setPacketActivityIsAlive(boolean alive) {
        mPacketActivityIsAlive = alive;
    }

    /**
     * Room type 8 selects the people-live list; the reply returns through
     * GrabRedPackUserListResponseEvent into handleRespose.
     */
    public void requestGrabedRedpackUserList(long packetId) {
        try {
            String sid = 8 == roomType ? "PeopleLiveGrabedRedpackUserList" : "GrabedRedpackUserList";
            JSONObject args_obj = new JSONObject();
            String _sid_get_list_save = SocketIOClient.getInstance().getSid(sid);
            args_obj.put("_sid", _sid_get_list_save);
            args_obj.put("r", packetId);
            System.out.println("----------------------->>" + args_obj.toString());
            SocketIOClient.getInstance().sendUp(_sid_get_list_save, sid, args_obj);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "cd" defaults to -2 and starts login; 0 or -1 opens the record list; any other
     * code shows a toast.
     */
    private void handleRespose(String responseArgs, int type) {
        try {
            JSONObject root_obj = new JSONObject(responseArgs);
            JSONObject body_obj = root_obj.optJSONObject("body");
            int cd = body_obj.optInt("cd", -2);
            if (cd == -2) {
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    EventBus.getDefault().post(new LiveRoomEvents.SetLiveRoomActivityToPortraitEvent());
                }
                LaifengService.getService(ILogin.class).login(mContext);

            } else if (cd == 0 || cd == -1) {
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    EventBus.getDefault().post(new LiveRoomEvents.SetLiveRoomActivityToPortraitEvent());
                }
                // The id passed is that of the last packet set up here, not one read from this
                // response.
                RedPacketRecordActivityV2.launch(mContext, mViewPagerHeight, root_obj == null ? "" : root_obj.toString(), StringUtils.valueOf(mLuckMoneyPacketInfo.id), type, roomType);
            } else {
                showRobRedPacketNoticeToast(cd);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by the time-left countdown on its sixth tick.
     */
    public static final class DismissBigRedPacketUi {
    }

    /**
     * Posted by resumeOrHidePacketView; isShow is true for fade-in and false for fade-out.
     */
    public static class RedPacketChangedEvent {
        public boolean isShow;

        public RedPacketChangedEvent(boolean isShow) {
            this.isShow = isShow;
        }
    }

    /**
     * Only four codes map to text; any other code leaves the string empty, and it is still passed
     * to showToast.
     */
    public void showRobRedPacketNoticeToast(int error) {
        String toastStr = "";
        switch (error) {
            case -4:
                toastStr = "被全站禁言";
                break;
            case -5:
                toastStr = "被全站踢出";
                break;
            case -10:
                toastStr = "被房间禁言";
                break;
            case -11:
                toastStr = "被房间踢出";
                break;
        }
        ToastUtil.showToast(LFBaseWidget.getApplicationContext(), toastStr);
    }

    @SuppressWarnings("unused")
    private static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * Same check as isShowingLittlePacket.
     */
    public boolean isLittlePacketViewShowing() {
        return (mLittlePacketImageview != null && mLittlePacketImageview.getVisibility() == View.VISIBLE);
    }

    /**
     * commit() writes synchronously on the calling thread.
     */
    public static void setLastSn(Context context, String sn) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(KEY_LAST_ROBPACKET_RESPONSE_SNTEXT, sn).commit();
    }

    /**
     * Returns an empty string when nothing has been stored.
     */
    public static String getLastSn(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(KEY_LAST_ROBPACKET_RESPONSE_SNTEXT, "");
    }

    /**
     * The reply arrives as PLUGrabRedPackUserListResponseEvent.
     */
    public void requestPLUGrabedRedpackUserList(long pondDataId) {
        try {
            String sid = "PLUGrabedRedpackUserList";
            JSONObject args_obj = new JSONObject();
            String _sid_get_list_save = SocketIOClient.getInstance().getSid(sid);
            args_obj.put("_sid", _sid_get_list_save);
            args_obj.put("r", pondDataId);
            System.out.println("----------------------->>" + args_obj.toString());
            SocketIOClient.getInstance().sendUp(_sid_get_list_save, sid, args_obj);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds isFromHelper to the body and uses its "r" as the packet id; optLong gives 0 when "r" is
     * missing.
     */
    public void onEventMainThread(ImUpDownEvents.PLUGrabRedPackUserListResponseEvent event) {
        //去往详情页
        try {
            JSONObject body = new JSONObject(event.responseArgs).optJSONObject("body");
            body.put("isFromHelper", true);
            RedPacketRecordActivity4ViewerV2.launch(mContext, mViewPagerHeight, body.toString(), StringUtils.valueOf(body.optLong("r")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the current singleton, which is null after release().
     */
    public void onEventMainThread(ImAreaEvents.RequestRedPacketEvent event) {
        if (getInstance() != null) {
            getInstance().requestRedPacket(event.id);
        }
    }

    /**
     * Re-enables dequeuing and clears the anchor-stopped flag, then shows one pending packet if
     * the guards allow it.
     */
    public void onResume() {
        isReceiving = true;
        mAnchorStopped = false;
        catRedPacketFromList();
        MyLog.d(TAG, "l onResume");
    }

    /**
     * Stops dequeuing and small-icon clicks; running countdown timers keep ticking.
     */
    public void onStop() {
        isReceiving = false;
        MyLog.d(TAG, "l onStop");
    }

}
