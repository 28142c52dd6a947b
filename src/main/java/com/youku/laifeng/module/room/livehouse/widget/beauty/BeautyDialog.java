/*
 * Shows a bottom, full-width dialog with four seek bars for whitening, softening, big eyes and
 * small face, and reports each bar's position to an OnProcessListener as a fraction (progress /
 * 100f). On creation the bars are filled from the stored values in CommonSettingRecode. The
 * default button reloads them from BeautyOrangeUtil instead, and in both cases the eye and face
 * values are first divided by their configured maximums. One shared SeekBar listener routes each
 * change by comparing the bar reference. Call setListener before the dialog is first shown,
 * because the initial setProgress calls can already fire the listener.
 */
package com.youku.laifeng.module.room.livehouse.widget.beauty;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.utils.BeautyOrangeUtil;

public class BeautyDialog extends Dialog {

    private AppCompatSeekBar mWhitenBar;
    private AppCompatSeekBar mSoftenBar;
    private AppCompatSeekBar mBigEyesBar;
    private AppCompatSeekBar mSmallFaceBar;

    /**
     * Receives bar changes; while it is null, every change is silently ignored.
     */
    private OnProcessListener mListener;

    public interface OnProcessListener {
        void onWhitenProcess(float progress);
        void onSoftenProcess(float progress);
        void onBigEyesProcess(float progress);
        void onSmallFaceProcess(float progress);
    }

    /**
     * Uses the room module's beauty dialog style as the theme.
     */
    public BeautyDialog(@NonNull Context context) {
        this(context, R.style.lf_dialog_beauty_style);
    }

    public BeautyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(OnProcessListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.lf_dialog_beauty);
        mWhitenBar = (AppCompatSeekBar) findViewById(R.id.whitenBar);
        mSoftenBar = (AppCompatSeekBar) findViewById(R.id.softenBar);
        mBigEyesBar = (AppCompatSeekBar) findViewById(R.id.bigEyesBar);
        mSmallFaceBar = (AppCompatSeekBar) findViewById(R.id.smallFaceBar);
        // mBarListener is a field initializer, so it already exists when onCreate runs.
        mWhitenBar.setOnSeekBarChangeListener(mBarListener);
        mSoftenBar.setOnSeekBarChangeListener(mBarListener);
        mBigEyesBar.setOnSeekBarChangeListener(mBarListener);
        mSmallFaceBar.setOnSeekBarChangeListener(mBarListener);
        setDialogWindow(this);
        // Returning true consumes every touch on the panel, so those touches stop here and are not
        // passed on.
        findViewById(R.id.beautyFaceLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.setDefaultBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultProcess();
            }
        });
        // Runs after the bar listeners are attached, so restoring the stored values can already
        // notify mListener.
        setSettingsProgress();
        String device = Build.MODEL;
        // The faceLayout section is shown when the BeautyOrangeUtil device list contains this
        // Build.MODEL or face beauty is enabled in settings, and hidden otherwise.
        if(BeautyOrangeUtil.getInstance().getDevice().contains(device) || CommonSettingRecode.getInstance().isFaceBeauty()){
            findViewById(R.id.faceLayout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.faceLayout).setVisibility(View.GONE);
        }
    }

    private void setSettingsProgress() {
        // Stored whiten and soften values are scaled by 100 and truncated by the int cast, so
        // 0.349 becomes 34.
        mWhitenBar.setProgress((int) (CommonSettingRecode.getInstance().getFaceWhiten() * 100));
        mSoftenBar.setProgress((int) (CommonSettingRecode.getInstance().getFaceSoften() * 100));
        // Eye and face values are shown as a percentage of their maximum: a stored 0.2 with a max
        // of 0.4 gives 0.2 / 0.4 * 100 = 50.
        mBigEyesBar.setProgress((int) (CommonSettingRecode.getInstance().getFaceBigEye() / Float.valueOf(BeautyOrangeUtil.getInstance().getMaxEye()) * 100));
        mSmallFaceBar.setProgress((int) (CommonSettingRecode.getInstance().getFaceThinFace() / Float.valueOf(BeautyOrangeUtil.getInstance().getMaxFace()) * 100));
    }

    private void setDefaultProcess() {
        // Uses the same conversions as setSettingsProgress, but the sources are the
        // BeautyOrangeUtil defaults, converted with Float.valueOf.
        mWhitenBar.setProgress((int) (Float.valueOf(BeautyOrangeUtil.getInstance().getWhiten()) * 100));
        mSoftenBar.setProgress((int) (Float.valueOf(BeautyOrangeUtil.getInstance().getSoften()) * 100));
        mBigEyesBar.setProgress((int) (Float.valueOf(BeautyOrangeUtil.getInstance().getEye()) / Float.valueOf(BeautyOrangeUtil.getInstance().getMaxEye()) * 100));
        mSmallFaceBar.setProgress((int) (Float.valueOf(BeautyOrangeUtil.getInstance().getFace()) / Float.valueOf(BeautyOrangeUtil.getInstance().getMaxFace()) * 100));
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        // Anchors the dialog to the bottom edge and stretches it to full width; the attributes
        // only take effect once they are written back with setAttributes.
        windowAttributes.gravity = Gravity.BOTTOM;
        windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowAttributes);
    }

    private SeekBar.OnSeekBarChangeListener mBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // An identity comparison against the four fields picks the callback, and every bar
            // reports progress / 100f. For eye and face, a bar at 50 therefore reports 0.5, a
            // fraction of the max, not the raw stored value. This happens whether or not the user
            // moved the bar.
            if (seekBar == mWhitenBar) {
                if (mListener != null) mListener.onWhitenProcess(progress / 100f);
            } else if (seekBar == mSoftenBar) {
                if (mListener != null) mListener.onSoftenProcess(progress / 100f);
            } else if (seekBar == mBigEyesBar) {
                if (mListener != null) mListener.onBigEyesProcess(progress / 100f);
            } else if (seekBar == mSmallFaceBar) {
                if (mListener != null) mListener.onSmallFaceProcess(progress / 100f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

}
