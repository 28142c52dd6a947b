/*
 * Shows a dialog anchored to the bottom of the screen where the user picks one of two screen size
 * models, stored through LFActorDataUtil as the strings "1" and "2". onCreateDialog builds the
 * dialog and sizes its window to the activity's visible frame. initView then preselects the stored
 * model and attaches a listener that saves each new choice and reports it to the
 * SizeSettingListener. Closing through the root area or the back view goes through dismiss(),
 * which also calls onBack.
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
import android.widget.RadioGroup;

import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;

public class LFRecordScreenSizeSettingDialogFragment extends DialogFragment {

    private Dialog mDialog;
    private View mBackView;
    private RadioGroup mRadioGroup;
    /**
     * Optional. Each callback is skipped while it is null, but a new choice is still saved.
     */
    private SizeSettingListener mListener;
    /**
     * Holds "1" or "2" after a choice. Before that it holds whatever LFActorDataUtil returns,
     * which may be neither.
     */
    private String mSelectedModel;

    public void setScreenSizeListener(SizeSettingListener listener) {
        mListener = listener;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog_share);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests after content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_dialog_actor_screen_size_setting);
        mDialog.setCanceledOnTouchOutside(true);
        setDialogWindow(mDialog);
        initView(mDialog);
        return mDialog;
    }

    private void initView(Dialog dialog) {
        // A click anywhere on the root layout closes the dialog, and through the dismiss()
        // override it also notifies onBack.
        View mRootLayout = dialog.findViewById(R.id.rootLayout);
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBackView = dialog.findViewById(R.id.lf_iv_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRadioGroup = dialog.findViewById(R.id.lf_actor_screen_model_group);
        mSelectedModel = LFActorDataUtil.getScreenSizeModel();
        // A stored value other than "1" or "2" leaves both radio buttons unchecked.
        if ("1".equals(mSelectedModel)) {
            mRadioGroup.check(R.id.rd_checked_standard);
        } else if ("2".equals(mSelectedModel)) {
            mRadioGroup.check(R.id.rd_checked_expand);
        }

        // The listener is attached after the initial check(), so the preselection neither saves
        // the model again nor fires a callback.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rd_checked_standard) {
                    // The model is saved before the listener is told, so any read of
                    // LFActorDataUtil inside the callback already sees the new value.
                    mSelectedModel = "1";
                    LFActorDataUtil.setScreenSizeModel(mSelectedModel);
                    if (mListener != null) {
                        mListener.onStandardSelected();
                    }
                } else if (checkedId == R.id.rd_checked_expand) {
                    mSelectedModel = "2";
                    LFActorDataUtil.setScreenSizeModel(mSelectedModel);
                    if (mListener != null) {
                        mListener.onExpandSelected();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, and onBack follows only when a listener is set.
        super.dismiss();
        if (mListener != null) {
            mListener.onBack();
        }
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.LF_AnimBottom);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),android.R.color.transparent));
        // The height is the activity's visible frame. For example, top 72 and bottom 1920 give
        // 1848 px. A result of 0 falls back to MATCH_PARENT, so the window is never zero high.
        int contextRect = getContextRect(getActivity());
        if (contextRect == 0) {
            contextRect = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, contextRect);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity anchors the window, and a dim amount of 0 leaves the content behind it
        // undimmed.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0F;
        window.setAttributes(layoutParams);
    }


    /**
     * Returns the height of the decor view's visible display frame, which leaves out system areas
     * such as the status bar. An empty rect gives 0.
     */
    private int getContextRect(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /**
     * onStandardSelected and onExpandSelected fire only on a radio change after initView has
     * attached its listener. onBack fires from dismiss().
     */
    public interface SizeSettingListener {

        void onStandardSelected();

        void onExpandSelected();

        void onBack();

    }
}
