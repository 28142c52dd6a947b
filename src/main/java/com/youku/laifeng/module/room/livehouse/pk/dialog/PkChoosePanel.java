/*
 * Shows a bottom-sheet panel for choosing a battle mode, built from a BattleResponse passed in the
 * fragment arguments as JSON. onCreate decodes that JSON and registers with EventBus. initView
 * then sets the accept checkbox image, an optional badge and the cooldown state of the two mode
 * buttons. Taps are mostly forwarded as PkEvents or PkHelper calls. The accept toggle is two-step:
 * onClick records the requested value in mPendingAccept, and the server reply handled in
 * onEventMainThread writes it into mPkchooseData. Timers stop in onDetach and the EventBus
 * registration ends in onDismiss.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.utils.LFRedPoint;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.BattleResponse;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;

import de.greenrobot.event.EventBus;

public class PkChoosePanel extends BaseBottomSheetDialogFragment implements View.OnClickListener{
    private Button gradeBtn;
    private Button pkRankBtn;
    private ImageView titleIv;
    private RelativeLayout matchModeBtn, friendModeBtn;
    private LinearLayout checkboxView;
    private ImageView checkImg;
    private ImageView matchingIv, friendIv;
    private TextView countleft, countright;
    /**
     * Each timer is created only when its cooldown is positive, so either may stay null; onDetach
     * checks before cancelling.
     */
    private CountDownTimer countDownTimer4Match, countDownTimer4Friend;


    /**
     * Panel state decoded from the arguments; null when no JSON was supplied, which disables the
     * checkbox tap.
     */
    private BattleResponse mPkchooseData;
    /**
     * Accept value last sent to the server, or -1 when nothing has been sent from this panel yet.
     */
    private int mPendingAccept = -1;

    /**
     * Reads the data before registering and setting the layout, so initView can use mPkchooseData.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The argument key is the class's simple name, so callers must store the JSON under
            // that same string.
            String json = args.getString(PkChoosePanel.class.getSimpleName());
            if (json != null) {
                mPkchooseData = FastJsonTools.deserialize(json, BattleResponse.class);
            }
        }
        // The check avoids a second registration if onCreate runs again while still registered;
        // onDismiss undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.lf_dialog_pk_choose);
    }

    /**
     * Binds every clickable view to this panel's onClick, then applies the decoded data if there
     * is any.
     */
    @Override
    protected void initView(View view) {
        gradeBtn = view.findViewById(R.id.gradeBtn);
        pkRankBtn = view.findViewById(R.id.pkRank);
        titleIv = view.findViewById(R.id.titleIv);
        matchModeBtn = view.findViewById(R.id.matchingBtn);
        friendModeBtn = view.findViewById(R.id.friendBtn);
        checkboxView = view.findViewById(R.id.checkboxView);
        checkImg = view.findViewById(R.id.checkImg);
        matchingIv = view.findViewById(R.id.matchingIv);
        friendIv = view.findViewById(R.id.friendIv);
        countleft = view.findViewById(R.id.countleft);
        countright = view.findViewById(R.id.countright);

        gradeBtn.setOnClickListener(this);
        pkRankBtn.setOnClickListener(this);
        titleIv.setOnClickListener(this);
        matchModeBtn.setOnClickListener(this);
        friendModeBtn.setOnClickListener(this);
        checkboxView.setOnClickListener(this);

        if (null != this.mPkchooseData) {
            // A non-zero cd is treated as an error: m is shown as a toast and none of the mode,
            // badge or checkbox state below is applied.
            if (this.mPkchooseData.cd != 0) {
                ToastUtil.showToast(getContext(),mPkchooseData.m);

            } else {
                // i == 0 shows the normal accept image, and any other value shows the grey one;
                // onEventMainThread uses the same rule.
                checkImg.setImageResource(this.mPkchooseData.i == 0 ? R.drawable.lf_pk_dialog_main_accept:R.drawable.lf_pk_dialog_main_accepthui);
                // The badge on the friend button shows the fc count, offset by 2dp and 1dp, and
                // appears only when the count is positive.
                if(this.mPkchooseData.fc > 0){
                    LFRedPoint redPoint = new LFRedPoint((Activity)getContext(), friendModeBtn);
                    redPoint.show((Activity)getContext(), friendModeBtn, mPkchooseData.fc, UIUtil.dip2px(2), UIUtil.dip2px(1));
                }
                int matchCunDown = this.mPkchooseData.ccd;
                int friendCunDown = this.mPkchooseData.fcd;

                // Cooldown values: positive means seconds remaining, -1 means a fixed label with
                // the button disabled, and 0 means available; other negative values match no
                // branch and leave the layout defaults.
                if(matchCunDown > 0){
                    matchingIv.setImageResource(R.drawable.lf_ic_pk_matchmodehui);
                    countleft.setText(matchCunDown + "s");
                    countleft.setVisibility(View.VISIBLE);
                    matchModeBtn.setClickable(false);
                    // A 5-second cooldown gives a 5000 ms timer ticking each second; since the
                    // division truncates, a tick with 4998 ms left shows 4s, and onFinish
                    // re-enables the button.
                    countDownTimer4Match = new CountDownTimer(matchCunDown * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            long second = millisUntilFinished / 1000;
                            countleft.setText(second + "s");
                        }

                        public void onFinish() {
                            matchingIv.setImageResource(R.drawable.lf_ic_pk_matchmode);
                            countleft.setVisibility(View.GONE);
                            matchModeBtn.setClickable(true);
                        }
                    };
                    countDownTimer4Match.start();
                }else if(matchCunDown == -1){
                    matchingIv.setImageResource(R.drawable.lf_ic_pk_matchmodehui);
                    countleft.setText("1天后");
                    countleft.setVisibility(View.VISIBLE);
                    matchModeBtn.setClickable(false);
                }else if(matchCunDown == 0){
                    matchingIv.setImageResource(R.drawable.lf_ic_pk_matchmode);
                    countleft.setVisibility(View.GONE);
                    matchModeBtn.setClickable(true);
                }

                // The friend button follows the same three-way cooldown rules, using fcd,
                // countright and its own timer.
                if(friendCunDown > 0){
                    friendIv.setImageResource(R.drawable.lf_ic_pk_friendmodehui);
                    countright.setText(friendCunDown + "s");
                    countright.setVisibility(View.VISIBLE);
                    friendModeBtn.setClickable(false);
                    countDownTimer4Friend = new CountDownTimer(friendCunDown * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            long second = millisUntilFinished / 1000;
                            countright.setText(second + "s");
                        }

                        public void onFinish() {
                            friendIv.setImageResource(R.drawable.lf_ic_pk_friendmode);
                            countright.setVisibility(View.GONE);
                            friendModeBtn.setClickable(true);
                        }
                    };
                    countDownTimer4Friend.start();
                }else if(friendCunDown == -1){
                    friendIv.setImageResource(R.drawable.lf_ic_pk_friendmodehui);
                    countright.setText("1天后");
                    countright.setVisibility(View.VISIBLE);
                    friendModeBtn.setClickable(false);
                }else if(friendCunDown == 0){
                    friendIv.setImageResource(R.drawable.lf_ic_pk_friendmode);
                    countright.setVisibility(View.GONE);
                    friendModeBtn.setClickable(true);
                }
                }
            }
        }

    /**
     * Views are matched by id, not by reference, so each target view needs a distinct id in the
     * layout.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == gradeBtn.getId()){
            EventBus.getDefault().post(new PkEvents.GradeBtnClickEvent());
        }else if(v.getId() == pkRankBtn.getId()){
            EventBus.getDefault().post(new PkEvents.showPkRanklEvent());
        }else if(v.getId() == titleIv.getId()){
            EventBus.getDefault().post(new PkEvents.NoticeBtnClickEvent());
        }else if(v.getId() == matchModeBtn.getId()){
            EventBus.getDefault().post(new PkEvents.MatchModeBtnClickEvent());
            // The match tap both posts an event and sends the match request, in that order.
            PkHelper.sendMatchInfo();
        }else if(v.getId() == friendModeBtn.getId()){
            EventBus.getDefault().post(new PkEvents.FriendModeBtnClickEvent());
        }else if(v.getId() == checkboxView.getId() && mPkchooseData != null){
            // Sends the flipped accept value. The local value i is only set when
            // BattleUpdateAcceptResponseEvent arrives.
            mPendingAccept = mPkchooseData.i == 0?1:0;
            PkHelper.sendUpdateAccept(mPendingAccept);
        }
    }

    /**
     * Every response sets i to the last requested value, whatever it contains, or flips i if
     * nothing was requested from this panel.
     */
    public void onEventMainThread(final PkSocketEvents.BattleUpdateAcceptResponseEvent battleUpdateAcceptResponseEvent) {
        // Assumes mPkchooseData is set, which holds only when a checkbox tap came from this panel
        // or the panel was given data.
        this.mPkchooseData.i = mPendingAccept != -1 ? mPendingAccept : (this.mPkchooseData.i == 0?1:0);
        // The image is refreshed from the updated i so the checkbox follows the
        // server-acknowledged value.
        checkImg.setImageResource(this.mPkchooseData.i == 0 ? R.drawable.lf_pk_dialog_main_accept:R.drawable.lf_pk_dialog_main_accepthui);
    }

    /**
     * Cancelling here stops onTick and onFinish from touching views after the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(countDownTimer4Match != null){
            countDownTimer4Match.cancel();
        }
        if(countDownTimer4Friend != null){
            countDownTimer4Friend.cancel();
        }
    }

    /**
     * Unregistering on dismiss stops accept responses from reaching this panel after it is closed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
