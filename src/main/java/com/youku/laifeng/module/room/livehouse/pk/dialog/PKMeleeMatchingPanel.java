/*
 * Shows the melee matching state as a bottom sheet. It has either a waiting layout with an
 * animated right portrait and a countdown, or a failure layout with retry choices. onCreate
 * registers on EventBus and reads an isFailed flag and a JSON BattleResponse from the arguments,
 * and initView picks the layout from the flag. countDown() creates the shared timer, which clicks
 * and socket events cancel and set to null. continueMatch restores the waiting layout through
 * resumeVsState and starts a new timer. onDismiss unregisters, and onDetach stops the animation.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.BattleResponse;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;

import de.greenrobot.event.EventBus;

public class PKMeleeMatchingPanel extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    private ImageView headerleft;
    private ImageView headerright;
    private FrameLayout headerLayout;
    private TextView countDown;
    private ImageView matchbg;
    private TextView titleTv;
    private TextView desc;
    private Button cancelBtn;
    private Button continueMatch;
    private View closeBtn;
    private CountDownTimer countDownTimer;
    private AnimationDrawable mAnimationDrawable;
    /**
     * When true, the panel opens straight into the failure layout and starts no countdown.
     */
    private boolean isFailed;
    /**
     * Parsed from the JSON string stored under this class's simple name. It stays null when that
     * string is absent, and then countDown never creates a timer.
     */
    private BattleResponse mPkchooseData;
    private Button btYhzs;
    private ImageView failedImg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            isFailed = bundle.getBoolean("isFailed");
            String json = bundle.getString(PKMeleeMatchingPanel.class.getSimpleName());
            if (json != null) {
                mPkchooseData = FastJsonTools.deserialize(json, BattleResponse.class);
            }
        }
        setContentView(R.layout.lf_dialog_pk_status_matching);
    }

    @Override
    protected void initView(View view) {
        headerLayout = (FrameLayout) view.findViewById(R.id.headerLayout);
        matchbg = (ImageView) view.findViewById(R.id.matchbg);
        failedImg = (ImageView) view.findViewById(R.id.failedImg);
        desc = (TextView) view.findViewById(R.id.desc);
        countDown = (TextView) view.findViewById(R.id.countDown);
        titleTv = (TextView) view.findViewById(R.id.titleTv);
        btYhzs = (Button) view.findViewById(R.id.yhzs);
        continueMatch = (Button) view.findViewById(R.id.continueMatch);
        continueMatch.setOnClickListener(this);
        btYhzs.setOnClickListener(this);
        cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        closeBtn = view.findViewById(R.id.closeBtn);
        headerleft = (ImageView) view.findViewById(R.id.headerleft);
        headerright = (ImageView) view.findViewById(R.id.headerright);
        // The matching drawable is set first because the else branch casts headerright's drawable
        // to AnimationDrawable. That cast holds only while this resource is shown.
        headerright.setImageResource(R.drawable.lf_icon_pk_match);
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        cancelBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // This failed start uses the same views as the timeout handler, including the hidden close
        // button and placeholder portrait.
        if (isFailed) {
            closeBtn.setVisibility(View.GONE);
            headerright.setImageResource(R.drawable.lf_my_portrait_mine_logout);
            headerLayout.setBackgroundResource(R.drawable.lf_bg_pk_dialog_status_fail);
            matchbg.setImageResource(R.drawable.lf_pk_dialog_matching_fail);
            titleTv.setText("未能找到与您匹配的主播\n请稍后再试");
            desc.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            continueMatch.setVisibility(View.VISIBLE);
            btYhzs.setVisibility(View.VISIBLE);
            countDown.setVisibility(View.GONE);
            failedImg.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
            mAnimationDrawable = (AnimationDrawable) headerright.getDrawable();
            mAnimationDrawable.start();
            failedImg.setVisibility(View.GONE);
            countDown();
        }
    }

    private void countDown() {
        // A timer is created only when none exists and data is present. Every cancel also sets the
        // field to null, so a retry after a timeout gets a fresh timer and a running one is never
        // doubled.
        if (countDownTimer == null && mPkchooseData != null) {
            // The length comes from mt in seconds, with one tick per second; mt of 30 gives 30000
            // ms.
            countDownTimer = new CountDownTimer(mPkchooseData.mt * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countDown != null) {
                        // Shows whole seconds left minus one. With 12300 ms remaining, 12300 /
                        // 1000 is 12, so the label reads "11s".
                        countDown.setText((millisUntilFinished / 1000 - 1) + "s");
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
            // The start event carries a fixed 30, whatever mt is.
            EventBus.getDefault().post(new PkEvents.PkLoadingStartDownTimeEvent(30));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn) {
            PkHelper.cancelMeleeMatch();
        } else if (v.getId() == R.id.continueMatch) {
            // Retry order: post JXPP, start a fresh countdown (the timeout handler set the old one
            // to null), restore the waiting views, then call PkHelper.sendMatchInfo.
            EventBus.getDefault().post(new PkEvents.JXPP());
            countDown();
            resumeVsState();
            PkHelper.sendMatchInfo();
        } else if (v.getId() == R.id.yhzs) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            EventBus.getDefault().post(new PkEvents.YhzsEvent());
        } else if (v.getId() == closeBtn.getId()) {
            EventBus.getDefault().post(new PkEvents.DismissPkMainPanelEvent());
        }
    }

    public void resumeVsState() {
        // The drawable is reset before the cast because the timeout handler replaced it with a
        // static image, and the AnimationDrawable cast would fail on that image.
        headerright.setImageResource(R.drawable.lf_icon_pk_match);
        mAnimationDrawable = (AnimationDrawable) headerright.getDrawable();
        mAnimationDrawable.start();
        headerLayout.setBackgroundResource(R.drawable.lf_bg_pk_dialog_status_success);
        matchbg.setImageResource(R.drawable.lf_pk_dialog_matching);
        titleTv.setText("正在飞速匹配...");
        desc.setVisibility(View.VISIBLE);
        continueMatch.setVisibility(View.GONE);
        btYhzs.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        failedImg.setVisibility(View.GONE);
    }


    /**
     * Cancel and ready-response events only stop the countdown.
     */
    public void onEventMainThread(PkSocketEvents.BattleCancelMatchEvent message) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleReadyResponseEvent message) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Timeout stops the timer and the animation, shows the static placeholder portrait, and
     * switches to the failure layout with continue and yhzs visible.
     */
    public void onEventMainThread(PkSocketEvents.BattleMatchTimeoutEvent message) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mAnimationDrawable != null)
            mAnimationDrawable.stop();
        headerright.setImageResource(R.drawable.lf_my_portrait_mine_logout);
        headerLayout.setBackgroundResource(R.drawable.lf_bg_pk_dialog_status_fail);
        matchbg.setImageResource(R.drawable.lf_pk_dialog_matching_fail);
        titleTv.setText("未能找到与您匹配的主播\n请稍后再试");
        desc.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        continueMatch.setVisibility(View.VISIBLE);
        btYhzs.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        failedImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the frame animation when the fragment leaves its activity.
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Mirrors the registration in onCreate; the check skips an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
