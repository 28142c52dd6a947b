/*
 * Wraps a platform SeekBar fixed to 0..100 and forwards only changes the user makes, paired with
 * whichever plugin was last set, to one listener. Callers set the plugin and the listener, and
 * push model values in with setProgress. Those programmatic changes are not echoed back, because
 * onProgressChanged checks fromUser.
 */
package com.youku.ykmediasdk.beautyview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.youku.ykmediasdk.plugin.YKMPlugin;

/**
 * 0..100 slider that reports user changes together with the plugin it currently adjusts.
 */
public class MediaSDKSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnProgresschangeListener {
        void onProgressChange(int progress, YKMPlugin plugin);
    }

    private SeekBar mSeekBar;
    private YKMPlugin mPlugin;
    private OnProgresschangeListener mListener;

    public MediaSDKSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public MediaSDKSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new SeekBar(context);
        // The range is fixed here. The listener receives raw 0..100 values, and any scaling to a
        // plugin property is up to it.
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlugin(YKMPlugin plugin) {
        mPlugin = plugin;
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setProgressChangeListener(OnProgresschangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a listener, changes are dropped. mPlugin is still null if setPlugin was never
        // called, and is passed through as is.
        if (fromUser && mListener != null) {
            mListener.onProgressChange(progress, mPlugin);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
