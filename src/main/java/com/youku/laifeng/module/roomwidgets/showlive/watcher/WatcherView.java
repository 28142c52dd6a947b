/*
 * Builds a live-room header strip with the anchor's avatar and nickname, a follow button, online
 * and hot counts, a guard entry, a rotating rank-title switcher and a horizontal watcher list.
 * Socket messages reach it through EventBus handlers, and one shared HTTP listener plus an mtop
 * listener handle the follow and rank requests. The watcher list is paged over the socket: each
 * connect asks for the kept pages, each reply chains the next kept page, and scrolling fetches
 * later pages and trims back. init registers with EventBus and onDetachedFromWindow unregisters.
 * The room id, actor id and type that requests and clicks use stay 0 until setRoomInfo stores
 * them.
 */
package com.youku.laifeng.module.roomwidgets.showlive.watcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.LivingStatisticsModel;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.PopularScreenMessage;
import com.youku.laifeng.baselib.support.model.chatdata.ScreenStatInfo;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.VerticalTextViewSwitcher;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowPopupWindow;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowTiedPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IWatcherView;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.viewer.helper.ScreenStatInfoHelper;
import com.youku.laifeng.module.roomwidgets.common.OnRecyclerViewItemClickListener;
import com.youku.laifeng.module.roomwidgets.common.model.GuardGodModel;
import com.youku.laifeng.module.roomwidgets.common.model.RoomHotMessage;
import com.youku.laifeng.module.roomwidgets.common.utils.NetUtils;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.adapter.WatcherRecyclerAdapter;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.GetRankListModel;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.RankListBean;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.WatcherBean;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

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

