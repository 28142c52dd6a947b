/*
 * Drives the PK score bar of a live room. update(...) takes each PkBattle message and, by its type
 * t (15, 16, 17 or 18), refreshes the scores, countdown text, win-streak flags, first-blood icon,
 * treasure-box progress and the top-five rank seats of both sides. One CountDownTimer field
 * renders the remaining time and is cancelled before every restart, while currentTime keeps the
 * seconds left so increaseTime can extend them. When the countdown started for type 17 with
 * onlyProgress, or by increaseTime, runs out, reActive waits five seconds and then calls
 * PkHelper.initPkState. The view subscribes to the default EventBus for follow changes and socket
 * reconnects, and posts EventBus events so that animations and panels are shown elsewhere.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.view.MarqueeTextView;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.animationview.AnimationImageView;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.bean.RankBean;
import com.youku.laifeng.module.room.livehouse.pk.bean.RoomTypeBean;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkThemeResourceUtils;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PKBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Text put into a side's result label in the type 18 branch of update when that side loses or
     * ties.
     */
    private static final String LOSE = "连胜中断";

	// UI
	private ImageView mStateView;
	private PkProgressBar mPkProgressBar;
    private AdjustTextView mLeftScore, mRightScore;
	private MarqueeTextView mTvPkstr;
    private TextView mTvCountPking;
    private TextView mLeftdesc,mRightdesc;
    private ImageView mLeftImg,mRightImg;
    private ImageView mFollowBIv;
    private CountDownTimer countDownTimer;

    private TextView mTv_me,mTv_he;
	private Space mPlayerSpace;

	/**
	 * Replaced by showMVPRank with the battle's room lists, passed to the treasure panel event by
	 * openTreasurePanel, and emptied by release.
	 */
	private List<RankBean> mLeftRankList = new ArrayList<>();
	private List<RankBean> mRightRankList = new ArrayList<>();
	private FrameLayout mTreasureBoxLayout;
    
    private RelativeLayout mPkBlood;
    private ImageView mNoBoxVs;
    private ImageView mBloodSpace;
    private ImageView mLeftBloodHead;
    private ImageView mRightBloodHead;
    /**
     * Each streak flag shows either two digit images (first and second digit) or, for three or
     * more digits, the plain text view; see showWinIcon.
     */
    private FrameLayout mLeftWinStreakFlag,mRightWinStreakFlag;
    private ImageView mLeftWinL,mLeftWinR,mRightWinL,mRightWinR;
    private TextView mLeftWinNine,mRightWinNine;
    
	/**
	 * Latest battle stored by update. setBloodHeadShow, setFirstBloodIconState and showNoPkBox
	 * read it without a null check, so they rely on update having stored a non-null battle first.
	 */
	private PkBattle mPkBattle;
	/**
	 * Kept across updates that pass screenId 0, and handed to the user card in showUserCrad.
	 */
	private long mScreenId;

	private ImageView mLeftRankMvp, mLeftRankTwo, mLeftRankThree, mLeftRankFour, mLeftRankFive;
	private ImageView mRightRankMvp, mRightRankTwo, mRightRankThree, mRightRankFour, mRightRankFive;
	private ImageView mTreasureBox, mFirstBlood, mRightHead;
	private LinearLayout mLeftRankly, mRightRankLy, mFollowBar;
	private FrameLayout mLeftMvpLy, mRightMvpLy;

	private AnimationImageView mSmokeBomView;
	private AnimationImageView mLeftDeadIv;
	private AnimationImageView mRightDeadIv;
	private TextView mTvActor;
	private WaveProgressView mWaveBoxProgress;
	private ImageView mBgList;
	private RelativeLayout mPanel;

	/**
	 * Five-second delay timer created by reActive; it is cancelled when reActive restarts it, by a
	 * type 18 update, by release and on detach.
	 */
	private CountDownTimer reActiveTimer;
	/**
	 * Seconds left, written by the type 16 countdown, the one started with onlyProgress and the
	 * one started by increaseTime.
	 */
	private long currentTime;//当前时间
	/**
	 * Each flag lets its box-open event be posted at most once; release sets all three back to
	 * false so the next battle can play them again.
	 */
	private boolean showCopperAnim = false;//是否已经显示铜宝箱开启动画
	private boolean showSliverAnim = false;//是否已经显示银宝箱开启动画
	private boolean showGoldAnim = false;//是否已经显示金宝箱开启动画

	/**
	 * Last percentage toward the current box threshold computed by setWaveProgress, before
	 * truncation to int.
	 */
	private float mUnlockProgress;
	/**
	 * Set to true by setWaveProgress once the score passes the copper (silver task) or silver
	 * (gold task) threshold; only release sets them back to false. Read through the two getters.
	 */
	private boolean inSliverTask = false;//是否在银宝箱进度中
	private boolean inGoldTask = false;//是否在金宝箱进度中
	/**
	 * Blocks a second smoke animation while one plays; cleared by the finish listener,
	 * stopSmokeBomAnim and release.
	 */
	private boolean isUseSmoke = false;//是否正在使用烟雾弹
	/**
	 * Set by setBoxOpenState when the battle carries three box thresholds; release clears it.
	 */
	private boolean isBoxTask = false;//是否激活宝箱任务
	/**
	 * Evaluated once, when the view is constructed.
	 */
	private boolean needUseCustomtheme = PkThemeResourceUtils.needUseCustomTheme();

	/**
	 * 1 after setStatePking has run, reset to 0 by the finish path; it decides whether a finish
	 * posts the win/lose event and delays the result icons.
	 */
	private int lastState;
    /**
     * Mirrors the follow button: true whenever the button has been hidden because the opposing
     * anchor is followed.
     */
    private boolean isFollow = false;//是否关注

	private static final String TAG = "PKBar";

	public PKBar(Context context) {
		super(context);
		init(context);
	}

	public PKBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PKBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(final Context context) {

		// The same guard appears in onAttachedToWindow; EventBus rejects registering one
		// subscriber twice, so both places check first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // bar and the findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.lf_layout_bar_pk, this, true);
        mPkProgressBar = (PkProgressBar)findViewById(R.id.leanprogressBar);
        mStateView = (ImageView)findViewById(R.id.statebg);
        mLeftScore = (AdjustTextView)findViewById(R.id.leftscore);
        mRightScore = (AdjustTextView)findViewById(R.id.rightscore);
		mTvPkstr = (MarqueeTextView)findViewById(R.id.pkStr);
        mTvCountPking = (TextView)findViewById(R.id.countpking);
        mLeftdesc = (TextView)findViewById(R.id.leftdesc);
        mRightdesc = (TextView)findViewById(R.id.rightdesc);
        mLeftImg = (ImageView)findViewById(R.id.leftimg);
        mRightImg = (ImageView)findViewById(R.id.rightimg);
        mFollowBIv = (ImageView)findViewById(R.id.followBIv);
		mTvActor = (TextView) findViewById(R.id.tv_actor);
		mPanel = (RelativeLayout) findViewById(R.id.panel);
		mLeftWinStreakFlag = (FrameLayout) findViewById(R.id.lf_win_streak_img);
		mRightWinStreakFlag = (FrameLayout) findViewById(R.id.lf_win_streak_img_right);
		mTv_me = (TextView) findViewById(R.id.tv_me);
		mTv_he = (TextView) findViewById(R.id.tv_he);
        
		mPlayerSpace = (Space) findViewById(R.id.space_player);
		mTreasureBox = (ImageView) findViewById(R.id.treasure_box);
		mFirstBlood = (ImageView) findViewById(R.id.first_blood_iv);
		mLeftRankMvp = (ImageView) findViewById(R.id.left_rank_mvp);
		mLeftRankTwo = (ImageView) findViewById(R.id.left_two);
		mLeftRankThree = (ImageView) findViewById(R.id.left_three);
		mLeftRankFour = (ImageView) findViewById(R.id.left_four);
		mLeftRankFive = (ImageView) findViewById(R.id.left_five);
		mRightRankMvp = (ImageView) findViewById(R.id.right_rank_mvp);
		mRightRankTwo = (ImageView) findViewById(R.id.right_two);
		mRightRankThree = (ImageView) findViewById(R.id.right_three);
		mRightRankFour = (ImageView) findViewById(R.id.right_four);
		mRightRankFive = (ImageView) findViewById(R.id.right_five);
		mRightHead = (ImageView) findViewById(R.id.right_actor_head);
        mLeftWinL = (ImageView)findViewById(R.id.left_win_l);
        mLeftWinR = (ImageView)findViewById(R.id.left_win_r);
        mLeftWinNine = (TextView)findViewById(R.id.left_win_nine);
        mRightWinL = (ImageView)findViewById(R.id.right_win_l);
        mRightWinR = (ImageView)findViewById(R.id.right_win_r);
        mRightWinNine = (TextView)findViewById(R.id.right_win_nine);

		mLeftBloodHead = (ImageView)findViewById(R.id.left_blood_head);
		mRightBloodHead = (ImageView)findViewById(R.id.right_blood_head);
		mPkBlood = (RelativeLayout)findViewById(R.id.layout_bottom);
		mFollowBar = (LinearLayout) findViewById(R.id.followBLayout);
		mTreasureBoxLayout = (FrameLayout) findViewById(R.id.treasure_box_ly);
		mLeftRankly = (LinearLayout) findViewById(R.id.left_rank_ly);
		mRightRankLy = (LinearLayout) findViewById(R.id.right_rank_ly);
		mLeftMvpLy = (FrameLayout) findViewById(R.id.left_mvp_ly);
		mRightMvpLy = (FrameLayout) findViewById(R.id.right_mvp_ly);
		mSmokeBomView = (AnimationImageView) findViewById(R.id.smoke_bom_view);
		mLeftDeadIv = (AnimationImageView) findViewById(R.id.left_group_out_iv);
		mRightDeadIv = (AnimationImageView) findViewById(R.id.right_group_out_iv);
		mWaveBoxProgress = (WaveProgressView) findViewById(R.id.wave_box_bg);
		mBgList = (ImageView) findViewById(R.id.bg_list);
		mNoBoxVs = (ImageView)findViewById(R.id.pk_no_box);
		mBloodSpace = (ImageView)findViewById(R.id.blood_space);

		// All clickable parts share this view's onClick, which tells them apart by view id.
		mTvActor.setOnClickListener(this);
        mFollowBIv.setOnClickListener(this);
		mTreasureBox.setOnClickListener(this);
		mFirstBlood.setOnClickListener(this);
		mRightHead.setOnClickListener(this);
		mLeftRankly.setOnClickListener(this);
		mRightRankLy.setOnClickListener(this);
		mLeftMvpLy.setOnClickListener(this);
		mRightMvpLy.setOnClickListener(this);
    }

	private void updatePKTheme(final int sd) {
	}

	public void showPanel() {
		// Only acts while the panel is hidden: it shows the panel and hides it 5000 ms later. A
		// call made while the panel is visible does not extend that time.
		if(!UIUtil.isVisiable(mPanel)){
        	UIUtil.setGone(false,mPanel);
			postDelayed(new Runnable() {
				@Override
				public void run() {
                	UIUtil.setGone(true,mPanel);
				}
			},5000);
		}
    }
    
    private void reqFollowBStatus(final String buid){
        Map<String, String> map = new HashMap<>();
        map.put("id", buid);
        // The cast needs the view's context to be an Activity; any other context makes it throw.
        LFHttpClient.getInstance().get((Activity) getContext(), RestAPI.getInstance().CHECK_IS_ATTENTION, map, new LFHttpClient.RequestListener<String>() {

            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                // Hides the button while the request is pending, so a stale follow state is not
                // shown.
                isFollow = false;
                mFollowBIv.setVisibility(GONE);
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    JSONObject jo = JSONObject.parseObject(response.responseData);
                    if (jo != null) {
                        // attentioned == 1 means already followed, which hides the button; any
                        // other value shows it. A null parse result leaves the button hidden from
                        // onStart.
                        isFollow = jo.getIntValue("attentioned") == 1;
                        mFollowBIv.setVisibility(isFollow?GONE:VISIBLE);
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                // A failed check keeps the button hidden rather than offering a follow.
                isFollow = false;
                mFollowBIv.setVisibility(GONE);
            }
        });
    }

    private void showUserCrad() {
        if (mPkBattle != null) {
            // brid is parsed as an int and baid as a long that is passed twice; nothing happens
            // before update has stored a battle.
            NewUserCardActivity.launchFromRoomIn(getContext(),
                            StringUtils.parse2Int(mPkBattle.brid),
                            StringUtils.parse2Long(mPkBattle.baid),
                            0,
                            StringUtils.parse2Long(mPkBattle.baid), "", mScreenId);
        }
    }

    public void setStatePre(PkBattle pkBattle) {
		// A themed image is used only when sd is positive and the file sd/ready.png exists among
		// the theme resources, e.g. sd = 3 checks "3" + separator + "ready.png"; otherwise the
		// bundled drawable is shown. setStatePking and the finish path follow the same rule with
		// battle.png and punish.png.
		if (pkBattle.sd>0&&
				PkThemeResourceUtils.isResourceExist(pkBattle.sd+ File.separator+"ready.png")) {
			displayThemeBySkinId(mStateView, pkBattle.sd, "ready.png");
		}else {
			mStateView.setImageResource(R.drawable.lf_prepk);
		}
        // Scores are set to zero and the result icons and labels are hidden, so nothing from a
        // previous battle remains visible in the pre-battle state.
        mLeftScore.setAnimNumberText(0);
        mRightScore.setAnimNumberText(0);
        mTvCountPking.setVisibility(VISIBLE);
        mLeftImg.setVisibility(GONE);
        mRightImg.setVisibility(GONE);
        mLeftdesc.setVisibility(GONE);
        mRightdesc.setVisibility(GONE);
    }

    public void setStatePking(PkBattle pkBattle) {
		if (pkBattle.sd>0&&
				PkThemeResourceUtils.isResourceExist(pkBattle.sd+File.separator+"battle.png")) {
			displayThemeBySkinId(mStateView, pkBattle.sd, "battle.png");
		}else {
			mStateView.setImageResource(R.drawable.lf_bg_vs);
		}
		mTvPkstr.setVisibility(VISIBLE);
		mTvCountPking.setVisibility(VISIBLE);
        mLeftImg.setVisibility(GONE);
        mRightImg.setVisibility(GONE);
        mLeftdesc.setVisibility(GONE);
        mRightdesc.setVisibility(GONE);
		// Records that the in-progress state was shown, so the next finish plays the win/lose
		// event and delays the result icons.
		lastState = 1;
    }

	private void setStatePkFinish(final PkBattle pkBattle, boolean init) {
		if (pkBattle.sd>0&&
				PkThemeResourceUtils.isResourceExist(pkBattle.sd+File.separator+"punish.png")) {
			displayThemeBySkinId(mStateView, pkBattle.sd, "punish.png");
		}else {
			mStateView.setImageResource(R.drawable.lf_chengfa);
		}
		// Forwards the battle's two scores to the long overload that does the result logic.
		setStatePkFinish(pkBattle.aq,pkBattle.bq,false);
	}

	private void displayThemeBySkinId(View view, int skinId, String name) {
		// Decodes the theme file at full size; ImageViews receive it as their image, any other
		// view as its background.
		Bitmap d = BitmapFactory.decodeFile(PkThemeResourceUtils.getResourcePathByName(skinId, name));
		if (view instanceof ImageView) {
			((ImageView)view).setImageDrawable(new BitmapDrawable(getContext().getResources(), d));
		}else {
			view.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(),d));
		}
	}

	private void setStatePkFinish(final long anchorAPoints, final long anchorBPoints, boolean flag) {
		mTvPkstr.setVisibility(VISIBLE);
        mTvCountPking.setVisibility(VISIBLE);

		// Only a finish that directly follows the in-progress state (lastState 1) posts the
		// win/lose event and delays the result icons.
		if(lastState == 1){
			if(anchorAPoints == anchorBPoints){
				// Event codes follow the score comparison: 3 for a tie, 2 when B leads, 1 when A
				// leads; e.g. aq 200 and bq 350 post 2.
				EventBus.getDefault().post(new CommonEvents.ShowWinLoseAnim(3));
			}else if(anchorAPoints<anchorBPoints){
				EventBus.getDefault().post(new CommonEvents.ShowWinLoseAnim(2));
			}else{
				EventBus.getDefault().post(new CommonEvents.ShowWinLoseAnim(1));
			}
			// Reset before the delay, so later finish calls for the same battle, such as repeated
			// type 18 messages, skip the event and show the results at once.
			lastState = 0;
			showGroupOut(anchorAPoints,anchorBPoints);
			// The result icons appear 3000 ms after the win/lose event is posted; the losing side
			// is greyed out right away.
			postDelayed(
					new Runnable() {
						@Override
						public void run() {
							showResult(anchorAPoints, anchorBPoints);
						}
					},
					3000);
		}else{
			showGroupOut(anchorAPoints,anchorBPoints);
			showResult(anchorAPoints, anchorBPoints);
		}
		MyLog.i("PK通知：", "lastState= "+lastState);
    }


	/**
	 * A ahead gives left victory and right defeat; a tie shows the defeat icon on both sides; B
	 * ahead gives the mirror of the first case.
	 */
	private void showResult(long anchorAPoints, long anchorBPoints) {
		if(anchorAPoints>anchorBPoints){
			mLeftImg.setImageResource(R.drawable.lf_icon_vactory_old);
			mRightImg.setImageResource(R.drawable.lf_icon_defeat_old);
		}else if(anchorAPoints==anchorBPoints){
			mRightImg.setImageResource(R.drawable.lf_icon_defeat_old);
			mLeftImg.setImageResource(R.drawable.lf_icon_defeat_old);
		}else{
			mRightImg.setImageResource(R.drawable.lf_icon_vactory_old);
			mLeftImg.setImageResource(R.drawable.lf_icon_defeat_old);
		}
        mLeftImg.setVisibility(VISIBLE);
        mRightImg.setVisibility(VISIBLE);
	}

	public void setStatePkFinish(int anchorAPoints, int anchorBPoints) {
        setStatePkFinish(anchorAPoints,anchorBPoints,false);
    }

	private void showWinStreakFlag(PkBattle pkBattle) {
		MyLog.d(TAG, "pkBattle.wc ="+ pkBattle.wc +",pkBattle.bwc = " + pkBattle.bwc + ",pkBattle t = " + pkBattle.t);
		//连胜
		if(pkBattle.wc > 1 && mLeftWinStreakFlag.getVisibility() != VISIBLE) {
			UIUtil.setGone(false, mLeftWinStreakFlag);
            showWinIcon(pkBattle.wc,mLeftWinL,mLeftWinR,mLeftWinNine);

		}
		if(pkBattle.bwc > 1 && mRightWinStreakFlag.getVisibility() != VISIBLE) {
			UIUtil.setGone(false, mRightWinStreakFlag);
            showWinIcon(pkBattle.bwc,mRightWinL,mRightWinR,mRightWinNine);
		}
	}

	public void update(PkBattle pkBattle, final boolean onlyProgress, long screenId) {
        // screenId 0 keeps the id from an earlier call, so the short update overloads do not erase
        // it.
        if(screenId != 0){
            mScreenId = screenId;
        }
		// A null battle is ignored. A type other than 15 to 18 is only stored and passed to
		// updatePKTheme.
		if(pkBattle != null){
            mPkBattle = pkBattle;
			updatePKTheme(mPkBattle.sd);
            // Type 15 clears the progress bar and both scores, hides the first-blood icon, shows
            // the pre-battle image and starts a display countdown.
            if(pkBattle.t == 15) {
            	mPkProgressBar.reSet();
                mTvCountPking.setText(setCountDownTime(new Long(pkBattle.ct).longValue()));
                mTvCountPking.setVisibility(VISIBLE);
                mTvPkstr.setText(pkBattle.c);
                mLeftScore.reset();
                mRightScore.reset();
				mTvActor.setText(pkBattle.btn);
				setFirstBloodIconGone();
				setBoxOpenState(mPkBattle.aq * 100, mPkBattle.box);
				showNoPkBox();
				showUserHead(pkBattle.btu, mRightHead);
                showWinStreakFlag(pkBattle);
                showPkBlood();
				setStatePre(mPkBattle);
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                // Runs ct + 1 seconds in 1 s ticks; l / 1000 - 1 turns the remaining milliseconds
                // back into shown seconds, e.g. 5500 ms left shows 4 and 800 ms left gives -1,
                // which setCountDownTime renders as "00:00". This timer does not write
                // currentTime.
                countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        long l2 = l / 1000 - 1;
                        mTvCountPking.setText(setCountDownTime(l2));
						if (l2 == 4) {
							EventBus.getDefault().post(new CommonEvents.ShowAniEvent("7930"));
						}
                    }
                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
                // The follow state of the opposing anchor is fetched again for every type 15
                // message.
                reqFollowBStatus(mPkBattle.baid);
            }else if(pkBattle.t == 16) {
            	// Type 16 shows the in-progress state and replaces the timer with one that writes
            	// currentTime; its onFinish is empty, so this countdown alone never triggers
            	// reActive.
            	reqFollowBStatus(mPkBattle.baid);
            	showPanel();
            	mPkProgressBar.addEffect(false);
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                mLeftScore.setAnimNumberText(pkBattle.aq);
                mRightScore.setAnimNumberText(pkBattle.bq);
                mTvPkstr.setText(pkBattle.c);
                mTvCountPking.setText(setCountDownTime(new Long(pkBattle.ct).longValue()));
				mTvActor.setText(pkBattle.btn);
				setBloodHeadShow();
				setFirstBloodIconState(mPkBattle.aq, mPkBattle.bq);
				setBoxOpenState(mPkBattle.aq * 100, mPkBattle.box);
				showNoPkBox();
                showUserHead(pkBattle.btu, mRightHead);
                showWinStreakFlag(pkBattle);
                showPkBlood();
                setStatePking(mPkBattle);
                countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        long l2 = l / 1000 - 1;
                        currentTime = l2;
                        mTvCountPking.setText(setCountDownTime(l2));
						if (l2 == 11) {
							EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1173"));
						}
                    }
                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
            }else if(pkBattle.t == 17) {
                // Type 17 refreshes scores, progress bar, smoke, wave and box state; the running
                // timer is only touched when onlyProgress is true.
                mLeftScore.setAnimNumberText(pkBattle.aq);
                mRightScore.setAnimNumberText(pkBattle.bq);
                mTvCountPking.setText(setCountDownTime(new Long(pkBattle.ct).longValue()));
                mTvPkstr.setText(pkBattle.c);
                mPkProgressBar.addEffect(false);
                mPkProgressBar.setPkProgress(pkBattle.aq, pkBattle.bq);
                showWinStreakFlag(pkBattle);
				setStatePking(mPkBattle);
				mTvActor.setText(pkBattle.btn);
				setBloodHeadShow();
				setFirstBloodIconState(mPkBattle.aq, mPkBattle.bq);
				showSmokeAnim(mPkBattle.hideAq);
				setWaveProgress(pkBattle.aq * 100, mPkBattle.box, pkBattle.t);
				setBoxOpenState(mPkBattle.aq * 100, mPkBattle.box);
				showNoPkBox();
				showPkBlood();
                showUserHead(pkBattle.btu, mRightHead);

				// With onlyProgress the countdown restarts from ct and calls reActive when it
				// ends; without it the previous timer keeps running and its own finish behavior
				// stays in force.
				if(onlyProgress){
					showPanel();
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                    }
					countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
						@Override
						public void onTick(long l) {
							long l2 = l / 1000 - 1;
							currentTime = l2;
							mTvCountPking.setText(setCountDownTime(l2));
							if (l2 == 11) {
								EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1173"));
							}
						}
						@Override
						public void onFinish() {
							reActive();
						}
					};
					countDownTimer.start();
                    reqFollowBStatus(mPkBattle.baid);

				}

            }else if(pkBattle.t == 18) {
            	reqFollowBStatus(mPkBattle.baid);
                // Type 18 cancels both timers, so a pending reActive delay or reset countdown does
                // not fire after the result has arrived.
                if(reActiveTimer != null){
                    reActiveTimer.cancel();
                }
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
				MyLog.d(TAG,"touch mLeftWinStreakFlag gone");
				mTv_he.setVisibility(VISIBLE);
				mTv_me.setVisibility(VISIBLE);
				// Streak flags are hidden here because the result labels below now show the streak
				// counts.
				UIUtil.setGone(true, mLeftWinStreakFlag);
				UIUtil.setGone(true, mRightWinStreakFlag);
				mPkProgressBar.setPkProgress(pkBattle.aq, pkBattle.bq);
				mPkProgressBar.addEffect(false);
				mTvActor.setText(pkBattle.btn);
				setFirstBloodIconGone();
				setBloodHeadShow();
				setWaveProgress(pkBattle.aq * 100, mPkBattle.box, pkBattle.t);
				setBoxOpenState(mPkBattle.aq * 100, mPkBattle.box);
				showNoPkBox();
				showPkBlood();
				showUserHead(pkBattle.btu, mRightHead);

				mLeftScore.setAnimNumberText(pkBattle.aq);
				mRightScore.setAnimNumberText(pkBattle.bq);
				mTvCountPking.setText(setCountDownTime(new Long(pkBattle.ct).longValue()));
				mTvPkstr.setText(pkBattle.c);
				showPanel();
				// Example: aq 500, bq 300 and wc 3 give "3连胜" on the left and LOSE on the right;
				// wc of 1 or less still shows "1连胜" for the winner; a tie puts LOSE on both sides.
				if(pkBattle.aq > pkBattle.bq){
					if(pkBattle.wc > 1){
						mLeftdesc.setText(pkBattle.wc + "连胜");
						mLeftdesc.setVisibility(VISIBLE);
                    	mRightdesc.setVisibility(VISIBLE);
						mRightdesc.setText(LOSE);
					}else{
						mLeftdesc.setVisibility(VISIBLE);
                    	mRightdesc.setVisibility(VISIBLE);
						mLeftdesc.setText("1连胜");
						mRightdesc.setText(LOSE);
					}
				}else if(pkBattle.aq == pkBattle.bq){
					mLeftdesc.setVisibility(VISIBLE);
                    mRightdesc.setVisibility(VISIBLE);
					mLeftdesc.setText(LOSE);
					mRightdesc.setText(LOSE);
				} else {
					if(pkBattle.bwc > 1){
						mLeftdesc.setText(LOSE);
						mRightdesc.setText(pkBattle.bwc + "连胜");
						mLeftdesc.setVisibility(VISIBLE);
                    	mRightdesc.setVisibility(VISIBLE);
					}else{
						mLeftdesc.setVisibility(VISIBLE);
                    	mRightdesc.setVisibility(VISIBLE);
						mLeftdesc.setText(LOSE);
						mRightdesc.setText("1连胜");
					}
				}
				// Runs after the labels are set; the finish path may delay the result icons by
				// 3000 ms.
				setStatePkFinish(mPkBattle,onlyProgress);
                // Display-only countdown: it neither writes currentTime nor calls reActive when
                // done.
                countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        long l2 = l / 1000 - 1;
                        mTvCountPking.setText(setCountDownTime(l2));
                    }
                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
            }
        }
	}

	//倒计时结束5秒后重新初始化PK状态
	public void reActive(){
        // Cancelling first means only the latest five-second delay can reach PkHelper.initPkState.
        if(reActiveTimer != null){
            reActiveTimer.cancel();
        }
        reActiveTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                // Fires 5000 ms after reActive was last called, unless a type 18 update, release
                // or detach cancels it first.
                PkHelper.initPkState();
            }
        };
        reActiveTimer.start();
	}

	public void update(PkBattle pkBattle ,long screenId) {
		update(pkBattle,false,screenId);
	}

	public void update(PkBattle pkBattle) {
		update(pkBattle, false,0);
	}

	private void requestAttention(final boolean isLahei, final PkBattle mPkBattle) {
        // A null battle does nothing; isLahei true only shows the blacklist toast and sends no
        // request.
        if(mPkBattle == null) return;
        if (isLahei) {
            ToastUtil.showToast(getContext(), "您已拉黑该用户,如想关注请先移除黑名单");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id", mPkBattle.baid);
            params.put("rid", mPkBattle.arid);
            LFHttpClient.getInstance().post((Activity) getContext(), RestAPI.getInstance().LF_ADD_ATTENTION_POST, params, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    // Success is acted on only for responses whose url is the add-attention
                    // endpoint.
                    if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                        if (response.isSuccess()) {
                            ToastUtil.showToast(getContext(), "关注成功");
                            isFollow = true;
                            mFollowBIv.setVisibility(GONE);
                        }
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    // On failure the button is shown again so the user can retry.
                    ToastUtil.showToast(getContext(), "关注失败");
                    isFollow = false;
                    mFollowBIv.setVisibility(VISIBLE);
                }
            });
        }
    }
    
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        // Each socket reconnect resets the PK state through PkHelper.
        PkHelper.initPkState();
    }

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a re-attach, since onDetachedFromWindow unregisters the view.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the bar gets no events and runs no timers until it is attached again.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(reActiveTimer != null){
            reActiveTimer.cancel();
        }
		if (mWaveBoxProgress != null) {
			mWaveBoxProgress.release();
		}
		getHandler().removeCallbacks(null);
    }

	public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        // Acts only when the followed user id, as a string, equals the opposing anchor's baid.
        if(mPkBattle != null && mPkBattle.baid != null && mPkBattle.baid.equals(StringUtils.valueOf(event.mTargetUserId))){
            isFollow = true;
            mFollowBIv.setVisibility(GONE);
        }
    }

	/**
	 * Shows the follow button again only when the unfollowed user is the opposing anchor baid.
	 */
	public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        // Shows the button again only for the opposing anchor's baid; unfollows of other users are
        // ignored.
        if(mPkBattle != null && mPkBattle.baid != null && mPkBattle.baid.equals(StringUtils.valueOf(event.mTargetUserId))){
            isFollow = false;
            mFollowBIv.setVisibility(VISIBLE);
        }
	}

	@Override
	public void onClick(View view) {
		// The actor name and the opposing head open the user card; the box, both rank rows and
		// both MVP slots all open the treasure panel.
		if (view.getId() == R.id.tv_actor || view.getId() == R.id.right_actor_head) {
            showUserCrad();
		} else if(view.getId() == R.id.followBIv){
            // Always passes false, so the blacklist branch of requestAttention is never taken from
            // a click.
            requestAttention(false,mPkBattle);
        }
		else if (view.getId() == R.id.treasure_box) {
			openTreasurePanel();

		} else if (view.getId() == R.id.first_blood_iv) {
			// Posts the battle's first-blood data; the icon is only made visible at 0:0 with first
			// blood open.
			EventBus.getDefault().post(new CommonEvents.OpenFirstBloodPanelEvent(mPkBattle.firstBlood));

		} else if (view.getId() == R.id.left_rank_ly || view.getId() == R.id.left_mvp_ly) {
			openTreasurePanel();
			
		} else if (view.getId() == R.id.right_rank_ly || view.getId() == R.id.right_mvp_ly) {
			openTreasurePanel();
		}
	}

	private void showGroupOut(long anchorAPoints, long anchorBPoints){
		// Greys out the losing side's rank row and MVP slot with saturation 0, and both sides on a
		// tie; e.g. aq 100, bq 100 greys out both. release restores saturation 1.
		if(anchorAPoints == anchorBPoints){
			setViewAndChildrenSaturation(mLeftRankly, 0f);
			setViewAndChildrenSaturation(mLeftMvpLy, 0f);
			showLeftOutAnim();
			setViewAndChildrenSaturation(mRightRankLy, 0f);
			setViewAndChildrenSaturation(mRightMvpLy, 0f);
			showRightOutAnim();
		}else if(anchorAPoints<anchorBPoints){
			setViewAndChildrenSaturation(mLeftRankly, 0f);
			setViewAndChildrenSaturation(mLeftMvpLy, 0f);
			showLeftOutAnim();
		}else{
			setViewAndChildrenSaturation(mRightRankLy, 0f);
			setViewAndChildrenSaturation(mRightMvpLy, 0f);
			showRightOutAnim();
		}
	}

	private void showLeftOutAnim() {
		// The knock-out animation plays once, and only when the battle has a box task.
		if (mLeftDeadIv != null && ifShowBoxTask()) {
			mLeftDeadIv.setLoopCount(1);
			mLeftDeadIv.setLoopFinite();
			EventBus.getDefault().post(new CommonEvents.ShowPkAniEvent(mLeftDeadIv, "7925"));
		}
	}

	private void showRightOutAnim() {
		if (mRightDeadIv != null && ifShowBoxTask()) {
			mRightDeadIv.setLoopCount(1);
			mRightDeadIv.setLoopFinite();
			EventBus.getDefault().post(new CommonEvents.ShowPkAniEvent(mRightDeadIv, "7925"));
		}
	}

	public static void setViewAndChildrenSaturation (View view, float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		// Every ImageView found at any depth under a ViewGroup gets the filter; other leaf views
		// are left unchanged.
		if(view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for(int i = 0, count = viewGroup.getChildCount(); i < count; ++i) {
				View child = viewGroup.getChildAt(i);
				if(child instanceof ImageView) {
					ImageView iv = (ImageView) child;
					iv.setColorFilter(filter);
				} else {
					setViewAndChildrenSaturation(child, saturation);
				}
			}
		} else if(view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			iv.setColorFilter(filter);
		}
	}

	private String setCountDownTime(long s) {
		// Example: s = 75 gives 75000 ms, minutes 1 shown as "01" and seconds 15, so "01:15". s =
		// -1 gives minutes 0 ("00") and seconds -1, which setSecondFormat turns into "00", so
		// "00:00".
		long millisUntilFinished = s * 1000L;

		DecimalFormat dec = new DecimalFormat("##.##");
		String finishTime = new StringBuilder().append(setMinuteFormat(millisUntilFinished)).append(":").append(setSecondFormat(dec, millisUntilFinished)).toString();
		return finishTime;
	}

	private String setMinuteFormat(long millisUntilFinished) {
		String minute;
		// Minutes are padded to two digits; 100 minutes or more simply shows three digits.
		if ((int) Math.floor(millisUntilFinished / 60000L) > 9)
			minute = String.valueOf(((int) Math.floor(millisUntilFinished / 60000L)));
		else {
			minute = "0" + (int) Math.floor(millisUntilFinished / 60000L);
		}
		return minute;
	}

	private String setSecondFormat(DecimalFormat dec, long millisUntilFinished) {
		String second;
		// The argument is already a whole number, so DecimalFormat "##.##" prints it with no
		// decimals, e.g. 7 becomes "7" and is padded to "07".
		if (Integer.parseInt(dec.format(((millisUntilFinished % 60000L) / 1000))) > 9) {
			second = dec.format((millisUntilFinished % 60000L) / 1000);
		} else {
			second = "0" + dec.format((millisUntilFinished % 60000L) / 1000);
			// The -1 from the timer's last tick would otherwise render as "0-1"; it is shown as
			// "00" instead.
			if (String.valueOf(dec.format(((millisUntilFinished % 60000L) / 1000))).equals(
					"-1")) {
				second = "00";
			}

		}
		return second;
	}

	public void setKeyBoardHide() {
		// Hides the follow bar, box area, rank rows, blood bar, first-blood icon, list background,
		// VS image, space image and knock-out images, so only the core bar stays.
		if (mFollowBar!= null && mTreasureBoxLayout!= null && mLeftRankly != null &&
				mRightRankLy != null && mLeftMvpLy != null && mRightMvpLy != null) {
			UIUtil.setGone(true, mFollowBar);
			UIUtil.setGone(true, mTreasureBoxLayout, mLeftRankly, mRightRankLy, mLeftMvpLy, mRightMvpLy);
		}
		if(mPkBlood != null){
			UIUtil.setGone(true,mPkBlood);
		}
		if (mFirstBlood.getVisibility() == VISIBLE) {
			UIUtil.setGone(true, mFirstBlood);
		}

		if (mBgList.getVisibility() == VISIBLE) {
			UIUtil.setGone(true, mBgList);
		}
		if(mNoBoxVs.getVisibility() == VISIBLE){
			mNoBoxVs.setVisibility(GONE);
		}
		if(mBloodSpace.getVisibility() == VISIBLE){
			mBloodSpace.setVisibility(GONE);
		}
		if (UIUtil.isVisiable(mLeftDeadIv)) {
			UIUtil.setGone(true, mLeftDeadIv);
		}
		if (UIUtil.isVisiable(mRightDeadIv)) {
			UIUtil.setGone(true, mRightDeadIv);
		}
	}

	public void setKeyBoardShow() {
		if (mFollowBar!= null && mTreasureBoxLayout!= null && mLeftRankly != null &&
				mRightRankLy != null && mLeftMvpLy != null && mRightMvpLy != null) {
			// Restores the box area only for a box-task battle; otherwise the VS image comes back
			// further down.
			if (ifShowBoxTask()) {
				UIUtil.setGone(false,mTreasureBoxLayout);
			}
			UIUtil.setGone(false, mFollowBar);
			UIUtil.setGone(false, mLeftRankly, mRightRankLy, mLeftMvpLy, mRightMvpLy);
		}
		// The first-blood icon only returns at 0:0 with first blood open, matching
		// setFirstBloodIconState.
		if(mFirstBlood.getVisibility() == GONE && mPkBattle != null && mPkBattle.aq == 0 && mPkBattle.bq == 0
				&& mPkBattle.firstBlood != null && mPkBattle.firstBlood.open){
			UIUtil.setGone(false,mFirstBlood);
		}
		if(mPkBlood != null && !UIUtil.isVisiable(mPkBlood)){
			UIUtil.setGone(false,mPkBlood);
		}

		if(mBgList.getVisibility() == GONE){
			UIUtil.setGone(false,mBgList);
		}
		if(!ifShowBoxTask() && mNoBoxVs.getVisibility() != VISIBLE){
			mNoBoxVs.setVisibility(VISIBLE);
		}
		if(mBloodSpace.getVisibility() == GONE && ifShowBoxTask()){
			mBloodSpace.setVisibility(VISIBLE);
		}
		if (UIUtil.isVisiable(mLeftDeadIv)) {//键盘弹起后不显示死亡图片
			UIUtil.setGone(true, mLeftDeadIv);
		}
		if (UIUtil.isVisiable(mRightDeadIv)) {
			UIUtil.setGone(true, mRightDeadIv);
		}
	}

	public void setPlayerHeight(final int h) {
        // Deferred with post; the cast assumes mPlayerSpace sits in a RelativeLayout, and h is
        // used as a raw pixel height.
        this.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (LayoutParams) mPlayerSpace.getLayoutParams();
                lp.height = h;
                mPlayerSpace.setLayoutParams(lp);
				MyLog.i("PKBar", "PK栏加载完成");
            }
        });
	}

    private void setPkDownCount(long s) {
		// Shows whole seconds with an "s" suffix; a negative value is shown as "0s".
		mTvCountPking.setText(s < 0 ? "0s" : s + "s");
    }

	/**
	 * 显示pk栏血量
	 */
	private void showPkBlood(){
		if(mPkBlood != null && !UIUtil.isVisiable(mPkBlood)) {
			UIUtil.setGone(false, mPkBlood);
		}
	}

	/**
	 * 根据双方分数设置血条两端的头部图标
	 */

	private void setBloodHeadShow(){
		// The four conditions are mutually exclusive; only a side with zero points against a
		// non-zero opponent gets the alternate head image (red on the left, blue on the right).
		if(mPkBattle.aq == 0 && mPkBattle.bq == 0){
			mLeftBloodHead.setImageResource(R.drawable.lf_pkbar_a_left);
			mRightBloodHead.setImageResource(R.drawable.lf_pkbar_b_right);
		}
		if (mPkBattle.aq == 0 && mPkBattle.bq != 0) {
			mLeftBloodHead.setImageResource(R.drawable.lf_pk_red_left);
			mRightBloodHead.setImageResource(R.drawable.lf_pkbar_b_right);
		}
		if (mPkBattle.aq != 0 && mPkBattle.bq == 0) {
			mLeftBloodHead.setImageResource(R.drawable.lf_pkbar_a_left);
			mRightBloodHead.setImageResource(R.drawable.lf_pk_blue_right);
		}
		if(mPkBattle.aq != 0 && mPkBattle.bq != 0) {
			mLeftBloodHead.setImageResource(R.drawable.lf_pkbar_a_left);
			mRightBloodHead.setImageResource(R.drawable.lf_pkbar_b_right);
		}
	}

	/**
	 * 显示烟雾弹动画，期间宝箱不可点击
	 * @param hideA   为true时播放烟雾弹动画
	 *
	 */
	public void showSmokeAnim(boolean hideA) {
		// A false value does not stop a smoke animation that is already running.
		if (hideA) {
			startSmokeBomAnim();
		}
	}

	/**
	 * 显示烟雾弹动画
	 */
	public void startSmokeBomAnim() {
		// Ignored while a smoke animation is running.
		if (!isUseSmoke) {
			if(mSmokeBomView != null) {
				mSmokeBomView.setLoopCount(1);
				mSmokeBomView.setLoopFinite();
				// When the single loop finishes, the animation is destroyed and box clicks are
				// enabled again.
				mSmokeBomView.setOnFinishedListener(new AnimationImageView.OnFinishedListener() {
					@Override
					public void onFinished() {
						mSmokeBomView.destoryAnimation();
						setTreasureBoxIfClick(true);
						isUseSmoke = false;
					}
				});
				EventBus.getDefault().post(new CommonEvents.ShowPkAniEvent(mSmokeBomView, "7906"));
				// Box, rank rows and MVP slots stay disabled until the animation finishes or
				// stopSmokeBomAnim runs.
				setTreasureBoxIfClick(false);
				isUseSmoke = true;
			}
		}
	}

	/**
	 * 停止动画
	 */
	public void stopSmokeBomAnim() {
		// Forces the smoke state back to idle, whether or not an animation was running.
		if (mSmokeBomView != null) {
			mSmokeBomView.destoryAnimation();
			setTreasureBoxIfClick(true);
			isUseSmoke = false;
		}
	}

	/**
	 * 设置宝箱是否可以点击
	 */

	public void setTreasureBoxIfClick(boolean ableClick){
		// Toggles exactly the five views that onClick routes to openTreasurePanel.
		if (ableClick){
			mTreasureBox.setEnabled(true);
			mLeftRankly.setEnabled(true);
			mLeftMvpLy.setEnabled(true);
			mRightRankLy.setEnabled(true);
			mRightMvpLy.setEnabled(true);
		} else {
			mTreasureBox.setEnabled(false);
			mLeftRankly.setEnabled(false);
			mLeftMvpLy.setEnabled(false);
			mRightRankLy.setEnabled(false);
			mRightMvpLy.setEnabled(false);

		}
	}

	/**
	 * 设置PK栏水球进度，达到开启条件时播放宝箱开启动画
	 */
	public void setWaveProgress(int pkValue, ArrayList box, int type) {
		// pkValue is aq * 100 from update. Example with thresholds 1000, 3000, 6000: aq 15 gives
		// 1500, which falls in the copper-to-silver range, sets inSliverTask and shows progress
		// 1500 / 3000 * 100 = 50; for type 17 the copper opening event is posted once.
		if (pkValue != 0 && mWaveBoxProgress != null && ifShowBoxTask()) {
			// The branches below assume the three thresholds are ascending; indexes 0 to 2 are
			// safe because ifShowBoxTask requires more than two entries.
			long copper  = mPkBattle.box.get(0).openConditions;
			long sliver  = mPkBattle.box.get(1).openConditions;
			long gold  = mPkBattle.box.get(2).openConditions;
			if (pkValue > 0 && pkValue < copper) {
				mUnlockProgress = ((float)pkValue / (float)copper) * 100;
				int progress = (int) mUnlockProgress;
				mWaveBoxProgress.setProgress(progress);
				if (progress == 100) {
					resetWaveProgress();
				}
			} else if (pkValue >= copper && pkValue < sliver) {
				inSliverTask = true;
				mUnlockProgress = ((float)pkValue / (float)sliver) * 100;
				int progress = (int) mUnlockProgress;
				mWaveBoxProgress.setProgress(progress);
				if (progress == 100) {
					resetWaveProgress();
				}
				if (type == 17) {
					//铜宝箱开启动画
					copperBoxOpenAnim();
				}

            } else if (pkValue >= sliver && pkValue < gold) {
				inGoldTask = true;
				mUnlockProgress = ((float)pkValue / (float)gold) * 100;
				int progress = (int) mUnlockProgress;
				mWaveBoxProgress.setProgress(progress);
				if (progress == 100) {
					resetWaveProgress();
				}
				//银宝箱开启动画
				if (type == 17) {
                	sliverBoxOpenAnim();
				}
			} else {
				//金宝箱开启动画
				if (type == 17) {
					goldBoxOpenAnim();
				}
				mWaveBoxProgress.setProgress(100);
			}
		} else if (pkValue == 0) {
			resetWaveProgress();
		}
	}

	/**
	 * 重置PK水球进度
	 */
	private void resetWaveProgress() {
		// Sets the value and then resets the view's progress state; resetProgress is defined by
		// WaveProgressView.
		mWaveBoxProgress.setProgress(0);
		mWaveBoxProgress.resetProgress();
	}

	private boolean ifShowBoxTask (){
		// A box task needs at least three box entries, since index 0, 1 and 2 are read as the
		// copper, silver and gold thresholds.
		return (mPkBattle != null && mPkBattle.box != null && mPkBattle.box.size() > 2);
	}
	//显示宝箱区域，隐藏PK VS
	public void setTreasureBoxState() {
		// The box area and its spacer are shown together, and only when both are hidden.
		if (!UIUtil.isVisiable(mTreasureBoxLayout) && !UIUtil.isVisiable(mBloodSpace)) {
			UIUtil.setGone(false, mTreasureBoxLayout, mBloodSpace);
		}
		if (UIUtil.isVisiable(mNoBoxVs)) {
			UIUtil.setGone(true, mNoBoxVs);
		}
		if (!UIUtil.isVisiable(mBgList)) {
			UIUtil.setGone(false, mBgList);
		}

	}

	//不显示PK宝箱，显示PK VS
	public void showNoPkBox() {
		// Without a box task the VS image replaces the box area, and the rank seats are still
		// filled.
		if(!ifShowBoxTask()){
			if (UIUtil.isVisiable(mTreasureBoxLayout) && UIUtil.isVisiable(mBloodSpace)) {
				UIUtil.setGone(true, mTreasureBoxLayout, mBloodSpace);
			}
			if (!UIUtil.isVisiable(mNoBoxVs)) {
				UIUtil.setGone(false, mNoBoxVs);
			}
			if (!UIUtil.isVisiable(mBgList)) {
				UIUtil.setGone(false, mBgList);
			}
			showMVPRank(mPkBattle.battleTopRank, mPkBattle.t);
		}
	}

	/**
	 * 打开宝箱面板
	 */
	public void openTreasurePanel() {
		// Does nothing for battles without three box thresholds.
		if (ifShowBoxTask()) {
			long copper  = mPkBattle.box.get(0).openConditions;
			long sliver  = mPkBattle.box.get(1).openConditions;
			long gold  = mPkBattle.box.get(2).openConditions;
			EventBus.getDefault().post(new CommonEvents.OpenTreasurePanelEvent(mLeftRankList, mRightRankList, copper, sliver, gold, mPkBattle.aq, mPkBattle.t));
		}
	}

	/**
	 * Image by scaled score, e.g. thresholds 1000, 3000, 6000: 500 shows the closed copper box,
	 * 1500 the closed silver box, 4000 the closed gold box and 6000 or more the open gold box.
	 */
	public void setBoxOpenState(int anchorAPoints, ArrayList box) {
		if (ifShowBoxTask() && mTreasureBox != null) {
			isBoxTask = true;
			long copper  = mPkBattle.box.get(0).openConditions;
			long sliver  = mPkBattle.box.get(1).openConditions;
			long gold  = mPkBattle.box.get(2).openConditions;
			setTreasureBoxState();
			showMVPRank(mPkBattle.battleTopRank, mPkBattle.t);
			if (anchorAPoints < copper) {
				mTreasureBox.setImageResource(R.drawable.lf_copper_box_close_new);
			} else if (anchorAPoints >= copper && anchorAPoints < sliver) {
				mTreasureBox.setImageResource(R.drawable.lf_sliver_box_close_new);
			} else if (anchorAPoints >= sliver && anchorAPoints < gold) {
				mTreasureBox.setImageResource(R.drawable.lf_gold_box_close_new);
			} else {
				mTreasureBox.setImageResource(R.drawable.lf_gold_open_new);
			}
		}
	}

	/**
	 * 获取是否在银宝箱进度中
	 */
	public Boolean getSliverTaskState() {
		// True once the score has passed the copper threshold in setWaveProgress, until release.
		return inSliverTask;
	}

	/**
	 * 获取是否在金宝箱进度中
	 */
	public Boolean getGoldTaskState() {
		return inGoldTask;
	}

	/**
	 * 铜宝箱开启动画，只播放一次
	 */
	public void copperBoxOpenAnim() {
		// Posts the copper opening event only the first time after construction or release.
		if (!showCopperAnim) {
			EventBus.getDefault().post(new CommonEvents.ShowTreasureBoxAnim("7924"));
			showCopperAnim = true;
		}
	}
	/**
	 * 银宝箱开启动画，只播放一次
	 */
	public void sliverBoxOpenAnim() {
		if (!showSliverAnim) {
			EventBus.getDefault().post(new CommonEvents.ShowTreasureBoxAnim("7926"));
			showSliverAnim = true;
		}
	}
	/**
	 * 金宝箱开启动画，只播放一次
	 */
	public void goldBoxOpenAnim() {
		if (!showGoldAnim) {
			EventBus.getDefault().post(new CommonEvents.ShowTreasureBoxAnim("7918"));
			showGoldAnim = true;
		}
	}

	public void setBoxHideOnAnimStart() {
		// Hides the box while an external opening animation plays; setBoxShowOnAnimEnd shows it
		// again.
		if (mTreasureBox != null && mTreasureBox.getVisibility() == VISIBLE) {
			UIUtil.setGone(true, mTreasureBox);
		}
	}

	public void setBoxShowOnAnimEnd() {
		if (mTreasureBox != null && mTreasureBox.getVisibility() == GONE) {
			UIUtil.setGone(false, mTreasureBox);
		}
	}

	public void setFirstBloodIconState(int anchorAPoints, int anchorBPoints) {
		if (mFirstBlood != null) {
			// The icon is visible only at 0:0 with first blood open; any point by either side
			// hides it.
			if (anchorAPoints == 0 && anchorBPoints == 0 && mPkBattle.firstBlood != null && mPkBattle.firstBlood.open) {
				mFirstBlood.setVisibility(VISIBLE);
			} else {
				mFirstBlood.setVisibility(GONE);
			}
		}
	}

	private void setFirstBloodIconGone() {
		if (mFirstBlood.getVisibility() == VISIBLE) {
			mFirstBlood.setVisibility(GONE);
		}
	}


	/**
	 * Adds 60 seconds to currentTime, the seconds left as last seen by the running PK countdown.
	 * Example: 30 seconds left shows "01:30" and starts a 91000 ms timer,
	 * which ends in reActive(). f == 0 does nothing.
	 */
	public void increaseTime(int f) {
		if (f != 0) {
			// currentTime is only written by the type 16 and type 17 timers and by this one; while
			// a type 15 or 18 timer is running it still holds an older value.
			long futureTime = currentTime + 60;
			mTvCountPking.setText(setCountDownTime(futureTime));
			if(countDownTimer != null){
                countDownTimer.cancel();
            }
			countDownTimer = new CountDownTimer((futureTime + 1) * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long l2 = millisUntilFinished / 1000 - 1;
					currentTime = l2;
					mTvCountPking.setText(setCountDownTime(l2));
					if (l2 == 11) {
						EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1173"));
					}
				}
				@Override
				public void onFinish() {
					reActive();
				}
			};
			countDownTimer.start();

		}
	}

	private void showMVPRank(RoomTypeBean roomTypeBean, int type) {
		if(roomTypeBean != null){
			// Seats are reset to the empty blue and red seat images first, so positions without an
			// entry do not keep earlier heads.
			setMVPRankNormal();
			if (mLeftRankList != null && !mLeftRankList.isEmpty()) {
				mLeftRankList.clear();
			}
			if (mRightRankList != null && !mRightRankList.isEmpty()) {
				mRightRankList.clear();
			}
			// Both lists are taken from the bean and may be null; the checks below skip a null or
			// empty list.
			mLeftRankList = roomTypeBean.roomA;
			mRightRankList = roomTypeBean.roomB;
			// Fills up to five seats in list order, index 0 in the MVP slot; entries after the
			// fifth are not shown.
			if (mLeftRankList != null && !mLeftRankList.isEmpty()) {
				showUserHead(mLeftRankList.get(0).face, mLeftRankMvp);
				if(mLeftRankList.size() > 1){
					showUserHead(mLeftRankList.get(1).face, mLeftRankTwo);
				}
				if(mLeftRankList.size() > 2){
					showUserHead(mLeftRankList.get(2).face, mLeftRankThree);
				}
				if(mLeftRankList.size() > 3){
					showUserHead(mLeftRankList.get(3).face, mLeftRankFour);
				}
				if(mLeftRankList.size() > 4){
					showUserHead(mLeftRankList.get(4).face, mLeftRankFive);
				}
			}
			if (mRightRankList != null && !mRightRankList.isEmpty()) {
				showUserHead(mRightRankList.get(0).face, mRightRankMvp);
				if(mRightRankList.size() > 1){
					showUserHead(mRightRankList.get(1).face, mRightRankTwo);
				}
				if(mRightRankList.size() > 2){
					showUserHead(mRightRankList.get(2).face, mRightRankThree);
				}
				if(mRightRankList.size() > 3){
					showUserHead(mRightRankList.get(3).face, mRightRankFour);
				}
				if(mRightRankList.size() > 4){
					showUserHead(mRightRankList.get(4).face, mRightRankFive);
				}
			}
		}
	}
	private void setMVPRankNormal() {
		// Makes both rank rows and MVP slots visible before the seats are reset.
		UIUtil.setGone(false, mLeftRankly , mLeftMvpLy,mRightRankLy,mRightMvpLy);
		mLeftRankMvp.setImageResource(R.drawable.lf_pk_seat_blue);
		mLeftRankTwo.setImageResource(R.drawable.lf_pk_seat_blue);
		mLeftRankThree.setImageResource(R.drawable.lf_pk_seat_blue);
		mLeftRankFour.setImageResource(R.drawable.lf_pk_seat_blue);
		mLeftRankFive.setImageResource(R.drawable.lf_pk_seat_blue);
		mRightRankMvp.setImageResource(R.drawable.lf_pk_seat_red);
		mRightRankTwo.setImageResource(R.drawable.lf_pk_seat_red);
		mRightRankThree.setImageResource(R.drawable.lf_pk_seat_red);
		mRightRankFour.setImageResource(R.drawable.lf_pk_seat_red);
		mRightRankFive.setImageResource(R.drawable.lf_pk_seat_red);
	}

	private void showUserHead(String headUrl, ImageView headView) {
		// Loads the head image through Universal Image Loader with the app's round display
		// options.
		ImageLoader.getInstance().displayImage(headUrl, headView, LFImageLoaderTools.getInstance().getRoundOptionForWatcher());
	}

    private void showWinIcon(int wc ,ImageView l,ImageView r,TextView nine){
        // Example: 12 shows digit images 1 and 2 with the text hidden; 7 shows digit 7 only; 100
        // hides both images and shows the text "100".
        String w = String.valueOf(wc);
        if(w.length() > 0 && w.length() < 3){
            UIUtil.setGone(false, l);
            String one = String.valueOf(w.charAt(0));
            if(one.equals("1")){
                l.setImageResource(R.drawable.lf_icon_win_1);
            }else if(one.equals("2")){
                l.setImageResource(R.drawable.lf_icon_win_2);
            }else if(one.equals("3")){
                l.setImageResource(R.drawable.lf_icon_win_3);
            }else if(one.equals("4")){
                l.setImageResource(R.drawable.lf_icon_win_4);
            }else if(one.equals("5")){
                l.setImageResource(R.drawable.lf_icon_win_5);
            }else if(one.equals("6")){
                l.setImageResource(R.drawable.lf_icon_win_6);
            }else if(one.equals("7")){
                l.setImageResource(R.drawable.lf_icon_win_7);
            }else if(one.equals("8")){
                l.setImageResource(R.drawable.lf_icon_win_8);
            }else if(one.equals("9")){
                l.setImageResource(R.drawable.lf_icon_win_9);
            }
            if(w.length() == 1){
                UIUtil.setGone(true, r, nine);
            }else{
                UIUtil.setGone(false, r);
                UIUtil.setGone(true, nine);
                String two = String.valueOf(w.charAt(1));
                // For two-digit values the second digit may be 0, which the first digit never is,
                // so only this chain has a zero image.
                if(two.equals("0")){
                    r.setImageResource(R.drawable.lf_icon_win_0);
                }else if(two.equals("1")){
                    r.setImageResource(R.drawable.lf_icon_win_1);
                }else if(two.equals("2")){
                    r.setImageResource(R.drawable.lf_icon_win_2);
                }else if(two.equals("3")){
                    r.setImageResource(R.drawable.lf_icon_win_3);
                }else if(two.equals("4")){
                    r.setImageResource(R.drawable.lf_icon_win_4);
                }else if(two.equals("5")){
                    r.setImageResource(R.drawable.lf_icon_win_5);
                }else if(two.equals("6")){
                    r.setImageResource(R.drawable.lf_icon_win_6);
                }else if(two.equals("7")){
                    r.setImageResource(R.drawable.lf_icon_win_7);
                }else if(two.equals("8")){
                    r.setImageResource(R.drawable.lf_icon_win_8);
                }else if(two.equals("9")){
                    r.setImageResource(R.drawable.lf_icon_win_9);
                }
            }
        }else{
            UIUtil.setGone(true,l,r);
            UIUtil.setGone(false, nine);
            nine.setText(w);
        }
    }
	/**
	 * 重置PK栏状态
	 */
	
	public void release() {
		// Restores full color on both sides, undoing the grey-out from showGroupOut.
		if (mLeftRankly != null && mLeftMvpLy != null) {
			setViewAndChildrenSaturation(mLeftRankly, 1f);
			setViewAndChildrenSaturation(mLeftMvpLy, 1f);
		}
		if (mRightRankLy != null && mRightMvpLy != null) {
			setViewAndChildrenSaturation(mRightRankLy, 1f);
			setViewAndChildrenSaturation(mRightMvpLy, 1f);
		}
		
		if (mFirstBlood.getVisibility() == VISIBLE) {
			UIUtil.setGone(true, mFirstBlood);
		}
		if (mLeftRankList != null) {
			mLeftRankList.clear();
		}
		if (mRightRankList != null) {
			mRightRankList.clear();
		}

		// Clears the one-time flags so the box opening events can play again in the next battle.
		if (showCopperAnim) {
			showCopperAnim = false;
		}
		if (showSliverAnim) {
			showSliverAnim = false;
		}
		if (showGoldAnim) {
			showGoldAnim = false;
		}
		if (mSmokeBomView != null) {
			mSmokeBomView.destoryAnimation();
		}
		// Stops both timers so neither the countdown nor a pending reset runs after release.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		if(reActiveTimer != null){
			reActiveTimer.cancel();
		}
        if(mLeftScore != null){
            mLeftScore.reset();
        }
        if(mRightScore != null){
            mRightScore.reset();
        }
        if(mLeftWinStreakFlag.getVisibility() == VISIBLE) {
            UIUtil.setGone(true, mLeftWinStreakFlag);
        }
        if(mRightWinStreakFlag.getVisibility() == VISIBLE) {
            UIUtil.setGone(true,mRightWinStreakFlag);
        }
		if(UIUtil.isVisiable(mPanel)) {
			UIUtil.setGone(true,mPanel);
		}
		if(mLeftDeadIv != null){
			mLeftDeadIv.destoryAnimation();
		}
		if(mRightDeadIv != null){
			mRightDeadIv.destoryAnimation();
		}
		

		// The task and smoke flags go back to their starting values for the next battle.
		inSliverTask = false;
		inGoldTask = false;
		isUseSmoke = false;
		isBoxTask = false;
	}
}
