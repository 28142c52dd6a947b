/*
 * Shows a red packet's grab result or detail as a list of recipients under a status header. launch
 * packs the server JSON, packet id, click type and room type into the intent, and onCreate renders
 * them through updateUi. updateUi picks setDataForGrab or setDataForDetail, which map the server
 * code s to a header status for addHeader and refill the adapter. A tap (onClickGet) or a
 * RedPacketShare event sends a socket grab through Send2Grab, and the reply arrives as a
 * GrabRedPackResponseEvent that either re-renders or, for s == 2 in roomType 8, fetches room info
 * over HTTP and opens a share. The activity is registered on EventBus from onCreate to onDestroy
 * and flags itself alive in the packet helper until finish.
 */
package com.youku.laifeng.lib.gift.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IRedPacketRecordActivityV2;
import com.youku.laifeng.lib.gift.redpacket.adapter.RedPacketRecordAdapterV2;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.lib.gift.redpacket.model.GrabedRedPackUserListResponseV2;
import com.youku.laifeng.lib.gift.redpacket.model.RedPacketRecordBeanV2;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 通用红包界面 (抢或详情)
 * 
 *         注意:
 *         
 *         抢红包返回 s == 2 且 roomType == 8 时, 要请求人气房间信息, 然后分享
 *           doShare -> requestRoomInfo -> redPacketShare
 */
public class RedPacketRecordActivityV2 extends giftParticleHelperBaseActivity {

	/**
	 * updateUi takes the grab mapping only for CLICK_TYPE_GRAB; any other value, not just
	 * CLICK_TYPE_DETAIL, takes the detail mapping.
	 */
	public static final int CLICK_TYPE_GRAB = 0;
	public static final int CLICK_TYPE_DETAIL = 1;

	private RedPacketRecordAdapterV2 adapter;

	/**
	 * Room kind from the intent: 8 switches the socket key in Send2Grab and turns an s == 2 grab
	 * reply into the share flow.
	 */
	private int roomType;

	private ListView mListView;

	/**
	 * Last header added to the list, kept so addHeader can remove it before adding a new one on
	 * each re-render.
	 */
	private View header;

	private ActorRoomInfo mRoomInfo;

	/**
	 * Request id of the last grab sent; onDestroy cancels that send when it is non-empty, and it
	 * stays empty if no grab was sent.
	 */
	private String _sid_grab_red_packet_save = "";

