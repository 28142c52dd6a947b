/*
 * Creates and at once shows the broadcaster's prompt dialogs with fixed text, each an LFDialog
 * with the DialogStyle theme. Every method builds a new dialog, calls show(), then sets the
 * cancel-button visibility and the outside-touch behaviour. The caller's listeners are passed
 * straight to LFDialog. Only the two methods that also take an OnCancelListener return the dialog.
 * Those two, together with the landscape tip, are not closed by tapping outside.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.module.lfactorliveroom.R;

public class LFActorDialogUtil {

    /**
     * 认证成功对话框
     *
     * @param context
     */
    public static void showVerifySucDialog(Context context) {
        String title = "认证成功";
        String content = "恭喜封面审核通过,快来开启直播!";
        // The listener body is empty, so confirming starts no extra work; the dialog is not
        // returned, so no handle to it is kept.
        LFDialog dialog = new LFDialog(title, content, "", "知道啦", context, R.style.DialogStyle, new LFDialog.OnClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show();
        // A single button is shown: the cancel label is empty and its button is hidden.
        dialog.setCancelBtnVisible(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 封面上传审核失败
     *
     * @param context
     */
    public static void showCoverUploadFailDialog(Context context, LFDialog.OnClickListener clickListener) {
        String title = "封面审核未通过";
        String content = "由于您的封面未通过官方审核\n请重新上传封面后开播";
        // Same single-button layout as the success dialog, but the caller's listener decides what
        // the upload button does.
        LFDialog dialog = new LFDialog(title, content, "", "上传海报", context, R.style.DialogStyle, clickListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 身份认证提示
     *
     * @param context
     */
    public static void showIdentityVerifyDialog(Context context, int verifyState, LFDialog.OnClickListener clickListener) {
        String title = "身份认证";
        String content = "需要身份认证后才可以直播!";
        // Two buttons: both cancel and confirm labels are set and the cancel button is made
        // visible.
        LFDialog dialog = new LFDialog(title, content, "取消", "确定", context, R.style.DialogStyle, clickListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 手机验证提示
     *
     * @param context
     */
    public static void showMobileVerifyDialog(Context context, int verifyState, LFDialog.OnClickListener clickListener) {
        String title = "手机绑定";
        String content = "需要手机绑定后才可以直播!";
        LFDialog dialog = new LFDialog(title, content, "取消", "确定", context, R.style.DialogStyle, clickListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 开启悬浮窗权限提示
     *
     * @param context
     * @param clickListener
     */
    public static void showFloatingWindowDialog(Context context, LFDialog.OnClickListener clickListener) {
        // The title is empty; the content carries the whole prompt, split onto two lines by \n.
        String title = "";
        String content = "需要获得悬浮权限才能开播\n是否开启？";
        LFDialog dialog = new LFDialog(title, content, "取消", "确定", context, R.style.DialogStyle, clickListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 插入耳机提示
     *
     * @param context
     * @param clickListener
     */
    public static void showHeadsetDialog(Context context, LFDialog.OnClickListener clickListener) {
        String title = "开播提醒";
        String content = "插入耳机时，观众无法听到游戏声音";
        // Shown before going live, with buttons to delay or continue. showHeadsetLivingDialog uses
        // the same text during a live, with a single acknowledge button.
        LFDialog dialog = new LFDialog(title, content, "稍后开播", "继续开播", context, R.style.DialogStyle, clickListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 直播中插入耳机提示
     *
     * @param context
     * @param clickListener
     */
    public static void showHeadsetLivingDialog(Context context, LFDialog.OnClickListener clickListener) {
        String title = "开播提醒";
        String content = "插入耳机时，观众无法听到游戏声音";
        LFDialog dialog = new LFDialog(title, content, "", "我知道了", context, R.style.DialogStyle, clickListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
    }


    /**
     * 未发布预告提醒
     *
     * @param context
     * @param clickListener
     */
    public static LFDialog showPreTimeDialog(Context context, LFDialog.OnClickListener clickListener,
                                             LFDialog.OnCancelListener cancelListener) {
        String title = "";
        String content = "您还没发布预告哦～";
        // Uses the LFDialog constructor that also takes a cancel listener; outside touches do not
        // close it.
        LFDialog dialog = new LFDialog(title, content, "退出", "发布预告", context, R.style.DialogStyle, clickListener,cancelListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        // Returned so the caller keeps a handle and can dismiss it.
        return dialog;
    }
    /**
     * 重新开播提醒
     *
     * @param context
     * @param clickListener
     */
    public static LFDialog showRetryLivingDialog(Context context,String error, LFDialog.OnClickListener clickListener,
                                                 LFDialog.OnCancelListener cancelListener) {
        String title = "";
        String errorText = error;
        // A null or empty error falls back to the disconnect message, so the dialog text is never
        // blank.
        if (TextUtils.isEmpty(error)) {
            errorText = "你已断开连接，请检查网络后重试";
        }
        LFDialog dialog = new LFDialog(title, errorText, "结束直播", "重试", context, R.style.DialogStyle, clickListener,cancelListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 直播某些情况下需要横屏
     * @param context
     * @param clickListener
     */
    public static void showLivingTipDialog(Context context, LFDialog.OnClickListener clickListener) {
        String title = "";
        String content = "马上将横屏开播，为了更好的开播体验，请事先将手机横置~";
        // Single-button tip that outside touches do not close.
        LFDialog dialog = new LFDialog(title, content, "", "马上开播", context, R.style.DialogStyle, clickListener);
        dialog.show();
        dialog.setCancelBtnVisible(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
    }

}
