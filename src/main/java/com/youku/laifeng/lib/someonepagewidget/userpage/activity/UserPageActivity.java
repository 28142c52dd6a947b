/*
 * Shows a user's profile page: a header filled from an AnchorInfo, a sticky header above a
 * two-page ViewPager, and a bottom bar for follow, private chat and sign-in. The AnchorInfo either
 * comes in the launch Intent or is fetched by requestUserInfo. The ViewPager holds a dynamic list
 * fragment on page 0 and a picture atlas fragment on page 1. Startup runs onCreate, then
 * initActionBar, then initView (whose setUpView posts the fragment setup until the header has been
 * measured), then initData; onNewIntent repeats the fetch and fragment rebuild for a new target
 * user. Follow, unfollow and blacklist requests share mRequestListener, which tells them apart by
 * response URL and updates the shared flag and fanBlack fields, while EventBus handlers and the
 * shared-element callback keep the page in step with actions taken elsewhere.
 */
package com.youku.laifeng.lib.someonepagewidget.userpage.activity;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseAppCompatFragmentActivity;
import com.youku.laifeng.baselib.commonwidget.follow.AttentionBottomPopupDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.blur.BlurUtil;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.popupwindow.LFTipsPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IUserPageActivity;
import com.youku.laifeng.lib.someonepagewidget.R;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity.SignCalendarActivityNew;
import com.youku.laifeng.lib.someonepagewidget.common.event.UpdateAttentionListEvent;
import com.youku.laifeng.lib.someonepagewidget.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.lib.someonepagewidget.common.widgets.ReportBottomPopupDialog;
import com.youku.laifeng.lib.someonepagewidget.common.widgets.StickIndicatorLayoutNew;
import com.youku.laifeng.ugc.activity.FanWallImagePagerActivity;
import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;
import com.youku.laifeng.ugc.event.MutiPicItemClickEvent;
import com.youku.laifeng.ugc.event.SignonEvent;
import com.youku.laifeng.ugc.event.UpdateAvatarEvent;
import com.youku.laifeng.ugc.fragment.BaseDynamicFragment;
import com.youku.laifeng.ugc.fragment.DynamicAtlasFragmentNew;
import com.youku.laifeng.ugc.fragment.DynamicListFragmentNew;
import com.youku.laifeng.ugc.interfaces.IDynamicActivityUILogic;
import com.youku.laifeng.ugc.model.CurrentPicDisplayInfo;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.ugc.util.UGCBaseWidgetApp;
import com.youku.laifeng.ugc.widget.FansWallSendLayout;
import com.youku.laifeng.ugc.widget.NoScrollViewPager;
import com.youku.laifeng.ugc.widget.StickyNavLayout2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDynamicActivityUILogic so its fragments can ask it to close the comment input or
 * show the anti-spam dialog. Implements View.OnClickListener for the header and bottom-bar views.
 * Implements IAntiRubbishListener to receive the result of that dialog.
 */
public class UserPageActivity extends BaseAppCompatFragmentActivity implements IDynamicActivityUILogic, View.OnClickListener,IAntiRubbishListener{

    /**
     * View references bound in initActionBar and initView. mMoreImageView, mShareImageView and
     * mBackBtn are switched between two icon sets by monStickStateChangeListener as the header
     * scrolls.
     */
    ImageView mMoreImageView,mAvatarImageView,mBackBtn,mImageViewBottomAttention,mImageViewFansFirst,mImageViewFansSec,mImageViewFansThd,mImageViewUserBg,mBottomSignonImageView,mChangeModeImageView,mImageViewUserLiving,mImageViewUserGender,mLevelIv;

    TextView mTextUserAddress,mTextBottomAttention,mTextUserAutograph,mTextUserId,mTextUserage,mTextUserAttention,mTextUserFans,mTitleText,mTvAttention,mTvFans;

    LinearLayout mLayoutBottonPrivateChat,mLayoutBottomAttention,mBottomSignonLayout,mLayoutBottomDynamicAttention,mLayoutLivingUser,mUserAgeAddressLayout,mTopContentLayout;

    RelativeLayout mLayoutFanslist, mIndicatorLayout;

    FansWallSendLayout mInputCommentLayout;
    NoScrollViewPager mViewpager;
    FrameLayout mStickyNavlayoutTopview;
    StickyNavLayout2 stickyNavLayout;
    TextView mBottomSignonTextView;
    View userPageFroBg;

    private TextView mDynamicTv,mLabelTv;
    private LFTipsPopupWindow mPopupWindow;
    private PageListener mPageListener;
    private ImageView mShareImageView;
    private LayoutInflater mInflater;
    private TagFlowLayout mImpressionFlowLayout;
    private List<String> mTagList;
    private View mToolbar;

    /**
     * Cached from the latest AnchorInfo by updateAnchorUI and reused by sharing, private chat, the
     * avatar viewer and the list/fans screens. They stay null until the first AnchorInfo arrives.
     */
    private String faceUrl,nickName,faceUrlBig,link;
    /**
     * Index of this user in the caller's list, or -1 when the launch Intent did not carry one. It
     * is read only after a successful blacklist, to post UpdateAttentionListEvent.
     */
    private int position;
    /**
     * mTargetUserId defaults to 0 when the Intent lacks it. fanBlack is 1 when the target is on
     * the viewer's blacklist and 0 when not; it drives both the report dialog's button text and
     * which blacklist request is sent.
     */
    private long mTargetUserId,age,gender,userType,fanBlack;
    /**
     * Height in pixels left under the sticky header, measured in setUpView and handed to both
     * fragments. It is -1 when the measured space is below 40 dp.
     */
    private int spaceHeight;
    private boolean mGenderSetFlag;
    /**
     * 1 while the viewer follows the target, 0 otherwise. A bottom-button click with 0 sends a
     * follow request; a click with 1 opens the unfollow confirmation.
     */
    private int flag = 0; //加关注标示位
    private AnitRubbishDialog mDialog;
    /**
     * True while a user-info request is in flight. Pull-to-refresh checks it so it never starts a
     * second request; both request callbacks reset it.
     */
    private boolean isRefreshUserInfo;
    private AnchorInfo mAnchorInfo;
    /**
     * Runs the delayed impression-tip runnables on the thread that built the activity. onDestroy
     * clears it so a pending tip cannot appear after the page is gone.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.myLooper());
    /**
     * Switches the toolbar between two looks as the sticky header scrolls. Stick-state changes are
     * ignored.
     */
    private StickyNavLayout2.onStickStateChangeListener monStickStateChangeListener = new StickyNavLayout2.onStickStateChangeListener() {
        @Override
        public void isStick(boolean stickNav) {
        }

        @Override
        public void scrollPercent(float currentPercent) {
            // The threshold is strict: at 0.61 the toolbar turns opaque white with the second icon
            // set, and at exactly 0.6 it stays transparent with the first set.
            if(currentPercent>0.6){
                mToolbar.setBackgroundColor(0xFFFFFFFF);
                mMoreImageView.setImageResource(R.drawable.lf_btn_user_page_more2);
                mShareImageView.setImageResource(R.drawable.lf_ic_up_share2);
                mBackBtn.setImageResource(R.drawable.lf_bg_user_page_normal2);
            }else{
                mToolbar.setBackgroundColor(Color.TRANSPARENT);
                mMoreImageView.setImageResource(R.drawable.lf_btn_user_page_more1);
                mShareImageView.setImageResource(R.drawable.lf_ic_up_share);
                mBackBtn.setImageResource(R.drawable.lf_bg_user_page_normal1);
            }
        }
    };