	/**
	 * The stored height is half of mViewPagerHeight (600 becomes 300), and initViews adds 46dp to
	 * it. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
	 */
	public static void launch(Context context, int mViewPagerHeight, String data, String red_packet_id, int click_type, int roomType) {
		Intent intent = new Intent(context, RedPacketRecordActivityV2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ViewPagerHeight", mViewPagerHeight / 2);
		intent.putExtra("data", data);
		intent.putExtra("red_packet_id", red_packet_id);
		intent.putExtra("click_type", click_type);
		intent.putExtra("roomType", roomType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the record screen as shown in the helper; finish sets the flag back to false.
		if (LuckeyMoneyPacketHelperV2.getInstance() != null) {
			LuckeyMoneyPacketHelperV2.getInstance().setmPacketRecordActivityIsAlive(true);
		}
		// Must be registered before any socket reply arrives, or the onEventMainThread handlers
		// below never run.
		EventBus.getDefault().register(this);
		setContentView(R.layout.lf_redpacket_record_layout);
		LFStatusBarUtil.setTranslucentStatus(this);
		initViews();
		roomType = getIntent().getIntExtra("roomType", 0);
		updateUi(getIntent().getStringExtra("data"), getIntent().getIntExtra("click_type", 0));
	}

	private void initViews() {
		findViewById(R.id.lf_space_redpacket_record).setOnClickListener(finishOnClickListener);
		RelativeLayout content = (RelativeLayout) findViewById(R.id.lf_content_redpacket_record);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();

		// The content height is the stored extra plus 46dp, falling back to 309dp plus 46dp when
		// the extra is absent.
		contentParams.height = getIntent().getIntExtra("ViewPagerHeight", Utils.DpToPx(309)) + Utils.DpToPx(46);
		content.setLayoutParams(contentParams);

		mListView = (ListView) findViewById(R.id.lf_listView_id_redpacket_record);
		// A one-pixel transparent footer, added before setAdapter, which older ListView versions
		// require for footers.
		View mFooterView = new View(this);
		mFooterView.setMinimumHeight(1);
		mFooterView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		mListView.addFooterView(mFooterView);
		adapter = new RedPacketRecordAdapterV2(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * Only body.cd of 0 or -1 is deserialized; any other value, including a missing cd read as -2,
	 * toasts body.m or a default text. Null data, bad JSON or a missing body throws and is
	 * swallowed here, leaving the list unchanged.
	 */
	private void updateUi(String data, int click_type) {
		try {
			JSONObject bodyObj = new JSONObject(data).optJSONObject("body");
			int cd = bodyObj.optInt("cd", -2);

			if (cd != 0 && cd != -1) {
				ToastUtil.showToast(getApplicationContext(), bodyObj.optString("m", "数据异常了"));
			} else {
				GrabedRedPackUserListResponseV2 obj = FastJsonTools.deserialize(bodyObj.toString(),
						GrabedRedPackUserListResponseV2.class);

				if (click_type == CLICK_TYPE_GRAB) {
					setDataForGrab(obj);
				} else {
					setDataForDetail(obj);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the grab code s to a header status: 0→0, 1→3, 2→2 after saving sn, 3→1, 4→0 with the
	 * user's own amount, 5→4. Code 6 toasts and returns without touching the list, while unknown
	 * codes toast but still refill the list without a new header.
	 */
	private void setDataForGrab(GrabedRedPackUserListResponseV2 obj) {
		try {
			int statue = -1;

			switch (obj.s) {

			case 0: {
				statue = 0;
			}
				break;

			case 1: {
				statue = 3;
			}
				break;

			case 2: {
				statue = 2;
				// Saved so that a later detail view with nothing grabbed (setDataForDetail case 0)
				// can show the same status-2 header.
				LuckeyMoneyPacketHelperV2.setLastSn(this, obj.sn);
			}
				break;

			case 3: {
				statue = 1;
			}
				break;

			case 4: {

				statue = 0;
				// Finds the current user's record in obj.l and copies its amount into obj.c for
				// the header. If no record matches, obj.c keeps the value the server sent; a null
				// list or user is caught here, so the header is still added.
				try {
					BeanUserInfo mUserInfo = UserInfo.getInstance().getUserInfo();
					long uId = StringUtils.parse2Long(mUserInfo.getId());

					// 取当前用户抢到的星币数
					for (RedPacketRecordBeanV2 record : obj.l) {
						if (record.u == uId) {
							obj.c = record.c;
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;

			case 5: {
				statue = 4;
			}
				break;

			case 6: {
				ToastUtil.showToast(getApplicationContext(), obj.m == null ? "数据异常了" : obj.m);
				return;
			}

			default: {
				ToastUtil.showToast(getApplicationContext(), "数据异常了 error: " + obj.s);
			}
				break;
			}

			if (statue != -1) {
				addHeader(statue, obj);
			}
			// The list is replaced with obj.l even when no header was added.
			adapter.addAllAndClear(obj.l);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every case gives status 0 whenever the user received coins (obj.c > 0). Otherwise s 0 gives
	 * 3, or 2 when a saved sn exists; s 1 gives 1, and s 2 gives 4. Other codes add no header but
	 * still refill the list.
	 */
	private void setDataForDetail(GrabedRedPackUserListResponseV2 obj) {
		try {
			int statue = -1;
			switch (obj.s) {

			case 0: {// 0 领完
				statue = 3;
				if (obj.c > 0) {
					statue = 0;
				} else {
					// Example: a grab that returned s == 2 saved sn; a detail view with s 0 and c
					// 0 then shows status 2 with that sn instead of 3.
					String sn = LuckeyMoneyPacketHelperV2.getLastSn(this);
					if (!TextUtils.isEmpty(sn)) {
						statue = 2; // 2 没抢到
						obj.sn = sn;
					}
				}
			}
				break;

			case 1: {// 1拽手
				statue = 1;
				if (obj.c > 0) {
					statue = 0;
				}
			}
				break;

			case 2: { // 2 过期
				statue = 4;
				if (obj.c > 0) {
					statue = 0;
				}
			}
				break;

			default:
				break;
			}

			if (statue != -1) {
				addHeader(statue, obj);
			}
			adapter.addAllAndClear(obj.l);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param statue 红包状态 {0: 抢到,1：被拽手,2:没抢到/没领取,3:领完了, 4：过期了}
	 */
	@SuppressWarnings("deprecation")
	private void addHeader(int statue, GrabedRedPackUserListResponseV2 obj) {
		// The header view count guards removal, so the first call, with no header yet, removes
		// nothing.
		if (header != null && mListView.getHeaderViewsCount() > 0) {
			mListView.removeHeaderView(header);
		}

		// Statuses 1, 2 and 4 share one layout and differ only in the first line; status 3 sets
		// only the summary line. Each header uses -1 (MATCH_PARENT) width and a fixed dp height
		// per layout, and callers pass only 0 to 4.
		switch (statue) {
		case 0: {
			header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_h_0, null);
			header.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.DpToPx(170)));
			TextView tv1 = (TextView) header.findViewById(R.id.id_tv_coin_count);
			TextView tv2 = (TextView) header.findViewById(R.id.id_tv_coin_packet_count);

			tv1.setText(ShowNumberUtils.fixCoinsShow(obj.c) + "星币");
			// Summary line: sender name (empty when null), packet count tp and total tc formatted
			// by fixCoinsShow.
			tv2.setText((obj.an == null ? "" : obj.an) + "发了" + obj.tp + "个红包，共"
					+ ShowNumberUtils.fixCoinsShow(obj.tc) + "星币");
		}
			break;

		case 1: {
			header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_h_1, null);
			header.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.DpToPx(142)));
			TextView tv1 = (TextView) header.findViewById(R.id.id_tv_1);
			TextView tv2 = (TextView) header.findViewById(R.id.id_tv_2);

			tv1.setText("太抢手了，红包已经抢光。");
			tv2.setText((obj.an == null ? "" : obj.an) + "发了" + obj.tp + "个红包，共"
					+ ShowNumberUtils.fixCoinsShow(obj.tc) + "星币");
		}
			break;

		case 2: {
			header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_h_1, null);
			header.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.DpToPx(142)));
			TextView tv1 = (TextView) header.findViewById(R.id.id_tv_1);
			TextView tv2 = (TextView) header.findViewById(R.id.id_tv_2);

			// For status 2 the first line embeds obj.sn as the highlighted part of the requirement
			// text.
			tv1.setText(getTextString(obj.sn == null ? "" : obj.sn));
			tv2.setText((obj.an == null ? "" : obj.an) + "发了" + obj.tp + "个红包，共"
					+ ShowNumberUtils.fixCoinsShow(obj.tc) + "星币");
		}
			break;

		case 3: {
			header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_h_2, null);
			header.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.DpToPx(171)));
			TextView tv2 = (TextView) header.findViewById(R.id.id_tv_2);

			tv2.setText((obj.an == null ? "" : obj.an) + "发了" + obj.tp + "个红包，共"
					+ ShowNumberUtils.fixCoinsShow(obj.tc) + "星币");
		}
			break;

		case 4: {
			header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_h_1, null);
			header.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.DpToPx(142)));
			TextView tv1 = (TextView) header.findViewById(R.id.id_tv_1);
			TextView tv2 = (TextView) header.findViewById(R.id.id_tv_2);

			tv1.setText("很遗憾,已经失效了");
			tv2.setText((obj.an == null ? "" : obj.an) + "发了" + obj.tp + "个红包，共"
					+ ShowNumberUtils.fixCoinsShow(obj.tc) + "星币");
		}
			break;
		}
		if (header != null) {
			mListView.addHeaderView(header);
		}
	}

	/**
	 * Colours the sn grey/green/grey. With name "5", prefix has length 7, so green covers [7,8) and
	 * grey covers the rest. A null sn is passed as "", which leaves the green span empty.
	 */
	private CharSequence getTextString(String name) {
		String prefix = "升级人气贡献值";
		String suffix = "以上才可以抢哦。";
		SpannableString ss = new SpannableString(prefix + name + suffix);
		ForegroundColorSpan color1 = new ForegroundColorSpan(Color.parseColor("#828282"));
		ForegroundColorSpan color2 = new ForegroundColorSpan(Color.parseColor("#8bc44a"));
		ss.setSpan(color1, 0, prefix.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(color2, prefix.length(), prefix.length() + name.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(color1, prefix.length() + name.length(), ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * The waiting dialog is cancellable and is closed by the GrabRedPackResponseEvent handler
	 * whatever the reply.
	 */
	public void onClickGet(View view) {
		WaitingProgressDialog.show(this, "正在抢红包...", true, true);
		Send2Grab();
	}

	/**
	 * Re-sends the grab for the same packet id; the event args are only logged.
	 */
	public void onEventMainThread(ImDownEvents.RedPacketShare changeFlagEvents) {
		String RedPacketShare = changeFlagEvents.args;
		MyLog.i("红包调试", RedPacketRecordActivityV2.class.getSimpleName() + RedPacketShare);
		Send2Grab();
	}

	/**
	 * The key is chosen by roomType, and a fresh sid is stored before sending so onDestroy can
	 * cancel this request. The payload is {_sid, r: red_packet_id}, and any exception is swallowed
	 * without a toast.
	 */
	private void Send2Grab() {
		try {
			String key;
			if(roomType == 8)
				key = "PeopleLiveGrabRedpack";
			else
				key = "GrabRedpack";

			_sid_grab_red_packet_save = SocketIOClient.getInstance().getSid(key);

			String red_packet_id = getIntent().getStringExtra("red_packet_id");
			JSONObject args_obj = new JSONObject();
			args_obj.put("_sid", _sid_grab_red_packet_save);
			args_obj.put("r", red_packet_id);
			SocketIOClient.getInstance().sendUp(_sid_grab_red_packet_save, key, args_obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A timeout toasts. Otherwise s == 2 in a roomType 8 room starts the share with the top-level
	 * roomid instead of rendering, and every other reply re-renders as a grab. body.s defaults to
	 * 0 when absent, and a missing body throws into the catch.
	 */
	public void onEventMainThread(final ImUpDownEvents.GrabRedPackResponseEvent event) {
		WaitingProgressDialog.close();
		if (event.isTimeOut) {
			ToastUtil.showToast(getApplicationContext(), "数据超时了");
		} else {
			try {
				String responseArgs = event.responseArgs;
				JSONObject jsonObject = new JSONObject(responseArgs);
				if (jsonObject.optJSONObject("body").optInt("s", 0) == 2 && roomType == 8) {
					int roomId = jsonObject.optInt("roomid", -1);
					doShare(roomId);
				} else {
					updateUi(event.responseArgs, CLICK_TYPE_GRAB);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doShare(int roomId) {
		// Room ids of 0 or below, including the -1 default for a missing roomid, skip the request,
		// so nothing is rendered or shared.
		if (roomId > 0) {
			requestRoomInfo(roomId);
		}
	}

	private void requestRoomInfo(int roomId) {

		// LF_PEOPLE_ROOM_INFO is a format string whose placeholder takes the room id.
		final String url = String.format(RestAPI.getInstance().LF_PEOPLE_ROOM_INFO, roomId);

		LFHttpClient.getInstance().get(this, url, null, new LFHttpClient.RequestListener<ActorRoomInfo>() {

			// Failures are ignored, so no share is opened and the screen stays as it was.
			@Override
			public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {

			}

			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {
				if (response.isSuccess()) {
					// Unsuccessful responses leave mRoomInfo untouched and open no share.
					mRoomInfo = response.response;
					redPacketShare(mRoomInfo);
				}
			}
		});
	}

	/**
	 * Title and extras come from the anchor nickname and room id. The content is the global
	 * shareRedPackets template (empty when null) with %ANCHOR_NAME% replaced by the nickname, and
	 * the result goes to the IShare service.
	 */
	private void redPacketShare(ActorRoomInfo mRoomInfo) {

		LFShare data = new LFShare();
		data.title = mRoomInfo.anchor.nickName + "正在直播";
		data.coverUrl = mRoomInfo.anchor.faceUrl;
		data.jumpUrl = "http://www.liveroom.example/room/" + mRoomInfo.room.id;

		String shareRedPackets = GlobalInfo.getInstance().shareRedPackets;
		data.content = (shareRedPackets == null ? "" : GlobalInfo.getInstance().shareRedPackets).replace(
				"%ANCHOR_NAME%", mRoomInfo.anchor.nickName);

		data.extra.putString("nickName", mRoomInfo.anchor.nickName);
		data.extra.putString("roomId", mRoomInfo.room.id + "");

		LaifengService.getService(IShare.class).share(this, 5, data);
	}

	/**
	 * Any new incoming red packet closes this screen.
	 */
	public void onEventMainThread(final ImDownEvents.RedPackComingResponseEvent event) {
		finish();
		overridePendingTransition(0, R.anim.lf_silde_out_bottom);
	}

	/**
	 * Closes when the broadcast reports that play has stopped, unless the activity is already
	 * finishing.
	 */
	public void onEventMainThread(final ImDownEvents.BroadcastEvent broadcastEvent) {
		String play = broadcastEvent.responseArgs;
		BroadcastMessage broadcast = new BroadcastMessage(play);
		if (!broadcast.getPlayStatus() && !isFinishing()) {
			finish();
		}
	}
	
	/**
	 * Bound to the space outside the content area, so tapping there dismisses the screen.
	 */
	View.OnClickListener finishOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(0, R.anim.lf_silde_out_bottom);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.lf_silde_out_bottom);
	}

	/**
	 * Every exit path passes through here: the helper's alive flag is cleared before
	 * catRedPacketFromList is called on it.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.lf_silde_out_bottom);
		if (LuckeyMoneyPacketHelperV2.getInstance() != null) {
			LuckeyMoneyPacketHelperV2.getInstance().setmPacketRecordActivityIsAlive(false);
			LuckeyMoneyPacketHelperV2.getInstance().catRedPacketFromList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle callbacks and activity results are forwarded to the IRedPacketRecordActivityV2
		// service with this activity.
		LaifengService.getService(IRedPacketRecordActivityV2.class).onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LaifengService.getService(IRedPacketRecordActivityV2.class).onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so no event reaches this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		if (!TextUtils.isEmpty(_sid_grab_red_packet_save)) {
			SocketIOClient.getInstance().cancelSend(_sid_grab_red_packet_save);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LaifengService.getService(IRedPacketRecordActivityV2.class).onActivityResult(this, requestCode, resultCode, data);
	}
	
	private static long lastClickTime;

}
