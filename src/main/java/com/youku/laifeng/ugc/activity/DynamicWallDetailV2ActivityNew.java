/*
 * Shows the detail page of one fan-wall feed item of type 1 (pictures), 4 (mood) or 14 (replay),
 * and lets the viewer like, comment or reply, delete and sponsor it. Launch extras are read in
 * initData; initView then inflates one view stub, renders the passed object at once and asks the
 * server for fresh detail data, which later re-renders the same views. Every network result is
 * turned into a Message handled by mWeakHandler, which calls the comment, delete, detail and
 * sponsor routines. Sponsoring runs through SponsorTouchListener: a tap sponsors one unit, and a
 * press held past 500 ms lets LongClickCountThread feed animation messages to the handler, which
 * grows mSponsorNumber frame by frame against the coin balance. EventBus handlers registered in
 * initData and dropped in onDestroy write into the same fields, and initData must run before
 * initView and initActionBar because both read what it fills.
 */
package com.youku.laifeng.ugc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.baseutil.widget.CustomRoundCornerImageView;
import com.youku.laifeng.baseutil.widget.TabViewPager;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;
import com.youku.laifeng.ugc.animation.SponsorAnimationSurfaceView;
import com.youku.laifeng.ugc.constant.MoodContant;
import com.youku.laifeng.ugc.fragment.DynamicDetailCommentFragmentNew;
import com.youku.laifeng.ugc.fragment.DynamicDetailLikeFragmentNew;
import com.youku.laifeng.ugc.fragment.DynamicDetailSponsorFragmentNew;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.model.MoodInfo;
import com.youku.laifeng.ugc.model.PictureInfo;
import com.youku.laifeng.ugc.model.Sponsor;
import com.youku.laifeng.ugc.util.AccessRightAndRoleUtilNew;
import com.youku.laifeng.ugc.util.AttentionDialogAndGetNewRoleRightUtil;
import com.youku.laifeng.ugc.util.EnterLiveRoomWrapperUtil;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.util.KeyBoardUtil;
import com.youku.laifeng.ugc.util.RoleAndAuthorityUtil;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.ugc.util.SponsorHelper;
import com.youku.laifeng.ugc.util.TimeUtil;
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.CustomFanWallBtn;
import com.youku.laifeng.ugc.widget.CustomMultiPicDisplayLayout;
import com.youku.laifeng.ugc.widget.DynamicDetailSponsorListLayout;
import com.youku.laifeng.ugc.widget.FansWallSendLayout;
import com.youku.laifeng.ugc.widget.OneFrameAnimationView;
import com.youku.laifeng.ugc.widget.StickyNavLayout;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks through onClick and receives the captcha result through
 * IAntiRubbishListener, so verifySuccess can resend a comment the server held back for
 * verification.
 */
public class DynamicWallDetailV2ActivityNew extends AppCompatActivity implements View.OnClickListener, IAntiRubbishListener {
    private static final String TAG = "DynamicWallDetailV2ActivityNew";
    public static long sSponsorPrice = 0L;
    private Context mContext;
    private Button mBackView, resendButton;
    private TextView mDeleteView;
    private CustomMultiPicDisplayLayout mDynamicDetailGridLayout;
    private ImageView mDynamicPublisherPhotoIv;
    private TextView mDynamicPublisherNameTv;
    private ImageView mDynamicPublisherLevelIv;
    private TextView mDynamicPublisherTimeTv;
    private TextView mDynamicDetalContentTv;
    private TextView mDynamicAnchorTv;

    private CustomRoundCornerImageView customSelectorImageView;
    private TextView mDynamicReplayDate;
    private TextView mDynamicReplayDuring;
    private TextView mDynamicPublisherNumTv;

    private TextView moodContentTv;
    private ImageView moodAnchorPhotoIv;
    private ImageView moodIv;
    private LinearLayout mLlLike;
    private LinearLayout mLlSponsor;

    private CustomFanWallBtn mDynamicSponsorBtn;
    private View mDynamicSponsorDiver;
    private CustomFanWallBtn mDynamicLoveBtn;
    private CustomFanWallBtn mDynamicCommentBtn;//三个按钮
    private DynamicDetailSponsorListLayout mDynamicWallSponsorListLayout;//赞助者列表;
    private FansWallSendLayout mFansWallSendLayout;

    /**
     * Holds only the comment fragment, so fragmentLike and fragmentSponsor stay null unless
     * something else assigns them, and code that touches fragmentSponsor checks it for null first.
     */
    private TabViewPager mViewPager;
    private DynamicDetailLikeFragmentNew fragmentLike;
    private DynamicDetailSponsorFragmentNew fragmentSponsor;
    private DynamicDetailCommentFragmentNew fragmentComment;

    private FragmentsViewPagerAdapter mTabAdapter;
    private TextView mTvLikeNum;
    private ImageView mIvLikeNum;
    private TextView mTvCommentNum;
    private TextView mTvSponsorNum;
    private ImageView mIvSponsorFirst;
    private ImageView mIvSponsorSec;
    private ImageView mIvSponsorThird;
    private ImageView mIvSponsorMore;
    private StickyNavLayout mFloatingLayout;
    /**
     * Fetched once in onCreate and read by onClick and by the sponsor touch listener; some
     * branches look ILogin up again from LaifengService instead of using this field.
     */
    private ILogin iLoginService;
    private RelativeLayout mRlLikeSponsor;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Set to true when a detail request starts and set back to false by getDetailSuccess,
     * getDetailFailed and getDataDel, whichever result arrives.
     */
    private boolean isRefershing = false;

    //================================================================================================
    //动画
    private FrameLayout mFrameLayout;


    //=================================================================================================
    public final static int INTENT_FOR_RESULT_REQUEST_CODE = 0x88;
    /**
     * Codes that the network callbacks put into Message.what so results are handled on
     * mWeakHandler; they must differ from the detail codes (256 to 258), the sponsor-animation
     * codes (241 to 244) and the frame code 254 declared lower down, or the handler would run the
     * wrong branch.
     */
    private static final int MSG_SCAN_COMMENTS_SUCCESS = 144;
    private static final int MSG_SCAN_COMMENTS_FAILURE = 145;
    private static final int MSG_COMMENT_SUCCESS = 146;
    private static final int MSG_COMMENT_FAILED = 147;
    private static final int MSG_COMMENT_INNEED = 148;
    private static final int MSG_DELETE_FEED_SUCCESS = 152;
    private static final int MSG_DELETE_FEED_FAILURE = 153;

    /**
     * Tab positions picked from dynamic_message_type in initData and switched on by
     * refreshTabView; the pager holds a single page, so every value ends up on the comment
     * fragment.
     */
    private static final int TAB_LIKE = 0;
    private static final int TAB_COMMENT = 1;
    private static final int TAB_SPONSOR = 2;
    /**
     * Holds TAB_LIKE, TAB_COMMENT or TAB_SPONSOR; it is set once in initData and not changed by
     * page swipes, because the page-change listener is empty.
     */
    private int mCurTabIndex;//当前选中tab索引
    private String mAnchorId;
    private String mRoomId;
    /**
     * Role and right of the viewer come from the launch extras and are replaced after a login
     * change or after following the anchor; mUserRight decides whether the delete button shows in
     * initActionBar.
     */
    private int mUserRole;
    private int mUserRight;
    /**
     * The feed item shown; getDetailSuccess replaces it with a freshly parsed object, while like,
     * comment-delete and sponsor events change its counters in place. The sponsor touch listener
     * keeps the object given at initView, so its feed id and key come from the launch data.
     */
    private FansWallGraphicObject mFansWallGraphicObject;
    /**
     * Values used: 5 and 6 open the comment tab, 6 also opens the reply box, 8 opens the like tab
     * and 9 the sponsor tab; any value other than -1 also makes the top area sticky in initView.
     */
    private int dynamic_message_type = -1;//表示从哪跳过来的
    private CommonToolBarLayout mCommonToolBarLayout;

    /**
     * Read with a default of 2 when the extra is missing; the value 1 makes the anchor link close
     * this page and makes login changes also store role and right in SaveRoleAndRightUtil.
     */
    private int comeFromTothis;//为1时表示由直播间跳转过来

