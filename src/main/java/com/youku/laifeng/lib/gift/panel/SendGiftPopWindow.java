/*
 * Runs the gift panel of a live room as a PopupWindow. It shows gift categories as ViewPager
 * pages, restores the last selection for each room type, checks the viewer's coin balance and
 * sends gifts or red packets up through the socket client. Each send stores the item, and for
 * gifts the count, in concurrent wait maps keyed by a fresh sid. The matching response event,
 * delivered by EventBus on the main thread, finds that entry, subtracts the cost from the cached
 * balance on a private HandlerThread and posts the new balance back through the main Handler. The
 * constructor registers on EventBus and starts that thread; releaseAll undoes both.
 */
package com.youku.laifeng.lib.gift.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.kcrason.dynamicpagerindicatorlibrary.DynamicPagerIndicator;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baselib.ut.page.UTPageLiveRoom;
import com.youku.laifeng.baselib.ut.params.RoomParamsBuilder;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.tablayout.LaifengPagerIndicator;
import com.youku.laifeng.baseutil.widget.toast.RoundToast;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IGiftPanel;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.lib.gift.common.model.RedPackBean;
import com.youku.laifeng.lib.gift.knapsack.controller.PackController;
import com.youku.laifeng.lib.gift.knapsack.view.KnapsackView;
import com.youku.laifeng.lib.gift.panel.adapter.GiftShowAdapter;
import com.youku.laifeng.lib.gift.panel.adapter.GiftViewPagerAdapter;
import com.youku.laifeng.lib.gift.panel.bean.CategoryGiftBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftLastSelectedBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftNumBean;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;
import com.youku.laifeng.lib.gift.panel.util.GiftSPUtil;
import com.youku.laifeng.lib.gift.panel.util.GiftVisibleHeightChangeUtil;
import com.youku.laifeng.lib.gift.panel.util.ParseGiftDataUtil;
import com.youku.laifeng.lib.gift.panel.view.GiftKeyBoardPopWindow;
import com.youku.laifeng.lib.gift.panel.view.GiftNumSelectView;
import com.youku.laifeng.lib.gift.panel.view.GiftStateLayout;
import com.youku.laifeng.lib.gift.panel.view.SendGiftButton;
import com.youku.laifeng.lib.gift.panel.view.giftview.GiftBaseView;
import com.youku.laifeng.lib.gift.panel.util.ActorStarApi;
import com.youku.laifeng.lib.gift.panel.util.StarCountComputeHelper;
import com.youku.laifeng.lib.gift.panel.bean.StarModelNew;
import com.youku.laifeng.lib.gift.panel.view.giftview.GiftPeopleView;
import com.youku.laifeng.lib.gift.panel.view.giftview.GiftXiuView;
import com.youku.laifeng.lib.gift.panel.view.progressview.ProgressSendButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every category page reports item clicks here, and the send button reports sends, long-press
 * combos and cost checks here, so all selection and sending paths share selectedGiftInfoBean and
 * selectedNum.
 */
public class SendGiftPopWindow extends PopupWindow implements GiftBaseView.GiftItemClickInterface, SendGiftButton.OnSendListener {
    public static final String TAG = SendGiftPopWindow.class.getSimpleName();
    /**
     * Static, so every instance shares it; each showPopupWindow overwrites it with the spm-url of
     * the pv params it has just pushed, and every tracking payload built in this class reads it.
     */
    public static String SPM_URL = "";
    /**
     * Response code on which the gift-send handler opens the membership purchase dialog instead of
     * showing a failure toast.
     */
    public static final int UN_VIP_SEND_VIP_GIFT = -27;
    private int mWidth;
    /**
     * Set in the constructor to 334dp minus the navigation bar height, then recomputed on every
     * show for the window mode then in effect.
     */
    private int mHeight;
        /**
         * Set through isFullScreen(); decides where and how tall the panel opens, and is passed to
         * the number keyboard popup when it is toggled.
         */
        private boolean isFullScreen;
    private String mRoomDirection;


    /**
     * Carries the delayed visibility toggles and the coin label updates; onDismiss and releaseAll
     * clear every callback queued on it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sid of the most recent socket send; onDismiss and releaseAll cancel it when it is non-empty.
     */
    private String _sid_save = "";
    /**
     * One page view per category, in the same order as mTitles and the ViewPager adapter's pages;
     * initAnyThing clears and rebuilds it.
     */
    private ArrayList<GiftBaseView> giftBaseViews = new ArrayList<>();
    RelativeLayout mGiftShowLayout;
    ViewSwitcher mParentSwitcher;
    /**
     * Category names in page order; getType and getTypeName map a page index to an entry here.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    private Context mContext;

    private int roomType;
    private String showId;
    private String roomId;
    private String anchorId;

    private HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper; coin balance reads and writes on UserInfo are posted here,
     * and their results are posted back to mMainHandler.
     */
    private Handler mWorkHandler;

    /**
     * Maps each sid of a pending gift send to the gift sent; the response handler removes the
     * entry on the main thread once the balance is updated, or right away on failure codes.
     */
    private ConcurrentHashMap<String, GiftInfoBean> mWaitMapGift = new ConcurrentHashMap<>();
    /**
     * Maps each sid of a pending red packet send to the converted red packet bean; it is read and
     * cleared only by the red packet response handler.
     */
    private ConcurrentHashMap<String, GiftInfoBean> mWaitMapRedPacket = new ConcurrentHashMap<>();
    /**
     * Holds the count sent under each sid, written next to mWaitMapGift; the success path removes
     * it first so that the cost is computed once.
     */
    private final ConcurrentHashMap<String, Long> mWaitMapGiftNum = new ConcurrentHashMap<>();
    /**
     * Forced to 0 for room type 8 in the constructor.
     */
    private int anchor_gift_num;
    private String args = "";
    private String mScreenId = "";

    private String mGuid = "";
    ViewStub viewStub;
    LaifengPagerIndicator mPagerSlidingTabStrip;
    ViewPager mViewPager;

    GiftStateLayout mGiftStateLayout;
    private GiftNumSelectView mGiftNumSelectView;
    /**
     * Current selection shared by the grid clicks, the send paths and the tracking builders; it
     * can stay null when nothing was saved for this room type.
     */
    private GiftInfoBean selectedGiftInfoBean;
    /**
     * Count sent with a regular gift; it resets to 1 on each grid click, and the number picker and
     * keyboard overwrite it. It is saved with the selection on dismiss.
     */
    private long selectedNum;
    KnapsackView mKnapsackView;

    private ImageView mPackIndicator;
    private TextView mPackTextView;
    /**
     * Index of the last tab clicked, passed to setUnCheckedAll so the tab strip can restore that
     * tab when the knapsack page closes.
     */
    private int mSelectedTabIndex;

    /**
     * When greater than 0 at show time, this gift is preselected; releaseAll resets it to 0.
     */
    private long mAngelGiftId;
    private GiftKeyBoardPopWindow giftKeyBoardPopWindow;
    View id_space;
    /**
     * When true, dismiss skips the one-layer-at-a-time unwinding and closes the whole panel;
     * dismiss sets it back to false.
     */
    private boolean closeAll;
    private GiftSPUtil giftSPUtil;
    private GiftVisibleHeightChangeUtil giftVisibleHeightChangeUtil;

    View mPackText;

