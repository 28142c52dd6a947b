/*
 * Bottom-anchored settings dialog with six checkboxes that switch kinds of floating-window
 * messages and notifications on or off. Initial states are read from LFActorDataUtil when
 * setArguments runs. onCreateDialog then builds the window and binds the boxes to those states.
 * Each toggle writes the new state back to LFActorDataUtil and reports it to the optional
 * SettingItemStateListener. Explicit dismissal through dismiss() also reports onBack.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;

/**
 * 悬浮窗设置dialog
 * 
 */

public class FloatWindowSettingDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    private Dialog mDialog;
    /**
     * Optional, and every call through it is null-checked.
     */
    private SettingItemStateListener mStateListener;

    private CheckBox mSwitchDanmaku;
    private CheckBox mSwitchEnterMsg;
    private CheckBox mSwitchGiftMsg;
    private CheckBox mSwitchLotteryMsg;
    private CheckBox mSwitchLikeMsg;
    private CheckBox mSwitchNotification;

    /**
     * Caches for the boxes' starting states. They stay false unless setArguments ran before the
     * dialog was created.
     */
    private boolean isDanmakuChecked;
    private boolean isEnterMsgChecked;
    private boolean isGiftMsgChecked;
    private boolean isLotteryMsgChecked;
    private boolean isLikeMsgChecked;
    private boolean isNotificationChecked;

    /**
     * Each switch callback receives the checkbox's new checked state. onBack fires when dismiss()
     * runs.
     */
    public interface SettingItemStateListener {
        void onDanmakuSwtich(boolean blocked);
        void onEnterMsgSwtich(boolean blocked);
        void onGiftMsgSwtich(boolean blocked);
        void onLotteryMsgSwtich(boolean blocked);
        void onLikeMsgSwtich(boolean blocked);
        void onNotificationSwtich(boolean blocked);
        void onBack();
    }

    public void setSettingStateListener(SettingItemStateListener listener) {
        mStateListener = listener;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        initData();
    }

    private void initData() {
        isDanmakuChecked = LFActorDataUtil.getDanmakuSwtich();
        isEnterMsgChecked = LFActorDataUtil.getEnterMsgSwtich();
        isGiftMsgChecked = LFActorDataUtil.getGiftMsgSwtich();
        isLotteryMsgChecked = LFActorDataUtil.getLotteryMsgSwtich();
        isLikeMsgChecked = LFActorDataUtil.getLikeSwtich();
        isNotificationChecked = LFActorDataUtil.getNotificationSwtich();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The content view has to be set before initView, because every findViewById below reads
        // from it.
        mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog_share);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_dialog_actor_float_window_setting);
        mDialog.setCanceledOnTouchOutside(true); // 点击外面区域关闭

        // Window sizing runs before the views are bound; it needs the host Activity, which is
        // available here.
        setDialogWindow(mDialog);

        initView(mDialog);

        return mDialog;
    }

    private void initView(Dialog dialog) {

        View rootLayout = dialog.findViewById(R.id.rootLayout);
        // A tap on the dimmed root area and the back arrow both go through the overridden
        // dismiss(), so both notify onBack.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        View back = dialog.findViewById(R.id.lf_iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSwitchDanmaku = (CheckBox) dialog.findViewById(R.id.lf_actor_switch_danmaku);
        mSwitchEnterMsg = (CheckBox) dialog.findViewById(R.id.lf_actor_switch_enter_msg);
        mSwitchGiftMsg = (CheckBox) dialog.findViewById(R.id.lf_actor_switch_gift_msg);
        mSwitchLotteryMsg = (CheckBox) dialog.findViewById(R.id.lf_actor_switch_lottery_msg);
        mSwitchLikeMsg = (CheckBox) dialog.findViewById(R.id.lf_actor_switch_like_msg);
        mSwitchNotification = (CheckBox) dialog.findViewById(R.id.lf_actor_switch_notification);

        // States are applied before the listeners are attached, so this initial setChecked does
        // not write back or call the listener.
        mSwitchDanmaku.setChecked(isDanmakuChecked);
        mSwitchEnterMsg.setChecked(isEnterMsgChecked);
        mSwitchGiftMsg.setChecked(isGiftMsgChecked);
        mSwitchLotteryMsg.setChecked(isLotteryMsgChecked);
        mSwitchLikeMsg.setChecked(isLikeMsgChecked);
        mSwitchNotification.setChecked(isNotificationChecked);

        mSwitchDanmaku.setOnCheckedChangeListener(this);
        mSwitchEnterMsg.setOnCheckedChangeListener(this);
        mSwitchGiftMsg.setOnCheckedChangeListener(this);
        mSwitchLotteryMsg.setOnCheckedChangeListener(this);
        mSwitchLikeMsg.setOnCheckedChangeListener(this);
        mSwitchNotification.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The box is matched by view id. Re-setting the same state is a no-op in CompoundButton,
        // so the setChecked calls below do not recurse.
        if (buttonView != null) {

            int id = buttonView.getId();

            if (id == R.id.lf_actor_switch_danmaku) {
                mSwitchDanmaku.setChecked(isChecked);
                // The state is persisted before the listener hears of it, so a listener that reads
                // LFActorDataUtil sees the new value.
                LFActorDataUtil.setDanmakuSwitch(isChecked);

                if (mStateListener != null) {
                    mStateListener.onDanmakuSwtich(isChecked);
                }

            } else if (id == R.id.lf_actor_switch_enter_msg) {
                mSwitchEnterMsg.setChecked(isChecked);
                LFActorDataUtil.setEnterMsgSwitch(isChecked);

                if (mStateListener != null) {
                    mStateListener.onEnterMsgSwtich(isChecked);
                }

            } else if (id == R.id.lf_actor_switch_gift_msg) {
                mSwitchGiftMsg.setChecked(isChecked);
                LFActorDataUtil.setGiftMsgSwitch(isChecked);

                if (mStateListener != null) {
                    mStateListener.onGiftMsgSwtich(isChecked);
                }

            } else if (id == R.id.lf_actor_switch_lottery_msg) {
                mSwitchLotteryMsg.setChecked(isChecked);
                LFActorDataUtil.setLotteryMsgSwitch(isChecked);

                if (mStateListener != null) {
                    mStateListener.onLotteryMsgSwtich(isChecked);
                }

            } else if (id == R.id.lf_actor_switch_like_msg) {
                mSwitchLikeMsg.setChecked(isChecked);
                LFActorDataUtil.setLikeSwitch(isChecked);

                if (mStateListener != null) {
                    mStateListener.onLikeMsgSwtich(isChecked);
                }

            } else if (id == R.id.lf_actor_switch_notification) {
                mSwitchNotification.setChecked(isChecked);
                LFActorDataUtil.setNotificationSwitch(isChecked);

                if (mStateListener != null) {
                    mStateListener.onNotificationSwtich(isChecked);
                }

            }

        }
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();

        window.setWindowAnimations(R.style.LF_AnimBottom); // 改变进入和退出动画效果
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent)); // 去背景

        // Uses the height of the Activity's visible display frame. Example: a frame from top 72 to
        // bottom 1920 gives 1848.
        int contentHeight = getContextRect(getActivity());
        if (contentHeight == 0) {
            // A zero height, as from an unmeasured decor view, falls back to filling the parent.
            contentHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Zero dim keeps whatever is behind the dialog fully visible.
        params.dimAmount = 0;

        window.setAttributes(params);

    }

    // 获取可见窗口的大小
    private int getContextRect(Activity activity) {
        Rect rect1 = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect1);
        return rect1.height();
    }

    @Override
    public void dismiss() {
        // onBack is reported only when this method runs. A cancel by outside touch or system back
        // is handled by the Dialog itself and does not pass through here.
        super.dismiss();

        if (mStateListener != null) {
            mStateListener.onBack();
        }
    }
}
