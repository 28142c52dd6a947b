/*
 * Shows a title-less dialog with three toggle buttons (flash, mute, camera switch) and reports
 * each toggle to an OnItemClick listener. The starting states come from the Bundle given to
 * setArguments. Each click flips a local flag, swaps the button's top icon and passes the new
 * value to the listener. The flash button is active only while the back camera is in use, and
 * switching the camera re-checks this. If no listener has been set, clicks change nothing.
 */
package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.youku.laifeng.module.room.R;

public class ShowMoreEduDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys read in setArguments; a missing key reads as false.
     */
    public static final String ISFLASHON = "isFlashON";
    public static final String ISBACKCAMERA = "isBackCamera";
    public static final String ISMUTE = "ISMUTE";
    private Dialog mDialog;

    private TextView light;
    private TextView mute;
    private TextView roate;

    private boolean isFlashON;
    private boolean isBackCamera;
    private boolean isMute;

    private OnItemClick mItemClick;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The states are copied when the arguments are set, so args must be non-null here or
        // getBoolean throws.
        isFlashON = args.getBoolean(ISFLASHON);
        isBackCamera = args.getBoolean(ISBACKCAMERA);
        isMute = args.getBoolean(ISMUTE);
    }

    public void setItemClick(OnItemClick itemClick){
        mItemClick = itemClick;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initView must run after setContentView, because the lookups by id need the inflated
        // content.
        mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_dialog_shower_more_edu);

        mDialog.setCanceledOnTouchOutside(true);
        setDialogWindow(mDialog);
        initView(mDialog);

        return mDialog;
    }

    private void initView(Dialog dialog) {
        final View mRootLayout = dialog.findViewById(R.id.rootLayout);
        // A tap on the root layout, outside the buttons, closes the dialog.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        light = (TextView) dialog.findViewById(R.id.lf_more_light);
        mute = (TextView) dialog.findViewById(R.id.lf_more_mute);
        roate = (TextView) dialog.findViewById(R.id.lf_more_roate);

        // Only the mute icon is set from the starting state here; the flash and camera icons keep
        // their layout defaults until their first click.
        Drawable voice = getResources().getDrawable(isMute ? R.drawable.lf_bottom_bar_voice1 : R.drawable.lf_bottom_bar_voice0);
        voice.setBounds(0, 0, voice.getMinimumWidth(), voice.getMinimumHeight());
        mute.setCompoundDrawables(null, voice, null, null);

        // The front camera dims the flash button to 0.6 alpha and removes its listener, so taps on
        // it do nothing.
        if (isBackCamera) {
            light.setAlpha(1.0f);
            light.setOnClickListener(this);
        } else {
            light.setAlpha(0.6f);
            light.setOnClickListener(null);
        }


        mute.setOnClickListener(this);
        roate.setOnClickListener(this);

    }


    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onClick(View v) {
        if (mItemClick != null) {
            // Each branch flips its flag, then sets the drawable's bounds (setCompoundDrawables
            // draws using the drawable's own bounds), then notifies the listener with the new
            // value.
            if (v.getId() == R.id.lf_more_light) {
                isFlashON = !isFlashON;
                // This local shadows the field, so this.light is the TextView.
                Drawable light = getResources().getDrawable(isFlashON ? R.drawable.lf_bottom_bar_light1 : R.drawable.lf_bottom_bar_light0);
                light.setBounds(0, 0, light.getMinimumWidth(), light.getMinimumHeight());
                this.light.setCompoundDrawables(null, light, null, null);
                mItemClick.onFlash(isFlashON);

            } else if (v.getId() == R.id.lf_more_roate) {
                // After the camera flips, the flash button is enabled or disabled to match;
                // isFlashON itself is left unchanged.
                isBackCamera = !isBackCamera;
                Drawable roate = getResources().getDrawable(isBackCamera ? R.drawable.lf_bottom_bar_roate1 : R.drawable.lf_bottom_bar_roate0);
                roate.setBounds(0, 0, roate.getMinimumWidth(), roate.getMinimumHeight());
                this.roate.setCompoundDrawables(null, roate, null, null);
                mItemClick.onTurn(isBackCamera);

                if (isBackCamera) {
                    light.setAlpha(1.0f);
                    light.setOnClickListener(this);
                } else {
                    light.setAlpha(0.6f);
                    light.setOnClickListener(null);
                }

            } else if (v.getId() == R.id.lf_more_mute) {
                isMute = !isMute;
                Drawable mute = getResources().getDrawable(isMute ? R.drawable.lf_bottom_bar_voice1 : R.drawable.lf_bottom_bar_voice0);
                mute.setBounds(0, 0, mute.getMinimumWidth(), mute.getMinimumHeight());
                this.mute.setCompoundDrawables(null, mute, null, null);
                mItemClick.onMute(isMute);
            }
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Each method receives the state after the toggle, not before.
     */
    public interface OnItemClick {
        void onFlash(boolean isFlashOn);

        void onMute(boolean isMute);

        void onTurn(boolean isBackCamera);
    }

}
