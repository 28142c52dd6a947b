/*
 * Shows a profile card for one user in an online class room and lets the viewer ban or unban that
 * user. onCreate reads the room, target and source from the fragment arguments and registers with
 * EventBus; once the view exists, the fromwhere argument picks how the card data arrives: an HTTP
 * anchor-card request (1), a socket request whose reply comes back as an event (2), or the object
 * passed in the arguments (3). Each path stores the data in newUserCardUserInfo and calls
 * updateUI. Ban and unban requests go up the socket, and their replies return as EventBus events
 * matched to the request by the sid kept in _sid_save.
 */
package com.youku.laifeng.module.roomwidgets.showlive.usercard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.taobao.phenix.intf.Phenix;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.util.UserCardOperateUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassUserCardEduFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "OnlineClassUserCardFragment";

	private TextView mUserCradID;
	private CircleImageView mUserHeader;
	private TextView mUserName;
	private TextView mAttendNum;//関注数
	private TextView mStarsNum;//粉糸数字
	private TextView mJinyanBtn;//禁言

	private long mRoomId;
	private long mRoomActorId;
	private long mTargetUserId;
	private String mReportContent;
	private int mRoomType;
	private long mTargetYtid;
	private int fromWhere;

	private long mScreenId;

	private LinearLayout mUserAttendFansLayout;

	private ILogin iLoginService;
	/**
	 * Sid of the most recent socket request. chatList, ban and unBan each overwrite it, so only
	 * the reply to the latest request passes the sid check in showToast and receive, and onDestroy
	 * cancels only that one.
	 */
	private String _sid_save = "";
	private boolean isReplay = false;
	private Activity mActivity;
	/**
	 * Bound to the looper of the thread that constructs the fragment; onDestroy clears its queued
	 * callbacks.
	 */
	private WeakHandler mWeakHandler = new WeakHandler(Looper.myLooper());
	private long userId;
	private BeanUserInfo mUserInfo;

	private NewUserCardUserInfo transmitUserInfo;
	/**
	 * Read by updateUI and onClick, so one of the loading paths must have set it before either
	 * runs.
	 */
	private NewUserCardUserInfo newUserCardUserInfo;//最新的usercard请求

	public static OnlineClassUserCardEduFragment newInstance(Bundle bundle) {
		OnlineClassUserCardEduFragment fragment = new OnlineClassUserCardEduFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mActivity = getActivity();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iLoginService = LaifengService.getService(ILogin.class);
		// Registered here and unregistered in onDestroy; the onEventMainThread handlers below
		// receive events only between the two calls.
		EventBus.getDefault().register(this);
		mRoomId = getArguments().getLong("room_id", 0);
		mRoomActorId = getArguments().getLong("room_anchor_id", 0);
		mRoomType = getArguments().getInt("room_type", 0);
		mReportContent = getArguments().getString("report_content", "");
		mTargetUserId = getArguments().getLong("target_user_id", 0);
		// Defaults to 1, the HTTP anchor-card path, when the argument is missing.
		fromWhere = getArguments().getInt("fromwhere", 1);
		transmitUserInfo = (NewUserCardUserInfo) getArguments().getSerializable("userinfo");
		isReplay = getArguments().getBoolean("replay", false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lf_user_card_fragment_online_class, container, false);

		initView(view);

		return view;
	}

	private void initView(View view){
		mUserCradID = (TextView) view.findViewById(R.id.lf_usercard_id);
		mUserHeader = (CircleImageView) view.findViewById(R.id.lf_usercard_userheader);
		mUserName = (TextView) view.findViewById(R.id.lf_usercard_username);
		mAttendNum = (TextView) view.findViewById(R.id.lf_usercard_attend_num);
		mStarsNum = (TextView) view.findViewById(R.id.lf_usercard_stars_num);
		mJinyanBtn = (TextView) view.findViewById(R.id.lf_usercard_jingyan);
		mJinyanBtn.setOnClickListener(this);
		mUserAttendFansLayout = (LinearLayout) view.findViewById(R.id.lf_usercard_userinfo_layout);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts here rather than in onCreate because updateUI writes to the views that
		// initView has just looked up.
		getUserCardUserInfo();
	}

	private void getUserCardUserInfo(){
		mUserInfo = UserInfo.getInstance().getUserInfo();
		userId = StringUtils.parse2Long(mUserInfo.getId());
		try {
			// With no network none of the paths run and the card keeps its layout defaults. Any
			// exception, including one thrown inside updateUI, is printed and swallowed.
			if(NetWorkUtil.isNetworkConnected(mActivity)){
				if(fromWhere == 1){
					actor();
				}else if(fromWhere == 2){ //聊天列表
					chatList();
				}else if(fromWhere == 3){
					// No request is made here; the card shows the object passed under the userinfo
					// argument.
					newUserCardUserInfo = transmitUserInfo;
					updateUI();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void actor(){
		// The anchor id fills the format placeholder in the card URL and the room id is appended
		// as a query. Only a successful response updates the card, and exceptions are ignored.
		LFHttpClient.getInstance().get(getActivity(), String.format(RestAPI.getInstance().LF_ANCHOR_CARD_GET, mRoomActorId) + "?roomId=" + mRoomId, null, new LFHttpClient.RequestListener<NewUserCardUserInfo>() {
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<NewUserCardUserInfo> response) {
				if (response.isSuccess()) {
					newUserCardUserInfo = response.response;
					updateUI();
				}
			}

			@Override
			public void onException(LFHttpClient.OkHttpResponse<NewUserCardUserInfo> error) {
			}
		});
	}

	private void chatList(){
		try{
			String name = "XiuLiveCardInfo";
			// A fresh sid is taken for each request and kept so that receive can match the
			// NewUserCardPeopleXiuLiveEvent reply to it.
			_sid_save = SocketIOClient.getInstance().getSid(name);
			SendObj info = new SendObj(_sid_save, mRoomId, mTargetUserId);
			// The SendObj is serialised to JSON text with FastJson and then reparsed, because
			// sendUp takes a JSONObject.
			String ret = FastJsonTools.serialize(info);
			JSONObject args = new JSONObject(ret);
			SocketIOClient.getInstance().sendUp(_sid_save, name, args);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void updateUI(){
		long uid = newUserCardUserInfo.u;
		// A zero value leaves the ID line empty instead of showing ID:0.
		if(uid != 0){
			mUserCradID.setText("ID:"+uid);
		}else{
			mUserCradID.setText("");
		}
		mUserName.setText(newUserCardUserInfo.n == null?"":newUserCardUserInfo.n);
		mUserAttendFansLayout.setVisibility(View.VISIBLE);
		mAttendNum.setText(""+transformUnit(newUserCardUserInfo.atn));
		mStarsNum.setText(""+transformUnit(newUserCardUserInfo.fs));
		Phenix.instance().load(newUserCardUserInfo.f).placeholder(R.drawable.lf_bg_user_pager_avatar_default).into(mUserHeader);
		// Cards opened from the anchor path never show the ban button. From other paths the button
		// is hidden only when the shown user equals the room's anchor id; otherwise its label
		// follows the ib flag, and ib of 1 selects the unban label.
		if(fromWhere == 1){
			UIUtil.setGone(mJinyanBtn, true);
		}
		else{//聊天列表
			if(newUserCardUserInfo.u == mRoomActorId){
				UIUtil.setGone(mJinyanBtn, true);
			}else{
				UIUtil.setGone(false, mJinyanBtn);
				if(newUserCardUserInfo.ib == 1){
					mJinyanBtn.setText("取消禁言");
				}else{
					mJinyanBtn.setText("禁言");
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if(mWeakHandler!=null){
			mWeakHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		//取消socket的回调
		if(!TextUtils.isEmpty(_sid_save)){
			// Cancels the pending socket request so that its reply is not handled after the
			// fragment is gone; this is skipped when no socket request was sent.
			SocketIOClient.getInstance().cancelSend(_sid_save);
		}
		if (iLoginService != null) {
			iLoginService = null;
		}
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.lf_usercard_jingyan) {
			// The current ib flag decides the action, so the flag must match the label that
			// updateUI set. The success callbacks flip the flag after each confirmed change.
			if(newUserCardUserInfo.ib == 1){
				unBan();
			}else{
				ban();
			}
		}
	}

	/**
	 * 禁言
	 */
	private void ban(){
		if(checkNetworkOk()){
			// The dialog stays up until showToast closes it when the reply event arrives, or until
			// the catch below closes it if the arguments fail to build.
			WaitingProgressDialog.show(getContext(), "正在禁言中...", true, true);
			String name = "XiuLiveCardBan";
			try {
				// Reuses _sid_save, so a ban replaces the sid of any earlier card request that is
				// still outstanding.
				_sid_save = SocketIOClient.getInstance().getSid(name);
				UserCardOperateUtil.SendObj info = new UserCardOperateUtil.SendObj(_sid_save, newUserCardUserInfo.u, 1800L);
				String ret = FastJsonTools.serialize(info);
				JSONObject args = new JSONObject(ret);
				SocketIOClient.getInstance().sendUp(_sid_save, name, args);
			} catch (JSONException e) {
				e.printStackTrace();
				WaitingProgressDialog.close();
			}
		}
	}

	/**
	 * 取消禁言
	 */
	private void unBan(){
		if(checkNetworkOk()){
			WaitingProgressDialog.show(getContext(), "正在解除禁言中...", true, true);
			String name = "XiuLiveCardUnBan";
			try {
				_sid_save = SocketIOClient.getInstance().getSid(name);
				// Unban sends only the sid and the target's u value, with no duration.
				UserCardOperateUtil.SendObjTwoArg info = new UserCardOperateUtil.SendObjTwoArg(_sid_save, newUserCardUserInfo.u);
				String ret = FastJsonTools.serialize(info);
				JSONObject args = new JSONObject(ret);
				SocketIOClient.getInstance().sendUp(_sid_save, name, args);
			} catch (JSONException e) {
				e.printStackTrace();
				WaitingProgressDialog.close();
			}
		}
	}

	/**
	 * Shows the network error and returns false when offline, so ban and unBan open no dialog and
	 * send nothing.
	 */
	private boolean checkNetworkOk(){
		boolean isOk = true;
		if (!NetWorkUtil.isNetworkConnected(getContext())) {
			ErrorContants.showerror(getContext(), "网络连接失败，请稍后重试");
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Counts of 0 or below give "0", and counts under 10000 are printed as they are. Larger counts
	 * are divided by 10000, rounded half up to one decimal and given a W suffix: 123456 becomes
	 * 12.3456, then 12.3W, and 10000 gives 1.0W because the double keeps its trailing .0.
	 */
	private String transformUnit(long fansNum){
		String fans;
		if (fansNum <= 0) {
			fans = "0";
		} else if(fansNum < 10000) {
			fans = StringUtils.valueOf(fansNum);
		} else {
			double d1 = BigDecimal.valueOf(fansNum, 4).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
			fans =  d1+ "W";
		}
		return fans;
	}

	//自己解禁别人
	public void onEventMainThread(ImUpDownEvents.PeopleXiuLiveCardUnBanEvent event) {
		showToast(event.isTimeOut, event.responseArgs, new UserCardOperateUtil.CallBack() {
			@Override
			public void success(String msg) {
				// Success flips ib and puts back the ban label, which keeps onClick's next choice
				// in step with the button.
				if(newUserCardUserInfo.ib == 1){
					newUserCardUserInfo.ib = 0;
				}else{
					newUserCardUserInfo.ib = 1;
				}
				ToastUtil.showToast(getContext(), "解禁操作成功");
				mJinyanBtn.setText("禁言");
			}

			@Override
			public void failed(String msg) {
				ToastUtil.showToast(getContext(), msg);
			}
		});
	}

	//自己禁言别人
	public void onEventMainThread(ImUpDownEvents.PeopleXiuLiveCardBanEvent event) {
		showToast(event.isTimeOut, event.responseArgs, new UserCardOperateUtil.CallBack() {
			@Override
			public void success(String msg) {
				// Flips ib the same way and switches the button to the unban label.
				if(newUserCardUserInfo.ib == 1){
					newUserCardUserInfo.ib = 0;
				}else{
					newUserCardUserInfo.ib = 1;
				}
				ToastUtil.showToast(getContext(), "您已成功将对方禁言，禁言时间为30分钟");
				mJinyanBtn.setText("取消禁言");
			}

			@Override
			public void failed(String msg) {
				ToastUtil.showToast(getContext(), msg);
			}
		});
	}

	/**
	 * Closes the waiting dialog first in every case. A reply counts as success only when body.cd
	 * is 0 and body._sid equals _sid_save. A reply with cd 0 and another sid, or with a nonzero
	 * cd, goes to failed with body.m or a default message. A timeout only shows a toast, and a
	 * parse failure, including a missing body, is printed with no callback.
	 */
	private void showToast(boolean isTimeOut, String responseArgs, UserCardOperateUtil.CallBack callBack){
		WaitingProgressDialog.close();
		if (isTimeOut) {
			ToastUtil.showToast(getContext(), "数据超时了,请稍候重试");
		} else {
			try {
				JSONObject obj = new JSONObject(responseArgs);
				JSONObject body_obj = obj.optJSONObject("body");
				int cd = body_obj.optInt("cd", -1);
				if (cd == 0) {
					String _sid = body_obj.optString("_sid", "");
					if (_sid.equals(_sid_save)) {
						if(callBack != null){
							callBack.success(body_obj.optString("m", ""));
						}
					} else {
						if(callBack != null){
							callBack.failed(body_obj.optString("m", "数据异常了"));
						}
					}
				} else {
					if(callBack != null){
						callBack.failed(body_obj.optString("m", "数据异常了"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//聊天列表查看别人（注册事件才起作用）
	public void onEventMainThread(ImUpDownEvents.NewUserCardPeopleXiuLiveEvent event) {
		receive(event.isTimeOut, event.responseArgs);
	}

	//聊天列表查看别人的返回(送给我主播或其它用户的详细信息)
	private void receive(boolean isTimeOut, String responseArgs){
		if(isTimeOut){
			Toast.makeText(mActivity, "数据超时了,请稍候重试", Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject obj = new JSONObject(responseArgs);
				JSONObject body_obj = obj.optJSONObject("body");
				int cd = body_obj.optInt("cd", -1);
				if (cd == 0) {
					String _sid = body_obj.optString("_sid", "");
					if (_sid.equals(_sid_save)) {
						newUserCardUserInfo = FastJsonTools.deserialize(body_obj.optJSONObject("ci").toString(), NewUserCardUserInfo.class);
						updateUI();
					}
				} else {
					Toast.makeText(mActivity, body_obj.optString("m", "数据异常了"), Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	//关闭房间,销毁userCard
	public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {
		// Each of these three events finishes the hosting activity, which destroys this card with
		// it.
		getActivity().finish();
	}

	public void onEventMainThread(LoginEvent.TokenInvalid event){
		getActivity().finish();
	}

	public void onEventMainThread(AppEvents.FaceTimeCallEvent event){
		// A call that is still ringing leaves the card open; other call events close it.
		if (!event.isRing()) {
			getActivity().finish();
		}
	}

	/**
	 * Payload for the card-info request in chatList: r carries mRoomId and ti carries
	 * mTargetUserId.
	 */
	public static class SendObj implements Serializable {
		public String _sid;
		public long r;
		public long ti;
		public SendObj(){}
		public SendObj(String _sid, long r, long ti) {
			this._sid = _sid;
			this.r = r;
			this.ti = ti;
		}
	}
}
