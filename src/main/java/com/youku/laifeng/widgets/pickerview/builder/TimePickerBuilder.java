package com.youku.laifeng.widgets.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.youku.laifeng.widgets.pickerview.listener.OnTimeSelectListener;
import com.youku.laifeng.widgets.pickerview.view.TimePickerView;

/**
 * Collects the options of a TimePickerView.
 */
public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    /** Columns shown: year, month, day, hour, minute, second. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean isDialog = true;
    public View.OnClickListener cancelListener;
    public boolean outSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        if (type != null && type.length == 6) {
            this.type = type;
        }
        return this;
    }

    /**
     * The picker runs in a dialog; pass true (a picker embedded in the page is not supported).
     */
    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * The platform wheel always shows three rows; the count is accepted for the callers' sake.
     */
    public TimePickerBuilder setItemVisibleCount(int count) {
        return this;
    }

    /**
     * Row spacing is fixed by the platform wheel.
     */
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    /**
     * The platform wheel already fades rows away from the centre.
     */
    public TimePickerBuilder isAlphaGradient(boolean alphaGradient) {
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
