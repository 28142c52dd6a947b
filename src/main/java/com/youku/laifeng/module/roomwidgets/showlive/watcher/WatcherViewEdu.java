/*
 * A LinearLayout header for a live-room screen. It shows the anchor's avatar and nickname, a
 * student count, the online-user count, a network-state badge and a follow button. init inflates
 * the layout, registers the view on the default EventBus and keeps the root hidden until
 * showContent. After that, most numbers arrive through onEventMainThread handlers fed by socket IM
 * messages, and onDetachedFromWindow unregisters. Taps on the follow button, the online count and
 * the anchor block go through login checks and then to an HTTP follow request, an in-app weex page
 * or the user card. Watcher-list pages are fetched one after another: each BubbleUserListEvent
 * reply decides whether the next page is requested.
 */
package com.youku.laifeng.module.roomwidgets.showlive.watcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.ActorLivingEvent;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.LivingStatisticsModel;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.PopularScreenMessage;
import com.youku.laifeng.baselib.support.model.chatdata.ScreenStatInfo;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ParseUtils;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowTiedPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IWatcherView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.viewer.helper.ScreenStatInfoHelper;
import com.youku.laifeng.module.roomwidgets.common.model.GuardGodModel;
import com.youku.laifeng.module.roomwidgets.common.model.OrientationManager;
import com.youku.laifeng.module.roomwidgets.common.model.RoomHotMessage;
import com.youku.laifeng.module.roomwidgets.showlive.usercard.NewUserCradEduActivity;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.GetRankListModel;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.RankListBean;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.WatcherBean;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counters such as mOnlineNumber, mHotNumber, mStarNum and mPopularityNum are public so the
 * hosting screen can read them. Their values are overwritten by ScreenStatInfoEvent and otherwise
 * only raised by the per-metric IM events below.
 */
