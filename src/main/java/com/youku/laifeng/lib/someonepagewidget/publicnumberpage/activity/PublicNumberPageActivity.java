/*
 * Shows a scrolling profile page for one target user id: a header with avatar, name and fan count,
 * two tabs (a dynamic list and a shows list), and a bottom follow bar. A launch overload packs the
 * user id, an optional list position and optional prefetched AnchorInfo into the Intent, and
 * onCreate binds views, registers with EventBus, reads those extras, then runs InitActionBar,
 * initView and initData in that order. Profile data comes either from the passed AnchorInfo or
 * from requestUserInfo, and updateAnchorUI copies it into fields and views. Follow and block state
 * lives in flag, relation and fanBlack, changed both by HTTP replies in mRequestListener and by
 * EventBus events; the follow button is made unclickable while a request or dialog is pending.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseFragmentActivity;
import com.youku.laifeng.baselib.commonwidget.follow.AttentionBottomPopupDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IPublicNumberPageActivity;
import com.youku.laifeng.lib.someonepagewidget.R;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity.SignCalendarActivityNew;
import com.youku.laifeng.lib.someonepagewidget.common.event.UpdateAttentionListEvent;
import com.youku.laifeng.lib.someonepagewidget.common.event.UpdateBlackListEvent;
import com.youku.laifeng.lib.someonepagewidget.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.fragment.PublicNumberDynamicListFragment;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.fragment.ShowsFragment;
import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;
import com.youku.laifeng.ugc.event.SignonEvent;
import com.youku.laifeng.ugc.event.UpdateAvatarEvent;
import com.youku.laifeng.ugc.fragment.BaseDynamicFragment;
import com.youku.laifeng.ugc.interfaces.IDynamicActivityUILogic;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.ugc.widget.FansWallSendLayout;
import com.youku.laifeng.ugc.widget.StickyNavLayout2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment-facing UI callbacks (IDynamicActivityUILogic), the shared click handler
 * for the follow bar, and the anti-spam verification callbacks (IAntiRubbishListener).
 */
