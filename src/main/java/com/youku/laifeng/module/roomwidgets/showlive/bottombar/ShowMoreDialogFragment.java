/*
 * Bottom-anchored dialog of live-stream toggles: beauty, flash, mirror, camera switch, sticker,
 * red packet, background and an aplus switch. setArguments copies the boolean flags from a Bundle.
 * onCreateDialog builds and sizes the window, and initView draws the icons and labels and enables
 * or dims each item from those flags; dimmed items get alpha 0.6 and no click listener. onClick
 * flips the local state, redraws the item and reports the new value to the OnItemClick set by
 * setItemClick. Switching cameras also swaps which of mirror and flash is enabled and restores the
 * earlier mirror setting on the way back to the front camera.
 */
package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.laifeng.module.room.R;

/**
 * 更多界面，提供美颜、闪光灯、镜像、切换摄像头等功能
 */
public class ShowMoreDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The flags are read from the Bundle in setArguments; isAplus is not among them and starts
     * false for each instance.
     */
    private boolean isBeautyON;
    private boolean isFlashON;
    private boolean isMirror;
    private boolean isBackCamera;
    private boolean isPublishImage;
    /**
     * Mirror state saved on switching to the back camera and restored on switching back to the
     * front.
     */
    private boolean mLastMirror;
    private boolean isPk;
    private boolean isAplus;
    private Dialog mDialog;
    private OnItemClick mItemClick;

    /**
     * Keys that setArguments reads; a missing key reads as false.
     */
    public static final String ISBEAUTYON = "isBeautyON";
    public static final String ISFLASHON = "isFlashON";
    public static final String ISMIRROR = "isMirror";
    public static final String ISBACKCAMERA = "isBackCamera";
    public static final String ISPUBLISHIMAGE = "isPublishImage";
    public static final String ISPK = "isPk";
    private TextView flash;
    private TextView beauty;
    private TextView bg;
    private TextView mirror;
    private TextView stick;

    /**
     * Toggle callbacks receive the state after the flip, not before.
     */
    public interface OnItemClick {
        void onBeauty(boolean isON);

        void onFlash(boolean isON);

        void onMirror(boolean isON);

        void onTurn(boolean isBackCamera);

        void onBgChoose();

        void onStickChoose();

        void onSendRedPacket();

        void onAplus(boolean isAplus);
    }

    public void setItemClick(OnItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    /**
     * args must be non-null because it is read at once. The flags come from it before the dialog
     * is built, which is why initView can use them.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        isBeautyON = args.getBoolean(ISBEAUTYON);
        isFlashON = args.getBoolean(ISFLASHON);
        isMirror = args.getBoolean(ISMIRROR);
        isBackCamera = args.getBoolean(ISBACKCAMERA);
        isPublishImage = args.getBoolean(ISPUBLISHIMAGE);
        isPk = args.getBoolean(ISPK);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, as Android requires.
        mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog_share);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_dialog_shower_more);
        mDialog.setCanceledOnTouchOutside(true);
        setDialogWindow(mDialog);
        initView(mDialog);
        return mDialog;
    }

    private void initView(Dialog dialog) {
        View mRootLayout;
        View aplus;
        mRootLayout = dialog.findViewById(R.id.rootLayout);
        // The root layout covers the area around the items, so tapping it dismisses the dialog.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        aplus = dialog.findViewById(R.id.lf_more_aplus);
        beauty = (TextView) dialog.findViewById(R.id.lf_more_beauty);
        flash = (TextView) dialog.findViewById(R.id.lf_more_flash);
        mirror = (TextView) dialog.findViewById(R.id.lf_more_mirror);
        bg = (TextView) dialog.findViewById(R.id.lf_more_bg);
        stick = (TextView) dialog.findViewById(R.id.lf_more_stick);
        View redpacket = dialog.findViewById(R.id.lf_more_redpacket);
        TextView camera = (TextView) dialog.findViewById(R.id.lf_more_turn);

        // 美颜设置
        Drawable beautyDrawable = getResources().getDrawable(R.drawable.lf_icon_my);
        // 这一步必须要做，否则不会显示。
        beautyDrawable.setBounds(0, 0, beautyDrawable.getMinimumWidth(), beautyDrawable.getMinimumHeight());

        beauty.setCompoundDrawables(null, beautyDrawable, null, null);
        beauty.setText("美颜");

        // 闪光灯设置
        Drawable flashDrawable = getResources().getDrawable(isFlashON ? R.drawable.lf_icon_sg02 : R.drawable.lf_icon_sg);
        // 这一步必须要做，否则不会显示。
        flashDrawable.setBounds(0, 0, flashDrawable.getMinimumWidth(), flashDrawable.getMinimumHeight());

        flash.setCompoundDrawables(null, flashDrawable, null, null);
        // Flash works only with the back camera and when no image is being published; otherwise it
        // is dimmed and has no listener.
        if (!isBackCamera || isPublishImage) {
            flash.setAlpha(0.6f);
            flash.setOnClickListener(null);
        } else {
            flash.setOnClickListener(this);
        }

        // 镜像设置
        Drawable mirrorDrawable = getResources().getDrawable(isMirror ? R.drawable.lf_icon_jx2 : R.drawable.lf_icon_jx);
        // 这一步必须要做，否则不会显示。
        mirrorDrawable.setBounds(0, 0, mirrorDrawable.getMinimumWidth(), mirrorDrawable.getMinimumHeight());

        mirror.setCompoundDrawables(null, mirrorDrawable, null, null);
        mirror.setText(isMirror ? "镜像关" : "镜像开");
        // Mirror uses the opposite camera rule to flash: it is enabled only for the front camera
        // and when no image is being published.
        if (isBackCamera || isPublishImage) {
            mirror.setOnClickListener(null);
            mirror.setAlpha(0.6f);
        } else {
            mirror.setOnClickListener(this);
            mirror.setAlpha(1f);
        }
        // aplus点击设置
        aplus.setOnClickListener(this);
        // 美颜设置
        Drawable beautyDrawable1 = getResources().getDrawable(isPublishImage ? R.drawable.lf_icon_my2 : R.drawable.lf_icon_my);
        // 这一步必须要做，否则不会显示。
        beautyDrawable1.setBounds(0, 0, beautyDrawable1.getMinimumWidth(), beautyDrawable1.getMinimumHeight());
        // The beauty icon is chosen again here, using the dimmed variant when an image is being
        // published.
        beauty.setCompoundDrawables(null, beautyDrawable1, null, null);
        if (isPublishImage) {
            beauty.setAlpha(0.6f);
            beauty.setOnClickListener(null);
        } else {
            beauty.setOnClickListener(this);
            beauty.setAlpha(1f);
        }

        // 切换摄像头设置
        Drawable cameraDrawable = getResources().getDrawable( isPublishImage ? R.drawable.lf_icon_turn2 : R.drawable.lf_icon_turn);
        // 这一步必须要做，否则不会显示。
        cameraDrawable.setBounds(0, 0, cameraDrawable.getMinimumWidth(), cameraDrawable.getMinimumHeight());
        camera.setCompoundDrawables(null, cameraDrawable, null, null);
        // Camera switching is disabled while an image is being published.
        if (isPublishImage) {
            camera.setAlpha(0.6f);
            camera.setOnClickListener(null);
        } else {
            camera.setOnClickListener(this);
            camera.setAlpha(1f);
        }

        // Red packet and background always get listeners; the sticker listener set here is decided
        // again by the PK check below.
        redpacket.setOnClickListener(this);
        bg.setOnClickListener(this);
        stick.setOnClickListener(this);

        // When the dialog opens on the back camera, mirror is treated as on and saved, so
        // switching to the front restores mirror on. Example: back camera with isMirror false
        // shows "镜像开", yet the first switch to front reports onMirror(true).
        if (isBackCamera) isMirror = true;
        mLastMirror = isMirror;

        // Stickers are disabled during PK.
        if(isPk){
            stick.setAlpha(0.6f);
            stick.setOnClickListener(null);
        }else{
            stick.setOnClickListener(this);
            stick.setAlpha(1f);
        }
    }

    /**
     * 设置dialog的大小
     */
    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.LF_AnimBottom);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        // The height is the activity's visible display frame; if that gives 0, the dialog falls
        // back to full height.
        int dialogHeight = getContextRect(getActivity());
        if (dialogHeight == 0) {
            dialogHeight = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored to the bottom with no dimming behind it, matching the transparent background
        // set above.
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }

    /**
     * Returns the height of the activity window area left visible by system windows such as the
     * status bar.
     */
    private int getContextRect(Activity activity) {
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.height();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored and no state flips.
        if (mItemClick == null) return;
        if (v.getId() == R.id.lf_more_aplus) {
            // Only local state flips here, starting from false, and it is reported without
            // redrawing the item.
            isAplus = !isAplus;
            mItemClick.onAplus(isAplus);
        } else if (v.getId() == R.id.lf_more_beauty) {
            // The beauty item is redrawn with the same icon and text whatever the new state, then
            // it is reported and the dialog closes.
            isBeautyON = !isBeautyON;

            // 美颜设置
            beauty.setText("美颜");
            Drawable beautyDrawable = getResources().getDrawable(R.drawable.lf_icon_my);
            // 这一步必须要做，否则不会显示。
            beautyDrawable.setBounds(0, 0, beautyDrawable.getMinimumWidth(), beautyDrawable.getMinimumHeight());
            beauty.setCompoundDrawables(null, beautyDrawable, null, null);

            mItemClick.onBeauty(isBeautyON);
            dismiss();
        } else if (v.getId() == R.id.lf_more_flash) {
            // The flash icon switches between the two drawables to match the new state.
            isFlashON = !isFlashON;

            Drawable flashDrawable = getResources().getDrawable(isFlashON ? R.drawable.lf_icon_sg02 : R.drawable.lf_icon_sg);
            // 这一步必须要做，否则不会显示。
            flashDrawable.setBounds(0, 0, flashDrawable.getMinimumWidth(), flashDrawable.getMinimumHeight());

            flash.setCompoundDrawables(null, flashDrawable, null, null);

            mItemClick.onFlash(isFlashON);
        } else if (v.getId() == R.id.lf_more_mirror) {
            isMirror = !isMirror;

            // 镜像设置
            mirror.setText(isMirror ? "镜像关" : "镜像开");
            Drawable mirrorDrawable = getResources().getDrawable(isMirror ? R.drawable.lf_icon_jx2 : R.drawable.lf_icon_jx);
            // 这一步必须要做，否则不会显示。
            mirrorDrawable.setBounds(0, 0, mirrorDrawable.getMinimumWidth(), mirrorDrawable.getMinimumHeight());

            mirror.setCompoundDrawables(null, mirrorDrawable, null, null);

            mItemClick.onMirror(isMirror);
        } else if (v.getId() == R.id.lf_more_redpacket) {
            mItemClick.onSendRedPacket();
        } else if (v.getId() == R.id.lf_more_turn) {
            isBackCamera = !isBackCamera;
            // The camera change is reported first, and the mirror and flash items are adjusted
            // afterwards.
            mItemClick.onTurn(isBackCamera);

            if (isBackCamera) {
                // The current mirror state is saved before mirror is disabled for the back camera;
                // no mirror callback is sent here.
                mLastMirror = isMirror;

                mirror.setOnClickListener(null);
                mirror.setAlpha(0.6f);

                flash.setAlpha(1f);
                flash.setOnClickListener(this);
            } else {
                mirror.setOnClickListener(this);
                mirror.setAlpha(1f);

                flash.setAlpha(0.6f);
                flash.setOnClickListener(null);

                // Returning to the front camera restores the saved mirror state, redraws it and
                // reports it again through onMirror.
                isMirror = mLastMirror;

                // 镜像设置
                Drawable mirrorDrawable = getResources().getDrawable(isMirror ? R.drawable.lf_icon_jx2 : R.drawable.lf_icon_jx);
                // 这一步必须要做，否则不会显示。
                mirrorDrawable.setBounds(0, 0, mirrorDrawable.getMinimumWidth(), mirrorDrawable.getMinimumHeight());

                mirror.setCompoundDrawables(null, mirrorDrawable, null, null);
                mirror.setText(isMirror ? "镜像关" : "镜像开");

                mItemClick.onMirror(isMirror);
            }

        } else if (v.getId() == R.id.lf_more_bg) {
            // 背景按钮点击不做处理
        } else if (v.getId() == R.id.lf_more_stick) {
            // The sticker choice is reported and then the dialog closes.
            mItemClick.onStickChoose();
            dismiss();
        }
    }


    /**
     * Only delegates to the base dismiss; the root tap, beauty and sticker items all close the
     * dialog through it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