public class WatcherViewEdu extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "WatcherView";
    /**
     * Page length sent as "l" in every user-list socket request. calculateMinKeepPageCount also
     * uses it to turn the number of avatars that fit on screen into a page count.
     */
    private final static int WATCHER_PAGE_SIZE = 15;
    private final static int WATCHER_MAX_PAGE_COUNT = 5;
    /**
     * Milliseconds. isWatcherNumberFastClicked treats a tap on the online count that comes within
     * this window of the previous tap as a repeat and ignores it.
     */
    private final static int MIN_CLICK_INTERVAL = 1000;
    public boolean mIsAttention;
    public long mPopularityNum;
    public long mStarNum;
    public long mUVTotal;
    /**
     * Starts at -1 so showOnlineNumber keeps the count text invisible until a real value arrives.
     * Any negative value hides it.
     */
    public long mOnlineNumber = -1; // 当前访问的在线人数
    /**
     * Starts at -1 so that RoomHotEvent, which only accepts values larger than the current one,
     * still takes a first reported value of 0.
     */
    public long mHotNumber = -1;
    public String mOutArgs = "";
    private ImageView mImageViewAvatar;
    private TextView mTextViewNickName;
    private TextView mTextViewWatcherNumber;
    private TextView mLivingStateTextView;
    private ImageView mLivingStateIconView;
    private TUrlImageView mIvLivingView;
    private LinearLayout mLayoutAnchorInfo;
    private TextView mTvFollow;
    private ClickCallback mClickCallback;
    private LinearLayout mAnchorInfoContainer;
    /**
     * Set true by setRoomInfo and cleared by clearWatcher and clearWatcherForActor. Nothing in
     * this class reads it, so callers use it to know whether room info has been applied.
     */
    public boolean mIsInfoSeted;
    /**
     * Written by setScreenMode. While true, taps on the online count and on the anchor block only
     * show the full-screen toast.
     */
    private boolean isFullScreen;
    /**
     * Updated on every check, including checks that count as fast. Taps that keep arriving less
     * than a second apart are therefore all ignored until there is a pause.
     */
    private long lastClickTime;
    private TextView mTextViewHot;
    private Context mContext;
    private WatcherViewListener mWatcherViewListener;
    /**
     * Filled from the ScreenStatInfo fields pn and pt in the ScreenStatInfoEvent handler.
     */
    private int mShouhuNum, mShouhuAllNum;

    private OnPkRankClickListener mRankClickListener;
    private ViewGroup mRootView;
    private List<RankListBean> mRankBeanList;
    private boolean isPking;
    /**
     * Created anew in onAttachedToWindow. Its pending callbacks are removed in
     * onDetachedFromWindow.
     */
    private WeakHandler mHandler;
    /**
     * When true, onInterceptTouchEvent consumes every touch, so no child view receives one.
     * onAttachedToWindow sets it to true, and only setIntercept(false) lets touches through again.
     */
    private boolean intercept;
    /**
     * Mirrors ExpandStarSelectorEvent. While it is true, the next ACTION_DOWN closes the star
     * selector and is consumed instead of reaching a child.
     */
    private boolean isStarExpand;

    public WatcherViewEdu(Context context) {
        super(context);
        init(context);
    }

    public WatcherViewEdu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setWatcherViewListener(WatcherViewListener mWatcherViewListener) {
        this.mWatcherViewListener = mWatcherViewListener;
    }

    public void setClickCallback(ClickCallback callback) {
        this.mClickCallback = callback;
    }

    private ArrowTiedPopupWindow mShopTipsPopupWindow;

    /**
     * The steps depend on their order. The layout must be inflated before findViewById.
     * hideContent needs mRootView, and updateNetState needs the two state views. userId is read
     * once here, so a later login does not change it.
     */
    private void init(Context context) {
        // The matching unregister is in onDetachedFromWindow, not in an attach callback.
        // Registration therefore lasts from construction until the first detach.
        EventBus.getDefault().register(this);
        userId = StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId());
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lf_view_watcher_edu, this, true);
        mRootView = (ViewGroup) findViewById(R.id.rootView);
        // Keeps the header invisible, though still taking its layout space, until showContent
        // fades it in.
        hideContent();
        mImageViewAvatar = (ImageView) findViewById(R.id.lf_rw_imageView_avatar);
        mAnchorInfoContainer = (LinearLayout) findViewById(R.id.lf_rw_layout_anchorInfoContainer);
        mAnchorInfoContainer.setOnClickListener(this);
        mTextViewNickName = (TextView) findViewById(R.id.lf_rw_text_nickname);
        mTextViewWatcherNumber = (TextView) findViewById(R.id.lf_rw_text_watcherNumber);
        mTvFollow = (TextView) findViewById(R.id.lf_rw_text_follow);
        mTvFollow.setOnClickListener(this);
        mLayoutAnchorInfo = (LinearLayout) findViewById(R.id.lf_rw_layout_anchorInfo);
        mTextViewWatcherNumber.setOnClickListener(this);
        mTextViewHot = (TextView) findViewById(R.id.lf_rw_text_hotNumber);
        mLivingStateTextView = (TextView) findViewById(R.id.living_net_state_text);
        mLivingStateIconView = (ImageView) findViewById(R.id.living_net_state_icon);
        mIvLivingView = (TUrlImageView) findViewById(R.id.iv_living_img);
        // The image comes from a packaged asset rather than a network URL. It is wrapped in the
        // scheme form that TUrlImageView loads.
        mIvLivingView.setImageUrl(SchemeInfo.wrapAsset("lf_icon_actor_living.png"));
        calculateMinKeepPageCount();
        // State 0 falls to the default branch, so the badge starts out showing a good network.
        updateNetState(0);
    }

    /**
     * Sends a "PatronSaint" up-message over the shared socket client carrying the room id as a
     * string. It relies on mRoomId, so it gives meaningful results only after setRoomInfo.
     */
    private void getGuardNum() {
        try {
            JSONObject messageObj = new JSONObject();
            String RPC_GUARD = "PatronSaint";
            String sid = SocketIOClient.getInstance().getSid(RPC_GUARD);
            messageObj.put("rid", String.valueOf(mRoomId));
            SocketIOClient.getInstance().sendUp(sid, RPC_GUARD, messageObj);
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
    }

    // 当前应该保持的页项
    private int mMinKeepCurrentGetPageIndex = 0;
    /**
     * mMinKeepPageCount is the number of user-list pages needed to fill the visible avatar strip.
     * The index above it is the highest page the paging chain has requested so far. Both start as
     * if a single page is enough.
     */
    private int mMinKeepPageCount = 1;

    // 最大尝试继续获取页项
    private int mMaxGetPageIndex = 0;
    // 请求加载页项
    private int mCurrentGetPageIndex = 0;

    /**
     * Converts the screen width to dp and takes off 90 dp of fixed content. It then counts 33 dp
     * slots and rounds the result up to whole pages of 15. For example, 360 dp gives (360-90)/33 =
     * 8 avatars, which is 0 full pages plus a remainder of 8, so 1 page. 800 dp gives 710/33 = 21,
     * which is 1 page plus 6, so 2 pages.
     */
    private void calculateMinKeepPageCount() {
        // 屏幕的像素点/dp转像素值==屏幕的dp
        int screenWidthDP = Utils.PxToDp(UIUtil.getScreenWidth(LFBaseWidget.getApplicationContext()));
        // 皮下最大能显示的数量
        int visibleNumber = (screenWidthDP - 90) / 33;
        MyLog.i(TAG, "calculateMinKeepPageCount------------------visibleNumber = " + visibleNumber);
        // 该页能显示的最多数量：
        int page = visibleNumber / WATCHER_PAGE_SIZE;
        int more = visibleNumber % WATCHER_PAGE_SIZE;

        // This is ceiling division. At exactly 15 visible avatars no extra page is added, and when
        // fewer than one avatar fits the result stays 0.
        if (more > 0) {
            page++;
        }
        mMinKeepPageCount = page;

        MyLog.i(TAG, "calculateMinKeepPageCount------------------mMinKeepPageCount = " + mMinKeepPageCount);

    }

    // 最大可用的页项
    private boolean hasNextPage = true;
    /**
     * Both are updated from every user-list reply. hasNextPage decides whether BubbleUserListEvent
     * keeps requesting further pages.
     */
    private int mMaxAvailablePageIndex = 0;

    // 设置房间用户信息
    public void setRoomUserInfo(long userId, final boolean isAttention, final boolean isRoomAnchor) {
        // The flag is stored at once, but the visibility change is posted to run on the UI thread.
        // The button is hidden for the anchor's own room and when the anchor is already followed.
        // Otherwise it is shown and re-enabled, which undoes the disabling done in onClick.
        this.mIsAttention = isAttention;
        post(new Runnable() {

            @Override
            public void run() {
                if (isRoomAnchor) {
                    mTvFollow.setVisibility(View.GONE);
                } else {
                    if (isAttention) {
                        mTvFollow.setVisibility(View.GONE);
                    } else {
                        mTvFollow.setVisibility(View.VISIBLE);
                        mTvFollow.setEnabled(true);
                    }
                }
                MyLog.d("EditBoxView", "touch watch view visable");
            }
        });
    }

    // 排行榜相关
    private final String LIVING_RANK_LIST = "4";
    /**
     * mtop API name that setRankListString requests once for each rank entry of type "4". The
     * reply goes to mtoplistener.
     */
    private final String GET_RANKING = "mtop.youku.laifeng.rec.room.living.rank.get";
    private final String WATCHER_LIST_GET = "mtop.youku.laifeng.screen.rank.get";
    private final String HOT_LIST = "人气榜";
    private final String CURRENT_LIST = "实时榜";
    private final String WEEK_STAR_LIST = "周星榜";
    private String[] titles = {"HotList", "CurrentList", "GiftWkList"};
    private PopupWindow mPopupWindow = null;
    /**
     * These ids stay 0 until setRoomInfo runs. Socket messages, HTTP params, analytics and the
     * weex URL all read them.
     */
    private long mRoomId = 0;
    private long mRoomType = 0;
    private long mRoomActorId = 0;
    private long mLiveId = 0;
    private long mScreenId = 0;

    public void setRoomInfo(String actorNickname, String faceUrl, long roomId, long roomType, long roomActorId, long live_id, long studentNum) {
        setRoomInfo(actorNickname, faceUrl, roomId, roomType, roomActorId, live_id, studentNum, false);
    }

    /**
     * actorNickname must not be null because it is trimmed. live_id is stored as mScreenId, which
     * later travels as "sid" and in analytics. The nickname width rules below depend on the kind
     * of characters the name contains. The method ends by requesting the room rank list.
     */
    public void setRoomInfo(String actorNickname, String faceUrl, long roomId, long roomType, long roomActorId, long live_id, long studentNum, boolean isPk) {
        mRoomId = roomId;// 房间id
        mRoomType = roomType;// 房间类型
        mRoomActorId = roomActorId;
        mScreenId = live_id;
        // 设置名称，去掉首尾空白
        String anchorName = actorNickname.trim();
        // 先判断是否是5个汉字，如果是5个汉字则单行最多显示
        if (isFiveChineseChars(anchorName)) {
            // Exactly five characters outside the single-byte range, such as five CJK characters,
            // get one line up to 68 dp wide.
            mTextViewNickName.setSingleLine(true);
            mTextViewNickName.setMaxWidth(UIUtil.dip2px(68));
        } else if (isAllEnglishChars(anchorName)) {
            // Names that start and end with a letter or digit get 60 dp. They are set to
            // multi-line mode capped at one line, not to single-line mode.
            mTextViewNickName.setMaxWidth(UIUtil.dip2px(60));
            mTextViewNickName.setSingleLine(false);
            mTextViewNickName.setMaxLines(1);
        } else {
            // Every other name gets one line up to 70 dp wide.
            mTextViewNickName.setSingleLine(true);
            mTextViewNickName.setMaxWidth(UIUtil.dip2px(70));
        }
        mTextViewNickName.setText(anchorName);
        // 设置头像
        ImageLoader.getInstance().displayImage(faceUrl, mImageViewAvatar, LFImageLoaderTools.getInstance().getRoundOptionForWatcher(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        mIsInfoSeted = true;// 标记成已经设置了
        isPking = isPk;
        // The student count is formatted by ShowNumberUtils, not by this class's formatNumber.
        // AttentionMessageEvent can replace this text later.
        String hotString = ShowNumberUtils.formatNumber(studentNum) + "学生";
        mTextViewHot.setText(hotString);

        requestRankList();
    }

    public void setOutArgs(String args) {
        mOutArgs = args;
    }

    public void onEventMainThread(final LiveRoomEvents.LiveRoomExitEvent event) {
        if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
            mShopTipsPopupWindow.dismiss();
        }
    }

    public void onEventMainThread(final ViewerLiveEvents.StopSopCastEvent event) {
        if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
            mShopTipsPopupWindow.dismiss();
        }
    }

    /**
     * Only room type 0 sends the request. For other types the call only logs. The session id is
     * both the first argument of sendUp and the "_sid" field, and "o" carries the page index. The
     * start time recorded here is paired with the reply time in BubbleUserListEvent.
     */
    private void requestWatcherList(int page) {
        if (mRoomType == 0) {
            userlistStartTime = System.currentTimeMillis();
            JSONObject args = new JSONObject();
            String RPC_GETUSERLIST = "XiuLiveUserList";
            String sid = SocketIOClient.getInstance().getSid(RPC_GETUSERLIST);
            try {
                args.put("_sid", sid);
                args.put("o", page);
                args.put("l", WATCHER_PAGE_SIZE);
                SocketIOClient.getInstance().sendUp(sid, RPC_GETUSERLIST, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyLog.i(TAG, "requestWatcherList[]>>>> page = " + page);
    }

    /**
     * Timing pair for the user-list request. The end time is set only when a reply names this user
     * as its target. userlisttimes is written into the statistics model capped at 3.
     */
    private long userlistStartTime = 0, userlistEndTime = 0;
    private int userlisttimes = 0;
    LivingStatisticsModel userlistModel;

    /**
     * Returns true when no more than 1000 ms have passed since the previous call, and always
     * records the current time. For taps at 0, 800 and 1900 ms, the second tap is fast (800 ≤
     * 1000) and the third is not (1100). The very first tap compares against 0, so it is never
     * fast.
     */
    public boolean isWatcherNumberFastClicked() {
        boolean isClicked = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) <= MIN_CLICK_INTERVAL) {
            isClicked = true;
        }
        lastClickTime = curClickTime;
        return isClicked;
    }

    /**
     * View.setTag(int, Object) accepts only resource ids as keys, which is why these are R.id
     * values. attachDataForLayoutPop fills both tags, and onClick reads the room-info one.
     */
    private static final int ROOMINFO_TAG = R.id.room_info;
    private static final int GUARDLIST_TAG = R.id.guardlist_info;

    @Override
    public void onClick(View v) {
        // Follow button. The analytics event depends on whether the app runs as an SDK. When login
        // is still required, a keyboard-hide event is posted and no request is sent.
        if (v.getId() == mTvFollow.getId()) {
            if (LFBaseWidget.isSdk) {
                UTManager.SDK_LIVE_ROOM.laifengsdkforshowFollowButtonClick(StringUtils.valueOf(userId),
                        StringUtils.valueOf(mRoomActorId), StringUtils.valueOf(mRoomId));
            } else {
                UTManager.LIVE_ROOM.laifengperliveroomguanzhuButtonClick(StringUtils.valueOf(mRoomId),
                        StringUtils.valueOf(mScreenId), mOutArgs);
            }
            // mContext is cast to Activity here and in the HTTP calls, so this view must be
            // inflated with an Activity context.
            if (LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengperliveroom")) {
                EventBus.getDefault().post(new ViewerLiveEvents.HideSoftKeyBoardEvent(true));
                MyLog.d(TAG, "attention need login");
            } else {
                // The button is disabled before the request goes out. It is re-enabled by
                // setRoomUserInfo, by an UnAttentionUserEvent for this anchor, or when the follow
                // fails or is refused for a blacklisted anchor. A successful follow posts
                // AttentionUserEvent, which this view also handles by hiding the button.
                v.setEnabled(false);// 防止短时间内多次点击
                LaifengService.getService(IWatcherView.class).OnEvent_ROOM_ATTENTION(getContext());
                requestAttention();
            }
        } else if (v.getId() == mTextViewWatcherNumber.getId()) {
            if (isFullScreen) {
                showNoClickToast();
            } else {
                if (!isWatcherNumberFastClicked()) {
                    if (LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengperliveroom")) {
                        MyLog.d(TAG, "watcherView need Login");
                    } else {
                        UTManager.LIVE_ROOM.laifengperliveroomxingbirenqiButtonClick(StringUtils.valueOf(mRoomId),
                                StringUtils.valueOf(mScreenId), mOutArgs);
                        LaifengService.getService(IWatcherView.class).OnEvent_ROOM_ANCHOR_PEOPLE_NUM_CLICK(getContext());
                        if (mRoomType == 0) {
                            // When needLogin returned false but isLogin is false, the login flow
                            // is started and the page is not opened.
                            if (!LaifengService.getService(ILogin.class).isLogin()) {
                                LaifengService.getService(ILogin.class).login(mContext);
                            } else {
                                // Nothing opens unless attachDataForLayoutPop has stored an
                                // ActorRoomInfo and the current user id is non-empty.
                                ActorRoomInfo roomInfo = (ActorRoomInfo) mTextViewWatcherNumber.getTag(ROOMINFO_TAG);
                                if (roomInfo != null && !StringUtils.isEmpty(UserInfo.getInstance().getUserID())) {
                                    // The base address comes from remote config with a built-in
                                    // fallback. Room id, youlaibo=1, the screen id as sid and the
                                    // current orientation are appended as a query string.
                                    String url = OrangeConfig.getInstance().getConfig("yklive_weex", "userbanlist", "https://g.alicdn.com/live-platform/dbl-youku-live-edu/1.0.13/userbanlist/index.weex.js");
                                    url = url + "?id=" + mRoomId + "&youlaibo=1&sid=" + mScreenId + "&orientation=" + OrientationManager.getInstance().getOrientation();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("url", url);
                                    params.put("isHideTitle", "true");
                                    params.put("isTransparentBackground", "true");
                                    params.put("transitionType", "alpha");
                                    params.put("type", "2");
                                    params.put("fullscreen", "1");
                                    // The page is opened through the app's inner-protocol event
                                    // for weex, not directly. The params ask for a full-screen,
                                    // transparent, title-less page with an alpha transition.
                                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", params));
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == mAnchorInfoContainer.getId()) {
            if (isFullScreen) {
                showNoClickToast();
            } else {
                // Anchor-block tap. It launches the user card with the actor id passed in two
                // positions and the current user id parsed from UserInfo.
                LaifengService.getService(IWatcherView.class).OnEvent_ROOM_ANCHOR_ICON_CLICK(getContext());
                NewUserCradEduActivity.launchFromRoomIn(getContext(), mRoomId, mRoomActorId, mRoomType, mRoomActorId, ParseUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId()), "", mScreenId,
                        1);
            }
        }
    }

    public interface OnPkRankClickListener {
        void onPkRankClick();
    }

    public void setOnPkRankClickListener(OnPkRankClickListener onPkRankClickListener) {
        mRankClickListener = onPkRankClickListener;
    }

    public interface ClickCallback {
        void onMoreClick(View v);
    }

    /**
     * Null arguments leave any earlier tag in place rather than clearing it. Only the room-info
     * tag is read in this class.
     */
    public void attachDataForLayoutPop(ActorRoomInfo roomInfo,
                                       List<GuardGodModel> guardArray) {
        if (mTextViewWatcherNumber != null) {
            if (roomInfo != null) {
                mTextViewWatcherNumber.setTag(ROOMINFO_TAG, roomInfo);
            }
            if (guardArray != null) {
                mTextViewWatcherNumber.setTag(GUARDLIST_TAG, guardArray);
            }
        }
    }

    public void onEventMainThread(ImDownEvents.PurchaseGuardianUpdateEvent event) {
        MyLog.d(TAG, "守护更新 " + event.args);
    }

    // 判断是否是5个汉字
    private boolean isFiveChineseChars(String text) {
        // Matches exactly five characters whose code is above 0xff. For example, five CJK
        // characters match, while four CJK characters plus one Latin letter do not.
        Pattern pattern = Pattern.compile("^[^\\x00-\\xff]{5}$");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    // 判断是否是英文单词
    private boolean isAllEnglishChars(String text) {
        // 包含数字
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{1,}.*[A-Za-z0-9]{1,}$");
        // Needs at least two characters, with a letter or digit first and last and anything in
        // between. "Tom Lee" matches, while "A", "Tom!" and names starting with a space do not. A
        // mixed name such as "a中文b" also matches.
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Shared by the follow POST and the rank GET, and told apart by response.url. A successful
     * follow posts AttentionUserEvent, which this view handles by hiding the button, and
     * CommonEvents.AttentionEvent for other listeners. A failed follow re-enables the button.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mRoomActorId));
                    EventBus.getDefault().post(new CommonEvents.AttentionEvent(StringUtils.valueOf(mRoomActorId)));

                    LaifengService.getService(IWatcherView.class).OnEvent_ALLLIVE_FOLLOW(getContext());
                    UTManager.LIVE_ROOM.laifengperliveroomguanzhuchenggongButtonClick(StringUtils.valueOf(mRoomId),
                            StringUtils.valueOf(mScreenId), mOutArgs);
                    ToastUtil.showToast(getContext(), "关注成功");
                    mIsAttention = true;
                } else {
                    mTvFollow.setEnabled(true);
                    ToastUtil.showToast(getContext(), "关注失败");
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_ROOM_TOP_RANK)) {
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // Only follow failures are handled here. The null check covers a callback with no
            // response object.
            if (error != null && RestAPI.getInstance().LF_ADD_ATTENTION_POST.equals(error.url)) {
                mTvFollow.setEnabled(true);
                ToastUtil.showToast(getContext(), "关注失败");
            }
        }
    };

    /**
     * isLahei comes from laheiAvtorEvent. When it is set, no request is sent and the button is
     * re-enabled at once with an explanatory toast. Otherwise the follow POST carries the actor id
     * as "id" and the room id as "rid".
     */
    private void requestAttention() {
        if (isLahei) {
            ToastUtil.showToast(getContext(), "您已拉黑该用户,如想关注请先移除黑名单");
            mTvFollow.setEnabled(true);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id", StringUtils.valueOf(mRoomActorId));
            params.put("rid", StringUtils.valueOf(mRoomId));
            LFHttpClient.getInstance().post((Activity) mContext, RestAPI.getInstance().LF_ADD_ATTENTION_POST, params,
                    mRequestListener);
        }
    }

    private boolean isLahei;

    public void onEventMainThread(ViewerLiveEvents.ResumeScreenEvent event) {
    }

    public void onEventMainThread(ViewerLiveEvents.ClearScreenEvent event) {
    }

    public void onEventMainThread(ViewerLiveEvents.laheiAvtorEvent event) {
        boolean islahei = event.islahei;
        isLahei = islahei;
    }

    /**
     * Handles one user-list page reply. A reply addressed to this user adds a timing record. The
     * page index and length from the body then update the paging flags. Finally, the next kept
     * page is requested if more are needed. With mMinKeepPageCount 2 and a full page 0 (15 of 15),
     * page 1 is requested. That reply stops the chain, because the index 1 is no longer below 1.
     */
    public void onEventMainThread(ImDownEvents.BubbleUserListEvent event) {
        try {
            JSONObject dataObject = new JSONObject(event.args);
            MyLog.d("UserListUpdate", "用户列表更新 : " + event.args);
            long targetUid = dataObject.optLong("t", 0);
            // Replies with no "t" field read as 0 and are never counted, even when userId is also
            // 0.
            if (targetUid != 0 && (targetUid == userId)) {
                userlistEndTime = System.currentTimeMillis();
                userlistModel = new LivingStatisticsModel();
                userlistModel.setApi("/room/" + mRoomId + "/userlist");
                userlistModel.setStart(userlistStartTime);
                userlistModel.setEnd(userlistEndTime);
                userlistModel.setTimes(userlisttimes > 3 ? 3 : userlisttimes);
                userlistModel.setCode(0);
                Utils.statisticsVector.add(userlistModel);

            }

            JSONObject bodyObject = dataObject.optJSONObject("body");

            int pageIndex = bodyObject.optInt("o");
            int pageLength = bodyObject.optInt("l");
            MyLog.d(TAG, "BubbleUserListEvent pageIndex = " + pageIndex);
            MyLog.d(TAG, "BubbleUserListEvent pageLength = " + pageLength);

            // Only ever grows, so it holds the highest page index any reply has reported.
            if (pageIndex > mMaxGetPageIndex) {
                mMaxGetPageIndex = pageIndex;// 设置最大可试图获取的页项
            }

            JSONArray userArray = bodyObject.optJSONArray("data");
            List<WatcherBean> watcherBeanList = FastJsonTools.deserializeList(userArray.toString(), WatcherBean.class);

            int pageRealLength = watcherBeanList.size();

            // 尝试请求下一页的标识
            if (pageIndex == 0) {
                // A short first page means there is nothing more to fetch, so page 0 is the last
                // available page.
                if (pageRealLength < pageLength) {
                    hasNextPage = false;
                    mMaxAvailablePageIndex = pageIndex;// 如果小于，则剩余数量小于当前页长度，这是第一页，故直接设置为当前页面
                } else {
                    hasNextPage = true;
                }
            } else {
                // On later pages, a short page is the last available one. An empty page means the
                // data ran out on the previous page, so page 3 returning 0 items sets the last
                // available page to 2.
                if (pageRealLength < pageLength) {
                    hasNextPage = false;
                    mMaxAvailablePageIndex = pageIndex;// 如果小于，则剩余数量小于当前页长度，保存当前页面为可用页面最大值
                    if (pageRealLength == 0) {
                        hasNextPage = false;
                        mMaxAvailablePageIndex = pageIndex - 1;// 如果为0，则数据已经取完，直接设置前一页为可用页面最大值
                    }
                } else {
                    hasNextPage = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a JSONException, so the decision then uses the hasNextPage value
        // left by an earlier reply.
        if (mMinKeepCurrentGetPageIndex < mMinKeepPageCount - 1 && hasNextPage) {
            mMinKeepCurrentGetPageIndex++;
            mCurrentGetPageIndex = mMinKeepCurrentGetPageIndex;
            requestWatcherList(mMinKeepCurrentGetPageIndex);
        }
    }

    /**
     * The "usercount" string is parsed with parse2Long and shown at once. This overwrites any
     * value taken from ScreenStatInfoEvent.
     */
    public void onEventMainThread(ImDownEvents.UserCountEvent event) {
        MyLog.i(TAG, "UserCountEvent[]>>>>>event = " + event.args);
        // {"_sid":704,"_t":123,"usercount":3}
        try {
            JSONObject uObject = new JSONObject(event.args);
            String userCount = uObject.optString("usercount");
            mOnlineNumber = StringUtils.parse2Long(userCount);
            showOnlineNumber(mOnlineNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Although the log text mentions fans, this handler replaces the student-count text with the
     * body's "an" value followed by the student suffix. It applies only when the message's roomid
     * equals this room, and a missing body throws and is caught.
     */
    public void onEventMainThread(ImDownEvents.AttentionMessageEvent event) {
        MyLog.d(TAG, "粉丝数更新 ");
        if (event != null) {
            MyLog.i(TAG, "粉丝数更新 AttentionMessageEvent[]>>>>>event = " + event.args);
            try {
                JSONObject dataObject = new JSONObject(event.args);
                String roomid = dataObject.optString("roomid");
                if (!TextUtils.isEmpty(roomid)) {
                    // The string comparison means "58012" matches room 58012, while a padded form
                    // such as "058012" does not.
                    if (roomid.equals("" + mRoomId)) {
                        JSONObject body = dataObject.getJSONObject("body");


                        if (body != null) {
                            String an = body.optString("an");
                            if (!TextUtils.isEmpty(an)) {
                                String hotString = an + "学生";
                                mTextViewHot.setText(hotString);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The listener receives the formatted text even when the count is negative. The view itself
     * shows the count only when it is zero or more.
     */
    private void showOnlineNumber(long onlineNumber) {
        String textString = ShowNumberUtils.formatNumber(onlineNumber);
        if (this.mWatcherNumChangeListener != null) {
            this.mWatcherNumChangeListener.onWatcherNumChange(textString);
        }
        mTextViewWatcherNumber.setText("在线用户" + textString);

        mTextViewWatcherNumber.setVisibility((onlineNumber >= 0) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * After a socket reconnect, every kept page from 0 up to the last one the paging chain reached
     * is requested again. The screen stats and the guard count are also refreshed.
     */
    public void onEventMainThread(final ImEvents.SocketIMConnectedEvent event) {
        //重新连接聊天、调用reqScreenStatInfo接口
        for (int i = 0; i <= mMinKeepCurrentGetPageIndex; i++) {
            // requestWatcherList itself skips rooms whose type is not 0, so for those rooms this
            // loop only logs.
            requestWatcherList(i);
        }
        ScreenStatInfoHelper.reqScreenStatInfo(mRoomId + "");
        //重新连接im 守护数量更新
        getGuardNum();
    }

    /**
     * The button is re-enabled and shown only when it is currently hidden. A button that is
     * already visible keeps its enabled state.
     */
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        if (event.mTargetUserId == mRoomActorId) {
            this.mIsAttention = false;
            if (mTvFollow.getVisibility() != View.VISIBLE) {
                mTvFollow.setEnabled(true);
                mTvFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also reached after this view's own successful follow, because mRequestListener posts this
     * event with the same actor id.
     */
    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        if (event.mTargetUserId == mRoomActorId) {
            this.mIsAttention = true;
            mTvFollow.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ImDownEvents.EnterMessageEvent event) {
        MyLog.i(TAG, "EnterMessageEvent------>EnterMessageEvent");
    }

    public void onEventMainThread(ViewerLiveEvents.LocalKickOutEvent event) {
    }

    public void onEventMainThread(ImDownEvents.RoomPopularityTotalEvent event) {
    }

    /**
     * Unlike the per-metric handlers, which only raise values, this reply overwrites every
     * counter. It can therefore lower them. The mapping is: star from as, hot from h, online from
     * uc, popularity from sp, and the two guard counts from pn and pt.
     */
    public void onEventMainThread(ImUpDownEvents.ScreenStatInfoEvent event) {
        MyLog.i(TAG, "<<<<<<<<<ScreenStatInfoEvent--event args = " + event.responseArgs);
        ScreenStatInfo statInfo = new ScreenStatInfo(event.responseArgs);
        mStarNum = statInfo.as;
        mHotNumber = statInfo.h;
        mOnlineNumber = statInfo.uc;
        mPopularityNum = statInfo.sp;
        mShouhuNum = statInfo.pn;
        mShouhuAllNum = statInfo.pt;
        showOnlineNumber(mOnlineNumber);
        showHotNumber(mHotNumber);
    }

    /**
     * Stores the body's "uv" value for callers to read. The view does not display it.
     */
    public void onEventMainThread(ImDownEvents.RoomUserViewTotalEvent event) {
        MyLog.i(TAG, "<<<<<<<<<RoomUserViewTotalEvent--event args = " + event.args);
        String uvTotal = event.args;
        if (StringUtils.isNotEmpty(uvTotal)) {
            try {
                JSONObject bodyObject = new JSONObject(uvTotal).optJSONObject("body");
                if (bodyObject != null) {
                    mUVTotal = bodyObject.optLong("uv");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declared as onEvent rather than onEventMainThread, so EventBus calls it on the posting
     * thread. It does not touch views. The star count only grows: with 20 stored and a tq of 15,
     * it stays 20.
     */
    public void onEvent(ImDownEvents.SendStarImEvent event) {
        MyLog.i(TAG, "<<<<<<<<<SendStarImEvent--event = " + event.args);
        String star = event.args;
        if (StringUtils.isNotEmpty(star)) {
            try {
                JSONObject bodyObject = new JSONObject(star).optJSONObject("body");
                if (bodyObject != null) {
                    int quantity = bodyObject.optInt("tq");
                    MyLog.i(TAG, "<<<<<<<<<SendStarImEvent--quantity = " + quantity);
                    if (quantity > mStarNum) {
                        mStarNum = quantity;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handled only for room type 0. The larger of the stored and incoming "tht" values is kept.
     */
    public void onEventMainThread(ImDownEvents.RoomHotEvent event) {
        MyLog.i(TAG, "<<<<<<<<<RoomHotEvent--event = " + event.args);
        if (mRoomType == 0) {
            String result = new RoomHotMessage(event.args).getBodyValueByKey("tht");
            long hotNumber = StringUtils.parse2Long(result);
            if (hotNumber > mHotNumber) {
                mHotNumber = hotNumber;
            }
            showHotNumber(this.mHotNumber);
        }
    }

    /**
     * Ignored for room 58012 and for rooms whose type is not 0. Otherwise the larger of the stored
     * and incoming "pms" values is kept.
     */
    public void onEventMainThread(ImDownEvents.PopularScreenEvent event) {
        if (mRoomId != 58012 && mRoomType == 0) {
            long popularityNum = StringUtils.parse2Long(new PopularScreenMessage(event.args).getBodyValueByKey("pms"));
            if (popularityNum > mPopularityNum) {
                mPopularityNum = popularityNum;
            }
        }
    }

    private void showHotNumber(long hotNumber) {
    }

    // 格式化数字
    private String formatNumber(long number) {
        String str = "";

        if (number <= 0) {
            str = "0";
        } else if (number <= 10000) {
            str = number + "";
        } else if (number > 10000 && number < 1000000) {
            double num = number / 10000.0;
            BigDecimal bigDecimal = new BigDecimal(num);
            double f1 = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            str = f1 + "W";
        } else if (number >= 1000000 && number < 100000000) {
            long l = (number / 10000);
            str = l + "W";
        } else {
            double num = number / 100000000.0;
            BigDecimal bigDecimal = new BigDecimal(num);
            double f1 = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            str = f1 + "亿";
        }
        return str;
    }

    /**
     * Read once in init from UserInfo. It is compared with the target field of user-list replies
     * and sent in SDK follow analytics.
     */
    public long userId = 0;

    public interface WatcherViewListener {
        void onShouhuClick();
    }

    /**
     * Receives the formatted online count each time showOnlineNumber runs, including the resets to
     * 0 from the clear methods.
     */
    private OnWatcherNumChangeListener mWatcherNumChangeListener;

    public void setmWatcherNumChangeListener(OnWatcherNumChangeListener mWatcherNumChangeListener) {
        this.mWatcherNumChangeListener = mWatcherNumChangeListener;
    }

    public interface OnWatcherNumChangeListener {
        void onWatcherNumChange(String num);
    }

    /**
     * Clears pending handler callbacks, unregisters from EventBus and closes the tips popup if it
     * is showing. mHandler itself is kept until the next attach replaces it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
            mShopTipsPopupWindow.dismiss();
        }
    }

    /**
     * The popup is built only once and reused. Passing true makes it focusable. The empty
     * BitmapDrawable background together with setOutsideTouchable lets a touch outside dismiss it.
     * It appears 4 dp below the anchor view.
     */
    private void showPopIntroPop(View view) {
        if (mPopupWindow == null) {
            View pop = LayoutInflater.from(mContext).inflate(R.layout.lf_view_popularity_intro_pop, null);
            mPopupWindow = new PopupWindow(pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        mPopupWindow.showAsDropDown(view, 0, Utils.DpToPx(4));

    }

    /**
     * A forced intercept takes precedence over everything. Otherwise only an ACTION_DOWN while the
     * star selector is open is consumed, after posting the close event. All other touches follow
     * normal dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isStarExpand) {
                EventBus.getDefault().post(new ViewerLiveEvents.CloseStarSelectorEvent());
                isStarExpand = false;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void onEventMainThread(ViewerLiveEvents.ExpandStarSelectorEvent event) {
        isStarExpand = event.expand;
    }

    /**
     * For room type 0, hot and popularity restart from 0, so later max-keeping events can set any
     * positive value.
     */
    public void onEventMainThread(ImDownEvents.GiftResetEvent event) {
        if (mRoomType == 0) {
            mHotNumber = 0;
            mPopularityNum = 0;
            showHotNumber(mHotNumber);
        }
    }

    private Runnable releaseRunable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Each event cancels the pending run and schedules it again, so only the delay of the latest
     * event counts. mHandler exists only once the view has been attached.
     */
    public void onEventMainThread(ViewerLiveEvents.BottomBarItemClickEvent event) {
        mHandler.removeCallbacks(releaseRunable);
        mHandler.postDelayed(releaseRunable, event.delayTime);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void showNoClickToast() {
        ToastUtil.showCenterToast(mContext, "全屏模式下不支持查看");
    }

    /**
     * Each attach creates a fresh handler and turns interception back on. Children get no touches
     * until setIntercept(false) is called after attaching.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler = new WeakHandler();
        setIntercept(true);
    }

    /**
     * Counters reset to 0 rather than -1, so the online text stays visible and shows 0. The avatar
     * returns to the default icon, the nickname is cleared and the whole header is hidden.
     */
    public void clearWatcher() {
        mOnlineNumber = 0;
        mHotNumber = 0;
        mIsInfoSeted = false;
        mStarNum = 0;
        mPopularityNum = 0;
        mImageViewAvatar.setImageResource(R.drawable.lf_new_user_card_default_user_icon);
        mTextViewNickName.setText("");
        showOnlineNumber(mOnlineNumber);
        if (mRoomType == 0) {
            showHotNumber(mHotNumber);
        }
        hideContent();
    }

    /**
     * A lighter reset than clearWatcher. It keeps the avatar, the nickname, the popularity count
     * and the header's visibility.
     */
    public void clearWatcherForActor() {
        mIsInfoSeted = false;
        mOnlineNumber = 0;
        mHotNumber = 0;
        mStarNum = 0;
        showOnlineNumber(mOnlineNumber);
        if (mRoomType == 0) {
            showHotNumber(mHotNumber);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A rank refresh is requested only when the room is not in PK.
     */
    public void setIsPking(boolean isPk) {
        isPking = isPk;
        showHotNumber(mHotNumber);
        if (!isPking) {
            requestRankList();
        }
    }

    //请求排行榜数据
    private void requestRankList() {
        // Asks for the top-rank list from index 0 for the current room. The reply is routed to
        // mRequestListener by URL.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", StringUtils.valueOf(mRoomId));
        params.put("index", StringUtils.valueOf(0));
        LFHttpClient.getInstance().get((Activity) mContext, RestAPI.getInstance().LF_ROOM_TOP_RANK, params,
                mRequestListener);
    }

    //设置排行榜数据
    private void setRankListString(ArrayList<CharSequence> arrayList) {
        // A null or empty list returns at once. Otherwise one mtop request is sent for each rank
        // entry of type "4", and each reply reaches updateRankListString through mtoplistener.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        for (int i = 0; i < mRankBeanList.size(); i++) {
            if (mRankBeanList.get(i).type.equals(LIVING_RANK_LIST)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("roomId", StringUtils.valueOf(mRoomId));
                LFMtopHttpHelper.getInstance().doRequest(GET_RANKING, params, true, mtoplistener);
            }
        }

    }

    // 隐藏内容
    public void hideContent() {
        // INVISIBLE rather than GONE keeps the header's space in the layout. The null check allows
        // a call before the root has been found.
        if (mRootView != null) {
            mRootView.setVisibility(View.INVISIBLE);
            MyLog.i(TAG, "hideContent mRootView INVISIBLE");
        }
    }

    /**
     * The fade-in runs only when the root is not already visible, so repeated calls do not restart
     * the animation.
     */
    public void showContent() {
        if (mRootView.getVisibility() == View.VISIBLE) {
            MyLog.d(TAG, "showContent mRootView is VISIBLE");
        } else {
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            if (mRootView != null) {
                mRootView.startAnimation(anim);
                mRootView.setVisibility(View.VISIBLE);
                MyLog.i(TAG, "showContent mRootView VISIBLE");
            }
        }
    }

    //更新人气数据
    public void updateRankListString(String str) {
        // An empty description returns at once. Entries of type "4" get their title with the
        // description appended, and other entries keep their entry title.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ArrayList<CharSequence> arraysList = new ArrayList<>();
        for (int j = 0; j < mRankBeanList.size(); j++) {
            RankListBean bean = mRankBeanList.get(j);
            if (bean.type.equals(LIVING_RANK_LIST)) {
                arraysList.add(bean.title + str);
            } else {
                arraysList.add(bean.entryTitle);
            }
        }
    }

    /**
     * On success the response's data JSON is deserialized into GetRankListModel, and its rankDesc
     * is passed to updateRankListString. Errors are only logged.
     */
    LFMtopRequestListner mtoplistener = new LFMtopRequestListner() {
        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            super.onSystemError(i, mtopResponse, o);
            MyLog.e(TAG, "get RankList systemError= " + i);
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            super.onSuccess(i, mtopResponse, baseOutDo, o);
            if (mtopResponse != null) {
                JSONObject dataObj = mtopResponse.getDataJsonObject();
                if (dataObj != null) {
                    String data = dataObj.toString();
                    GetRankListModel bean = FastJsonTools.deserialize(data, GetRankListModel.class);
                    if (bean != null) {
                        updateRankListString(bean.rankDesc);
                    }
                }
            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            super.onError(i, mtopResponse, o);
            MyLog.e(TAG, "get RankList error= " + i);
        }
    };

    public boolean isVisible() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Margins change only when isAllScreen is set. Full screen centres the root with side margins
     * of (screenHeight − screenWidth·3840/2160)/2. For example, 2400 and 1080 give (2400 − 1920)/2
     * = 240 px. Leaving full screen resets the margins to 0. The cast needs the root's parent to
     * be a LinearLayout.
     */
    public void setScreenMode(Boolean isFullScreen, Boolean isAllScreen, int screenHeight, int screenWidth) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            if (isAllScreen) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
                int margin = (int) (screenHeight - 3840.0f / 2160 * screenWidth) / 2;
                lp.setMargins(margin, 0, margin, 0);
                mRootView.setLayoutParams(lp);
            }
        } else {
            if (isAllScreen) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(lp);
            }
        }
    }

    private String mRoomDirection;

    public void setRoomDirection(String direction) {
        mRoomDirection = direction;
    }

    /**
     * Passes the reported network state straight to updateNetState.
     */
    public void onEventMainThread(ActorLivingEvent.NetWorkStatus event) {
        int state = event.state;
        updateNetState(state);
    }

    /**
     * 1 means no network, 2 poor, 3 average and 4 good. Any other value, including the 0 passed
     * from init, shows the same badge as 4.
     */
    public void updateNetState(int state) {
        switch (state) {
            case 1:
                //无网络
                mLivingStateIconView.setImageResource(R.drawable.ylb_icon_living_net_none);
                mLivingStateTextView.setText("无网络");
                break;
            case 2:
                mLivingStateIconView.setImageResource(R.drawable.ylb_icon_living_net_bad);
                mLivingStateTextView.setText("网络差");
                break;
            case 3:
                mLivingStateIconView.setImageResource(R.drawable.ylb_icon_living_net_normal);
                mLivingStateTextView.setText("网络一般");
                break;
            case 4:
                mLivingStateIconView.setImageResource(R.drawable.ylb_icon_living_net_fast);
                mLivingStateTextView.setText("网络良好");
                break;
            default:
                mLivingStateIconView.setImageResource(R.drawable.ylb_icon_living_net_fast);
                mLivingStateTextView.setText("网络良好");
                break;
        }
    }

}
