/*
 * Shows a menu dialog anchored to the bottom of the screen and forwards each tapped item to an
 * OnItemClick callback. setArguments reads whether the camera is open. initView wires the six item
 * views to this fragment's onClick and sets the camera icon to match. onClick toggles the local
 * camera or Aplus state where needed and then calls the matching callback. Most items close the
 * dialog with dismissAllowingStateLoss or dismiss, but the red packet item leaves it open.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.R;

public class ShowRecordMoreDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * This is the bundle key for the camera state. A missing key reads as false.
     */
    public static final String IS_CAMERA_OPEN = "isCameraOpen";

    private Dialog mDialog;
    private OnItemClick mItemClick;
    private TextView mOpenCameraBtn;
    private TextView mFloatingSettingBtn;
    private TextView mMicphoneBtn;
    private TextView mRedPacketBtn;
    private TextView mTextScreenSetting;

    private TextView mTextAplus;

    /**
     * Starts false for each new instance and is never taken from arguments, so the first Aplus tap
     * reports true.
     */
    private boolean isAplus;
    private boolean isCameraOpen;

    public void setItemClick(OnItemClick itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle must be non-null here, because getBoolean is called on it directly.
        isCameraOpen = bundle.getBoolean(IS_CAMERA_OPEN);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog_share);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_dialog_actor_record_more);
        mDialog.setCanceledOnTouchOutside(true);
        setDialogWindow(mDialog);
        initView(mDialog);
        return mDialog;
    }

    private void initView(Dialog dialog) {
        View mRootLayout = dialog.findViewById(R.id.rootLayout);
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mOpenCameraBtn = dialog.findViewById(R.id.lf_actor_open_camera);
        mFloatingSettingBtn = dialog.findViewById(R.id.lf_actor_float_window_setting);
        mMicphoneBtn = dialog.findViewById(R.id.lf_actor_mic_setting);
        mRedPacketBtn = dialog.findViewById(R.id.lf_more_redpacket);
        mTextAplus = dialog.findViewById(R.id.lf_more_aplus);
        mTextScreenSetting = dialog.findViewById(R.id.lf_screen_setting);

        mOpenCameraBtn.setOnClickListener(this);
        mFloatingSettingBtn.setOnClickListener(this);
        mMicphoneBtn.setOnClickListener(this);
        mRedPacketBtn.setOnClickListener(this);
        mTextAplus.setOnClickListener(this);
        mTextScreenSetting.setOnClickListener(this);

        // This runs after the views are found, so mOpenCameraBtn is already set when the icon is
        // applied.
        updateCameraBtn(isCameraOpen);
    }

    private void updateCameraBtn(boolean isCameraOpen) {
        // The icon shows the opposite action: an open camera gets the close icon, and a closed
        // camera gets the open icon.
        Drawable drawable = getResources().getDrawable(isCameraOpen ? R.drawable.lf_icon_close_camera : R.drawable.lf_icon_open_camera);
        // setCompoundDrawables draws the drawable with its existing bounds, so they are set to its
        // minimum size first. Without bounds the icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        mOpenCameraBtn.setCompoundDrawablePadding(UIUtil.dip2px(6));
        // The icon sits above the text with 6 dp of padding, converted to pixels by UIUtil.dip2px.
        mOpenCameraBtn.setCompoundDrawables(null, drawable, null, null);
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.LF_AnimBottom);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),android.R.color.transparent));
        int contextRect = getContextRect(getActivity());
        if (contextRect == 0) {
            contextRect = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, contextRect);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0F;
        window.setAttributes(layoutParams);
    }


    private int getContextRect(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    @Override
    public void onClick(View v) {
        // With no callback set, every tap is ignored and the dialog stays open.
        if (mItemClick != null) {
            if (v.getId() == R.id.lf_more_aplus) {
                // Aplus reports its new state before closing. The float window, mic and screen
                // items do the reverse: they close first and then call back.
                isAplus = !isAplus;
                mItemClick.onAplus(isAplus);
                dismissAllowingStateLoss();
            } else if (v.getId() == R.id.lf_actor_open_camera) {
                // The camera state and icon are updated before the callback. This branch closes
                // with dismiss(), which commits normally, rather than the state-loss variant used
                // by the other branches.
                isCameraOpen = !isCameraOpen;
                updateCameraBtn(isCameraOpen);
                mItemClick.onCameraOpenClick(isCameraOpen);
                dismiss();
            } else if (v.getId() == R.id.lf_actor_float_window_setting) {
                dismissAllowingStateLoss();
                mItemClick.onFloatingSettingClick();
            } else if (v.getId() == R.id.lf_actor_mic_setting) {
                dismissAllowingStateLoss();
                mItemClick.onMicphoneClick();
            } else if (v.getId() == R.id.lf_more_redpacket) {
                // The red packet item calls back without closing the dialog.
                mItemClick.onSendRedPacketClick();
            } else if (v.getId() == R.id.lf_screen_setting) {
                dismissAllowingStateLoss();
                mItemClick.onSizeSettingClick();
            }
        }
    }

    @Override
    public void dismiss() {
        // Only delegates to the base class, so closing this dialog sends no callback of its own.
        super.dismiss();
    }

    /**
     * Each method matches one item view. The two methods that take a boolean receive the state
     * after it was toggled.
     */
    public interface OnItemClick {

        void onCameraOpenClick(boolean isOpen);

        void onFloatingSettingClick();

        void onMicphoneClick();

        void onSendRedPacketClick();

        void onSizeSettingClick();

        void onAplus(boolean isAplus);

    }
}
