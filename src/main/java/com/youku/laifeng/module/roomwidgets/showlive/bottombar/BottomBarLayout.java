/*
 * A bottom toolbar for live-room screens that inflates its button row, tags each button with a
 * string and routes every tap through onClick. onClick throttles taps, handles a few tags itself
 * and then forwards the tag to an IBottomBarClickListener. The bar also subscribes to EventBus
 * events that show or hide the gift button, record beauty, flash and star-selector state, lock
 * touch interception and add or clear red points. Registration starts in init and is repeated on
 * attach only once init has run; release and detach undo it. Landscape and portrait mode methods
 * swap which buttons are visible, and saved red-point flags let portrait mode restore the red
 * points.
 */
package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.event.room.SopCastLiveEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFRedPoint;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

/**
 * Taps reach the owner only through IBottomBarClickListener, which receives the tapped view's
 * String tag, so callers switch on the TAG_ constants below.
 */
public class BottomBarLayout extends LinearLayout implements View.OnClickListener {


    /**
     * Tag values stored on the buttons and compared in onClick; a subset is attached in initView,
     * while others such as praise, star, clear, charge and beautify are only tested in onClick.
     */
    public static final String TAG_ASSIGNMENT_STRING = "assignment";
    public static final String TAG_CLOSE = "close";
    public static final String TAG_PRAISE_STRING = "praise";
    public static final String TAG_CLEAR_STRING = "clear";
    public static final String TAG_GIFT_STRING = "gift";
    public static final String TAG_TALK_STRING = "talk";
    public static final String TAG_RESUME_SCREEN_STRING = "resume";
    public static final String TAG_PRIVATE_CHAT_STRING = "privatechat";
    public static final String TAG_SHARE_STRING = "share";
    public static final String TAG_CAMERA_SWITCH_STRING = "cameraSwitch";
    public static final String TAG_CAMERA_FLASH_STRING = "cameraFlash";
    public static final String TAG_STAR_STRING = "star";
    public static final String TAG_MIV_REDPACKET = "redpacket";
    public static final String TAG_FIRST_CHARGE = "charge";
    public static final String TAG_BEAUTIFY = "mIv_beautify";
    public static final String TAG_FOR_MORE = "more";
    public static final String TAG_FOR_EDIT = "edit";
    /**
     * Static, so the 550 ms tap throttle is shared by every instance in the process rather than
     * kept per bar.
     */
    private static long mLastTime = 0;

    private FrameLayout mPlayTalkView;
    private FrameLayout mPlayCameraView;
    private FrameLayout mPlayGiftView;

    private FrameLayout mPlayAssignment;
    private FrameLayout mPlayShareView;
    private FrameLayout mPlayEditView;
    private FrameLayout mPlayForMore;
    private FrameLayout mIv_redpacket;
    private ImageView mIconGiftIv;
    private ImageView mIconPKGiftIv;

    private RelativeLayout mLayoutChatNewMessage;
    private TextView mTextChatNewMessage;
    private FrameLayout mNullBt;

    private IBottomBarClickListener mBottomBarClickListener;
    /**
     * Flipped on each beautify tap while the popup is showing, and it picks which icon the popup
     * shows next; beatyOpen below is fed separately from render events.
     */
    boolean BeatyDrawableOpen;
    boolean beatyOpen = false;
    boolean hasFlash = true;
    boolean mIMConnected = false;
    private boolean isFirstCharge;

    private PopupWindow mPopupWindow;
    private String mRoomId;

    private String mScreenId;

    private boolean isStarExpand = false;

    /**
     * Runs releaseRunable; onDetachedFromWindow clears all of its pending callbacks.
     */
    private WeakHandler mHandler;

    private RoomType mRoomType;

    private AnimationController mAnimationController;

    /**
     * One out/in pair of animators is reused for both gift faces; flipGiftIcon retargets them each
     * time, depending on mIsShowBack.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;

    /**
     * True while the PK gift icon is the face turned to the front; flipGiftIcon toggles it and
     * changeRoom resets it to false.
     */
    private boolean mIsShowBack;

    //横屏模式下的占位
    private Space mFullSpaceView;
    //根布局，主要用于横屏适配
    private LinearLayout mRootView;
    /**
     * Created lazily on first show and kept afterwards; the orientation methods hide and restore
     * their views.
     */
    private LFRedPoint mMoreRedPoint, mMissionRedPoint;
    /**
     * The last requested red-point state, kept so setPortraitScreenMode can show again what
     * setFullScreenMode hid, or keep hidden what was cleared.
     */
    private boolean mMoreRedPointShown, mMissionRedPointShown;
    /**
     * Set by init and cleared by release; onAttachedToWindow registers on the bus only while it is
     * true, so attaching alone never subscribes a bar that was not initialized.
     */
    private boolean mInited;
    private String mRoomDirection;

