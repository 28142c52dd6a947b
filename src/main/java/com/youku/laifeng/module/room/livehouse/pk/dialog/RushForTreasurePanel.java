/*
 * Shows a bottom-sheet panel for a PK treasure hunt, with three box unlock thresholds, a coin
 * progress bar and a contributor ranking split into two tabs. Setup happens in two steps: onCreate
 * reads the arguments and registers on EventBus, then onCreateDialog inflates the layout and runs
 * initView, setData and setState in that order. Rankings arrive through setRankData(List) and are
 * drawn by setRankData(); tab clicks and live PK socket events are forwarded to the
 * onRankChangeListener. RushTreasureProgressBar calls back into the unLock methods, and each of
 * these posts its box animation once until resetAnimState. onDismiss clears the ranking list,
 * drops the box view and unregisters from EventBus.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.support.animationview.AnimationImageView;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.adapter.RushTreasureAdapter;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.bean.RankModel;
import com.youku.laifeng.module.room.livehouse.pk.bean.RoomTypeBean;
import com.youku.laifeng.module.room.livehouse.pk.utils.BattleParser;
import com.youku.laifeng.module.room.livehouse.pk.view.ElasticScrollView;
import com.youku.laifeng.module.room.livehouse.pk.view.RushTreasureProgressBar;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RushForTreasurePanel extends BottomSheetDialogFragment implements View.OnClickListener, RushTreasureProgressBar.onWinTreasureBoxListener {

    private static final String TAG = "RushForTreasurePanel";

    private ImageView mQuestionIv;
    private ImageView mBackIv;

    private Button mSelfRankBt;
    private Button mOtherRankBt;
    private Button mSendGiftBt;

    private RushTreasureProgressBar mProgressBar;

    private ImageView mRankHeadOne;
    private ImageView mRankHeadTwo;
    private ImageView mRankHeadThree;

    private TextView mRankNickOne;
    private TextView mRankNickTwo;
    private TextView mRankNickThree;

    private TextView mRankCoinOne;
    private TextView mRankCoinTwo;
    private TextView mRankCoinThree;

    private LinearLayout mRankHead;
    private LinearLayout mRankNone;
    private RecyclerView mRankRv;

    private RushTreasureAdapter mAdapter;

    private ElasticScrollView mScrollView;

    private ImageView mBlurryIv;

    private ImageView mStateView;

    private TextView mCopperValue;
    private TextView mSliverValue;
    private TextView mGoldValue;

    /**
     * Filled from the fragment arguments in onCreate: copper, sliver and gold are the three unlock
     * thresholds, mCoins is the current coin amount shown on the progress bar, and type goes to
     * the bar along with it.
     */
    private long mActorId;
    private long copper;
    private long sliver;
    private long gold;
    private long mCoins;
    private int type;

    private String mRoomId;
    private String mScreenId;
    private String mGuid;

    private int mScreenWidth;

    private onRankChangeListener mListener;

    private BottomSheetDialog mDialog;
    private BottomSheetBehavior<View> mBehavior;
    private View mRootView;

    private List<RankModel> mRankList;

    private AnimationImageView mCopperAnimBox;
    private AnimationImageView mSliverAnimBox;
    private AnimationImageView mGoldAnimBox;

    /**
     * Area codes passed to onRankChangeListener.onClick for the self tab and the other tab.
     */
    private int LEFT_RANK_UPDATE = 1;
    private int RIGHT_RANK_UPDATE = 2;

    /**
     * Last selected tab, 1 or 2. It starts at 1 because the self tab is selected by default, and
     * it is sent with every onUpdate triggered by a socket event.
     */
    private int CLICK_TAG = 1;

    /**
     * Each flag stops its box animation from being posted again until resetAnimState clears it.
     */
    private boolean showCopperAnim = false;
    private boolean showSliverAnim = false;
    private boolean showGoldAnim = false;

    private RushForTreasureDetailPanel mRushForTreasureDetailPanel;

    /**
     * Must be set through setOnRankChangeListener before a tab is clicked or a socket event with
     * battleTopRank arrives, because both paths call it directly.
     */
    public interface onRankChangeListener {
        void onClick(int area);

        void onUpdate(RoomTypeBean battleTopRank, int clickTag);
    }

    public static RushForTreasurePanel newInstance() {
        RushForTreasurePanel fragment = new RushForTreasurePanel();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.RushTreasureStyle);
        // The isRegistered check avoids registering twice; onDismiss undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Arguments must be set before the fragment is created; a missing key reads as 0 for the
        // numbers and null for the strings.
        Bundle arguments = getArguments();
        mActorId = arguments.getLong("actorId");
        copper = arguments.getLong("copper");
        sliver = arguments.getLong("sliver");
        gold = arguments.getLong("gold");

        mCoins = arguments.getLong("coins");
        type = arguments.getInt("type");

        mRoomId = arguments.getString("roomid");
        mScreenId = arguments.getString("screenid");
        mGuid = arguments.getString("guid");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of these steps matters. initView needs the content view attached, because it
        // takes the BottomSheetBehavior from the root view's parent, and setData and setState use
        // the views that initView finds.
        mDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mRootView = View.inflate(getContext(), R.layout.lf_dialog_rush_treasure, null);
        mDialog.setContentView(mRootView);
        initView(mRootView);
        // Because setData calls setRankData(), a list supplied through setRankData(List) before
        // this point is drawn at once; otherwise the ranking area keeps its layout defaults.
        setData();
        setState();
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start puts the sheet in the collapsed state, and the callback below returns it
        // there whenever a drag begins.
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onClick(View v) {
        // A tab click restyles both buttons and disables the tapped one so it can't be selected
        // again. It then tells the listener which area to load, records the tab in CLICK_TAG and
        // redraws from the current mRankList.
        if (v.getId() == R.id.treasure_my_btn) {
            setLeftClickParams();
            mSelfRankBt.setEnabled(false);
            mOtherRankBt.setEnabled(true);
            mListener.onClick(LEFT_RANK_UPDATE);
            CLICK_TAG = 1;
            setRankData();
        }
        if (v.getId() == R.id.treasure_other_btn) {
            setRightClickParams();
            mOtherRankBt.setEnabled(false);
            mSelfRankBt.setEnabled(true);
            mListener.onClick(RIGHT_RANK_UPDATE);
            CLICK_TAG = 2;
            setRankData();
        }
        // Closes this panel before asking the room to open the gift panel.
        if (v.getId() == R.id.treasure_btn) {
            dismissAllowingStateLoss();
            EventBus.getDefault().post(new LiveRoomEvents.OpenGiftPanelEvent(0L));
        }
    }

    private void initView(View view) {
        mBackIv = view.findViewById(R.id.treasure_back);
        mQuestionIv = view.findViewById(R.id.treasure_question);
        mBlurryIv = view.findViewById(R.id.blurry_view);
        mSelfRankBt = view.findViewById(R.id.treasure_my_btn);
        mSelfRankBt.setOnClickListener(this);
        mOtherRankBt = view.findViewById(R.id.treasure_other_btn);
        mOtherRankBt.setOnClickListener(this);
        mSendGiftBt = view.findViewById(R.id.treasure_btn);
        mSendGiftBt.setOnClickListener(this);

        mRankRv = view.findViewById(R.id.treasure_rank_rv);
        mRankNone = view.findViewById(R.id.rank_none);
        mRankHead = view.findViewById(R.id.rank_head);
        mScrollView = view.findViewById(R.id.scrollview);

        mProgressBar = view.findViewById(R.id.treasure_progress);
        mProgressBar.getView(view);

        mRankHeadOne = view.findViewById(R.id.rank_head_one);
        mRankHeadTwo = view.findViewById(R.id.rank_head_two);
        mRankHeadThree = view.findViewById(R.id.rank_head_three);

        mRankNickOne = view.findViewById(R.id.rank_nick_one);
        mRankNickTwo = view.findViewById(R.id.rank_nick_two);
        mRankNickThree = view.findViewById(R.id.rank_nick_three);

        mCopperValue = view.findViewById(R.id.copper_open_value);
        mSliverValue = view.findViewById(R.id.sliver_open_value);
        mGoldValue = view.findViewById(R.id.gold_pk_value);

        mRankCoinOne = view.findViewById(R.id.rank_coin_one);
        mRankCoinTwo = view.findViewById(R.id.rank_coin_two);
        mRankCoinThree = view.findViewById(R.id.rank_coin_three);

        mCopperAnimBox = view.findViewById(R.id.copper_anim);
        mSliverAnimBox = view.findViewById(R.id.sliver_anim);
        mGoldAnimBox = view.findViewById(R.id.gold_anim);

        // The screen width must be known before setLeftClickParams runs, because that method sizes
        // each tab from it.
        mScreenWidth = UIUtil.getScreenWidth(getContext());
        setLeftClickParams();

        // The root view has a parent only after setContentView, which is why onCreateDialog calls
        // initView after it; the sheet height is then forced to dip2px(453).
        mBehavior = BottomSheetBehavior.from((View) mRootView.getParent());
        mBehavior.setSkipCollapsed(true);
        mBehavior.setHideable(false);

        if (mDialog != null) {
            View bottomSheet = mDialog.findViewById(R.id.treasureRootView);
            bottomSheet.getLayoutParams().height = UIUtil.dip2px(453);
        }

        mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
    }

    private void setData() {
        mProgressBar.setOnWinTreasureBoxListener(this);
        // Registers this panel for the bar's unlock callbacks, then gives the bar the three
        // thresholds and the starting coin amount with the type read from the arguments.
        mProgressBar.setBoxUnlockCondition(copper, sliver, gold);
        mProgressBar.setCoinProgress(mCoins, type);
        setOpenBoxValue();
        setRankData();
    }

    // 开宝箱需要的pk值
    private void setOpenBoxValue() {
        // Each label shows its threshold formatted by translateNum plus the unlock suffix; the
        // null checks skip any label the layout lacks.
        if (mCopperValue != null) {
            String copperText = translateNum(copper) + "星币解锁";
            mCopperValue.setText(copperText);
        }
        if (mSliverValue != null) {
            String sliverText = translateNum(sliver) + "星币解锁";
            mSliverValue.setText(sliverText);
        }
        if (mGoldValue != null) {
            String goldText = translateNum(gold) + "星币解锁";
            mGoldValue.setText(goldText);
        }
    }

    /**
     * Values under 10000 are printed as they are. Larger values are divided by 10000 with integer
     * division and given the 万 suffix, so 9999 gives "9999", 25000 gives "2万" and 19999 gives
     * "1万".
     */
    public String translateNum(long coins) {
        String needCoins;
        if (coins < 10000) {
            needCoins = coins + "";
        } else {
            int coin = (int) (coins / 10000);
            needCoins = coin + "万";
        }
        return needCoins;
    }

    //根据排行榜数据刷新显示
    public void setRankData() {
        // Does nothing until a list has been supplied. With 1 to 3 entries the placeholders are
        // drawn first, so slots without data keep the default avatar; with 2 entries, for example,
        // slot three stays a placeholder. With 4 or more, the top three fill the head slots and
        // the whole list goes to a new adapter on the RecyclerView.
        if (mRankList != null) {
            if (mRankList.isEmpty()) {  //若数据为空，只显示默认头像
                mRankHead.setVisibility(View.VISIBLE);
                mRankRv.setVisibility(View.GONE);
                setRankHeadNormal();
            }

            if (mRankList.size() > 0 && mRankList.size() < 4) { //如果数据大于0并且数据小于4，仅显示头像
                setRankHeadNormal();
                setRankHeadData();
            }

            if (mRankList.size() >= 4) { //如果数据不少于4条，头像和Recycler均显示
                setFirstRankData();
                setSecondRankData();
                setThirdRankData();
                setRecyclerRankData();
            }
        }
    }

    /**
     * Called only for 1 to 3 entries, so the else branch means exactly 3. The RecyclerView is
     * hidden because the head row already holds every entry.
     */
    private void setRankHeadData() {
        mRankHead.setVisibility(View.VISIBLE);
        mRankRv.setVisibility(View.GONE);
        if (mRankList.size() == 1) {
            setFirstRankData();
        } else if (mRankList.size() == 2) {
            setFirstRankData();
            setSecondRankData();
        } else {
            setFirstRankData();
            setSecondRankData();
            setThirdRankData();
        }
    }

    /**
     * The three slot setters read indices 0, 1 and 2, so callers must ensure the list has at least
     * that many entries. Coins are shown with the 星币 suffix.
     */
    private void setFirstRankData() {
        showUserHead(mRankList.get(0).faceUrl, mRankHeadOne);
        mRankNickOne.setText(mRankList.get(0).userNick);
        mRankCoinOne.setText(String.valueOf(mRankList.get(0).coins) + "星币");
    }

    private void setRankHeadNormal() {
        mRankHeadOne.setImageResource(R.drawable.lf_user_card_default_user_icon);
        mRankNickOne.setText("虚位以待");
        mRankCoinOne.setText("0星币");
        mRankHeadTwo.setImageResource(R.drawable.lf_user_card_default_user_icon);
        mRankNickTwo.setText("虚位以待");
        mRankCoinTwo.setText("0星币");
        mRankHeadThree.setImageResource(R.drawable.lf_user_card_default_user_icon);
        mRankNickThree.setText("虚位以待");
        mRankCoinThree.setText("0星币");
    }


    private void setSecondRankData() {
        showUserHead(mRankList.get(1).faceUrl, mRankHeadTwo);
        mRankNickTwo.setText(mRankList.get(1).userNick);
        mRankCoinTwo.setText(String.valueOf(mRankList.get(1).coins) + "星币");
    }

    private void setThirdRankData() {
        showUserHead(mRankList.get(2).faceUrl, mRankHeadThree);
        mRankNickThree.setText(mRankList.get(2).userNick);
        mRankCoinThree.setText(String.valueOf(mRankList.get(2).coins) + "星币");
    }

    /**
     * Loads the avatar asynchronously through Universal Image Loader with a round display option.
     */
    private void showUserHead(String headUrl, ImageView headView) {
        ImageLoader.getInstance().displayImage(headUrl, headView,
                LFImageLoaderTools.getInstance().getRoundOptionForWatcher());
    }

    /**
     * A new layout manager and adapter are built on every call, so each redraw rebinds the full
     * list.
     */
    private void setRecyclerRankData() {
        mRankHead.setVisibility(View.VISIBLE);
        mRankRv.setVisibility(View.VISIBLE);
        mRankRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RushTreasureAdapter(getContext(), mRankList);
        mRankRv.setAdapter(mAdapter);
    }

    /**
     * Each button spans half the screen width plus dip2px(5), so the two together are wider than
     * the screen by twice that amount; on a 1080-pixel screen, for example, each is 540 plus
     * dip2px(5). Here the other tab gets the selected look: white text, smaller bottom padding and
     * no top margin. The self tab gets #80FFFFFF text, more padding and a dip2px(2) top margin,
     * using the mirrored drawables.
     */
    private void setRightClickParams() {
        RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(mScreenWidth / 2 + UIUtil.dip2px(5), UIUtil.dip2px(45));
        leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftButtonParams.setMargins(0, UIUtil.dip2px(2), 0, 0);
        mSelfRankBt.setTextColor(Color.parseColor("#80FFFFFF"));
        mSelfRankBt.setPadding(0, 0, 0, UIUtil.dip2px(8));
        mSelfRankBt.setBackgroundResource(R.drawable.lf_rank_unselect_mirror);
        mSelfRankBt.setLayoutParams(leftButtonParams);
        RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(mScreenWidth / 2 + UIUtil.dip2px(5), UIUtil.dip2px(45));
        rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightButtonParams.setMargins(0, 0, 0, 0);
        mOtherRankBt.setTextColor(Color.parseColor("#FFFFFF"));
        mOtherRankBt.setPadding(0, 0, 0, UIUtil.dip2px(4));
        mOtherRankBt.setBackgroundResource(R.drawable.lf_rank_select_mirror);
        mOtherRankBt.setLayoutParams(rightButtonParams);
    }

    /**
     * Mirrors setRightClickParams for the self tab, using the non-mirrored drawables; initView
     * calls it so the self tab starts selected.
     */
    private void setLeftClickParams() {
        RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(mScreenWidth / 2 + UIUtil.dip2px(5), UIUtil.dip2px(45));
        leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftButtonParams.setMargins(0, 0, 0, 0);
        mSelfRankBt.setTextColor(Color.parseColor("#FFFFFF"));
        mSelfRankBt.setPadding(0, 0, 0, UIUtil.dip2px(4));
        mSelfRankBt.setBackgroundResource(R.drawable.lf_rank_select);
        mSelfRankBt.setLayoutParams(leftButtonParams);
        RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(mScreenWidth / 2 + UIUtil.dip2px(5), UIUtil.dip2px(45));
        rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightButtonParams.setMargins(0, UIUtil.dip2px(2), 0, 0);
        mOtherRankBt.setTextColor(Color.parseColor("#80FFFFFF"));
        mOtherRankBt.setPadding(0, 0, 0, UIUtil.dip2px(8));
        mOtherRankBt.setBackgroundResource(R.drawable.lf_rank_unselect);
        mOtherRankBt.setLayoutParams(rightButtonParams);

    }

    private void setState() {
        // Matches the initial CLICK_TAG value of 1.
        mSelfRankBt.setEnabled(false); //默认我的排行为false
        mProgressBar.setBoxUnlockState(); // 设置宝箱状态
        // These touch listeners fire on every MotionEvent, not only on a click, and return false.
        // showDetailPanel checks isAdded before showing its panel.
        mBackIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissAllowingStateLoss();
                return false;
            }
        });

        mQuestionIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDetailPanel();
                return false;
            }
        });

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The blur overlay shows only while the content is scrolled away from the top.
                if (scrollY == 0) {
                    mBlurryIv.setVisibility(View.GONE);
                } else {
                    mBlurryIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showDetailPanel() {
        // A single detail panel instance is kept and reused, and it is shown through the
        // activity's fragment manager.
        if (mRushForTreasureDetailPanel == null) {
            mRushForTreasureDetailPanel = RushForTreasureDetailPanel.newInstance();
        }
        if (!mRushForTreasureDetailPanel.isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            mRushForTreasureDetailPanel.show(fm, "RushForTreasureDetailPanel");
        }
    }

    /**
     * Whenever a drag starts, the state is set back to collapsed, so the sheet does not follow a
     * drag; setHideable(false) in initView also keeps it from being swiped away.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Stores the caller's list by reference and does not redraw; setRankData() must be called
     * afterwards. onDismiss later clears this same list object.
     */
    public void setRankData(List<RankModel> rankList) {
        mRankList = rankList;
    }

    public void setOnRankChangeListener(onRankChangeListener listener) {
        mListener = listener;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. The coin
     * amount changes only when the battle's aaid matches this actor, and it becomes aq times 100,
     * so aq 35 gives 3500. The bar is then refreshed with the fixed type 17, box states are
     * re-evaluated, and any top rank is forwarded with the current tab.
     */
    public void onEventMainThread(PkSocketEvents.BattlePkingResponseEvent event) {
        String responseArgs = event.responseArgs;
        PkBattle pkBattle = BattleParser.parseBattle4Viewer(responseArgs, PkBattle.class, mActorId + "");
        if (pkBattle.aaid.equals(String.valueOf(mActorId))) {
            mCoins = pkBattle.aq * 100;
        }
        mProgressBar.setCoinProgress(mCoins, 17);
        MyLog.i(TAG, "PK通知：pk值 = " + pkBattle.aq);
        mProgressBar.setBoxUnlockState();
        if (pkBattle.battleTopRank != null) {
            mListener.onUpdate(pkBattle.battleTopRank,CLICK_TAG);
        }
    }


    @Override
    public void unLockCopperBox() {
        // The animation view is set to loop a single time, the progress bar's current box view is
        // kept for getBoxView, and the animation is requested over EventBus; the flag then blocks
        // repeats.
        if (mCopperAnimBox != null && !showCopperAnim) {
            mCopperAnimBox.setLoopCount(1);
            mCopperAnimBox.setLoopFinite();
            mStateView = mProgressBar.getTreasureBox();
            EventBus.getDefault().post(new CommonEvents.ShowPkAniEvent(mCopperAnimBox, "7904"));
            showCopperAnim = true;
            MyLog.i("PK通知：夺宝铜宝箱");
        }
    }

    @Override
    public void unLockSliverBox() {
        // Follows the same once-per-flag pattern as unLockCopperBox for the sliver box.
        if (mSliverAnimBox != null && !showSliverAnim) {
            mSliverAnimBox.setLoopCount(1);
            mSliverAnimBox.setLoopFinite();
            mStateView = mProgressBar.getTreasureBox();
            EventBus.getDefault().post(new CommonEvents.ShowPkAniEvent(mSliverAnimBox, "7903"));
            showSliverAnim = true;
            MyLog.i("PK通知：夺宝银宝箱");
        }
    }

    @Override
    public void unLockGoldBox() {
        // Follows the same once-per-flag pattern as unLockCopperBox for the gold box.
        if (mGoldAnimBox != null && !showGoldAnim) {
            mGoldAnimBox.setLoopCount(1);
            mGoldAnimBox.setLoopFinite();
            mStateView = mProgressBar.getTreasureBox();
            EventBus.getDefault().post(new CommonEvents.ShowPkAniEvent(mGoldAnimBox, "7902"));
            showGoldAnim = true;
            MyLog.i("PK通知：夺宝金宝箱");
        }
    }

    /**
     * Returns null before any unlock callback has run and after the panel is dismissed.
     */
    public ImageView getBoxView() {
        return mStateView;
    }

    /**
     * Lets the next unlock callback post each box animation again.
     */
    public void resetAnimState() {
        showCopperAnim = false;
        showSliverAnim = false;
        showGoldAnim = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This is the list passed to setRankData(List), so the caller's list is emptied too. The
        // unregistration pairs with onCreate and stops socket events once the panel closes.
        if (mRankList != null && !mRankList.isEmpty()) {
            mRankList.clear();
        }
        if (mStateView != null) {
            mStateView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDismiss(dialog);
    }

}
