/*
 * Lets a user buy or extend a guard subscription for an anchor, or top up coins first. onCreate
 * binds the views, reads the intent extras and requests the price config. The shared
 * mRequestListener routes every reply by its URL. A successful config reply builds one
 * GuardPriceInfo per duration (1, 3, 6 and 12 months), fills the duration items and then clicks
 * the one-month item. That click sets monthCount and recomputes cost, balance, expiry date and
 * button mode (type). The button then opens the purchase dialog, the recharge flow or the
 * notification request, depending on type.
 */
package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model.BuyGuardPropInfo;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model.GuardPriceInfo;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.widget.BuyGuardItemView;
import com.youku.laifeng.module.room.livehouse.widget.InteractiveScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGuardActivityV2 extends BaseActivity implements View.OnClickListener{

	private final static String TAG = "BuyGuardActivityV2";

	/**
	 * Values stored in type. refreshButtonView chooses the button's look for each value, and
	 * onClick chooses the action for each value.
	 */
	public static final int EXTENSION_PURCHASE_GUARDIAN = 1;
	public static final int PURCHASE_GUARDIAN_POSITION = 2;
	public static final int RECHARGE_GUARDIAN = 3;
	public static final int NOTICE_ME_GUARDIAN = 4;
	public static final int GET_MAX_GUARD_TIME = 5;
	ProgressBar mConfigProgressBar;
	TextView mRetryGetConfig;
	ViewFlipper mConfigViewFlipper;
	TextView mTextViewTimeTextId;
	TextView mTextUpToTime;
	ImageView mBtnClosePage;
	TextView mBuyGuardIntro;
	TextView mLabelGuardGod;
	ImageView mBuyGuardPriImageFour;
	ImageView mBuyGuardPriImageFive;
	InteractiveScrollView mBuyGuardScrollView;
	Button mBtnId;
	ImageView mUserIcon;
	/**
	 * Remaining guard time, read again from the "ld" and "lh" extras on every refresh; days take
	 * priority over hours.
	 */
	private long mGuardLastDays;
	private long mGuardLastHours;

	View.OnClickListener mGuardTimeSelectListener;
	TextView mAnchorNickName;
	View mMaskLayer;
	View mMaskView ;

	BuyGuardItemView mBuyGuardItemOneMonth;
	BuyGuardItemView mBuyGuardItemThreeMonth;
	BuyGuardItemView mBuyGuardItemSixMonth;
	BuyGuardItemView mBuyGuardItemOneYear;
	private AnimationController mAnimationController;

	// Currently selected duration item
	BuyGuardItemView mCurrentItem;

	/**
	 * Base time for the expiry calculation. It starts as the device clock and is replaced by the
	 * server's "timestamp" once the price config arrives.
	 */
	private long mNowTimeStamp;
	private int type; // 1 -- continuing billing 2 -- buy guard 3 -- recharge 4 -- attention 5 -- max guard time reached

	/**
	 * Fallback prices used only until the config arrives or when mGuardPriceMaps has no entry for
	 * the chosen month count; the config reply overwrites both.
	 */
	private long price = 588000; // coins / 1month
	private long yearPrice = price * 12; // coins / 12month
	/**
	 * Taken from the boolean "Type" extra. When the balance suffices, it decides between the
	 * extension mode and the new-purchase mode.
	 */
	private boolean isGuardian;
	/**
	 * Months of the currently selected item. It stays 0 until the first item click.
	 */
	private int monthCount;
	/**
	 * Price info keyed by month count (1, 3, 6, 12). It is null until the first successful config
	 * reply, and each later success clears and refills it.
	 */
	private HashMap<Integer, GuardPriceInfo> mGuardPriceMaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before initData, because initData writes into the views it binds. The
		// price request comes last, and its reply arrives asynchronously.
		initView();
		initData();
		requestPriceConfig();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so that broadcast events stop reaching a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	private void initData() {
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("ImageUrl"), mUserIcon,
				LFImageLoaderTools.getInstance().getRoundOption());
		mAnchorNickName.setText(getIntent().getStringExtra("Name"));
		isGuardian = getIntent().getBooleanExtra("Type",false);
		// Child 0 of the flipper is shown while the config loads; the listener switches to 1 on
		// success and to 2 on failure.
		mConfigViewFlipper.setDisplayedChild(0);
		mNowTimeStamp = System.currentTimeMillis();
	}

	private void initView() {
		LFStatusBarUtil.setRootViewFitsSystemWindows(this,true);
		LFStatusBarUtil.setTranslucentStatus(this);
		mMaskLayer = findViewById(R.id.maskLayer);
		mUserIcon = (ImageView) findViewById(R.id.userIcon);
		mAnchorNickName = (TextView) findViewById(R.id.anchorNickName);
		mBtnClosePage = (ImageView) findViewById(R.id.btnClosePage);
		mBuyGuardIntro = (TextView) findViewById(R.id.buyGuardIntro);
		mConfigProgressBar = (ProgressBar) findViewById(R.id.configProgressBar);
		mTextViewTimeTextId = (TextView) findViewById(R.id.textView_time_text_id);
		mTextUpToTime = (TextView) findViewById(R.id.textUpToTime);
		mRetryGetConfig = (TextView) findViewById(R.id.retry_get_config);
		mConfigViewFlipper = (ViewFlipper) findViewById(R.id.configViewFlipper);
		mLabelGuardGod = (TextView) findViewById(R.id.labelGuardGod);

		mBuyGuardPriImageFour = (ImageView) findViewById(R.id.buy_guard_pri_image_four);
		mBuyGuardPriImageFive = (ImageView) findViewById(R.id.buy_guard_pri_image_five);
		mBuyGuardScrollView = (InteractiveScrollView) findViewById(R.id.buy_guard_scroll_view);
		mBtnId = (Button) findViewById(R.id.btn_id);
		mMaskView = findViewById(R.id.maskView);
		mMaskLayer.setOnClickListener(this);
		mBtnClosePage.setOnClickListener(this);
		mRetryGetConfig.setOnClickListener(this);
		mBtnId.setOnClickListener(this);
		mAnimationController = new AnimationController();
		mBuyGuardScrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
			@Override
			public void onBottomReached(boolean isReached) {
				MyLog.i(TAG,"OnBottom isReached>>>>>> = "+ isReached);
				if(isReached){
					if(mBtnId.getVisibility()==View.VISIBLE){
					}
					MyLog.i(TAG,"OnBottom is Reached>>>>>>YES");
				}else{
					MyLog.i(TAG,"OnBottom is not Reached>>>>>>NO");
				}
			}
		});

		mBuyGuardItemOneMonth = (BuyGuardItemView) findViewById(R.id.buy_guard_item_one_month);
		mBuyGuardItemThreeMonth = (BuyGuardItemView) findViewById(R.id.buy_guard_item_three_month);
		mBuyGuardItemSixMonth = (BuyGuardItemView) findViewById(R.id.buy_guard_item_six_month);
		mBuyGuardItemOneYear = (BuyGuardItemView) findViewById(R.id.buy_guard_item_one_year);


		// All four duration items share this single listener, so selection is handled in one
		// place.
		mGuardTimeSelectListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onGuardTimeItemClick(v);
			}
		};
		mBuyGuardItemOneMonth.setOnClickListener(mGuardTimeSelectListener);
		mBuyGuardItemThreeMonth.setOnClickListener(mGuardTimeSelectListener);
		mBuyGuardItemSixMonth.setOnClickListener(mGuardTimeSelectListener);
		mBuyGuardItemOneYear.setOnClickListener(mGuardTimeSelectListener);
	}

	/**
	 * The previous item is deselected first, so at most one item is marked selected at a time.
	 */
	private void onGuardTimeItemClick(View v) {
		if (mCurrentItem != null) {
			mCurrentItem.updateState(false);
		}
		mCurrentItem = ((BuyGuardItemView) v);
		mCurrentItem.updateState(true);
		// monthCount must be set before the two refresh calls below, because both of them read it.
		monthCount = mCurrentItem.getMonth();

		refreshUserCoinsView();
		refreshPrivilegeView();

	}

	private void refreshPrivilegeView(){
		// Only the 12-month choice shows the two extra privileges in their enabled images; every
		// other count shows them disabled.
		if(monthCount == 12){
			mBuyGuardPriImageFour.setImageResource(R.drawable.lf_ic_guard_paiming);
			mBuyGuardPriImageFive.setImageResource(R.drawable.lf_ic_guard_yingfenshen);
		}else{
			mBuyGuardPriImageFour.setImageResource(R.drawable.lf_ic_guard_paiming_disable);
			mBuyGuardPriImageFive.setImageResource(R.drawable.lf_ic_guard_yingfenshen_disable);
		}
	}

	private void refreshUserCoinsView() {
		// Cost comes from the config entry when there is one. Before the config arrives it falls
		// back to the defaults: for example, 3 months cost 3 × 588000 = 1764000 coins.
		long cost = 0;
		if (mGuardPriceMaps != null && mGuardPriceMaps.containsKey(monthCount)) {
			cost = mGuardPriceMaps.get(monthCount).getRealPrice();
		}else if(monthCount == 12){
			cost = yearPrice;
		}else {
			cost = (price * monthCount);
		}

		// The user's coin string is parsed and the cost is subtracted. With 2000000 coins and a
		// cost of 1764000, the balance is 236000, which is not negative, so type becomes extension
		// or purchase according to isGuardian. A negative balance selects recharge.
		long newBalance = StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getCoins()) - cost;
		MyLog.i(TAG, "refreshUserCoins[]>>>>>>user new balance = " + newBalance);
		if (newBalance >= 0) {
			if (isGuardian) {
				type = EXTENSION_PURCHASE_GUARDIAN;
			} else {
				type = PURCHASE_GUARDIAN_POSITION;
			}
		} else {
			type = RECHARGE_GUARDIAN;

		}

		Calendar mCurrentCalIg = Calendar.getInstance();
		mCurrentCalIg.setTimeInMillis(mNowTimeStamp);
		Calendar mShowCalIg = Calendar.getInstance();
		mShowCalIg.setTimeInMillis(mCurrentCalIg.getTimeInMillis());
		mGuardLastDays = getIntent().getLongExtra("ld", 0);
		mGuardLastHours = getIntent().getLongExtra("lh", 0);
		// Remaining days are added when present; otherwise remaining hours are added; if neither
		// is present, the expiry date counts from the base time alone.
		if(mGuardLastDays > 0) {
			mShowCalIg.add(Calendar.DAY_OF_YEAR,(int) mGuardLastDays);
		}else if(mGuardLastHours > 0) {
			mShowCalIg.add(Calendar.HOUR,(int) mGuardLastHours);
		}
		// Each month counts as 30 days, so 12 months add 360 days on top of the remaining time.
		mShowCalIg.add(Calendar.DAY_OF_YEAR, monthCount * 30);
		// 86400000 ms per day; the integer division drops partial days. For example, 700 remaining
		// days plus 1 month gives 730 days, which exceeds 720 and switches to the max-time mode.
		// 720 days plus 5 hours truncates to 720 and is still allowed.
		int timeDiffrence2Days = (int) ((mShowCalIg.getTimeInMillis() - mCurrentCalIg.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		if(timeDiffrence2Days > 720){
			// The toast tells the user the maximum guard length is 24 months. Setting type
			// afterwards overrides the purchase or recharge mode chosen above.
			ToastUtil.showToast(this,"最长只可守护24个月");
			type = GET_MAX_GUARD_TIME;
		}
		// Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded.
		mTextUpToTime.setText(mShowCalIg.get(Calendar.YEAR) + "-" + (mShowCalIg.get(Calendar.MONTH ) + 1) + "-" + mShowCalIg.get(Calendar.DAY_OF_MONTH));

		refreshButtonView(type);
	}

	/**
	 * Every mode shows the button with the same background and colour. Modes differ in label,
	 * clickability, the time caption and whether the expiry date is shown. The max-time mode makes
	 * the button unclickable.
	 */
	private void refreshButtonView(int type){
		switch (type) {
			case EXTENSION_PURCHASE_GUARDIAN:
				mBtnId.setClickable(true);
				mBtnId.setBackgroundResource(R.drawable.lf_background_recharge_guardian_btn_bg_v2);
				mBtnId.setText(getResources().getString(R.string.btn_text_extension_purchase_guardian));
				mBtnId.setVisibility(View.VISIBLE);
				mBtnId.setTextColor(getResources().getColor(R.color.lf_color_black));
				mTextViewTimeTextId.setText(getResources().getString(R.string.time_4));
				mTextUpToTime.setVisibility(View.VISIBLE);
				break;
			case PURCHASE_GUARDIAN_POSITION:
				mBtnId.setClickable(true);
				mBtnId.setBackgroundResource(R.drawable.lf_background_recharge_guardian_btn_bg_v2);
				mBtnId.setText(getResources().getString(R.string.btn_text_purchase_guardian_position));
				mBtnId.setVisibility(View.VISIBLE);
				mBtnId.setTextColor(getResources().getColor(R.color.lf_color_black));
				mTextViewTimeTextId.setText(getResources().getString(R.string.time_3));
				mTextUpToTime.setVisibility(View.VISIBLE);
				break;
			case RECHARGE_GUARDIAN:
				mBtnId.setClickable(true);
				mBtnId.setBackgroundResource(R.drawable.lf_background_recharge_guardian_btn_bg_v2);
				mBtnId.setText(getResources().getString(R.string.btn_text_recharge_guardian));
				mBtnId.setVisibility(View.VISIBLE);
				mBtnId.setTextColor(getResources().getColor(R.color.lf_color_black));
				mTextViewTimeTextId.setText(getResources().getString(R.string.time_3));
				mTextUpToTime.setVisibility(View.VISIBLE);
				break;
			case NOTICE_ME_GUARDIAN:
				mBtnId.setClickable(true);
				mBtnId.setBackgroundResource(R.drawable.lf_background_recharge_guardian_btn_bg_v2);
				mBtnId.setText(getResources().getString(R.string.btn_text_notice_me_guardian));
				mBtnId.setVisibility(View.VISIBLE);
				mBtnId.setTextColor(getResources().getColor(R.color.lf_color_black));
				mTextViewTimeTextId.setText(getResources().getString(R.string.no_pos_text));
				mTextUpToTime.setVisibility(View.GONE);
				break;
			case GET_MAX_GUARD_TIME:
				mBtnId.setClickable(false);
				mBtnId.setBackgroundResource(R.drawable.lf_background_recharge_guardian_btn_bg_v2);
				mBtnId.setText(getResources().getString(R.string.btn_text_extension_purchase_guardian));
				mBtnId.setVisibility(View.VISIBLE);
				mBtnId.setTextColor(getResources().getColor(R.color.lf_color_black));
				mTextViewTimeTextId.setText(getResources().getString(R.string.time_4));
				mTextUpToTime.setVisibility(View.VISIBLE);
			default:
				break;
		}
	}

	/**
	 * Returns the position of the first character that is neither a digit nor '.', e.g. "12.5abc"
	 * gives 4. It returns 0 both for an all-numeric or empty string and for a string that starts
	 * with a non-numeric character.
	 */
	private int getIndex(String string) {
		int index = 0;
		char[] stringChar = string.toCharArray();
		for (int i = 0; i < stringChar.length; i++) {
			boolean isNumber = isNumber(stringChar[i]);
			if (!isNumber) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * @return true if c is a digit or a decimal point
	 */
	private boolean isNumber(char c) {
		boolean isNumber = false;
		char[] numbers = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.'
		};
		for (char number : numbers) {
			if (c == number) {
				isNumber = true;
				break;
			}
		}
		return isNumber;
	}

	@Override
	protected int currentActivityLayoutId() {
		return R.layout.lf_activity_buyguard_layout_v2;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the dim layer outside the panel closes the screen, as the close button does.
		if(id == R.id.maskLayer){
			finish();
		}else if (id == R.id.btnClosePage) {
			finish();
		}else if(id == R.id.retry_get_config){
			// Puts the flipper back on its loading child before retrying, so the loading state is
			// visible again.
			mConfigViewFlipper.setDisplayedChild(0);
			requestPriceConfig();
		}else if (id == R.id.btn_id) {
			// The max-time mode falls into default and does nothing, matching the unclickable
			// button.
			switch (type) {
				case EXTENSION_PURCHASE_GUARDIAN:
					showAgainDialog();
					break;
				case PURCHASE_GUARDIAN_POSITION:
					showAgainDialog();
					break;
				case RECHARGE_GUARDIAN:
					recharge();
					break;
				case NOTICE_ME_GUARDIAN:
					requestNotification();
					break;
				default:
					break;
			}
		}
	}

	private void recharge() {

		// A null result or a user type of 1 is treated as not logged in; in that case a login
		// prompt is shown instead of starting recharge.
		LoginDBInfo.UserInfo userInfo =  LoginDBInfo.getInstance(this).isAnyLoginInfo();
		if(userInfo == null || userInfo.mUserType == 1){
			ToastUtil.showCenterToast(this,"请先登录");
		}else {
			// Recharge is started by posting an in-app protocol event rather than by opening an
			// activity here.
			EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://dorecharge"));
		}
	}

	/**
	 *
	 *再买一次
	 */
	private void showAgainDialog() {
		new LFDialog("购买守护", "无论未来的直播是一帆风顺还是艰难险阻，我都会一直陪你一起度过，一直守护着你，不离不弃。", "考虑一下", "我愿意！", this,R.style.DialogStyle,
				new LFDialog.OnClickListener() {
					@Override
					public void onClick() {
						// The network is checked only after the user confirms, so an offline user
						// gets an error message and no request is sent.
						if (!NetWorkUtil.isNetworkConnected(BuyGuardActivityV2.this)) {
							ErrorContants.showerror(BuyGuardActivityV2.this, "网络连接失败，请稍后重试");
							return;
						}
						requestBuy();
					}
				}).show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Once the window gains focus, clearing the mask view's gone state is delayed by 350 ms.
		// The check is repeated inside the runnable because the view may have changed during the
		// delay, for example through finish().
		if(hasFocus && !UIUtil.isVisiable(mMaskView)){
			UIUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mMaskView != null && !UIUtil.isVisiable(mMaskView)){
						UIUtil.setGone(false,mMaskView);
					}
				}
			},350);
		}
	}

	/**
	 * Asks the server to notify the user about this room. The reply goes through mRequestListener,
	 * which closes the progress dialog.
	 */
	private void requestNotification() {
		WaitingProgressDialog.show(this, getResources().getString(R.string.pro_dialog_msg), true, true);
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("roomId", getIntent().getStringExtra("roomId"));
			LFHttpClient.getInstance().post(this, RestAPI.getInstance().BUY_GUARD_NOTIFICATION, params, mRequestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the purchase with the anchor id and the selected month count. A cancelable progress
	 * dialog stays open until mRequestListener handles the reply.
	 */
	private void requestBuy() {
		WaitingProgressDialog.show(this, getResources().getString(R.string.pro_dialog_msg), true, true);
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("anchorId", getIntent().getStringExtra("anchorId"));
			params.put("count", StringUtils.valueOf(monthCount));
			LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_ROOM_PATRONSAINT_BUY_V2, params, mRequestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No progress dialog here; the flipper's loading child stands in for it. Both success and
	 * failure are handled by matching the URL in mRequestListener.
	 */
	private void requestPriceConfig() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("anchorId", getIntent().getStringExtra("anchorId"));
			LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_PATRONSAINT_PRICE_CONFIG_GET_NEW, params,
					mRequestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches user data tagged "att". On completion it shows the success toast, posts the web-view
	 * refresh and guard-success events, and closes the screen. Failures are ignored.
	 */
	private void requestUserInfo() {
		LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
		builder.add("tag", "att");
		LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_GET_USER_DATA_WITH_TAB, builder.build(),
				new LFHttpClient.RequestListener<String>() {

					@Override
					public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
						MyLog.i(TAG, "BUY after requestUserInfo user info = " + response.response);
						ToastUtil.showToast(BuyGuardActivityV2.this, getResources().getString(R.string.buy_guard_ok));
						EventBus.getDefault().post(new LiveRoomEvents.RefreshWebViewEvent());
						EventBus.getDefault().post(new LiveRoomEvents.BuyGuardSuccessEvent());
						finish();
					}

					@Override
					public void onException(LFHttpClient.OkHttpResponse<String> response) {
					}
				});
	}

	/**
	 * Handles all three requests in one listener by comparing response.url with each RestAPI
	 * constant. The purchase and notification branches close the progress dialog that their
	 * requests opened.
	 */
	private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

		@Override
		public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
			if (response.url.equals(RestAPI.getInstance().LF_ROOM_PATRONSAINT_BUY_V2)) {
				WaitingProgressDialog.close();
				if (response.isSuccess()) {
					ToastUtil.showToast(BuyGuardActivityV2.this, getResources().getString(R.string.buy_guard_ok));

					// Any props returned with a purchase are passed on to
					// ReceiveGuardPropActivity. The cast requires deserializeList to return an
					// ArrayList of Parcelable items. The screen closes after a successful purchase
					// whether or not any props came back.
					List<BuyGuardPropInfo> buyGuardPropInfoList = FastJsonTools.deserializeList(
							response.responseData, BuyGuardPropInfo.class);

					if (null != buyGuardPropInfoList && !(buyGuardPropInfoList.size() == 0)) {
						Intent mIntent = new Intent(BuyGuardActivityV2.this, ReceiveGuardPropActivity.class);
						mIntent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) buyGuardPropInfoList);
						startActivity(mIntent);
					}

					finish();
				} else {
					if (!TextUtils.isEmpty(response.responseMessage)) {
						ToastUtil.showToast(BuyGuardActivityV2.this, response.responseMessage);
					}
				}
			} else if (response.url.equals(RestAPI.getInstance().BUY_GUARD_NOTIFICATION)) {
				WaitingProgressDialog.close();
				if (response.isSuccess()) {
					ToastUtil.showToast(BuyGuardActivityV2.this, getResources().getString(R.string.buy_guard_notice_ok));
					finish();
				} else {
					if (!TextUtils.isEmpty(response.responseMessage)) {
						ToastUtil.showToast(BuyGuardActivityV2.this, response.responseMessage);
					}
				}
			} else if (response.url.equals(RestAPI.getInstance().LF_PATRONSAINT_PRICE_CONFIG_GET_NEW)) {
				try {
					// Any response code other than "SUCCESS" shows the failure child, from which
					// the user can retry.
					if(response.responseCode.equals("SUCCESS")){ //请求接口成功
						mConfigViewFlipper.setDisplayedChild(1);
						JSONObject jsonObject = new JSONObject(response.responseData);
						price = jsonObject.optLong("price");
						// The year fallback is recomputed so that it stays twelve times the new
						// base price.
						yearPrice = price * 12;
						mNowTimeStamp = jsonObject.optLong("timestamp");
						float discount = (float)jsonObject.optDouble("discount");
						GuardPriceInfo oneMonthInfo = new GuardPriceInfo(price,mNowTimeStamp, 1, discount);
						GuardPriceInfo threeMonthInfo = new GuardPriceInfo(price,mNowTimeStamp, 3, discount);
						GuardPriceInfo sixMonthInfo = new GuardPriceInfo(price,mNowTimeStamp, 6, discount);
						GuardPriceInfo oneYearInfo = new GuardPriceInfo(price,mNowTimeStamp, 12, discount);

						if (mGuardPriceMaps == null) {
							mGuardPriceMaps = new HashMap<>(16);
						} else {
							mGuardPriceMaps.clear();
						}

						mGuardPriceMaps.put(1, oneMonthInfo);
						mGuardPriceMaps.put(3, threeMonthInfo);
						mGuardPriceMaps.put(6, sixMonthInfo);
						mGuardPriceMaps.put(12, oneYearInfo);

						// Keys must be month counts written as decimal strings. Keys other than 1,
						// 3, 6 and 12 are ignored. If ladderPrice is absent, the items keep the
						// base prices.
						JSONObject ladderPriceObject = jsonObject.optJSONObject("ladderPrice");
						Map<String, Object> mPriceMap = ladderPriceObject == null ? null : JSON.parseObject(ladderPriceObject.toString());
						if(mPriceMap != null && mPriceMap.size() != 0 ){
							Set<String> keys = mPriceMap.keySet();
							for (Object key : keys) {
								int guardTime;
								try {
									guardTime = Integer.valueOf(key.toString());
								} catch (NumberFormatException e) {
									continue;
								}
								// This local price shadows the field, so the ladder values change
								// only the per-item infos and leave the base price untouched.
								long price = StringUtils.parse2Long( mPriceMap.get(key).toString());
								switch (guardTime){
									case 1:
										oneMonthInfo.setLadderPrice(price);
										break;
									case 3:
										threeMonthInfo.setLadderPrice(price);
										break;
									case 6:
										sixMonthInfo.setLadderPrice(price);
										break;
									case 12:
										oneYearInfo.setLadderPrice(price);
										break;
									default:
										break;
								}
							}
						}
						mBuyGuardItemOneMonth.setData(oneMonthInfo);
						mBuyGuardItemThreeMonth.setData(threeMonthInfo);
						mBuyGuardItemSixMonth.setData(sixMonthInfo);
						mBuyGuardItemOneYear.setData(oneYearInfo);
						// Selecting the one-month item by default computes the first balance,
						// expiry date and button mode.
						reInitView();
					}else {
						mConfigViewFlipper.setDisplayedChild(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onException(LFHttpClient.OkHttpResponse<String> response) {
			if (response.url.equals(RestAPI.getInstance().LF_ROOM_PATRONSAINT_BUY_V2)) {
				WaitingProgressDialog.close();
				if (!TextUtils.isEmpty(response.responseMessage)) {
					ToastUtil.showToast(BuyGuardActivityV2.this, response.responseMessage);
				}
			} else if (response.url.equals(RestAPI.getInstance().BUY_GUARD_NOTIFICATION)) {
				WaitingProgressDialog.close();
				if (!TextUtils.isEmpty(response.responseMessage)) {
					ToastUtil.showToast(BuyGuardActivityV2.this, response.responseMessage);
				}
			}else if(response.url.equals(RestAPI.getInstance().LF_PATRONSAINT_PRICE_CONFIG_GET_NEW)){
				// A failed config request shows the retry child; the purchase and notification
				// branches above only show the server message when it is present.
				mConfigViewFlipper.setDisplayedChild(2);
			}
		}
	};

	/**
	 * Re---init View after get config infos from server when enter enter
	 */
	private void reInitView() {
		// performClick runs the shared duration listener just as a real tap would.
		mBuyGuardItemOneMonth.performClick();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void finish() {
		// Hides the mask view before the activity finishes; every close path goes through here.
		UIUtil.setGone(true,mMaskView);
		super.finish();
	}

	@Override
    protected boolean supportButterKnife() {
        return true;
    }
	
	@Override
	public boolean loadingRetrySupport() {
		return false;
	}

	/**
	 * Get Broadcast
	 */
	public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
		MyLog.d(TAG, "Live House Broadcast");
		try {
			// A body field "st" of 1 keeps the screen open. Any other value closes it, including a
			// missing "st", for which optInt gives 0.
			if (new JSONObject(event.responseArgs).optJSONObject("body").optInt("st") != 1) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