    /**
     * Unique key of the feed, passed to the comment fragment, the sponsor list layout, the sponsor
     * activity and the delete event, so those parts can tell which item they belong to.
     */
    private String key;
    private long mBid;
    private String toUserName;
    private String mFeedId;
    /**
     * Last comment text sent; kept so commentSuccessNeedAttention can resend the same text once
     * the user has followed the anchor.
     */
    private String mCurSendCommentContent;
    /**
     * Target of the next comment or reply. The comment button, the reply event from the comment
     * list and the type-6 launch path each replace it, and only a target with toUserId set turns
     * the request into a reply.
     */
    private DynamicDetailCommentEventObj mCurDetailCommentEventObj;
    /**
     * True only when the logged-in user is an anchor whose id equals the feed's anchor id; it is
     * handed on to the sponsor list activity.
     */
    private boolean isMyselfDynamic = false;
    private boolean isAncherRole;
    private int mFloatingLayoutOffset;
    /**
     * Captcha dialog, created on first use and reused afterwards so repeated captcha answers never
     * stack dialogs.
     */
    private AnitRubbishDialog mDialog;
    /**
     * One of 1, 4 or 14, fixed in initData; getDetailSuccess re-renders by this value, not by the
     * type inside the refreshed object.
     */
    private int mShowType;
    private int dataT;
    /**
     * Comes from the launch extra of the same name and, when true, hides the delete button
     * whatever the user's rights are.
     */
    boolean fromReplay = false;
    /**
     * Binds the layout and the login service before anything else, because initData, initView and
     * the click handlers all rely on both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        iLoginService = LaifengService.getService(ILogin.class);
        setContentView(R.layout.layout_dynamic_detail_activity_v2);

        // 设置颜色的
        int res = LFStatusBarUtil.StatusBarLightMode(this);
        // A result of 0 from StatusBarLightMode gets a tint value of 40, any other result gets 0,
        // with the same status-bar colour in both cases.
        if (res == 0) {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 40);
        } else {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 0);
        }

        // Order matters: initView reads mShowType, mFansWallGraphicObject, dynamic_message_type
        // and mCurDetailCommentEventObj, and initActionBar reads mUserRight and fromReplay, all
        // filled in by initData.
        initData();
        initView();
        initActionBar();
    }


    /**
     * Closes the comment box on every resume, matching onPause, so the page never comes back with
     * the input still open; the statistics service gets its onResume in step with its onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mFansWallSendLayout!=null){
            mFansWallSendLayout.hide();
        }
        LaifengService.getService(IUgcStatistics.class).onResume(this);
    }

    /**
     * 初始化viewPage组件
     */
    private void initViewPager() {
        // Builds the comment fragment from key, bid, show type, anchor id, user right and room id,
        // so initData must already have run. ViewPager clamps setCurrentItem to the page count, so
        // with one page any tab index lands on the comment fragment.
        mViewPager = (TabViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragmentComment = DynamicDetailCommentFragmentNew.newInstance(key, mBid, mShowType, mAnchorId, mUserRight, mRoomId);
        fragments.add(fragmentComment);


        //viewpager

        mTabAdapter = new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(mCurTabIndex);
    }

    /**
     * The extras written here are the keys initData reads; comeFromLiveRoomDetail, fromReplay and
     * roomId are not set, so initData falls back to 2, false and the object's own room id. The
     * context must be an Activity, because it is cast to apply the slide-in transition.
     */
    public static void launchActivity(Context context, FansWallGraphicObject obj, int roles, int rights, int dynamic_message_type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("obj", obj);
        bundle.putInt("roles", roles);
        bundle.putInt("rights", rights);
        bundle.putInt("dynamic_message_type", dynamic_message_type);
        intent.putExtras(bundle);
        intent.setClass(context, DynamicWallDetailV2ActivityNew.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    /**
     * Registers with EventBus first so events posted while the views are built still reach this
     * page; onDestroy unregisters. The extras bundle and the "obj" parcelable are used without
     * null checks, so the page can only be started with them present.
     */
    private void initData() {
        MyLog.i(TAG, "initData start");
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Setting the class loader lets the bundle unmarshal the app's own Parcelable classes such
        // as FansWallGraphicObject and DynamicDetailCommentEventObj.
        bundle.setClassLoader(getClass().getClassLoader());
        comeFromTothis = bundle.getInt("comeFromLiveRoomDetail", 2);
        mFansWallGraphicObject = (FansWallGraphicObject) bundle.getParcelable("obj");
        fromReplay = bundle.getBoolean("fromReplay",false);
        dataT = mFansWallGraphicObject.dataT;
        mShowType = mFansWallGraphicObject.getType();
        mBid = mFansWallGraphicObject.getBid();
        mAnchorId = mFansWallGraphicObject.aID;
        mRoomId = mFansWallGraphicObject.roomId;
        // The room id from the object wins; the "roomId" extra is used only when the object's
        // field is null or empty.
        if (TextUtils.isEmpty(mRoomId)) {
            mRoomId = bundle.getString("roomId");
        }
        mFeedId = mFansWallGraphicObject.getFeedId();
        key = mFansWallGraphicObject.getUniqueKey();

        mUserRight = bundle.getInt("rights");
        mUserRole = bundle.getInt("roles");
        dynamic_message_type = bundle.getInt("dynamic_message_type", -1);
        long role = mFansWallGraphicObject.role;

        isAncherRole = RoleAndAuthorityUtil.haveRole(role, RoleAndAuthorityUtil.role_ancher);

        // The price is requested here, well before any sponsor touch, because the handler and the
        // touch listener later divide and multiply by getPrice.
        mSponsorHelper = new SponsorHelper(this);
        mSponsorHelper.requestPrice();
        // Chooses the opening tab from the message type; for a reply (6) the comment being
        // answered also comes from the "commentInfo" extra, which initView uses to prefill the
        // reply box.
        switch (dynamic_message_type) {
            case 5://点评
                mCurTabIndex = TAB_COMMENT;
                break;

            case 6://回复
                mCurTabIndex = TAB_COMMENT;
                mCurDetailCommentEventObj = (DynamicDetailCommentEventObj) bundle.getParcelable("commentInfo");
                break;

            case 8://点赞
                mCurTabIndex = TAB_LIKE;
                break;

            case 9://打赏
                mCurTabIndex = TAB_SPONSOR;
                break;

            default:
                mCurTabIndex = TAB_LIKE;
                break;
        }

        // The feed counts as the user's own only when the user is an anchor and the ids match; a
        // null user id leaves it false.
        boolean isAnchor = UserInfo.getInstance().getUserInfo().isAnchor();
        String userId = UserInfo.getInstance().getUserInfo().getId();
        if (userId != null && isAnchor && userId.equals(mAnchorId)) {
            isMyselfDynamic = true;
        }
        MyLog.i(TAG, "initData end");
    }


    /**
     * 初始化布局view
     */
    private void initView() {
        MyLog.i(TAG, "initView start");
        // The pull-to-refresh decider reads mFloatingLayout, which is assigned later in this
        // method, so it depends on initView finishing before the first drag.
        initPullToRefresh();
        LinearLayout graphicLayout = (LinearLayout) findViewById(R.id.dynamic_detail_graphic_ayout);
        LinearLayout replayLayout = (LinearLayout) findViewById(R.id.dynamic_detail_replay_layout);
        LinearLayout moodLayout = (LinearLayout) findViewById(R.id.dynamic_detail_mood_layout);


        resendButton = (Button) findViewById(R.id.resend_button);
        // The resend button is always hidden on this page.
        UIUtil.setGone(resendButton, true);

        //动画相关内容
        mFrameLayout = (FrameLayout) findViewById(R.id.sponsor_animation_frame_layout);

        mTvCommentNum = (TextView) findViewById(R.id.tv_commend_num);

        mDynamicSponsorBtn = (CustomFanWallBtn) findViewById(R.id.dynamic_sponsor_btn);//打赏按钮
        // The sponsor button uses a touch listener instead of a click listener, because it needs
        // the press duration and finger movement to tell a tap from a hold.
        mDynamicSponsorBtn.setOnTouchListener(new SponsorTouchListener(mFansWallGraphicObject));

        mDynamicCommentBtn = (CustomFanWallBtn) findViewById(R.id.dynamic_comment_btn);
        mDynamicCommentBtn.setOnClickListener(this);

        mDynamicLoveBtn = (CustomFanWallBtn) findViewById(R.id.dynamic_love_btn);//喜欢按钮
        mDynamicLoveBtn.setOnClickListener(this);

        mDynamicSponsorDiver = findViewById(R.id.dynamic_sponsor_diver);//打赏按钮旁边的竖直线，也一并隐藏

        mFansWallSendLayout = (FansWallSendLayout) findViewById(R.id.input_comment_layout);//评论框区域

        // Back while the keyboard is up closes the input box instead of reaching the activity.
        mFansWallSendLayout.setBackEnable(true);
        mFansWallSendLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
            @Override
            public void close() {
                if (mFansWallSendLayout != null) {
                    if (View.VISIBLE == mFansWallSendLayout.getVisibility()) {
                        mFansWallSendLayout.hide();
                    }}
            }
        });

        // When showNetError returns true the text is dropped; otherwise it is stored in
        // mCurSendCommentContent before sending, so a follow or captcha step can resend it.
        mFansWallSendLayout.setSendCommentListener(new FansWallSendLayout.SendCommentListener() {
            @Override
            public void sendComment(String content) {
                if (!UgcCommonUtil.showNetError(DynamicWallDetailV2ActivityNew.this)) {
                    mCurSendCommentContent = content;
                    sendCommetRequest(mCurSendCommentContent, mCurDetailCommentEventObj);
                }
            }

        });

        // For a reply launch, a passed comment supplies the name to answer; without one, a
        // top-level comment target is built from the feed's anchor id, bid and type.
        if (dynamic_message_type == 6) {
            if (mCurDetailCommentEventObj != null) {
                toUserName = mCurDetailCommentEventObj.toUserName;
            } else {
                DynamicDetailCommentEventObj dynamicCommentEventObj = new DynamicDetailCommentEventObj();
                dynamicCommentEventObj.anchorId = mFansWallGraphicObject.aID;
                dynamicCommentEventObj.bid = mFansWallGraphicObject.getBid();
                dynamicCommentEventObj.type = mFansWallGraphicObject.getType();
                mCurDetailCommentEventObj = dynamicCommentEventObj;
            }
            // Delayed 500 ms, presumably so the box opens after the page has been laid out. A
            // non-empty name shows the reply prefix followed by the name, otherwise the box opens
            // empty.
            mFansWallSendLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(toUserName)) {//会话回复
                        mFansWallSendLayout.show(getString(R.string.fans_wall_replay) + toUserName);
                    } else {
                        mFansWallSendLayout.show("");
                    }
                }
            }, 500);

        }

        // The pager comes before the view stubs; its fragment depends only on fields from
        // initData.
        initViewPager();//初始化View视图分页组件

        // Each supported type shows one layout, hides the other two, inflates its stub and renders
        // the object passed in. The stub must be inflated before the update method runs, since the
        // update methods use the views found there.
        if (mShowType == 1) {
            //如果是一个复杂的view 用viewSub形式来添加
            UIUtil.setGone(graphicLayout, false);
            UIUtil.setGone(moodLayout, true);
            UIUtil.setGone(replayLayout, true);
            initGraphicLayoutView();
            updateGraphicInfo(mFansWallGraphicObject);
        } else if (mShowType == 4) {
            UIUtil.setGone(graphicLayout, true);
            UIUtil.setGone(replayLayout, true);
            UIUtil.setGone(moodLayout, false);
            //表情类型
            initMoodLayoutView();
            updateMoodInfo(mFansWallGraphicObject);
        } else if (mShowType == 14) {
            //直播回放
            UIUtil.setGone(replayLayout, false);
            UIUtil.setGone(graphicLayout, true);
            UIUtil.setGone(moodLayout, true);

            initReplayLayoutView();
            updateReplayInfo(mFansWallGraphicObject);
        } else {
            // Any other type shows a toast and closes the page, returning before the sticky setup
            // and the detail request, so none of the later fields are touched.
            ToastUtil.showToast(this, "动态类型不支持");
            finish();
            overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            return;
        }
        // Set by whichever of the three init layout methods ran, so the type branch above must
        // have completed first.
        mDynamicWallSponsorListLayout.setRoomId(mRoomId);
        mDynamicWallSponsorListLayout.setFrameLayout(mFrameLayout);

        mFloatingLayout = (StickyNavLayout) findViewById(R.id.sticky_nav_layout);
        final ScrollView linearLayout = (ScrollView) findViewById(R.id.id_stickynavlayout_topview);
        final LinearLayout topView = (LinearLayout) findViewById(R.id.id_stickynavlayout_top_layout);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Posting waits until the top content has been measured; reading its height earlier would
        // return 0 and collapse the ScrollView. The height is then given to StickyNavLayout as the
        // distance to scroll before the tabs stick.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                final int height = topView.getHeight();
                // The posted runnable already runs on the main thread, so runOnUiThread executes
                // this block immediately rather than queueing it again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 给ScrollView主动设置一个明确的高度
                        params.height = height;
                        linearLayout.setLayoutParams(params);
                        linearLayout.requestLayout();
                        //从消息跳转进来时置为粘性
                        if (dynamic_message_type != -1) {
                            mFloatingLayout.setisStickNav(true);
                        }
                        mFloatingLayout.setCustomHeight(height, 0);
                    }
                });
            }
        });
        //请求实时获取动态
        getDynamicDetailInfo(mFansWallGraphicObject.getBid(), mFansWallGraphicObject.getType());
        MyLog.i(TAG, "initView end");
    }


    /**
     * 动态是纯图片类型的view视图初始化加载
     */
    private void initGraphicLayoutView() {
        // A ViewStub can be inflated only once, so this method must run at most once; header views
        // are looked up on the whole activity, while body views are looked up inside the inflated
        // layout.
        ViewStub viewStub = (ViewStub) findViewById(R.id.layout_dynamic_detail_graphic_vs);
        View graphicLayout = viewStub.inflate();

        mDynamicPublisherPhotoIv = (ImageView) findViewById(R.id.dynamic_publisher_photo_iv);
        mDynamicPublisherNameTv = (TextView) findViewById(R.id.dynamic_publisher_name_tv);
        mDynamicPublisherLevelIv = (ImageView) findViewById(R.id.dynamic_publisher_level_iv);
        mDynamicPublisherTimeTv = (TextView) findViewById(R.id.dynamic_publisher_time_tv);

        mDynamicDetalContentTv = (TextView) graphicLayout.findViewById(R.id.dynamic_detal_content_tv);
        mDynamicAnchorTv = (TextView) graphicLayout.findViewById(R.id.dynamic_achor_tv);
        mDynamicAnchorTv.setVisibility(View.GONE);
        mDynamicDetailGridLayout = (CustomMultiPicDisplayLayout) graphicLayout.findViewById(R.id.dynamic_detail_pic_layout);
        mDynamicWallSponsorListLayout = (DynamicDetailSponsorListLayout) graphicLayout.findViewById(R.id.dynamic_wall_sponsor_list_layout);

        // Avatar and nickname both route to onClick, which opens the publisher's user page.
        mDynamicPublisherPhotoIv.setOnClickListener(this);
        mDynamicPublisherNameTv.setOnClickListener(this);
        /**
         * 头像、昵称、喜欢数、时间(发表时间) 等基本信息
         */
        mRlLikeSponsor = (RelativeLayout) findViewById(R.id.rl_like_sponsor);
        //点赞文字区域
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        // Like and sponsor summary rows exist only in the picture and replay layouts; the mood
        // layout leaves them null, which is why the like click checks mRlLikeSponsor before
        // touching them.
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mIvLikeNum = (ImageView) findViewById(R.id.iv_like_num);

        //赞助者文字区域
        mLlSponsor = (LinearLayout) findViewById(R.id.ll_sponsor);
        // Three avatar slots plus a "more" icon; updateGraphicInfo and updateReplayInfo fill them
        // from the sponsor list.
        mIvSponsorFirst = (ImageView) findViewById(R.id.iv_sponsor_first);
        mIvSponsorSec = (ImageView) findViewById(R.id.iv_sponsor_sec);
        mIvSponsorThird = (ImageView) findViewById(R.id.iv_sponsor_third);
        mIvSponsorMore = (ImageView) findViewById(R.id.iv_sponsor_more);
        mTvSponsorNum = (TextView) findViewById(R.id.tv_sponsor_num);

        //分别添加点击效果
        mLlLike.setOnClickListener(this);
        // Tapping the like row opens the like-list activity and tapping the sponsor row opens the
        // sponsor activity, both handled in onClick.
        mLlSponsor.setOnClickListener(this);
    }

    /**
     * 动态是直播回放类型的view视图初始化加载
     */
    private void initReplayLayoutView() {
        // Same header and summary lookups as the picture layout, plus the watch count, replay
        // date, duration and the large cover image.
        ViewStub viewStub = (ViewStub) findViewById(R.id.layout_dynamic_detail_replay_vs);
        View replayLayout = viewStub.inflate();
        mDynamicPublisherPhotoIv = (ImageView) findViewById(R.id.dynamic_publisher_photo_iv);
        mDynamicPublisherNameTv = (TextView) findViewById(R.id.dynamic_publisher_name_tv);
        mDynamicPublisherLevelIv = (ImageView) findViewById(R.id.dynamic_publisher_level_iv);
        mDynamicPublisherTimeTv = (TextView) findViewById(R.id.dynamic_publisher_time_tv);
        mDynamicPublisherNumTv = (TextView) findViewById(R.id.anchorLiveNumber);
        mDynamicDetalContentTv = (TextView) replayLayout.findViewById(R.id.dynamic_detal_content_tv);
        mDynamicAnchorTv = (TextView) replayLayout.findViewById(R.id.dynamic_achor_tv);
        mDynamicReplayDate = (TextView) replayLayout.findViewById(R.id.replayData);
        mDynamicReplayDuring = (TextView) replayLayout.findViewById(R.id.replayDuring);

        mDynamicAnchorTv.setVisibility(View.GONE);

        customSelectorImageView = (CustomRoundCornerImageView) replayLayout.findViewById(R.id.imageviewAnchorBigPic);
        // Without a play URL, the replay is opened through a protocol built from the feed's bid
        // and room type; with one, the play URL itself is posted as the protocol.
        customSelectorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNull(mFansWallGraphicObject.playUrl)) {
                    EventBus.getDefault().post(
                            new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterReplayProtocol(String
                                    .valueOf(mFansWallGraphicObject.getBid()), String.valueOf(mFansWallGraphicObject.roomType)), true));
                } else {
                    EventBus.getDefault().post(
                            new AppEvents.AppProtocolEvent(mContext, mFansWallGraphicObject.playUrl, true));
                }
            }
        });

        // Sponsor list from the replay layout; initView later gives it the room id and the
        // animation host.
        mDynamicWallSponsorListLayout = (DynamicDetailSponsorListLayout) replayLayout.findViewById(R.id.dynamic_wall_sponsor_list_layout);

        mDynamicPublisherPhotoIv.setOnClickListener(this);
        mDynamicPublisherNameTv.setOnClickListener(this);
        /**
         * 头像、昵称、喜欢数、时间(发表时间) 等基本信息
         */
        mRlLikeSponsor = (RelativeLayout) findViewById(R.id.rl_like_sponsor);
        //点赞文字区域
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mIvLikeNum = (ImageView) findViewById(R.id.iv_like_num);

        //赞助者文字区域
        mLlSponsor = (LinearLayout) findViewById(R.id.ll_sponsor);
        mIvSponsorFirst = (ImageView) findViewById(R.id.iv_sponsor_first);
        mIvSponsorSec = (ImageView) findViewById(R.id.iv_sponsor_sec);
        mIvSponsorThird = (ImageView) findViewById(R.id.iv_sponsor_third);
        mIvSponsorMore = (ImageView) findViewById(R.id.iv_sponsor_more);
        mTvSponsorNum = (TextView) findViewById(R.id.tv_sponsor_num);

        //分别添加点击效果
        mLlLike.setOnClickListener(this);
        mLlSponsor.setOnClickListener(this);
    }

    /**
     * 适用于mood类型的动态
     */
    private void initMoodLayoutView() {
        // The mood layout has its own anchor photo, mood icon and text, and a sponsor list with a
        // different id; it has no like or sponsor summary rows.
        ViewStub viewStub = (ViewStub) findViewById(R.id.layout_dynamic_detail_mood_vs);
        View moodLayout = viewStub.inflate();

        mDynamicPublisherPhotoIv = (ImageView) findViewById(R.id.dynamic_publisher_photo_iv);
        mDynamicPublisherNameTv = (TextView) findViewById(R.id.dynamic_publisher_name_tv);
        mDynamicPublisherLevelIv = (ImageView) findViewById(R.id.dynamic_publisher_level_iv);
        mDynamicPublisherTimeTv = (TextView) findViewById(R.id.dynamic_publisher_time_tv);

        moodAnchorPhotoIv = (ImageView) moodLayout.findViewById(R.id.ancher_photos);
        moodIv = (ImageView) moodLayout.findViewById(R.id.ancher_mood);
        moodContentTv = (TextView) moodLayout.findViewById(R.id.mood_content_tv);

        mDynamicWallSponsorListLayout = (DynamicDetailSponsorListLayout) moodLayout.findViewById(R.id.dynamic_wall_sponsor_list_layout_mood);

        mDynamicPublisherPhotoIv.setOnClickListener(this);
        mDynamicPublisherNameTv.setOnClickListener(this);


    }

    /**
     * Only pull-down refresh is enabled; loading more is switched off both by flags and by the
     * decider.
     */
    private void initPullToRefresh() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.dynamic_wall_detail_ptr_frame);

        smartRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {

            @Override
            public boolean canRefresh(View content) {
                // Refresh is allowed only while the sticky container is scrolled fully to the top,
                // so pulling down in the middle of the page scrolls instead of refreshing.
                return (mFloatingLayout.getScrollY()) == 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;//这里永远返回false
            }

        });

        // A rebound duration of 200 ms sets how fast the header springs back after a pull.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setReboundDuration(200);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Without network no request is sent, so nothing would end the spinner; after 1 s
                // it is finished by hand, but only if it is still refreshing.
                if (UgcCommonUtil.showNetError(DynamicWallDetailV2ActivityNew.this)) {
                    // 如果没有网络需要自己设置拉动成功(有网络走自己的接口，设置拉动)
                    mWeakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout.getState() == RefreshState.Refreshing) {
                                refreshLayout.finishRefresh();
                            }
                        }
                    }, 1000);

                } else {
                    // With network, the detail request is sent and the tab content reloads; the
                    // spinner stops in getDetailSuccess, getDetailFailed or getDataDel.
                    getDynamicDetailInfo(mFansWallGraphicObject.getBid(), mFansWallGraphicObject.getType());
                    refreshTabView();

                }

            }
        });
    }

    /**
     * 更新表情mood数据
     *
     * @param fansWallGraphicObject
     */
    private void updateMoodInfo(FansWallGraphicObject fansWallGraphicObject) {
        // Mood items take their avatar from anchorFurl, while the picture and replay views use
        // furl.
        String anchorFurl = fansWallGraphicObject.anchorFurl;

        RelativeLayout.LayoutParams nnParam = (RelativeLayout.LayoutParams) mDynamicPublisherNameTv.getLayoutParams();
        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) mDynamicPublisherTimeTv.getLayoutParams();
        // Without an avatar, the photo is hidden, the name moves to the top-left of the parent and
        // the time to the top-right with a 10 dp margin; with one, the name sits right of the
        // photo and the time below the name.
        if (TextUtils.isEmpty(anchorFurl)) {
            UIUtil.setGone(mDynamicPublisherPhotoIv, true);
            // RelativeLayout treats a rule subject of 0 as removing that rule, so the
            // photo-relative rules are cleared before the parent-aligned ones are added.
            nnParam.addRule(RelativeLayout.RIGHT_OF, 0);
            nnParam.addRule(RelativeLayout.ALIGN_TOP, 0);

            nnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            nnParam.leftMargin = Utils.DpToPx(0);
            mDynamicPublisherNameTv.setLayoutParams(nnParam);

            timeParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
            timeParam.addRule(RelativeLayout.BELOW, 0);

            timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            timeParam.rightMargin = Utils.DpToPx(10);
            timeParam.topMargin = 0;
            mDynamicPublisherTimeTv.setLayoutParams(timeParam);
        } else {
            UIUtil.setGone(mDynamicPublisherPhotoIv, false);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            nnParam.addRule(RelativeLayout.RIGHT_OF, R.id.dynamic_publisher_photo_iv);
            nnParam.addRule(RelativeLayout.ALIGN_TOP, R.id.dynamic_publisher_photo_iv);
            nnParam.leftMargin = Utils.DpToPx(10);
            mDynamicPublisherNameTv.setLayoutParams(nnParam);

            timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            timeParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_publisher_name_tv);
            timeParam.addRule(RelativeLayout.BELOW, R.id.dynamic_publisher_name_tv);

            timeParam.topMargin = Utils.DpToPx(5);
            timeParam.rightMargin = Utils.DpToPx(0);
            mDynamicPublisherTimeTv.setLayoutParams(timeParam);
            // The photo's tag stores the URL last loaded, so a refresh with the same URL does not
            // reload the image; a changed URL reloads both the header avatar and the mood anchor
            // photo.
            if (mDynamicPublisherPhotoIv.getTag() == null || !anchorFurl.equals(mDynamicPublisherPhotoIv.getTag())) {
                mDynamicPublisherPhotoIv.setTag(anchorFurl);
                ImageLoader.getInstance().displayImage(anchorFurl, mDynamicPublisherPhotoIv,
                        LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
                ImageLoader.getInstance().displayImage(anchorFurl, moodAnchorPhotoIv,
                        LFImageLoaderTools.getInstance().getRoundOption());
            }
        }
        String nickName = fansWallGraphicObject.nn;
        if (TextUtils.isEmpty(nickName)) {
            mDynamicPublisherNameTv.setText("");
        } else {
            mDynamicPublisherNameTv.setText(nickName);
        }
        mDynamicPublisherTimeTv.setText(ReleaseTimeStrategy.getThumbnailRule(fansWallGraphicObject.getTime()));
        String anchorLevel = fansWallGraphicObject.al;

        // A level that is missing or not a number becomes 0 and hides the badge; a positive level
        // shows its bitmap at wrap-content size, or hides the badge when LevelStatic has no bitmap
        // for it.
        int anchorLvelInt = ValueUtils.safeValueOf(anchorLevel, Integer.valueOf(0));
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(anchorLevel));
            if (levelBitmap != null) {
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) mDynamicPublisherLevelIv.getLayoutParams();
                levelparams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                levelparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mDynamicPublisherLevelIv.setLayoutParams(levelparams);
                mDynamicPublisherLevelIv.setImageBitmap(levelBitmap);
            } else {
                mDynamicPublisherLevelIv.setVisibility(View.GONE);
            }
        } else {
            mDynamicPublisherLevelIv.setVisibility(View.GONE);
        }

        boolean graphicLiked = fansWallGraphicObject.liked;
        // A liked post shows the filled heart with a pink hint colour (alpha 255, red 255, green
        // 93, blue 108); otherwise the normal heart with black.
        if (graphicLiked) {
            mDynamicLoveBtn.setImageDrawable(R.drawable.fans_love_on);
            mDynamicLoveBtn.setHintTextColor(Color.argb(255, 255, 93, 108));
        } else {
            mDynamicLoveBtn.setImageDrawable(R.drawable.lf_fans_love_normal);
            mDynamicLoveBtn.setHintTextColor(Color.BLACK);
        }
        long ln = fansWallGraphicObject.ln;
        // The button is tagged with the feed's unique key and re-enabled on every render, undoing
        // the disable done after a like tap.
        mDynamicLoveBtn.setTag(R.id.dynamic_love_btn, fansWallGraphicObject.getUniqueKey());
        mDynamicLoveBtn.setEnabled(true);

        long cn = fansWallGraphicObject.cn;

        MoodInfo moodInfo = fansWallGraphicObject.moodInfo;
        // Expression names in the text are converted first, then face codes matching facePatten
        // become image spans; web links are made clickable by the autolink mask.
        if (moodInfo != null) {
            moodContentTv.setAutoLinkMask(Linkify.WEB_URLS);
            String moodDesc = moodInfo.desc;
            if (TextUtils.isEmpty(moodDesc)) {
                moodContentTv.setText("");
            } else {
                moodDesc = ExpressionDict.getInstance().getConvertStringWithRealName(moodDesc);
                SpannableString contentSb = RegularExpressionUtil.getExpressionString(
                        moodDesc, RegularExpressionUtil.facePatten.pattern(), null);
                moodContentTv.setText(contentSb);
            }

            long moodId = moodInfo.moodId;
            UGCPublicEvents.Mood mood = MoodContant.findMoodByID(moodId);
            if (mood != null) {
                // getIdentifier returns 0 when no drawable has that name, so the mood icon changes
                // only for a positive id and otherwise keeps its previous image.
                int id = getResources().getIdentifier(mood.drawableName, "drawable", getPackageName());
                if (id > 0) {
                    moodIv.setImageDrawable(getResources().getDrawable(id));
                }
            }
        } else {
            moodContentTv.setText("");
        }
        // A feed id is what makes a post sponsorable: the sponsor button and its divider show only
        // when mFeedId is non-empty.
        if (!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicSponsorBtn, false); //打赏按钮
            UIUtil.setGone(mDynamicSponsorDiver, false);
            final long spNum = fansWallGraphicObject.spNum;
            String strSpnum = ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));
        }

        // The sponsor list is shown with its count and entries only when a feed id exists;
        // otherwise it is hidden.
        mDynamicWallSponsorListLayout.setFeedId(mFeedId, key);
        if (!TextUtils.isEmpty(mFeedId)) {//如果不等于空，那么就是说赞赏区域不隐藏,更新赞赏区域
            UIUtil.setGone(mDynamicWallSponsorListLayout, false);
            long spNum = fansWallGraphicObject.spNum;
            mDynamicWallSponsorListLayout.setSponsorListNum(spNum);
            mDynamicWallSponsorListLayout.setDynamicDetailSponsorList(fansWallGraphicObject.sponsorList);
        } else {
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);
        }


    }

    /**
     * 更新纯图片数据
     *
     * @param fansWallGraphicObject
     */
    private void updateGraphicInfo(FansWallGraphicObject fansWallGraphicObject) {
        // Renders a picture post; it is called from initView with the launch object and from
        // getDetailSuccess with the refreshed one, so every view is set in both directions rather
        // than only shown.
        String anchorFurl = fansWallGraphicObject.furl;// 设置头像
        RelativeLayout.LayoutParams nnParam = (RelativeLayout.LayoutParams) mDynamicPublisherNameTv.getLayoutParams();
        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) mDynamicPublisherTimeTv.getLayoutParams();
        if (TextUtils.isEmpty(anchorFurl)) {
            UIUtil.setGone(mDynamicPublisherPhotoIv, true);
            nnParam.addRule(RelativeLayout.RIGHT_OF, 0);
            nnParam.addRule(RelativeLayout.ALIGN_TOP, 0);

            nnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            nnParam.leftMargin = Utils.DpToPx(0);
            mDynamicPublisherNameTv.setLayoutParams(nnParam);

            timeParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
            timeParam.addRule(RelativeLayout.BELOW, 0);

            timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            timeParam.rightMargin = Utils.DpToPx(10);
            timeParam.topMargin = 0;
            mDynamicPublisherTimeTv.setLayoutParams(timeParam);
        } else {
            UIUtil.setGone(mDynamicPublisherPhotoIv, false);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            nnParam.addRule(RelativeLayout.RIGHT_OF, R.id.dynamic_publisher_photo_iv);
            nnParam.addRule(RelativeLayout.ALIGN_TOP, R.id.dynamic_publisher_photo_iv);
            nnParam.leftMargin = Utils.DpToPx(10);
            mDynamicPublisherNameTv.setLayoutParams(nnParam);

            timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            timeParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_publisher_name_tv);
            timeParam.addRule(RelativeLayout.BELOW, R.id.dynamic_publisher_name_tv);

            timeParam.topMargin = Utils.DpToPx(5);
            timeParam.rightMargin = Utils.DpToPx(0);
            mDynamicPublisherTimeTv.setLayoutParams(timeParam);
            if (mDynamicPublisherPhotoIv.getTag() == null || !anchorFurl.equals(mDynamicPublisherPhotoIv.getTag())) {
                mDynamicPublisherPhotoIv.setTag(anchorFurl);
                ImageLoader.getInstance().displayImage(anchorFurl, mDynamicPublisherPhotoIv,
                        LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
            }
        }
        String nickName = fansWallGraphicObject.nn;
        if (TextUtils.isEmpty(nickName)) {
            mDynamicPublisherNameTv.setText("");
        } else {
            mDynamicPublisherNameTv.setText(nickName);
        }
        mDynamicPublisherTimeTv.setText(ReleaseTimeStrategy.getThumbnailRule(fansWallGraphicObject.getTime()));
        long role = fansWallGraphicObject.role;
        String anchorLevel = fansWallGraphicObject.al;

        int anchorLvelInt = ValueUtils.safeValueOf(anchorLevel, Integer.valueOf(0));
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(anchorLevel));
            if (levelBitmap != null) {
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) mDynamicPublisherLevelIv.getLayoutParams();
                levelparams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                levelparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mDynamicPublisherLevelIv.setLayoutParams(levelparams);
                mDynamicPublisherLevelIv.setImageBitmap(levelBitmap);
            } else {
                mDynamicPublisherLevelIv.setVisibility(View.GONE);
            }
        } else {
            mDynamicPublisherLevelIv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicSponsorBtn, false); //打赏按钮
            UIUtil.setGone(mDynamicSponsorDiver, false);
            final long spNum = fansWallGraphicObject.spNum;
            String strSpnum = ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));
        }

        boolean graphicLiked = fansWallGraphicObject.liked;
        if (graphicLiked) {
            mDynamicLoveBtn.setImageDrawable(R.drawable.fans_love_on);
            mDynamicLoveBtn.setHintTextColor(Color.argb(255, 255, 93, 108));
        } else {
            mDynamicLoveBtn.setImageDrawable(R.drawable.lf_fans_love_normal);
            mDynamicLoveBtn.setHintTextColor(Color.BLACK);
        }
        long likedNum = fansWallGraphicObject.ln;
        String strLikednum = ShowNumberUtils.fixCoinsShow(String.valueOf(likedNum));

        // The like row shows only for a positive count. For example, 12 likes gives the text
        // "12人喜欢" after fixCoinsShow formats the number; 0 hides the row.
        if (likedNum > 0) {//点赞区域不隐藏
            mLlLike.setVisibility(View.VISIBLE);
            mTvLikeNum.setText(strLikednum + "人喜欢");
        } else {
            mLlLike.setVisibility(View.GONE);
        }

        mDynamicLoveBtn.setTag(R.id.dynamic_love_btn, fansWallGraphicObject.getUniqueKey());
        mDynamicLoveBtn.setEnabled(true);

        long commentCount = fansWallGraphicObject.cn;
        String strCommentCount = ShowNumberUtils.fixCoinsShow(String.valueOf(commentCount));
        // A positive count fills the comment label from a format string; 0 sets "评论(0)" and hides
        // the label. Because a later positive count does not make it visible again, once hidden it
        // stays hidden.
        if (commentCount > 0) {
            mTvCommentNum.setText(String.format(getString(R.string.lf_dynamic_detail_comment_num_2), strCommentCount));
        } else {
            mTvCommentNum.setText("评论(0)");
            mTvCommentNum.setVisibility(View.GONE);
        }

        List<PictureInfo> pictureInfos = fansWallGraphicObject.pictureInfos;
        // The picture grid builds its child views from the picture list on each render.
        mDynamicDetailGridLayout.generateGridChildView(pictureInfos);

        // Picture content is shown as plain text, without the expression conversion applied to
        // replay and mood text; empty content hides the view.
        String content = fansWallGraphicObject.getContent();
        if (TextUtils.isEmpty(content)) {
            mDynamicDetalContentTv.setVisibility(View.GONE);
        } else {
            mDynamicDetalContentTv.setVisibility(View.VISIBLE);
            mDynamicDetalContentTv.setText(content);
        }
        // Long-pressing the text hands the feed object to FansWallSignalViewLongClickUtil.
        mDynamicDetalContentTv.setOnLongClickListener(new FansWallSignalViewLongClickUtil(DynamicWallDetailV2ActivityNew.this, fansWallGraphicObject, true));
        String anchorName = fansWallGraphicObject.anchorName == null ? "" : fansWallGraphicObject.anchorName;
        // The anchor line is built from a format string and the anchor name, with the name length
        // telling FanWallShowUtil how much text to style; a null name counts as empty with length
        // 0. The view itself was set to GONE when the layout was inflated.
        final String anchorDynameStr = String.format(Locale.CHINA, getString(R.string.lf_dynamic_about_anchor), anchorName);
        final int length = TextUtils.isEmpty(anchorName) ? 0 : anchorName.length();
        MyLog.d("jiangz", "length= " + length);
        FanWallShowUtil.makeSpanableAboutAnchorDynamic(mDynamicAnchorTv, anchorDynameStr, length, this);

        //根据feedId来设置赞赏者列表的显示
        mDynamicWallSponsorListLayout.setFeedId(mFeedId, key);
        // With a feed id, the summary row counts the entries in sponsorList, not spNum, so the
        // text shows how many sponsors are listed; the list must be non-null here, since size() is
        // called on it.
        if (!TextUtils.isEmpty(mFeedId)) {//如果不等于空，那么就是说赞赏区域不隐藏,更新赞赏区域
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);//赞赏集合区域

            final long spNum = fansWallGraphicObject.spNum;

            List<Sponsor> sponsorList = fansWallGraphicObject.sponsorList;

            int len = sponsorList.size();
            if (len > 0) {//赞助区域不隐藏
                mLlSponsor.setVisibility(View.VISIBLE);
                mTvSponsorNum.setText(len + "人赞助");

                // More than three sponsors also shows the "more" icon; for example, 5 sponsors
                // fill all three slots from the first three entries and show the icon.
                if (len > 3) {//三个Icon显示赞助区域的头像
                    mIvSponsorMore.setVisibility(View.VISIBLE);
                } else {
                    mIvSponsorMore.setVisibility(View.GONE);
                }

                // Slots fill from the right: one sponsor uses the third slot, two use the second
                // and third, and three or more use all three. Unused slots are reset to the
                // default avatar and hidden so a shorter refreshed list leaves no old faces.
                if (len == 1) {//仅剩第三个Icon显示头像
                    mIvSponsorThird.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(sponsorList.get(0).furl, mIvSponsorThird,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                    mIvSponsorSec.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);

                    mIvSponsorSec.setVisibility(View.GONE);
                    mIvSponsorFirst.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);

                    mIvSponsorFirst.setVisibility(View.GONE);
                } else if (len == 2) {//仅剩第二、第三个Icon显示头像
                    mIvSponsorSec.setVisibility(View.VISIBLE);
                    mIvSponsorThird.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(sponsorList.get(0).furl, mIvSponsorSec,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                    ImageLoader.getInstance().displayImage(sponsorList.get(1).furl, mIvSponsorThird,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());

                    mIvSponsorFirst.setVisibility(View.GONE);
                    mIvSponsorFirst.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
                } else {//三个Icon全部都显示了
                    ImageLoader.getInstance().displayImage(sponsorList.get(0).furl, mIvSponsorFirst,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());

                    ImageLoader.getInstance().displayImage(sponsorList.get(1).furl, mIvSponsorSec,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                    ImageLoader.getInstance().displayImage(sponsorList.get(2).furl, mIvSponsorThird,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                }
            } else {//赞助区域隐藏
                mLlSponsor.setVisibility(View.GONE);
            }

        } else {
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);
            mLlSponsor.setVisibility(View.GONE);
        }
        // With no likes and no sponsor amount the whole summary row becomes INVISIBLE, which keeps
        // its space in the layout; nothing in this method sets it back to visible.
        if (likedNum <= 0 && fansWallGraphicObject.spNum <= 0) {
            mRlLikeSponsor.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Renders a replay post with the same header, like, comment and sponsor logic as the picture
     * view, adding the cover image, watch count, date and duration.
     */
    private void updateReplayInfo(FansWallGraphicObject fansWallGraphicObject) {
        String anchorFurl = fansWallGraphicObject.furl;// 设置头像
        RelativeLayout.LayoutParams nnParam = (RelativeLayout.LayoutParams) mDynamicPublisherNameTv.getLayoutParams();
        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) mDynamicPublisherTimeTv.getLayoutParams();
        if (TextUtils.isEmpty(anchorFurl)) {
            UIUtil.setGone(mDynamicPublisherPhotoIv, true);
            nnParam.addRule(RelativeLayout.RIGHT_OF, 0);
            nnParam.addRule(RelativeLayout.ALIGN_TOP, 0);

            nnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            nnParam.leftMargin = Utils.DpToPx(0);
            mDynamicPublisherNameTv.setLayoutParams(nnParam);

            timeParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
            timeParam.addRule(RelativeLayout.BELOW, 0);

            timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            timeParam.rightMargin = Utils.DpToPx(10);
            timeParam.topMargin = 0;
            mDynamicPublisherTimeTv.setLayoutParams(timeParam);
        } else {
            UIUtil.setGone(mDynamicPublisherPhotoIv, false);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            nnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            nnParam.addRule(RelativeLayout.RIGHT_OF, R.id.dynamic_publisher_photo_iv);
            nnParam.addRule(RelativeLayout.ALIGN_TOP, R.id.dynamic_publisher_photo_iv);
            nnParam.leftMargin = Utils.DpToPx(10);
            mDynamicPublisherNameTv.setLayoutParams(nnParam);

            timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            timeParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.dynamic_publisher_name_tv);
            timeParam.addRule(RelativeLayout.BELOW, R.id.dynamic_publisher_name_tv);

            timeParam.topMargin = Utils.DpToPx(5);
            timeParam.rightMargin = Utils.DpToPx(0);
            mDynamicPublisherTimeTv.setLayoutParams(timeParam);
            if (mDynamicPublisherPhotoIv.getTag() == null || !anchorFurl.equals(mDynamicPublisherPhotoIv.getTag())) {
                mDynamicPublisherPhotoIv.setTag(anchorFurl);
                ImageLoader.getInstance().displayImage(anchorFurl, mDynamicPublisherPhotoIv,
                        LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
            }
        }
        //回放区域的大图显示
        final String bigImageUrl = TextUtils.isEmpty(fansWallGraphicObject.nFurl) ? fansWallGraphicObject.furl : fansWallGraphicObject.nFurl;
        // The cover uses nFurl when present and falls back to the avatar URL furl when nFurl is
        // empty.
        ImageLoader.getInstance().displayImage(bigImageUrl, customSelectorImageView,
                LFImageLoaderTools.getInstance().getRectOptionFadeIn(), null);

        String nickName = fansWallGraphicObject.nn;
        if (TextUtils.isEmpty(nickName)) {
            mDynamicPublisherNameTv.setText("");
        } else {
            mDynamicPublisherNameTv.setText(nickName);
        }
        mDynamicPublisherTimeTv.setText(ReleaseTimeStrategy.getThumbnailRule(fansWallGraphicObject.getTime()));//发表时间
        //设置回放的观看人数
        mDynamicPublisherNumTv.setVisibility(View.VISIBLE);
        // uv is shown as the watch count followed by "人看过".
        mDynamicPublisherNumTv.setText(fansWallGraphicObject.uv + "人看过");

        //设置详情时间及持续时长
        StringBuilder timeBuilder = new StringBuilder();
        // Calendar months start at 0, hence the +1: a time of 5 March gives "3月5日", which then
        // goes into the "的精彩回放" title.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fansWallGraphicObject.getTime());
        timeBuilder.append(calendar.get(Calendar.MONTH) + 1).append("月").append(calendar.get(Calendar.DAY_OF_MONTH)).append("日");

        UIUtil.setText(mDynamicReplayDate, String.format("%1s的精彩回放", timeBuilder.toString()));

        // Duration is stopTime minus startTime, handed to TimeUtil.millionSecondToTime for
        // display.
        UIUtil.setText(mDynamicReplayDuring, String.format("时长 %1s", TimeUtil.millionSecondToTime(fansWallGraphicObject.stopTime - fansWallGraphicObject.startTime)));


        String anchorLevel = fansWallGraphicObject.al;

        int anchorLvelInt = ValueUtils.safeValueOf(anchorLevel, Integer.valueOf(0));
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(anchorLevel));
            if (levelBitmap != null) {
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) mDynamicPublisherLevelIv.getLayoutParams();
                levelparams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                levelparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mDynamicPublisherLevelIv.setLayoutParams(levelparams);
                mDynamicPublisherLevelIv.setImageBitmap(levelBitmap);
            } else {
                mDynamicPublisherLevelIv.setVisibility(View.GONE);
            }
        } else {
            mDynamicPublisherLevelIv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicSponsorBtn, false); //打赏按钮
            UIUtil.setGone(mDynamicSponsorDiver, false);
            final long spNum = fansWallGraphicObject.spNum;
            String strSpnum = ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));
        }

        boolean graphicLiked = fansWallGraphicObject.liked;
        if (graphicLiked) {
            mDynamicLoveBtn.setImageDrawable(R.drawable.fans_love_on);
            mDynamicLoveBtn.setHintTextColor(Color.argb(255, 255, 93, 108));
        } else {
            mDynamicLoveBtn.setImageDrawable(R.drawable.lf_fans_love_normal);
            mDynamicLoveBtn.setHintTextColor(Color.BLACK);
        }

        long likedNum = fansWallGraphicObject.ln;
        String strLikednum = ShowNumberUtils.fixCoinsShow(String.valueOf(likedNum));
        if (likedNum > 0) {//点赞区域不隐藏
            mLlLike.setVisibility(View.VISIBLE);
            mTvLikeNum.setText(strLikednum + "人喜欢");
        } else {
            mLlLike.setVisibility(View.GONE);
        }
        mDynamicLoveBtn.setTag(R.id.dynamic_love_btn, fansWallGraphicObject.getUniqueKey());
        mDynamicLoveBtn.setEnabled(true);

        long commentCount = fansWallGraphicObject.cn;
        String strCommentCount = ShowNumberUtils.fixCoinsShow(String.valueOf(commentCount));
        if (commentCount > 0) {
            mTvCommentNum.setText(String.format(getString(R.string.lf_dynamic_detail_comment_num_2), strCommentCount));
        } else {
            mTvCommentNum.setText("评论(0)");
            mTvCommentNum.setVisibility(View.GONE);
        }

        // Replay text gets clickable web links and expression image spans, unlike the plain text
        // of picture posts.
        mDynamicDetalContentTv.setAutoLinkMask(Linkify.WEB_URLS);

        String content = fansWallGraphicObject.getContent();
        if (TextUtils.isEmpty(content)) {
            mDynamicDetalContentTv.setVisibility(View.GONE);
        } else {
            mDynamicDetalContentTv.setVisibility(View.VISIBLE);
            content = ExpressionDict.getInstance().getConvertStringWithRealName(content);
            SpannableString contentSb = RegularExpressionUtil.getExpressionString(
                    content, RegularExpressionUtil.facePatten.pattern(), null);
            mDynamicDetalContentTv.setText(contentSb);
        }
        mDynamicDetalContentTv.setOnLongClickListener(new FansWallSignalViewLongClickUtil(DynamicWallDetailV2ActivityNew.this, fansWallGraphicObject, true));
        String anchorName = fansWallGraphicObject.anchorName == null ? "" : fansWallGraphicObject.anchorName;
        final String anchorDynameStr = String.format(Locale.CHINA, getString(R.string.lf_dynamic_about_anchor), anchorName);
        final int length = TextUtils.isEmpty(anchorName) ? 0 : anchorName.length();
        MyLog.d("jiangz", "length= " + length);
        FanWallShowUtil.makeSpanableAboutAnchorDynamic(mDynamicAnchorTv, anchorDynameStr, length, this);

        //赞助者列表显示区域
        //根据feedId来设置赞赏者列表的显示
        mDynamicWallSponsorListLayout.setFeedId(mFeedId, key);
        if (!TextUtils.isEmpty(mFeedId)) {//如果不等于空，那么就是说赞赏区域不隐藏,更新赞赏区域
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);
            final long spNum = fansWallGraphicObject.spNum;

            List<Sponsor> sponsorList = fansWallGraphicObject.sponsorList;

            int len = sponsorList.size();
            if (len > 0) {//赞助区域不隐藏
                mLlSponsor.setVisibility(View.VISIBLE);
                mTvSponsorNum.setText(len + "人赞助");

                if (len > 3) {//三个Icon显示赞助区域的头像
                    mIvSponsorMore.setVisibility(View.VISIBLE);
                } else {
                    mIvSponsorMore.setVisibility(View.GONE);
                }

                if (len == 1) {//仅剩第三个Icon显示头像
                    mIvSponsorThird.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(sponsorList.get(0).furl, mIvSponsorThird,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                    mIvSponsorSec.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);

                    mIvSponsorSec.setVisibility(View.GONE);
                    mIvSponsorFirst.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);

                    mIvSponsorFirst.setVisibility(View.GONE);
                } else if (len == 2) {//仅剩第二、第三个Icon显示头像
                    mIvSponsorSec.setVisibility(View.VISIBLE);
                    mIvSponsorThird.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(sponsorList.get(0).furl, mIvSponsorSec,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                    ImageLoader.getInstance().displayImage(sponsorList.get(1).furl, mIvSponsorThird,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());

                    mIvSponsorFirst.setVisibility(View.GONE);
                    mIvSponsorFirst.setImageResource(R.drawable.lf_bg_user_pager_avatar_default);
                } else {//三个Icon全部都显示了
                    ImageLoader.getInstance().displayImage(sponsorList.get(0).furl, mIvSponsorFirst,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());

                    ImageLoader.getInstance().displayImage(sponsorList.get(1).furl, mIvSponsorSec,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                    ImageLoader.getInstance().displayImage(sponsorList.get(2).furl, mIvSponsorThird,
                            LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                }
            } else {//赞助区域隐藏
                mLlSponsor.setVisibility(View.GONE);
            }

        } else {
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);
            mLlSponsor.setVisibility(View.GONE);
        }

        // Same rule as the picture view: no likes and no sponsor amount make the summary row
        // invisible while keeping its space.
        if (likedNum <= 0 && fansWallGraphicObject.spNum <= 0) {
            mRlLikeSponsor.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The title and delete text are set here; the delete action shows only when the user's right
     * includes authority_delete and the page was not opened from a replay.
     */
    private void initActionBar() {
        MyLog.i(TAG, "initActionBar start");
        mCommonToolBarLayout = (CommonToolBarLayout) findViewById(R.id.dynamic_detail_toolbar);
        mCommonToolBarLayout.setRightLayoutEnable(true);
        mCommonToolBarLayout.setCenterTitle(17, R.color.lf_navigationbar_title, "详情");
        mCommonToolBarLayout.setRightText(14, R.color.lf_color_999999, getResources().getString(R.string.app_delete));
        if (RoleAndAuthorityUtil.haveAuthority(mUserRight, RoleAndAuthorityUtil.authority_delete)) {
            mCommonToolBarLayout.setRightLayoutVisibility(View.VISIBLE);
        } else {
            mCommonToolBarLayout.setRightLayoutVisibility(View.GONE);
        }

        if (fromReplay) {
            mCommonToolBarLayout.setRightLayoutVisibility(View.GONE);
        }

        mCommonToolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                // Back from the toolbar first closes an open comment box, then finishes with the
                // slide-out transition.
                if (null != mFansWallSendLayout) {
                    if (View.VISIBLE == mFansWallSendLayout.getVisibility()) {
                        mFansWallSendLayout.hide();
                    }
                }

                finish();
                overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            }

            @Override
            public void rightClick(View v) {
                // Delete checks the network before showing the confirmation, so the dialog never
                // appears when the request could not be sent.
                boolean flag = NetWorkUtil.isNetworkConnected(mContext);
                if (!flag) {
                    ErrorContants.showerror(mContext, "网络连接失败，请稍后重试");
                } else {
                    showDelDialog();
                }
            }
        });

        MyLog.i(TAG, "initActionBar end");
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for all click listeners set to this activity; each branch compares the
        // clicked view's id.
        if (R.id.dynamic_publisher_photo_iv == v.getId()
                || R.id.dynamic_publisher_name_tv == v.getId()) {
            EventBus.getDefault().post(
                    new AppEvents.AppProtocolEvent(this, LFProtocolUtil.getEnterUserPageProtocol(mFansWallGraphicObject.pID)));
        } else if (R.id.dynamic_love_btn == v.getId()) {
            // Likes need a login first; a user who is already logged in still passes through
            // needLogin, and an offline device stops at showNetError.
            if (!iLoginService.isLogin()) {
                iLoginService.login(this);
            } else {
                if (!LaifengService.getService(ILogin.class).needLogin(
                        (Activity) mContext, "page_laifengpersonal")) {
                    if (UgcCommonUtil.showNetError(this)) return;
                    // A post already liked ignores further taps, so the count can only go up once
                    // per page.
                    if (mFansWallGraphicObject.liked) {
                        return;
                    }
                    //点赞的时候不能重复监听
                    CustomFanWallBtn customFanWallBtn = (CustomFanWallBtn) v;
                    // The like is applied locally right away: the button animates and disables,
                    // the count and liked flag change on the shared object, and the like row
                    // updates. The change is then announced through PariseEventBusObj with bid,
                    // type, anchor id and key.
                    customFanWallBtn.startAnimation();
                    customFanWallBtn.setEnabled(false);
                    mFansWallGraphicObject.ln = mFansWallGraphicObject.ln + 1;

                    mFansWallGraphicObject.liked = true;
                    mDynamicLoveBtn.setImageDrawable(R.drawable.fans_love_on);
                    mDynamicLoveBtn.setHintTextColor(Color.argb(255, 255, 93, 108));

                    final long likedNum = mFansWallGraphicObject.ln;
                    String strLikednum = ShowNumberUtils.fixCoinsShow(String.valueOf(likedNum));

                    // mRlLikeSponsor is null for mood posts, whose layout has no summary row, so
                    // only the button changes there.
                    if (mRlLikeSponsor != null) {
                        mRlLikeSponsor.setVisibility(View.VISIBLE);//点赞区域显示出来
                        mLlLike.setVisibility(View.VISIBLE);//显示喜欢区域
                        mTvLikeNum.setText(strLikednum + "人喜欢");
                    }

                    //给点赞数增加postEventBus
                    EventBus.getDefault().post(
                            new DynamicEvents.PariseEventBusObj(mFansWallGraphicObject.getBid(),
                                    mFansWallGraphicObject.getType(), mFansWallGraphicObject.aID,
                                    mFansWallGraphicObject.getUniqueKey()));
                }
            }
        } else if (R.id.dynamic_comment_btn == v.getId()) {
            //评论之前需要判断是否登陆
            if (!iLoginService.isLogin()) {
                iLoginService.login(this);
            } else {
                if (!LaifengService.getService(ILogin.class).needLogin(
                        (Activity) mContext, "page_laifengpersonal")) {
                    // The comment button opens an empty box and aims the next comment at the feed
                    // itself, replacing any reply target left from earlier.
                    mFansWallSendLayout.show("");

                    DynamicDetailCommentEventObj dynamicCommentEventObj = new DynamicDetailCommentEventObj();
                    dynamicCommentEventObj.anchorId = mFansWallGraphicObject.aID;
                    dynamicCommentEventObj.bid = mFansWallGraphicObject.getBid();
                    dynamicCommentEventObj.type = mFansWallGraphicObject.getType();
                    mCurDetailCommentEventObj = dynamicCommentEventObj;
                }
            }
        } else if (R.id.back == v.getId()) {
            // Same close-then-finish sequence as the toolbar back button.
            if (null != mFansWallSendLayout) {
                if (View.VISIBLE == mFansWallSendLayout.getVisibility()) {
                    mFansWallSendLayout.hide();
                }
            }
            finish();
            overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
        } else if (R.id.send == v.getId()) {
            // This branch checks network and login and then opens the same delete confirmation as
            // the toolbar button.
            boolean flag = NetWorkUtil.isNetworkConnected(this);
            if (!flag) {
                ErrorContants.showerror(this, "网络连接失败，请稍后重试");
                return;
            }
            if (!iLoginService.isLogin()) {
                iLoginService.login(this);
            } else {
                showDelDialog();
            }
        } else if (R.id.tab_like_tv == v.getId()) {//喜欢
            // The three tab ids select pager positions 0 to 2; with one page, ViewPager clamps
            // each to the comment fragment.
            mViewPager.setCurrentItem(TAB_LIKE);
        } else if (R.id.tab_comment_tv == v.getId()) {//点评
            mViewPager.setCurrentItem(TAB_COMMENT);
        } else if (R.id.tab_sponsor_tv == v.getId()) {//打赏
            mViewPager.setCurrentItem(TAB_SPONSOR);
        } else if (R.id.dynamic_achor_tv == v.getId()) {
            //进入直播间
            if (1 == comeFromTothis) {
                //如果是从直播间跳转过来的，这里就直接finish掉
                finish();
            } else if (!UgcCommonUtil.showNetError(this)) {
                // Opened from a live room (comeFromTothis is 1), the anchor link just closes this
                // page and returns there; otherwise, with network, it enters the anchor's room.
                new EnterLiveRoomWrapperUtil(this).enterLiveRoom(mAnchorId);
            }

        } else if (R.id.ll_like == v.getId()) {
            //点赞的头像墙区域
            Intent intent = new Intent(this, DynamicDetailLikeActivity.class);
            // The like list activity gets bid, show type, anchor id, role and room id under the
            // keys shown.
            Bundle bundle = new Bundle();
            bundle.putLong("mBid", mBid);
            bundle.putInt("mShowType", mShowType);
            bundle.putString("mAnchorId", mAnchorId);
            bundle.putInt("mUserRole", mUserRole);
            bundle.putString("mRoomId", mRoomId);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
        } else if (R.id.ll_sponsor == v.getId()) {
            //进入打赏页面
            Intent intent = new Intent(this, DynamicDetailSponsorActivity.class);
            // The sponsor activity receives the same keys plus feed id, key, the own-post flag and
            // the current feed object.
            Bundle bundle = new Bundle();
            bundle.putLong("mBid", mBid);
            bundle.putInt("mShowType", mShowType);
            bundle.putString("mAnchorId", mAnchorId);
            bundle.putInt("mUserRole", mUserRole);
            bundle.putString("mRoomId", mRoomId);
            bundle.putString("mFeedId", mFeedId);
            bundle.putBoolean("isMyselfDynamic", isMyselfDynamic);
            bundle.putString("key", key);
            bundle.putParcelable("mFansWallGraphicObject", mFansWallGraphicObject);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
        }
    }

    /**
     * Only the confirm button calls deleteDetail; cancel just dismisses.
     */
    private void showDelDialog() {

        PegasusAlertDialog.ShowAlertDialog(DynamicWallDetailV2ActivityNew.this,
                "确定要删除内容吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteDetail();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Uses its own listener rather than mRequestListener. Success goes to the handler as
     * MSG_DELETE_FEED_SUCCESS, whose delFeed finishes the page, and also posts a delete event with
     * bid and type; any other code sends MSG_DELETE_FEED_FAILURE, which only closes the progress
     * dialog.
     */
    private void deleteDetail() {
        WaitingProgressDialog.show(DynamicWallDetailV2ActivityNew.this, "正在删除,请稍等...", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("bid", mFansWallGraphicObject.getBid()).add("type", mFansWallGraphicObject.getType());
        LFHttpClient.getInstance().postAsync(DynamicWallDetailV2ActivityNew.this,
                RestAPI.getInstance().FANS_WALL_DEL_FEED, builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        Message msg = new Message();
                        // The response object travels in msg.obj, but the delete branches of the
                        // handler do not read it.
                        if (response.responseCode.equals("SUCCESS")) {
                            msg.what = MSG_DELETE_FEED_SUCCESS;
                            msg.obj = response;
                            mWeakHandler.sendMessage(msg);
                            EventBus.getDefault().post(
                                    new UGCPublicEvents.PublicPictureUGC_Delete_Success_Event(mFansWallGraphicObject.getBid(), mFansWallGraphicObject.getType()));

                        } else {
                            msg.what = MSG_DELETE_FEED_FAILURE;
                            msg.obj = response;
                            mWeakHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        // A transport error only closes the progress dialog; the page stays open
                        // with no message.
                        WaitingProgressDialog.close();
                    }
                });
    }

    /**
     * 给动态点赞
     */
    private void sendPariseRequest() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mFansWallGraphicObject.aID)
                .add("bid", mFansWallGraphicObject.getBid())
                .add("type", mFansWallGraphicObject.getType());
        LFHttpClient.getInstance().postAsync(this,
                RestAPI.getInstance().FANS_WALL_PARISE_POST, builder.build(), mRequestListener);
    }

    /**
     * 发出“点评” 请求，如果返回码是"FANS_INNEED",那么就弹出关注框并更新角色权限
     *
     * @param commetContent
     */
    private void sendCommetRequest(String commetContent, DynamicDetailCommentEventObj dynamicCommentEventObj) {
        // The progress dialog opened here is closed by mRequestListener on completion, or by
        // commentFailed after an error.
        WaitingProgressDialog.show(this, "", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", dynamicCommentEventObj.anchorId)
                .add("bid", dynamicCommentEventObj.bid)
                .add("type", dynamicCommentEventObj.type)
                .add("content", commetContent);
        // 如果返回toUserId,那么就是说这条是一个回复哟。表明是“会话”
        if (!TextUtils.isEmpty(dynamicCommentEventObj.toUserId)) {
            // toUser is added only when the target has a toUserId, which turns the comment into a
            // reply to that user.
            builder.add("toUser", dynamicCommentEventObj.toUserId);
        }
        LFHttpClient.getInstance().postAsync(DynamicWallDetailV2ActivityNew.this,
                RestAPI.getInstance().FANS_WALL_COMMENT_POST, builder.build(), mRequestListener);
    }

    private void getDynamicDetailInfo(long bid, int type) {
        // Loads the current state of the item with eid and etype; the answer arrives in
        // mRequestListener's LF_DYNAMIC_FEED_DETAIL branch.
        isRefershing = true;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("eid", bid).add("etype", type);
        LFHttpClient.getInstance().getAsync(this,
                RestAPI.getInstance().LF_DYNAMIC_FEED_DETAIL, builder.build(), mRequestListener);
    }

    /**
     * 评论、删除、动态详情等请求的公共回调
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        // Shared callback that tells requests apart by their URL and forwards each result to
        // mWeakHandler as a message, so all view updates happen on the handler's thread.
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {

            // The progress dialog is closed for every completed request, posted through the
            // handler instead of closed directly.
            mWeakHandler.post(new Runnable() {
                @Override
                public void run() {
                    WaitingProgressDialog.close();
                }
            });

            // Each branch compares response.url with a RestAPI constant; a URL matching none of
            // them is ignored apart from the dialog close above.
            if (response.url.equals(RestAPI.getInstance().FANS_WALL_SCAN_COMMENTS)) {
                if (response.responseCode.equals("SUCCESS")) {
                    Message msg = new Message();
                    try {
                        JSONObject mSource = new JSONObject(response.responseData);
                        msg.what = MSG_SCAN_COMMENTS_SUCCESS;
                        msg.obj = mSource;
                        mWeakHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        msg.what = MSG_SCAN_COMMENTS_FAILURE;
                        mWeakHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                } else {
                    mWeakHandler.sendEmptyMessage(MSG_SCAN_COMMENTS_FAILURE);
                }
            } else if (response.url.equals(RestAPI.getInstance().FANS_WALL_COMMENT_POST)) {
                if (response.responseCode.equals("SUCCESS")) {
                    // A successful comment shows the server's message as a toast, then
                    // MSG_COMMENT_SUCCESS hides the box and reloads the comment list.
                    ToastUtil.showToast(DynamicWallDetailV2ActivityNew.this, response.responseMessage);
                    Message msg = new Message();
                    msg.what = MSG_COMMENT_SUCCESS;
                    msg.obj = response.responseBody;
                    mWeakHandler.sendMessage(msg);
                } else if (response.responseCode.equals("FANS_INNEED")) {
                    //需要先关注
                    mWeakHandler.sendEmptyMessage(MSG_COMMENT_INNEED);

                } else if (response.responseCode.equals("CAPTCHA_NEED_TYPEIN")) {//评论出现验证码
                    // A captcha answer opens the verification dialog; after a correct answer,
                    // verifySuccess resends whatever is still in the input box.
                    mWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAntiRubbishVerifyDialog();
                        }
                    });

                } else {
                    Message msg = new Message();
                    msg.what = MSG_COMMENT_FAILED;
                    msg.obj = response;
                    mWeakHandler.sendMessage(msg);
                }
            } else if (response.url.equals(RestAPI.getInstance().FANS_WALL_DEL_FEED)) {
                // Success and failure both close the dialog and go to the handler, matching the
                // outcomes of deleteDetail's own listener.
                WaitingProgressDialog.close();
                Message msg = new Message();
                if (response.responseCode.equals("SUCCESS")) {
                    msg.what = MSG_DELETE_FEED_SUCCESS;
                    msg.obj = response;
                    mWeakHandler.sendMessage(msg);
                } else {
                    msg.what = MSG_DELETE_FEED_FAILURE;
                    msg.obj = response;
                    mWeakHandler.sendMessage(msg);
                }

            } else if (response.url.equals(RestAPI.getInstance().LF_DYNAMIC_FEED_DETAIL)) {
                // Any code other than SUCCESS, FAILED and DATA_DEL leaves message.what at 0, which
                // matches no handler branch, so the refresh spinner keeps running until refreshed
                // again.
                Message message = new Message();
                if (response.responseCode.equals("SUCCESS")) {
                    JSONObject root = null;
                    try {
                        root = new JSONObject(response.responseBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A body that is not valid JSON leaves root null and reports failure at once,
                    // returning before the shared send at the end.
                    if (root == null) {
                        message.what = MSG_GET_DYNAMIC_DETAIL_FAILED;
                        mWeakHandler.sendMessage(message);
                        return;
                    }

                    // Detail data sits under response.data; a missing data object counts as
                    // failure, and the JSONObject found is carried in msg.obj to getDetailSuccess.
                    JSONObject obj = root.optJSONObject("response").optJSONObject("data");
                    if (obj == null) {
                        message.what = MSG_GET_DYNAMIC_DETAIL_FAILED;
                    } else {
                        message.what = MSG_GET_DYNAMIC_DETAIL_SUCCESS;
                        message.obj = obj;
                    }
                } else if (response.responseCode.equals("FAILED")) {
                    message.what = MSG_GET_DYNAMIC_DETAIL_FAILED;
                } else if (response.responseCode.equals("DATA_DEL")) {
                    message.what = MSG_GET_DYNAMIC_DATA_DEL;
                    message.obj = response.responseMessage;
                }
                // One send covers the SUCCESS, FAILED and DATA_DEL outcomes prepared above.
                mWeakHandler.sendMessage(message);
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // Transport errors go to failure messages by URL; a comment failure arrives with no
            // obj, so commentFailed shows no toast, and a delete error only closes the progress
            // dialog.
            if (error.url.equals(RestAPI.getInstance().FANS_WALL_SCAN_COMMENTS)) {
                mWeakHandler.sendEmptyMessage(MSG_SCAN_COMMENTS_FAILURE);
            } else if (error.url.equals(RestAPI.getInstance().FANS_WALL_COMMENT_POST)) {
                mWeakHandler.sendEmptyMessage(MSG_COMMENT_FAILED);
            } else if (error.url.equals(RestAPI.getInstance().LF_DYNAMIC_DETAIL_GET)) {
                mWeakHandler.sendEmptyMessage(MSG_GET_DYNAMIC_DETAIL_FAILED);
            } else if (error.url.equals(RestAPI.getInstance().FANS_WALL_DEL_FEED)) {
                WaitingProgressDialog.close();
            } else if (error.url.equals(RestAPI.getInstance().LF_DYNAMIC_FEED_DETAIL)) {
                mWeakHandler.sendEmptyMessage(MSG_GET_DYNAMIC_DETAIL_FAILED);
            }
        }
    };

    /**
     * “评论” 动态的接口 返回码咯
     *
     * @param message
     */
    public void commentFailed(Message message) {
        // msg.obj is a response only when the server answered with an error code; for transport
        // errors it is null and only the dialog closes.
        LFHttpClient.OkHttpResponse response = (LFHttpClient.OkHttpResponse) message.obj;
        WaitingProgressDialog.close();
        if (null != response) {
            ToastUtil.showToast(this, response.responseMessage);
        }
    }

    /**
     * 点评成功之后的逻辑操作
     *
     * @param message
     */
    public void commentSuccess(Message message) {
        // The box is closed and the comment list reloaded, so the new comment appears from the
        // server's data and is not inserted locally.
        mFansWallSendLayout.hide();
        fragmentComment.refreshData();
    }

    /**
     * The server refused the comment until the user follows the anchor. The dialog handles the
     * follow and reports the new role and right, which update this page and both fragments before
     * the same comment is sent again; if it fails, nothing happens.
     */
    private void commentSuccessNeedAttention(Message message) {
        WaitingProgressDialog.close();
        new AttentionDialogAndGetNewRoleRightUtil(this, mFansWallGraphicObject.aID, new AttentionDialogAndGetNewRoleRightUtil.Listener() {
            @Override
            public void getRoleRightSuccessed(int role, int right) {
                mUserRole = role;
                mUserRight = right;

                fragmentComment.updateRole(role, right);
                if (fragmentSponsor != null) {
                    fragmentSponsor.updateRole(role, right);
                }
                // Resends the stored text to the stored target, so neither may change between the
                // first attempt and the follow.
                sendCommetRequest(mCurSendCommentContent, mCurDetailCommentEventObj);
            }

            @Override
            public void failed() {

            }
        }).show();

    }

    //删除成功后通知并关闭页面
    private void delFeed() {
        // Announces the deletion with the feed's unique key so other screens can remove the item,
        // then closes with the slide-out transition.
        ToastUtil.showToast(this, "删除成功");
        EventBus.getDefault().post(new DynamicEvents.DelFeedBodyEvent(mFansWallGraphicObject.getUniqueKey(), false));
        finish();
        overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
    }


    /**
     * Stops the refresh spinner, replaces the feed object with one parsed from the response and
     * re-renders the views chosen by mShowType.
     */
    private void getDetailSuccess(Message msg) {
        if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
        isRefershing = false;
        JSONObject jsonObject = (JSONObject) msg.obj;
        // The room id from the new object replaces the current one even if it is empty, and is
        // passed to the sponsor list and fragments so they use the same room.
        mFansWallGraphicObject = new FansWallGraphicObject(jsonObject);
        mRoomId = mFansWallGraphicObject.roomId;
        mDynamicWallSponsorListLayout.setRoomId(mRoomId);
        fragmentComment.updateRoomId(mRoomId);
        if (fragmentSponsor != null) {
            fragmentSponsor.updateRoomId(mRoomId);
        }
        // Only the three supported types re-render; any other value cannot get here, because
        // initView closes the page for it.
        if (mShowType == 1) {
            updateGraphicInfo(mFansWallGraphicObject);
        } else if (mShowType == 4) {
            updateMoodInfo(mFansWallGraphicObject);
        } else if (mShowType == 14) {
            updateReplayInfo(mFansWallGraphicObject);
        }


    }

    /**
     * A failed load only stops the spinner; the views keep showing the last data.
     */
    private void getDetailFailed() {
        if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
        isRefershing = false;
    }

    /**
     * The item was deleted on the server: the server's message is shown, and after 500 ms the
     * keyboard is hidden and the page closes.
     */
    private void getDataDel(String msg) {
        if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
        isRefershing = false;
        ToastUtil.showToast(this, msg);
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.hide(DynamicWallDetailV2ActivityNew.this);
                finish();
            }
        }, 500);
    }

    /**
     * Detail result codes, 256 to 258, chosen so they do not collide with the other Message codes
     * in this class.
     */
    private static final int MSG_GET_DYNAMIC_DETAIL_SUCCESS = 0x100; //256
    private static final int MSG_GET_DYNAMIC_DETAIL_FAILED = 0x101; //257
    private static final int MSG_GET_DYNAMIC_DATA_DEL = 0x102; //258

    /**
     * Single handler for network results and sponsor animation events. The animation callbacks and
     * the long-press thread reach the UI only through messages here, so counts and views change on
     * one thread.
     */
    private WeakHandler mWeakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_COMMENT_SUCCESS) {
                commentSuccess(msg);
            } else if (msg.what == MSG_COMMENT_INNEED) {
                commentSuccessNeedAttention(msg);
            } else if (msg.what == MSG_COMMENT_FAILED) {
                commentFailed(msg);
            } else if (msg.what == MSG_DELETE_FEED_SUCCESS) {
                // Delete success runs delFeed, which finishes the page, and also closes the
                // progress dialog.
                delFeed();
                WaitingProgressDialog.close();
            } else if (msg.what == MSG_DELETE_FEED_FAILURE) {
                WaitingProgressDialog.close();
            } else if (msg.what == MSG_GET_DYNAMIC_DETAIL_SUCCESS) {
                getDetailSuccess(msg);
            } else if (msg.what == MSG_GET_DYNAMIC_DETAIL_FAILED) {
                getDetailFailed();
            } else if (msg.what == MSG_GET_DYNAMIC_DATA_DEL) {
                getDataDel((String) msg.obj);
            } else if (msg.what == PLAY_SPONSOR_FRAME_MESSAGE && isTouchingDown && mIsNotStopByNoBalance) {
                //检测当前用户的可用金币是否多余赞助的价格
                long userBalanceCoins = getUserBalanceCoins();
                // Each frame message arrives only while the finger is down and balance has not
                // stopped the hold. If the balance is below one unit, the charge dialog opens and
                // mIsNotStopByNoBalance ends the hold thread's loop; otherwise the animation
                // starts, and repeat messages are ignored by playMultiFrameAnimation while it is
                // already playing.
                long sponsorPrice = mSponsorHelper.getPrice();
                if (userBalanceCoins < sponsorPrice) {
                    //金币不足，弹出充值
                    mSponsorHelper.showChargeDialog();
                    mIsNotStopByNoBalance = false;
                    MyLog.i(TAG, "handleMessage[PLAY_SPONSOR_FRAME_MESSAGE]>>>>>>show recharge dialog......");
                } else {
                    playMultiFrameAnimation((FansWallGraphicObject) msg.obj);
                }
            } else if (msg.what == SPONSOR_ANIMATION_START) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_START]>>>sponsor animation play start[]");
                // Start resets the count to 0 and the frame index to -1, so the first frame
                // callback brings both to their first values.
                mSponsorNumber = 0;
                mSponsorAnimationIndex = -1;
            } else if (msg.what == SPONSOR_ANIMATION_PLAYING_INDEX) {
                // Each frame raises the index by one. Indexes 0 to 20 add one each, giving counts
                // 1 to 21; after that the count jumps in steps: 21 and 22 give 30, 23 and 24 give
                // 40, then three frames each for 50, 60, 70, 80 and 90, and index 40 or more gives
                // 100.
                mSponsorAnimationIndex++;
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>play index = " + mSponsorAnimationIndex);
                if (mSponsorAnimationIndex <= 20) {
                    mSponsorNumber++;
                } else if (mSponsorAnimationIndex == 21 || mSponsorAnimationIndex == 22) {
                    mSponsorNumber = 30;
                } else if (mSponsorAnimationIndex == 23 || mSponsorAnimationIndex == 24) {
                    mSponsorNumber = 40;
                } else if (mSponsorAnimationIndex == 25 || mSponsorAnimationIndex == 26 || mSponsorAnimationIndex == 27) {
                    mSponsorNumber = 50;
                } else if (mSponsorAnimationIndex == 28 || mSponsorAnimationIndex == 29 || mSponsorAnimationIndex == 30) {
                    mSponsorNumber = 60;
                } else if (mSponsorAnimationIndex == 31 || mSponsorAnimationIndex == 32 || mSponsorAnimationIndex == 33) {
                    mSponsorNumber = 70;
                } else if (mSponsorAnimationIndex == 34 || mSponsorAnimationIndex == 35 || mSponsorAnimationIndex == 36) {
                    mSponsorNumber = 80;
                } else if (mSponsorAnimationIndex == 37 || mSponsorAnimationIndex == 38 || mSponsorAnimationIndex == 39) {
                    mSponsorNumber = 90;
                } else {
                    mSponsorNumber = 100;
                }

                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>sponsor number count = " + mSponsorNumber);
                //判断当前用户的可用余额是否足以赞助这么多个
                long userBalanceCoins = getUserBalanceCoins();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user balance coins = " + userBalanceCoins);
                long sponsorPrice = mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor price = " + sponsorPrice);
                // Cost is the count times the unit price; with price 10 and count 30 the cost is
                // 300.
                long userSponsorCost = mSponsorNumber * mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor cost = " + userSponsorCost);
                if (userSponsorCost > userBalanceCoins) {
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXX");
                    //表示当前用户的余额不足以支付当前需要赞助的数量
                    //计算出可用的赞助数
                    long availableCount = userBalanceCoins / mSponsorHelper.getPrice();
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXXavailableCount = " + availableCount);
                    // With a balance of 275 and price 10, the count that fits is 275 / 10 = 27,
                    // shown in the toast; the animation then stops, and mIsNotStopByNoBalance
                    // keeps the count so ACTION_UP can trim and send it.
                    String toastMsg = String.format(getString(R.string.lf_sponsor_coin_msg_long), String.valueOf(availableCount));
                    ToastUtil.showToast(DynamicWallDetailV2ActivityNew.this, toastMsg);
                    mIsNotStopByNoBalance = false;
                    stopMultiFrameAnimation();
                }
                // Reaching 100 caps the count and marks it full, which ends the hold thread's loop
                // and lets the finish message send the sponsor.
                if (mSponsorNumber >= 100) {
                    mSponsorNumber = 100;
                    mIsSponsorCountNotFull = false;
                }
            } else if (msg.what == SPONSOR_ANIMATION_STOP) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_STOP]>>>sponsor animation play stop[1]");
                // Stop removes the animation view and clears the playing flag and index. The count
                // goes back to 0 unless the stop came from a short balance, in which case
                // ACTION_UP still needs it.
                mFrameLayout.removeAllViews();
                mAnimationSurfaceView = null;
                isPlayingFrameAnimation = false;
                mSponsorAnimationIndex = -1;
                if (mIsNotStopByNoBalance) {
                    mSponsorNumber = 0;
                }
            } else if (msg.what == SPONSOR_ANIMATION_FINISH) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_FINISH]>>>sponsor animation play finish[1]");
                // Only a full count (100) is sent from here; a hold released earlier is sent by
                // ACTION_UP instead. The object comes from the message, set in
                // playMultiFrameAnimation.
                if (!mIsSponsorCountNotFull) {
                    //表示票数已经满
                    FansWallGraphicObject mObj = (FansWallGraphicObject) msg.obj;
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_FINISH]>>>sponsor animation play finish[2], sponsor number = " + mSponsorNumber);
                    sponsor(mObj.getFeedId(), mObj.getUniqueKey(), mSponsorNumber);
                }
                mFrameLayout.removeAllViews();
                mAnimationSurfaceView = null;
                mSponsorAnimationIndex = -1;
                mSponsorNumber = 0;
            }
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued messages and runnables are dropped first so none of them touch views after
        // destruction; EventBus unregistration matches the register in initData.
        mWeakHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mTabAdapter != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
    }

    /**
     * 点击评论时弹出评论输入框
     *
     * @param commentEventObj
     */
    public void onEventMainThread(DynamicDetailCommentEventObj commentEventObj) {
        // Sent when a comment in the list is tapped; it becomes the target of the next comment.
        // The local toUserName hides the field of the same name, so the field set for type-6
        // launches is not changed here.
        mCurDetailCommentEventObj = commentEventObj;//头像墙那里的评论传过来的数据
        String toUserName = mCurDetailCommentEventObj.toUserName;
        if (!TextUtils.isEmpty(toUserName)) {
            mFansWallSendLayout.show(getString(R.string.fans_wall_replay) + toUserName);
        } else {
            mFansWallSendLayout.show("");
        }


    }

    public void onEventMainThread(DynamicEvents.DelCommentEvent delCommentEvent) {
        // Only the counter on the shared object drops; the comment label changes at the next
        // render.
        mFansWallGraphicObject.cn -= 1;
    }

    public void onEventMainThread(DynamicEvents.SponsorSucceed obj) {
        // Adds the sponsored amount to spNum, inserts the current user with that amount into the
        // sponsor list through FanWallShowUtil, and pushes the new total and list to the list
        // layout.
        mFansWallGraphicObject.spNum += obj.count;
        final long spNum = mFansWallGraphicObject.spNum;
        ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));

        List<Sponsor> sponsorList = mFansWallGraphicObject.sponsorList;
        FanWallShowUtil.insertSortSponsorList(sponsorList, UserInfo.getInstance().getUserInfo(), obj.count);
        mDynamicWallSponsorListLayout.setSponsorListNum(mFansWallGraphicObject.spNum);
        mDynamicWallSponsorListLayout.setDynamicDetailSponsorList(sponsorList);
    }

    private void refreshTabView() {
        // Reloads the fragment for the current tab and resets the other; TAB_LIKE and TAB_COMMENT
        // act the same because the comment fragment is the only page.
        switch (mCurTabIndex) {
            case TAB_LIKE:
                fragmentComment.refreshData();
                if (fragmentSponsor != null) {
                    fragmentSponsor.resetInitView();
                }
                break;

            case TAB_COMMENT:
                fragmentComment.refreshData();
                if (fragmentSponsor != null) {
                    fragmentSponsor.resetInitView();
                }
                break;

            case TAB_SPONSOR:
                fragmentComment.resetInitView();
                if (fragmentSponsor != null) {
                    fragmentSponsor.refreshData();
                }
                break;
        }
    }

    public void onEventMainThread(LoginEvent.Login_Change_Event login_change_event) {

        // After a login change, role and right are fetched again for this feed with a progress
        // dialog shown during the fetch; failures change nothing.
        new AccessRightAndRoleUtilNew(this, new AccessRightAndRoleUtilNew.IGetDataListener() {
            @Override
            public void startGet() {
                WaitingProgressDialog.show(DynamicWallDetailV2ActivityNew.this, "", true, true);
            }

            @Override
            public void endGet() {
                WaitingProgressDialog.close();
            }

            @Override
            public void getFailed(int errorCode) {

            }

            @Override
            public void getRoleAndRight(int role, int right) {
                mUserRole = role;
                mUserRight = right;

                fragmentComment.updateRole(role, right);
                if (fragmentSponsor != null) {
                    fragmentSponsor.updateRole(role, right);
                }

                // When opened from a live room, the new role and right are also stored in
                // SaveRoleAndRightUtil.
                if (1 == comeFromTothis) {
                    SaveRoleAndRightUtil.getInstance().setRole(role);
                    SaveRoleAndRightUtil.getInstance().setRight(right);
                }
            }
        }).getRolesAndRights(mFansWallGraphicObject, -1);

    }


    public void onEventMainThread(LoginEvent.Login_Refresh_Event event) {
        // The tabs reload on this event only when LFBaseWidget.isSdk is set.
        if (LFBaseWidget.isSdk) {
            refreshTabView();
        }
    }

    public void onEventMainThread(LoginEvent.TokenInvalid event) {
        // An invalid token closes the page.
        finish();
    }

    //打赏时的动画
    SponsorAnimationSurfaceView mAnimationSurfaceView = null;
    /**
     * Created in initData; sponsor checks its null state before use, but the handler and touch
     * listener call it directly.
     */
    private SponsorHelper mSponsorHelper = null;

    private void playMultiFrameAnimation(final FansWallGraphicObject obj) {
        // Frame messages arrive every 30 ms while a hold lasts, so this flag keeps one animation
        // running instead of restarting it on each message.
        if (isPlayingFrameAnimation) {
            return;
        }
        isPlayingFrameAnimation = true;
        MyLog.i(TAG, "playFrameAnimation[]+++++++++++++++++++++!");
        // Animation callbacks forward to the handler; stop and finish carry the feed object,
        // because the finish branch reads its feed id and key to send the sponsor.
        mAnimationSurfaceView = new SponsorAnimationSurfaceView(this);
        mAnimationSurfaceView.setFramePlayCallback(new SponsorAnimationSurfaceView.OnFramePlayCallback() {
            @Override
            public void onPlayIndex() {
                MyLog.i(TAG, "onPlayIndex[]------------------------------");
                mWeakHandler.sendEmptyMessage(SPONSOR_ANIMATION_PLAYING_INDEX);
            }

            @Override
            public void onStart() {
                mWeakHandler.sendEmptyMessage(SPONSOR_ANIMATION_START);
            }

            @Override
            public void onStop() {
                Message msg = new Message();
                msg.what = SPONSOR_ANIMATION_STOP;
                msg.obj = obj;
                mWeakHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                Message msg = new Message();
                msg.what = SPONSOR_ANIMATION_FINISH;
                msg.obj = obj;
                mWeakHandler.sendMessage(msg);
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The host is emptied before adding, so at most one animation view is present; it is sized
        // to fill the host.
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(mAnimationSurfaceView, lp);
    }

    private void stopMultiFrameAnimation() {
        // stop() on the surface view is expected to trigger its stop callback, which clears the
        // host through the handler.
        if (mAnimationSurfaceView != null) {
            mAnimationSurfaceView.stop();
        }
    }

    private void playOneFrameAnimation() {
        if (mFrameLayout != null) {
            try {
                // Plays the single-tap animation from an asset image; a failure to open the asset
                // only prints the stack trace, so no animation plays.
                String fileName = "one/one.png";
                InputStream inputStream = getAssets().open(fileName);
                Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                int bitmapWidth = mBitmap.getWidth() * 2;
                int bitmapHeight = mBitmap.getHeight() * 2;
                MyLog.i(TAG, "bitmap width = " + bitmapWidth);
                MyLog.i(TAG, "bitmap height = " + bitmapHeight);
                // Worked numbers: on a 1080 px screen the target width is 540; a 100 × 80 asset
                // doubles to 200 × 160, giving ratio 2.7 and height 432.
                int screenWidth = UIUtil.getScreenWidth(this) / 2;
                double ratio = (screenWidth * 1.0) / bitmapWidth;
                MyLog.i(TAG, "playOneFrameAnimation[]>>>>>ration = " + ratio);
                int newBitmapHeight = (int) (bitmapHeight * ratio * 1000 / 1000);
                MyLog.i(TAG, "playOneFrameAnimation[]>>>>>newBitmapHeight = " + newBitmapHeight);
                int frameLayoutWidth = mFrameLayout.getWidth();
                MyLog.i(TAG, "frame layout width = " + frameLayoutWidth);
                int frameLayoutHeight = mFrameLayout.getHeight();
                MyLog.i(TAG, "frame layout height = " + frameLayoutHeight);
                OneFrameAnimationView frameView = new OneFrameAnimationView(this);
                frameView.setImageBitmap(mBitmap);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, newBitmapHeight);
                // A left margin of half the target width centres the image: with width 540 on a
                // 1080 screen, 270 px lie on each side. The top margin centres it vertically
                // within the host.
                lp.leftMargin = (screenWidth / 2);
                lp.topMargin = (frameLayoutHeight / 2) - (newBitmapHeight / 2);

                mFrameLayout.removeAllViews();
                mFrameLayout.addView(frameView, lp);
                frameView.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private long getUserBalanceCoins() {
        // The balance is parsed from the user's coin string, so a value that is not a number makes
        // Long.valueOf throw NumberFormatException.
        return Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins());
    }

    private void sponsor(String feedId, String uniqueKey, int count) {
        if (mSponsorHelper != null) {
            //请求赞助数量，调用打赏的赞助
            long cost = mSponsorHelper.getPrice() * count;
            MyLog.i(TAG, "sponsor[]>>>>> cost = " + cost);
            long newBalance = getUserBalanceCoins() - cost;
            MyLog.i(TAG, "sponsor[]>>>>> newBalance = " + newBalance);
            // Only when the balance covers the cost is the sponsor request sent and the local
            // balance lowered right away; for example, a balance of 25 against a cost of 30 gives
            // -5 and opens the charge dialog.
            if (newBalance >= 0) {
                mSponsorHelper.sponsor(feedId, uniqueKey, count, 4);
                UserInfo.getInstance().updateCoins(String.valueOf(newBalance));
            } else {
                mSponsorHelper.showChargeDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The comment box also closes when the page goes to the background, and the statistics
        // service gets its matching onPause.
        if(mFansWallSendLayout!=null){
            mFansWallSendLayout.hide();
        }
        LaifengService.getService(IUgcStatistics.class).onPause(this);
    }

    private void showAntiRubbishVerifyDialog() {
        // Created once with this activity as its listener; show is skipped when the dialog is
        // already showing.
        if (mDialog == null) {
            mDialog = new AnitRubbishDialog(this, this);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hideAntiRubbishVerifyDialog() {
        // Closes the dialog only when it exists and is showing, so it can be called whenever.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void verifySuccess() {
        // After verification the input box sends its current text again, going through the same
        // send listener as a normal comment.
        hideAntiRubbishVerifyDialog();
        //验证通过后重新发送评论
        if (mFansWallSendLayout != null) {
            mFansWallSendLayout.sendMsg();
        }
    }

    @Override
    public void verifyFailed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes when a result with code 153 comes back for request code 0x88.
        if (requestCode == INTENT_FOR_RESULT_REQUEST_CODE && resultCode == 153) {
            finish();
        }
    }

    private boolean isHUAWEI() {
        // Compares the device brand with "HUAWEI" exactly, case included.
        String brand = Build.BRAND;
        MyLog.i(TAG, "brand= " + brand);
        return brand.equals("HUAWEI");
    }

    /**
     * Animation event codes sent by the surface-view callbacks; they must differ from the other
     * Message codes here.
     */
    private static final int SPONSOR_ANIMATION_START = 241;
    private static final int SPONSOR_ANIMATION_PLAYING_INDEX = 242;
    private static final int SPONSOR_ANIMATION_STOP = 243;
    private static final int SPONSOR_ANIMATION_FINISH = 244;
    /**
     * Index of the last frame reported; the start and stop handlers reset it to -1 so the first
     * frame becomes index 0.
     */
    private int mSponsorAnimationIndex = 0;

    /**
     * All three callbacks are empty, so swipes between pages change nothing in this activity;
     * onDestroy removes the listener.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Decides between a single sponsor and a held, animated multi-sponsor. ACTION_DOWN arms a hold
     * only after login, network, guide and login-state checks pass; ACTION_MOVE cancels the hold
     * once the finger leaves the button; ACTION_UP sends the amount. It returns true for every
     * event, so the button's own click handling never runs.
     */
    private class SponsorTouchListener implements View.OnTouchListener {
        private FansWallGraphicObject mObj = null;

        public SponsorTouchListener(FansWallGraphicObject obj) {
            mObj = obj;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each failed check only logs; isTouchingDown stays false, so ACTION_UP takes
                    // its else branch to show the network error, launch the guide or log the
                    // missing login.
                    boolean needLogin = LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengpersonal");
                    if (!needLogin) {
                        boolean hasNetWork = NetWorkUtil.isNetworkConnected(DynamicWallDetailV2ActivityNew.this);
                        if (!hasNetWork) {
                            MyLog.i(TAG, "ACTION_DOWN[network<<<]");
                        } else {
                            boolean hasGuide = SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided();
                            if (!hasGuide) {
                                MyLog.i(TAG, "ACTION_DOWN[guide<<<]");
                            } else {
                                boolean isLogin = LaifengService.getService(ILogin.class).isLogin();
                                if (!isLogin) {
                                    MyLog.i(TAG, "ACTION_UP[login<<<]");
                                } else {
                                    MyLog.i(TAG, "ACTION_DOWN[11111111]");
                                    // The button's bounds in its parent's coordinates are stored
                                    // so ACTION_MOVE can test whether the finger has left it.
                                    mTouchDownRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                    isTouchingDown = true;
                                    mIsSponsorCountNotFull = true;
                                    mIsNotStopByNoBalance = true;
                                    mSponsorTouchDownTime = SystemClock.elapsedRealtime();
                                    // In SDK mode no hold thread starts, so every press behaves as
                                    // a single tap on release.
                                    if (!LFBaseWidget.isSdk) {
                                        mCountThread = new Thread(new LongClickCountThread(mObj));
                                        if (!mCountThread.isAlive()) {
                                            mCountThread.start();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    MyLog.i(TAG, "ACTION_MOVE[--------]");
                    if (mTouchDownRect != null) {
                        // Touch coordinates are relative to the button, so adding its left and top
                        // converts them to the parent space of mTouchDownRect.
                        if (!mTouchDownRect.contains((v.getLeft() + (int) event.getX()), (v.getTop() + (int) event.getY()))) { //表示手指离开了View
                            MyLog.i(TAG, "ACTION_MOVE[--------NOT CONTAINS]");
                            if (isTouchingDown) {
                                isTouchingDown = false;
                            }
                            if (isSponsorLongClickEnable) {
                                stopMultiFrameAnimation();
                                mIsSponsorCountNotFull = true;
                                isPlayingFrameAnimation = false;
                            }
                            // Leaving the button cancels the hold: a running animation stops, the
                            // count goes back to 1, and a later ACTION_UP finds isTouchingDown
                            // false.
                            mSponsorNumber = 1;
                            isSponsorLongClickEnable = false;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    // Releasing while logged out starts the login flow and sponsors nothing.
                    if (!iLoginService.isLogin()) {
                        iLoginService.login(mContext);
                    } else {
                        if (isTouchingDown) {
                            isTouchingDown = false;
                            MyLog.i(TAG, "ACTION_UP[3333333333]");
                            // notifyAll wakes the hold thread from its 30 ms wait so it sees
                            // isTouchingDown false and leaves its loop.
                            synchronized (LongClickCountThread.class) {
                                LongClickCountThread.class.notifyAll();
                            }
                            // A hold longer than 500 ms sets isSponsorLongClickEnable; released
                            // before the count is full, the current count is trimmed to the
                            // balance and sent here, while a full count has already been sent by
                            // the finish handler.
                            if (isSponsorLongClickEnable) {
                                //判断有可能是最后冲刺阶段，也有可能是中间停止阶段
                                MyLog.i(TAG, "ACTION_UP[3333333333]----LONG CLICK+++sponsor number = " + mSponsorNumber);
                                MyLog.i(TAG, "ACTION_UP[3333333333]----mIsSponsorCountNotFull = " + mIsSponsorCountNotFull);
                                if (mIsSponsorCountNotFull) {
                                    //表示当前在中间停止阶段
                                    stopMultiFrameAnimation();
                                    //这个时候就统计一下余额是否不足，如果不足，就需要停止在当前点赞号上。
                                    //获取当前可用的金币
                                    long userBalanceCoins = getUserBalanceCoins();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user balance coins = " + userBalanceCoins);
                                    long sponsorPrice = mSponsorHelper.getPrice();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor price = " + sponsorPrice);
                                    long userSponsorCost = mSponsorNumber * mSponsorHelper.getPrice();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor cost = " + userSponsorCost);
                                    // Worked trim: price 10, balance 275 and count 30 cost 300;
                                    // the excess 25 needs 2 whole units plus a remainder of 5,
                                    // which adds one more, so 3 units are removed and 27 are sent
                                    // for 270.
                                    if (userSponsorCost > userBalanceCoins) {
                                        //需要计算出最多的赞助数
                                        long needCoins = userSponsorCost - userBalanceCoins;
                                        int needSponsorNumber = (int) (needCoins / sponsorPrice);
                                        int needBalance = (int) (needCoins % sponsorPrice);
                                        MyLog.i(TAG, "ACTION_UP[3333333333]------need balance = " + needBalance);
                                        if (needBalance > 0) {
                                            needSponsorNumber++;
                                        }
                                        mSponsorNumber = mSponsorNumber - needSponsorNumber;
                                        MyLog.i(TAG, "ACTION_UP[3333333333]-----eed sponsor number = " + needSponsorNumber);
                                        MyLog.i(TAG, "ACTION_UP[3333333333]-----sponsor number = " + mSponsorNumber);
                                    }
                                    // A count trimmed to 0 or below sends nothing.
                                    if (mSponsorNumber > 0) {
                                        sponsor(mObj.getFeedId(), mObj.getUniqueKey(), mSponsorNumber);
                                    }
                                } else {
                                    MyLog.i(TAG, "ACTION_UP[3333333333]----isSponsorLongClickEnable ＝ TRUE");
                                    // A full count only resets the flags here; the sponsor itself
                                    // goes through the finish message.
                                    mIsSponsorCountNotFull = true;
                                    isPlayingFrameAnimation = false;
                                }
                            } else {
                                //并非是长点击
                                MyLog.i(TAG, "ACTION_UP[3333333333]----Only ONE---------------number = " + mSponsorNumber);
                                // A short press sponsors exactly one unit with the single-frame
                                // animation when the balance covers one price, and opens the
                                // charge dialog otherwise.
                                if (getUserBalanceCoins() >= mSponsorHelper.getPrice()) {
                                    playOneFrameAnimation();
                                    sponsor(mObj.getFeedId(), mObj.getUniqueKey(), 1);
                                } else {
                                    mSponsorHelper.showChargeDialog();
                                }
                            }
                            // Every handled release returns the count to 1 and clears the
                            // long-click flag for the next press.
                            mSponsorNumber = 1;
                            isSponsorLongClickEnable = false;
                        } else {
                            //判断是否有网络
                            if (UgcCommonUtil.showNetError(DynamicWallDetailV2ActivityNew.this)) {
                                // A press that failed the ACTION_DOWN checks gets its feedback on
                                // release: a network error first, then the sponsor guide if it was
                                // not yet shown.
                                MyLog.i(TAG, "ACTION_UP[network!!!]");
                                break;
                            }
                            //判断是否有引导赞助
                            boolean hasGuide = SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided();
                            if (!hasGuide) {
                                MyLog.i(TAG, "ACTION_UP[guide<<<]");
                                // The guide is launched once per release until
                                // SharedPreferencesUtil reports that it has been shown.
                                SponsorGuideActivity.launch(DynamicWallDetailV2ActivityNew.this);
                                break;
                            }
                            //判断是否登录
                            boolean isLogin = LaifengService.getService(ILogin.class).isLogin();
                            if (!isLogin) {
                                MyLog.i(TAG, "ACTION_UP[login<<<]");
                            }
                        }
                    }
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Written on the main thread and read by LongClickCountThread, so volatile makes each thread
     * see the other's latest value.
     */
    private volatile boolean isTouchingDown = false;
    /**
     * Press start time from elapsedRealtime, which the hold thread compares against the 500 ms
     * threshold.
     */
    private long mSponsorTouchDownTime = 0L;
    /**
     * Set by the hold thread after 500 ms and read on the main thread in ACTION_MOVE and
     * ACTION_UP.
     */
    private volatile boolean isSponsorLongClickEnable = false;
    /**
     * Button bounds at the last armed ACTION_DOWN; null until the first armed press, which keeps
     * ACTION_MOVE from testing earlier.
     */
    private Rect mTouchDownRect = null;

    /**
     * Background loop for a held press: it runs while the finger stays down, the count is not full
     * and the balance has not stopped it, and it posts a frame message for the feed object roughly
     * every 30 ms after the first 500 ms.
     */
    private class LongClickCountThread implements Runnable {
        private FansWallGraphicObject mObj = null;

        public LongClickCountThread(FansWallGraphicObject obj) {
            mObj = obj;
        }

        @Override
        public void run() {
            // The three flags are the only ways out: ACTION_UP or ACTION_MOVE clears
            // isTouchingDown, the handler marks the count full at 100, or the balance checks clear
            // mIsNotStopByNoBalance.
            while (isTouchingDown && mIsSponsorCountNotFull && mIsNotStopByNoBalance) {
                long tmep = SystemClock.elapsedRealtime();
                // During the first 500 ms the loop only rereads the clock without waiting; once
                // past it, the press counts as long.
                if ((tmep - mSponsorTouchDownTime) > 500) {
                    isSponsorLongClickEnable = true;
                    Message msg = new Message();
                    msg.what = PLAY_SPONSOR_FRAME_MESSAGE;
                    msg.obj = mObj;
                    mWeakHandler.sendMessage(msg);
                    // Waits at most 30 ms on the class monitor, the same lock ACTION_UP notifies,
                    // so a release ends the wait early.
                    synchronized (LongClickCountThread.class) {
                        try {
                            LongClickCountThread.class.wait(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            long time = SystemClock.elapsedRealtime();
            // A press that ended within 500 ms is marked as not long, so ACTION_UP treats it as a
            // single tap.
            if ((time - mSponsorTouchDownTime) <= 500) {
                isSponsorLongClickEnable = false;
            }
        }
    }


    //================================================================================

    private final static int PLAY_SPONSOR_FRAME_MESSAGE = 254;

    /**
     * Reassigned to a new thread on each armed press; the field is only used to start that thread.
     */
    private Thread mCountThread = null;
    /**
     * Starts at 1 so a plain tap sponsors one. START and STOP reset it to 0, since frames count up
     * from there; a stop for lack of balance keeps it for ACTION_UP to trim and send.
     */
    private int mSponsorNumber = 1;
    /**
     * Stays true until the count reaches 100; while false, the hold loop exits and the finish
     * handler sends the full amount.
     */
    private volatile boolean mIsSponsorCountNotFull = true;
    /**
     * Cleared when the balance cannot cover the next frame or a single unit, which ends the hold
     * loop, blocks further frame messages and makes the stop handler keep the count for ACTION_UP.
     */
    private volatile boolean mIsNotStopByNoBalance = true;

    /**
     * Set when an animation starts and cleared by the stop handler, a finger leaving the button,
     * or a full-count release, so the next hold can start a new animation.
     */
    private boolean isPlayingFrameAnimation = false;

}
