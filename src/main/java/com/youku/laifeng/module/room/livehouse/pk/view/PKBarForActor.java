/*
 * Renders a head-to-head battle bar for the streamer's side: two animated scores, a tug-of-war
 * progress bar, a stage image, a countdown, win-streak flags and a follow button for the opposing
 * side. A PkBattle pushed into update drives everything: its t value selects one of four stage
 * branches, each of which refreshes the views, swaps in themed images and restarts the shared
 * countDownTimer. lastState links the battle stage to the finish stage, so the result animation
 * plays only after a battle stage was shown. Follow state comes from HTTP calls and from EventBus
 * events, and the view registers on the default bus while attached.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.commonwidget.base.view.MarqueeTextView;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkThemeResourceUtils;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PKBarForActor extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "PKBarForActor";
    /**
     * Drives the on-screen seconds for the current stage; every stage branch cancels and replaces
     * it, so only one countdown updates mTvCountPking at a time.
     */
    private CountDownTimer countDownTimer;
    private RelativeLayout mPanel;
    /**
     * Set to 1 by setStatePking and reset to 0 by the first finish after it; setStatePkFinish
     * reads it to decide whether to post the result animation and delay the win/loss icons.
     */
    private int lastState;
    private PkBattle mPkBattle;
    private TextView mTv_me;
    private TextView mTv_he;
    private TextView mTvCountPking;
    private TextView mLeftdesc;
    private TextView mRightdesc;
    private MarqueeTextView mTvPkstr;
    private ImageView mStateView;
    private AdjustTextView mLeftScore;
    private AdjustTextView mRightScore;
    private ImageView mLeftImg;
    private ImageView mRightImg;
    private ImageView mFollowBIv;
    private TextView mTvActor;
    private PkProgressBar mPkProgressBar;
    private ImageView mLeftWinStreakIcon;
    private ImageView mRightWinStreakIcon;
    private FrameLayout mRightWinStreakFlag;
    private TextView mLeftWinStreakTextView;
    private TextView mRightWinStreakTextView;
    private FrameLayout mLeftWinStreakFlag;
    private ImageView mPkBarBg;
    /**
     * Five-second timer started by reActive after a one-to-one score countdown ends; the finish
     * branch, detach and changeRoom cancel it.
     */
    private CountDownTimer reActiveTimer;
    /**
     * Follow state for the opposing side's baid; the follow icon is shown only while this is false
     * and a check or event has made it visible.
     */
    private boolean isFollow = false;
    /**
     * Read once, when the view is constructed, so a later theme change is not picked up by an
     * existing instance.
     */
    private boolean needUseCustomtheme = PkThemeResourceUtils.needUseCustomTheme();


    public PKBarForActor(Context context) {
        super(context);
        init(context);
    }

    public PKBarForActor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKBarForActor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Shared by all three constructors: registers on the bus, inflates the layout into this view
     * and caches the child views. Only the actor label and the follow icon get click handling,
     * routed to onClick.
     */
    private void init(Context context) {

        // onAttachedToWindow registers too; the isRegistered guard keeps the subscriber from being
        // added twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.lf_layout_bar_pk_for_actor, this, true);
        mPkProgressBar = view.findViewById(R.id.leanprogressBar);
        mStateView = view.findViewById(R.id.statebg);
        mLeftScore = view.findViewById(R.id.leftscore);
        mRightScore = view.findViewById(R.id.rightscore);
        mTvPkstr = findViewById(R.id.pkStr);
        mTvCountPking = findViewById(R.id.countpking);
        mLeftdesc = findViewById(R.id.leftdesc);
        mRightdesc = findViewById(R.id.rightdesc);
        mLeftImg = findViewById(R.id.leftimg);
        mRightImg = findViewById(R.id.rightimg);
        mFollowBIv = findViewById(R.id.followBIv);
        mLeftWinStreakIcon = findViewById(R.id.left_win_streak_icon);
        mRightWinStreakIcon = findViewById(R.id.right_win_streak_icon);
        mTvActor = findViewById(R.id.tv_actor);

        mPkProgressBar = findViewById(R.id.leanprogressBar);

        mPanel = findViewById(R.id.panel);
        mLeftWinStreakFlag = findViewById(R.id.lf_win_streak_img);
        mRightWinStreakFlag = findViewById(R.id.lf_win_streak_img_right);

        mLeftWinStreakTextView = findViewById(R.id.lf_win_streak_text_left);
        mRightWinStreakTextView = findViewById(R.id.lf_win_streak_text_right);

        mTv_me = findViewById(R.id.tv_me);
        mTv_he = findViewById(R.id.tv_he);
        mPkBarBg = findViewById(R.id.bar);
        if (needUseCustomtheme) {

        }
        mTvActor.setOnClickListener(this);
        mFollowBIv.setOnClickListener(this);
    }

    /**
     * Slides the panel and the countdown down by 19dp, then back to 0 after 5 s. The reset is a
     * posted Runnable, so calling this again within 5 s queues a second reset rather than
     * extending the first.
     */
    public void showPanel() {
        ViewCompat.animate(mPanel).translationY(UIUtil.dip2px(19)).start();
        ViewCompat.animate(mTvCountPking).translationY(UIUtil.dip2px(19)).start();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(mPanel).translationY(0).start();
                ViewCompat.animate(mTvCountPking).translationY(0).start();
            }
        }, 5 * 1000);
    }


    /**
     * Asks the server whether the current user follows buid and updates the follow icon. The icon
     * is hidden when the request starts, and it becomes visible only on a successful reply whose
     * attentioned value is not 1. A failed or unparseable reply leaves it hidden.
     */
    private void reqFollowBStatus(String buid) {
        Map<String, String> map = new HashMap<>();
        map.put("id", buid);

        // The cast requires this view to be hosted in an Activity context; any other context
        // throws ClassCastException here.
        LFHttpClient.getInstance().get((Activity) getContext(), RestAPI.getInstance().CHECK_IS_ATTENTION, map, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                isFollow = false;
                mFollowBIv.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    JSONObject jo = JSONObject.parseObject(response.responseData);
                    if (jo != null) {
                        int attentioned = jo.getIntValue("attentioned");
                        isFollow = attentioned == 1 ? true : false;
                        mFollowBIv.setVisibility(isFollow ? View.GONE : VISIBLE);
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                isFollow = false;
                mFollowBIv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the user card for the opposing side, parsing brid as an int and baid as a long, which
     * is passed in both user-id positions. Nothing happens before the first update has stored a
     * battle.
     */
    private void showUserCrad() {
        if (mPkBattle != null) {
            NewUserCardActivity.launchFromRoomIn(getContext(), StringUtils.parse2Int(mPkBattle.brid), StringUtils.parse2Long(mPkBattle.baid), 0L, StringUtils.parse2Long(mPkBattle.baid), "");
        }
    }

    /**
     * Pre-battle look: uses the themed ready.png when sd is positive and the file exists,
     * otherwise the bundled drawable. Scores are animated back to 0, and the result icons and
     * streak captions are hidden.
     */
    public void setStatePre(PkBattle pkBattle) {

        if (pkBattle.sd > 0 && PkThemeResourceUtils.isResourceExist(pkBattle.sd + File.separator + "ready.png")) {
            displayThemeBySkinId(mStateView, pkBattle.sd, "ready.png");
        } else {
            mStateView.setImageResource(R.drawable.lf_prepk_for_actor);
        }
        mLeftScore.setAnimNumberText(0);
        mRightScore.setAnimNumberText(0);
        mTvCountPking.setVisibility(VISIBLE);
        mLeftdesc.setVisibility(GONE);
        mRightdesc.setVisibility(GONE);
        mLeftImg.setVisibility(GONE);
        mRightImg.setVisibility(GONE);
        mLeftdesc.setVisibility(GONE);
        mRightdesc.setVisibility(GONE);
    }

    /**
     * Battle look: mirrors setStatePre with battle.png. It also marks lastState so the next finish
     * stage plays the result animation.
     */
    public void setStatePking(PkBattle pkBattle) {
        if (pkBattle.sd > 0 && PkThemeResourceUtils.isResourceExist(pkBattle.sd + File.separator + "battle.png")) {
            displayThemeBySkinId(mStateView, pkBattle.sd, "battle.png");
        } else {
            mStateView.setImageResource(R.drawable.lf_bg_vs_actor);
        }
        mTvPkstr.setVisibility(VISIBLE);
        mTvCountPking.setVisibility(VISIBLE);
        mLeftdesc.setVisibility(GONE);
        mRightdesc.setVisibility(GONE);
        mLeftImg.setVisibility(GONE);
        mRightImg.setVisibility(GONE);
        mLeftdesc.setVisibility(GONE);
        mRightdesc.setVisibility(GONE);
        // Read by the int overload of setStatePkFinish; without it the finish stage shows the
        // icons at once and posts no result animation.
        lastState = 1;
    }

    /**
     * 显示惩罚阶段
     *
     * @param pkBattle
     * @param isOne
     */
    private void setStatePkFinish(final PkBattle pkBattle, boolean isOne) {
        // Themed punish.png is used only when sd > 0 and the file exists, the same rule as the
        // other stage images.
        if (pkBattle.sd > 0 && PkThemeResourceUtils.isResourceExist(pkBattle.sd + File.separator + "punish.png")) {
            displayThemeBySkinId(mStateView, pkBattle.sd, "punish.png");
        } else {
            mStateView.setImageResource(R.drawable.lf_chengfa_actor);
        }
        // The isOne argument is not forwarded; the score pair aq/bq decides the outcome.
        setStatePkFinish(pkBattle.aq, pkBattle.bq, false);
    }


    /**
     * Chooses one of three animation events by comparing the two point totals. It then clears
     * lastState and shows the icons after 3 s, so the animation plays first. When no battle stage
     * preceded it, for example when the bar first appears during the finish stage, the icons show
     * immediately with no animation.
     */
    private void setStatePkFinish(final int anchorAPoints, final int anchorBPoints, boolean isOne) {
        mTvPkstr.setVisibility(VISIBLE);
        mTvCountPking.setVisibility(VISIBLE);
        if (lastState == 1) {
            if (anchorAPoints == anchorBPoints) {
                EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1178"));
            } else if (anchorAPoints < anchorBPoints) {
                EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1177"));
            } else {
                EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1176"));
            }
            // Cleared before the delayed post, so repeated finish updates for the same battle
            // neither animate again nor queue another delayed result.
            lastState = 0;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult(anchorAPoints, anchorBPoints);
                }
            }, 3 * 1000);
        } else {
            showResult(anchorAPoints, anchorBPoints);
        }
    }

    /**
     * Left gets the victory icon only when A's points exceed B's; on a tie both sides get the
     * defeat icon. Example: 120 vs 80 puts the victory icon on the left, and 50 vs 50 puts defeat
     * on both.
     */
    private void showResult(int anchorAPoints, int anchorBPoints) {
        if (anchorAPoints > anchorBPoints) {
            mLeftImg.setImageResource(R.drawable.lf_icon_vactory_actor);
            mRightImg.setImageResource(R.drawable.lf_icon_defeat_actor);
        } else if (anchorAPoints == anchorBPoints) {
            mRightImg.setImageResource(R.drawable.lf_icon_defeat_actor);
            mLeftImg.setImageResource(R.drawable.lf_icon_defeat_actor);
        } else {
            mRightImg.setImageResource(R.drawable.lf_icon_vactory_actor);
            mLeftImg.setImageResource(R.drawable.lf_icon_defeat_actor);
        }
        mLeftImg.setVisibility(VISIBLE);
        mRightImg.setVisibility(VISIBLE);
    }


    /**
     * Public entry that skips the theme image swap and only applies the result logic, using the
     * same lastState rule.
     */
    public void setStatePkFinish(final int anchorAPoints, final int anchorBPoints) {
        setStatePkFinish(anchorAPoints, anchorBPoints, false);
    }


    /**
     * A side's flag is filled only when its streak value is above 1 and the flag is not already
     * visible. Once shown, the count text is not rewritten until the finish branch of update hides
     * the flags again.
     */
    private void showWinStreakFlag(PkBattle pkBattle) {
        MyLog.d(TAG, "pkBattle.wc =" + pkBattle.wc + ",pkBattle.bwc = " + pkBattle.bwc + ",pkBattle t = " + pkBattle.t);
        if (pkBattle.wc > 1 && mLeftWinStreakFlag.getVisibility() != View.VISIBLE) {
            UIUtil.setGone(false, mLeftWinStreakFlag);
            mLeftWinStreakTextView.setText(pkBattle.wc + "");
        }
        if (pkBattle.bwc > 1 && mRightWinStreakFlag.getVisibility() != View.VISIBLE) {
            UIUtil.setGone(false, mRightWinStreakFlag);
            mRightWinStreakTextView.setText(pkBattle.bwc + "");
        }
    }

    /**
     * Entry point for every battle message: ignores null, stores the battle for click and event
     * handlers, applies the theme, then dispatches on t. A t value other than 15 to 18 changes
     * only the stored battle and the theme.
     */
    public void update(PkBattle pkBattle, boolean isOne, long screenId) {
        //更新数据
        if (pkBattle == null)
            return;
        mPkBattle = pkBattle;
        // Runs before the stage branch, so theme images are already in place when the stage image
        // is chosen.
        updatePKTheme(mPkBattle.sd);
        if (pkBattle.t == 15) {
            //pk准备
            mPkProgressBar.reSet();
            mTvCountPking.setText(pkBattle.ct + "s");
            mTvCountPking.setVisibility(VISIBLE);
            mTvPkstr.setText(pkBattle.c);
            mLeftScore.reset();
            mRightScore.reset();
            mTvActor.setText(pkBattle.btn);
            showWinStreakFlag(pkBattle);
            setStatePre(mPkBattle);
            if (countDownTimer != null)
                countDownTimer.cancel();
            // One extra second is added because each tick subtracts 1 from the whole seconds left.
            // Example: with ct = 10 the timer runs 11 s, and a tick with 4000–4999 ms remaining
            // shows "3s" and posts the animation event.
            countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long v = millisUntilFinished / 1000 - 1;
                    mTvCountPking.setText(v + "s");
                    if (v == 3) {
                        EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1171"));
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
            // The follow icon stays hidden until this asynchronous check returns.
            reqFollowBStatus(mPkBattle.baid);
        } else if (pkBattle.t == 16) {
            //pk开始
            reqFollowBStatus(mPkBattle.baid);
            showPanel();

            // Unlike the score branch, this passes false and calls appear(), so the progress bar
            // is shown fresh for a new battle.
            mPkProgressBar.addEffect(false);
            mPkProgressBar.appear();
            if (countDownTimer != null) countDownTimer.cancel();
            mLeftScore.setAnimNumberText(pkBattle.aq);
            mRightScore.setAnimNumberText(pkBattle.bq);
            mTvPkstr.setText(pkBattle.c);
            mTvCountPking.setText(pkBattle.ct + "s");
            mTvActor.setText(pkBattle.btn);
            showWinStreakFlag(pkBattle);
            setStatePking(mPkBattle);
            // Same timing rule as the pre-battle countdown, but the event fires when 11 is
            // displayed, that is, with 12000–12999 ms left.
            countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long v = millisUntilFinished / 1000 - 1;
                    mTvCountPking.setText(v + "s");
                    if (v == 11) {
                        EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1173"));
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        } else if (pkBattle.t == 17) {
            //pk比分
            mLeftScore.setAnimNumberText(pkBattle.aq);
            mRightScore.setAnimNumberText(pkBattle.bq);
            mTvCountPking.setText(pkBattle.ct + "s");
            mTvPkstr.setText(pkBattle.c);
            // Score updates pass true to addEffect and move the bar by the two totals. The other
            // stages pass false or reset it.
            mPkProgressBar.addEffect(true);
            mPkProgressBar.setPkProgress(pkBattle.aq, pkBattle.bq);

            showWinStreakFlag(pkBattle);
            setStatePking(mPkBattle);
            mTvActor.setText(pkBattle.btn);
            // Without isOne, the countdown already running keeps ticking; the ct text written
            // above is replaced on its next tick.
            if (isOne) {
                showPanel();
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long v = millisUntilFinished / 1000 - 1;
                        mTvCountPking.setText(v + "s");
                        if (v == 11) {
                            EventBus.getDefault().post(new CommonEvents.ShowAniEvent("1173"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this one-to-one countdown runs out, reActive waits 5 s more and
                        // then resets the shared battle state through PkHelper.
                        reActive();
                    }
                };
                countDownTimer.start();

                reqFollowBStatus(mPkBattle.baid);
            }
        } else if (pkBattle.t == 18) {
            //pk结果
            reqFollowBStatus(mPkBattle.baid);
            // Both timers are stopped so a late reActive cannot reset state while the result is on
            // screen.
            if (reActiveTimer != null)
                reActiveTimer.cancel();
            if (countDownTimer != null)
                countDownTimer.cancel();
            MyLog.d(TAG, "touch mLeftWinStreakFlag gone");
            mTv_he.setVisibility(VISIBLE);
            mTv_me.setVisibility(VISIBLE);
            // Flags are hidden here so showWinStreakFlag can fill them again in the next
            // pre-battle stage.
            UIUtil.setGone(true, mLeftWinStreakFlag);
            UIUtil.setGone(true, mRightWinStreakFlag);

            mPkProgressBar.setPkProgress(pkBattle.aq, pkBattle.bq);
            mPkProgressBar.addEffect(false);
            mTvActor.setText(pkBattle.btn);
            mLeftScore.setAnimNumberText(pkBattle.aq);
            mRightScore.setAnimNumberText(pkBattle.bq);
            mTvCountPking.setText(pkBattle.ct + "s");
            mTvPkstr.setText(pkBattle.c);
            showPanel();
            // Only the winner's side gets a streak caption, and only when its own streak (wc for
            // A, bwc for B) exceeds 1. A tie hides both captions.
            if (pkBattle.aq > pkBattle.bq) {
                //A胜利
                if (pkBattle.wc > 1) {
                    mLeftdesc.setText(pkBattle.wc + "连胜");
                    mLeftdesc.setVisibility(VISIBLE);
                    mRightdesc.setVisibility(GONE);
                } else {
                    mLeftdesc.setVisibility(GONE);
                    mRightdesc.setVisibility(GONE);
                }
            } else if (pkBattle.aq == pkBattle.bq) {
                mLeftdesc.setVisibility(GONE);
                mRightdesc.setVisibility(GONE);
            } else {
                //b胜利
                if (pkBattle.bwc > 1) {
                    mRightdesc.setText(pkBattle.bwc + "连胜");
                    mLeftdesc.setVisibility(GONE);
                    mRightdesc.setVisibility(VISIBLE);
                } else {
                    mLeftdesc.setVisibility(GONE);
                    mRightdesc.setVisibility(GONE);
                }
            }
            // Must run after the scores are set. The result icons appear now or after 3 s,
            // depending on lastState.
            setStatePkFinish(mPkBattle, isOne);
            // Finish countdown uses the same display math but posts no event and does nothing on
            // finish.
            countDownTimer = new CountDownTimer((pkBattle.ct + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long v = millisUntilFinished / 1000 - 1;
                    mTvCountPking.setText(v + "s");
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    /**
     * For each of four file names under the sd folder, swaps that image in only when the file
     * exists; a missing file leaves the view's current image. A value of zero or below changes
     * nothing.
     */
    private void updatePKTheme(int showDuration) {
        if (showDuration > 0) {
            if (PkThemeResourceUtils.isResourceExist(showDuration + File.separator + "countdown.png")) {
                displayThemeBySkinId(mTvCountPking, showDuration, "countdown.png");
            }
            if (PkThemeResourceUtils.isResourceExist(showDuration + File.separator + "theme.png")) {
                displayThemeBySkinId(mPkBarBg, showDuration, "theme.png");
            }
            if (PkThemeResourceUtils.isResourceExist(showDuration + File.separator + "tip.png")) {
                displayThemeBySkinId(mTvPkstr, showDuration, "tip.png");
            }
            if (PkThemeResourceUtils.isResourceExist(showDuration + File.separator + "winningrecord.png")) {
                displayThemeBySkinId(mLeftWinStreakIcon, showDuration, "winningrecord.png");
                displayThemeBySkinId(mRightWinStreakIcon, showDuration, "winningrecord.png");
            }
        }
    }

    /**
     * Decodes the themed file from the path PkThemeResourceUtils gives for this folder and name.
     * ImageViews get it as their image; other views, such as the countdown and tip text, get it as
     * their background.
     */
    private void displayThemeBySkinId(View view, int showDuration, String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(PkThemeResourceUtils.getResourcePathByName(showDuration, name));
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }


    /**
     * Restarts a 5 s timer whose only effect is PkHelper.initPkState on finish, so calling it
     * again within 5 s pushes the reset back.
     */
    public void reActive() {
        if (reActiveTimer != null)
            reActiveTimer.cancel();
        reActiveTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                PkHelper.initPkState();
            }
        };
        reActiveTimer.start();
    }

    /**
     * Overload for callers without the isOne flag: score updates then leave the running countdown,
     * panel and follow check alone.
     */
    public void update(PkBattle pkBattle, long screenId) {
        update(pkBattle, false, screenId);
    }

    /**
     * With isLahei true, only shows a toast telling the user to remove this user from their
     * blacklist before following. Otherwise it posts a follow request with baid as id and arid as
     * rid. On success the icon is hidden, and on an exception it is shown again. A null battle is
     * ignored.
     */
    private void requestAttention(boolean isLahei, PkBattle battle) {
        if (battle == null) return;
        if (isLahei) {
            ToastUtil.showToast(getContext(), "您已拉黑该用户,如想关注请先移除黑名单");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id", battle.baid);
            params.put("rid", battle.arid);
            LFHttpClient.getInstance().post((Activity) getContext(), RestAPI.getInstance().LF_ADD_ATTENTION_POST,
                    params, new LFHttpClient.RequestListener<String>() {

                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                            // The reply is acted on only when it came from the follow endpoint.
                            if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                                if (response.isSuccess()) {
                                    ToastUtil.showToast(getContext(), "关注成功");
                                    isFollow = true;
                                    mFollowBIv.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                            ToastUtil.showToast(getContext(), "关注失败");
                            isFollow = false;
                            mFollowBIv.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * After the IM socket reconnects, PkHelper resets the shared battle state.
     */
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        PkHelper.initPkState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters and stops both timers so no tick or reset touches this view after it leaves
        // the window.
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (reActiveTimer != null)
            reActiveTimer.cancel();
        getHandler().removeCallbacks(null);
    }

    /**
     * 关注
     *
     * @param event
     */
    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        // Applies only when the followed user is the opposing side currently stored; the id is
        // compared as a string with baid.
        if (mPkBattle != null && mPkBattle.baid != null && mPkBattle.baid.equals(String.valueOf(event.mTargetUserId))) {
            isFollow = true;
            mFollowBIv.setVisibility(GONE);
        }
    }

    /**
     * 取消关注
     *
     * @param event
     */
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        // Same match on baid as the follow event, but shows the icon again.
        if (mPkBattle != null && mPkBattle.baid != null && mPkBattle.baid.equals(String.valueOf(event.mTargetUserId))) {
            isFollow = false;
            mFollowBIv.setVisibility(VISIBLE);
        }
    }

    /**
     * Stops both timers and resets the scores when the room changes. Other views keep their
     * current content until the next update.
     */
    public void changeRoom() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (reActiveTimer != null)
            reActiveTimer.cancel();
        if (mLeftScore != null)
            mLeftScore.reset();
        if (mRightScore != null)
            mRightScore.reset();
    }

    @Override
    public void onClick(View v) {
        // Tapping the actor label opens the opposing side's user card; tapping the follow icon
        // sends a follow request.
        if (v.getId() == R.id.tv_actor) {
            showUserCrad();
        } else if (v.getId() == R.id.followBIv) {
            requestAttention(false, mPkBattle);
        }
    }
}
