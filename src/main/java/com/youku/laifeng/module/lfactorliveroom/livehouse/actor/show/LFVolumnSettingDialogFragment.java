/*
 * Shows a dialog anchored to the bottom of the screen with a seek bar for the actor volume, which
 * is read from and saved to LFActorDataUtil. setArguments loads the stored volume into mProgress,
 * and onCreateDialog builds and sizes the window. initView then sets the bar to that value and
 * colours two marker views according to whether progress is below half of the bar's maximum. While
 * the user drags, only the marker colours and mProgress change. The value is reported to the
 * SeekListener and saved when the touch stops, and closing through dismiss() also calls onBack.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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

import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget.IndicatorSeekBar;

public class LFVolumnSettingDialogFragment extends DialogFragment {

    public static final String PROGRESS = "progress";

    private Dialog mDialog;
    private IndicatorSeekBar mSeekBar;
    private View mBackView;
    private View mRightPoint;
    private View mCenterPoint;
    private SeekListener mListener;
    private int mProgress;
    /**
     * Caches the colour last applied to the centre point, so onProgressChanged repaints only when
     * progress crosses the half mark.
     */
    private int mCurrentSeekColor;
    /**
     * Used only until initView overwrites it with the seek bar's own maximum. The colour threshold
     * is seekBarMax / 2.
     */
    private float seekBarMax = 200f;

    public void setSeekListener(SeekListener listener) {
        mListener = listener;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle's contents are not read here; the starting volume comes from storage. This
        // must run before onCreateDialog, or the bar starts at 0.
        mProgress = LFActorDataUtil.getActorVolumn();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog_share);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_dialog_actor_volume_setting);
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
        mSeekBar = dialog.findViewById(R.id.lf_volumn_seekbar);
        mBackView = dialog.findViewById(R.id.lf_iv_back);
        mRightPoint = dialog.findViewById(R.id.lf_volumn_seekbar_right_point);
        mCenterPoint = dialog.findViewById(R.id.lf_volumn_seekbar_center_point);
        // The progress is set before the change listener is attached, so the initial value is
        // neither reported nor saved again.
        mSeekBar.setProgress(mProgress);


        seekBarMax = mSeekBar.getMax();
        final int seekColor = Color.parseColor("#ffb800");
        final int unSeekColor = Color.parseColor("#ffe299");
        // The comparison uses floats. With a maximum of 200, progress 99 is below 100.0 and gets
        // the lighter colour, while 100 reaches the threshold and turns the centre point to
        // seekColor.
        if (mProgress < seekBarMax / 2) {
            mCenterPoint.setBackgroundColor(unSeekColor);
            mRightPoint.setBackgroundColor(unSeekColor);
            mCurrentSeekColor = unSeekColor;
        } else if (mProgress >= seekBarMax / 2) {
            mCenterPoint.setBackgroundColor(seekColor);
            mCurrentSeekColor = seekColor;
        }
        mSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }

            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                if (progress < seekBarMax / 2) {
                    // Checking against the cached colour means a drag that stays on one side of
                    // the half mark repaints nothing.
                    if (mCurrentSeekColor != unSeekColor) {
                        mCenterPoint.setBackgroundColor(unSeekColor);
                        mRightPoint.setBackgroundColor(unSeekColor);
                        mCurrentSeekColor = unSeekColor;
                    }
                } else if (progress >= seekBarMax / 2) {
                    if (mCurrentSeekColor != seekColor) {
                        mCenterPoint.setBackgroundColor(seekColor);
                        mCurrentSeekColor = seekColor;
                    }
                }

                mProgress = progress;
            }

            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
            }

            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Reporting and saving happen once per gesture, not on every tick. Both are
                // skipped when no listener is set, so in that case a drag changes nothing in
                // storage.
                if (mListener != null && seekBar != null) {
                    mListener.onProgress(seekBar.getProgress());
                    LFActorDataUtil.setActorVolumn(seekBar.getProgress());
                }
            }
        });

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // onBack is notified after the base dismiss, for closes from the root layout and the back
        // view alike.
        super.dismiss();
        if (mListener != null) {
            mListener.onBack();
        }
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.LF_AnimBottom);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),android.R.color.transparent));
        // The window height follows the activity's visible frame and falls back to MATCH_PARENT
        // when that height is 0.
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


    /**
     * Returns the height of the decor view's visible display frame. An empty rect yields 0.
     */
    private int getContextRect(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /**
     * onProgress receives the bar's progress when a touch ends. onBack fires from dismiss().
     */
    public interface SeekListener {

        void onProgress(int progress);

        void onBack();

    }
}
