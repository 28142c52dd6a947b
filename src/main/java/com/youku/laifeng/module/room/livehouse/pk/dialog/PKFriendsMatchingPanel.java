/*
 * Shows the waiting state of a friend PK invitation as a bottom sheet, and switches it to a
 * failure layout when the invitation times out or is refused. onCreate registers the fragment on
 * the default EventBus and reads a PkBattle and the countdown length from the arguments. initView
 * binds the views, loads both portraits and starts one CountDownTimer. Button clicks and the
 * onEventMainThread handlers cancel that shared timer and set the field to null, so later checks
 * treat it as absent; onDismiss unregisters from the bus.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.content.DialogInterface;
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
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.utils.BattleParser;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;

import de.greenrobot.event.EventBus;

public class PKFriendsMatchingPanel extends BaseBottomSheetDialogFragment implements View.OnClickListener {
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
    private Button btYhzs;
    private ImageView failedImg;
    private PkBattle pkBattle;
    /**
     * Countdown length in seconds. It stays 10 when there is no arguments bundle or the bundle has
     * no "count_time".
     */
    private int count_time = 10;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second onCreate on the same instance from registering twice, which
        // EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.lf_dialog_pk_status_friend);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The PkBattle is stored under its class simple name and may stay null; initView falls
            // back to a placeholder portrait in that case.
            pkBattle = bundle.getParcelable(PkBattle.class.getSimpleName());
            count_time = bundle.getInt("count_time", 10);
        }
    }

    @Override
    protected void initView(View view) {
        headerLayout = (FrameLayout) view.findViewById(R.id.headerLayout);
        matchbg = (ImageView) view.findViewById(R.id.matchbg);
        failedImg = (ImageView) view.findViewById(R.id.failedImg);
        desc = (TextView) view.findViewById(R.id.desc);
        titleTv = (TextView) view.findViewById(R.id.titleTv);
        closeBtn = view.findViewById(R.id.closeBtn);
        btYhzs = (Button) view.findViewById(R.id.yhzs);
        continueMatch = (Button) view.findViewById(R.id.continueMatch);
        continueMatch.setOnClickListener(this);
        btYhzs.setOnClickListener(this);
        cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        countDown = (TextView) view.findViewById(R.id.countDown);
        headerleft = (ImageView) view.findViewById(R.id.headerleft);
        headerright = (ImageView) view.findViewById(R.id.headerright);

        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        if (pkBattle != null && pkBattle.btu != null) {
            ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        } else {
            headerright.setImageResource(R.drawable.lf_my_portrait_mine_logout);
        }


        // Only one timer is created while the field is non-null, so a repeated initView neither
        // doubles the countdown nor posts a second start event.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(count_time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countDown != null) {
                        // Shows whole seconds left minus one. With 5400 ms remaining, 5400 / 1000
                        // is 5, so the label reads "4s".
                        countDown.setText((millisUntilFinished / 1000 - 1) + "s");
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
            // The event carries the same length as the running timer.
            EventBus.getDefault().post(new PkEvents.PkLoadingStartDownTimeEvent(count_time));
        }
        cancelBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel calls PkHelper and leaves the timer running here; the event handlers below stop
        // it.
        if (v.getId() == R.id.cancelBtn) {
            PkHelper.cancelFriendMatch();
        } else if (v.getId() == R.id.continueMatch) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            getFragmentManager().popBackStack();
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

    /**
     * The cancel and ready-response events only stop the countdown and leave the layout as it is.
     */
    public void onEventMainThread(PkSocketEvents.BattleCancelFriendEvent message) {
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
     * On timeout the panel swaps to the failure state. The waiting views (description, cancel,
     * countdown, close) are hidden, and the continue and yhzs buttons and the failure image are
     * shown.
     */
    public void onEventMainThread(PkSocketEvents.BattleFriendTimeoutEvent message) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        headerLayout.setBackgroundResource(R.drawable.lf_bg_pk_dialog_status_fail);
        matchbg.setImageResource(R.drawable.lf_pk_dialog_matching_fail);
        titleTv.setText("对方未应战，难道是怂了？");
        desc.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        continueMatch.setVisibility(View.VISIBLE);
        btYhzs.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        failedImg.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces pkBattle with the parsed response args. Only r equal to 2 changes anything: it
     * shows the timeout's failure layout with a different title and stops the timer. Any other
     * value leaves the waiting state running.
     */
    public void onEventMainThread(PkSocketEvents.BattleInvateResultEvent message) {
        String args = message.responseArgs;
        pkBattle = BattleParser.parseBattle4Actor(args, PkBattle.class);
        if (pkBattle.r == 2) {
            headerLayout.setBackgroundResource(R.drawable.lf_bg_pk_dialog_status_fail);
            matchbg.setImageResource(R.drawable.lf_pk_dialog_matching_fail);
            titleTv.setText("对方拒绝了您的疯斗邀请");
            desc.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            continueMatch.setVisibility(View.VISIBLE);
            btYhzs.setVisibility(View.VISIBLE);
            countDown.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            failedImg.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This pairs with the registration in onCreate, so a dismissed panel stops receiving
        // socket events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