    /**
     * Every constructor ends here; the one-argument form passes null attrs and the two-argument
     * form passes -1 as defStyleAttr.
     */
    public BottomBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView() {
        // With this as the root, the layout's children are attached to this bar and the returned
        // view is the bar itself.
        View view = inflate(getContext(), R.layout.lf_view_bottom_bar_for_viewer, this);
        mRootView = (LinearLayout)view.findViewById(R.id.bottom_root_view);
        mPlayTalkView = (FrameLayout) view.findViewById(R.id.lf_rw_layout_talk);
        mPlayShareView = (FrameLayout) view.findViewById(R.id.lf_rw_layout_share);
        mPlayCameraView = (FrameLayout) view.findViewById(R.id.lf_rw_layout_camera);
        mPlayGiftView = (FrameLayout) view.findViewById(R.id.lf_rw_layout_gift);
        mPlayAssignment = (FrameLayout) view.findViewById(R.id.lf_rw_layout_assignment);
        mPlayEditView = (FrameLayout) view.findViewById(R.id.lf_rw_layout_edit);
        mFullSpaceView = (Space)view.findViewById(R.id.lf_full_screen_space);
        mIconGiftIv = (ImageView) view.findViewById(R.id.iconGiftIv);
        mIconPKGiftIv = (ImageView) view.findViewById(R.id.iconPKGiftIv);
        mPlayForMore = (FrameLayout) view.findViewById(R.id.lf_rw_layout_more);
        mLayoutChatNewMessage = (RelativeLayout) view.findViewById(R.id.lf_rw_layout_textChatNewMessage);
        mTextChatNewMessage = (TextView) view.findViewById(R.id.lf_rw_text_ChatNewMessage);
        mNullBt = (FrameLayout) view.findViewById(R.id.lf_rw_layout_null);
        // Read once at construction; later changes to the user's first-charge state are not picked
        // up here.
        isFirstCharge = UserInfo.getInstance().isFirstCharge();
        mHandler = new WeakHandler();
        mAnimationController = new AnimationController();

        // onClick casts each tag to String, so any view wired to this listener must carry a String
        // tag.
        if (mPlayTalkView != null) {
            mPlayTalkView.setTag(TAG_TALK_STRING);
            mPlayTalkView.setOnClickListener(this);
        }
        if (mPlayShareView != null) {
            mPlayShareView.setTag(TAG_SHARE_STRING);
            mPlayShareView.setOnClickListener(this);
        }
        if (mPlayGiftView != null) {
            mPlayGiftView.setTag(TAG_GIFT_STRING);
            mPlayGiftView.setOnClickListener(this);
        }
        if (mPlayCameraView != null) {
            mPlayCameraView.setTag(TAG_CAMERA_SWITCH_STRING);
            mPlayCameraView.setOnClickListener(this);
        }
        if (mPlayForMore != null) {
            mPlayForMore.setTag(TAG_FOR_MORE);
            mPlayForMore.setOnClickListener(this);
        }
        if (mPlayAssignment != null) {
            mPlayAssignment.setTag(TAG_ASSIGNMENT_STRING);
            mPlayAssignment.setOnClickListener(this);
        }
        if (mPlayEditView != null) {
            mPlayEditView.setTag(TAG_FOR_EDIT);
            mPlayEditView.setOnClickListener(this);
        }

        // The talk button starts disabled and becomes tappable one second after an IM-connected
        // event arrives.
        mPlayTalkView.setEnabled(false);
        mPlayTalkView.setClickable(false);
        if (mIMConnected) {
            enablePlayTalkView();
        }

        // Loads the flip animators and then sets the camera distance on both gift icons, which
        // must already be found by this point.
        setGiftIconAnimators();
        setCameraDistance();

    }

