/*
 * Shows the detail screen for one fan-wall post, which arrives as the "obj" parcelable extra. The
 * screen has a header whose layout is picked by show type, like, comment and sponsor buttons, and
 * a sticky tab pager holding like, comment and, only when the post has a feed id, sponsor
 * fragments. initData must run before initView and initActionBar, because both read the fields it
 * fills from the extras. HTTP results from LFHttpClient and callbacks from the sponsor animation
 * are turned into Messages on mWeakHandler, which applies every UI change. EventBus events keep
 * the counters, the reply target and the roles in sync while the screen is open. Sponsoring runs
 * as a state machine spread over the touch listener, a counting thread, the frame animation
 * callbacks and the handler, all coordinated through volatile flags.
 */
package com.youku.laifeng.ugc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import com.youku.laifeng.baseutil.widget.CustomSelectorImageView;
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
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.CustomFanWallBtn;
import com.youku.laifeng.ugc.widget.DynamicDetailSponsorListLayout;
import com.youku.laifeng.ugc.widget.FansWallSendLayout;
import com.youku.laifeng.ugc.widget.OneFrameAnimationView;
import com.youku.laifeng.ugc.widget.StickyNavLayout;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that buttons, tabs and publisher views share one onClick.
 * Implements IAntiRubbishListener so that the captcha dialog shown for a comment can report its
 * result back here.
 */
public class ActivityDetailActivity extends AppCompatActivity implements View.OnClickListener, IAntiRubbishListener {
    private static final String TAG = "ActivityDetailActivity";

    /**
     * These are the `what` codes for network results handed to mWeakHandler. They must stay
     * distinct from the sponsor animation codes declared further down, because handleMessage
     * checks every code in a single if/else chain.
     */
    private static final int MSG_SCAN_COMMENTS_SUCCESS = 0x90;
    private static final int MSG_SCAN_COMMENTS_FAILURE = 0x91;
    private static final int MSG_COMMENT_SUCCESS = 0x92;
    private static final int MSG_COMMENT_FAILED = 0x93;
    private static final int MSG_COMMENT_INNEED = 0x94; //评论需要关注
    private static final int MSG_DELETE_FEED_SUCCESS = 0x98;
    private static final int MSG_DELETE_FEED_FAILURE = 0x99;
    private static final int MSG_GET_DYNAMIC_DETAIL_SUCCESS = 0x100;
    private static final int MSG_GET_DYNAMIC_DETAIL_FAILED = 0x101;
    private static final int MSG_GET_DYNAMIC_DATA_DEL = 0x102;

    /**
     * Tab indices match the order in which initViewPager adds fragments: like is 0, comment is 1
     * and sponsor is 2. The sponsor page exists only when mFeedId is non-empty.
     */
    private static final int TAB_LIKE = 0;
    private static final int TAB_COMMENT = 1;
    private static final int TAB_SPONSOR = 2;

    //view
    private CommonToolBarLayout mCommonToolBarLayout;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set to true by getDynamicDetailInfo. Set back to false by getDetailSuccess, getDetailFailed
     * and getDataDel.
     */
    private boolean isRefershing = false;
    private Context mContext;
    //点赞
    private CustomFanWallBtn mDynamicLoveBtn;
    //评论
    private CustomFanWallBtn mDynamicCommentBtn;
    //打赏
    private CustomFanWallBtn mDynamicSponsorBtn;
    private View mDynamicSponsorDiver;
    private TextView mDynamicPublisherNameTv, moodContentTv;
    private TextView mDynamicPublisherTimeTv;
    private TextView mDynamicAchorTv;
    //动态评论发送
    private FansWallSendLayout mFansWallSendLayout;
    private TabViewPager mViewPager;
    private FragmentsViewPagerAdapter mTabAdapter;

    private ImageView mDynamicPublisherLevelIv;
    private ImageView mDynamicPublisherPhotoIv;
    private CustomSelectorImageView mCustomSelectorImageView;
    private ImageView moodIv, moodAnchorPhotoIv;

    private TextView mDynamicDetalContentTv;
    private TextView mActivityDetalContentTv;
    private ImageView mAnchorLiveNumber;

    private CustomSelectorImageView mImageviewAnchorBigPic;
    private DynamicDetailSponsorListLayout mDynamicWallSponsorListLayout;

    //底部Tab控件
    private TextView mTabLikeTv, mTabCommentTv, mTabSponsorTv;
    private ImageView mTabLikeIv, mTabCommentIv, mTabSponsorIv;
    private View mTabDiver;
    //数据
    private ILogin iLoginService;
    //详情里面每一类内容
    private int dynamic_message_type = -1;
    //详情跳转时,被评论人的名字
    private String toUserName;
    private Button resendButton;
    /**
     * True only when the logged-in user is an anchor and that user's id equals mAnchorId. It is
     * passed to the sponsor fragment.
     */
    private boolean isMyselfDynamic = false;
    private FrameLayout mFrameLayout;

    /**
     * Taken from the post's getType(). It picks the header layout in initView and decides whether
     * getDetailSuccess redraws the header. It is never updated from the refreshed object.
     */
    private int mShowType;
    /**
     * Used only together with show type 15 in updateGraphicInfo. An icon value of 1 replaces the
     * time label with the live-number image.
     */
    private int mIcon;
    private long mBid;
    private String mAnchorId;
    private String mRoomId;
    private String mFeedId;
    /**
     * The post's unique key. It is handed to the comment fragment and to the sponsor list layout
     * through setFeedId.
     */
    private String key;
    /**
     * Comes from the "rights" extra. It is replaced after a login change or after following the
     * anchor. initActionBar checks the delete-authority bit in it.
     */
    private int mUserRight;
    /**
     * Comes from the "roles" extra. It is replaced together with mUserRight and pushed to every
     * fragment through updateRole.
     */
    private int mUserRole;

    /**
     * Derived once in initData from the post's role bits, using the anchor role flag.
     */
    private boolean isAncherRole;

    /**
     * Starts as the parcelable from the intent. getDetailSuccess replaces it with a new object
     * built from the server JSON. Likes, comment deletions and sponsor events change its counters
     * in place. The SponsorTouchListener keeps the instance it received in initView.
     */
    private FansWallGraphicObject mFansWallGraphicObject;
    //底部Tab当前位置
    private int mCurTabIndex;
    private TextView mAnchorLiveNumberTv;
    private StickyNavLayout mFloatingLayout;
    private int comeFromTothis;
    private DynamicDetailLikeFragmentNew fragmentLike;
    private DynamicDetailCommentFragmentNew fragmentComment;
    private DynamicDetailSponsorFragmentNew fragmentSponsor;
    /**
     * Target of the next comment. It is set by the comment button (the post itself), by a
     * DynamicDetailCommentEventObj event (a reply), or from the "commentInfo" extra for message
     * type 6. sendCommetRequest reads its anchorId, bid, type and toUserId.
     */
    private DynamicDetailCommentEventObj mCurDetailCommentEventObj;
    /**
     * Holds the last text the user sent, so commentSuccessNeedAttention can resend it after the
     * user follows the anchor.
     */
    private String mCurSendCommentContent;
    private int mFloatingLayoutOffset;

    /**
     * Builds the two or three fragments from values initData filled in, so it must run after
     * initData. With at most three pages, an offscreen limit of 2 keeps every page alive once it
     * is created, so refreshTabView and updateRole can reach the fragments that are not shown.
     */
    private void initViewPager() {
        mViewPager = (TabViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        ArrayList<Fragment> fragments = new ArrayList<>();

        fragmentLike = DynamicDetailLikeFragmentNew.newInstance(0, mBid, mShowType, mAnchorId, mUserRole, mRoomId);
        fragments.add(fragmentLike);

        fragmentComment = DynamicDetailCommentFragmentNew.newInstance(key, mBid, mShowType, mAnchorId, mUserRight, mRoomId);
        fragments.add(fragmentComment);

        // The sponsor page is added only when there is a feed id. In that case the pager has three
        // pages; otherwise it has two.
        if(!TextUtils.isEmpty(mFeedId)){
            fragmentSponsor = DynamicDetailSponsorFragmentNew.newInstance(mFeedId, mBid, mShowType, mAnchorId, mUserRole, isMyselfDynamic, mRoomId);
            fragments.add(fragmentSponsor);
        }

        mTabAdapter = new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mTabAdapter);
        // The listener only forwards onPageSelected to switchTabView. Tab taps in onClick rely on
        // it to move the highlight.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setOffscreenPageLimit(2);
        // initTabView has already highlighted mCurTabIndex, so switchTabView treats this page as
        // current and has nothing to change.
        mViewPager.setCurrentItem(mCurTabIndex);
    }

    /**
     * The call order matters. initData reads the extras and registers with EventBus. initView
     * needs those fields to build the header and the pager. initActionBar reads mUserRight to
     * decide whether to show delete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        iLoginService = LaifengService.getService(ILogin.class);
        setContentView(R.layout.lf_activity_activity_detail);
        // When StatusBarLightMode returns 0, the status bar color is set with 40 as the third
        // argument; otherwise it is set with 0.
        int res = LFStatusBarUtil.StatusBarLightMode(this);
        if (res == 0) {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 40);
        } else {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 0);
        }
        initData();
        initView();
        initActionBar();
    }

    /**
     * Assumes the intent has extras and an "obj" parcelable. Both are dereferenced without a
     * check. It registers with EventBus first, so events posted during setup already reach the
     * onEventMainThread handlers.
     */
    private void initData() {
        MyLog.i(TAG, "initData start");
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        // The class loader is set so that the bundle can unmarshal parcelables defined in this
        // module's classes.
        bundle.setClassLoader(getClass().getClassLoader());
        // Defaults to 2. Only the value 1 changes behaviour: tapping the anchor text then just
        // finishes the screen, and a login change also saves role and right in
        // SaveRoleAndRightUtil.
        comeFromTothis = bundle.getInt("comeFromLiveRoomDetail", 2);
        mFansWallGraphicObject = bundle.getParcelable("obj");

        mShowType = mFansWallGraphicObject.getType();
        mIcon = mFansWallGraphicObject.icon;
        mBid = mFansWallGraphicObject.getBid();
        mAnchorId = mFansWallGraphicObject.aID;
        mRoomId = mFansWallGraphicObject.roomId;
        // Falls back to the "roomId" extra only when the post itself carries no room id.
        if(TextUtils.isEmpty(mRoomId)){
            mRoomId = bundle.getString("roomId");
        }
        mFeedId = mFansWallGraphicObject.getFeedId();
        key = mFansWallGraphicObject.getUniqueKey();
        mUserRight = bundle.getInt("rights");
        mUserRole = bundle.getInt("roles");
        dynamic_message_type = bundle.getInt("dynamic_message_type", -1);

        long role = mFansWallGraphicObject.role;
        isAncherRole = RoleAndAuthorityUtil.haveRole(role, RoleAndAuthorityUtil.role_ancher);

        // The price is requested here, before any sponsor touch can call getPrice.
        mSponsorHelper = new SponsorHelper(this);
        mSponsorHelper.requestPrice();

        // 根据消息类型选择初始Tab
        switch (dynamic_message_type) {
            case 5:
                mCurTabIndex = TAB_COMMENT;
                break;
            case 6:
                mCurTabIndex = TAB_COMMENT;
                mCurDetailCommentEventObj = bundle.getParcelable("commentInfo");
                break;
            case 8:
                mCurTabIndex = TAB_LIKE;
                break;
            case 9:
                mCurTabIndex = TAB_SPONSOR;
                break;
            default:
                mCurTabIndex = TAB_LIKE;
                break;
        }

        boolean isAnchor = UserInfo.getInstance().getUserInfo().isAnchor();
        String userId = UserInfo.getInstance().getUserInfo().getId();
        // The null check on userId comes first, so equals is never called on null.
        if (userId != null && isAnchor && userId.equals(mAnchorId)) {
            isMyselfDynamic = true;
        }

        MyLog.i(TAG, "initData end");
    }