public class PublicNumberPageActivity extends BaseFragmentActivity
	implements
	IDynamicActivityUILogic, OnClickListener, IAntiRubbishListener {

	/**
	 * On each page change, scrolls the fragment now shown back to its top. The adapter item is
	 * cast to BaseDynamicFragment, so every page placed in the adapter must be one, or the cast
	 * throws.
	 */
	private final class PageListener implements OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
        	BaseDynamicFragment fragment = (BaseDynamicFragment) adapter.getItem(mViewpager.getCurrentItem());
        	fragment.scrollToTop();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

	}

    /**
     * Tab
     */
    PagerSlidingTabStrip mIndicatorLayout;

    /**
     * ViewPager
     */
    ViewPager mViewpager;

    /**
     * 签到
     */
    ImageView mSignonImageView;

    /**
     * 头像
     */
    ImageView mAvatarImageView;

    /**
     * 签名
     */
    TextView mTextUserAutograph;

    /**
     * 粉丝
     */
    TextView mTextUserFans;

    /**
     * 底部关注布局
     */
    LinearLayout mLayoutBottomAttention;

    /**
     * 动态底部关注布局
     */
    LinearLayout mLayoutBottomDynamicAttention;

    /**
     * 底部关注图标
     */
    ImageView mImageViewBottomAttention;

    /**
     * 底部关注标题
     */
    TextView mTextBottomAttention;

    /**
     * 顶部Layout
     */
    LinearLayout mTopContentLayout;

    /**
     * 标题
     */
    TextView mTitle;

    /**
     * 背景图
     */
    ImageView mImageViewBcDefault;

    /**
     * Action bar container; the stick listener switches its background between white and
     * transparent as the header sticks and unsticks.
     */
    FrameLayout frameLayout;

    StickyNavLayout2 stickyNavLayout;

    FrameLayout mStickyNavlayoutTopview;

    /**
     * True while a user-info request is in flight; refreshData returns early while it is set, so a
     * pull-to-refresh cannot start a second request on top of the first.
     */
    private boolean isRefreshUserInfo;

    /**
     * Optional profile data passed in through the Intent; when present, initData fills the UI from
     * it and skips the network request.
     */
    private AnchorInfo mAnchorInfo;

    /**
     * Passed to the dynamic list fragment through setFrameLayout in initFragment, as the container
     * it draws into.
     */
    FrameLayout mSponsorAnimationFrameLayout;

    /**
     * Comment input bar; comment events show it, and its send callback forwards the text to the
     * dynamic list fragment.
     */
    FansWallSendLayout mInputCommentLayout;

    ImageButton mImageButtonEnterGruop;

    /**
     * Height left below the header and tab strip, computed in setUpView after layout and passed to
     * the dynamic list fragment; set to -1 when it comes out under 40dp.
     */
    private int spaceHeight;

    /**
     * 送礼物动画Fragment
     */
    private PublicNumberDynamicListFragment mDynamicListFragment;

    /**
     * 更多
     */
    ImageView mMoreImageView;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * userType 判断是普通用户还是主播
     */
    private long userType;

    /**
     * faceUrl, fanBlack, fans, relation and signature are copied from the anchor in updateAnchorUI
     * and handed as one array to PublicNumberDataActivity by the more button; until then they keep
     * their defaults.
     */
    private String faceUrl;

    /**
     * Block state of the target: 1 after a successful block or an UpdateBlackListEvent with
     * position 1, 0 after an unblock or position 0.
     */
    private long fanBlack;

    private long fans;

    /**
     * Mirrors flag: 1 once the target is followed, 0 once unfollowed; read from the anchor and
     * updated by follow replies and events.
     */
    private long relation;

    private String signature;

    private String faceUrlBig;

    /**
     * Stays null until initFragment runs from the runnable posted in setUpView; PageListener and
     * updateFragmentData dereference it, so they depend on that first layout having happened.
     */
    private FragmentsViewPagerAdapter adapter;

    /**
     * Read from the Intent extra with a default of 0 when the extra is missing.
     */
    private long mTargetUserId;

    /**
     * List position the page was opened from, -1 by default; only a value of 0 or more makes a
     * successful block post UpdateAttentionListEvent.
     */
    private int position;

    /**
     * Group page URL from the anchor; when empty the group button is hidden and its click handler
     * does nothing.
     */
    private String mEnterGroupUrl = null;

    private ILogin iLoginService;

    private AnimationDrawable anim_2;

    //点击关注时使用 0：未关注 1：已关注
    private int flag = 0;

    /**
     * Records that the header is currently drawn in its stuck style, so the unstuck branch resets
     * the title and background once rather than on every non-stuck callback.
     */
    boolean mFlag = false;

    /**
     * Reacts to the sticky layout: when stuck, the title shows the nickname on a white bar; as the
     * header scrolls, the top content and background image fade out.
     */
    private StickyNavLayout2.onStickStateChangeListener monStickStateChangeListener = new StickyNavLayout2.onStickStateChangeListener() {
        @Override
        public void isStick(boolean isStick) {
            if(isStick){
                mTitle.setText(nickName);
                frameLayout.setBackgroundColor(getResources().getColor(R.color.lf_color_white));
                mFlag = true;
            }else if(mFlag){
                mTitle.setText("");
                frameLayout.setBackgroundColor(getResources().getColor(R.color.lf_transparent));
                mFlag = false;
            }
        }

        @Override
        public void scrollPercent(float percent) {
            // Alpha is the inverse of the scroll fraction: at percent 0.25 both views are drawn at
            // alpha 0.75, and at 1.0 they are fully transparent.
            mTopContentLayout.setAlpha(1-percent);
            mImageViewBcDefault.setAlpha(1-percent);
        }
    };

    /**
     * Pull-to-refresh on the sticky layout goes through refreshData, which checks the network and
     * the in-flight flag first.
     */
    private StickyNavLayout2.onStickRefreshListener monStickRefreshListener = new StickyNavLayout2.onStickRefreshListener(){

		@Override
		public void refresh() {
			refreshData();
		}
    };

    /**
     * The shorter overloads fill in position -1 and a null AnchorInfo and delegate to the
     * four-argument launch.
     */
    public static void launch(Context context, long userId) {
		launch(context, userId, -1, null);
	}

    public static void launch(Context context, long userId, int position) {
        launch(context, userId, position, null);
    }

    public static void launch(Context context, long userId, AnchorInfo anchorInfo) {
        launch(context, userId, -1, anchorInfo);
    }

	/**
	 * The extra keys written here must match those read in onCreate. The context is cast to
	 * Activity for the slide-in transition, so callers must pass an Activity.
	 */
	public static void launch(Context context, long userId, int position, AnchorInfo anchorInfo) {
		Intent intent = new Intent();
        intent.setClass(context, PublicNumberPageActivity.class);
		intent.putExtra("intent.user_id_userpage", userId);
		intent.putExtra("user_page_position", position);
        if (anchorInfo != null) {
            // Only added when non-null; onCreate then gets null back from getParcelableExtra and
            // initData falls back to a network request.
            intent.putExtra("anchorInfo", anchorInfo);
        }
		context.startActivity(intent);
        ((Activity)context).overridePendingTransition(
                R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the window feature must come before setContentView, since Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_activity_publicnumber_page);
        iLoginService = LaifengService.getService(ILogin.class);
        mViewpager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mIndicatorLayout = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
        stickyNavLayout = (StickyNavLayout2) findViewById(R.id.sticky_nav_layout);
        mStickyNavlayoutTopview = (FrameLayout) findViewById(R.id.id_stickynavlayout_topview);
        mSponsorAnimationFrameLayout = (FrameLayout) findViewById(R.id.live_dynamic_sponsor_frame_animation_layout);
        mInputCommentLayout = (FansWallSendLayout) findViewById(R.id.input_comment_layout);
        mAvatarImageView = (ImageView) findViewById(R.id.user_avatar);
        mTextUserAutograph = (TextView) findViewById(R.id.user_autograph);
        mTextUserFans = (TextView) findViewById(R.id.user_fans);
        mLayoutBottomAttention = (LinearLayout) findViewById(R.id.bottom_attention_layout);
        mLayoutBottomDynamicAttention = (LinearLayout) findViewById(R.id.room_dynamic_bottom_layout);
        mImageViewBottomAttention = (ImageView) findViewById(R.id.bottom_attention_imageview);
        mTextBottomAttention = (TextView) findViewById(R.id.bottom_attention_textview);
        mTopContentLayout = (LinearLayout)findViewById(R.id.id_top_layout);
        mTitle = (TextView) findViewById(R.id.title);
        mImageViewBcDefault = (ImageView) findViewById(R.id.user_page_image_view);
        mImageButtonEnterGruop = (ImageButton) findViewById(R.id.imageButtonEnterGruop);
        // Opens the group page: in SDK mode the URL is posted as a protocol event; otherwise the
        // user must be logged in, and the URL is passed as the "url" parameter to the in-app
        // webview protocol.
        mImageButtonEnterGruop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mEnterGroupUrl)) {
                    if (LFBaseWidget.isSdk) {
                        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(PublicNumberPageActivity.this, mEnterGroupUrl));
                    } else {
                        // The webview is only opened when needLogin returns false; a true result
                        // stops the click here.
                        if (!LaifengService.getService(ILogin.class).needLogin(PublicNumberPageActivity.this, "page_laifengpersonal")) {
                            Map<String,String> params = new HashMap<>();
                            params.put("url", mEnterGroupUrl);
                            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(PublicNumberPageActivity.this, "lf://webview", params));
                        }
                    }
                }
            }
        });
        // Registration here pairs with the unregister in onDestroy; the onEventMainThread methods
        // below only receive events between the two.
        EventBus.getDefault().register(this);
        mTargetUserId = getIntent().getLongExtra("intent.user_id_userpage", 0);
        position = getIntent().getIntExtra("user_page_position", -1);
        mAnchorInfo = (AnchorInfo) getIntent().getParcelableExtra("anchorInfo");
        // Order matters: InitActionBar assigns frameLayout and mSignonImageView, which the stick
        // listener and updateAnchorUI use, and initView installs listeners before initData may
        // fill the UI.
        InitActionBar();
        initView();
        initData();

    }

    // init View
    private void initView() {
        // mPageListener is declared further down, next to initFragment.
        mPageListener = new PageListener();
        mViewpager.addOnPageChangeListener(mPageListener);
        // Fragment creation is deferred from here to a posted runnable, so the pager has no
        // adapter yet when initView returns.
        setUpView();
        mLayoutBottomAttention.setOnClickListener(this);
        mTextUserAutograph.setOnClickListener(this);
        stickyNavLayout.setOnStickStateChangeListener(monStickStateChangeListener);
        stickyNavLayout.setOnStickRefreshListener(monStickRefreshListener);

        // Lets the back key close the input through closeCommentInputSoft, which also restores the
        // follow bar.
        mInputCommentLayout.setBackEnable(true);
		mInputCommentLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
			@Override
            public void close(){
				closeCommentInputSoft();
			}
		});

		mInputCommentLayout.setSendCommentListener(new FansWallSendLayout.SendCommentListener() {
			@Override
			public void sendComment(String content) {
                // mDynamicListFragment is null until initFragment has run, so a send before first
                // layout is dropped.
                if (mDynamicListFragment != null) {
                    mDynamicListFragment.sendCommetRequest(content);
                }
			}
		});
    }

	/**
	 * With no network, shows an error and stops the refresh spinner. With a request already in
	 * flight it returns at once; otherwise it reloads the profile and the current tab's data.
	 */
	private void refreshData() {
        boolean isNetUseable = NetWorkUtil.isNetworkConnected(this);
    	if(!isNetUseable){
    		ErrorContants.showerror(this, "网络连接失败，请稍后重试");
        	stickyNavLayout.refreshFinish();
    	}else {
			if(isRefreshUserInfo)
				return;
			requestUserInfo();
			updateFragmentData();
		}
	}

    /**
     * Uses the Intent's AnchorInfo when given, finishing the refresh state at once; otherwise the
     * profile is fetched from the server.
     */
    private void initData() {
        if (mAnchorInfo != null) {
            isRefreshUserInfo = false;
            stickyNavLayout.refreshFinish();
            updateAnchorUI(mAnchorInfo);
        } else {
            requestUserInfo();
        }
    }

    /**
     * Sends a GET with aid set to the target id and parses the reply as AnchorInfo. On success
     * updateAnchorUI fills the page and stops the spinner; on a failed reply the spinner stops and
     * any server message is toasted; on an exception a generic network toast is shown. Each path
     * clears isRefreshUserInfo.
     */
    private void requestUserInfo() {
        isRefreshUserInfo = true;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid",mTargetUserId);
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().ENTER_FANS_WALL, builder.build(),new LFHttpClient.RequestListener<AnchorInfo>() {

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<AnchorInfo> stringOkHttpResponse) {
                isRefreshUserInfo = false;
                if(stringOkHttpResponse.isSuccess()){
                    AnchorInfo anchorInfo = stringOkHttpResponse.response;
                    updateAnchorUI(anchorInfo);
                }else{
                    stickyNavLayout.refreshFinish();
                    if (!TextUtils.isEmpty(stringOkHttpResponse.responseMessage)) {
                        ToastUtil.showToast(PublicNumberPageActivity.this, stringOkHttpResponse.responseMessage);
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<AnchorInfo> stringOkHttpResponse) {
                ToastUtil.showToast(PublicNumberPageActivity.this,getResources().getString(R.string.notice_network_error));
                isRefreshUserInfo = false;
                stickyNavLayout.refreshFinish();
            }

        });

    }

    /**
     * A null anchorInfo leaves fields and views as they are. Otherwise the spinner stops, role and
     * right are stored, and anchor fields drive the header and follow bar.
     */
    private void updateAnchorUI(AnchorInfo anchorInfo){
        if(anchorInfo != null){
            stickyNavLayout.refreshFinish();
            int role = anchorInfo.role;
            long right = anchorInfo.right;
            long checkRank = anchorInfo.checkRank;
            // The group URL is only replaced when the reply carries an anchor, so a reply without
            // one keeps the earlier URL.
            if (anchorInfo.anchor != null)
            mEnterGroupUrl = anchorInfo.anchor.circleBarUrl;
            if (TextUtils.isEmpty(mEnterGroupUrl)) {
                mImageButtonEnterGruop.setVisibility(View.GONE);
            }

            //保存自己角色、权限
            SaveRoleAndRightUtil.getInstance().setRole(role);
            SaveRoleAndRightUtil.getInstance().setRight(right);

            //anchor
            if(anchorInfo.anchor!=null){
                nickName = anchorInfo.anchor.nickName;
                userType = anchorInfo.anchor.userType;
                faceUrl = anchorInfo.anchor.faceUrl;
                ImageLoader.getInstance().displayImage(faceUrl, mAvatarImageView, ImageOptions.getInstance().getRoundOption());
                fanBlack = anchorInfo.anchor.fanBlack;
                //签到标志为签到状态
                if(checkRank > 0){
                    mSignonImageView.setImageResource(R.drawable.lf_btn_publicnumber_page_sign_on);
                }
                //签名
                signature = anchorInfo.anchor.signature;
                // The signature view is given the nickname; the signature itself is only stored
                // for the details screen opened by the more button.
                mTextUserAutograph.setText(nickName);
                //粉丝数
                fans = anchorInfo.anchor.fansNum;
                // Shown as the fan label plus the count, e.g. fansNum 1200 gives "粉丝 1200".
                mTextUserFans.setText("粉丝 "+fans);

                mTextUserAutograph.setText(nickName);
                //自己展示时这块布局不可见
                if(mTargetUserId == StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId())){
                    mLayoutBottomDynamicAttention.setVisibility(View.GONE);
                }else{
                    //关注
                    mLayoutBottomDynamicAttention.setVisibility(View.VISIBLE);
                    relation = anchorInfo.anchor.relation;
                    // Only relation 1 gives the followed style with flag 1; any other value gives
                    // the not-followed style with flag 0.
                    if(relation ==1){
                        flag = 1;
                        mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_btn_new_user_card_bg_3);
                        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_attention_yes);
                        mTextBottomAttention.setText("已关注");
                        mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
                    }else{
                        flag = 0;
                        mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_btn_new_user_card_bg_2);
                        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_attention_no);
                        mTextBottomAttention.setText("关注");
                        mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_000000));
                    }
                }
            }
        }
    }

    /**
     * Refreshes the tab now shown: index 0 reloads the dynamic list, any other index refreshes the
     * shows page at adapter index 1. This relies on the page order set in initFragment.
     */
    private void updateFragmentData(){
		final int index = mViewpager.getCurrentItem();
		if(index == 0){
			PublicNumberDynamicListFragment mDynamicListFragment = ((PublicNumberDynamicListFragment)adapter.getItem(0));
			mDynamicListFragment.reInitDynamicData();
		}
		else {
			((ShowsFragment)adapter.getItem(1)).refreshView();
		}
	}

    /**
     * Posting to the top view runs the measurement after layout, so getHeight returns real sizes.
     * Example: screen 1920, status bar 72, navigation bar 144, top view 1500, tab strip 120 gives
     * 1920-72-144-1500-120 = 84 in the branches that subtract the navigation bar; if 40dp is
     * 120px, 84 is below it and spaceHeight becomes -1.
     */
    private void setUpView(){
    	mStickyNavlayoutTopview.post(new Runnable() {
    	    @Override
    	    public void run() {
    	    	int topViewHeight = mStickyNavlayoutTopview.getHeight();
    	    	int indicatorHeight = mIndicatorLayout.getHeight();
    	    	int statusBarHeight = UIUtil.getStatusBarHeight(PublicNumberPageActivity.this);
                int navigationBarHeight = UIUtil.getNavigationBarHeight(PublicNumberPageActivity.this);
    	    	int screenHeight = UIUtil.getScreenHeight(PublicNumberPageActivity.this);
                if (UIUtil.hasSoftKeys(PublicNumberPageActivity.this)) {
                    // With soft keys, the navigation bar height is only subtracted for this one
                    // manufacturer; other devices with soft keys skip it.
                    if (Build.MANUFACTURER.toLowerCase().equals("meizu")) {
                        spaceHeight = screenHeight - statusBarHeight-navigationBarHeight-topViewHeight - indicatorHeight;
                    } else {
                        //如果是有虚拟按键的手机
                        spaceHeight = screenHeight - statusBarHeight-topViewHeight - indicatorHeight;
                    }
                } else {
                    spaceHeight = screenHeight - statusBarHeight-navigationBarHeight-topViewHeight - indicatorHeight;
                }
                if(spaceHeight < Utils.DpToPx(40.0F)){
                    spaceHeight = -1;
                }
    	        // This runnable is the only caller of initFragment, so fragments and the adapter
    	        // exist only after the first layout pass.
    	        initFragment();
    	    }
    	});
    }

    /**
     * Builds the two pages: the dynamic list at index 0, given a RoomInfo with the logged-in user
     * as user, the target as anchor and room id 0, and ShowsFragment at index 1 with the target id
     * as "mpId". Long.parseLong throws if the logged-in id is not numeric.
     */
    private void initFragment(){

        ArrayList<Fragment> fragments = new ArrayList<>();

        RoomInfo mRoomInfo = new RoomInfo();
        mRoomInfo.user = new RoomInfo.UserEntity();
        mRoomInfo.user.id = Long.parseLong(UserInfo.getInstance().getUserInfo().getId());
        mRoomInfo.anchor =  new RoomInfo.AnchorEntity();
        mRoomInfo.anchor.id = mTargetUserId;
        mRoomInfo.room = new RoomInfo.RoomEntity();
        mRoomInfo.room.id = 0;
        mRoomInfo.user.nickName = UserInfo.getInstance().getUserInfo().getNickName();
        mDynamicListFragment = PublicNumberDynamicListFragment.newInstance(mRoomInfo, spaceHeight);
        fragments.add(mDynamicListFragment);
        mDynamicListFragment.setFrameLayout(mSponsorAnimationFrameLayout);

        Bundle bundle_pic = new Bundle();
        bundle_pic.putLong("mpId", mTargetUserId);
        Fragment showFragment = new ShowsFragment();
        showFragment.setArguments(bundle_pic);
        fragments.add(showFragment);

        // Titles follow the order of the fragments list; changing one order without the other
        // mislabels the tabs and breaks updateFragmentData's index mapping.
        String[] TITLES = {"动态", "节目"};
        adapter = new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragments, TITLES);
        mViewpager.setAdapter(adapter);

        mIndicatorLayout.setViewPager(mViewpager);
    }

    private PageListener mPageListener;

    /**
     * Handles only the follow bar. After the login gate the bar is made unclickable to stop double
     * submits; flag 0 posts a follow with rid 0, flag 1 opens the unfollow confirmation.
     * Clickability comes back in mRequestListener or when the dialog is cancelled or dismissed.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bottom_attention_layout){
                if(LaifengService.getService(ILogin.class).needLogin(this, "page_laifengpersonal")){
                    return;
                }
                mLayoutBottomAttention.setClickable(false);
                if (flag == 0) {
                    LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                    builder.add("id", mTargetUserId);
                    builder.add("rid", 0);
                    LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_ADD_ATTENTION_POST, builder.build(), mRequestListener);
                } else if (flag == 1) {
                    attentionDialog(mTargetUserId);
                }
        }
    }

    /**
     * init ActionBar view
     */
    private void InitActionBar() {
		// The empty click listener makes the bar consume taps, so they do not fall through to the
		// content behind it.
		frameLayout = (FrameLayout)findViewById(R.id.lf_actionbar_userpage);
		frameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
        ImageView back = (ImageView) frameLayout
    			.findViewById(R.id.back);
        // Leaves with the left-fade transition, the reverse of the right-fade used by launch.
        back.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.lf_activity_left_fade_in,
                        R.anim.lf_activity_left_fade_out);
            }
        });
        mSignonImageView = (ImageView) frameLayout.findViewById(R.id.signon);
        // Requires login and a connection, then opens the sign-in calendar for the target id and
        // nickname.
        mSignonImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LaifengService.getService(ILogin.class).needLogin(PublicNumberPageActivity.this, "page_laifengpersonal")){
					return;
				}
				if (!NetWorkUtil.isNetworkConnected(PublicNumberPageActivity.this)) {
		            ToastUtil.showToast(PublicNumberPageActivity.this,getResources().getString(R.string.notice_network_error));
		            return;
		        }
				if(LaifengService.getService(ILogin.class).needLogin(PublicNumberPageActivity.this, "page_laifengpersonal")){
                    return;
                }
				SignCalendarActivityNew.launch(PublicNumberPageActivity.this, StringUtils.valueOf(Long.valueOf(mTargetUserId)), nickName, 2, true);
			}
        });

        mMoreImageView = (ImageView) frameLayout.findViewById(R.id.imageview_more);
        mMoreImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
            	// Slot order that PublicNumberDataActivity receives: id, face URL, nickname, fan
            	// count, signature, block state, follow relation. Before the profile loads, these
            	// hold their field defaults.
            	String[] infoStr = new String[7];
                infoStr[0] = StringUtils.valueOf(mTargetUserId);
                infoStr[1] = faceUrl;
                infoStr[2] = nickName;
                infoStr[3] = StringUtils.valueOf(fans);
                infoStr[4] = signature;
                infoStr[5] = StringUtils.valueOf(fanBlack);
                infoStr[6] = StringUtils.valueOf(relation);
            	PublicNumberDataActivity.launch(PublicNumberPageActivity.this, infoStr);
			}
        });

		frameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
    }

    /**
     * One listener serves follow, unfollow, block and unblock posts and tells them apart by the
     * reply URL. Each reply body is read as JSON whose "response" object has a "code", with
     * "SUCCESS" meaning success. Only the follow and unfollow branches restore the follow bar's
     * clickability, in finally, so it happens on success, failure and parse errors alike.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

		@Override
		public void onCompleted(LFHttpClient.OkHttpResponse<String> stringOkHttpResponse) {
            if(stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)){
                try {
                    JSONObject jsonObject = new JSONObject(stringOkHttpResponse.responseBody);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    String code = responseObject.optString("code");
                    if (code.equals("SUCCESS")) {

                        flag = 1;
                        relation = 1;
                        mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_btn_new_user_card_bg_3);
                        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_attention_yes);
                        mTextBottomAttention.setText("已关注");
                        ToastUtil.showToast(PublicNumberPageActivity.this, "关注成功");
                        mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
                        // This activity is itself registered, so it also receives this event and
                        // re-applies the same followed state; other subscribers learn of the
                        // follow through it.
                        EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mTargetUserId));
                    } else {
                        ToastUtil.showToast(PublicNumberPageActivity.this, responseObject.optString("message"));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(PublicNumberPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                } finally {
                    mLayoutBottomAttention.setClickable(true);
                }
            }else if(stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_CANCEL_ATTENTION_POST)) {
                try {
                    JSONObject jsonObject = new JSONObject(stringOkHttpResponse.responseBody);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    String code = responseObject.optString("code");
                    if (code.equals("SUCCESS")) {

                        flag = 0;
                        relation = 0;
                        mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_btn_new_user_card_bg_2);
                        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_attention_no);
                        mTextBottomAttention.setText("关注");
                        mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_000000));
                        EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(mTargetUserId));
                    } else {
                        ToastUtil.showToast(PublicNumberPageActivity.this, getResources().getString(R.string.notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(PublicNumberPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                } finally {
                    mLayoutBottomAttention.setClickable(true);
                }
            }else if(stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_POST_FAN_BLACK_DELETE)){
                try {
                    JSONObject jsonObject = new JSONObject(stringOkHttpResponse.responseBody);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    String code = responseObject.optString("code");
                    if (code.equals("SUCCESS")) {
                        fanBlack = 0;
                        ToastUtil.showToast(PublicNumberPageActivity.this, "已解除拉黑");
                    } else {
                        ToastUtil.showToast(PublicNumberPageActivity.this,getResources().getString(R.string.notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(PublicNumberPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }
            }else if(stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_POST_FAN_BLACK_ADD)){
                try {
                    JSONObject jsonObject = new JSONObject(stringOkHttpResponse.responseBody);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    String code = responseObject.optString("code");
                    if (code.equals("SUCCESS")) {
                        fanBlack = 1;
                        ToastUtil.showToast(PublicNumberPageActivity.this, "拉黑成功");
                        // After a successful block, the opener's list is told only when a position
                        // was passed in; a followed target is then shown as unfollowed and an
                        // unfollow event is posted.
                        if(position >= 0){
                            EventBus.getDefault().post(new UpdateAttentionListEvent(position));
                        }
                        if(flag == 1){
                            flag = 0;
                            mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_btn_new_user_card_bg_2);
                            mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_attention_no);
                            mTextBottomAttention.setText("关注");
                            mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_000000));
                            EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(mTargetUserId));
                        }
                    } else {
                        ToastUtil.showToast(PublicNumberPageActivity.this, getResources().getString(R.string.notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(PublicNumberPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }
            }
		}

		// Only follow and unfollow failures are handled, by toasting and re-enabling the bar; a
		// failed block or unblock request gets no handling here.
		@Override
		public void onException(LFHttpClient.OkHttpResponse<String> stringOkHttpResponse) {
			if(stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)){
				ToastUtil.showToast(PublicNumberPageActivity.this, getResources().getString(R.string.notice_network_error));
				mLayoutBottomAttention.setClickable(true);
			}else if(stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_CANCEL_ATTENTION_POST)){
				ToastUtil.showToast(PublicNumberPageActivity.this, getResources().getString(R.string.notice_network_error));
				mLayoutBottomAttention.setClickable(true);
			}

		}
	};

	/**
	 * commentType 3 opens the input, prefilled with the reply prefix and the target name when
	 * there is one. The follow bar is hidden for every such event so it does not sit under the
	 * input; closeCommentInputSoft brings it back.
	 */
	public void onEventMainThread(DynamicDetailCommentEventObj dynamicDetailCommentEventObj){
		System.out.println("-------------DynamicDetailCommentEventObj---->>>>>>>>");
		if (dynamicDetailCommentEventObj.commentType == 3) {
			String toUserName = dynamicDetailCommentEventObj.toUserName;
			if (!TextUtils.isEmpty(toUserName)) {
				mInputCommentLayout.show(getString(R.string.fans_wall_replay) + toUserName);
			} else {
				mInputCommentLayout.show(null);
			}

        }
		mLayoutBottomDynamicAttention.setVisibility(View.GONE);
    }

	/**
	 * A sign-in done elsewhere switches the header icon to the signed-in image.
	 */
	public void onEventMainThread(SignonEvent event) {
		mSignonImageView.setImageResource(R.drawable.lf_btn_publicnumber_page_sign_on);
	}

	public void onEventMainThread(UpdateAvatarEvent event) {
        ImageLoader.getInstance().displayImage(event.getFaceUrl(), mAvatarImageView, ImageOptions.getInstance().getRoundOption());
    }

	/**
	 * Keeps the follow bar in step with follows made anywhere, including the one this screen posts
	 * after its own follow request.
	 */
	public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        flag = 1;
        relation = 1;
        mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_btn_new_user_card_bg_3);
        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_attention_yes);
        mTextBottomAttention.setText("已关注");
        mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
    }

    /**
     * Unfollow counterpart: resets flag and relation to 0 and restores the not-followed style.
     */
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        flag = 0;
        relation = 0;
        mLayoutBottomAttention.setBackgroundResource(R.drawable.lf_btn_new_user_card_bg_2);
        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_attention_no);
        mTextBottomAttention.setText("关注");
        mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_color_000000));
    }

    /**
     * Position 1 marks the target blocked and 0 unblocked; any other value leaves fanBlack
     * unchanged.
     */
    public void onEventMainThread(UpdateBlackListEvent event) {
    	if(event.position == 1){
    		fanBlack = 1;
    	}else if(event.position == 0){
    		fanBlack = 0;
    	}
	}

	/**
	 * Only in SDK mode does a login refresh reload the page through refreshData.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(LoginEvent.Login_Refresh_Event loginRefreshEvent) {
		if(LFBaseWidget.isSdk){
			refreshData();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(LoginEvent.TokenInvalid loginExitEvent) {
		finish();
	}

	// 取消关注
    public void attentionDialog(final long id) {
        AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(PublicNumberPageActivity.this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                builder.add("id", id);
                LFHttpClient.getInstance().post(PublicNumberPageActivity.this, RestAPI.getInstance().LF_CANCEL_ATTENTION_POST, builder.build(), mRequestListener);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutBottomAttention.setClickable(true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mLayoutBottomAttention.setClickable(true);
			}
		});
        if (userType == 1) {
            //主播
            dialog.setTitle("确定取消关注，取消关注活跃等级会被清零");
        } else {
            //普通用户
            dialog.setTitle("确定取消关注");
        }
        dialog.show();
    }
	/**
	 * Closing the input on pause also restores the follow bar; the service hook is then told of
	 * the pause.
	 */
	@Override
    protected void onPause() {
        super.onPause();
        closeCommentInputSoft();
        LaifengService.getService(IPublicNumberPageActivity.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IPublicNumberPageActivity.class).onResume(this);
    }

    /**
     * Unregistering here ends event delivery started in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (anim_2 != null) {
            anim_2.stop();
            anim_2 = null;

        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies the left-fade exit transition, the same as the action bar back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.lf_activity_left_fade_in,
                R.anim.lf_activity_left_fade_out);
    }

	@Override
	public void showBottomLayout() {

	}

	@Override
	public void hideBottomLayout() {

	}

	@Override
	public void showBottomSignButtonToGo() {

	}

	@Override
	public void showBottomGoToSignButton() {

	}

	/**
	 * Acts only while the input is visible: hides it and shows the follow bar again, except on
	 * one's own page, the same rule updateAnchorUI uses.
	 */
	@Override
	public void closeCommentInputSoft() {
		if (mInputCommentLayout != null && mInputCommentLayout.getVisibility() == View.VISIBLE) {
			mInputCommentLayout.hide();
			if(mTargetUserId == StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId())){
                mLayoutBottomDynamicAttention.setVisibility(View.GONE);
            }else{
                mLayoutBottomDynamicAttention.setVisibility(View.VISIBLE);
            }
		}
	}

	@Override
	public boolean isStick() {
		return false;
	}

	/**
	 * Created lazily on first use and kept for reuse.
	 */
	private AnitRubbishDialog mDialog;

	/**
	 * The visibility check stops a second show call on a dialog already on screen.
	 */
	@Override
	public void showAntiRubbishVerifyDialog() {
		if(mDialog == null) {
			mDialog = new AnitRubbishDialog(this, this);
		}
		if(!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hideAntiRubbishVerifyDialog() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	/**
	 * On successful verification the dialog is closed and the input bar sends its message again.
	 */
	@Override
	public void verifySuccess() {
		hideAntiRubbishVerifyDialog();
        if(mInputCommentLayout != null){
        	mInputCommentLayout.sendMsg();
        }
	}

	@Override
	public void verifyFailed() {

	}

}