    /**
     * Reveals the buttons that fit the given role; nothing is hidden here, so calling it twice
     * with different types leaves the union of both sets visible.
     */
    public void setRoomType(RoomType roomType) {
        this.mRoomType = roomType;
        switch (this.mRoomType) {
            case SOPCAST_ACTOR:
                UIUtil.setGone(false,this.mPlayCameraView,this.mPlayForMore);
                break;
            case SOPCAST_PEOPLE:
                // A broadcasting user who is not the actor also gets the red-packet view unless
                // the global flag is exactly the string "false".
                if(GlobalInfo.getInstance().liveRedpack.equals("false")){
                    UIUtil.setGone(false,this.mPlayCameraView,this.mPlayForMore);
                }else{
                    UIUtil.setGone(false,this.mPlayCameraView,this.mPlayForMore,this.mIv_redpacket);
                }
                break;
            case VIEWER_ACTOR:
                UIUtil.setGone(false,this.mPlayGiftView);
                break;
            case VIEWER_PEOPLE:
                // The gift button is shown for any liveGift value other than "false", including
                // null.
                if(!"false".equals(GlobalInfo.getInstance().liveGift)) {
                    UIUtil.setGone(false, this.mPlayGiftView);
                }
                break;
            default:
                break;
        }
    }

    public void setChatUnreadMessage(Integer chatUnreadCount, boolean remove) {
        if (remove) {
            if (chatUnreadCount > 0) {
            }
        } else {
            if (chatUnreadCount > 0) {
            }
        }
    }

    /**
     * 显示或隐藏礼物按钮
     */
    public void onEventMainThread(ViewerLiveEvents.resumeliveGiftEvent giveGiftFlag) {
        // Shows the gift button when the event's flag is true and hides it when the flag is false.
        if (giveGiftFlag.liveGift){
            UIUtil.setGone(false,this.mPlayGiftView);

        } else {
            UIUtil.setGone(true,this.mPlayGiftView);
        }

    }

    /**
     * 记录美颜打开关闭状态
     */
    public void onEventMainThread(final SopCastLiveEvents.RenderChangedEvent isOpen) {

        beatyOpen = isOpen.isOpen;
    }


    /**
     * 结束直播
     */
    public void onEventMainThread(ViewerLiveEvents.StopSopCastEvent stopSopCastEvent) {
        // When the live stream stops, an open popup is dismissed so it does not outlive the
        // broadcast.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach re-arms interception, so the buttons receive no touches until a
        // MoreButtonClickEvent schedules releaseRunable.
        setIntercept(true);
        // Registration happens again after a detach only when init has run and release has not.
        if (mInited && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Drops a pending interception release; the delayed talk-button enable was posted on the
        // view's own queue and is not removed here.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnBottomBarClickListener(IBottomBarClickListener bottomBarClickListener) {
        this.mBottomBarClickListener = bottomBarClickListener;
    }

    /**
     * Connection is remembered, and the talk button is enabled after the delay.
     */
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        mIMConnected = true;
        enablePlayTalkView();
    }