public class WatcherView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "WatcherView";
    /**
     * Items per watcher page, used to turn adapter positions into page indexes; requestWatcherList
     * sends the same value as a literal 15 for the page length.
     */
    private static final int WATCHER_PAGE_SIZE = 15;
    /**
     * Upper bound on scroll paging: loadNextPage stops once mCurrentGetPageIndex reaches 4 (5 -
     * 1), so scrolling asks for page indexes up to 4 at most, 75 watchers in total.
     */
    private static final int WATCHER_MAX_PAGE_COUNT = 5;
    /**
     * View-tag keys under which attachDataForLayoutPop stores the room info and guard list on the
     * watcher-number text view; the watcher-number click reads the room info back through
     * ROOMINFO_TAG.
     */
    private static final int ROOMINFO_TAG = R.id.room_info;
    private static final int GUARDLIST_TAG = R.id.guardlist_info;
    /*the minimum click interval in milliseconds*/
    private static final int MIN_CLICK_INTERVAL = 1000;
    /**
     * Rank entry type that gets a live description: setRankListString sends the GET_RANKING mtop
     * request for each entry of this type, and updateRankListString appends the returned text to
     * its title.
     */
    private final String LIVING_RANK_LIST = "4";
    private final String GET_RANKING = "mtop.youku.laifeng.rec.room.living.rank.get";
    private final String WATCHER_LIST_GET = "mtop.youku.laifeng.screen.rank.get";
    private final String HOT_LIST = "人气榜";
    private final String CURRENT_LIST = "实时榜";
    private final String WEEK_STAR_LIST = "周星榜";
    private String[] titles = {"HotList", "CurrentList", "GiftWkList"};
    private PopupWindow mPopupWindow = null;
    private Context mContext;
    /**
     * Created anew in onAttachedToWindow; onDetachedFromWindow drops its pending callbacks and
     * messages.
     */
    private WeakHandler mHandler;
    private ImageView mImageViewAvatar;
    private TextView mTextViewNickName;
    private TextView mTextViewWatcherNumber;
    private TextView mTextViewHot;
    private TextView mTvFollow;
    private LinearLayout mAnchorInfoContainer;
    private RecyclerView mRecyclerViewWatcher;
    private LinearLayout mLayoutPop;
    private LinearLayout mLayoutAnchorInfo;
    private ImageView mImageViewShop;
    private WatcherRecyclerAdapter mAdapter;
    private LinearLayout mBattleContainer;
    /**
     * Room identity, copied in setRoomInfo; the socket and HTTP requests, the statistics calls and
     * the user-card launches all read these, and mScreenId holds the live_id argument.
     */
    private long mRoomId = 0;
    private long mRoomType = 0;
    private long mRoomActorId = 0;
    private long mLiveId = 0;
    private long mScreenId = 0;
    /**
     * Highest kept page asked for by the start-up chain at the end of the BubbleUserListEvent
     * handler; it only grows, and each socket connect re-requests pages 0 through it.
     */
    private int mMinKeepCurrentGetPageIndex = 0;
    /**
     * Number of leading pages kept in the adapter and refreshed in place instead of dropped;
     * calculateMinKeepPageCount replaces the default 1 from the screen width at the end of init.
     */
    private int mMinKeepPageCount = 1;
    private int mMaxGetPageIndex = 0;
    /**
     * Page index of the last paging request: loadNextPage increments it, lastVisiblePosition
     * rewinds it to mMinKeepPageCount - 1, and the start-up chain keeps it equal to
     * mMinKeepCurrentGetPageIndex.
     */
    private int mCurrentGetPageIndex = 0;
    /**
     * Cleared when a reply holds fewer items than its requested length; while false, loadNextPage
     * and the start-up chain send nothing, until a full page arrives or a scroll-back rewind sets
     * it again.
     */
    private boolean hasNextPage = true;
    /**
     * Last page index known to hold data once a short page has been seen: the short page's own
     * index, or one less when that page came back empty. While hasNextPage is false, replies for
     * other indexes are dropped.
     */
    private int mMaxAvailablePageIndex = 0;
    /**
     * Whether the current user follows the room's actor; set by setRoomUserInfo, a successful
     * follow and the attention events from EventBus.
     */
    public boolean mIsAttention;
    /**
     * mPopularityNum and mStarNum are raised only to larger values by their socket handlers,
     * overwritten by ScreenStatInfoEvent, and reset to 0 by clearWatcher; clearWatcherForActor
     * resets mStarNum but leaves mPopularityNum.
     */
    public long mPopularityNum = 0;
    public long mStarNum = 0;
    public long mUVTotal = 0;
    /**
     * -1 until the first user-count or screen-stat message; showOnlineNumber makes the count text
     * INVISIBLE for any value of 0 or below.
     */
    public long mOnlineNumber = -1;
    /**
     * -1 until set; RoomHotEvent keeps the largest value seen, while GiftResetEvent,
     * ScreenStatInfoEvent and the clear methods may lower it.
     */
    public long mHotNumber = -1;
    /**
     * Id of the logged-in user, parsed once in init; the BubbleUserListEvent handler records
     * timing only for a message whose t key equals it.
     */
    public long userId = 0;
    /*Out arguments*/
    public String mOutArgs = "";
    /**
     * Set true by setRoomInfo and back to false by both clear methods.
     */
    public boolean mIsInfoSeted = false;
    /**
     * Container of all visible content: init leaves it INVISIBLE, showContent fades it in,
     * hideContent and clearWatcher hide it again, and isVisible reports its state.
     */
    private ViewGroup mRootView;
    private ImageView mShouhuAvatar;
    private RelativeLayout mTextShouhu;
    /**
     * Set by setScreenMode; while true, taps on the anchor block, watcher number, watcher items,
     * shop icon and guard entry only show a toast, whereas follow, rank and battle taps still act.
     */
    private boolean isFullScreen = false;
    private ImageView mShouhuIcon;
    private TextView mTextShouhuNum;
    private ImageView mShouhunumicon;
    private ImageView mShouhuNull;
    /**
     * Copied from the screen-stat message; the guard badge shows mShouhuNum, capped to 99+.
     */
    private int mShouhuNum;
    private int mShouhuAllNum;
    /**
     * Timing for the watcher-list round trip: each request stamps the start, a reply aimed at this
     * user stamps the end, and both go into a LivingStatisticsModel with the times value capped at
     * 3.
     */
    private long userlistStartTime = 0;
    private long userlistEndTime = 0;
    private int userlisttimes = 0;
    private ViewGroup mRankListContainer;
    private VerticalTextViewSwitcher mRankListSwitcher;
    /**
     * Passed unchanged to each NewUserCardActivity launch.
     */
    private String mRoomDirection;
    private LinearLayout mRankOwner;
    LivingStatisticsModel userlistModel;
    private OnWatcherNumChangeListener mWatcherNumChangeListener;
    /**
     * Time of the previous watcher-number tap, updated on every check, so a run of quick taps
     * keeps extending the quiet period.
     */
    private long lastClickTime = 0;
    private OnPkRankClickListener mRankClickListener;
    private WatcherViewListener mWatcherViewListener;

    /**
     * Shared by the follow POST and the rank GET, and told apart by response URL. A failed follow
     * re-enables the follow button; other failures are ignored.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            // The branch is chosen by exact string equality with the RestAPI URL constants, so a
            // response whose URL matches neither is ignored.
            if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                if (response.isSuccess()) {
                    // AttentionUserEvent reaches this view's own handler, which hides the follow
                    // button, and every other subscriber; the statistics call and toast follow.
                    EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mRoomActorId));
                    EventBus.getDefault().post(new CommonEvents.AttentionEvent(StringUtils.valueOf(mRoomActorId)));
                    LaifengService.getService(IWatcherView.class).OnEvent_ALLLIVE_FOLLOW(getContext());
                    UTManager.LIVE_ROOM.laifengperliveroomguanzhuchenggongButtonClick(StringUtils.valueOf(mRoomId), StringUtils.valueOf(mScreenId), mOutArgs);
                    ToastUtil.showToast(getContext(), "关注成功");
                    mIsAttention = true;
                } else {
                    mTvFollow.setEnabled(true);
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_ROOM_TOP_RANK)) {
                // The stored list is replaced by whatever this reply parses to, and only a
                // non-empty list is turned into switcher titles through getEntryTitle.
                mRankBeanList = FastJsonTools.deserializeList(response.responseData, RankListBean.class);
                if (mRankBeanList != null && mRankBeanList.size() != 0) {
                    ArrayList<CharSequence> list = new ArrayList<>(10);
                    for (RankListBean rankListBean : mRankBeanList) {
                        list.add(rankListBean.getEntryTitle());
                    }
                    setRankListString(list);
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // The constant is the receiver of equals, so a missing error URL compares false
            // instead of throwing.
            if (error != null && RestAPI.getInstance().LF_ADD_ATTENTION_POST.equals(error.url)) {
                mTvFollow.setEnabled(true);
            }
        }
    };
    /**
     * Rank entries from the last rank GET; whether it is non-empty decides if setRoomInfo and
     * showHotNumber reveal the rank switcher, and updateRankListString rebuilds titles from it.
     */
    private List<RankListBean> mRankBeanList;
    /**
     * Mirrors ExpandStarSelectorEvent; when true and interception is off, the next ACTION_DOWN is
     * consumed to post CloseStarSelectorEvent and the flag drops back to false.
     */
    private boolean isStarExpand = false;
    /**
     * Whether a PK is running: while true the battle container replaces the rank switcher, and
     * leaving PK through setIsPking asks for the rank list again.
     */
    private boolean isPking;
    /**
     * Set from laheiAvtorEvent; while true, requestAttention shows a toast and re-enables the
     * follow button instead of posting the follow.
     */
    private boolean isLahei;

    /**
     * Both constructors run init, which inflates the layout, finds the child views and registers
     * this view with EventBus.
     */
    public WatcherView(Context context) {
        super(context);
        init(context);
    }

    public WatcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setWatcherViewListener(WatcherViewListener watcherViewListener) {
        mWatcherViewListener = watcherViewListener;
    }

    /**
     * Notified of taps on the guard entry, only outside full-screen mode; the statistics call for
     * that tap is made only when a listener is set.
     */
    public interface WatcherViewListener {

        public void onShouhuClick();
    }

    private ClickCallback mClickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.mClickCallback = clickCallback;
    }

    public interface ClickCallback {
        public void onMoreClick(View anchorView);
    }

    /**
     * The layout must be inflated before any findViewById, and hideContent runs as soon as
     * mRootView is found so the header starts hidden; mMinKeepPageCount is computed last, and the
     * scroll callbacks read it only once scrolling happens.
     */
    private void init(Context context) {
        EventBus.getDefault().register(this);
        userId = StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getId());
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.lf_view_watcher, this, true);

        mRootView = (ViewGroup) findViewById(R.id.rootView);
        hideContent();
        mImageViewAvatar = (ImageView) findViewById(R.id.lf_rw_imageView_avatar);
        mAnchorInfoContainer = (LinearLayout) findViewById(R.id.lf_rw_layout_anchorInfoContainer);
        mRankOwner = (LinearLayout) findViewById(R.id.rank_owner);

        mAnchorInfoContainer.setOnClickListener(this);
        mTextViewNickName = (TextView) findViewById(R.id.lf_rw_text_nickname);
        mTextViewWatcherNumber = (TextView) findViewById(R.id.lf_rw_text_watcherNumber);
        mTvFollow = (TextView) findViewById(R.id.lf_rw_text_follow);
        mTvFollow.setOnClickListener(this);
        mTextShouhu = (RelativeLayout) findViewById(R.id.shouhu);
        mTextShouhuNum = (TextView) findViewById(R.id.numshouhu);
        mShouhuIcon = (ImageView) findViewById(R.id.shouhuicon);
        mShouhunumicon = (ImageView) findViewById(R.id.shouhunumicon);
        mShouhuNull = (ImageView) findViewById(R.id.shouhu_null);
        mShouhuAvatar = (ImageView) findViewById(R.id.shouhu_avatar);
        mTextShouhu.setOnClickListener(this);
        mLayoutAnchorInfo = (LinearLayout) findViewById(R.id.lf_rw_layout_anchorInfo);
        mLayoutPop = (LinearLayout) findViewById(R.id.lf_rw_layout_pop);
        mTextViewWatcherNumber.setOnClickListener(this);

        mTextViewHot = (TextView) findViewById(R.id.lf_rw_text_hotNumber);

        mBattleContainer = (LinearLayout) findViewById(R.id.battle_container);
        mBattleContainer.setOnClickListener(this);
        mImageViewShop = (ImageView) findViewById(R.id.lf_rw_imageView_shop);
        mImageViewShop.setOnClickListener(this);
        // INVISIBLE keeps the icon's space; setRoomUserInfo and setRoomInfo later post a change to
        // GONE.
        mImageViewShop.setVisibility(INVISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        mRecyclerViewWatcher = (RecyclerView) findViewById(R.id.lf_rw_recyclerView_watcher);
        mRecyclerViewWatcher.setLayoutManager(layoutManager);
        mRecyclerViewWatcher.addItemDecoration(new SpaceItemDecoration(UIUtil.dip2px(3)));
        // Two scroll callbacks drive paging: loadNextPage asks for the next page, and
        // lastVisiblePosition trims the list back to the kept pages when the user scrolls back
        // into them.
        mRecyclerViewWatcher.addOnScrollListener(new PageOnScrollListener(layoutManager) {
            @Override
            public void loadNextPage() {
                MyLog.i(TAG, "loadNextPage--------------------------------current get page index= " + mCurrentGetPageIndex);
                // Each call advances at most one page. With a limit of 5 the last request is page
                // 4, and a short page seen earlier clears hasNextPage and stops requests sooner.
                if (mCurrentGetPageIndex < WATCHER_MAX_PAGE_COUNT - 1 && hasNextPage) {
                    mCurrentGetPageIndex++;
                    MyLog.i(TAG, "loadNextPage--------------------------------request current get page index= " + mCurrentGetPageIndex);
                    requestWatcherList(mCurrentGetPageIndex);
                }
            }

            /**
             * When the list is scrolled back into the kept pages, drops the items
             * beyond the kept pages and resets the page index to reload from there.
             * @param lastVisiblePosition
             */
            @Override
            public void lastVisiblePosition(int lastVisiblePosition) {
                MyLog.i(TAG, "lastVisiblePosition--------------------------------lastVisiblePosition = " + lastVisiblePosition);
                // Integer division maps a position to its page; position 20 with 15 per page is
                // page 1.
                int currentStopPageIndex = lastVisiblePosition / WATCHER_PAGE_SIZE;
                MyLog.i(TAG, "lastVisiblePosition--------------------------------currentStopPageIndex = " + currentStopPageIndex);
                int mWatcherListSize = mAdapter.getItemCount();
                MyLog.i(TAG, "lastVisiblePosition--------------------------------watcher size = " + mWatcherListSize);
                MyLog.i(TAG, "lastVisiblePosition--------------------------------mCurrentGetPageIndex = " + mCurrentGetPageIndex);
                // Trims only when pages past the kept ones were fetched and the view is back in
                // the kept range. Example: mMinKeepPageCount 2, mCurrentGetPageIndex 3, last
                // visible 25 gives page 1 < 2, so the count above 30 items goes to
                // removeWatcherList and the index rewinds to 1, letting loadNextPage ask for page
                // 2 again.
                if (mCurrentGetPageIndex > mMinKeepPageCount - 1 && currentStopPageIndex < mMinKeepPageCount) {
                    if (mAdapter.getItemCount() > mMinKeepPageCount * WATCHER_PAGE_SIZE) {
                        mAdapter.removeWatcherList(mAdapter.getItemCount() - mMinKeepPageCount * WATCHER_PAGE_SIZE);
                    }
                    MyLog.i(TAG, "lastVisiblePosition-------------------------------- mCurrentGetPageIndex[0] = " + mCurrentGetPageIndex);
                    mCurrentGetPageIndex = mMinKeepPageCount - 1;
                    MyLog.i(TAG, "lastVisiblePosition-------------------------------- mCurrentGetPageIndex[1]= = " + mCurrentGetPageIndex);
                    // Set again so the pages dropped here can be fetched anew by later scrolling.
                    hasNextPage = true;
                }
            }
        });
        mRecyclerViewWatcher.setHorizontalFadingEdgeEnabled(true);
        // The fade length is in pixels, applied on the horizontal edges only.
        mRecyclerViewWatcher.setFadingEdgeLength(60);
        mAdapter = new WatcherRecyclerAdapter();
        mRecyclerViewWatcher.setAdapter(mAdapter);

        mAdapter.setOnItemListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                if(isFullScreen){
                    showNoClickToast();
                } else {
                    WatcherBean watcherBean = mAdapter.getItemObject(position);
                    // A tap opens a card only when the adapter returns an item whose u field is
                    // non-empty; the value of u, parsed to a long, is passed as the card's target.
                    if (watcherBean != null && StringUtils.isNotEmpty(watcherBean.u)) {
                        NewUserCardActivity.launchFromRoomIn(getContext(), mRoomId, mRoomActorId, mRoomType, Long.valueOf(watcherBean.u), "", mScreenId, mRoomDirection);
                    }
                }
            }
        });

        mRankListContainer = (ViewGroup) findViewById(R.id.lf_rank_list_container);
        mRankListSwitcher = (VerticalTextViewSwitcher) findViewById(R.id.rank_list_switcher);
        initSwitcher();

        calculateMinKeepPageCount();
    }

    /**
     * Sends a JSON object holding only rid, the room id as a string, up the socket with the sid
     * obtained for PatronSaint; a JSONException is only printed.
     */
    private void getGuardNum() {
        try {
            JSONObject mJsonObject = new JSONObject();
            String mChannel = SocketIOClient.getInstance().getSid("PatronSaint");
            mJsonObject.put("rid", String.valueOf(mRoomId));
            SocketIOClient.getInstance().sendUp(mChannel, "PatronSaint", mJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算默认保留的page个数
     */
    private void calculateMinKeepPageCount() {
        // Estimates visible avatars as (width in dp - 90) / 33 and rounds up to whole pages.
        // Example: 360 dp gives 270 / 33 = 8 visible, 8 / 15 = 0 remainder 8, so 1 page is kept;
        // 600 dp gives 15, exactly 1 page. Any width below 123 dp gives 0 kept pages.
        int screenSizeWidthDP = Utils.PxToDp(UIUtil.getScreenWidth(LFBaseWidget.getApplicationContext()));
        int visibleNumber = (screenSizeWidthDP - 90) / 33;
        MyLog.i(TAG, "calculateMinKeepPageCount------------------visibleNumber = " + visibleNumber);
        int minCount = visibleNumber / WATCHER_PAGE_SIZE;
        int countys =visibleNumber % WATCHER_PAGE_SIZE;
        if(countys > 0){
            minCount++;
        }
        mMinKeepPageCount = minCount;
        MyLog.i(TAG, "calculateMinKeepPageCount------------------mMinKeepPageCount = " + mMinKeepPageCount);
    }

    /**
     * mIsAttention is set at once, while the view changes are posted to run on the main thread
     * later. The follow button is hidden for the room's anchor or an existing follow, and
     * otherwise shown and enabled.
     */
    public void setRoomUserInfo(long userId, boolean isAttention, final boolean isRoomAnchor) {
        mIsAttention = isAttention;
        post(new Runnable() {
            @Override
            public void run() {
                mImageViewShop.setVisibility(GONE);
                if (isRoomAnchor) {
                    mTvFollow.setVisibility(GONE);
                } else if (isAttention) {
                    mTvFollow.setVisibility(GONE);
                } else {
                    mTvFollow.setVisibility(VISIBLE);
                    mTvFollow.setEnabled(true);
                }
                MyLog.d("EditBoxView", "touch watch view visable");
            }

        });
    }

    public void setRoomInfo(String actorNickname, String faceUrl, long roomId, long roomType, long roomActorId, long live_id) {
        setRoomInfo(actorNickname, faceUrl, roomId, roomType, roomActorId, live_id, false);
    }

    /**
     * actorNickname must not be null, as it is trimmed. The nickname width is picked by shape:
     * exactly five characters outside \x00-\xff get 68 dp on one line, names passing
     * isAllEnglishChars get 60 dp and one line, and anything else gets 56 dp.
     */
    public void setRoomInfo(String actorNickname, String faceUrl, long roomId, long roomType, long roomActorId, long live_id, boolean isPk) {
        this.mRoomId = roomId;
        mRoomType = roomType;
        mRoomActorId = roomActorId;
        mScreenId = live_id;

        String anchorName = actorNickname.trim();


        if (isFiveChineseChars(anchorName)) {
            mTextViewNickName.setSingleLine(true);
            mTextViewNickName.setMaxWidth(UIUtil.dip2px(68));
        } else if (isAllEnglishChars(anchorName)) {
            //English str
            mTextViewNickName.setMaxWidth(UIUtil.dip2px(60));
            mTextViewNickName.setSingleLine(false);
            mTextViewNickName.setMaxLines(1);
        } else {
            mTextViewNickName.setSingleLine(true);
            mTextViewNickName.setMaxWidth(UIUtil.dip2px(56));
        }
        mTextViewNickName.setText(anchorName);

        post(new Runnable() {
            @Override
            public void run() {
                mImageViewShop.setVisibility(GONE);
                MyLog.d("EditBoxView", "touch watch view visable");
            }
        });
        ImageLoader.getInstance().displayImage(faceUrl, mImageViewAvatar, LFImageLoaderTools.getInstance()
                .getRoundOptionForWatcher(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        // In PK mode the battle container replaces the rank switcher; otherwise the switcher is
        // shown only if an earlier rank reply left entries, and the request below may show it
        // later through setRankListString.
        mIsInfoSeted = true;
        isPking = isPk;
        if (isPking) {
            mBattleContainer.setVisibility(VISIBLE);
            mRankListContainer.setVisibility(GONE);
        } else {
            if (mRankBeanList != null && mRankBeanList.size() > 0) {
                mRankListContainer.setVisibility(VISIBLE);
            }
            mBattleContainer.setVisibility(GONE);
        }

        // Every setRoomInfo call sends a fresh rank GET for the new room id.
        requestRankList();
    }

    public void setOutArgs(String outArgs) {
        mOutArgs = outArgs;
    }

    private void showShopTips() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userId == mRoomActorId) {
                    if (SharedPreferencesUtil.getInstance().isShowShopTips4Actor()) {
                        showShopTipsPopupWindow(mImageViewShop, "在这里可以配置你要推荐的宝贝哦");
                        SharedPreferencesUtil.getInstance().setIsShowShopTips4Actor(false);
                        hideShopTipsPopupWindow();
                    }
                } else {
                    if (SharedPreferencesUtil.getInstance().isShowShopTips4Viewer()) {
                        showShopTipsPopupWindow(mImageViewShop, "这里可以买到我推荐的宝贝哦");
                        SharedPreferencesUtil.getInstance().setIsShowShopTips4Viewer(false);
                        hideShopTipsPopupWindow();
                    }
                }
            }
        }, 500);

    }

    private ArrowTiedPopupWindow mShopTipsPopupWindow;

    private void showShopTipsPopupWindow(View view, String content) {
        mShopTipsPopupWindow = new ArrowTiedPopupWindow(mContext);
        mShopTipsPopupWindow.setBackground(R.color.lf_color_ffd855, 15, 10, 10);
        mShopTipsPopupWindow.setArrow(R.color.lf_color_ffd855, 0.5f, ArrowPopupWindow.ArrowSize.SMALL);
        mShopTipsPopupWindow.setText(content, R.color.lf_color_424448, 12);
        mShopTipsPopupWindow.setTiedView(view, ArrowTiedPopupWindow.TiedDirection.BOTTOM);
        mShopTipsPopupWindow.setOffset(0, 5);
        mShopTipsPopupWindow.setOutsideTouchable(false);
        mShopTipsPopupWindow.setFocusable(false);
        mShopTipsPopupWindow.setTouchable(false);
        mShopTipsPopupWindow.show();
    }

    private void hideShopTipsPopupWindow() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
                    mShopTipsPopupWindow.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * Leaving the room or stopping the broadcast dismisses the shop tip popup if one is showing.
     */
    public void onEventMainThread(LiveRoomEvents.LiveRoomExitEvent event) {
        if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
            mShopTipsPopupWindow.dismiss();
        }
    }

    public void onEventMainThread(ViewerLiveEvents.StopSopCastEvent event) {
        if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
            mShopTipsPopupWindow.dismiss();
        }
    }

    /**
     * Only rooms of type 0 send anything; for other types the call only logs. The page index goes
     * under key o and the length under l, with the channel's sid repeated as _sid; the
     * BubbleUserListEvent handler reads the same o and l keys from its body.
     */
    private void requestWatcherList(int pageIndex) {
        int pageSize = 15;
        if (mRoomType == 0) {
            // Start stamp for the timing sample built when a reply aimed at this user arrives.
            userlistStartTime = System.currentTimeMillis();
            JSONObject args = new JSONObject();
            String liveId = "XiuLiveUserList";
            String mChannel = SocketIOClient.getInstance().getSid(liveId);
            try {
                args.put("_sid",mChannel);
                args.put("o", pageIndex);
                args.put("l", pageSize);
                SocketIOClient.getInstance().sendUp(mChannel, liveId, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyLog.i(TAG, "requestWatcherList[]>>>> page = " + pageIndex);

    }


    /**
     * Returns true when this tap comes within 1000 ms of the previous one. lastClickTime is
     * updated on every call, fast or not, so taps at 0, 800 and 1600 ms make both later taps fast,
     * since each gap is 800 ms.
     */
    public boolean isWatcherNumberFastClicked() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) <= MIN_CLICK_INTERVAL) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Dispatches on the tapped view's id; each listener was set in init, except the rank
     * container's, which setRankListString sets.
     */
    @Override
    public void onClick(View v) {
        // The statistics call goes to the SDK or app tracker according to LFBaseWidget.isSdk,
        // before the login check.
        if (v.getId() == mTvFollow.getId()) {
            if(LFBaseWidget.isSdk) {
                UTManager.SDK_LIVE_ROOM.laifengsdkforshowFollowButtonClick(StringUtils.valueOf(userId), StringUtils.valueOf(mRoomActorId), StringUtils.valueOf(mRoomId));
            } else {
                UTManager.LIVE_ROOM.laifengperliveroomguanzhuButtonClick(StringUtils.valueOf(mRoomId), StringUtils.valueOf(mScreenId), mOutArgs);
            }
            // mContext must be an Activity, as this cast and the HTTP calls require. When
            // needLogin returns true, only the soft keyboard is hidden and no request is sent.
            if (LaifengService.getService(ILogin.class).needLogin((Activity) mContext,"page_laifengperliveroom")) {
                EventBus.getDefault().post(new ViewerLiveEvents.HideSoftKeyBoardEvent(true));
                MyLog.d(TAG, "attention need login");
            } else {
                // Disabled until the button is shown again by UnAttentionUserEvent or
                // setRoomUserInfo, or until the follow fails or is refused. A successful follow
                // hides it through the AttentionUserEvent posted from the response.
                v.setEnabled(false);
                LaifengService.getService(IWatcherView.class).OnEvent_ROOM_ATTENTION(getContext());
                requestAttention();
            }
        } else if (v.getId() == mTextViewWatcherNumber.getId()) {
            if(isFullScreen){
                showNoClickToast();
            } else {
                // A fast repeat tap returns before the login check and statistics, so it has no
                // effect at all.
                if (isWatcherNumberFastClicked()) {
                    return;
                }
                if (LaifengService.getService(ILogin.class).needLogin((Activity) mContext,"page_laifengperliveroom")) {
                    MyLog.d(TAG, "watcherView need Login");
                } else {
                    UTManager.LIVE_ROOM.laifengperliveroomxingbirenqiButtonClick(StringUtils.valueOf(mRoomId), StringUtils.valueOf(mScreenId), mOutArgs);
                    LaifengService.getService(IWatcherView.class).OnEvent_ROOM_ANCHOR_PEOPLE_NUM_CLICK(getContext());
                    // The rank page opens only for type-0 rooms and only when logged in; otherwise
                    // the login screen is opened instead.
                    if (mRoomType == 0) {
                        if (!LaifengService.getService(ILogin.class).isLogin()) {
                            LaifengService.getService(ILogin.class).login(mContext);
                        } else {
                            ActorRoomInfo roomInfo = (ActorRoomInfo) mTextViewWatcherNumber.getTag(ROOMINFO_TAG);
                            // Needs the room info stored by attachDataForLayoutPop and a non-empty
                            // user id; otherwise the tap ends here.
                            if (roomInfo != null && !StringUtils.isEmpty(UserInfo.getInstance().getUserID())) {
                                // The lookup key is the URL with pre- removed and https turned
                                // into http. With no address from OrangeServerAPIUtil, the
                                // unaltered rankUrl plus the query opens through the webview
                                // protocol; otherwise the looked-up address plus the query opens
                                // through weex, with the unaltered URL also passed under h5Url.
                                // Example query for room 7, actor 9, user 3:
                                // ?roomId=7&anchorId=9&userId=3.
                                String rankUrl = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/weex/speedranknew";
                                String newRankUrl = rankUrl.replace("pre-", "");
                                String finalRankUrl = newRankUrl.replace("https", "http");
                                String address = OrangeServerAPIUtil.getInstance().getOrangeServerAddress(finalRankUrl);
                                Map<String, String> rankMap = new HashMap<>();
                                if (Utils.isNull(address)) {
                                    rankUrl += "?roomId=" + mRoomId + "&anchorId=" + mRoomActorId + "&userId=" + UserInfo.getInstance().getUserID();
                                    rankMap.put("url", rankUrl);
                                    rankMap.put("isHideTitle", "true");
                                    rankMap.put("isTransparentBackground", "true");
                                    rankMap.put("transitionType", "alpha");
                                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", rankMap));
                                } else {
                                    address += "?roomId=" + mRoomId + "&anchorId=" + mRoomActorId + "&userId=" + UserInfo.getInstance().getUserID();
                                    rankMap.put("url", address);
                                    rankMap.put("h5Url", rankUrl + "?roomId=" + mRoomId + "&anchorId=" + mRoomActorId + "&userId=" + UserInfo.getInstance().getUserID());
                                    rankMap.put("isHideTitle", "true");
                                    rankMap.put("isTransparentBackground", "true");
                                    rankMap.put("transitionType", "alpha");
                                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", rankMap));
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == mAnchorInfoContainer.getId()) {
            if(isFullScreen){
                showNoClickToast();
            } else {
                // Opens the actor's own card: the actor id is passed both as the room's actor and
                // as the target user.
                LaifengService.getService(IWatcherView.class).OnEvent_ROOM_ANCHOR_ICON_CLICK(getContext());
                NewUserCardActivity.launchFromRoomIn(getContext(), mRoomId, mRoomActorId, mRoomType, mRoomActorId, "", mScreenId, mRoomDirection);
            }
        }
        else if (v.getId() == mImageViewShop.getId()) {
            if(isFullScreen){
                showNoClickToast();
            } else {
                UTManager.SDK_LIVE_ROOM.laifengsdkforshowShopButtonClick(StringUtils.valueOf(userId), StringUtils.valueOf(mRoomId));
                Map<String, String> map = new HashMap<>();
                // The shop URL is built from the actor id, the screen id and the logged-in uid,
                // and opened through the shop protocol event.
                String url = NetUtils.getShopUrl(mContext, StringUtils.valueOf(mRoomActorId), StringUtils.valueOf(mScreenId), LoginDBInfo.getUID());
                map.put("url", url);
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://shop", map));
            }
        }else if (v.getId() == mTextShouhu.getId()) {
            if (isFullScreen) {
                showNoClickToast();
            } else {
                if (mWatcherViewListener != null) {
                    UTManager.LIVE_ROOM.page_laifengperliveroom_shouhurukouClick();
                    mWatcherViewListener.onShouhuClick();
                }
            }
        }else if (v.getId() == mRankListContainer.getId()) {
            String weeklyUrl = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/weex/hotandtime";
            String newUrl = weeklyUrl.replace("pre-", "");
            String finalUrl = newUrl.replace("https", "http");
            String address = OrangeServerAPIUtil.getInstance().getOrangeServerAddress(finalUrl);
            Map<String, String> weeklyMap = new HashMap<>();
            if (Utils.isNull(address)) {
                weeklyUrl +=  "?roomId=" + mRoomId + "&anchorId=" + mRoomActorId + "&index=" + mRankListSwitcher.getCurrentPosition() + "&userId=" + UserInfo.getInstance().getUserID();
                weeklyMap.put("url", weeklyUrl);
                weeklyMap.put("isHideTitle", "true");
                weeklyMap.put("isTransparentBackground", "true");
                weeklyMap.put("transitionType", "alpha");
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", weeklyMap));
            } else {
                address += "?roomId=" + mRoomId + "&anchorId=" + mRoomActorId + "&index=" + mRankListSwitcher.getCurrentPosition() + "&userId=" + UserInfo.getInstance().getUserID();
                weeklyMap.put("url", address);
                weeklyMap.put("h5Url", weeklyUrl + "?roomId=" + mRoomId + "&anchorId=" + mRoomActorId + "&index=" + mRankListSwitcher.getCurrentPosition() + "&userId=" + UserInfo.getInstance().getUserID());
                weeklyMap.put("isHideTitle", "true");
                weeklyMap.put("isTransparentBackground", "true");
                weeklyMap.put("transitionType", "alpha");
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", weeklyMap));
            }
        } else if (v.getId() == mBattleContainer.getId()) {
            if (mRankClickListener != null) {
                mRankClickListener.onPkRankClick();
            }
        }
    }
    public void setOnPkRankClickListener(OnPkRankClickListener listener) {
        this.mRankClickListener = listener;
    }

    /**
     * Parses str to a count: above 99 shows 99+, 1 to 99 shows the original string rather than the
     * parsed number, and 0 or less swaps the badge for the plain guard icon. The catch turns any
     * failure into a printed stack trace.
     */
    public void setShouhuStr(String str) {
        TextView numshouhu = mTextShouhuNum;
        try {
            if (numshouhu != null) {
                int count = StringUtils.parse2Int(str);
                if (count > 0) {
                    if (count > 99) {
                        numshouhu.setText("99+");
                    } else {
                        numshouhu.setText("" + str);
                    }
                    mShouhuIcon.setVisibility(View.GONE);
                    numshouhu.setVisibility(View.VISIBLE);
                    mShouhunumicon.setVisibility(View.VISIBLE);
                } else {
                    numshouhu.setVisibility(View.GONE);
                    mShouhunumicon.setVisibility(View.GONE);
                    mShouhuIcon.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null argument leaves the earlier tag in place rather than clearing it.
     */
    public void attachDataForLayoutPop(ActorRoomInfo roomInfo, List<GuardGodModel> guardGodModels) {
        if (mTextViewWatcherNumber != null) {
            if (roomInfo != null) {
                mTextViewWatcherNumber.setTag(ROOMINFO_TAG, roomInfo);
            }
            if (guardGodModels != null) {
                mTextViewWatcherNumber.setTag(GUARDLIST_TAG, guardGodModels);
            }
        }
    }

    /**
     * Reads body.list and body.total; any failure, a missing body included, ends in the catch-all.
     * When the first entry's f is non-empty it is loaded as the guard avatar and the placeholder
     * hidden; otherwise the placeholder shows. The badge count changes only when the list is
     * non-empty.
     */
    public void onEventMainThread(ImDownEvents.PurchaseGuardianUpdateEvent event) {
        MyLog.d(TAG, "守护更新 " + event.args);
        try {
            String mesResult = event.args;
            JSONObject mesObject = new JSONObject(mesResult);
            JSONArray mJsonArray = mesObject.optJSONObject("body").optJSONArray("list");
            int total = mesObject.optJSONObject("body").optInt("total");
            List<GuardGodModel> guardGodModels = FastJsonTools.deserializeList(mJsonArray.toString(), GuardGodModel.class);
            if (guardGodModels != null && !guardGodModels.isEmpty()) {
                String f = guardGodModels.get(0).f;
                if(!TextUtils.isEmpty(f)){
                    ImageLoader.getInstance().displayImage(f,mShouhuAvatar,LFImageLoaderTools.getInstance().getRoundOptionForWatcher());
                    UIUtil.setGone(mShouhuNull,true);
                    UIUtil.setGone(mShouhuAvatar,false);
                }else{
                    UIUtil.setGone(mShouhuAvatar,true);
                    UIUtil.setGone(mShouhuNull,false);
                }
                setShouhuStr(total + "");
            } else {
                    UIUtil.setGone(mShouhuAvatar,true);
                    UIUtil.setGone(mShouhuNull,false);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Matches exactly five characters outside \x00-\xff, so five CJK characters match while four
     * or six do not.
     */
    private boolean isFiveChineseChars(String str) {
        Pattern p = Pattern.compile("^[^\\x00-\\xff]{5}$");//使用[^\x00-\xff]来匹配中文汉字，五个汉字
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Needs at least two characters, the first and last being ASCII letters or digits; Tom and a b
     * match, while A or _x do not.
     */
    private boolean isAllEnglishChars(String str) {
        Pattern p = Pattern.compile("^[A-Za-z0-9]{1,}.*[A-Za-z0-9]{1,}$");//英文字母、数字
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Posts id (the actor id) and rid (the room id); the response returns to mRequestListener,
     * which tells it apart by URL.
     */
    private void requestAttention() {
        if(isLahei){
            ToastUtil.showToast(getContext(),"您已拉黑该用户,如想关注请先移除黑名单");
            mTvFollow.setEnabled(true);
        }else {

            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("id", StringUtils.valueOf(mRoomActorId));
            reqParams.put("rid", StringUtils.valueOf(mRoomId));
            LFHttpClient.getInstance().post((Activity) mContext, RestAPI.getInstance().LF_ADD_ATTENTION_POST, reqParams, mRequestListener);
        }

    }

    public void onEventMainThread(ViewerLiveEvents.ResumeScreenEvent event) {
    }

    public void onEventMainThread(ViewerLiveEvents.ClearScreenEvent event) {
    }

    /**
     * Stores the event's flag; requestAttention checks it on each follow tap.
     */
    public void onEventMainThread(ViewerLiveEvents.laheiAvtorEvent event) {
        boolean islahei = event.islahei;
        isLahei = islahei;
    }

    public void onEventMainThread(ImDownEvents.BubbleUserListEvent event) {
        try {
            JSONObject result = new JSONObject(event.args);

            MyLog.d("UserListUpdate", "用户列表更新 : " + event.args);

            // A non-zero t equal to this user's id marks the reply to this client's request, and
            // only then is a timing sample added to Utils.statisticsVector.
            long targetUid = result.optLong("t", 0);
            if(targetUid != 0) {
                if (targetUid == userId) {
                    userlistEndTime = System.currentTimeMillis();
                    userlistModel = new LivingStatisticsModel();
                    userlistModel.setApi("/room/" + mRoomId + "/userlist");
                    userlistModel.setStart(userlistStartTime);
                    userlistModel.setEnd(userlistEndTime);
                    userlistModel.setTimes(userlisttimes > 3 ? 3L : userlisttimes);
                    userlistModel.setCode(0);
                    Utils.statisticsVector.add(userlistModel);
                }

            }
            JSONObject bodyObject = result.optJSONObject("body");

            int pageIndex = bodyObject.optInt("o");
            int pageSize = bodyObject.optInt("l");
            MyLog.d(TAG, "BubbleUserListEvent pageIndex = " + pageIndex);
            MyLog.d(TAG, "BubbleUserListEvent pageLength = " + pageSize);

            if (pageIndex > mMaxGetPageIndex) {
                mMaxGetPageIndex = pageIndex;

            }

            JSONArray array = bodyObject.optJSONArray("data");
            List<WatcherBean> watcherBeanList = FastJsonTools.deserializeList(array.toString(), WatcherBean.class);
            int pageRealLength = watcherBeanList.size();
            // A page shorter than its requested length ends paging. Example: page 2 asked with l
            // 15 returning 6 items sets mMaxAvailablePageIndex to 2; returning 0 items sets it to
            // 1, as page 2 holds nothing. A full page keeps hasNextPage true.
            if (pageIndex == 0) {
                if (pageRealLength < pageSize) {
                    hasNextPage = false;
                    mMaxAvailablePageIndex = pageIndex;
                } else {
                    hasNextPage = true;
                }
            } else {
                if (pageRealLength < pageSize) {
                    hasNextPage = false;
                    mMaxAvailablePageIndex = pageIndex;
                    if (pageRealLength == 0) {
                        hasNextPage = false;
                        mMaxAvailablePageIndex = pageIndex - 1;
                    }
                } else {
                    hasNextPage = true;
                }
            }
            // Kept pages are refreshed in place. Once paging has ended, only the reply for
            // mMaxAvailablePageIndex is applied, so an empty last page, whose index is one above
            // that, changes nothing.
            if (pageIndex < mMinKeepPageCount) {
                //保留的页，只刷新不删除
                if (hasNextPage) {//有下一页
                    if (mAdapter.getItemCount() == 0) {//表示第一次请求数据
                        mAdapter.addWatcherList(watcherBeanList);
                    } else {
                        //不是第一次请求，是重复刷新
                        mAdapter.refreshWatcherList(pageIndex, pageSize, watcherBeanList);
                    }
                } else {
                    //没有下一页的情况，只有当page=最后可用page的时候，才设置数据
                    if (pageIndex == mMaxAvailablePageIndex) {
                        if (mAdapter.getItemCount() == 0) {//表示第一次请求数据
                            mAdapter.addWatcherList(watcherBeanList);
                        } else {
                            //不是第一次请求，是重复刷新
                            mAdapter.refreshWatcherList(pageIndex, pageSize, watcherBeanList);
                        }
                    }
                }

            } else {
                //保留页之外的页，追加到列表末尾
                if (hasNextPage) {//有下一页
                    // Pages past the kept ones are appended to the end, so their order in the list
                    // follows the order the replies arrive in.
                    mAdapter.addWatcherList(watcherBeanList);
                    if (mAdapter.getItemCount() >= WATCHER_PAGE_SIZE * WATCHER_MAX_PAGE_COUNT) {
                    }
                } else {//只有当page=最后可用page的时候，才设置数据
                    // After paging ends, only the page at mMaxAvailablePageIndex is appended, so
                    // an empty final page adds nothing.
                    if (pageIndex == mMaxAvailablePageIndex) {
                        mAdapter.addWatcherList(watcherBeanList);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Start-up chain, reached even when parsing failed: while fewer than mMinKeepPageCount
        // pages have been asked for and more exist, the next kept page is requested and
        // mCurrentGetPageIndex follows it. With 2 kept pages, the reply to page 0 triggers page 1,
        // and the reply to page 1 stops the chain because 1 is not below 1.
        if (mMinKeepCurrentGetPageIndex < mMinKeepPageCount - 1 && hasNextPage) {
            mMinKeepCurrentGetPageIndex++;
            mCurrentGetPageIndex = mMinKeepCurrentGetPageIndex;
            requestWatcherList(mMinKeepCurrentGetPageIndex);
        }
    }


    private void updateLastNumberItem() {
        if (mAdapter.isLastWatcherItemIsWatcher()) {//list中的数字item已经添加
            if (mAdapter.getItemCount() == mOnlineNumber + 1) {//list和当前人数相等，去掉数字图标
                mAdapter.removeLastItem();
                MyLog.i(TAG, "updateLastNumberItem[]>>>>removeItem");
            } else {
                long surPlusNumber = mOnlineNumber - mAdapter.getItemCount() + 1;
                if (surPlusNumber > 0) {//list小于当前人数时，修改数据后重新显示
                    setLastNumberItem();
                    MyLog.i(TAG, "updateLastNumberItem[]>>>>setLastNumberItem");
                }
            }

        } else {//list中的数字item是否添加
            if (mAdapter.getItemCount() != mOnlineNumber) {//list小于当前人数时，增加count，并添加数字item
                long surPlusNumber = mOnlineNumber - mAdapter.getItemCount();
                if (surPlusNumber > 0) {
                    addLastNumberItem();
                    MyLog.i(TAG, "updateLastNumberItem[]>>>>addLastNumberItem");
                }
            }
        }
    }

    private void addLastNumberItem() {
        WatcherBean w = new WatcherBean();
        w.setT("n");
        w.setU("");
        String showNumber = ShowNumberUtils.getShowWatcherNumber(mOnlineNumber - mAdapter.getItemCount());
        w.a = showNumber;
        mAdapter.addLastWatcherItem(w);
    }

    private void setLastNumberItem() {
        WatcherBean w = new WatcherBean();
        w.setT("n");
        w.setU("");
        String showNumber = ShowNumberUtils.getShowWatcherNumber(mOnlineNumber - mAdapter.getItemCount() + 1);
        w.a = showNumber;
        mAdapter.setLastWatcherItem(w);
    }

    /**
     * Overwrites mOnlineNumber with every message, unlike the hot and star counters, which only
     * rise.
     */
    public void onEventMainThread(ImDownEvents.UserCountEvent event) {
        MyLog.i(TAG, "UserCountEvent[]>>>>>event = " + event.args);
        String userCount;
        try {
            JSONObject result = new JSONObject(event.args);
            userCount = result.optString("usercount");
            mOnlineNumber = StringUtils.parse2Long(userCount);
            showOnlineNumber(mOnlineNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener receives the same formatted text before the view is updated; a count of 0 or
     * below leaves the text INVISIBLE, keeping its space.
     */
    private void showOnlineNumber(long onlineNumber) {
        String numberString = ShowNumberUtils.formatNumber(onlineNumber);
        if (mWatcherNumChangeListener != null) {
            mWatcherNumChangeListener.onWatcherNumChange(numberString);
        }
        mTextViewWatcherNumber.setText(numberString);
        mTextViewWatcherNumber.setVisibility(onlineNumber > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Sent on every socket connect. mMinKeepCurrentGetPageIndex is not reset, so after the start
     * chain this asks again for every kept page from 0 up to the last one reached.
     */
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        for (int i = 0; i <= mMinKeepCurrentGetPageIndex; i++) {
            requestWatcherList(i);//进房间默认去第一页数据
        }
        // Each reconnect also requests the room's screen stats and the guard count.
        ScreenStatInfoHelper.reqScreenStatInfo("" + mRoomId);
        getGuardNum();
    }

    /**
     * Shows the follow button again only if it is hidden, and enables it so a new tap can send a
     * follow.
     */
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        if (event.mTargetUserId == mRoomActorId) {
            mIsAttention = false;
            if (mTvFollow.getVisibility() != View.VISIBLE) {
                mTvFollow.setEnabled(true);
                mTvFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also reached from this view's own follow success; a matching actor id hides the follow
     * button.
     */
    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        if (event.mTargetUserId == mRoomActorId) {
            mIsAttention = true;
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
     * Overwrites every counter directly, so a lower value here replaces a higher one raised by the
     * hot, star or popularity handlers. The guard badge follows the same rule as setShouhuStr,
     * applied to the number itself.
     */
    public void onEventMainThread(ImUpDownEvents.ScreenStatInfoEvent event) {
        MyLog.i(TAG, "<<<<<<<<<ScreenStatInfoEvent--event args = " + event.responseArgs);
        ScreenStatInfo screenStatInfo = new ScreenStatInfo(event.responseArgs);
        mStarNum = screenStatInfo.as;
        mHotNumber = screenStatInfo.h;
        mOnlineNumber = screenStatInfo.uc;
        mPopularityNum = screenStatInfo.sp;
        mShouhuNum=screenStatInfo.pn;
        mShouhuAllNum=screenStatInfo.pt;
        showOnlineNumber(mOnlineNumber);
        showHotNumber(mHotNumber);
        if (mShouhuNum > 0) {
            if (mShouhuNum > 99) {
                mTextShouhuNum.setText("99+");
            } else {
                mTextShouhuNum.setText("" + mShouhuNum);
            }
            mShouhuIcon.setVisibility(View.GONE);
            mTextShouhuNum.setVisibility(VISIBLE);
            mShouhunumicon.setVisibility(VISIBLE);
        } else {
            mTextShouhuNum.setVisibility(GONE);
            mShouhunumicon.setVisibility(GONE);
            mShouhuIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores body.uv only; this view never displays mUVTotal, and a missing body leaves it
     * unchanged.
     */
    public void onEventMainThread(ImDownEvents.RoomUserViewTotalEvent event) {
        MyLog.i(TAG, "<<<<<<<<<RoomUserViewTotalEvent--event args = " + event.args);
        String uvTotal = event.args;
        if (StringUtils.isNotEmpty(uvTotal)) {
            try {
                JSONObject result = new JSONObject(uvTotal);
                JSONObject bodyObject = result.optJSONObject("body");
                if (bodyObject != null) {
                    mUVTotal = bodyObject.optLong("uv");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declared as onEvent rather than onEventMainThread, so EventBus runs it on the posting
     * thread; it touches only mStarNum, keeping the larger of the current value and tq.
     */
    public void onEvent(ImDownEvents.SendStarImEvent event) {
        MyLog.i(TAG, "<<<<<<<<<SendStarImEvent--event = " + event.args);
        String star = event.args;
        if (StringUtils.isNotEmpty(star)) {
            try {
                JSONObject result = new JSONObject(star);
                JSONObject bodyObject = result.optJSONObject("body");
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
     * Type-0 rooms only: tht is parsed and kept when larger, then the kept value is shown.
     */
    public void onEventMainThread(ImDownEvents.RoomHotEvent event) {
        MyLog.i(TAG, "<<<<<<<<<RoomHotEvent--event = " + event.args);
        if (mRoomType == 0) {
            RoomHotMessage hotMessage = new RoomHotMessage(event.args);
            String hotString = hotMessage.getBodyValueByKey("tht");
            long hotNumber = StringUtils.parse2Long(hotString);
            if (hotNumber > mHotNumber) {
                mHotNumber = hotNumber;
            }
            showHotNumber(mHotNumber);
        }
    }

    /**
     * Skipped when the room id is 58012 and for non-zero room types; otherwise pms raises
     * mPopularityNum when it is larger, without changing any view.
     */
    public void onEventMainThread(ImDownEvents.PopularScreenEvent event) {
        if (mRoomId != 58012) {
            if (mRoomType == 0) {
                PopularScreenMessage popularMessage = new PopularScreenMessage(
                        event.args);
                String hotString = popularMessage.getBodyValueByKey("pms");
                long hotNumber = StringUtils.parse2Long(hotString);
                if (hotNumber > mPopularityNum) {
                    mPopularityNum = hotNumber;
                }
            }
        }
    }

    /**
     * The hot text is set in both modes. In PK mode the battle container is forced visible and the
     * switcher hidden; otherwise the switcher replaces the battle container only when rank entries
     * exist, and with none both keep their current visibility.
     */
    private void showHotNumber(long hotNumber) {
        String numberString = ShowNumberUtils.formatNumber(hotNumber);

        if (isPking) {
            mTextViewHot.setText(numberString);
            mRankListContainer.setVisibility(GONE);
            mBattleContainer.setVisibility(VISIBLE);
        } else {
            mTextViewHot.setText(numberString);
            if (mRankBeanList == null || mRankBeanList.size() == 0) {
            } else {
                mBattleContainer.setVisibility(GONE);
                mRankListContainer.setVisibility(VISIBLE);
            }
        }
    }

    private String formatNumber(long number) {
        String result = "0.0W";
        if (number <= 0) {
            result = "0";

        } else if (number <= 10000) {
            result = number + "";

        } else if (number > 10000 && number < 1000000) {//大于一万小于一百万,显示单位"万"
            double tempResult = number / 10000.00;
            double roundedDown = new BigDecimal(tempResult).setScale(1, BigDecimal.ROUND_DOWN)
                    .doubleValue();
            result = roundedDown + "W";

        } else if (number >= 1000000 && number < 100000000) {//大于一百万小于一亿,显示单位"万"
            long tempResult = number / 10000;
            result = tempResult + "W";

        } else {//大于一亿,显示单位"亿"
            double tempResult = number / 100000000.00;
            double roundedDown = new BigDecimal(tempResult).setScale(1, BigDecimal.ROUND_DOWN)
                    .doubleValue();
            result = roundedDown + "亿";
        }
        return result;
    }

    public void setmWatcherNumChangeListener(OnWatcherNumChangeListener mWatcherNumChangeListener) {
        this.mWatcherNumChangeListener = mWatcherNumChangeListener;
    }

    /**
     * Receives the formatted online-count text each time showOnlineNumber runs.
     */
    public interface OnWatcherNumChangeListener {
        public void onWatcherNumChange(String text);
    }


    /**
     * Undoes init and attach: pending handler work is dropped, EventBus is unregistered (guarded
     * so a second detach does not throw), the shop popup is dismissed and the switcher stopped.
     * Only init registers, so a view attached again gets no further events.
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
        stopRankScroll();
    }

    private void showPopIntroPop(View anchorView) {
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.lf_view_popularity_intro_pop, null);
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);

            mPopupWindow.setOutsideTouchable(true);
            // 设置能点击popupwindow内容
            // 如果不设置PopupWindow的背景
            // Drawable类型的background，将会显示白色背景，并且outside不可用
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        mPopupWindow.showAsDropDown(anchorView, 0, Utils.DpToPx(4));

    }

    private boolean intercept = false;

    /**
     * intercept starts true from onAttachedToWindow, and while true every touch is intercepted
     * before the children see it. With it false, an ACTION_DOWN while the star selector is open is
     * consumed and closes the selector; other events take the default path.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = true;
        if (!intercept) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && isStarExpand) {
                EventBus.getDefault().post(new ViewerLiveEvents.CloseStarSelectorEvent());
                isStarExpand = false;
            } else {
                flag = super.onInterceptTouchEvent(ev);
            }
        }
        return flag;
    }

    public void onEventMainThread(ViewerLiveEvents.ExpandStarSelectorEvent event) {
        isStarExpand = event.expand;
    }

    /**
     * 清空热度和人气数
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.GiftResetEvent event) {
        // Type-0 rooms only; mStarNum and mOnlineNumber keep their values.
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

    public void onEventMainThread(ViewerLiveEvents.BottomBarItemClickEvent event) {
        mHandler.removeCallbacks(releaseRunable);
        mHandler.postDelayed(releaseRunable, event.delayTime);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void showNoClickToast(){
        ToastUtil.showCenterToast(mContext,"全屏模式下不支持查看");
    }

    /**
     * A new WeakHandler replaces any earlier one on every attach, and interception is switched on.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler = new WeakHandler();
        setIntercept(true);
    }

    /**
     * clear the adapter and reset the counters and anchor info
     */
    public void clearWatcher() {
        // Besides the counters, it resets the avatar and nickname, hides the shop icon, stops and
        // hides the rank switcher, hides the content and returns the guard area to its empty
        // state; mUVTotal, the paging indexes and the room ids keep their values.
        mAdapter.clear();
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
        mImageViewShop.setVisibility(INVISIBLE);
        mRankListSwitcher.stopAutoScroll();
        mRankListContainer.setVisibility(GONE);
        hideContent();
        initGuard();
    }

    /**
     * The same badge state setShouhuStr shows for a count of 0, with the empty-avatar placeholder
     * instead of the guard avatar.
     */
    private void initGuard(){
        UIUtil.setGone(true,mShouhuAvatar,mShouhunumicon,mTextShouhuNum);
        UIUtil.setGone(false,mShouhuNull,mShouhuIcon);
    }

    /**
     * clear the adapter and reset the counters
     */
    public void clearWatcherForActor() {
        // Lighter than clearWatcher: anchor info, mPopularityNum, the guard area, the rank
        // switcher and content visibility all stay as they are.
        mAdapter.clear();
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
     * Reapplies the PK or rank visibility through showHotNumber and, when PK ends, asks for the
     * rank list again.
     */
    public void setIsPking(boolean isPk) {
        isPking = isPk;
        showHotNumber(mHotNumber);
        if (!isPking) {
            requestRankList();
        }
    }

    /**
     * Each title view is inflated from lf_rank_item_text; a title stays 3000 ms and changes over a
     * 500 ms animation.
     */
    private void initSwitcher() {
        mRankListSwitcher.setOnMakeViewListener(new VerticalTextViewSwitcher.OnMakeView() {

            @Override
            public TextView makeView() {
                TextView t = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.lf_rank_item_text, null);
                return t;
            }
        });
        mRankListSwitcher.setTextStillTime(3000L);
        mRankListSwitcher.setAnimTime(500L);
    }

    /**
     * GET with roomId and index 0; mRequestListener matches the reply by URL and fills
     * mRankBeanList from it.
     */
    private void requestRankList() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", StringUtils.valueOf(mRoomId));
        params.put("index", StringUtils.valueOf(0));
        LFHttpClient.getInstance().get((Activity) mContext, RestAPI.getInstance().LF_ROOM_TOP_RANK, params, mRequestListener);
    }

    /**
     * One title is shown statically, several scroll automatically. One mtop rank request is sent
     * for each entry of type LIVING_RANK_LIST, so two such entries mean two requests. The
     * container is shown unless in PK, and only here does it get this view as click listener.
     */
    private void setRankListString(ArrayList<CharSequence> listString) {
        if (listString == null || listString.size() == 0) {
            return;
        }
        if (listString.size() == 1) {
            mRankListSwitcher.setText(listString.get(0));
        } else {
            mRankListSwitcher.setTextList(listString);
            mRankListSwitcher.startAutoScroll();
        }
        for (int i = 0; i < mRankBeanList.size(); i++) {
            if (mRankBeanList.get(i).type.equals(LIVING_RANK_LIST)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("roomId", StringUtils.valueOf(mRoomId));
                LFMtopHttpHelper.getInstance().doRequest(GET_RANKING, params, true, mtoplistener);
            }
        }
        if (!isPking) {
            mRankListContainer.setVisibility(VISIBLE);
        } else {
            mRankListContainer.setVisibility(GONE);
        }
        mRankListContainer.setOnClickListener(this);
    }

    public void stopRankScroll() {
        mRankListSwitcher.stopAutoScroll();
    }

    /**
     * INVISIBLE rather than GONE, so the header keeps its layout space while hidden.
     */
    public void hideContent() {
        if (mRootView != null) {
            mRootView.setVisibility(INVISIBLE);
            MyLog.i(TAG, "hideContent mRootView INVISIBLE");
        }
    }

    /**
     * Fades in only on a change from hidden, so repeat calls do not restart the animation.
     */
    public void showContent() {
        if (mRootView.getVisibility() == VISIBLE) {
            MyLog.d(TAG, "showContent mRootView is VISIBLE");
        } else {
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            if (mRootView != null) {
                mRootView.startAnimation(anim);
                mRootView.setVisibility(VISIBLE);
                MyLog.i(TAG, "showContent mRootView VISIBLE");
            }
        }
    }

    /**
     * 榜单标题内容的更新
     */
    public void updateRankListString(String desc) {
        // Rebuilds every title: entries of type LIVING_RANK_LIST get their title followed by desc,
        // others their entryTitle. An empty or null desc leaves the switcher unchanged.
        if (!TextUtils.isEmpty(desc)) {
            ArrayList<CharSequence> listString = new ArrayList<>();
            for (int i = 0; i < mRankBeanList.size(); i++) {
                RankListBean rankListBean = mRankBeanList.get(i);
                if (rankListBean.type.equals(LIVING_RANK_LIST)) {
                    listString.add(rankListBean.title + desc);
                } else {
                    listString.add(rankListBean.entryTitle);
                }
            }
            if (listString.size() == 1) {
                mRankListSwitcher.setText(listString.get(0));
            } else {
                mRankListSwitcher.setTextList(listString);
                mRankListSwitcher.startAutoScroll();
            }

        }
    }

    public boolean isVisible() {
        return mRootView.getVisibility() == VISIBLE;
    }

    /**
     * Full screen with isAllScreen sets equal side margins of (screenHeight - 16/9 * screenWidth)
     * / 2; 2340 by 1080 gives (2340 - 1920) / 2 = 210 px on each side. The casts need
     * LinearLayout.LayoutParams on both views. The guard entry's left margin is 11 dp in full
     * screen and 6 dp otherwise, and the rank-owner block is hidden in full screen and shown
     * otherwise.
     */
    public void setScreenMode(Boolean isFullScreen, Boolean isAllScreen, int screenHeight, int screenWidth) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            if (isAllScreen) {
                LayoutParams layoutParams = (LayoutParams) mRootView.getLayoutParams();
                int rootViewWidth = (int) (screenHeight - 16f / 9 * screenWidth) / 2;
                layoutParams.setMargins(rootViewWidth, 0, rootViewWidth, 0);
                mRootView.setLayoutParams(layoutParams);
            }
            LayoutParams lp = (LayoutParams) mTextShouhu.getLayoutParams();
            lp.leftMargin = UIUtil.dip2px(11);
            mTextShouhu.setLayoutParams(lp);
            if (UIUtil.isVisiable(mRankOwner)) {
                UIUtil.setGone(true,mRankOwner);
            }
        } else {

            LayoutParams lp = (LayoutParams) mTextShouhu.getLayoutParams();
            lp.leftMargin = UIUtil.dip2px(6);
            mTextShouhu.setLayoutParams(lp);

            if (isAllScreen) {
                LayoutParams layoutParams = (LayoutParams) mRootView.getLayoutParams();
                int rootViewWidth = 0;
                layoutParams.setMargins(rootViewWidth, 0, rootViewWidth, 0);
                mRootView.setLayoutParams(layoutParams);

            }

            if (!UIUtil.isVisiable(mRankOwner)) {
                UIUtil.setGone(false,mRankOwner);
            }
        }
    }

    public void setRoomDirection(String direction) {
        mRoomDirection = direction;
    }

    //获取排行榜
    LFMtopRequestListner mtoplistener = new LFMtopRequestListner(){
        // System errors and other errors are only logged, leaving the titles as they are.
        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            super.onSystemError(i, mtopResponse, o);
            MyLog.e(TAG,"get RankList systemError= "+i);

        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // Turns the response's data JSON into GetRankListModel and passes its rankDesc to
            // updateRankListString; a null response or null data leaves the titles unchanged.
            super.onSuccess(i, mtopResponse, baseOutDo, o);
            if(mtopResponse!=null){
                JSONObject jsonObject = mtopResponse.getDataJsonObject();
                if (jsonObject != null){
                    String gsonData = jsonObject.toString();
                    GetRankListModel getRankListModel = FastJsonTools.deserialize(gsonData, GetRankListModel.class);
                    updateRankListString(getRankListModel.rankDesc);
                }
            }
        }

        @Override
        public void onError(int code, MtopResponse mtopResponse, Object o) {
            super.onError(code, mtopResponse, o);
            MyLog.e(TAG, "get RankList error= " + code);
        }

    };

    /**
     * Called from the battle-container tap, which is not gated by full-screen mode.
     */
    public interface OnPkRankClickListener {
        void onPkRankClick();
    }

}