    /**
     * Fields are assigned before initView because initView hands roomId, screenId and anchorId to
     * the state layout and the knapsack. initAnyThing runs last because it needs those views and
     * creates giftSPUtil, the keyboard popup and the height helper that show and dismiss use.
     */
    public SendGiftPopWindow(Context mContext, int roomType, String showId, String roomId, String anchorId, int anchor_gift_num, String screenId, String guid) {
        // 设置布局的参数
        this.mContext = mContext;
        this.roomType = roomType;
        this.showId = showId;
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.anchor_gift_num = anchor_gift_num;
        this.mScreenId = screenId;
        this.mGuid = guid;

        // Room type 8 also switches the pages to GiftPeopleView and the gift socket event to
        // PeopleLiveSendGift.
        if (roomType == 8) {
            this.anchor_gift_num = 0;
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.lf_activity_send_gift_3, null);

        initView(mContentView);

        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = UIUtil.dip2px(334);
        mStatusBarHeight = getBarHeight(mContext, "status_bar_height");
        final int navigationBarHeight = UIUtil.getNavigationBarHeight_2(mContext);
        // Example: at density 3, 334dp is 1002px; with a 126px navigation bar the panel is 876px
        // tall.
        mHeight = mHeight - navigationBarHeight;

        setWidth(mWidth);
        setHeight(mHeight);
        setContentView(mContentView);
        setAnimationStyle(R.style.lf_emotionPopupAnimation);
        setOutsideTouchable(true);
        setFocusable(false);
        setTouchable(true);
        // The empty BitmapDrawable background, together with setOutsideTouchable, lets a touch
        // outside the panel reach the dismiss path.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(mOnDismissListener);
        mContentView.setFocusable(true);//设置获取焦点
        mContentView.setFocusableInTouchMode(true);
        // Registers the onEventMainThread handlers below; releaseAll is the matching unregister.
        EventBus.getDefault().register(this);
        startLocalThread();
        initAnyThing();
    }

    /**
     * Extra argument string forwarded into the send tracking calls and into the SendGiftUrl event
     * that dismiss posts for an open combo.
     */
    public void setArgs(String args) {
        this.args = args;
    }

    public void setScreenId(String screenId) {
        this.mScreenId = screenId;
    }

    /**
     * Stored for the direction field of every RoomParamsBuilder here and forwarded to both
     * subviews if they exist.
     */
    public void setRoomDirection(String roomDirection){
        this.mRoomDirection = roomDirection;
        if (this.mGiftStateLayout != null){
            mGiftStateLayout.setRoomDirection(roomDirection);
        }
        if (this.mKnapsackView != null){
            mKnapsackView.setRoomDirection(roomDirection);
        }
    }

    private void setFirstCharge(boolean isFirstCharge) {
        if (mGiftStateLayout != null) mGiftStateLayout.setChargeBtnState(isFirstCharge);
    }

    private StarCountComputeHelper mStarHelper;

    /** 流星: while the panel shows, the star tile sends from the server's count of the viewer's stars. */
    private void requestStars() {
        // Created lazily and destroyed and nulled in onDismiss, so each time the panel shows it
        // gets a fresh helper; mContext must be an Activity for the cast.
        if (mStarHelper == null) {
            mStarHelper = new StarCountComputeHelper((Activity) mContext);
        }
        // The reply can come after the panel was dismissed and the helper nulled, so the callback
        // checks the helper before activating the counter.
        ActorStarApi.aquireStarRequest((Activity) mContext, new ActorStarApi.OnStarListener() {
            @Override
            public void onStar(StarModelNew model) {
                if (mStarHelper != null && model != null) {
                    mStarHelper.activateCounter(model);
                }
            }
        }, true);
    }

    private LinearLayout mTitleLayout;
    private SendGiftButton mSendGiftButton;
    /**
     * Looks up the subviews and wires their listeners; it must run before initAnyThing, which
     * fills the pager and state layout found here.
     */
    private void initView(View rootView) {
        mTitleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);

        mPagerSlidingTabStrip = (LaifengPagerIndicator) rootView.findViewById(R.id.id_pager_s_t_s);
        mViewPager = (ViewPager) rootView.findViewById(R.id.id_view_pager);
        mGiftStateLayout = (GiftStateLayout) rootView.findViewById(R.id.id_gift_state_layout);
        mGiftStateLayout.setIds(this.roomId, this.mScreenId, this.anchorId);
        mGiftNumSelectView = (GiftNumSelectView) rootView.findViewById(R.id.gift_num_select_layout);
        mGiftShowLayout = (RelativeLayout) rootView.findViewById(R.id.id_view_switcher_id);
        viewStub = (ViewStub) rootView.findViewById(R.id.id_guide_vs_layout);
        mSendGiftButton = (SendGiftButton) rootView.findViewById(R.id.id_gift_send_bt);
        mSendGiftButton.setOnSendListener(this);

        mPackText = rootView.findViewById(R.id.id_pack_layout);
        mPackTextView = (TextView) rootView.findViewById(R.id.id_pack_text);
        mPackIndicator = (ImageView) rootView.findViewById(R.id.pack_indicator);
        // Opens the knapsack: child 1 of mParentSwitcher is the knapsack page, child 0 the gift
        // grid, as dismiss and the tab click also assume.
        mPackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentSwitcher.setDisplayedChild(1);

                setPackState(true);

