/*
 * Wraps one MicPlayerController of type MAIN and feeds it from room data: mic info lists come in
 * through setMicInfoList or the MessageSender result handlers, and the first entry whose ms.mn is
 * not 1 goes to the player. Failed mic info requests are retried through a WeakHandler after a
 * delay taken from PlayerRetryHelper, while a null list triggers an immediate re-request. EventBus
 * handlers turn IM stream changes, broadcast state, phone and FaceTime calls, foreground changes
 * and connectivity into calls on the same player controller. A screen wake lock is acquired on
 * play and on return to foreground, and released on stop, background and release. Callers
 * construct it, set room id, cores and view, then play, stop and finally release.
 */
package com.youku.miclink.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.AudioEnhancementManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.model.mic.MicExtra;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.baselib.support.model.mic.MicUser;
import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.player.IPlayerCore;
import com.youku.laifeng.playerwidget.constant.PKMicType;
import com.youku.laifeng.playerwidget.controller.MicPlayerController;
import com.youku.laifeng.playerwidget.helper.PlayerRequestHelper;
import com.youku.laifeng.playerwidget.helper.PlayerRetryHelper;
import com.youku.laifeng.playerwidget.model.PlayData;
import com.youku.laifeng.playerwidget.report.PlayerReporter;
import com.youku.laifeng.playerwidget.view.IPlayerView;
import com.youku.miclink.model.playctrl.Mcs;
import com.youku.miclink.utils.MicLinkHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MicLinkPullPlayerController implements MReceiver {
	private final static String TAG = "MicLinkPullPlayerController";

	private Context mContext;
	private MicPlayerController mMainMicPlayerController;

	/**
	 * Serializes mic list updates in setMicInfoList, so two deliveries cannot interleave their
	 * setMicInfo and frame size calls.
	 */
	private Object mMicInfoLock = new Object();
	private WeakHandler mHandler;
	private boolean isFullScreen;
	private PlayerRetryHelper mRetryHelper;
	private String mRoomId;
	/**
	 * The result handlers compare the event's extra value with this index; it starts at 0 and is
	 * not changed here, matching the 0 passed to requestMicInfo.
	 */
	private int mMicInfoIndex;
	/**
	 * Starts at 0 and becomes 2 whenever a non-null mic list is applied.
	 */
	private int mRoomState;
	private MicPlayerController.OnStateListener mStateListener;
	private MicPlayerController.OnStateListener mViceStateListener;
	/**
	 * Stays null when no PowerManager is available, and screenOn and screenOff then do nothing.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Posted by getMicInfoFail for delayed retries; the context is passed only when it is an
	 * Activity, otherwise null.
	 */
	private Runnable mGetMicInfoRunnable = new Runnable() {
		@Override
		public void run() {
			Activity activity = (mContext instanceof Activity) ? (Activity) mContext : null;
			PlayerRequestHelper.requestMicInfo(activity, mRoomId, 0);
		}
	};

	@SuppressLint("InvalidWakeLockTag")
	public MicLinkPullPlayerController(Context context) {
		mContext = context;
		mMicInfoIndex = 0;
		mRoomState = 0;

		// Both registrations must be undone by release, or events keep reaching this instance.
		EventBus.getDefault().register(this);
		MessageSender.getInstance().addReceiver(this);

		PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if (mPowerManager != null) {
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held, and
			// ON_AFTER_RELEASE resets the screen timeout when it is released.
			mWakeLock = mPowerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), TAG);
		}
		mHandler = new WeakHandler();
		mRetryHelper = new PlayerRetryHelper();
		mRetryHelper.setMicInfoRetryCount(0);

		mMainMicPlayerController = new MicPlayerController(context, PKMicType.MAIN);
		// mMainStateListener is a field initializer, and Java runs all field initializers before
		// the constructor body, so it is non-null here even though it is declared further down.
		mMainMicPlayerController.setStateListener(mMainStateListener);
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	/**
	 * Non-Activity contexts are ignored, so the retry runnable keeps passing an Activity once one
	 * has been set.
	 */
	public void updateActivityContext(Context activityContext) {
		if (activityContext != null && activityContext instanceof Activity) {
			mContext = activityContext;
			mMainMicPlayerController.setContext(activityContext);
		}
	}

	public void setMainPlayerCores(IPlayerCore... playerCore) {
		mMainMicPlayerController.setPlayerCores(playerCore);
	}

	public void setRoomId(String roomId) {
		mRoomId = roomId;
		mMainMicPlayerController.setRoomId(mRoomId);
	}

	public void setOpenPlayerLog(boolean flag) {
		mMainMicPlayerController.setOpenPlayerLog(flag);
	}

	public void setPlayerView(IPlayerView playerView) {
		mMainMicPlayerController.setPlayerView(playerView);
	}

	public void setFastStream(String playStreamList, long version) {
		mMainMicPlayerController.setFastStream(playStreamList, version);
		MyLog.i(TAG, "setFastStream");
	}

	public void setStateListener(MicPlayerController.OnStateListener stateListener) {
		mStateListener = stateListener;
	}

	public void setViceStateListener(MicPlayerController.OnStateListener viceStateListener) {
		mViceStateListener = viceStateListener;
	}

	public void setMicInfoList(List<MicInfo> list) {
		setMicInfoList(list, true);
	}

	/**
	 * For a list whose entries have ms.mn values 1 and 2, getMicInfo with false returns the entry
	 * with 2, and only that entry is applied; isFast is only logged.
	 */
	public void setMicInfoList(List<MicInfo> list, boolean isFast) {
		if (list != null) {
			synchronized (mMicInfoLock) {
				// Set before the lookup, so it stays 2 even when no entry qualifies and the method
				// returns early.
				mRoomState = 2;
				MicInfo subMicInfo = getMicInfo(list, false);
				if (subMicInfo == null) {
					MyLog.e("SUB mic info is null, return");
					return;
				}
				// isLand is computed only for the log line below.
				boolean isLand = subMicInfo.ms.hv == 1;
				mMainMicPlayerController.setMicInfo(subMicInfo);
				// The frame is fixed at 170 by 96 dp, converted to pixels, with mode 2 regardless
				// of orientation.
				mMainMicPlayerController.setPlayerViewFrameSize(
					MicLinkHelper.dp2px(170.0F), MicLinkHelper.dp2px(96.0F), 2);
				MyLog.i(TAG, "jiangzMic Main setMicInfoList" + " mRoomState= " + mRoomState + " isLand= " + isLand + " isFast= " + isFast);
			}
		} else {
			MyLog.e(TAG, "jiangzMic setMicInfoList list = null");
			// A null list triggers an immediate re-request with no delay and no retry count
			// change, unlike the failure handler.
			Activity activity = (mContext instanceof Activity) ? (Activity) mContext : null;
			PlayerRequestHelper.requestMicInfo(activity, mRoomId, 0);
		}
	}

	@Receiver(type = 64)
	public void getMicInfoSuccess(DataSet event) {
		int index = event.getInt("extra");
		if (index == mMicInfoIndex) {
			MyLog.d(TAG, "Request MicInfo Success");
			mRetryHelper.clearMicInfoRetryCount();
			List<MicInfo> list = event.get(List.class, "model");
			setMicInfoList(list);
		}
	}

	@Receiver(type = 65)
	public void getMicInfoFail(DataSet event) {
		int index = event.getInt("extra");
		if (index == mMicInfoIndex) {
			MyLog.d(TAG, "Request MicInfo Fail");
			mRetryHelper.setMicInfoRetryIncrease();
			int delayTime = mRetryHelper.getMicInfoDelayTime();
			mHandler.postDelayed(mGetMicInfoRunnable, delayTime);
		}
	}

	/**
	 * Forwards player states to the caller's listener when one is set; the methods with empty
	 * bodies drop their events.
	 */
	private MicPlayerController.OnStateListener mMainStateListener = new MicPlayerController.OnStateListener() {

		@Override
		public void onConnecting() {
			if (mStateListener != null) {
				mStateListener.onConnecting();
			}
		}

		@Override
		public void onReconnecting() {
			if (mStateListener != null) {
				mStateListener.onReconnecting();
			}
		}

		@Override
		public void onStop() {
			if (mStateListener != null) {
				mStateListener.onStop();
			}
		}

		@Override
		public void onPlaying() {
			if (mStateListener != null) {
				mStateListener.onPlaying();
			}
		}

		@Override
		public void onPlayError() {
			if (mStateListener != null) {
				mStateListener.onPlayError();
			}
		}

		@Override
		public void onWaiting() {
			if (mStateListener != null) {
				mStateListener.onWaiting();
			}
		}

		public void onGetStreamListFail(int code) {
		}

		public void onGetMicInfoFail(int code) {
		}

		@Override
		public void onRequestError() {
			if (mStateListener != null) {
				mStateListener.onRequestError();
			}
		}

		public void onReopenStreamFail(int code) {
		}

		@Override
		public void onRtpPlayFail(String playId, String playUrl, String alias) {
			if (mStateListener != null) {
				mStateListener.onRtpPlayFail(playId, playUrl, alias);
			}
		}

		@Override
		public void onRtpPlaySuccess(String playUrl, String alias) {

			// notify audio enhancement manager
			AudioEnhancementManager.getInstance(getContext()).notifyPlayStart();
			if (mStateListener != null) {
				mStateListener.onRtpPlaySuccess(playUrl, alias);
			}
		}

		@Override
		public void onPlayerStreamExpired(String playUrl, String alias) {
		}

		@Override
		public void onFarAecProcess(byte[] data, int length) {
			// Hands the played audio buffer and its length to AudioEnhancementManager on every
			// call.
			AudioEnhancementManager.getInstance(getContext()).notifyPlayData(data, length);
		}

	};

	/**
	 * 获取主副连麦
	 */
	private MicInfo getMicInfo(List<MicInfo> list, boolean isMain) {
		// Returns the first match in list order: mn equal to 1 when isMain is true, any other
		// value when false; an empty list or no match gives null.
		for (MicInfo info : list) {
			if (isMain) {
				if (info.ms.mn == 1L) {
					return info;
				}
			} else {
				if (info.ms.mn != 1L) {
					return info;
				}
			}
		}

		return null;
	}

	/**
	 * Builds a new MicInfo for each Mcs in the same order and adds it before copying fields, so
	 * the result always has one entry per input; null sub-objects stay null, and a null input
	 * gives an empty list.
	 */
	public List<MicInfo> transfer(List<Mcs> list) {
		List<MicInfo> retList = new ArrayList<MicInfo>();
		if (list != null) {
			for (Mcs info : list) {
				MicInfo temp = new MicInfo();
				retList.add(temp);
				if (info.me != null) {
					temp.me = new MicExtra();
					temp.me.d = info.me.d;
					temp.me.p = info.me.p;
					// The t value is converted with toString, since the copy holds it as a String.
					temp.me.t = info.me.t.toString();
				}
				if (info.ms != null) {
					temp.ms = new MicStream();
					temp.ms.apd = info.ms.apd;
					temp.ms.hv = info.ms.hv;
					temp.ms.ln = info.ms.ln;
					temp.ms.mn = info.ms.mn;
					temp.ms.psu = info.ms.psu;
					temp.ms.st = info.ms.st;
					temp.ms.psun = info.ms.psun;
					temp.ms.tk = info.ms.tk;
					temp.ms.u = info.ms.u;
					temp.ms.uk = info.ms.uk;
				}
				if (info.mu != null) {
					temp.mu = new MicUser();
					temp.mu.f = info.mu.f;
					temp.mu.ha = info.mu.ha;
					temp.mu.ia = info.mu.ia;
					temp.mu.ls = info.mu.ls;
					temp.mu.n = info.mu.n;
					temp.mu.u = info.mu.u;
				}
			}
		}
		return retList;
	}

	public boolean screenShotPng(String path) {
		return mMainMicPlayerController.screenShotPng(path);
	}

	/**
	 * 获取播放数据
	 */
	public PlayData getPlayData(boolean isMain) {
		return mMainMicPlayerController.getPlayData();
	}

	/**
	 * 获取视频宽度
	 */
	public int getVideoWidth() {
		return mMainMicPlayerController.getVideoWidth();
	}

	/**
	 * 获取视频高度
	 */
	public int getVideoHeight() {
		return mMainMicPlayerController.getVideoHeight();
	}

	public void play() {
		mMainMicPlayerController.play();
		screenOn();
	}

	public void stop() {
		// Only this overload tells AudioEnhancementManager that playback ended; stop(false) does
		// not.
		stop(true);
		AudioEnhancementManager.getInstance(getContext()).notifyPlayEnd();
	}

	public void stop(boolean needCleanScreen) {
		// Removing every queued callback also cancels a pending mic info retry.
		mHandler.removeCallbacksAndMessages(null);
		mMainMicPlayerController.stop(needCleanScreen);
		screenOff();
	}

	/**
	 * Only a stream with mn not equal to 1 reaches the player. Malformed JSON is logged and dropped.
	 */
	public void onEventMainThread(ImDownEvents.StreamChangeEvent event) {
		MyLog.d(TAG, "Live Room Stream Change " + event.responseArgs);
		try {
			JSONObject object = new JSONObject(event.responseArgs);
			String streamStr = object.optJSONObject("body").optString("s");
			MicStream stream = FastJsonTools.deserialize(streamStr, MicStream.class);
			if (stream.mn != 1L) {
				mMainMicPlayerController.changeStream(stream);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(LiveRoomEvents.PhoneCallEvent event) {
		if (event.isCallingComing) {
			MyLog.d(TAG, "Phone ring");
			mMainMicPlayerController.changeCalling(true);
		} else {
			MyLog.d(TAG, "phone idle");
			mMainMicPlayerController.changeCalling(false);
		}
	}

	public void onEventMainThread(AppEvents.FaceTimeCallEvent event) {
		if (event.isRing()) {
			MyLog.d(TAG, "Face time ring");
			mMainMicPlayerController.changeCalling(true);
		} else {
			MyLog.d(TAG, "Face time idle");
			mMainMicPlayerController.changeCalling(false);
		}
	}

	public void onEventMainThread(AppEvents.AppForeBackStateChange event) {
		AppEvents.AppForeBackStateChange.EnumForeBackState state = event.getState();
		switch (state) {
			case Back:
				MyLog.d(TAG, "AppEvents.AppForeBackStateChange Back");
				mMainMicPlayerController.changeForeBack(true);
				screenOff();
				break;
			case Fore:
				MyLog.d(TAG, "AppEvents.AppForeBackStateChange Fore");
				mMainMicPlayerController.changeForeBack(false);
				screenOn();
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(ConnectivityChangedEvent event) {
		NetworkState.ConnectivityType connectivityType = event.getConnectivityType();

		// Both WIFI and MOBILE count as connected; any other type reports the network as lost.
		if (connectivityType == NetworkState.ConnectivityType.WIFI) {
			MyLog.d(TAG, "Network WIFI");
			mMainMicPlayerController.changeNetwork(true);
		} else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
			MyLog.d(TAG, "Network Mobile");
			mMainMicPlayerController.changeNetwork(true);
		} else {
			MyLog.d(TAG, "Network None");
			mMainMicPlayerController.changeNetwork(false);
		}
	}

	public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
		MyLog.d(TAG, "Live House Broadcast");
		try {
			JSONObject object = new JSONObject(event.responseArgs);
			int st = object.optJSONObject("body").optInt("st");
			// optInt returns 0 when st is missing, so a body without st is treated as a broadcast
			// stop.
			if (st == 1) {
				MyLog.d(TAG, "Broadcast Start");
				mMainMicPlayerController.changeBroadcast(true);
			} else {
				MyLog.d(TAG, "Broadcast Stop");
				mMainMicPlayerController.changeBroadcast(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void screenOn() {
		// The isHeld checks keep acquire and release paired, since releasing a reference-counted
		// wake lock that is not held throws.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	private void screenOff() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	public void release() {
		// Pending retries are cleared and both event sources detached before the player is
		// released, so no callback reaches the released controller; the wake lock is dropped last.
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		MessageSender.getInstance().removeReceiver(this);
		PlayerReporter.getInstance().shutdown();
		mMainMicPlayerController.release();
		screenOff();
	}
}