    private void enablePlayTalkView() {
        // The 1000 ms delay holds the talk button disabled for one second after the connection
        // event, and the null check covers a layout without that view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayTalkView != null) {
                    mPlayTalkView.setEnabled(true);
                    mPlayTalkView.setClickable(true);
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // A view with a null tag throws NullPointerException here, and a non-String tag throws
        // ClassCastException.
        boolean isPraise = ((String) v.getTag()).equals(TAG_PRAISE_STRING);
        // Praise taps skip the 550 ms throttle. Example: an accepted tap at 1000 ms sets
        // mLastTime, a tap at 1400 ms is dropped (400 < 550) and one at 1560 ms passes.
        if (isPraise || (SystemClock.elapsedRealtime() - mLastTime >= SLEEP_TIME)) {
            String clickItem = (String) v.getTag();

            // A first-charge tap posts two recharge events and then still falls through to the
            // listener.
            if (TAG_FIRST_CHARGE.equals(clickItem)) {
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(getContext(), LaifengProtocol.GARBETO_PROTOCOL_RECHANGE));
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://dorecharge"));
            }
            if (TAG_TALK_STRING.equals(clickItem)) {
                // needLogin takes the context as an Activity; when it reports that login is
                // needed, the tap ends without hiding the bar, updating mLastTime or calling the
                // listener.
                boolean error = LaifengService.getService(ILogin.class).needLogin((Activity) getContext(), "page_laifengperliveroom");
                if (error) {
                    return;
                }
                // Before the listener is told, a talk tap hides the bar with INVISIBLE, so it
                // keeps its layout space.
                setVisibility(INVISIBLE);
            }
            // Any tap except star or clear closes the star selector. If the selector was open, the
            // tap only collapses it and is consumed without resetting the throttle or notifying
            // the listener.
            if (!TAG_STAR_STRING.equals(clickItem) && !TAG_CLEAR_STRING.equals(clickItem)) {
                EventBus.getDefault().post(new ViewerLiveEvents.CloseStarSelectorEvent());
                if (isStarExpand) {
                    isStarExpand = false;
                    return;
                }
            }


            // The beautify tap swaps the popup's icon only while the popup is showing; otherwise
            // the flag is left alone.
            if (TAG_BEAUTIFY.equals(clickItem)) {
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        View popView = mPopupWindow.getContentView();
                        View player = popView.findViewById(R.id.lf_rw_imageView_iconPlayBeaty);
                        if (BeatyDrawableOpen) {
                            UIUtil.setBackground(player, UIUtil.getDrawable(R.drawable.lf_icon_inner_for_meiyan_close));
                        } else {
                            UIUtil.setBackground(player, UIUtil.getDrawable(R.drawable.lf_icon_inner_for_meiyan_open));
                        }
                        BeatyDrawableOpen = !BeatyDrawableOpen;

                    }
                }

            }

            // Reached only by taps that were not consumed above, so those early returns leave the
            // throttle window unchanged.
            mLastTime = SystemClock.elapsedRealtime();
            if (mBottomBarClickListener != null) {
                mBottomBarClickListener.onClick(v.getTag() instanceof String ? (String) v.getTag() : null, v);
            }
        }
    }

    /**
     * Stores the room and screen ids and subscribes to the bus; after this, later attaches also
     * re-register. Pair it with release.
     */
    public void init(String roomId, String screenId) {
        mRoomId = roomId;
        mScreenId = screenId;
        mInited = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Clears mInited first so a later attach does not re-subscribe a released bar.
     */
    public void release() {
        mInited = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only records the flag; LightHasChangedEvent drives both of these methods.
     */
    public void hideFlashButton() {
        hasFlash = false;

    }

    public void showFlashButton() {
        hasFlash = true;
    }

    public void initBeautifyBtn(boolean isOpen) {
        this.beatyOpen = isOpen;
    }

    /**
     * Another component reports whether the star selector is open; onClick and
     * onInterceptTouchEvent use this flag to close it on the next touch.
     */
    public void onEventMainThread(ViewerLiveEvents.ExpandStarSelectorEvent event) {
        isStarExpand = event.expand;
    }


    /**
     * Minimum gap in milliseconds between two accepted non-praise taps.
     */
    private static final long SLEEP_TIME = 550L;
    private boolean intercept;

    /**
     * Ends the interception window and hands touches back to the buttons.
     */
    private Runnable releaseRunable = new Runnable() {
        @Override
        public void run() {
            intercept = false;
        }
    };

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Removing before posting restarts the window instead of stacking it: with deleyTime 1000,
     * events at 0 ms and 300 ms release interception at 1300 ms.
     */
    public void onEventMainThread(ViewerLiveEvents.MoreButtonClickEvent event) {
        intercept = true;
        mHandler.removeCallbacks(releaseRunable);
        mHandler.postDelayed(releaseRunable, event.deleyTime);
    }

    public void onEventMainThread(SopCastLiveEvents.LightHasChangedEvent lightState) {
        if (lightState.hasLight) {
            showFlashButton();
        } else {
            hideFlashButton();
        }

    }

    /**
     * Slides the bar 45 dp down over 250 ms; animShow moves it back to a translation of zero.
     */
    public void animHide() {
        animate().translationY(UIUtil.dip2px(45))
                .setDuration(250)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void animShow() {
        animate().translationY(-UIUtil.dip2px(0))
                .setDuration(250)
                .setInterpolator(new DecelerateInterpolator());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every ACTION_DOWN anywhere on the bar posts the event with 1000 ms before normal
        // dispatch, whether or not interception is on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new ViewerLiveEvents.BottomBarItemClickEvent(1000L));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercept is set, the gesture is always taken from the child buttons. Otherwise an
        // open star selector makes this touch close it and the touch is still taken. Only when
        // neither applies does the default LinearLayout decision apply.
        boolean result = true;
        if (!intercept) {
            if (isStarExpand) {
                EventBus.getDefault().post(new ViewerLiveEvents.CloseStarSelectorEvent());
                isStarExpand = false;
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
        }
        return result;
    }

    public FrameLayout getPlayShareView() {
        return mPlayShareView;
    }

    public void onEventMainThread(PkSocketEvents.BattleReadyResponseEvent responseEvent) {

    }

    /**
     * PK start and in-progress responses call setGiftIcon with true; the end, game-over and both
     * exit events call it with false.
     */
    public void onEventMainThread(PkSocketEvents.BattlePkStartResponseEvent pkStartEvent) {
        setGiftIcon(true);
    }

    public void onEventMainThread(PkSocketEvents.BattlePkingResponseEvent pkingResponse) {
        setGiftIcon(true);
    }

    public void onEventMainThread(PkSocketEvents.BattlePkendResponseEvent pkendEvent) {
        setGiftIcon(false);
    }

    public void onEventMainThread(PkSocketEvents.BattleGameOverResponseEvent gameOverEvent) {
        setGiftIcon(false);
    }

    public void onEventMainThread(PkSocketEvents.BattleVsExitEvent vsExitEvent) {
        setGiftIcon(false);
    }

    public void onEventMainThread(PkSocketEvents.BattleCfExitEvent battleCfExitEvent) {
        setGiftIcon(false);
    }

    private void setGiftIcon(boolean inPk) {
        if (mIconGiftIv == null || inPk && mIsShowBack || inPk || mIsShowBack) {
        }
    }

    /**
     * 展示任务
     *
     * @param visibility true:展示任务,false:隐藏任务
     */
    public void setPlayMissionStatus(boolean visibility) {
        // GONE rather than INVISIBLE, so the remaining buttons close the gap.
        mPlayAssignment.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setMissionRedPoint(boolean isShow){
        // The getContext() result is cast to Activity, so the bar must be inflated with an
        // Activity context. The red point is created once under lock and shown on every true call,
        // and the saved flag drives the portrait restore.
        if (mPlayAssignment != null){
            mMissionRedPointShown = isShow;
            if (isShow){
                if (mMissionRedPoint == null){
                    synchronized (lock){
                        if (mMissionRedPoint == null){
                            mMissionRedPoint = new LFRedPoint((Activity) getContext(),mPlayAssignment);
                        }
                    }
                }
                mMissionRedPoint.show((Activity) getContext(),mPlayAssignment);
            }else{
                if (mMissionRedPoint != null){
                    mMissionRedPoint.hide();
                }
            }
        }
    }


    /**
     * The out animation makes the gift button unclickable as it starts, and the in animation
     * restores clicks when it ends, so the button cannot be tapped mid-flip.
     */
    @SuppressLint("ResourceType")
    private void setGiftIconAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater
                .loadAnimator(getContext(), R.anim.lf_gift_icon_anim_out);
        mLeftInSet = (AnimatorSet) AnimatorInflater
                .loadAnimator(getContext(), R.anim.lf_gift_icon_anim_in);
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mPlayGiftView.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPlayGiftView.setClickable(true);
            }
        });

    }

    private void setCameraDistance() {
        // Scales with screen density; for example, density 3.0 gives 48000. Both icons get the
        // same distance so the two faces rotate with matching perspective.
        float scale = getResources().getDisplayMetrics().density * 16000;
        mIconGiftIv.setCameraDistance(scale);
        mIconPKGiftIv.setCameraDistance(scale);
    }

    /**
     * The PK icon is made visible first so it can rotate in; both sets start together, so one face
     * turns out while the other turns in, and each call flips the direction.
     */
    private void flipGiftIcon() {
        UIUtil.setGone(false,mIconPKGiftIv);
        if (!mIsShowBack) {
            mRightOutSet.setTarget(mIconGiftIv);
            mLeftInSet.setTarget(mIconPKGiftIv);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
        } else {
            mRightOutSet.setTarget(mIconPKGiftIv);
            mLeftInSet.setTarget(mIconGiftIv);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
        }
    }

    /**
     * Resets only the face flag; no animation runs and neither icon's visibility changes.
     */
    public void changeRoom() {
        mIsShowBack = false;
    }

    /**
     * Field-less marker events, package-private, posted on the bus to clear or add the red point
     * on the more button.
     */
    static class ClearRedPoint {
    }

    static class AddRedPoint {
    }

    /**
     * Clearing the flag also stops setPortraitScreenMode from bringing the red point back.
     */
    public void onEventMainThread(ClearRedPoint clearRedPoint) {
        mMoreRedPointShown = false;
        if (mMoreRedPoint != null){
            mMoreRedPoint.hide();
        }
    }

    /**
     * Same lazy, lock-guarded creation as the mission red point; the flag is set before showing so
     * orientation changes keep it.
     */
    public void onEventMainThread(AddRedPoint addRedPoint) {
        if (mPlayForMore != null){
            mMoreRedPointShown = true;
            if (mMoreRedPoint == null){
                synchronized (lock){
                    if (mMoreRedPoint == null){
                        mMoreRedPoint = new LFRedPoint((Activity) getContext(), mPlayForMore);
                    }
                }

            }
            mMoreRedPoint.show((Activity) getContext(),mPlayForMore);
        }
    }

    /**
     * Shared guard for the lazy red-point creation in both setMissionRedPoint and the AddRedPoint
     * handler.
     */
    final Object lock = new Object();

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
    //设置下房间的具体方向
    public void setRoomDirection(String roomDirection){
        this.mRoomDirection =roomDirection;
    }
    //设置横屏
    public void setFullScreenMode(boolean isFullScreen,int screenHeight,int screenWidth){
        if(isFullScreen){
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)mRootView.getLayoutParams());
            // The side margins leave a 16:9 strip in the middle. For example, screenHeight 2340
            // and screenWidth 1080 give about (2340 - 1920) / 2 = 210 px on each side. The cast
            // truncates before the halving, and the margin is clamped to zero when screenHeight is
            // under 16/9 of screenWidth.
            int padding = Math.max(0, (int) (screenHeight - 1.7777778F*screenWidth)/2);
            params.setMargins(padding,0,padding,0);
            mRootView.setLayoutParams(params);
        }
        // These visibility swaps run whether or not isFullScreen is true: talk, mission and more
        // are hidden, while edit and the spacer are shown. Only the margins depend on the flag.
        if(mPlayTalkView!=null&&mPlayTalkView.getVisibility()==VISIBLE){
            UIUtil.setGone(true,mPlayTalkView);
        }
        if(mPlayAssignment!=null&&mPlayAssignment.getVisibility()==VISIBLE){
            UIUtil.setGone(true,mPlayAssignment);
        }
        if(mPlayForMore!=null&&mPlayForMore.getVisibility()==VISIBLE){
            UIUtil.setGone(true,mPlayForMore);
        }
        if(mPlayEditView!=null&&mPlayEditView.getVisibility()==GONE){
            UIUtil.setGone(false,mPlayEditView);
        }
        if(mFullSpaceView!=null&&mFullSpaceView.getVisibility()==GONE){
            UIUtil.setGone(false, mFullSpaceView);
        }
        // hideAllView hides the red points' views without touching the shown flags, so portrait
        // mode can restore them.
        if(mMoreRedPoint!=null){
            mMoreRedPoint.hideAllView(mPlayForMore);
        }
        if(mMissionRedPoint!=null){
            mMissionRedPoint.hideAllView(mPlayAssignment);
        }
    }
    //设置竖屏
    public void setPortraitScreenMode(boolean islandScape){
        // The reverse of setFullScreenMode: margins are reset only when the flag is true, but the
        // button swaps always run.
        if(islandScape){
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)mRootView.getLayoutParams());
            params.setMargins(0,0,0,0);
            mRootView.setLayoutParams(params);
        }
        if(mPlayTalkView!=null&&mPlayTalkView.getVisibility()==GONE){
            UIUtil.setGone(false,mPlayTalkView);
        }
        if(mPlayAssignment!=null&&mPlayAssignment.getVisibility()==GONE){
            UIUtil.setGone(false,mPlayAssignment);
        }
        if(mPlayForMore!=null&&mPlayForMore.getVisibility()==GONE){
            UIUtil.setGone(false,mPlayForMore);
        }
        if(mPlayEditView!=null&&mPlayEditView.getVisibility()==VISIBLE){
            UIUtil.setGone(true,mPlayEditView);
        }
        if(mFullSpaceView!=null&&mFullSpaceView.getVisibility()==VISIBLE){
            UIUtil.setGone(true, mFullSpaceView);
        }
        if(mMissionRedPoint!=null){
            mMissionRedPoint.showAllView(mPlayAssignment);
            // Redisplays a red point that landscape hid, unless it was dismissed.
            if (mMissionRedPointShown) mMissionRedPoint.show((Activity) getContext(),mPlayAssignment);
            else mMissionRedPoint.hide();
        }
        // The more-button flag comes from the AddRedPoint and ClearRedPoint events, so a red point
        // cleared while in landscape stays hidden here.
        if(mMoreRedPoint!=null){
            mMoreRedPoint.showAllView(mPlayForMore);
            if (mMoreRedPointShown) mMoreRedPoint.show((Activity) getContext(),mPlayForMore);
            else mMoreRedPoint.hide();
        }

    }
}