                UTManager.LIVE_ROOM.click_knapsack();
            }
        });

        mParentSwitcher = (ViewSwitcher) rootView.findViewById(R.id.id_parent_switcher_id);
        mKnapsackView = (KnapsackView) rootView.findViewById(R.id.id_knapsack_view);
        mKnapsackView.setOnCloseListener(new KnapsackView.OnCloseListener() {
            @Override public void close() {
                dismiss();
            }

            // Title and knapsack are hidden after a 300ms delay while the height helper switches
            // at once, so the panel resizes before its parts disappear.
            @Override public void openKeyBoard() {
                mMainHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        mTitleLayout.setVisibility(View.INVISIBLE);
                        mKnapsackView.setVisibility(View.INVISIBLE);
                    }
                }, 300);
                giftVisibleHeightChangeUtil.whenKeyBoardPanelShowHeight();
            }

            @Override
            public void closeKeyBoard() {
                // Restores the same views after the same 300ms delay.
                mMainHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        mTitleLayout.setVisibility(View.VISIBLE);
                        mKnapsackView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }

            // Makes the next dismiss close the whole panel in one call instead of unwinding one
            // layer.
            @Override public void closeAll() {
                closeAll = true;
            }
        });
        mKnapsackView.setInfo(this.roomId, UserInfo.getInstance().getUserID(), this.anchorId, this.mScreenId, this.mGuid);

        // Keeps the arrow on the number control in step with whether the number list is open.
        mGiftNumSelectView.setOnViewShowOrHideListener(new GiftNumSelectView.OnViewShowOrHideListener() {
            @Override public void onViewShow() {
                mGiftStateLayout.setArrOrientation(true);
            }

            @Override public void onViewHide() {
                mGiftStateLayout.setArrOrientation(false);
            }
        });
    }


    /**
     * The thread is named after TAG and must be started before its looper is taken for
     * mWorkHandler; releaseAll quits it.
     */
    private void startLocalThread() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
    }


    /**
     * Each call closes one layer and returns, in this order: the number keyboard, then the
     * knapsack page back to the grid, then the number list. For example, with the number list
     * open, the first call only hides the list and the second closes the panel. closeAll skips
     * straight to closing.
     */
    @Override public void dismiss() {
        // The knapsack is told to close whenever its page is showing, even when this call then
        // only switches back to the grid.
        if (mParentSwitcher.getDisplayedChild() == 1) {
            mKnapsackView.close();
        }
        if (!closeAll) {  // one by one
            if (giftKeyBoardPopWindow.isShowing()) {
                giftKeyBoardPopWindow.showOrClosePopupWindow(isFullScreen);
                return;
            }
            if (mParentSwitcher != null
                && mParentSwitcher.getVisibility() == View.VISIBLE
                && mParentSwitcher.getDisplayedChild() == 1) {
                mParentSwitcher.setDisplayedChild(0);

                setPackState(false);
                return;
            }
            if (mGiftShowLayout != null
                && mGiftShowLayout.getVisibility() == View.VISIBLE
                && mGiftNumSelectView.isShow()) {
                this.mGiftStateLayout.setArrOrientation(false);
                mGiftNumSelectView.setVisibility(View.GONE);

                return;
            }
        }

        // Before closing, an ongoing combo on a checked gift of grid type other than 1 is flushed
        // by posting SendGiftUrl with the icon, ids, current number, price and combo count read
        // from the button.
        if (selectedGiftInfoBean != null) {
            boolean flag = selectedGiftInfoBean.girdViewType == 1;
            mSendGiftButton.resetProgress(flag);
            int comboCount = mSendGiftButton.getComboCount();
            boolean onCombo = mSendGiftButton.isOnCombo();
            if (selectedGiftInfoBean != null && selectedGiftInfoBean.isChecked && onCombo && !flag) {
                EventBus.getDefault().post(
                    new SendGiftEvents.SendGiftUrl(
                        selectedGiftInfoBean.bIcon, roomId, mScreenId, args,
                        mGiftStateLayout.getTvNum(), selectedGiftInfoBean.id, selectedGiftInfoBean.price,
                        anchorId, roomType, comboCount));
            }
        }

        // Cancelled only after getComboCount and isOnCombo were read above, since the flush needs
        // them.
        mSendGiftButton.cancelCombo();

        closeAll = false;

        // Drops the pv params this instance pushed in showPopupWindow.
        LaifengService.getService(IUTService.class).removePvParams(this);

        super.dismiss();
    }

    public void isFullScreen(Boolean fullScreen) {
        this.isFullScreen = fullScreen;
    }

    /**
     * Opens the panel without the first-charge state.
     */
    public void showPopupWindow() {
        showPopupWindow(false);
    }

    /**
     * Keeps any gift id already stored in mAngelGiftId as the one to preselect.
     */
    public void showPopupWindow(boolean isFirstCharge) {
        showPopupWindow(isFirstCharge, mAngelGiftId);
    }

    public void showPopupWindow(boolean isFirstCharge, long angelGiftId) {

        // Copies the current click params into pv params keyed to this object, then reads spm-url
        // back from them into the shared SPM_URL.
        Map<String, String> clickParams = LaifengService.getService(IUTService.class).getClickParams();
        LaifengService.getService(IUTService.class).addPvParams(this, clickParams);
        Map<String, String> addedPvParams = LaifengService.getService(IUTService.class).peekPvParams(this);
        SPM_URL = addedPvParams.get("spm-url");

        this.mAngelGiftId = angelGiftId;

        setFirstCharge(isFirstCharge);

        // The panel is anchored on the activity's root view, so mContext must be an Activity.
        View contentView = UIUtil.getRootView((Activity) mContext);
        // Full screen: height is the constructor-time width minus 24dp, and the panel opens at the
        // right with a 12dp offset. For example, with a width of 1080px at density 3 the height is
        // 1008px.
        if (isFullScreen) {
            mHeight = mWidth - UIUtil.dip2px(24);
            this.setHeight(mHeight);
            this.setAnimationStyle(R.style.lf_emotionPopupAnimation_full);
            LFStatusBarUtil.hideNavKey(mContext);
            this.showAtLocation(contentView, Gravity.RIGHT, UIUtil.dip2px(12), 0);
            mGiftStateLayout.setBackgroundResource(R.drawable.lf_bg_send_gift_bottom_full);
            giftKeyBoardPopWindow.setKeyBoardBackground(true);
            mKnapsackView.setBottomLayoutState(true);
            MyLog.i(TAG, "height = " + UIUtil.getFullActivityHeight(mContext) + "width= " + UIUtil.getScreenWidth(mContext));
        } else {
            mHeight = UIUtil.dip2px(334);
            this.setHeight(mHeight);
            this.setAnimationStyle(R.style.lf_emotionPopupAnimation);
            this.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            mGiftStateLayout.setBackgroundResource(R.drawable.lf_bg_send_gift_bottom);
            giftKeyBoardPopWindow.setKeyBoardBackground(false);
            mKnapsackView.setBottomLayoutState(false);
        }

        // Announces that the panel opened; onDismiss posts the matching false event.
        EventBus.getDefault().post(new SendGiftEvents.SendGiftOpenCloseEvent(true));
        requestStars();

        giftVisibleHeightChangeUtil.whenGiftPanelShowHeight();

        // Preselects the requested gift: the previous selection is cleared in every adapter of
        // every page, the gift is marked checked and saved as this room type's last selection, and
        // both pagers are scrolled to it. An id that getGiftInfoById cannot resolve leaves the
        // panel as it was.
        if (mAngelGiftId > 0) {
            selectedGiftInfoBean = ParseGiftDataUtil.getInstance().getGiftInfoById("" + mAngelGiftId);
            if (selectedGiftInfoBean != null) {
                Set<Map.Entry<GiftShowAdapter, NoScrollGridView>> entries = null;
                for (GiftBaseView g : giftBaseViews) {
                    HashMap<GiftShowAdapter, NoScrollGridView> map = g.mCategoryAllAdapterGV;
                    entries = map.entrySet();
                    Iterator<Map.Entry<GiftShowAdapter, NoScrollGridView>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<GiftShowAdapter, NoScrollGridView> entry = iterator.next();
                        //让适配器把之前的选中状态清空
                        entry.getKey().unSelected(entry.getValue(), ParseGiftDataUtil.getInstance().getLastSelectedGid());
                    }
                }

                selectedGiftInfoBean.isChecked = true;

                // Saved with the current selectedNum, so initAnyThing restores both next time.
                giftSPUtil.write(roomType,
                    FastJsonTools.serialize(
                        new GiftLastSelectedBean(selectedGiftInfoBean.id, selectedNum, selectedGiftInfoBean.girdViewType, selectedGiftInfoBean.type)));
                ParseGiftDataUtil.getInstance().setLastSelectedGid(mAngelGiftId);

                setCurrentItem(selectedGiftInfoBean);
            }
        }

        exposedGiftPopWindow();
    }

    private int mStatusBarHeight;
    /**
     * Looks up a platform dimension by name; if the name is missing, getIdentifier returns 0 and
     * getDimensionPixelSize then throws Resources.NotFoundException.
     */
    private static int getBarHeight(Context context, String barName) {
        int resourceId = context.getResources().getIdentifier(barName, "dimen",
                "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


    /**
     * Sends four exposure events, for the hot, luxury, member and bag entries, all with event id
     * 2201 and the maps built by getUTArgs.
     */
    private void uploadUT() {
        UTEntity mGiftHotEntity = UTPageLiveRoom.getInstance()
            .getGiftHotEntity(2201, getUTArgs(roomId, mScreenId, "GiftHot", SPM_URL));
        LaifengService.getService(IUTService.class).send(mGiftHotEntity);
        UTEntity mGiftLuxuryEntity = UTPageLiveRoom.getInstance()
            .getGiftLuxuryEntity(2201, getUTArgs(roomId, mScreenId, "GiftLuxury", SPM_URL));
        LaifengService.getService(IUTService.class).send(mGiftLuxuryEntity);
        UTEntity mGiftVipEntity = UTPageLiveRoom.getInstance()
            .getGiftVipEntity(2201, getUTArgs(roomId, mScreenId, "GiftVip", SPM_URL));
        LaifengService.getService(IUTService.class).send(mGiftVipEntity);
        UTEntity mBagEntity = UTPageLiveRoom.getInstance()
            .getBagEntryButtonEntity(2201, getUTArgs(roomId, mScreenId, "BagEntryButton", SPM_URL));
        LaifengService.getService(IUTService.class).send(mBagEntity);
    }

    /**
     * Returns true once any page holds a grid-type-0 gift with this id; the break leaves only the
     * inner loop, so the remaining pages are still scanned but the result cannot go back to false.
     */
    private boolean hasGift(long giftId) {
        boolean ret = false;
        if (giftBaseViews != null) {
            for (int i = 0; i < giftBaseViews.size(); i++) {
                GiftBaseView giftBaseView = giftBaseViews.get(i);
                ArrayList<GiftInfoBean> giftInfos = giftBaseView.getData().giftInfos;
                if (giftInfos != null) {
                    for (int j = 0; j < giftInfos.size(); j++) {
                        GiftInfoBean bean = giftInfos.get(j);
                        if (bean.girdViewType == 0 && bean.id == giftId) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The number control and combo mode are set from the god flag and grid type first. The outer
     * pager then moves to the category holding the gift, and each page's inner pager moves to the
     * gift's index divided by PAGE_SIZE; with a page size of 8, for example, index 17 lands on
     * inner page 2.
     */
    private void setCurrentItem(GiftInfoBean giftInfoBean) {
        if (mViewPager != null && giftInfoBean != null) {
            if (giftInfoBean.god) {
                mGiftStateLayout.setNumClickable(false);
                mGiftStateLayout.setNumTextColor(true);
                mSendGiftButton.setCombo(false);
            } else {
                mGiftStateLayout.setNumClickable(true);
                mGiftStateLayout.setNumTextColor(false);
                if (giftInfoBean.girdViewType == 1) {
                    mSendGiftButton.setCombo(false);
                } else {
                    mSendGiftButton.setCombo(true);
                }
            }

            GiftViewPagerAdapter adapter = (GiftViewPagerAdapter) mViewPager.getAdapter();
            if (adapter != null) {
                ArrayList<CategoryGiftBean> categoryGiftBeanArrayList = ParseGiftDataUtil.getInstance()
                    .getCategoryGiftInfoBaseShowId(showId);
                if (categoryGiftBeanArrayList != null) {
                    for (int i = 0; i < categoryGiftBeanArrayList.size(); i++) {
                        CategoryGiftBean categoryGiftBean = categoryGiftBeanArrayList.get(i);
                        ArrayList<GiftInfoBean> giftInfos = categoryGiftBean.giftInfos;
                        if (giftInfos != null) {
                            for (int j = 0; j < giftInfos.size(); j++) {
                                GiftInfoBean bean = giftInfos.get(j);
                                // Matches by reference, so the pager moves only when giftInfoBean
                                // is the same object held in the category list.
                                if (bean == giftInfoBean) {
                                    mViewPager.setCurrentItem(i);
                                    MyLog.i(TAG, "当前选中分类：" + categoryGiftBean.name);
                                    break;
                                }
                            }
                        }
                    }
                    for (int i = 0; i < giftBaseViews.size(); i++) {
                        GiftBaseView giftBaseView = giftBaseViews.get(i);
                        ArrayList<GiftInfoBean> giftInfos = giftBaseView.getData().giftInfos;
                        if (giftInfos != null) {
                            for (int j = 0; j < giftInfos.size(); j++) {
                                GiftInfoBean bean = giftInfos.get(j);
                                if (bean == giftInfoBean) {
                                    giftBaseView.getViewPager().setCurrentItem(j / GiftBaseView.PAGE_SIZE);
                                    MyLog.i(TAG, "当前选中分页：" + j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one page per category for showId and restores the last selection saved for this room
     * type. It then creates the SP helper, the keyboard popup and the height helper that other
     * methods use.
     */
    private void initAnyThing() {
        giftBaseViews.clear();

        final ArrayList<CategoryGiftBean> categoryGiftBeanArrayList = ParseGiftDataUtil.getInstance()
            .getCategoryGiftInfoBaseShowId(showId);
        if (categoryGiftBeanArrayList != null) {
            for (int i = 0; i < categoryGiftBeanArrayList.size(); i++) {
                mTitles.add(categoryGiftBeanArrayList.get(i).name);
                long gid = categoryGiftBeanArrayList.get(i).gid;
                // Every page gets the show id and its category gid and reports clicks to this
                // class; only the view class depends on the room type.
                if (roomType == 8) {
                    GiftPeopleView giftPeopleView = new GiftPeopleView(mContext);
                    giftPeopleView.setCategoryIdAndGid(showId, gid);
                    giftBaseViews.add(giftPeopleView);
                    giftPeopleView.setGiftItemClickInterface(this);
                } else {
                    GiftXiuView giftXiuView = new GiftXiuView(mContext);
                    giftXiuView.setCategoryIdAndGid(showId, gid);
                    giftBaseViews.add(giftXiuView);
                    giftXiuView.setGiftItemClickInterface(this);
                }
            }
            // Keeps up to 10 pages alive on each side of the current one, so the pages' adapters
            // and their selection state survive swipes.
            mViewPager.setOffscreenPageLimit(10);
            GiftViewPagerAdapter adapter = new GiftViewPagerAdapter(giftBaseViews, mTitles);
            mViewPager.setAdapter(adapter);
            mPagerSlidingTabStrip.setViewPager(mViewPager);

            // A tab click remembers the tab, returns from the knapsack to the grid and stores the
            // index in type for tracking.
            mPagerSlidingTabStrip.setOnItemTabClickListener(new DynamicPagerIndicator.OnItemTabClickListener(){
                @Override
                public void onItemTabClick(int postion) {
                    mSelectedTabIndex = postion;

                    mParentSwitcher.setDisplayedChild(0);

                    setPackState(false);

                    type = postion;
                }
            });

            mPagerSlidingTabStrip.setOnOutPageChangeListener(new DynamicPagerIndicator.OnOutPageChangeListener() {
                @Override public void onPageScrolled(int i, float v, int i1) {
                }

                // Swiping to a page also updates type and resends the exposure event for the new
                // category.
                @Override public void onPageSelected(int position) {
                    type = position;
                    exposedGiftPopWindow();
                }

                @Override public void onPageScrollStateChanged(int i) {
                }
            });
        } else {
            ToastUtil.showToast(mContext, "暂时没有礼物");
        }

        giftSPUtil = new GiftSPUtil(mContext);
        // With nothing saved, every field of the bean is -1, so none of the branches below match.
        // selectedGiftInfoBean then stays unset, selectedNum becomes -1 and setSelNum is not
        // called.
        String msg = giftSPUtil.read(roomType);
        GiftLastSelectedBean giftLastSelectedBean;
        if (TextUtils.isEmpty(msg)) {
            giftLastSelectedBean = new GiftLastSelectedBean(-1, -1, -1, -1);
        } else {
            giftLastSelectedBean = FastJsonTools.deserialize(msg, GiftLastSelectedBean.class);
        }

        ProgressSendButton sendBt = (ProgressSendButton) mSendGiftButton.findViewById(R.id.sendBt);
        // Grid type 2: the saved id is looked up as a red packet and converted, its copies become
        // the count, and the number control and combo mode are turned off.
        if (giftLastSelectedBean.girdViewType == 2) {
            RedPackBean redPackBean = ParseGiftDataUtil.getInstance().getRedPacketInfoById("" + giftLastSelectedBean.giftId);
            selectedGiftInfoBean = ParseGiftDataUtil.getInstance().convertR2G(redPackBean);
            giftLastSelectedBean.giftNum = selectedGiftInfoBean.copies;

            if (mSendGiftButton != null) {
                mSendGiftButton.setCombo(false);
            }
            mGiftStateLayout.setNumShowVisible(false);
            sendBt.setButtonState(true);
        } else if (giftLastSelectedBean.girdViewType == 1) {
            selectedGiftInfoBean = new GiftInfoBean();
            selectedGiftInfoBean.id = -9L;
            selectedGiftInfoBean.girdViewType = 1;
            if (mSendGiftButton != null) {
                mSendGiftButton.setCombo(false);
            }
            mGiftStateLayout.setNumShowVisible(false);
            sendBt.setButtonState(true);
        } else if (giftLastSelectedBean.girdViewType == 0) {
            selectedGiftInfoBean = ParseGiftDataUtil.getInstance().getGiftInfoById("" + giftLastSelectedBean.giftId);
            if (selectedGiftInfoBean == null) {
                selectedGiftInfoBean = new GiftInfoBean();
            }
            selectedGiftInfoBean.girdViewType = 0;
            if (mSendGiftButton != null) {
                mSendGiftButton.setCombo(true);
            }
            mGiftStateLayout.setNumShowVisible(giftLastSelectedBean.giftType == 4 ? false : true);
            mGiftStateLayout.setSelBackground();

            sendBt.setButtonState(false);
        }
        selectedNum = giftLastSelectedBean.giftNum;
        ParseGiftDataUtil.getInstance().setLastSelectedGid(giftLastSelectedBean.giftId);
        // Types 1 and 2 always show 1, while a regular gift shows the saved count.
        if (giftLastSelectedBean.girdViewType == 2 || giftLastSelectedBean.girdViewType == 1) {
            mGiftStateLayout.setSelNum(1);
        } else if (giftLastSelectedBean.girdViewType == 0) {
            mGiftStateLayout.setSelNum(selectedNum);
        }
        updateUserCoins();

        mGiftStateLayout.setOnGiftStateClickListener(mOnGiftStateClickListener);
        mGiftNumSelectView.setOnGiftConfigClickListener(mOnGiftConfigClickListener);
        // dismiss and showPopupWindow use this popup directly, so it has to be created here during
        // construction.
        giftKeyBoardPopWindow = new GiftKeyBoardPopWindow(mContext);
        giftKeyBoardPopWindow.setClickSureListener(mClickSureListener);

        giftVisibleHeightChangeUtil = new GiftVisibleHeightChangeUtil(roomType);
    }

    public void updateUserCoins() {
        if (mGiftStateLayout != null) mGiftStateLayout.updateCoins();
    }


    /**
     * Shows the guide once per install state: the flag is stored before inflating, and the guide
     * is hidden after 3 seconds. onDismiss also hides it and clears the pending hide.
     */
    private void guide() {
        if (!giftSPUtil.getIsShowed()) {
            giftSPUtil.setIsShowed();
            if (viewStub != null) viewStub.inflate();

            mMainHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    viewStub.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Clears the old selection in every adapter of every page, takes the clicked item and sets the
     * button and number control for its type. It then marks the item, resets the count to 1 and
     * sends the click tracking event with its position and inner page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, GiftShowAdapter g_adapter, int currentPage) {
        for (GiftBaseView g : giftBaseViews) {
            HashMap<GiftShowAdapter, NoScrollGridView> map = g.mCategoryAllAdapterGV;
            Set<Map.Entry<GiftShowAdapter, NoScrollGridView>> entries = map.entrySet();
            Iterator<Map.Entry<GiftShowAdapter, NoScrollGridView>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<GiftShowAdapter, NoScrollGridView> entry = iterator.next();
                //让适配器把之前的选中状态清空
                entry.getKey().unSelected(entry.getValue(), ParseGiftDataUtil.getInstance().getLastSelectedGid());
            }
        }

        selectedGiftInfoBean = g_adapter.getItem(position);
        if (mSendGiftButton != null && selectedGiftInfoBean != null) {
            // The first-time guide is skipped for the id -9 placeholder and for gift type 4.
            if (selectedGiftInfoBean.id != -9L && selectedGiftInfoBean.type != 4) {
                guide();
            }
            mSendGiftButton.setButtonBackGround(selectedGiftInfoBean.girdViewType == 1);
            mSendGiftButton.setCombo(selectedGiftInfoBean.girdViewType == 0);
            mSendGiftButton.resetProgress(selectedGiftInfoBean.girdViewType == 1);

            // The number control shows only for grid type 0 gifts whose type is not 4.
            mGiftStateLayout.setNumShowVisible(selectedGiftInfoBean.girdViewType == 0 && !(selectedGiftInfoBean.type == 4));
            ParseGiftDataUtil.getInstance().setLastSelectedGid(selectedGiftInfoBean.id);

            g_adapter.selected(parent, position);
            selectedNum = 1;
            mGiftStateLayout.setSelNum(selectedNum);
            mGiftStateLayout.setSelBackground();
            if (selectedGiftInfoBean.lucky) {
                RoundToast.showCenterTips(mContext, selectedGiftInfoBean.desc, UIUtil.dip2px(-112));
            }
            // God gifts lock the count and turn combo off, overriding the combo mode set from the
            // grid type above.
            if (selectedGiftInfoBean.god) {
                mGiftStateLayout.setNumClickable(false);
                mGiftStateLayout.setNumTextColor(true);
                mSendGiftButton.setCombo(false);
                RoundToast.showCenterTips(mContext, selectedGiftInfoBean.desc, UIUtil.dip2px(-18));
            } else {
                mGiftStateLayout.setNumClickable(true);
                mGiftStateLayout.setNumTextColor(false);
                if (selectedGiftInfoBean.girdViewType == 1) {
                    mSendGiftButton.setCombo(false);
                } else {
                    mSendGiftButton.setCombo(true);
                }
            }
        }

        UTGiftItemClick(position, currentPage);
    }

    /**
     * Builds tracking params from the current selection and from the last clicked position and
     * inner page, each -1 being sent as "0". It then sends the exposure event 2201 for the current
     * category and a separate gift-sent entity with plain room params.
     */
    private void exposedGiftPopWindow() {
        RoomParamsBuilder builder = new RoomParamsBuilder().setDirection(mRoomDirection).setRoomid(roomId).setLiveid(roomId).setScreenid(mScreenId).setUid(anchorId).setSpm_url(SPM_URL).setScm("");
        builder.setCustomParam("gift_name", selectedGiftInfoBean ==null || TextUtils.isEmpty(selectedGiftInfoBean.name) ? "" : selectedGiftInfoBean.name);
        builder.setCustomParam("gift_price", selectedGiftInfoBean == null || selectedGiftInfoBean.price <= 0 ? "0" : selectedGiftInfoBean.price + "");
        builder.setCustomParam("page_num", currentPage == -1 ? "0" : currentPage + "");
        builder.setCustomParam("count_num", positionInPage == -1 ? "0" : positionInPage + "");
        HashMap<String, String> args = builder.build();

        switchUploadUT(type, 2201, args);


        LaifengService.getService(IUTService.class).send(UTPageLiveRoom.getInstance().getGiftSentEntity(2201, new RoomParamsBuilder().setDirection(mRoomDirection).setRoomid(roomId).setLiveid(roomId).setScreenid(mScreenId).setUid(anchorId).setSpm_url(SPM_URL).setScm("").build()));
    }

    /**
     * Index of the last clicked item within its inner page, -1 until the first click; shared with
     * the exposure event.
     */
    public int positionInPage = -1;
    /**
     * Category index set by tab clicks and swipes, -1 until either happens; switchUploadUT treats
     * -1 as 0.
     */
    public int type = -1;
    /**
     * Inner page of the last clicked item, -1 until the first click.
     */
    public int currentPage = -1;
    /**
     * Stores the click position and inner page for later exposure events, then sends event 2101
     * for the current category.
     */
    private void UTGiftItemClick(int position, int cPage) {
        positionInPage = position;
        currentPage = cPage;

        RoomParamsBuilder builder = new RoomParamsBuilder().setDirection(mRoomDirection).setRoomid(roomId).setLiveid(roomId).setScreenid(mScreenId).setUid(anchorId).setSpm_url(SPM_URL).setScm("");
        builder.setCustomParam("gift_name", selectedGiftInfoBean ==null || TextUtils.isEmpty(selectedGiftInfoBean.name) ? "" : selectedGiftInfoBean.name);
        builder.setCustomParam("gift_price", selectedGiftInfoBean == null || selectedGiftInfoBean.price <= 0 ? "0" : selectedGiftInfoBean.price + "");
        builder.setCustomParam("page_num", currentPage == -1 ? "0" : currentPage + "");
        builder.setCustomParam("count_num", positionInPage == -1 ? "0" : positionInPage + "");
        HashMap<String, String> args = builder.build();

        switchUploadUT(type, 2101, args);

    }

    /**
     * Category indices 0, 1 and 2 pick the hot, luxury and member entity builders; any other index
     * sends nothing. For example, a fourth category (index 3) produces no event.
     */
    private void switchUploadUT(int type, int eventId, HashMap<String, String> args) {
        switch (type == -1 ? 0 : type) {
            case 0:
                LaifengService.getService(IUTService.class).send(UTPageLiveRoom.getInstance()
                    .getGiftHotEntity(eventId, args));
                break;
            case 1:
                LaifengService.getService(IUTService.class).send(UTPageLiveRoom.getInstance()
                    .getGiftLuxuryEntity(eventId, args));
                break;
            case 2:
                LaifengService.getService(IUTService.class).send(UTPageLiveRoom.getInstance()
                    .getGiftVipEntity(eventId, args));
                break;
        }
    }

    /**
     * Maps the title at the index to a short code and returns "other" for unknown titles or
     * indices past the end; any index of -1 or below is read as 0.
     */
    private String getType(int type) {
        type = type <= -1 ? 0 : type;
        if (mTitles != null && type < mTitles.size() && !TextUtils.isEmpty(mTitles.get(type))) {
            switch (mTitles.get(type)) {
                case "热门":
                    return "hot";
                case "豪华":
                    return "lux";
                case "专属":
                    return "exclu";
            }
        }
        return "other";
    }

    /**
     * Same index handling as getType, but returns the title itself or a fixed fallback text.
     */
    private String getTypeName(int type) {
        type = type <= -1 ? 0 : type;
        return (mTitles == null || type >= mTitles.size() || TextUtils.isEmpty(mTitles.get(type))) ? "未知礼物类型名称" : mTitles.get(type);
    }


    /**
     * Static so that other classes can build the same four-key tracking map.
     */
    public static HashMap<String, String> getUTArgs(String roomId, String screenId, String spm_name, String spm_url) {
        HashMap<String, String> mUTMap = new HashMap<>();
        mUTMap.put("roomid", roomId);
        mUTMap.put("screenid", screenId);
        mUTMap.put("spm-name", spm_name);
        mUTMap.put("spm-url", spm_url);
        return mUTMap;
    }

  /**
   * Hides the title, state, grid and send button 300ms after the keyboard popup is toggled;
   * mClickSureListener.sure makes them visible again.
   */
  private void displaySimulationKeyBord() {
        mMainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mTitleLayout.setVisibility(View.INVISIBLE);
                mGiftStateLayout.setVisibility(View.INVISIBLE);
                mGiftShowLayout.setVisibility(View.INVISIBLE);
                mSendGiftButton.setVisibility(View.INVISIBLE);
            }
        }, 300);

        giftKeyBoardPopWindow.showOrClosePopupWindow(isFullScreen);

		giftVisibleHeightChangeUtil.whenKeyBoardPanelShowHeight();
    }

    /**
     * 礼物发送结果通知，做一下相应处理
     */
    public synchronized void onEventMainThread(ImUpDownEvents.SendGiftResponseEvent event) {
        if (event.isTimeOut) {
            ToastUtil.showToast(mContext, "礼物赠送超时了");
        } else {
            try {
                JSONObject body_obj = new JSONObject(event.responseArgs).optJSONObject("body");
                final int cd = body_obj.optInt("cd", -1);
                final String _sid = body_obj.optString("_sid", "");
                if (cd == 0) {
                    //上报打点赠送礼物成功
                    UTManager.LIVE_ROOM.pv_sendGiftSuc(roomId, mScreenId,
                        args, 0,
                        selectedNum, selectedGiftInfoBean.id, selectedGiftInfoBean.price,
                        false);

                    // Cost is the stored gift's price times the stored count; for example, price
                    // 10 times 66 deducts 660. The worker thread rewrites the cached balance and
                    // formats it, then the main thread updates the label and drops the gift entry.
                    final GiftInfoBean giftInfoBean = mWaitMapGift.get(_sid);
                    final Long giftNum = mWaitMapGiftNum.remove(_sid);
                    if (giftInfoBean != null && giftNum != null) {
                        final long cost = giftInfoBean.price * giftNum;
                        mWorkHandler.post(new Runnable() {
                            @Override public void run() {
                                UserInfo.getInstance().updateCoins(StringUtils.valueOf(Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins())
                                    - cost));

                                final String s = ShowNumberUtils.fixCoinsShow(UserInfo.getInstance().getUserInfo().getCoins());

                                mMainHandler.post(new Runnable() {
                                    @Override public void run() {
                                        if (mGiftStateLayout != null) {
                                            mGiftStateLayout.updateCoins(s);
                                        }

                                        if (mWaitMapGift != null) {
                                            mWaitMapGift.remove(_sid);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else if (cd == UN_VIP_SEND_VIP_GIFT) {
                    showBuyVipDialog();
                } else if (cd == -3) {
                    mWaitMapGift.remove(_sid);
                    mWaitMapGiftNum.remove(_sid);
                } else {
                    mWaitMapGift.remove(_sid);
                    mWaitMapGiftNum.remove(_sid);
                    ToastUtil.showCenterToast(mContext, body_obj.optString("m", "礼物赠送失败了"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Red packet replies deduct the stored bean's price once, with no count, then toast success
     * and refresh the label from UserInfo; code -3 opens the recharge flow.
     */
    public synchronized void onEventMainThread(ImUpDownEvents.PLUAssignRedpackResponseEvent event) {
        if (event.isTimeOut) {
            ToastUtil.showToast(mContext, "红包赠送超时了");
        } else {
            try {
                JSONObject body_obj = new JSONObject(event.responseArgs).optJSONObject("body");
                final int cd = body_obj.optInt("cd", -1);
                final String _sid = body_obj.optString("_sid", "");
                if (cd == 0) {
                    final GiftInfoBean giftInfoBean = mWaitMapRedPacket.get(_sid);
                    if (giftInfoBean != null) {
                        mWorkHandler.post(new Runnable() {
                            @Override public void run() {
                                UserInfo.getInstance().updateCoins(StringUtils.valueOf(Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins())
                                    - giftInfoBean.price));
                                mMainHandler.post(new Runnable() {
                                    @Override public void run() {
                                        if (mContext != null) {
                                            ToastUtil.showToast(mContext, "赠送成功");
                                        }

                                        if (mGiftStateLayout != null) {
                                            mGiftStateLayout.updateCoins();
                                        }

                                        if (mWaitMapRedPacket != null) {
                                            mWaitMapRedPacket.remove(_sid);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else if (cd == -3) { //金币不足
                    mWaitMapRedPacket.remove(_sid);

                    showDialogCharge();
                } else {
                    mWaitMapRedPacket.remove(_sid);
                    Toast.makeText(mContext, body_obj.optString("m", "红包赠送失败了"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the broadcast reports that play has stopped, the whole panel closes in one call.
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        String play = event.responseArgs;
        BroadcastMessage broadcast = new BroadcastMessage(play);
        if (!broadcast.getPlayStatus()) {
            closeAll = true;
            dismiss();
        }
    }

    public void onEventMainThread(LiveRoomEvents.BuyGuardSuccessEvent event) {
        updateUserCoins();
    }

    /**
     * Being removed from the room closes the whole panel in one call.
     */
    public void onEventMainThread(ImDownEvents.UserRoomKickOutEvent event) {
        closeAll = true;
        dismiss();
    }

    public void onEventMainThread(ImDownEvents.UserRoomKickOutEventNewV30 event) {
        closeAll = true;
        dismiss();
    }

    /**
     * A successful horn send changes the balance, so the label is refreshed; timeouts and failures
     * change nothing.
     */
    public void onEventMainThread(ImUpDownEvents.SendGoldHornEvent event) {
        if (!event.isTimeOut) {
            try {
                JSONObject body_obj = new JSONObject(event.responseArgs).optJSONObject("body");
                final int cd = body_obj.optInt("cd", -1);
                if (cd == 0) {
                    updateUserCoins();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(LiveRoomEvents.UpdateCoinEvent event) {
        updateUserCoins();
    }

    /**
     * Handles the state layout's charge, send and number buttons.
     */
    private GiftStateLayout.OnGiftStateClickListener mOnGiftStateClickListener = new GiftStateLayout.OnGiftStateClickListener() {
        @Override public void chargeClick(boolean isFirst) {
            if (isFirst) {
                UTManager.LIVE_ROOM.page_laifengperliveroom_gift_panel_first_charge();
            } else {
                UTManager.LIVE_ROOM.page_laifengperliveroom_liwumianbanchongzhiClick();
                LaifengService.getService(IGiftPanel.class).onEvent_ROOM_SEND_GIFT_PAGE_CHARGE(mContext);
            }

            charge();
        }

        @Override
        public void sendClick(long selNum) {
            LaifengService.getService(IGiftPanel.class).onEvent_ROOM_SEND_GIFT_PAGE_SEND_BTN(mContext);

            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                ToastUtil.showToast(mContext, "网络连接失败，请稍后重试");
                return;
            }

            if (selectedGiftInfoBean != null) {
                if (selectedGiftInfoBean.girdViewType == 1) {
                    EventBus.getDefault().post(new ViewerLiveEvents.SendStarEvent(1, Integer.parseInt(roomId)));
                } else {
                    if (selectedGiftInfoBean.girdViewType == 2 || selectedGiftInfoBean.girdViewType == 1) {
                        selectedNum = 1;
                    } else {
                        selectedNum = selNum;
                    }

                    long costSum = selectedGiftInfoBean.price * selectedNum;

                    final long finalCostSum = costSum;
                    mWorkHandler.post(new Runnable() {
                        @Override public void run() {
                            final String userCoinsStr = UserInfo.getInstance().getUserInfo().getCoins();

                            mMainHandler.post(new Runnable() {
                                @Override public void run() {

                                    if (finalCostSum > Long.valueOf(userCoinsStr)) {
                                        showDialogCharge();
                                    } else {
                                        if (selectedGiftInfoBean.girdViewType == 2) {
                                            sendRedPacket();
                                        } else {
                                            sendGift();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void showGiftNumConfig() {
            if (selectedGiftInfoBean != null && selectedGiftInfoBean.girdViewType != 2 && selectedGiftInfoBean.girdViewType != 1) {
                ArrayList<GiftNumBean> giftNumBeen =
                    ParseGiftDataUtil.getInstance()
                        .getGiftNumListBaseMultiId(
                            StringUtils.valueOf(selectedGiftInfoBean.multi));

                if (giftNumBeen == null || giftNumBeen.size() <= 1) {
                    displaySimulationKeyBord();
                } else {
                    mGiftNumSelectView.setData(giftNumBeen);
                    mGiftNumSelectView.show();
                    mGiftStateLayout.setArrOrientation(true);
                }
            }
        }
    };

    private GiftNumSelectView.OnGiftNumClickListener mOnGiftConfigClickListener = new GiftNumSelectView.OnGiftNumClickListener() {
        @Override public void showSimulationKeyBord() {
            displaySimulationKeyBord();
        }

        // A picked preset replaces the count, closes the arrow and restores the panel height.
        @Override public void onSelectedNum(long num) {
            selectedNum = num;
            mGiftStateLayout.setSelNum(selectedNum);
            mGiftStateLayout.setArrOrientation(false);
            giftVisibleHeightChangeUtil.whenGiftPanelShowHeight();
        }

        @Override public void onNumPannelclose() {
            mGiftNumSelectView.setVisibility(View.GONE);
        }
    };

    /**
     * Restores the views that displaySimulationKeyBord hid and the panel height.
     */
    private GiftKeyBoardPopWindow.ClickSureListener mClickSureListener = new GiftKeyBoardPopWindow.ClickSureListener() {
        @Override public void sure(long num) {
            // 0 means no number was entered, keep the previous selection
            if (num != 0) {
                selectedNum = num;
                mGiftStateLayout.setSelNum(selectedNum);
            }
            mTitleLayout.setVisibility(View.VISIBLE);
            mGiftStateLayout.setVisibility(View.VISIBLE);
            mGiftShowLayout.setVisibility(View.VISIBLE);
            mSendGiftButton.setVisibility(View.VISIBLE);
            giftVisibleHeightChangeUtil.whenGiftPanelShowHeight();
            mGiftStateLayout.setArrOrientation(false);
        }
    };

    /**
     * Clears pending main-thread callbacks, including the delayed guide hide and queued coin label
     * updates, and cancels the last sid. It then announces the close, tears down the star helper
     * and saves the selection with its count for the next construction.
     */
    private OnDismissListener mOnDismissListener = new OnDismissListener() {
        @Override public void onDismiss() {
            if (mSendGiftButton != null) {
            }

            if (viewStub != null) {
                viewStub.setVisibility(View.GONE);
            }

            mMainHandler.removeCallbacksAndMessages(null);

            if (!TextUtils.isEmpty(_sid_save)) {
                SocketIOClient.getInstance().cancelSend(_sid_save);
            }

            EventBus.getDefault().post(new SendGiftEvents.SendGiftOpenCloseEvent(false));
            if (mStarHelper != null) {
                mStarHelper.destroy();
                mStarHelper = null;
            }

            if (selectedGiftInfoBean != null) {
                giftSPUtil.write(roomType,
                    FastJsonTools.serialize(
                        new GiftLastSelectedBean(selectedGiftInfoBean.id, selectedNum, selectedGiftInfoBean.girdViewType, selectedGiftInfoBean.type)));
            }
        }
    };

    /**
     * Both the charge button and insufficient-balance paths end in the quick recharge event.
     */
    private void charge() {
        showDialogCharge();
    }

    private void showDialogCharge() {
        EventBus.getDefault().post(new LiveRoomEvents.ShowQuickRechargeEvent());
    }

    /**
     * Confirming posts an in-app protocol event that opens a webview on the membership page URL
     * from RestAPI.
     */
    private void showBuyVipDialog() {
        new LFDialog("提示",
            "您还不是来疯会员\n购买来疯会员随心用",
            "取消", "去购买", mContext, R.style.LF_DialogStyle,
            new LFDialog.OnClickListener() {
                @Override public void onClick() {
                    MyLog.i(TAG, "跳转来疯会员页面 url= " + RestAPI.getInstance().LF_VIP_PAGE);
                    Map<String, String> params = new HashMap<>();
                    params.put("url", RestAPI.getInstance().LF_VIP_PAGE);
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://webview", params));
                }
            }).show();
    }

    /**
     * Uses the PeopleLiveSendGift socket name in room type 8 and SendGift otherwise, with a fresh
     * sid. The payload carries the gift id, count, anchor, room and sid, and the count and gift
     * are stored under that sid for the response handler; any exception is only logged.
     */
    private void sendGift() {
        try {
            UTManager.LIVE_ROOM
                .pv_sendGift(roomId, mScreenId, this.args, 0,
                    selectedNum, selectedGiftInfoBean.id, selectedGiftInfoBean.price, false);

            JSONObject args = new JSONObject();

            String name = "SendGift";
            if (roomType == 8) {
                name = "PeopleLiveSendGift";
            }
            _sid_save = SocketIOClient.getInstance().getSid(name);
            args.put("g", selectedGiftInfoBean.id);
            args.put("q", selectedNum);
            args.put("ti", anchorId);
            args.put("r", roomId);
            args.put("_sid", _sid_save);

            SocketIOClient.getInstance().sendUp(_sid_save, name, args);

            if (mWaitMapGift != null) {
                mWaitMapGiftNum.put(_sid_save, selectedNum);
                mWaitMapGift.put(_sid_save, selectedGiftInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload carries the red packet id, an empty s field and the sid; the bean is stored
     * under that sid for the red packet response handler.
     */
    private void sendRedPacket() {
        JSONObject args = new JSONObject();
        String name = "PLUAssignRedpack";
        _sid_save = SocketIOClient.getInstance().getSid(name);
        try {
            args.put("rdid", selectedGiftInfoBean.id);
            args.put("s", "");
            args.put("_sid", _sid_save);
            SocketIOClient.getInstance().sendUp(_sid_save, name, args);

            mWaitMapRedPacket.put(_sid_save, selectedGiftInfoBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSend() {
        if (selectedGiftInfoBean != null) {
            if (selectedGiftInfoBean.girdViewType == 1) {  //灯牌
                EventBus.getDefault().post(new ViewerLiveEvents.SendStarEvent(1, Integer.parseInt(roomId)));

            } else {
                if (selectedGiftInfoBean.girdViewType == 2) { //红包
                    sendRedPacket();
                } else if (selectedGiftInfoBean.god) {
                    sendGift();
                }
                LaifengService.getService(IUTService.class).send(UTPageLiveRoom.getInstance().getGiftSentEntity
                                (2101, new RoomParamsBuilder()
                                    .setDirection(mRoomDirection)
                                    .setRoomid(roomId)
                                    .setLiveid(roomId)
                                    .setScreenid(mScreenId)
                                    .setUid(anchorId)
                                    .setSpm_url(SPM_URL)
                                    .setScm("")
                                    .build()));
            }
        }
    }

    @Override
    public void onRenew() {

    }

    @Override
    public void onCombSend() {
        if (!checkCost()) {
            if (selectedGiftInfoBean != null) {
                selectedNum = mGiftStateLayout.getTvNum();
                sendGift();
                LaifengService.getService(IUTService.class).send(UTPageLiveRoom.getInstance().getGiftSentEntity
                    (2101, new RoomParamsBuilder()
                        .setDirection(mRoomDirection)
                        .setRoomid(roomId)
                        .setLiveid(roomId)
                        .setScreenid(mScreenId)
                        .setUid(anchorId)
                        .setSpm_url(SPM_URL)
                        .setScm("")
                        .build()));
            }
        }
    }

    @Override
    public boolean checkCost() {
        if (selectedGiftInfoBean != null && mGiftStateLayout != null) {
            final String userCoinsStr = UserInfo.getInstance().getUserInfo().getCoins();
            long costSum = selectedGiftInfoBean.price * mGiftStateLayout.getTvNum();
            if (costSum > Long.parseLong(userCoinsStr)) {
                showDialogCharge();
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Posting this event makes the handler at the end of the class resend the exposure tracking.
     */
    public static class UploadUTEvent {
    }

    /**
     * Clears and nulls the wait maps, drops pending callbacks, quits the worker thread and cancels
     * the last sid. It then closes the knapsack, unregisters from EventBus and resets the
     * preselected gift id.
     */
    public void releaseAll() {
        if (mWaitMapRedPacket != null) {
            mWaitMapRedPacket.clear();
            mWaitMapRedPacket = null;
        }

        if (mWaitMapGift != null) {
            mWaitMapGift.clear();
            mWaitMapGift = null;
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
        }

        if (!TextUtils.isEmpty(_sid_save)) {
            SocketIOClient.getInstance().cancelSend(_sid_save);
        }

        if (mKnapsackView != null) mKnapsackView.onClose();

        EventBus.getDefault().unregister(this);

        this.mAngelGiftId = 0;
    }

    /**
     * Shows the panel, switches it to the knapsack page and passes the requested gift id to
     * PackController.
     */
    public void onEventMainThread(LiveRoomEvents.OpenKnapsackPanelEvent event) {
        showPopupWindow();
        mParentSwitcher.setDisplayedChild(1);
        setPackState(true);

        PackController.getInstance().setGiftSelected(event.giftId);
    }

    /**
     * Checked: the tab strip deselects its tabs and the indicator shows under white bold text.
     * Unchecked: the strip restores mSelectedTabIndex and the text turns normal with 0xB3 alpha,
     * about 70% opaque white.
     */
    public void setPackState(boolean isChecked) {
        this.mPagerSlidingTabStrip.setUnCheckedAll(isChecked, mSelectedTabIndex);
        mPackIndicator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        mPackTextView.setTextColor(isChecked ? 0xFFFFFFFF : 0xB3FFFFFF);
        mPackTextView.setTypeface(Typeface.defaultFromStyle(isChecked ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void onEventMainThread(UploadUTEvent event) {
        exposedGiftPopWindow();
    }
}