    /**
     * Maps the indicator's left tap to page 0 and right tap to page 1, the same order initFragment
     * uses. A right tap also reports the multi-picture switch to the page service.
     */
    private StickIndicatorLayoutNew.LeftRightListener mStickIndicatorLayout = new StickIndicatorLayoutNew.LeftRightListener() {
        @Override
        public void leftClick(View v) {
            mViewpager.setCurrentItem(0, true);
        }

        @Override
        public void rightClick(View v) {
            mViewpager.setCurrentItem(1, true);
            LaifengService.getService(IUserPageActivity.class).onEvent_USER_PAGE_SWITCH_MULTI_PIC(UserPageActivity.this);
        }
    };

    /**
     * Starts the page with the extras that onCreate and onNewIntent read back. When anchorInfo is
     * given, initData renders it at once and sends no request. The context is cast to Activity for
     * the transition, so callers must pass an Activity.
     */
    public static void launch(Context context, long targetUserId, int position,AnchorInfo anchorInfo) {
        Intent intent = new Intent();
        intent.setClass(context, UserPageActivity.class);
        intent.putExtra("intent.user_id_userpage",targetUserId);
        intent.putExtra("user_page_position", position);
        if(anchorInfo!=null){
            intent.putExtra("anchorInfo", anchorInfo);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    /**
     * Reuses this instance for a different user. It re-reads all three extras and always fetches
     * fresh info, whether or not an AnchorInfo came with the Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mTargetUserId = intent.getLongExtra("intent.user_id_userpage", 0L);
        position = intent.getIntExtra("user_page_position",-1);
        mAnchorInfo = intent.getParcelableExtra("anchorInfo");
        requestUserInfo();
        // Removes the previous user's fragments so they do not linger beside the new adapter that
        // setUpView builds for the new mTargetUserId.
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        for (Fragment f : fs) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        setUpView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so both calls come
        // first.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置无Title
        setContentView(R.layout.lf_activity_user_page);
        //设置沉浸式状态栏
        int result = LFStatusBarUtil.StatusBarLightMode(this);
        // A result of 0 from StatusBarLightMode gets the status bar colour at alpha 40; any other
        // result gets the same colour fully transparent.
        if(result==0){
            int colorId=getResources().getColor(R.color.lf_statusbar_bg);
            int statusBarAlpha=40;
            LFStatusBarUtil.setColor(this,colorId,statusBarAlpha);
        }else{
            LFStatusBarUtil.setColor(this,getResources().getColor(R.color.lf_statusbar_bg),0);//透明
        }
        mInflater = LayoutInflater.from(this);

        // Registers the onEventMainThread handlers below. onDestroy unregisters them.
        EventBus.getDefault().register(this);

        // API 22 is the level onActivityReenter is annotated for, so the exit callback and the
        // reenter handling run on the same devices.
        if (Build.VERSION.SDK_INT >= 22) {
            // When the viewer returns on a different picture, remaps the return transition to that
            // picture's view. Example: if the tap was on picture 2 and the viewer ends on picture
            // 4, names becomes ["4"] and sharedElements maps "4" to child 4 of the stored
            // multi-picture layout. When the positions match, or there is no picture info or
            // child, the default mapping stays.
            SharedElementCallback sharedElementCallback = new SharedElementCallback() {

                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);

                    MyLog.d("ImageDetail", "main onMapSharedElements startingPosition= " + mPicDisplayStartPos + ",currentItem = " + mPicDisplayViewPageCurrPos);
                    if (mPicDisplayStartPos != mPicDisplayViewPageCurrPos) {
                        CurrentPicDisplayInfo info = UGCBaseWidgetApp.getInstance().mCurrentPicDisplayInfo;
                        if (info != null) {
                            View newSharedElement = info.mCustomMultiPicDisplayLayout.getChildView(mPicDisplayViewPageCurrPos);
                            MyLog.d("ImageDetail", "user page main onMapSharedElements newSharedElement info= " + info);
                            if (newSharedElement != null) {
                                names.clear();
                                names.add("" + mPicDisplayViewPageCurrPos);
                                sharedElements.clear();
                                sharedElements.put("" + mPicDisplayViewPageCurrPos, newSharedElement);
                            } else {
                                MyLog.d("ImageDetail", "user page main onMapSharedElements currentPicDisplayInfo is null ");
                            }
                        }
                    }
                }
            };
            setExitSharedElementCallback(sharedElementCallback);
        }

        // Missing extras fall back to user id 0, position -1 and a null AnchorInfo, which makes
        // initData fetch from the server.
        mTargetUserId = getIntent().getLongExtra("intent.user_id_userpage", 0L);
        position = getIntent().getIntExtra("user_page_position",-1);
        mAnchorInfo = getIntent().getParcelableExtra("anchorInfo");
        // The order is required. initActionBar binds the toolbar icons that initView passes to
        // addClickEffect and that the scroll listener changes, and initData uses stickyNavLayout,
        // which initView binds.
        initActionBar();
        initView();
        initData();
    }

    /**
     * Binds the header, bottom bar and comment input views, starts the deferred fragment setup,
     * and attaches the click, scroll and refresh listeners.
     */
    private void initView() {
        mToolbar = findViewById(R.id.id_toolbar);
        mLabelTv = (TextView) findViewById(R.id.lf_text_label);
        mDynamicTv = (TextView) findViewById(R.id.lf_text_alldynamic);
        mViewpager = (NoScrollViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mIndicatorLayout = (RelativeLayout) findViewById(R.id.id_stickynavlayout_indicator);
        stickyNavLayout = (StickyNavLayout2) findViewById(R.id.sticky_nav_layout);
        mStickyNavlayoutTopview = (FrameLayout) findViewById(R.id.id_stickynavlayout_topview);
        mImageViewUserBg = (ImageView) findViewById(R.id.user_page_image_view);
        mLevelIv = (ImageView) findViewById(R.id.levelIv);
        mTitleText = (TextView) findViewById(R.id.nameTv);
        mTopContentLayout = (LinearLayout) findViewById(R.id.id_top_layout);
        userPageFroBg = findViewById(R.id.id_user_page_fro_bg);
        mUserAgeAddressLayout = (LinearLayout) findViewById(R.id.user_age_address_layout);
        mAvatarImageView = (ImageView) findViewById(R.id.user_avatar);
        mTextUserage = (TextView) findViewById(R.id.user_age_and_address);
        mTextUserAddress = (TextView) findViewById(R.id.lf_user_id_tv_address);
        mTextUserId = (TextView) findViewById(R.id.lf_user_tv_uid);
        mImageViewUserGender = (ImageView) findViewById(R.id.lf_iv_user_sex);
        mTextUserAutograph = (TextView) findViewById(R.id.user_autograph);
        mTextUserAttention = (TextView) findViewById(R.id.user_attention);
        mTvAttention = (TextView) findViewById(R.id.tv_attention);
        mTvFans = (TextView) findViewById(R.id.zhanwei2);
        mTextUserFans = (TextView) findViewById(R.id.user_fans);
        mChangeModeImageView = (ImageView) findViewById(R.id.lf_image_change_mode);
        mLayoutLivingUser = (LinearLayout) findViewById(R.id.ll_user_living);
        mImageViewUserLiving = (ImageView) findViewById(R.id.iv_user_living);
        mImageViewFansFirst = (ImageView) findViewById(R.id.lf_image_fans_avatar_first);
        mImageViewFansSec = (ImageView) findViewById(R.id.lf_image_fans_avatar_sec);
        mImageViewFansThd = (ImageView) findViewById(R.id.lf_image_fans_avatar_thd);
        mLayoutFanslist = (RelativeLayout) findViewById(R.id.lf_layout_fanlist);
        mInputCommentLayout = (FansWallSendLayout) findViewById(R.id.input_comment_layout);
        mLayoutBottonPrivateChat = (LinearLayout) findViewById(R.id.bottom_private_chat_layout);
        mLayoutBottomAttention = (LinearLayout) findViewById(R.id.bottom_attention_layout);
        mLayoutBottomDynamicAttention = (LinearLayout) findViewById(R.id.room_dynamic_bottom_layout);//主页显示关注与动态量
        mImageViewBottomAttention = (ImageView) findViewById(R.id.bottom_attention_imageview);
        mTextBottomAttention = (TextView) findViewById(R.id.bottom_attention_textview);
        mBottomSignonLayout = (LinearLayout) findViewById(R.id.bottom_signon_layout);
        mBottomSignonImageView = (ImageView) findViewById(R.id.bottom_signon_imageview);
        mBottomSignonTextView = (TextView) findViewById(R.id.bottom_signon_textview);
        mChangeModeImageView.setOnClickListener(this);
        // The fans avatar row is shown only when LFBaseWidget.isGarbetoVideo() is false. Otherwise
        // it keeps its layout visibility.
        if(!LFBaseWidget.isGarbetoVideo()) {
            mLayoutFanslist.setVisibility(View.VISIBLE);
        }
        mImpressionFlowLayout = (TagFlowLayout) findViewById(R.id.lf_id_impression_layout);

        // Fragment creation is posted here, so mDynamicListFragment and adapter are still null
        // when this method returns.
        setUpView();

        mAvatarImageView.setOnClickListener(this);
        mLayoutBottonPrivateChat.setOnClickListener(this);
        mLayoutBottomAttention.setOnClickListener(this);
        mTextUserAttention.setOnClickListener(this);
        mTvAttention.setOnClickListener(this);
        mTextUserFans.setOnClickListener(this);
        mTvFans.setOnClickListener(this);
        mUserAgeAddressLayout.setOnClickListener(this);
        mTextUserAutograph.setOnClickListener(this);
        mBottomSignonLayout.setOnClickListener(this);
        mLayoutFanslist.setOnClickListener(this);
        
        // monStickRefreshListener is declared further down, but as an instance field initializer
        // it is already set when onCreate runs.
        stickyNavLayout.setOnStickStateChangeListener(monStickStateChangeListener);
        stickyNavLayout.setOnStickRefreshListener(monStickRefreshListener);

        // The back key inside the input closes the soft keyboard through closeCommentInputSoft,
        // which also restores the bottom bar.
        mInputCommentLayout.setBackEnable(true);
        mInputCommentLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
            @Override
            public void close() {
                closeCommentInputSoft();
            }
        });
        mInputCommentLayout.setSendCommentListener(new FansWallSendLayout.SendCommentListener() {
            @Override
            public void sendComment(String message) {
                // Sending is delegated to the list fragment. A message sent before initFragment
                // has run is dropped.
                if(mDynamicListFragment != null){
                    mDynamicListFragment.sendCommetRequest(message);
                }
            }
        });
        UIUtil.addClickEffect(mMoreImageView,mShareImageView);
    }

    /**
     * A passed-in AnchorInfo is rendered right away and any refresh state is ended. Without one,
     * the data is fetched.
     */
    private void initData(){
        if(mAnchorInfo!=null){
            isRefreshUserInfo = false;
            stickyNavLayout.refreshFinish();
            updateAnchorUI(mAnchorInfo);
        }else{
            requestUserInfo();
        }
    }

    /**
     * Fills the header, bottom bar, tags and background from one AnchorInfo; it is called from
     * initData and from the requestUserInfo callback. Role and right are saved to
     * SaveRoleAndRightUtil before anything else. A null anchor leaves the existing views
     * unchanged.
     */
    private void updateAnchorUI(AnchorInfo info){
        int role = info.role;
        long right = info.right;
        long checkRank = info.checkRank;
        SaveRoleAndRightUtil.getInstance().setRole(role);
        SaveRoleAndRightUtil.getInstance().setRight(right);
        final AnchorInfo.AnchorEntity anchor = info.anchor;

        if (anchor != null) {

            mGenderSetFlag = anchor.genderSetFlag;
            link = anchor.link;
            userType = anchor.userType;
            faceUrl = anchor.faceUrl;
            ImageLoader.getInstance().displayImage(faceUrl, mAvatarImageView, ImageOptions.getInstance().getRoundOption());
            nickName = anchor.nickName;
            mTitleText.setText(nickName);
            faceUrlBig = anchor.faceUrl600;
            fanBlack = anchor.fanBlack;
            long show = anchor.show;
            gender = anchor.gender;
            final long anchorId = anchor.anchorId;
            // Fills three fan slots in order and gives empty slots the default image. Example: two
            // URLs load into the first and second slots, and the third gets the default. An empty
            // or null list shows three defaults.
            List<String> fansList = anchor.fansFaceUrlList;
            if (fansList == null || fansList.size() == 0) {
                mImageViewFansFirst.setVisibility(View.VISIBLE);
                mImageViewFansSec.setVisibility(View.VISIBLE);
                mImageViewFansThd.setVisibility(View.VISIBLE);
                mImageViewFansFirst.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
                mImageViewFansSec.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
                mImageViewFansThd.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
            } else {

                if (fansList.size() == 1) {
                    ImageLoader.getInstance().displayImage(fansList.get(0), mImageViewFansFirst, ImageOptions.getInstance().getRoundOption());
                    mImageViewFansThd.setVisibility(View.VISIBLE);
                    mImageViewFansThd.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
                    mImageViewFansSec.setVisibility(View.VISIBLE);
                    mImageViewFansSec.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
                } else if (fansList.size() == 2) {
                    ImageLoader.getInstance().displayImage(fansList.get(0), mImageViewFansFirst, ImageOptions.getInstance().getRoundOption());
                    ImageLoader.getInstance().displayImage(fansList.get(1), mImageViewFansSec, ImageOptions.getInstance().getRoundOption());
                    mImageViewFansThd.setVisibility(View.VISIBLE);
                    mImageViewFansThd.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
                } else if (fansList.size() == 3) {
                    ImageLoader.getInstance().displayImage(fansList.get(0), mImageViewFansFirst, ImageOptions.getInstance().getRoundOption());
                    ImageLoader.getInstance().displayImage(fansList.get(1), mImageViewFansSec, ImageOptions.getInstance().getRoundOption());
                    ImageLoader.getInstance().displayImage(fansList.get(2), mImageViewFansThd, ImageOptions.getInstance().getRoundOption());
                }
            }

            // Only a positive checkRank sets the signed-in look. Zero leaves whatever is shown,
            // including a state set earlier by SignonEvent.
            if (checkRank > 0) {
                mBottomSignonImageView.setImageResource(R.drawable.lf_btn_calendar_checked);
                mBottomSignonTextView.setText("已签到");
            }


            age = anchor.age;
            long city = anchor.city;
            // Gender 0 selects the boy icon and background; any other value selects the girl pair.
            if (gender == 0) {
                mImageViewUserGender.setImageResource(R.drawable.lf_ic_up_boy);
                findViewById(R.id.lf_view_user_sex).setBackgroundResource(R.drawable.lf_bg_up_sex1);
            } else {
                mImageViewUserGender.setImageResource(R.drawable.lf_ic_up_girl);
                findViewById(R.id.lf_view_user_sex).setBackgroundResource(R.drawable.lf_bg_up_sex0);
            }
            if (age == 0) {
                mTextUserage.setText("0岁");
            } else {
                mTextUserage.setText(age + "岁");
            }
            // A positive city code is turned into a name by CityDataToolBox. Zero or negative
            // shows a fixed fallback city name.
            if (city > 0L) {
                String citystr = CityDataToolBox.findCityByValue(city);
                mTextUserAddress.setText(citystr);
            } else {
                mTextUserAddress.setText("北京");
            }

            mTextUserId.setText("ID:" + anchorId);

            String signature = anchor.signature;
            // A null or empty signature, or the literal text "null", is replaced by a default
            // greeting.
            if (signature == null || "".equals(signature) || "null".equals(signature)) {
                mTextUserAutograph.setText("欢迎来看我的直播");
            } else {
                mTextUserAutograph.setText(signature);
            }
            long attr = anchor.attrNum;
            // The shared typeface is applied to the two counters only when Utils returns one;
            // otherwise they keep the layout font.
            Typeface typeface = Utils.getTypeFace();
            if (typeface != null) {
                mTextUserAttention.setTypeface(typeface);
            }
            mTextUserAttention.setText("" + attr);
            long fans = anchor.fansNum;
            if (typeface != null) {
                mTextUserFans.setTypeface(typeface);
            }
            mTextUserFans.setText("" + fans);
            
            //标签,当userId 与用户id相等时没有关注与动态量，标签也显示的是“我的标签”
            if (mTargetUserId == StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId())) {
                mLayoutBottomDynamicAttention.setVisibility(View.GONE);
                mLayoutLivingUser.setVisibility(View.GONE);
                mLabelTv.setText("我的标签");
                mDynamicTv.setText("我的动态");
            } else {
                mLayoutBottomDynamicAttention.setVisibility(View.VISIBLE);
                if (userType == 1 && info.anchor.roomId > 0) {
                    mLayoutLivingUser.setVisibility(View.VISIBLE);
                } else {
                    mLayoutLivingUser.setVisibility(View.GONE);
                }
                mLabelTv.setText("TA的标签");
                mDynamicTv.setText("TA的动态");
                long relation = anchor.relation;
                if (relation == 1) {
                    flag = 1;
                    mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_ic_att1);
                    mTextBottomAttention.setText("已关注");
                    mTextBottomAttention.setTextColor(Color.BLACK);
                } else {
                    flag = 0;
                    mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_ic_att0);
                    mTextBottomAttention.setText("关注");
                    mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_app_theme));
                }
            }
            
            // The more (report) button is offered only when the anchor has a room id above 0.
            mMoreImageView.setVisibility(info.anchor.roomId > 0 ? View.VISIBLE : View.GONE);
            mTextUserAutograph.setVisibility(View.VISIBLE);
            // Only show == 1 shows the live indicator icon.
            if (show == 1) {
                mImageViewUserLiving.setVisibility(View.VISIBLE);
            } else {
                mImageViewUserLiving.setVisibility(View.GONE);
            }

            // The listener is replaced on each update, so it always uses the room id of the latest
            // AnchorInfo. Without a network it shows a toast instead of entering the room.
            mLayoutLivingUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetWorkUtil.isNetworkConnected(UserPageActivity.this)) {
                        ToastUtil.showToast(UserPageActivity.this, getResources().getString(R.string.lf_notice_network_error));
                    } else {
                        enterRoom(info.anchor.roomId);
                    }
                }
            });

            // A null or empty tag list becomes a new empty list, and an "add tag" entry is then
            // appended as the last item. Example: tags [a, b] become [a, b, add]; positions 0 and
            // 1 render plain, and position 2 shows the add icon.
            mTagList = info.anchor.tagList;
            if (mTagList == null || mTagList.size() == 0) {
                mTagList = new ArrayList<>();
            }

            mTagList.add("添加标签");

            UIUtil.setGone(false, mImpressionFlowLayout);
            mImpressionFlowLayout.setAdapter(new TagAdapter<String>(mTagList) {
                @Override
                public View getView(FlowLayout parent, int position, String t) {
                    LinearLayout tv;
                    if (position != mTagList.size() - 1) {
                        tv = (LinearLayout) mInflater.inflate(R.layout.lf_user_page_label_add_item, mImpressionFlowLayout, false);
                        tv.findViewById(R.id.lf_icon_add_impression).setVisibility(View.GONE);
                        TextView tvContnet = (TextView) tv.findViewById(R.id.lf_impression_add_text);
                        tvContnet.setText(t);
                    } else {
                        tv = (LinearLayout) mInflater.inflate(R.layout.lf_user_page_label_add_item, mImpressionFlowLayout, false);
                        tv.findViewById(R.id.lf_icon_add_impression).setVisibility(View.VISIBLE);
                        TextView tvContnet = (TextView) tv.findViewById(R.id.lf_impression_add_text);
                        tvContnet.setText(t);
                    }
                    return tv;
                }
            });
            // Only the last, add-tag item posts the anchor-impression protocol event, carrying the
            // anchor id. Every tap returns true, so all taps are consumed.
            mImpressionFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (position == mTagList.size() - 1) {
                        Map<String, String> params = new HashMap<>();
                        params.put("aid", "" + info.anchor.anchorId);
                        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(UserPageActivity.this, "lf://anchor_impression", params);
                        EventBus.getDefault().post(event);
                    }
                    return true;
                }
            });

            // Shows the impression tip at most once across launches. After 1800 ms the popup
            // appears unless the activity is destroyed, and the preference is set either way. At
            // 5000 ms the popup is dismissed.
            if (!SharedPreferencesUtil.getInstance().isShowImpressionTips4Actor()) {
                mWeakHandler.postDelayed(new Runnable() {
                    // isDestroyed needs API 17, which this annotation declares.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void run() {
                        String tipText = "快来选择你对主播的印象吧";
                        mPopupWindow = new LFTipsPopupWindow(UserPageActivity.this, tipText);
                        if (!isDestroyed()) {
                            mPopupWindow.showUp(mImpressionFlowLayout);
                        }
                        SharedPreferencesUtil.getInstance().setShowImpressionTips4Actor(true);
                    }
                }, 1800);

                mWeakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mPopupWindow != null){
                            mPopupWindow.dismiss();
                        }
                    }
                }, 5000);
            }

            // Background height is the fixed header parts plus the impression area. In dp that is
            // 236 + 150 + 44 + 37 = 467 for a signed anchor, or 432 with the 2 dp of an unsigned
            // one, converted by UIUtil.dip2px.
            int height = UIUtil.dip2px(236) + UIUtil.dip2px(150) + UIUtil.dip2px(44) + getImpressionLayoutHeight(info);
            // Posting defers the image load and resize until the main thread finishes its current
            // work.
            mTopContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    setStackBlur(faceUrl, height);
                }
            });

            // Signed anchors show their anchor level (al); everyone else shows their user level
            // (ul).
            showLevel(anchor.isSign ? anchor.al : anchor.ul);
        }
    }

    /**
     * Shows the level badge only for a positive id whose bitmap LevelStatic can supply. A zero id
     * or a missing bitmap hides the badge.
     */
    private void showLevel(long levelId){
        if(levelId>0){
            Bitmap levelBmp = LevelStatic.getInstance().getUserLevelById(String.valueOf(levelId));
            if(levelBmp != null){
                mLevelIv.setVisibility(View.VISIBLE);
                mLevelIv.setImageBitmap(levelBmp);
            }else{
                mLevelIv.setVisibility(View.GONE);
            }
        }else{
            mLevelIv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the room protocol URI and posts it as an AppProtocolEvent marked isEmptyRoom. Room
     * ids of 0 or below do nothing.
     */
    private void enterRoom(long rid) {
        if (rid > 0) {
            String roomId = "lf://room/" + rid;
            AppEvents.AppProtocolEvent event = new AppEvents.AppProtocolEvent(this, roomId, -1);
            event.isEmptyRoom = true;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Extra header height for the impression area: 37 dp for a signed anchor, 2 dp otherwise.
     */
    private int getImpressionLayoutHeight(AnchorInfo info) {
        return info.anchor.isSign ? UIUtil.dip2px(37) : UIUtil.dip2px(2);
    }

    @Override
    public void onClick(View v) {
        // The follow and fan counters open their lists without a login check, passing the target
        // id and nickname.
        if (v.getId() == R.id.user_attention || v.getId() == R.id.tv_attention) {
            UTManager.PERSONAL.laifengpersonal_follownumberclick();
            Map<String, String> params = new HashMap<>();
            params.put("UserID", StringUtils.valueOf(mTargetUserId));
            params.put("intent.user.nickname", nickName);
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://myattention", params));
        } else if (v.getId() == R.id.user_fans || v.getId() == R.id.zhanwei2) {
            UTManager.PERSONAL.laifengpersonal_fansnumberclick();
            Map<String, String> params = new HashMap<>();
            params.put("UserID", StringUtils.valueOf(mTargetUserId));
            params.put("intent.user.nickname", nickName);
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://myfans", params));
        } else {
            // For every other view, a true result from needLogin drops the click.
            if(LaifengService.getService(ILogin.class).needLogin(this,"page_laifengpersonal")) {
                //未登录用户点击除了分享的其他功能对未登录用户弹出登录界面
                return;
            }else{
                if (v.getId() == R.id.bottom_private_chat_layout) {
                    UTManager.PERSONAL.laifengpersonal_privateletterclick();
                    Map<String, String> params = new HashMap<>();
                    params.put("target_user_id", StringUtils.valueOf(mTargetUserId));
                    params.put("target_user_name", nickName);
                    params.put("target_user_face_url", faceUrl);
                    params.put("target_user_is_follow", String.valueOf(flag == 1));
                    params.put("target_user_come_from_some_one_page", String.valueOf(true));
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://privatechat", params));
                } else if (v.getId() == R.id.bottom_attention_layout) {//关注用户
                    UTManager.PERSONAL.laifengpersonal_followbuttonclick();
                    // The button stays disabled until mRequestListener's finally or onException,
                    // or until the unfollow dialog closes. This blocks duplicate follow requests.
                    mLayoutBottomAttention.setClickable(false);
                    if (flag == 0) {
                        // Follow request for the target with room id 0, answered by
                        // mRequestListener.
                        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                        builder.add("id", mTargetUserId);
                        builder.add("rid", 0);
                        LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_ADD_ATTENTION_POST, builder.build(), mRequestListener);
                    } else if (flag == 1) {
                        attentionDialog(mTargetUserId);
                    }
                } else if (v.getId() == R.id.user_avatar) {
                    // Opens the viewer on the large avatar when present, otherwise on the normal
                    // one. With both empty nothing opens.
                    ArrayList<String> list=new ArrayList<>();
                    if (!Utils.isNull(faceUrlBig)) {
                        list.add(faceUrlBig);
                        FanWallImagePagerActivity.launch(this, list, list, true);
                    } else if (Utils.isNull(faceUrlBig) && !Utils.isNull(faceUrl)) {
                        list.add(faceUrl);
                        FanWallImagePagerActivity.launch(this, list, list, true);

                    }
                } else if(v.getId() == R.id.user_autograph || v.getId() == R.id.user_age_address_layout){
                    Map<String,String> params = new HashMap<>();
                    params.put("userId",StringUtils.valueOf(mTargetUserId));
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://userdatauneditable", params));
                } else if (v.getId() == R.id.lf_image_change_mode) {
                    UTManager.PERSONAL.laifengpersonal_visionbuttonclick();
                    // Toggles between the two pages and sets the mode icon to match the page now
                    // shown.
                    if (mViewpager != null && mViewpager.getCurrentItem() == 0) {
                        mViewpager.setCurrentItem(1, true);
                        mChangeModeImageView.setImageResource(R.drawable.lf_dynamic_pic_checked);
                    } else if (mViewpager != null && mViewpager.getCurrentItem() == 1) {
                        mViewpager.setCurrentItem(0, true);
                        mChangeModeImageView.setImageResource(R.drawable.lf_dynamic_list_checked);
                    }
                } else if (v.getId() == R.id.bottom_signon_layout) {
                    UTManager.PERSONAL.laifengpersonal_signinclick();
                    if (!NetWorkUtil.isNetworkConnected(this)) {
                        ToastUtil.showToast(this, getResources().getString(R.string.lf_notice_network_error));
                    } else {
                        // Opens the sign calendar for the target with mode 2, only when a network
                        // is available.
                        SignCalendarActivityNew.launch(this, StringUtils.valueOf(Long.valueOf(mTargetUserId)), nickName, 2);
                    }
                } else if (v.getId() == R.id.lf_layout_fanlist) {
                    UTManager.PERSONAL.laifengpersonal_fansclick();
                    // Opens the fans rank web page for this anchor id through an AppProtocolEvent.
                    AppEvents.AppProtocolEvent event = new AppEvents.AppProtocolEvent(this, "http://m.liveshow.example/m/active/rank?anchor=" + mTargetUserId, false);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * Binds the toolbar buttons. Back finishes with the left-side transition, share calls doShare,
     * and more opens reportDialog.
     */
    private void initActionBar(){
        mBackBtn = (ImageView)findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.this.finish();
                overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            }
        });
        mMoreImageView = (ImageView) findViewById(R.id.moreBtn);
        mShareImageView = (ImageView)findViewById(R.id.shareBtn);
        mShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
        mMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog();
            }
        });
    }
    
    /**
     * Pull-to-refresh handler. Without a network it shows an error and ends the refresh at once.
     * If a user-info request is already running it does nothing, and that request's callback ends
     * the refresh. Otherwise it refetches the user info and reloads the fragment now shown.
     */
    private StickyNavLayout2.onStickRefreshListener monStickRefreshListener = new StickyNavLayout2.onStickRefreshListener() {
        @Override
        public void refresh() {
            boolean isNetUseable = NetWorkUtil.isNetworkConnected(UserPageActivity.this);
            if (!isNetUseable) {
                ErrorContants.showerror(UserPageActivity.this, "网络连接失败，请稍后重试");
                stickyNavLayout.refreshFinish();
            } else {
                if(!isRefreshUserInfo){
                    requestUserInfo();
                    updateFragmentData();
                }
            }
        }
    };

    /**
     * Fetches the target's AnchorInfo with the aid parameter. Both callbacks clear
     * isRefreshUserInfo and end the refresh spinner. Success renders the data, a failure with a
     * server message toasts that message, and an exception toasts the network error text.
     */
    private void requestUserInfo(){
        isRefreshUserInfo = true;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid",mTargetUserId);
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().ENTER_FANS_WALL, builder.build(), new LFHttpClient.RequestListener<AnchorInfo>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<AnchorInfo> httpResponse) {
                isRefreshUserInfo = false;
                stickyNavLayout.refreshFinish();
                if(httpResponse.isSuccess()){
                    AnchorInfo anchorInfo = httpResponse.response;
                    updateAnchorUI(anchorInfo);
                }else if (!TextUtils.isEmpty(httpResponse.responseMessage)) {
                    ToastUtil.showToast(UserPageActivity.this, httpResponse.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<AnchorInfo> httpResponse) {
                ToastUtil.showToast(UserPageActivity.this, getResources().getString(R.string.lf_notice_network_error));
                isRefreshUserInfo = false;
                stickyNavLayout.refreshFinish();
            }
        });
    }

    /**
     * Loads the avatar at a 50x50 target size, blurs it with radius 8, and sizes both the
     * background image and the overlay above it to the given height. If loading fails, only the
     * heights are applied and the old image stays. Errors thrown while blurring are caught, which
     * leaves the previous background.
     */
    private void setStackBlur(String url, final int height) {
        ImageLoader.getInstance().loadImage(url, new ImageSize(50, 50), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    try {
                        Bitmap bmp = BlurUtil.doBlur(UserPageActivity.this, loadedImage, 8);
                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mImageViewUserBg.getLayoutParams();
                        params1.height = height;
                        mImageViewUserBg.setLayoutParams(params1);
                        mImageViewUserBg.setImageBitmap(bmp);
                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) userPageFroBg.getLayoutParams();
                        params2.height = height;
                        userPageFroBg.setLayoutParams(params2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(mImageViewUserBg != null){
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mImageViewUserBg.getLayoutParams();
                    params1.height = height;
                    mImageViewUserBg.setLayoutParams(params1);
                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) userPageFroBg.getLayoutParams();
                    params2.height = height;
                    userPageFroBg.setLayoutParams(params2);
                }
            }
        });
    }

    /**
     * Set by initFragment inside setUpView's posted runnable. updateFragmentData and PageListener
     * cast its items by position, so they depend on the list-then-atlas order.
     */
    private FragmentsViewPagerAdapter adapter;

    /**
     * Reloads only the visible page. Index 0 is the list fragment; any other index is treated as
     * the atlas fragment.
     */
    private void updateFragmentData(){
        int index = mViewpager.getCurrentItem();
        if(index == 0){
            DynamicListFragmentNew fragment = (DynamicListFragmentNew) adapter.getItem(0);
            fragment.reInitDynamicData();
        }else{
            DynamicAtlasFragmentNew fragment = (DynamicAtlasFragmentNew) adapter.getItem(1);
            fragment.resetAndGetData();
        }
    }

    private DynamicListFragmentNew mDynamicListFragment;
    /**
     * Builds the two pages. The list fragment gets a RoomInfo carrying the viewer's id and
     * nickname, the target as anchor, and room id 0. The atlas fragment gets the same target, room
     * 0 and spaceHeight in a Bundle. Both need spaceHeight, which is why this runs only from
     * setUpView's posted runnable.
     */
    private void initFragment(){

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        RoomInfo bean = new RoomInfo();
        bean.user = new RoomInfo.UserEntity();
        bean.user.id = Long.parseLong(UserInfo.getInstance().getUserInfo().getId());
        bean.anchor = new RoomInfo.AnchorEntity();
        bean.anchor.id = mTargetUserId;
        bean.room = new RoomInfo.RoomEntity();
        bean.room.id = 0;
        bean.user.nickName = UserInfo.getInstance().getUserInfo().getNickName();

        mDynamicListFragment = DynamicListFragmentNew.newInstance(bean, spaceHeight);
        fragmentList.add(mDynamicListFragment);

        Bundle bundle_pic = new Bundle();
        bundle_pic.putLong("aid",mTargetUserId);
        bundle_pic.putInt("rid",0);
        bundle_pic.putInt("loadingViewHeight", spaceHeight);
        Fragment fragment_pic=DynamicAtlasFragmentNew.newInstance(bundle_pic);
        fragmentList.add(fragment_pic);

        // A new adapter replaces the old one on every call, which is what onNewIntent relies on
        // after removing the previous fragments.
        adapter = new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewpager.setAdapter(adapter);
    }

    /**
     * Waits for a layout pass so the header and indicator have real heights, then computes
     * spaceHeight as screen height minus status bar, optional navigation bar, header and
     * indicator.
     */
    private void setUpView() {
        mStickyNavlayoutTopview.post(new Runnable() {
            @Override
            public void run() {
                int topHeight = mStickyNavlayoutTopview.getHeight();
                int rbHeight = mIndicatorLayout.getHeight();
                int sHeight = UIUtil.getStatusBarHeight(UserPageActivity.this);
                int neHeight = UIUtil.getNavigationBarHeight(UserPageActivity.this);
                int dHeight = UIUtil.getScreenHeight(UserPageActivity.this);
                boolean hasSoftKeys = UIUtil.hasSoftKeys(UserPageActivity.this);
                // With soft keys, only Meizu devices subtract the navigation bar height. Without
                // soft keys it is always subtracted. Example: screen 1920, status 60, navigation
                // 0, header 1200 and indicator 120 give 540.
                if (hasSoftKeys) {
                    if (Build.MANUFACTURER.toLowerCase().equals("meizu")) {
                        spaceHeight = dHeight - sHeight - neHeight - topHeight - rbHeight;
                    } else {
                        spaceHeight = dHeight - sHeight - topHeight - rbHeight;
                    }
                } else {
                    spaceHeight = dHeight - sHeight - neHeight - topHeight - rbHeight;
                }
                // Space below 40 dp becomes -1. Example: 50 px when 40 dp is 80 px gives -1.
                if (spaceHeight < Utils.DpToPx(40f)) {
                    spaceHeight = -1;
                }
                initFragment();
            }
        });
    }

    /**
     * Shares the profile with type 1: title and description embed the nickname, the cover is the
     * avatar, and the jump URL is RestAPI.PROTOCOL_HEAD plus a profile path with the target id.
     */
    private void doShare() {
        String strDes = "直播不打烊，此处有猛料！这是" + nickName + "的个人主页，精彩内容全在这里，加入围观，一起来疯！";
        LFShare data = new LFShare();
        data.title="「"+nickName+"」的来疯名片";
        data.coverUrl = faceUrl;
        data.jumpUrl=RestAPI.PROTOCOL_HEAD + "v.liveshow.example/u/"+mTargetUserId+"/m";
        data.content = strDes;
        LaifengService.getService(IShare.class).share(this,1,data);
    }

    /**
     * Opens the bottom sheet with share, report, blacklist and cancel actions. Report checks login
     * and then only shows an accepted toast. Blacklist either asks for confirmation before adding
     * or removes the entry at once, depending on fanBlack.
     */
    public void reportDialog() {
        ReportBottomPopupDialog dialog = new ReportBottomPopupDialog(this,new View.OnClickListener() {
            @Override
            public void onClick(View view) {//分享
            UTManager.PERSONAL.laifengpersonal_moreshareclick();
                doShare();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//举报
                if(LaifengService.getService(ILogin.class).needLogin(UserPageActivity.this,"page_laifengpersonal")) {
                    return;
                }
                Toast.makeText(UserPageActivity.this, "举报已受理", Toast.LENGTH_SHORT).show();
            }
        }, new View.OnClickListener() {//加入黑名单
            @Override
            public void onClick(View v) {
                if(LaifengService.getService(ILogin.class).needLogin(UserPageActivity.this,"page_laifengpersonal")) {
                    return;
                }else {
                    // Adding to the blacklist needs confirmation; removing posts the delete
                    // request straight away. Both results arrive in mRequestListener.
                    if(fanBlack==0) {//黑名单 0不是 1是
                        final AttentionBottomPopupDialog dialog=new AttentionBottomPopupDialog(UserPageActivity.this,new View.OnClickListener() {//拉黑点击监听
                            @Override
                            public void onClick(View v) {
                                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                                builder.add("targetUser",mTargetUserId);
                                LFHttpClient.getInstance().post(UserPageActivity.this, RestAPI.getInstance().LF_POST_FAN_BLACK_ADD, builder.build(),mRequestListener);
                            }
                        }, new View.OnClickListener() {//取消监听
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.setTitle("拉黑后该用户进入您的黑名单,将不能互相关注,确认要拉黑?");
                        dialog.setAction("拉黑");
                        dialog.show();
                    }else{
                        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                        builder.add("targetUser",mTargetUserId);
                        LFHttpClient.getInstance().post(UserPageActivity.this, RestAPI.getInstance().LF_POST_FAN_BLACK_DELETE, builder.build(),mRequestListener);
                    }
                }
            }
        }, new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
        // Set after show so the label matches the current fanBlack.
        if(fanBlack==0){
            dialog.setButtonText("拉黑");
        }else{
            dialog.setButtonText("已拉黑");
        }
    }

    /**
     * A reply request from a dynamic (commentType 3) opens the input, with a reply prefix when a
     * target name is present. The bottom bar is hidden for every comment event, so it does not sit
     * under the input.
     */
    public void onEventMainThread(DynamicDetailCommentEventObj commentEventObj) {
        if (commentEventObj.commentType == 3) {
            String strTitle = commentEventObj.toUserName;
            if(!TextUtils.isEmpty(strTitle)){
                mInputCommentLayout.show(getString(R.string.lf_fans_wall_replay)+strTitle);
            }else{
                mInputCommentLayout.show(null);
            }
        }
        mLayoutBottomDynamicAttention.setVisibility(View.GONE);
    }


    /**
     * Posted after a sign-in elsewhere; switches the bottom sign button to the signed-in look.
     */
    public void onEventMainThread(SignonEvent event) {
        mBottomSignonImageView.setImageResource(R.drawable.lf_btn_calendar_checked);
        mBottomSignonTextView.setText("已签到");
    }
    /**
     * Refreshes the header avatar when another screen changes it.
     */
    public void onEventMainThread(UpdateAvatarEvent event) {
        ImageLoader.getInstance().displayImage(event.getFaceUrl(), mAvatarImageView, ImageOptions.getInstance().getRoundOption());
    }

    /**
     * This activity posts the same event after its own follow succeeds, so it also receives its
     * own post. Applying the followed state twice has no extra effect. A follow of another user
     * leaves this page as it is.
     */
    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        if (event.mTargetUserId != mTargetUserId) {
            return;
        }
        flag = 1;
        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_ic_att1);
        mTextBottomAttention.setText("已关注");
        mTextBottomAttention.setTextColor(Color.BLACK);
    }

    /**
     * Shared handler for follow, unfollow, blacklist add and blacklist delete, told apart by the
     * request URL. Each body is parsed as an object whose "response" child holds a code and a
     * message. A missing "response" throws JSONException, which is caught and shown as a server
     * data error.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> httpResponse) {
            if(httpResponse.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                // The follow analytics event is sent before the body is parsed, so it fires even
                // when the server rejects the follow.
                LaifengService.getService(IUserPageActivity.class).onEvent_ME_PAGE_ATTENTION(UserPageActivity.this);
                try {
                    JSONObject responseObject = new JSONObject(httpResponse.responseBody);
                    JSONObject error = responseObject.getJSONObject("response");
                    if (error.optString("code").equals("SUCCESS")) {
                        flag = 1;
                        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_ic_att1);
                        mTextBottomAttention.setText("已关注");
                        ToastUtil.showToast(UserPageActivity.this,"关注成功");
                        mTextBottomAttention.setTextColor(Color.BLACK);
                        // Tells other screens about the new follow and updates the IM relation to
                        // 2. This activity also receives the event through its own handler.
                        EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mTargetUserId));
                        LaifengService.getService(IUserPageActivity.class).rongCloudAPI_updateRelationIMExtra(StringUtils.valueOf(mTargetUserId),2);
                    } else {
                        ToastUtil.showToast(UserPageActivity.this,error.optString("message"));
                    }
                } catch (JSONException e) {

                    ErrorContants.showerror(UserPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                } finally {
                    // Re-enables the follow button whatever the outcome, undoing the disable in
                    // onClick.
                    mLayoutBottomAttention.setClickable(true);
                }
            }else if(httpResponse.url.equals(RestAPI.getInstance().LF_CANCEL_ATTENTION_POST)){
                try {
                    JSONObject responseObject = new JSONObject(httpResponse.responseBody);
                    JSONObject error = responseObject.getJSONObject("response");
                    if (error.optString("code").equals("SUCCESS")) {
                        flag = 0;
                        mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_ic_att0);
                        mTextBottomAttention.setText("关注");
                        mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_app_theme));
                        // Unfollow mirrors follow: flag 0, an UnAttentionUserEvent, and IM
                        // relation 0. A rejected unfollow shows the generic network text instead
                        // of the server message.
                        EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(mTargetUserId));
                        LaifengService.getService(IUserPageActivity.class).rongCloudAPI_updateRelationIMExtra(StringUtils.valueOf(mTargetUserId),0);

                    } else {
                        ToastUtil.showToast(UserPageActivity.this, getResources().getString(R.string.lf_notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(UserPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                } finally {
                    mLayoutBottomAttention.setClickable(true);
                }

            }else if(httpResponse.url.equals(RestAPI.getInstance().LF_POST_FAN_BLACK_DELETE)){
                try {
                    JSONObject responseObject = new JSONObject(httpResponse.responseBody);
                    JSONObject error = responseObject.getJSONObject("response");
                    if (error.optString("code").equals("SUCCESS")) {
                        fanBlack=0;
                        ToastUtil.showToast(UserPageActivity.this, "已解除拉黑");
                    } else {
                        ToastUtil.showToast(UserPageActivity.this,getResources().getString(R.string.lf_notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(UserPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }
            }else if(httpResponse.url.equals(RestAPI.getInstance().LF_POST_FAN_BLACK_ADD)){
                try {
                    JSONObject responseObject = new JSONObject(httpResponse.responseBody);
                    JSONObject error = responseObject.getJSONObject("response");
                    if (error.optString("code").equals("SUCCESS")) {
                        // Blacklisting also sets the IM relation to 0 and, when a list position
                        // was passed in, asks the caller's list to update that row. If the viewer
                        // was following, the follow state is cleared here and announced.
                        fanBlack=1;
                        LaifengService.getService(IUserPageActivity.class).rongCloudAPI_updateRelationIMExtra(StringUtils.valueOf(mTargetUserId),0);
                        ToastUtil.showToast(UserPageActivity.this,"拉黑成功");
                        if(position >= 0){
                            EventBus.getDefault().post(new UpdateAttentionListEvent(position));
                        }
                        if(flag==1){
                            flag = 0;
                            mImageViewBottomAttention.setImageResource(R.drawable.lf_btn_ic_att0);
                            mTextBottomAttention.setText("关注");
                            mTextBottomAttention.setTextColor(getResources().getColor(R.color.lf_app_theme));
                            EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(mTargetUserId));
                        }
                    } else {
                        ToastUtil.showToast(UserPageActivity.this,getResources().getString(R.string.lf_notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(UserPageActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }
            }
        }

        // Only follow and unfollow failures get a toast and re-enable the button. Blacklist
        // request exceptions show nothing.
        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> httpResponse) {
            if(httpResponse.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                ToastUtil.showToast(UserPageActivity.this, getResources().getString(R.string.lf_notice_network_error));
                mLayoutBottomAttention.setClickable(true);
            }else if(httpResponse.url.equals(RestAPI.getInstance().LF_CANCEL_ATTENTION_POST)){
                ToastUtil.showToast(UserPageActivity.this,getResources().getString(R.string.lf_notice_network_error));
                mLayoutBottomAttention.setClickable(true);
            }
        }
    };

    /**
     * Asks before unfollowing; confirming posts the cancel-follow request to mRequestListener. The
     * cancel button and the dismiss listener both re-enable the follow button, so it is usable
     * again however the dialog closes.
     */
    public void attentionDialog(final long userId) {
        final AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                builder.add("id", userId);
                LFHttpClient.getInstance().post(UserPageActivity.this, RestAPI.getInstance().LF_CANCEL_ATTENTION_POST, builder.build(), mRequestListener);
            }
        }, new View.OnClickListener() {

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
        dialog.setTitle("确定取消关注");
        dialog.show();

    }

    /**
     * Forwards the pause to the page service and ends the analytics page view; onResume starts it
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IUserPageActivity.class).onPause(this);
        UTManager.PERSONAL.pv_onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IUserPageActivity.class).onResume(this);
        UTManager.PERSONAL.pv_onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending tip runnables so they cannot touch a destroyed window. A popup already
        // shown is dismissed here.
        mWeakHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        LaifengService.getService(IUserPageActivity.class).onDestroy();
    }

    /**
     * Leaves with the left-side animation, matching the back button in the toolbar.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
    }

    /**
     * Picture positions for the shared-element return: the one tapped and the one the viewer ended
     * on. Both are -1 until a picture is tapped, and they differ only when the viewer was paged.
     */
    private int mPicDisplayViewPageCurrPos = -1;
    private int mPicDisplayStartPos = -1;

    /**
     * Keeps the mode icon in line with the selected page, reports the switch to the picture page,
     * and scrolls the newly shown fragment to the top.
     */
    private final class PageListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
            if (position == 0) {
                mChangeModeImageView.setImageResource(R.drawable.lf_dynamic_list_checked);
            } else {
                LaifengService.getService(IUserPageActivity.class).onEvent_USER_PAGE_SWITCH_MULTI_PIC(UserPageActivity.this);
                mChangeModeImageView.setImageResource(R.drawable.lf_dynamic_pic_checked);
            }
            BaseDynamicFragment fragment = (BaseDynamicFragment) adapter.getItem(mViewpager.getCurrentItem());
            fragment.scrollToTop();
        }

        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The bottom-bar show and hide requests from fragments, and the two sign-button requests
     * below, are no-ops on this page.
     */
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
     * Hides the comment input only when it is visible, then restores the bottom bar for another
     * user's page while keeping it hidden on one's own. dispatchKeyEvent applies the same rule for
     * the back key.
     */
    @Override
    public void closeCommentInputSoft(){
        if (mInputCommentLayout != null && mInputCommentLayout.getVisibility() == View.VISIBLE) {
            mInputCommentLayout.hide();
            if (mTargetUserId == StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId())) {
                mLayoutBottomDynamicAttention.setVisibility(View.GONE);
            } else {
                mLayoutBottomDynamicAttention.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always reports not stuck to the fragments.
     */
    @Override
    public boolean isStick() {
        return false;
    }

    /**
     * Creates the verification dialog once and reuses it, and shows it only when it is not already
     * showing.
     */
    @Override
    public void showAntiRubbishVerifyDialog() {
        if(mDialog == null){
            mDialog = new AnitRubbishDialog(this,this);
        }
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    private void hideAntiRubbishVerifyDialog(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * After verification, the input layout resends its pending message.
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
        hideAntiRubbishVerifyDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LaifengService.getService(IUserPageActivity.class).onActivityResult(this,requestCode,resultCode,data);
    }

    /**
     * Reads the picture index the viewer ended on; the returned Intent must carry extras. When
     * picture info exists, it records the tapped position and holds the enter transition until the
     * picture layout is about to draw. Without picture info only the current index is updated.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        mPicDisplayViewPageCurrPos = data.getExtras().getInt("currentItem");
        if (UGCBaseWidgetApp.getInstance().mCurrentPicDisplayInfo != null) {
            mPicDisplayStartPos = UGCBaseWidgetApp.getInstance().mCurrentPicDisplayInfo.mSelectedPos;

            postponeEnterTransition();
            UGCBaseWidgetApp.getInstance().mCurrentPicDisplayInfo.mCustomMultiPicDisplayLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so the postponed transition starts
                            // only once.
                            UGCBaseWidgetApp.getInstance().mCurrentPicDisplayInfo.mCustomMultiPicDisplayLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Begin postponed transition
                            supportStartPostponedEnterTransition();
                            MyLog.d("ImageDetail", "UserPageActivity onActivityReenter supportStartPostponedEnterTransition");
                            return true;
                        }
                    });
            MyLog.d("ImageDetail", " UserPageActivity onActivityReenter onActivityReenter currentItem = " + mPicDisplayViewPageCurrPos + ",startingPosition = " + mPicDisplayStartPos);
        } else {
            MyLog.d("ImageDetail", "UserPageActivity UGCBaseWidgetApp.getInstance() is null");
        }
    }
    /**
     * Sets both positions to the tapped index, so the exit callback keeps the default mapping
     * unless the viewer later reports a different picture.
     */
    public void onEventMainThread(MutiPicItemClickEvent event) {
        MyLog.d("ImageDetail", "onEventMainThread event mCurrentClickPos = " + event.mCurrentClickPos);
        mPicDisplayStartPos = event.mCurrentClickPos;
        mPicDisplayViewPageCurrPos = event.mCurrentClickPos;
    }

    /**
     * A back key-down closes a visible comment input and is consumed, restoring the bottom bar by
     * the same rule as closeCommentInputSoft. Only a back with no input open reaches the normal
     * back handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mInputCommentLayout != null && mInputCommentLayout.getVisibility() == View.VISIBLE) {
                mInputCommentLayout.hide();
                if (mTargetUserId == StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId())) {
                    mLayoutBottomDynamicAttention.setVisibility(View.GONE);
                } else {
                    mLayoutBottomDynamicAttention.setVisibility(View.VISIBLE);
                }
                result = true;
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
