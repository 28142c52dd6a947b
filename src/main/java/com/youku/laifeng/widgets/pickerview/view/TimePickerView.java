/*
 * Builds a bottom-anchored dialog with a cancel/confirm bar over six NumberPicker wheels, laying
 * out only the columns the builder's type enables. All six wheels exist and carry ranges either
 * way, because setDate and updateDayRange read and write them by index. Year and month changes
 * recompute the day wheel's maximum through updateDayRange. show records the view to hand back,
 * and confirm turns the wheel values into a Date through getTime.
 */
package com.youku.laifeng.widgets.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.youku.laifeng.widgets.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * A date-and-time picker in a bottom dialog: one wheel per column chosen by the builder's type
 * (year, month, day, hour, minute, second), a cancel and a confirm button. Confirm hands the
 * picked time and the view passed to show() to the OnTimeSelectListener.
 */
public class TimePickerView implements View.OnClickListener {

    /**
     * The year wheel spans the current year Y to Y + 10.
     */
    private static final int YEAR_RANGE = 10;
    /**
     * FIELDS and LABELS share the index order used by the builder's type and by mWheels.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final TimePickerBuilder mOptions;
    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final TextView mCancelBtn;
    private final TextView mSubmitBtn;
    /**
     * Set by show and passed back to the listener on confirm; null until show is called.
     */
    private View mClickView;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        Context context = options.context;
        // 12 dp in pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        mCancelBtn = button(context, "取消", pad);
        mSubmitBtn = button(context, "确定", pad);
        View space = new View(context);
        bar.addView(mCancelBtn);
        // A zero-width view with weight 1 takes the free width, pushing cancel to the left edge
        // and confirm to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(mSubmitBtn);
        mContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            // Keeps the wheel's inner text field from taking focus, so a tap scrolls the wheel
            // instead of opening the keyboard.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            mWheels[i] = wheel;
            // A hidden column is skipped only for layout; its wheel is still created and stored.
            if (!options.type[i]) {
                continue;
            }
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            wheels.addView(label);
        }
        mWheels[0].setMinValue(now.get(Calendar.YEAR));
        mWheels[0].setMaxValue(now.get(Calendar.YEAR) + YEAR_RANGE);
        mWheels[1].setMinValue(1);
        mWheels[1].setMaxValue(12);
        // The day maximum depends on the year and month, so updateDayRange sets it.
        mWheels[2].setMinValue(1);
        mWheels[3].setMinValue(0);
        mWheels[3].setMaxValue(23);
        mWheels[4].setMinValue(0);
        mWheels[4].setMaxValue(59);
        mWheels[5].setMinValue(0);
        mWheels[5].setMaxValue(59);
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // Both year and month change the day count. For example, moving the month from 1 to 2 in a
        // non-leap year lowers the maximum from 31 to 28.
        mWheels[0].setOnValueChangedListener(monthChange);
        mWheels[1].setOnValueChangedListener(monthChange);
        // Starts on the current moment, which lies inside the year range.
        setDate(now);
        mContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mCancelBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        FrameLayout root = new FrameLayout(context);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCancelable(true);
        // The back key always cancels, while touches outside follow the builder's setting.
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);
    }

    private static TextView button(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void setDate(Calendar calendar) {
        mWheels[0].setValue(calendar.get(Calendar.YEAR));
        // Calendar months start at 0, the wheel at 1.
        mWheels[1].setValue(calendar.get(Calendar.MONTH) + 1);
        // Must run after year and month are set and before the day, or the day would be clamped by
        // the old maximum.
        updateDayRange();
        mWheels[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mWheels[3].setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mWheels[4].setValue(calendar.get(Calendar.MINUTE));
        mWheels[5].setValue(calendar.get(Calendar.SECOND));
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Uses the first of the month so that no day value can overflow into the next month.
        c.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        // getActualMaximum gives 28 to 31, e.g. 29 for February of a leap year. The platform wheel
        // pulls a current day above the new maximum down to it.
        mWheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * The time on the wheels; columns not shown count as 0 (month and day as the first).
     */
    public Date getTime() {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so only the values set below count.
        c.clear();
        boolean[] type = mOptions.type;
        // Hidden columns fall back to the current year, January, the 1st and zero time. For
        // example, the default type gives midnight of the picked date.
        c.set(type[0] ? mWheels[0].getValue() : Calendar.getInstance().get(Calendar.YEAR),
                type[1] ? mWheels[1].getValue() - 1 : 0,
                type[2] ? mWheels[2].getValue() : 1,
                type[3] ? mWheels[3].getValue() : 0,
                type[4] ? mWheels[4].getValue() : 0,
                type[5] ? mWheels[5].getValue() : 0);
        return c.getTime();
    }

    /**
     * Shows the picker for the given view (handed back with the picked time).
     */
    public void show(View v) {
        mClickView = v;
        mDialog.show();
    }

    public void dismiss() {
        // Dismisses only while showing, so repeated calls do nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    @Override
    public void onClick(View v) {
        // Confirm reports the time and then always dismisses.
        if (v == mSubmitBtn) {
            if (mOptions.timeSelectListener != null) {
                mOptions.timeSelectListener.onTimeSelect(getTime(), mClickView);
            }
            dismiss();
        } else if (v == mCancelBtn) {
            // A cancel listener replaces the default dismiss, so the dialog stays open unless the
            // listener closes it.
            if (mOptions.cancelListener != null) {
                mOptions.cancelListener.onClick(v);
            } else {
                dismiss();
            }
        }
    }
}