    /**
     * Wires up views and listeners, then inflates and fills the header for the current show type.
     * It ends by requesting fresh details from the server.
     */
    private void initView() {
        MyLog.i(TAG, "initView start");
        initPullToRefresh();
        LinearLayout replayLayout = (LinearLayout) findViewById(R.id.dynamic_detail_replay_layout);
        LinearLayout graphicLayout = (LinearLayout) findViewById(R.id.dynamic_detail_graphic_layout);
        resendButton = (Button) findViewById(R.id.resend_button);
        // The resend button starts hidden. A tap on it, handled in onClick, only finishes the
        // screen.
        UIUtil.setGone(resendButton, true);
        mFrameLayout = (FrameLayout) findViewById(R.id.sponsor_animation_frame_layout);

        mDynamicSponsorBtn = (CustomFanWallBtn) findViewById(R.id.dynamic_sponsor_btn);
        // The sponsor button uses a touch listener instead of a click listener, because it has to
        // tell a single tap from a long press. The listener holds the post object that is current
        // at this point.
        mDynamicSponsorBtn.setOnTouchListener(new SponsorTouchListener(mFansWallGraphicObject));
        mDynamicCommentBtn = (CustomFanWallBtn) findViewById(R.id.dynamic_comment_btn);
        mDynamicCommentBtn.setOnClickListener(this);
        mDynamicLoveBtn = (CustomFanWallBtn) findViewById(R.id.dynamic_love_btn);
        mDynamicLoveBtn.setOnClickListener(this);
        mDynamicSponsorDiver = findViewById(R.id.dynamic_sponsor_diver);

        mFansWallSendLayout = (FansWallSendLayout) findViewById(R.id.input_comment_layout);
        mFansWallSendLayout.setBackEnable(true);
        // When the back key closes the soft keyboard inside the edit text, the whole send layout
        // is hidden as well.
        mFansWallSendLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
            @Override
            public void close() {
                if (mFansWallSendLayout != null && mFansWallSendLayout.getVisibility() == View.VISIBLE) {
                    mFansWallSendLayout.hide();
                }
            }
        });

        mFansWallSendLayout.setSendCommentListener(new FansWallSendLayout.SendCommentListener() {
            @Override
            public void sendComment(String commentContent) {
                // Sends only when UgcCommonUtil.showNetError returns false. The text is saved
                // first so it can be sent again after the follow dialog or the captcha.
                if (!UgcCommonUtil.showNetError(ActivityDetailActivity.this)) {
                    mCurSendCommentContent = commentContent;
                    sendCommetRequest(mCurSendCommentContent, mCurDetailCommentEventObj);
                }
            }
        });

        // For message type 6, the reply target comes from the extras when present. Otherwise a
        // target is built for the post itself, which has no toUserName, so the input opens with an
        // empty prefix.
        if (dynamic_message_type == 6) {
            if (mCurDetailCommentEventObj != null) {
                toUserName = mCurDetailCommentEventObj.toUserName;
            } else {
                mCurDetailCommentEventObj = new DynamicDetailCommentEventObj();
                mCurDetailCommentEventObj.anchorId = mFansWallGraphicObject.aID;
                mCurDetailCommentEventObj.bid = mFansWallGraphicObject.getBid();
                mCurDetailCommentEventObj.type = mFansWallGraphicObject.getType();
            }
            // The input is shown 500 ms later through the send layout's message queue, with the
            // reply prefix plus the user name when a name is known.
            mFansWallSendLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(toUserName)) {
                        mFansWallSendLayout.show(getString(R.string.fans_wall_replay) + toUserName);
                    } else {
                        mFansWallSendLayout.show("");
                    }
                }
            }, 500);
        }
        // The tab views must exist before initViewPager attaches the page listener, because
        // switchTabView touches them.
        initTabView();
        initViewPager();
        // Show type 16 uses the replay layout, 4 the mood layout and every other type the
        // graphic layout. The matching ViewStub must be inflated before its update method runs,
        // and before mDynamicWallSponsorListLayout is used below.
        if (mShowType == 16) {
            UIUtil.setGone(graphicLayout, true);
            UIUtil.setGone(replayLayout, false);
            initReplayLayoutView();
            updateReplayInfo(mFansWallGraphicObject);
        } else if (mShowType == 4) {
            initMoodLayoutView();
            updateMoodInfo(mFansWallGraphicObject);
        } else {
            UIUtil.setGone(graphicLayout, false);
            UIUtil.setGone(replayLayout, true);
            initGraphicLayoutView();
            updateGraphicInfo(mFansWallGraphicObject);
        }
        // The sponsor list layout is given the frame that also hosts the sponsor animations.
        mDynamicWallSponsorListLayout.setRoomId(mRoomId);
        mDynamicWallSponsorListLayout.setFrameLayout(mFrameLayout);

        // 顶部区域高度与吸顶滑动设置
        mFloatingLayout = (StickyNavLayout) findViewById(R.id.sticky_nav_layout);
        final ScrollView linearLayout = (ScrollView) findViewById(R.id.id_stickynavlayout_topview);
        final LinearLayout topView = (LinearLayout) findViewById(R.id.id_stickynavlayout_top_layout);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Posting waits for layout, so topView has a real height. The height is then copied into
        // the ScrollView's params and passed to StickyNavLayout as its custom height.
        // runOnUiThread runs the inner runnable at once, because posted runnables already run on
        // the UI thread.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                final int height = topView.getHeight();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        params.height = height;
                        linearLayout.setLayoutParams(params);
                        linearLayout.requestLayout();
                        if (dynamic_message_type != -1) {
                            mFloatingLayout.setisStickNav(true);
                        }
                        mFloatingLayout.setCustomHeight(height, 0);
                    }
                });
            }
        });

        // The header above is first drawn from the intent's copy of the post. The server result
        // arrives through mRequestListener as MSG_GET_DYNAMIC_DETAIL_*, and getDetailSuccess
        // redraws the header from it.
        getDynamicDetailInfo(mFansWallGraphicObject.getBid(), mFansWallGraphicObject.getType());
        MyLog.i(TAG, "initView end");
    }

    /**
     * Fills the header used for show type 16 (a video card). It runs at startup and again after
     * each successful refresh. Every layout rule it sets is explicitly cleared in the other
     * branch, so running it again after the avatar URL appears or disappears gives a consistent
     * layout.
     */
    private void updateReplayInfo(FansWallGraphicObject fansWallGraphicObject) {
        String anchorFurl = fansWallGraphicObject.furl;
        RelativeLayout.LayoutParams nnParam = (RelativeLayout.LayoutParams) mDynamicPublisherNameTv.getLayoutParams();
        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) mDynamicPublisherTimeTv.getLayoutParams();
        // With no avatar, the photo is hidden, the name moves to the top left and the time to the
        // top right. Passing 0 as the subject to addRule removes the previous anchor rule.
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

            // The URL is stored in the view's tag, so a refresh with the same avatar URL does not
            // load the image again.
            if (mDynamicPublisherPhotoIv.getTag() == null || !anchorFurl.equals(mDynamicPublisherPhotoIv.getTag())) {
                mDynamicPublisherPhotoIv.setTag(anchorFurl);
                ImageLoader.getInstance().displayImage(anchorFurl, mDynamicPublisherPhotoIv,
                        LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
            }
        }

        String bigImageUrl;
        // The big image uses nFurl when it is set and falls back to furl otherwise.
        if (TextUtils.isEmpty(fansWallGraphicObject.nFurl)) {
            bigImageUrl = fansWallGraphicObject.furl;
        } else {
            bigImageUrl = fansWallGraphicObject.nFurl;
        }
        ImageLoader.getInstance().displayImage(bigImageUrl, mImageviewAnchorBigPic,
                LFImageLoaderTools.getInstance().getRectOptionFadeIn(), null);

        String nn = fansWallGraphicObject.nn;
        if (TextUtils.isEmpty(nn)) {
            mDynamicPublisherNameTv.setText("");
        } else {
            mDynamicPublisherNameTv.setText(nn);
        }
        mDynamicPublisherTimeTv.setText(ReleaseTimeStrategy.getThumbnailRule(fansWallGraphicObject.getTime()));
        mAnchorLiveNumberTv.setVisibility(View.GONE);

        long l = fansWallGraphicObject.role;
        String anchorLevel = fansWallGraphicObject.al;
        // A level string that fails to parse becomes 0. Only a level above 0 looks up a bitmap.
        // For example, al "12" gives 12 and looks up level "12", while a null or "abc" hides the
        // level view.
        int anchorLvelInt = ValueUtils.safeValueOf(anchorLevel, 0);
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(anchorLevel));
            if (levelBitmap != null) {
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) mDynamicPublisherLevelIv.getLayoutParams();
                levelparams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                levelparams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                mDynamicPublisherLevelIv.setLayoutParams(levelparams);
                mDynamicPublisherLevelIv.setImageBitmap(levelBitmap);
            } else {
                mDynamicPublisherLevelIv.setVisibility(View.GONE);
            }

        } else {
            mDynamicPublisherLevelIv.setVisibility(View.GONE);
        }

        // The sponsor button, its divider and the sponsor tab label are updated only when there is
        // a feed id. A count of 0 shows the plain sponsor label instead of a formatted number.
        if (!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicSponsorBtn, false);
            UIUtil.setGone(mDynamicSponsorDiver, false);
            long spNum = fansWallGraphicObject.spNum;
            String strSpNum = ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));
            if(spNum > 0){
                mTabSponsorTv.setText(String.format(getString(R.string.lf_dynamic_detail_sponsor_num), strSpNum));
            }else{
                mTabSponsorTv.setText(R.string.fans_wall_sponsor);
            }
        }

        // The filled heart and pink text mark a post the user has already liked. onClick applies
        // the same look when a like starts.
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
        // For example, ln = 0 shows the plain like label, while ln = 12 formats fixCoinsShow("12")
        // into the like-count string.
        if(likedNum > 0){
            mTabLikeTv.setText(String.format(getString(R.string.lf_dynamic_detail_like_num), strLikednum));
        }else{
            mTabLikeTv.setText(R.string.fans_wall_like);
        }

        // The love button is tagged with the post's unique key and enabled again, because onClick
        // disables it while a like is in flight.
        mDynamicLoveBtn.setTag(R.id.dynamic_love_btn, fansWallGraphicObject.getUniqueKey());
        mDynamicLoveBtn.setEnabled(true);

        long commentCount = fansWallGraphicObject.cn;
        String strCommentCount = ShowNumberUtils.fixCoinsShow(String.valueOf(commentCount));
        if(commentCount > 0){
            mTabCommentTv.setText(String.format(getString(R.string.lf_dynamic_detail_comment_num), strCommentCount));
        }else{
            mTabCommentTv.setText(R.string.fans_wall_comment);
        }
        // The content text links web URLs and is hidden when the post has no content. A long press
        // hands the post to FansWallSignalViewLongClickUtil.
        mDynamicDetalContentTv.setAutoLinkMask(Linkify.WEB_URLS);
        String content = fansWallGraphicObject.getContent();
        if (TextUtils.isEmpty(content)) {
            mDynamicDetalContentTv.setVisibility(View.GONE);
        } else {
            mDynamicDetalContentTv.setVisibility(View.VISIBLE);
            mDynamicDetalContentTv.setText(content);
        }
        mDynamicDetalContentTv.setOnLongClickListener(new FansWallSignalViewLongClickUtil(this, fansWallGraphicObject, true));
        String anchorName;
        if (fansWallGraphicObject.anchorName == null) {
            anchorName = "";
        } else {
            anchorName = fansWallGraphicObject.anchorName;
        }
        // Builds the "about anchor" text from the anchor name; a null name becomes empty. The name
        // length is passed so the span helper knows how many characters to style.
        String anchorDynameStr = String.format(Locale.CHINA, getString(R.string.lf_dynamic_about_anchor), anchorName);
        int length;
        if (TextUtils.isEmpty(anchorName)) {
            length = 0;
        } else {
            length = anchorName.length();
        }
        MyLog.d("ugcdebug", "length= " + length);
        FanWallShowUtil.makeSpanableAboutAnchorDynamic(mDynamicAchorTv, anchorDynameStr, length, this);
        // The sponsor list layout is shown and filled only when there is a feed id; otherwise it
        // is hidden.
        mDynamicWallSponsorListLayout.setFeedId(mFeedId, key);
        if(!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicWallSponsorListLayout, false);
            long spNum = fansWallGraphicObject.spNum;
            mDynamicWallSponsorListLayout.setSponsorListNum(spNum);
            mDynamicWallSponsorListLayout.setDynamicDetailSponsorList(fansWallGraphicObject.sponsorList);
        }else{
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);
        }
    }

    /**
     * A ViewStub can be inflated only once, so this must run exactly once; initView does that. The
     * inflated views join the activity hierarchy, which is why the activity-wide findViewById
     * finds them.
     */
    private void initReplayLayoutView() {
        ViewStub viewStub  = (ViewStub) findViewById(R.id.layout_public_num_video_vs);
        viewStub.inflate();
        mDynamicPublisherPhotoIv = (ImageView) findViewById(R.id.dynamic_publisher_photo_iv);
        mDynamicPublisherNameTv = (TextView) findViewById(R.id.dynamic_publisher_name_tv);
        mDynamicPublisherLevelIv = (ImageView) findViewById(R.id.dynamic_publisher_level_iv);
        mDynamicPublisherTimeTv = (TextView) findViewById(R.id.dynamic_publisher_time_tv);
        mAnchorLiveNumberTv = (TextView) findViewById(R.id.anchorLiveNumberTv);

        mDynamicDetalContentTv = (TextView) findViewById(R.id.dynamic_detal_content_tv);
        mImageviewAnchorBigPic = (CustomSelectorImageView) findViewById(R.id.imageviewAnchorBigPic);
        mDynamicAchorTv = (TextView) findViewById(R.id.dynamic_achor_tv);
        mDynamicWallSponsorListLayout = (DynamicDetailSponsorListLayout) findViewById(R.id.dynamic_wall_sponsor_list_layout);
        // The anchor text is hidden in this layout. A tap on the big picture is handled in
        // onClick's imageviewAnchorBigPic branch, which opens the video.
        mDynamicAchorTv.setVisibility(View.GONE);
        mImageviewAnchorBigPic.setOnClickListener(this);
        mDynamicPublisherPhotoIv.setOnClickListener(this);
        mDynamicPublisherNameTv.setOnClickListener(this);
    }

    /**
     * Inflates the mood layout for show type 4 and binds its views. Must run before updateMoodInfo.
     */
    private void initMoodLayoutView() {
        ViewStub viewStub  = (ViewStub) findViewById(R.id.layout_dynamic_detail_mood_vs);
        // Mood-specific views are looked up inside the inflated layout. The shared publisher views
        // are looked up from the activity.
        View moodLayout = viewStub.inflate();
        mDynamicPublisherPhotoIv = (ImageView) findViewById(R.id.dynamic_publisher_photo_iv);
        mDynamicPublisherNameTv = (TextView) findViewById(R.id.dynamic_publisher_name_tv);
        mDynamicPublisherLevelIv = (ImageView) findViewById(R.id.dynamic_publisher_level_iv);
        mDynamicPublisherTimeTv = (TextView) findViewById(R.id.dynamic_publisher_time_tv);

        moodAnchorPhotoIv = (ImageView) moodLayout.findViewById(R.id.ancher_photos);
        moodIv = (ImageView) moodLayout.findViewById(R.id.ancher_mood);
        moodContentTv = (TextView) moodLayout.findViewById(R.id.mood_content_tv);
        // This layout uses its own id for the sponsor list, so updateMoodInfo and the
        // SponsorSucceed handler work on this instance.
        mDynamicWallSponsorListLayout = (DynamicDetailSponsorListLayout) moodLayout.findViewById(R.id.dynamic_wall_sponsor_list_layout_mood);
        mDynamicPublisherPhotoIv.setOnClickListener(this);
        mDynamicPublisherNameTv.setOnClickListener(this);
    }

    /**
     * Inflates the graphic header, used for every show type except 4 and 16, and binds its views.
     * It must run before updateGraphicInfo, which fills these views.
     */
    private void initGraphicLayoutView() {
        ViewStub viewStub  = (ViewStub) findViewById(R.id.layout_dynamic_detail_graphic_vs);
        View graphicLayout = viewStub.inflate();
        mDynamicPublisherPhotoIv = (ImageView) findViewById(R.id.dynamic_publisher_photo_iv);
        mDynamicPublisherNameTv = (TextView) findViewById(R.id.dynamic_publisher_name_tv);
        mDynamicPublisherLevelIv = (ImageView) findViewById(R.id.dynamic_publisher_level_iv);
        mDynamicPublisherTimeTv = (TextView) findViewById(R.id.dynamic_publisher_time_tv);

        mActivityDetalContentTv = (TextView) graphicLayout.findViewById(R.id.textActivityDesc);
        mAnchorLiveNumber = (ImageView) findViewById(R.id.anchorLiveNumber);
        mAnchorLiveNumberTv = (TextView) findViewById(R.id.anchorLiveNumberTv);
        // The live-number text starts hidden. Only the live-number image is shown, and only for
        // show type 15 with icon 1.
        mAnchorLiveNumberTv.setVisibility(View.GONE);


        mCustomSelectorImageView = (CustomSelectorImageView) findViewById(R.id.imageviewActivityBigPic);
        // A tap on the banner opens the post's link through AppProtocolEvent, but only when the
        // network is connected. The link is read when the tap happens, so after a refresh it comes
        // from the refreshed object.
        mCustomSelectorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.notice_network_error));
                } else {
                    EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, mFansWallGraphicObject.link));
                }
            }
        });
        // The sponsor list is looked up inside the inflated graphic layout, so it is the one shown
        // in this header.
        mDynamicWallSponsorListLayout = (DynamicDetailSponsorListLayout) graphicLayout.findViewById(R.id.dynamic_wall_sponsor_list_layout);
        mDynamicPublisherPhotoIv.setOnClickListener(this);
        mDynamicPublisherNameTv.setOnClickListener(this);
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullToRefresh() {
        // Pull-to-refresh is allowed only while the sticky layout is scrolled fully to the top;
        // load-more is always refused. The decider reads mFloatingLayout, which initView assigns
        // later.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.dynamic_wall_detail_ptr_frame);
        smartRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return mFloatingLayout.getScrollY() == 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        smartRefreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        smartRefreshLayout.setReboundDuration(200);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // When the network is available, it fetches the details again and reloads the
                // current tab. The refresh indicator is then closed by the detail result handlers.
                if (!UgcCommonUtil.showNetError(ActivityDetailActivity.this)) {
                    getDynamicDetailInfo(mFansWallGraphicObject.getBid(), mFansWallGraphicObject.getType());
                    refreshTabView();
                } else {
                    // When the network is down, nothing is requested. The indicator is closed
                    // after 1 s if it is still in the refreshing state.
                    mWeakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout.getState() == RefreshState.Refreshing) {
                                refreshLayout.finishRefresh();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Positions each tab's indicator image under the centre of its tab, splitting the screen width
     * among two or three tabs with 1 dp dividers between them. It then highlights the starting
     * tab.
     */
    private void initTabView(){
        mTabLikeTv = (TextView) findViewById(R.id.tab_like_tv);
        mTabLikeTv.setOnClickListener(this);
        mTabCommentTv = (TextView) findViewById(R.id.tab_comment_tv);
        mTabCommentTv.setOnClickListener(this);
        mTabSponsorTv = (TextView) findViewById(R.id.tab_sponsor_tv);
        mTabSponsorTv.setOnClickListener(this);
        mTabDiver = findViewById(R.id.tab_diver);

        mTabLikeIv = (ImageView) findViewById(R.id.like_tab_iv);
        mTabCommentIv = (ImageView) findViewById(R.id.comment_tab_iv);
        mTabSponsorIv = (ImageView) findViewById(R.id.sponsor_tab_iv);
        // Worked example, assuming DpToPx(1) gives 3 px and DpToPx(6.75f) gives 20 px on a 1080 px
        // screen. With sponsor: dividers are 6 px, one part is (1080-6)/3 = 358, like = 179-20 =
        // 159, comment = 3+358+179-20 = 520, sponsor = 716+6+179-20 = 881. Without sponsor: one
        // part is (1080-3)/2 = 538, like = 249, comment = 3+538+269-20 = 790.
        int tabDiverTotal = Utils.DpToPx(1);
        int tabIvWidthHalf = Utils.DpToPx(6.75f);
        int screenWidth = UIUtil.getScreenWidth(this);
        int onePartWidth;
        // The sponsor tab and its divider are shown only when the pager has a sponsor page, so the
        // tab count matches the page count.
        if(!TextUtils.isEmpty(mFeedId)){
            UIUtil.setGone(mTabSponsorTv, false);
            UIUtil.setGone(mTabDiver, false);
            tabDiverTotal += Utils.DpToPx(1);
            onePartWidth = (screenWidth - tabDiverTotal)/3;
            RelativeLayout.LayoutParams tabSponsorParam = (RelativeLayout.LayoutParams) mTabSponsorIv.getLayoutParams();
            tabSponsorParam.leftMargin = onePartWidth*2 + tabDiverTotal + onePartWidth/2 - tabIvWidthHalf;
            mTabSponsorIv.setLayoutParams(tabSponsorParam);
        }else{
            UIUtil.setGone(mTabSponsorTv, true);
            UIUtil.setGone(mTabDiver, true);
            onePartWidth = (screenWidth - tabDiverTotal)/2;
        }
        RelativeLayout.LayoutParams tabLikeParam = (RelativeLayout.LayoutParams) mTabLikeIv.getLayoutParams();
        tabLikeParam.leftMargin = onePartWidth/2 - tabIvWidthHalf;
        mTabLikeIv.setLayoutParams(tabLikeParam);

        RelativeLayout.LayoutParams tabCommentParam = (RelativeLayout.LayoutParams) mTabCommentIv.getLayoutParams();
        tabCommentParam.leftMargin = Utils.DpToPx(1) + onePartWidth + onePartWidth/2 - tabIvWidthHalf;
        mTabCommentIv.setLayoutParams(tabCommentParam);

        // Only the starting tab is darkened and given its indicator. The other tabs keep their
        // layout styling until switchTabView changes them.
        switch (mCurTabIndex) {
            case TAB_LIKE:
                mTabLikeTv.setTextColor(getResources().getColor(R.color.lf_color_2d2d2d));
                UIUtil.setGone(mTabLikeIv, false);
                break;
            case TAB_COMMENT:
                mTabCommentTv.setTextColor(getResources().getColor(R.color.lf_color_2d2d2d));
                UIUtil.setGone(mTabCommentIv, false);
                break;
            case TAB_SPONSOR:
                mTabSponsorTv.setTextColor(getResources().getColor(R.color.lf_color_2d2d2d));
                UIUtil.setGone(mTabSponsorIv, false);
                break;
        }
    }

    /**
     * Does nothing when the position is already current. Otherwise it greys out and hides the
     * indicator of the old tab, highlights the new one, and only then stores the new index, so the
     * old index is still available for the first switch.
     */
    private void switchTabView(int position){
        if(mCurTabIndex != position) {
            switch (mCurTabIndex) {
                case TAB_LIKE:
                    UIUtil.setGone(mTabLikeIv, true);
                    mTabLikeTv.setTextColor(getResources().getColor(R.color.color_828282));
                    break;
                case TAB_COMMENT:
                    UIUtil.setGone(mTabCommentIv, true);
                    mTabCommentTv.setTextColor(getResources().getColor(R.color.color_828282));
                    break;
                case TAB_SPONSOR:
                    UIUtil.setGone(mTabSponsorIv, true);
                    mTabSponsorTv.setTextColor(getResources().getColor(R.color.color_828282));
                    break;
            }
            switch (position) {
                case TAB_LIKE:
                    UIUtil.setGone(mTabLikeIv, false);
                    mTabLikeTv.setTextColor(getResources().getColor(R.color.lf_color_2d2d2d));
                    break;
                case TAB_COMMENT:
                    UIUtil.setGone(mTabCommentIv, false);
                    mTabCommentTv.setTextColor(getResources().getColor(R.color.lf_color_2d2d2d));
                    break;
                case TAB_SPONSOR:
                    UIUtil.setGone(mTabSponsorIv, false);
                    mTabSponsorTv.setTextColor(getResources().getColor(R.color.lf_color_2d2d2d));
                    break;
            }
            mCurTabIndex = position;
        }
    }

    /**
     * Fills the mood header for show type 4, both at startup and after a refresh. It follows the
     * same avatar, name and time arrangement as the other headers, but takes the avatar from
     * anchorFurl instead of furl.
     */
    private void updateMoodInfo(FansWallGraphicObject fansWallGraphicObject){

        String anchorFurl = fansWallGraphicObject.anchorFurl;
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

            // The tag check covers both avatar views. The mood card photo is loaded with the plain
            // round option only when the URL changes.
            if (mDynamicPublisherPhotoIv.getTag() == null || !anchorFurl.equals(mDynamicPublisherPhotoIv.getTag())) {
                mDynamicPublisherPhotoIv.setTag(anchorFurl);
                ImageLoader.getInstance().displayImage(anchorFurl, mDynamicPublisherPhotoIv,
                        LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
                ImageLoader.getInstance().displayImage(anchorFurl, moodAnchorPhotoIv, LFImageLoaderTools.getInstance().getRoundOption());
            }
        }

        String nn = fansWallGraphicObject.nn;
        if (TextUtils.isEmpty(nn)) {
            mDynamicPublisherNameTv.setText("");
        } else {
            mDynamicPublisherNameTv.setText(nn);
        }

        if(mShowType == 15){
            mDynamicPublisherTimeTv.setVisibility(View.GONE);
        }else{
            mDynamicPublisherTimeTv.setText(ReleaseTimeStrategy.getThumbnailRule(fansWallGraphicObject.getTime()));
        }

        // A level that is missing or does not parse counts as 0 and hides the level icon, the same
        // as a level whose bitmap cannot be found.
        String anchorLevel = fansWallGraphicObject.al;
        int anchorLvelInt = ValueUtils.safeValueOf(anchorLevel, 0);
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(anchorLevel));
            if (levelBitmap != null) {
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) mDynamicPublisherLevelIv.getLayoutParams();
                levelparams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                levelparams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                mDynamicPublisherLevelIv.setLayoutParams(levelparams);
                mDynamicPublisherLevelIv.setImageBitmap(levelBitmap);
            } else {
                mDynamicPublisherLevelIv.setVisibility(View.GONE);
            }

        } else {
            mDynamicPublisherLevelIv.setVisibility(View.GONE);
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
        if(likedNum > 0){
            mTabLikeTv.setText(String.format(getString(R.string.lf_dynamic_detail_like_num), strLikednum));
        }else{
            mTabLikeTv.setText(R.string.fans_wall_like);
        }

        mDynamicLoveBtn.setTag(R.id.dynamic_love_btn, fansWallGraphicObject.getUniqueKey());
        mDynamicLoveBtn.setEnabled(true);

        long commentCount = fansWallGraphicObject.cn;
        String strCommentCount = ShowNumberUtils.fixCoinsShow(String.valueOf(commentCount));
        if(commentCount > 0){
            mTabCommentTv.setText(String.format(getString(R.string.lf_dynamic_detail_comment_num), strCommentCount));
        }else{
            mTabCommentTv.setText(R.string.fans_wall_comment);
        }

        /**心情动态模块-设置文字内容、心情图标**/
        MoodInfo moodInfo = fansWallGraphicObject.moodInfo;
        // With mood info, the description (or empty text) is shown and the mood icon is looked up
        // by id. Without it, only the text is cleared and the icon is left as it was.
        if(moodInfo != null) {
            moodContentTv.setAutoLinkMask(Linkify.WEB_URLS);
            String moodDesc = moodInfo.desc;
            if (TextUtils.isEmpty(moodDesc)) {
                moodContentTv.setText("");
            } else {
                moodContentTv.setText(moodDesc);
            }
            long moodId = moodInfo.moodId;
            UGCPublicEvents.Mood mood = MoodContant.findMoodByID(moodId);
            if (mood != null) {
                // getIdentifier returns 0 when no drawable has that name, so the icon is set only
                // for names that resolve.
                int id = getResources().getIdentifier(mood.drawableName, "drawable", getPackageName());
                if (id > 0) {
                    moodIv.setImageDrawable(getResources().getDrawable(id));
                }
            }
        }else{
            moodContentTv.setText("");
        }
        if(!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicSponsorBtn, false);
            UIUtil.setGone(mDynamicSponsorDiver, false);
            long spNum = fansWallGraphicObject.spNum;
            String strSpNum = ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));
            if(spNum > 0){
                mTabSponsorTv.setText(String.format(getString(R.string.lf_dynamic_detail_sponsor_num), strSpNum));
            }else{
                mTabSponsorTv.setText(R.string.fans_wall_sponsor);
            }
        }

        // The sponsor list gets the feed id and key every time. It is shown and filled only when
        // the feed id is non-empty.
        mDynamicWallSponsorListLayout.setFeedId(mFeedId, key);
        if(!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicWallSponsorListLayout, false);
            long spNum = fansWallGraphicObject.spNum;
            mDynamicWallSponsorListLayout.setSponsorListNum(spNum);
            mDynamicWallSponsorListLayout.setDynamicDetailSponsorList(fansWallGraphicObject.sponsorList);
        }else {
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);
        }
    }

    /**
     * Header for the graphic layout, used on first show for every type except 4 and 16, and
     * again after refresh for type 1.
     */
    private void updateGraphicInfo(FansWallGraphicObject fansWallGraphicObject){
        // Uses furl for the avatar, with the same show/hide and layout-rule swapping as the other
        // headers.
        String anchorFurl = fansWallGraphicObject.furl;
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

        String nn = fansWallGraphicObject.nn;
        if (TextUtils.isEmpty(nn)) {
            mDynamicPublisherNameTv.setText("");
        } else {
            mDynamicPublisherNameTv.setText(nn);
        }

        // For show type 15 with icon 1, the time is hidden, the live-number image is shown, and
        // the name is re-anchored to be vertically centred beside the photo instead of
        // top-aligned.
        if ((mShowType == 15 && mIcon == 1)) {
            mDynamicPublisherTimeTv.setVisibility(View.GONE);
            mAnchorLiveNumber.setVisibility(View.VISIBLE);
            nnParam.addRule(RelativeLayout.RIGHT_OF, R.id.dynamic_publisher_photo_iv);
            nnParam.addRule(RelativeLayout.CENTER_VERTICAL);
            nnParam.addRule(RelativeLayout.ALIGN_TOP, 0);
            nnParam.leftMargin = Utils.DpToPx(10);
            mDynamicPublisherNameTv.setLayoutParams(nnParam);
        } else {
            mDynamicPublisherTimeTv.setText(ReleaseTimeStrategy.getThumbnailRule(fansWallGraphicObject.getTime()));
        }

        long l = fansWallGraphicObject.role;
        String anchorLevel = fansWallGraphicObject.al;
        // Parses the level with a default of 0. Only a positive value with a known bitmap shows
        // the level icon.
        int anchorLvelInt = ValueUtils.safeValueOf(anchorLevel, 0);
        if (anchorLvelInt > 0) {
            Bitmap levelBitmap = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(anchorLevel));
            if (levelBitmap != null) {
                RelativeLayout.LayoutParams levelparams = (RelativeLayout.LayoutParams) mDynamicPublisherLevelIv.getLayoutParams();
                levelparams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                levelparams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                mDynamicPublisherLevelIv.setLayoutParams(levelparams);
                mDynamicPublisherLevelIv.setImageBitmap(levelBitmap);
            } else {
                mDynamicPublisherLevelIv.setVisibility(View.GONE);
            }

        } else {
            mDynamicPublisherLevelIv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicSponsorBtn, false);
            UIUtil.setGone(mDynamicSponsorDiver, false);
            long spNum = fansWallGraphicObject.spNum;
            String strSpNum = ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));
            if(spNum > 0){
                mTabSponsorTv.setText(String.format(getString(R.string.lf_dynamic_detail_sponsor_num), strSpNum));
            }else{
                mTabSponsorTv.setText(R.string.fans_wall_sponsor);
            }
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
        if(likedNum > 0){
            mTabLikeTv.setText(String.format(getString(R.string.lf_dynamic_detail_like_num), strLikednum));
        }else{
            mTabLikeTv.setText(R.string.fans_wall_like);
        }

        mDynamicLoveBtn.setTag(R.id.dynamic_love_btn, fansWallGraphicObject.getUniqueKey());
        mDynamicLoveBtn.setEnabled(true);

        long commentCount = fansWallGraphicObject.cn;
        String strCommentCount = ShowNumberUtils.fixCoinsShow(String.valueOf(commentCount));
        if(commentCount > 0){
            mTabCommentTv.setText(String.format(getString(R.string.lf_dynamic_detail_comment_num), strCommentCount));
        }else{
            mTabCommentTv.setText(R.string.fans_wall_comment);
        }

        // pictureInfos is expected to be non-null. The first picture's original URL becomes the
        // banner; with no pictures, the URL is the empty string.
        List<PictureInfo> pictureInfos = fansWallGraphicObject.pictureInfos;
        String originalUrl = "";
        if (pictureInfos.size() > 0) {
            originalUrl = pictureInfos.get(0).originalUrl;
        }
        ImageLoader.getInstance().displayImage(originalUrl, mCustomSelectorImageView, LFImageLoaderTools.getInstance().getRectOptionFadeIn());
        // Web URLs in the description become links, and an empty description hides the text view.
        mActivityDetalContentTv.setAutoLinkMask(Linkify.WEB_URLS);

        String content = fansWallGraphicObject.getContent();
        if (TextUtils.isEmpty(content)) {
            mActivityDetalContentTv.setVisibility(View.GONE);
        } else {
            mActivityDetalContentTv.setVisibility(View.VISIBLE);
            mActivityDetalContentTv.setText(content);
        }

        mActivityDetalContentTv.setOnLongClickListener(new FansWallSignalViewLongClickUtil(this, fansWallGraphicObject, true));
        if (fansWallGraphicObject.anchorName != null) {
            String anchorName = fansWallGraphicObject.anchorName;
        }

        // The sponsor list receives the feed id and key, and it is shown only when the feed id is
        // non-empty.
        mDynamicWallSponsorListLayout.setFeedId(mFeedId, key);
        if(!TextUtils.isEmpty(mFeedId)) {
            UIUtil.setGone(mDynamicWallSponsorListLayout, false);
            long spNum = fansWallGraphicObject.spNum;
            mDynamicWallSponsorListLayout.setSponsorListNum(spNum);
            mDynamicWallSponsorListLayout.setDynamicDetailSponsorList(fansWallGraphicObject.sponsorList);
        }else {
            UIUtil.setGone(mDynamicWallSponsorListLayout, true);
        }
    }

    /**
     * 初始化顶部
     */
    private void initActionBar() {
        // Sets up the toolbar. The delete action on the right is visible only when mUserRight has
        // the delete authority bit; this is checked once, when the screen is built.
        MyLog.i(TAG, "initActionBar start");
        mCommonToolBarLayout = (CommonToolBarLayout) findViewById(R.id.dynamic_detail_toolbar);
        mCommonToolBarLayout.setRightLayoutEnable(true);
        mCommonToolBarLayout.setCenterTitle(18, R.color.lf_color_ffffff, "详情");
        mCommonToolBarLayout.setRightText(14, R.color.lf_color_ffffff, getResources().getString(R.string.app_delete));
        if (RoleAndAuthorityUtil.haveAuthority(mUserRight, RoleAndAuthorityUtil.authority_delete)) {
            mCommonToolBarLayout.setRightLayoutVisibility(View.VISIBLE);
        } else {
            mCommonToolBarLayout.setRightLayoutVisibility(View.GONE);
        }
        mCommonToolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View view) {
                // Going back hides an open comment input first, then finishes the screen with the
                // left fade transition.
                if (mFansWallSendLayout != null && mFansWallSendLayout.getVisibility() == View.VISIBLE) {
                    mFansWallSendLayout.hide();
                }
                finish();
                overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            }

            @Override
            public void rightClick(View view) {
                // Delete asks for confirmation only when the network is connected; otherwise it
                // shows an error.
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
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
        // A like starts only when no login prompt is needed, the network is up, and the post is
        // not already liked. The UI is updated right away: animation, disabled button, ln + 1,
        // liked flag, icon and tab label. PariseEventBusObj tells other screens before the request
        // is sent.
        if (R.id.dynamic_love_btn == v.getId()) {
            if (!LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengpersonal")
                    && !UgcCommonUtil.showNetError(ActivityDetailActivity.this) && !mFansWallGraphicObject.liked) {
                CustomFanWallBtn customFanWallBtn = (CustomFanWallBtn) v;
                customFanWallBtn.startAnimation();
                customFanWallBtn.setEnabled(false);
                mFansWallGraphicObject.ln += 1;
                mFansWallGraphicObject.liked = true;
                mDynamicLoveBtn.setImageDrawable(R.drawable.fans_love_on);
                mDynamicLoveBtn.setHintTextColor(Color.argb(255, 255, 93, 108));
                long likedNum = mFansWallGraphicObject.ln;
                String strLikednum = ShowNumberUtils.fixCoinsShow(String.valueOf(likedNum));
                mTabLikeTv.setText(String.format(getString(R.string.lf_dynamic_detail_like_num), strLikednum));
                EventBus.getDefault().post(new DynamicEvents.PariseEventBusObj(mFansWallGraphicObject.getBid(), mFansWallGraphicObject.getType(), mFansWallGraphicObject.aID, mFansWallGraphicObject.getUniqueKey()));
                sendPariseRequest();
            }
        } else if (R.id.dynamic_comment_btn == v.getId()) {
            // Opens an empty input and points the comment target at the post itself, with no
            // toUserId, so the next send posts a top-level comment.
            if (!LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengpersonal")) {
                mFansWallSendLayout.show("");
                mCurDetailCommentEventObj = new DynamicDetailCommentEventObj();
                mCurDetailCommentEventObj.anchorId = mFansWallGraphicObject.aID;
                mCurDetailCommentEventObj.bid = mFansWallGraphicObject.getBid();
                mCurDetailCommentEventObj.type = mFansWallGraphicObject.getType();
            }
        } else if (R.id.back == v.getId()) {
            if (mFansWallSendLayout != null && mFansWallSendLayout.getVisibility() == View.VISIBLE) {
                mFansWallSendLayout.hide();
            }
            finish();
            overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
        } else if (R.id.send == v.getId()) {
            // Needs a network connection. Not logged in starts the login flow; logged in opens the
            // delete confirmation.
            if (!NetWorkUtil.isNetworkConnected(ActivityDetailActivity.this)) {
                ErrorContants.showerror(this, "网络连接失败，请稍后重试");
            } else {
                if (!iLoginService.isLogin()) {
                    iLoginService.login(ActivityDetailActivity.this);
                } else {
                    showDelDialog();
                }
            }
        } else if (R.id.tab_like_tv == v.getId()) {
            // Tab taps only move the pager. onPageSelected then updates the highlight through
            // switchTabView.
            mViewPager.setCurrentItem(TAB_LIKE);
        } else if (R.id.tab_comment_tv == v.getId()) {
            mViewPager.setCurrentItem(TAB_COMMENT);
        } else if (R.id.tab_sponsor_tv == v.getId()) {
            mViewPager.setCurrentItem(TAB_SPONSOR);
        } else if (R.id.dynamic_achor_tv == v.getId()) {
            // When comeFromTothis is 1, the screen just finishes. Otherwise it enters the anchor's
            // live room, but only if the network check passes.
            if(comeFromTothis == 1){
                finish();
            }else {
                if (!UgcCommonUtil.showNetError(this)) {
                    EnterLiveRoomWrapperUtil enterLiveRoomWrapperUtil = new EnterLiveRoomWrapperUtil(this);
                    enterLiveRoomWrapperUtil.enterLiveRoom(mAnchorId);
                }
            }
        } else if(R.id.resend_button == v.getId()){
            finish();
        } else if (R.id.dynamic_publisher_photo_iv == v.getId() || R.id.dynamic_publisher_name_tv == v.getId()) {
            if (!UgcCommonUtil.showNetError(mContext)) {
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(mFansWallGraphicObject.aID)));
            }
        } else if (R.id.imageviewAnchorBigPic == v.getId()) {
            // Plays the post's playUrl directly when there is one. Otherwise it opens the video
            // protocol built from videoId.
            String videoId = mFansWallGraphicObject.videoId;
            if(TextUtils.isEmpty(mFansWallGraphicObject.playUrl)) {
                MyLog.d(TAG, "videoId=" + videoId + ";playUrl:null");
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(this, LFProtocolUtil.getEnterYKVideoProtocol(videoId, null)));
            }else{
                MyLog.d(TAG, "videoId=" + videoId + ";playUrl:" + mFansWallGraphicObject.playUrl);
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(this, mFansWallGraphicObject.playUrl));
            }
        }
    }

    /**
     * 删除对话框
     */
    private void showDelDialog() {
        // The confirm button dismisses the dialog and starts the delete; cancel only dismisses it.
        PegasusAlertDialog.ShowAlertDialog(this, "确定要删除内容吗?", "确定", new DialogInterface.OnClickListener() {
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
     * 删除
     */
    private void deleteDetail() {
        // Shows a progress dialog and posts bid and type to the delete endpoint with a listener of
        // its own. Success and failure become MSG_DELETE_FEED_* messages, whose handlers close the
        // dialog. An exception closes the dialog directly.
        WaitingProgressDialog.show(this, "正在删除,请稍等...", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("bid", mFansWallGraphicObject.getBid())
                .add("type", mFansWallGraphicObject.getType());
        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().FANS_WALL_DEL_FEED, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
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
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                WaitingProgressDialog.close();
            }
        });
    }

    /**
     * 点赞请求
     */
    private void sendPariseRequest() {
        // Posts aid, bid and type to the praise endpoint through the shared mRequestListener. The
        // like counters were already updated in onClick.
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mFansWallGraphicObject.aID)
                .add("bid", mFansWallGraphicObject.getBid())
                .add("type", mFansWallGraphicObject.getType());
        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().FANS_WALL_PARISE_POST, builder.build(), mRequestListener);
    }

    /**
     * 发表评论
     */
    private void sendCommetRequest(String commetContent, DynamicDetailCommentEventObj dynamicCommentEventObj) {
        // The progress dialog shown here is closed from the comment branch of mRequestListener or
        // by commentFailed. dynamicCommentEventObj must not be null. toUser is added only for a
        // reply target, which turns the comment into a reply.
        WaitingProgressDialog.show(this, "", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", dynamicCommentEventObj.anchorId)
                .add("bid", dynamicCommentEventObj.bid)
                .add("type", dynamicCommentEventObj.type)
                .add("content", commetContent);
        if (!TextUtils.isEmpty(dynamicCommentEventObj.toUserId)) {
            builder.add("toUser", dynamicCommentEventObj.toUserId);
        }
        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().FANS_WALL_COMMENT_POST, builder.build(), mRequestListener);
    }

    /**
     * 获取动态详情
     *
     * @param bid
     * @param type
     */
    private void getDynamicDetailInfo(long bid, int type) {
        // Requests the post by eid and etype. The answer lands in the LF_DYNAMIC_FEED_DETAIL
        // branch of mRequestListener.
        isRefershing = true;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("eid", bid)
                .add("etype", type);
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_DYNAMIC_FEED_DETAIL, builder.build(), mRequestListener);
    }

    /**
     * Shared listener that picks the branch by comparing response.url with the RestAPI endpoint
     * strings. Each branch turns the result into a handler message or a posted Runnable, so the UI
     * work runs through mWeakHandler.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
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
                // For the comment endpoint, the progress dialog is closed through the handler
                // whatever the response code.
                mWeakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WaitingProgressDialog.close();
                    }
                });

                // SUCCESS shows the server message and hides the input. FANS_INNEED asks the user
                // to follow the anchor. CAPTCHA_NEED_TYPEIN opens the anti-spam dialog. Any other
                // code shows the server message through commentFailed.
                if (response.responseCode.equals("SUCCESS")) {
                    ToastUtil.showToast(ActivityDetailActivity.this, response.responseMessage);
                    Message msg = new Message();
                    msg.what = MSG_COMMENT_SUCCESS;
                    msg.obj = response.responseBody;
                    mWeakHandler.sendMessage(msg);
                } else if (response.responseCode.equals("FANS_INNEED")) {
                    mWeakHandler.sendEmptyMessage(MSG_COMMENT_INNEED);
                } else if (response.responseCode.equals("CAPTCHA_NEED_TYPEIN")) {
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
                Message message = new Message();
                if (response.responseCode.equals("SUCCESS")) {
                    JSONObject root = null;
                    try {
                        // A body that fails to parse leaves root null and is reported as a failed
                        // detail load.
                        root = new JSONObject(response.responseBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(root == null){
                        message.what = MSG_GET_DYNAMIC_DETAIL_FAILED;
                        mWeakHandler.sendMessage(message);
                        return;
                    }
                    // Only the object at response.data counts as the post. If it is missing, the
                    // load is reported as failed.
                    JSONObject obj = root.optJSONObject("response").optJSONObject("data");
                    if (obj == null) {
                        message.what = MSG_GET_DYNAMIC_DETAIL_FAILED;
                    } else {
                        message.what = MSG_GET_DYNAMIC_DETAIL_SUCCESS;
                        message.obj = obj;
                    }
                } else if (response.responseCode.equals("FAILED")) {
                    message.what = MSG_GET_DYNAMIC_DETAIL_FAILED;
                } else if(response.responseCode.equals("DATA_DEL")){
                    message.what = MSG_GET_DYNAMIC_DATA_DEL;
                    message.obj = response.responseMessage;
                }

                mWeakHandler.sendMessage(message);
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            if (error.url.equals(RestAPI.getInstance().FANS_WALL_SCAN_COMMENTS)) {
                mWeakHandler.sendEmptyMessage(MSG_SCAN_COMMENTS_FAILURE);
            } else if (error.url.equals(RestAPI.getInstance().FANS_WALL_COMMENT_POST)) {
                Message msg = new Message();
                msg.what = MSG_COMMENT_FAILED;
                msg.obj = error;
                mWeakHandler.sendMessage(msg);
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
     * Created while the activity is constructed, so its messages run on that thread's looper. It
     * handles both the network result codes and the sponsor animation codes. onDestroy clears its
     * queue.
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
                delFeed();
                WaitingProgressDialog.close();
            } else if (msg.what == MSG_DELETE_FEED_FAILURE) {
                WaitingProgressDialog.close();
            } else if (msg.what == MSG_GET_DYNAMIC_DETAIL_SUCCESS) {
                getDetailSuccess(msg);
            } else if (msg.what == MSG_GET_DYNAMIC_DETAIL_FAILED) {
                getDetailFailed();
            } else if (msg.what == MSG_GET_DYNAMIC_DATA_DEL){
                getDataDel((String) msg.obj);
            } else if (msg.what == PLAY_SPONSOR_FRAME_MESSAGE && isTouchingDown && mIsNotStopByNoBalance) {
                long userBalanceCoins = getUserBalanceCoins();
                long sponsorPrice = mSponsorHelper.getPrice();
                if (userBalanceCoins < sponsorPrice) {
                    //弹出充值对话框
                    mSponsorHelper.showChargeDialog();
                    mIsNotStopByNoBalance = false;
                    MyLog.i(TAG, "handleMessage[PLAY_SPONSOR_FRAME_MESSAGE]>>>>>>show recharge dialog......");
                } else {
                    playMultiFrameAnimation((FansWallGraphicObject) msg.obj);
                }
            } else if (msg.what == SPONSOR_ANIMATION_START) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_START]>>>sponsor animation play start[]");
                // At the start of an animation, the count is reset to 0 and the frame index to -1,
                // so the first PLAYING_INDEX callback gives index 0 and count 1.
                mSponsorNumber = 0;
                mSponsorAnimationIndex = -1;
            } else if (msg.what == SPONSOR_ANIMATION_PLAYING_INDEX) {
                // Maps the frame index to the sponsor count. Indices 0 to 20 add 1 each, giving 1
                // to 21. Then 21-22 gives 30, 23-24 gives 40, 25-27 gives 50, 28-30 gives 60,
                // 31-33 gives 70, 34-36 gives 80, 37-39 gives 90, and 40 or more gives 100.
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
                long userBalanceCoins = getUserBalanceCoins();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user balance coins = " + userBalanceCoins);
                long sponsorPrice = mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor price = " + sponsorPrice);
                // When the count costs more than the balance, the user is told how many units the
                // balance can pay for, and the animation is stopped. Example: balance 500, price
                // 10, index 31 gives count 70 and cost 700 > 500, so 500 / 10 = 50 units are shown
                // in the toast.
                long userSponsorCost = mSponsorNumber * mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor cost = " + userSponsorCost);
                if (userSponsorCost > userBalanceCoins) {
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXX");
                    long availableCount = userBalanceCoins / mSponsorHelper.getPrice();
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXXavailableCount = " + availableCount);
                    String toastMsg = String.format(getString(R.string.lf_sponsor_coin_msg_long), String.valueOf(availableCount));
                    ToastUtil.showToast(mContext, toastMsg);
                    mIsNotStopByNoBalance = false;
                    stopMultiFrameAnimation();
                }
                // Reaching 100 marks the count as full. The counting thread then stops, ACTION_UP
                // skips its own send, and the FINISH message sends the 100 units.
                if (mSponsorNumber >= 100) {
                    mSponsorNumber = 100;
                    mIsSponsorCountNotFull = false;
                }
            } else if (msg.what == SPONSOR_ANIMATION_STOP) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_STOP]>>>sponsor animation play stop[1]");
                // STOP removes the animation view and allows a new animation to start. The count
                // is cleared only when the stop was not caused by low balance.
                mFrameLayout.removeAllViews();
                mAnimationSurfaceView = null;
                isPlayingFrameAnimation = false;
                mSponsorAnimationIndex = -1;
                if (mIsNotStopByNoBalance) {
                    mSponsorNumber = 0;
                }
            } else if (msg.what == SPONSOR_ANIMATION_FINISH) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_FINISH]>>>sponsor animation play finish[1]");
                // FINISH sends the sponsor only when the count filled up. Either way it removes
                // the view and resets the index and the count.
                if (!mIsSponsorCountNotFull) {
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

    /**
     * 评论失败
     *
     * @param message
     */
    public void commentFailed(Message message) {
        // message.obj is the OkHttpResponse placed there by either the failure branch or the
        // exception branch. Its server message is shown after the progress dialog closes.
        LFHttpClient.OkHttpResponse response = (LFHttpClient.OkHttpResponse) message.obj;
        WaitingProgressDialog.close();

        ToastUtil.showToast(mContext, response.responseMessage);
    }

    /**
     * 评论成功,隐藏输入框
     */
    public void commentSuccess(Message message) {
        // Only hides the input. The progress dialog was already closed by the Runnable posted in
        // mRequestListener.
        mFansWallSendLayout.hide();
    }

    /**
     * 评论成功需要关注主播拉取权限
     *
     * @param message
     */
    private void commentSuccessNeedAttention(Message message) {
        // Shows the follow dialog. When following succeeds and the new role and right arrive, they
        // are pushed to every existing fragment, and the saved comment is sent again to the same
        // target. A failure does nothing.
        WaitingProgressDialog.close();
        AttentionDialogAndGetNewRoleRightUtil attentionDialogAndGetNewRoleRightUtil = new AttentionDialogAndGetNewRoleRightUtil(this, mFansWallGraphicObject.aID, new AttentionDialogAndGetNewRoleRightUtil.Listener() {
            @Override
            public void getRoleRightSuccessed(int role, int right) {
                mUserRole = role;
                mUserRight = right;

                fragmentLike.updateRole(mUserRole, mUserRight);
                fragmentComment.updateRole(mUserRole, mUserRight);
                if(fragmentSponsor != null){
                    fragmentSponsor.updateRole(mUserRole, mUserRight);
                }
                sendCommetRequest(mCurSendCommentContent, mCurDetailCommentEventObj);
            }

            @Override
            public void failed() {
            }
        });
        attentionDialogAndGetNewRoleRightUtil.show();
    }

    /**
     * 删除成功
     */
    private void delFeed() {
        // DelFeedBodyEvent carries the post's unique key so other screens can drop the post before
        // this one closes.
        ToastUtil.showToast(mContext, "删除成功");
        EventBus.getDefault().post(new DynamicEvents.DelFeedBodyEvent(mFansWallGraphicObject.getUniqueKey(), false));
        finish();
        overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
    }

    /**
     * 获取动态详情成功
     *
     * @param msg
     */
    private void getDetailSuccess(Message msg) {
        // Ends the pull-to-refresh animation if it is running, then replaces the post with one
        // built from the server data.
        if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
        isRefershing = false;

        JSONObject jsonObject = (JSONObject) msg.obj;
        mFansWallGraphicObject = new FansWallGraphicObject(jsonObject);

        // The refreshed room id is passed to the sponsor list and to every fragment.
        mRoomId = mFansWallGraphicObject.roomId;
        mDynamicWallSponsorListLayout.setRoomId(mRoomId);
        fragmentLike.updateRoomId(mRoomId);
        fragmentComment.updateRoomId(mRoomId);
        if(fragmentSponsor != null){
            fragmentSponsor.updateRoomId(mRoomId);
        }
        // Only show types 1, 4 and 16 redraw their header from the refreshed data; other types
        // keep the header drawn at startup. The choice uses mShowType from the intent, so it
        // matches the header that initView inflated.
        if (mShowType == 1) {
            updateGraphicInfo(mFansWallGraphicObject);
        } else
        if(mShowType == 4) {
            updateMoodInfo(mFansWallGraphicObject);
        }else  if (mShowType == 16) {
            updateReplayInfo(mFansWallGraphicObject);
        }

    }

    /**
     * 获取动态详情失败
     */
    private void getDetailFailed() {
        // Only stops the refresh indicator. The header keeps the data it already shows.
        if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
        isRefershing = false;
    }

    private void getDataDel(String msg){
        // Stops the refresh indicator and shows the server's message. After 500 ms it hides the
        // keyboard and closes the screen.
        if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
        isRefershing = false;
        ToastUtil.showToast(mContext, msg);
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.hide(ActivityDetailActivity.this);
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending message and Runnable keeps delayed posts and counting-thread
        // messages from running after destroy. The page listener is removed only when
        // initViewPager got far enough to create the adapter.
        super.onDestroy();
        mWeakHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mTabAdapter != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
    }

    /**
     * A reply request from a fragment becomes the new comment target. The input opens with the
     * reply prefix and the user's name, or empty when there is no name.
     */
    public void onEventMainThread(DynamicDetailCommentEventObj commentEventObj) {
        mCurDetailCommentEventObj = commentEventObj;

        String toUserName = mCurDetailCommentEventObj.toUserName;
        if (!TextUtils.isEmpty(toUserName)) {
            mFansWallSendLayout.show(getString(R.string.fans_wall_replay) + toUserName);
        } else {
            mFansWallSendLayout.show("");
        }
    }

    public void onEventMainThread(DynamicEvents.DelCommentEvent delCommentEvent) {
        // Lowers the local comment count by one. Example: cn 3 becomes 2 and shows the count
        // label, while cn 1 becomes 0 and shows the plain comment label.
        mFansWallGraphicObject.cn -= 1;
        long commentCount = mFansWallGraphicObject.cn;
        String strCommentCount = ShowNumberUtils.fixCoinsShow(String.valueOf(commentCount));
        if(commentCount > 0){
            mTabCommentTv.setText(String.format(getString(R.string.lf_dynamic_detail_comment_num), strCommentCount));
        }else{
            mTabCommentTv.setText(R.string.fans_wall_comment);
        }
    }

    public void onEventMainThread(final DynamicEvents.SponsorSucceed obj){
          // Adds the sponsored count to spNum and always shows the number form of the label. The
          // current user is inserted into the sponsor list by insertSortSponsorList with this
          // count, and the list layout is redrawn.
          mFansWallGraphicObject.spNum += obj.count;
          long spNum = mFansWallGraphicObject.spNum;
          String strSpNum = ShowNumberUtils.fixCoinsShow(String.valueOf(spNum));
          mTabSponsorTv.setText(String.format(getString(R.string.lf_dynamic_detail_sponsor_num), strSpNum));
          List<Sponsor> sponsorList = mFansWallGraphicObject.sponsorList;
          FanWallShowUtil.insertSortSponsorList(sponsorList, UserInfo.getInstance().getUserInfo(), obj.count);
          mDynamicWallSponsorListLayout.setSponsorListNum(mFansWallGraphicObject.spNum);
          mDynamicWallSponsorListLayout.setDynamicDetailSponsorList(sponsorList);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switchTabView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The fragment of the current tab reloads at once through refreshData; the other fragments get
     * resetInitView. The sponsor fragment is checked for null because it exists only when there is
     * a feed id.
     */
    private void refreshTabView(){
        switch (mCurTabIndex){
            case TAB_COMMENT:{
                fragmentLike.resetInitView();
                fragmentComment.refreshData();
                if(fragmentSponsor != null){
                    fragmentSponsor.resetInitView();
                }
            }
            break;
            case TAB_SPONSOR:{
                fragmentLike.resetInitView();
                fragmentComment.resetInitView();
                if(fragmentSponsor != null){
                    fragmentSponsor.refreshData();
                }
            }
            break;
            case TAB_LIKE:{
                fragmentLike.refreshData();
                fragmentComment.resetInitView();
                if(fragmentSponsor != null){
                    fragmentSponsor.resetInitView();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 监听到登录消息,拉取权限
     */
    public void onEventMainThread(final LoginEvent.Login_Change_Event login_change_event) {
        new AccessRightAndRoleUtilNew(this, new AccessRightAndRoleUtilNew.IGetDataListener() {
            @Override
            public void getRoleAndRight(int role, int right) {
                mUserRole = role;
                mUserRight = right;

                fragmentLike.updateRole(mUserRole, mUserRight);
                fragmentComment.updateRole(mUserRole, mUserRight);
                if(fragmentSponsor != null){
                    fragmentSponsor.updateRole(mUserRole, mUserRight);
                }
                if (comeFromTothis == 1) {
                    SaveRoleAndRightUtil.getInstance().setRole(role);
                    SaveRoleAndRightUtil.getInstance().setRight(right);
                }
            }

            @Override
            public void startGet() {
                WaitingProgressDialog.show(ActivityDetailActivity.this, "", true, true);
            }

            @Override
            public void getFailed(int errorCode) {
            }

            @Override
            public void endGet() {
                WaitingProgressDialog.close();
            }
        }).getRolesAndRights(mFansWallGraphicObject, -1);
    }

    public void onEventMainThread(final LoginEvent.Login_Refresh_Event event) {
        // The tabs reload on a refresh event only when LFBaseWidget.isSdk is set.
        if (LFBaseWidget.isSdk) {
            refreshTabView();
        }
    }

    public void onEventMainThread(final LoginEvent.TokenInvalid event) {
        finish();
    }

    /**
     * For sponsor feature
     */
    private static final int SPONSOR_ANIMATION_START = 0xf1;
    private static final int SPONSOR_ANIMATION_PLAYING_INDEX = 0xf2;
    private static final int SPONSOR_ANIMATION_STOP = 0xf3;
    private static final int SPONSOR_ANIMATION_FINISH = 0xf4;
    private static final int PLAY_SPONSOR_FRAME_MESSAGE = 0xfe;
    /**
     * Non-null only while a multi-frame animation view is attached. The STOP and FINISH handlers
     * set it back to null.
     */
    SponsorAnimationSurfaceView mAnimationSurfaceView = null;
    private SponsorHelper mSponsorHelper = null;
    /**
     * Starts at 0 here, is set to -1 by START, STOP and FINISH, and goes up by one for each frame
     * callback.
     */
    private int mSponsorAnimationIndex = 0;

    /**
     * Runs the sponsor gesture. onTouch always returns true, so the button never gets a click, and
     * the whole down/move/up sequence ends up here.
     */
    private class SponsorTouchListener implements View.OnTouchListener {
        private FansWallGraphicObject mObj;

        public SponsorTouchListener(FansWallGraphicObject obj) {
            mObj = obj;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Any failed guard (login prompt, network, guide not yet shown, not logged in)
                    // leaves isTouchingDown false. ACTION_UP then takes the branch that may open
                    // the guide screen.
                    if (!LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengpersonal")) {
                        if (!NetWorkUtil.isNetworkConnected(ActivityDetailActivity.this)) {
                            MyLog.i(TAG, "ACTION_DOWN[network<<<]");
                            break;
                        }
                        if (!SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided()) {
                            MyLog.i(TAG, "ACTION_DOWN[guide<<<]");
                            break;
                        }
                        if (!iLoginService.isLogin()) {
                            MyLog.i(TAG, "ACTION_DOWN[login<<<]");
                            break;
                        }

                        MyLog.i(TAG, "ACTION_DOWN[11111111]");
                        // The button's bounds in parent coordinates. ACTION_MOVE compares the
                        // finger against them to detect dragging off the button.
                        mTouchDownRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        isTouchingDown = true;
                        mIsSponsorCountNotFull = true;
                        mIsNotStopByNoBalance = true;
                        mSponsorTouchDownTime = SystemClock.elapsedRealtime();

                        // The long-press counting thread runs only outside SDK mode, so in SDK
                        // mode a touch can only sponsor a single unit.
                        if (!LFBaseWidget.isSdk) {
                            mCountThread = new Thread(new LongClickCountThread(mObj));
                            if (!mCountThread.isAlive()) {
                                mCountThread.start();
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    if (!iLoginService.isLogin()) {
                        iLoginService.login(mContext);
                    }else {
                        if (isTouchingDown) {
                            isTouchingDown = false;
                            MyLog.i(TAG, "ACTION_UP[3333333333]");
                            // Wakes the counting thread from its 30 ms wait, so it sees
                            // isTouchingDown cleared and leaves its loop. It locks the same class
                            // object the thread waits on.
                            synchronized (LongClickCountThread.class) {
                                LongClickCountThread.class.notifyAll();
                            }
                            if (isSponsorLongClickEnable) {
                                MyLog.i(TAG, "ACTION_UP[3333333333]----LONG CLICK+++sponsor number = " + mSponsorNumber);
                                MyLog.i(TAG, "ACTION_UP[3333333333]----mIsSponsorCountNotFull = " + mIsSponsorCountNotFull);
                                // The count is still below 100, so this tap sends the units itself
                                // after stopping the animation. The STOP message is queued, so
                                // mSponsorNumber still holds the animated count when it is read
                                // here.
                                if (mIsSponsorCountNotFull) {
                                    stopMultiFrameAnimation();
                                    long userBalanceCoins = getUserBalanceCoins();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user balance coins = " + userBalanceCoins);
                                    long sponsorPrice = mSponsorHelper.getPrice();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor price = " + sponsorPrice);
                                    long userSponsorCost = mSponsorNumber * mSponsorHelper.getPrice();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor cost = " + userSponsorCost);
                                    // Trims the count down to what the balance covers, rounding
                                    // the shortfall up. Example: count 30, price 10, balance 255
                                    // gives cost 300 and shortfall 45. That is 45 / 10 = 4 with
                                    // remainder 5, so 5 units are removed, and 25 units (cost 250)
                                    // are sent.
                                    if (userSponsorCost > userBalanceCoins) {
                                        long needCoins = (userSponsorCost - userBalanceCoins);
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
                                    if (mSponsorNumber > 0) {
                                        sponsor(mObj.getFeedId(), mObj.getUniqueKey(), mSponsorNumber);
                                    }
                                } else {
                                    MyLog.i(TAG, "ACTION_UP[3333333333]----isSponsorLongClickEnable ＝ TRUE");
                                    mIsSponsorCountNotFull = true;
                                    isPlayingFrameAnimation = false;
                                }
                            } else {
                                // A short tap sends one unit with the one-image animation when the
                                // balance covers one price; otherwise it shows the charge dialog.
                                MyLog.i(TAG, "ACTION_UP[3333333333]----Only ONE---------------number = " + mSponsorNumber);
                                if (getUserBalanceCoins() >= mSponsorHelper.getPrice()) {
                                    playOneFrameAnimation();
                                    sponsor(mObj.getFeedId(), mObj.getUniqueKey(), 1);
                                } else {
                                    //弹窗
                                    mSponsorHelper.showChargeDialog();
                                }

                            }
                            // After every gesture that started properly, the count goes back to 1
                            // and long-click mode is cleared, ready for the next press.
                            mSponsorNumber = 1;
                            isSponsorLongClickEnable = false;
                        } else {
                            // An up with no valid down, for example when the guide was not shown
                            // yet, opens the guide screen if the network is up.
                            if(UgcCommonUtil.showNetError(ActivityDetailActivity.this)){
                                MyLog.i(TAG, "ACTION_UP[network!!!]");
                            }else {
                                if (!SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided()) {
                                    MyLog.i(TAG, "ACTION_UP[guide<<<]");
                                    SponsorGuideActivity.launch(ActivityDetailActivity.this);
                                }
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    MyLog.i(TAG, "ACTION_MOVE[--------]");
                    if (mTouchDownRect != null) {
                        // The touch point is relative to the view, so the view's left and top are
                        // added to compare it with the parent-coordinate rect. Leaving the rect
                        // cancels the gesture. A running animation is stopped, and because
                        // mIsSponsorCountNotFull is set to true, FINISH sends nothing, even for a
                        // full count.
                        if (!mTouchDownRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            MyLog.i(TAG, "ACTION_MOVE[--------NOT CONTAINS]");
                            if (isTouchingDown) {
                                isTouchingDown = false;
                            }
                            if (isSponsorLongClickEnable) {
                                stopMultiFrameAnimation();
                                mIsSponsorCountNotFull = true;
                                isPlayingFrameAnimation = false;
                            }
                            mSponsorNumber = 1;
                            isSponsorLongClickEnable = false;
                        }
                    }
                    break;
                }
            }
            return true;
        }
    }

    /**
     * These flags are shared between the main thread and the counting thread, so they are
     * volatile.
     */
    private volatile boolean isTouchingDown = false;
    private long mSponsorTouchDownTime = 0;
    private volatile boolean isSponsorLongClickEnable = false;
    private volatile boolean mIsSponsorCountNotFull = true;
    private volatile boolean mIsNotStopByNoBalance = true;
    private Thread mCountThread = null;
    /**
     * Defaults to 1 for a single tap. The animation overwrites it during a long press, and it is
     * set back to 1 when a gesture ends.
     */
    private int mSponsorNumber = 1;
    private Rect mTouchDownRect = null;

    /**
     * 长按计时,超过500ms后持续发送播放打赏动画的消息
     */
    private class LongClickCountThread implements Runnable {
        private FansWallGraphicObject mObj;

        public LongClickCountThread(FansWallGraphicObject obj) {
            mObj = obj;
        }

        @Override
        public void run() {
            // Loops until the finger lifts, the count fills, or the balance runs out. After 500 ms
            // from the touch-down it switches on long-click mode and sends a PLAY message about
            // every 30 ms. The wait ends early when ACTION_UP calls notifyAll.
            while (isTouchingDown && mIsSponsorCountNotFull && mIsNotStopByNoBalance) {
                if (SystemClock.elapsedRealtime() - mSponsorTouchDownTime > 500) {
                    isSponsorLongClickEnable = true;
                    Message msg = new Message();
                    msg.what = PLAY_SPONSOR_FRAME_MESSAGE;
                    msg.obj = mObj;
                    mWeakHandler.sendMessage(msg);

                    synchronized (LongClickCountThread.class) {
                        try {
                            LongClickCountThread.class.wait(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // If the loop ended within 500 ms, long-click mode stays off, so ACTION_UP treats the
            // touch as a single tap.
            if (SystemClock.elapsedRealtime() - mSponsorTouchDownTime <= 500) {
                isSponsorLongClickEnable = false;
            }
        }
    }

    /**
     * 是否正在播放多帧打赏动画
     */
    private boolean isPlayingFrameAnimation = false;

    /**
     * For sponsor animation
     */
    private void playMultiFrameAnimation(final FansWallGraphicObject obj) {
        // Only the first PLAY of a press builds the surface view. Its callbacks forward start,
        // frame index, stop and finish to the handler, with the post attached to stop and finish.
        // Adding the view replaces whatever the frame layout held, including a one-image
        // animation.
        if (!isPlayingFrameAnimation) {
            isPlayingFrameAnimation = true;
            MyLog.i(TAG, "playFrameAnimation[]+++++++++++++++++++++!");
            mAnimationSurfaceView = new SponsorAnimationSurfaceView(ActivityDetailActivity.this);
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
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mAnimationSurfaceView, lp);
        }
    }

    private void stopMultiFrameAnimation() {
        // Does nothing when no multi-frame view exists. Otherwise the view's stop leads to the
        // queued SPONSOR_ANIMATION_STOP message.
        if (mAnimationSurfaceView != null) {
            mAnimationSurfaceView.stop();
        }
    }

    /**
     * Shows one image scaled to half the screen width. Example: a 200x150 asset is doubled to
     * 400x300; on a 1080 px screen the width is 540, the ratio is 1.35 and the height is 405. It
     * is placed 270 px from the left and vertically centred in the frame. A failure to read the
     * asset is only logged.
     */
    private void playOneFrameAnimation() {
        if (mFrameLayout != null) {
            try {
                String fileName = "one/one.png";
                InputStream inputStream = getAssets().open(fileName);
                Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                int bitmapWidth = 2 * mBitmap.getWidth();
                int bitmapHeight = 2 * mBitmap.getHeight();
                MyLog.i(TAG, "bitmap width = " + bitmapWidth);
                MyLog.i(TAG, "bitmap height = " + bitmapHeight);

                int screenWidth = UIUtil.getScreenWidth(ActivityDetailActivity.this) / 2;
                double ratio = (screenWidth * 1.0) / bitmapWidth;
                MyLog.i(TAG, "playOneFrameAnimation[]>>>>>ration = " + ratio);
                int newBitmapHeight = (int) ((bitmapHeight * ratio * 1000) / 1000);
                MyLog.i(TAG, "playOneFrameAnimation[]>>>>>newBitmapHeight = " + newBitmapHeight);

                int frameLayoutWidth = mFrameLayout.getWidth();
                MyLog.i(TAG, "frame layout width = " + frameLayoutWidth);
                int frameLayoutHeight = mFrameLayout.getHeight();
                MyLog.i(TAG, "frame layout height = " + frameLayoutHeight);

                OneFrameAnimationView frameView = new OneFrameAnimationView(ActivityDetailActivity.this);
                frameView.setImageBitmap(mBitmap);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, newBitmapHeight);
                lp.leftMargin = screenWidth / 2;
                lp.topMargin = frameLayoutHeight / 2 - newBitmapHeight / 2;
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(frameView, lp);
                frameView.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private long getUserBalanceCoins() {
        // The cached coin balance is stored as a string. Long.parseLong throws
        // NumberFormatException if it is null or not a number.
        return Long.parseLong(UserInfo.getInstance().getUserInfo().getCoins());
    }

    private void sponsor(String feedId, String uniqueKey, long count) {
        if (mSponsorHelper != null) {
            // Sends only when the balance covers count times price, then stores the reduced
            // balance locally. Example: 25 units at price 10 with balance 250 leaves 0 and is
            // sent, while a balance of 249 opens the charge dialog.
            long cost = (count * mSponsorHelper.getPrice());
            MyLog.i(TAG, "sponsor[]>>>>> cost = " + cost);
            long newBalance = getUserBalanceCoins() - cost;
            MyLog.i(TAG, "sponsor[]>>>>> newBalance = " + newBalance);
            if(newBalance >= 0) {
                mSponsorHelper.sponsor(feedId, uniqueKey, count, 4);
                UserInfo.getInstance().updateCoins(String.valueOf(newBalance));
            }else{
                mSponsorHelper.showChargeDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An open comment input is hidden whenever the screen pauses.
        if (mFansWallSendLayout != null && mFansWallSendLayout.getVisibility() == View.VISIBLE) {
            mFansWallSendLayout.hide();
        }
        LaifengService.getService(IUgcStatistics.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IUgcStatistics.class).onResume(this);
    }

    /**
     * 发评论反垃圾验证
     */
    private AnitRubbishDialog mDialog;
    private void showAntiRubbishVerifyDialog() {
        if (mDialog == null) {
            mDialog = new AnitRubbishDialog(this, this);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hideAntiRubbishVerifyDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void verifySuccess() {
        // After a passed captcha, the dialog is closed and the send layout is asked to send its
        // message again.
        hideAntiRubbishVerifyDialog();
        if (mFansWallSendLayout != null) {
            mFansWallSendLayout.sendMsg();
        }
    }

    @Override
    public void verifyFailed() {
    }
}
