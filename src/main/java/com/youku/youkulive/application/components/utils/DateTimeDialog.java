/*
 * Shows date and time spinners preset from one Calendar, and writes the confirmed choice back into
 * that same Calendar before formatting it for the handler. The constructor, show and the OK button
 * all use mCalendar, so showing the dialog again from the same object starts at the last confirmed
 * moment.
 */
package com.youku.youkulive.application.components.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker dialog. The picked moment is handed back as "yyyy-MM-dd HH:mm".
 */
public class DateTimeDialog {

    public interface ResultHandler {
        void handleResult(String result);
    }

    /**
     * Parsing and formatting both use this pattern with a fixed Chinese locale, so text produced
     * by format is accepted back by the constructor.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context mContext;
    private final Calendar mCalendar = Calendar.getInstance();

    /**
     * initDateTime in "yyyy-MM-dd HH:mm" presets the pickers; null or unparsable means now.
     */
    public DateTimeDialog(Context context, String initDateTime) {
        mContext = context;
        if (initDateTime != null) {
            try {
                mCalendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
            } catch (ParseException e) {
                // keep now
            }
        }
    }

    public static String format(Calendar calendar) {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    public AlertDialog show(final ResultHandler handler) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // spinners rather than the calendar and clock faces, so both fit a small phone above the buttons
        Context spinners = new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog);
        final DatePicker datePicker = new DatePicker(spinners);
        datePicker.setCalendarViewShown(false);
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(spinners);
        timePicker.setIs24HourView(true);
        // The hour is read in 24-hour form, to match both the 24-hour picker and the HH pattern.
        timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("选择时间")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds are set to zero. Milliseconds keep their old value, which the
                        // minute-level pattern does not show.
                        mCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        // A null handler still updates mCalendar; only the callback is skipped.
                        if (handler != null) {
                            handler.handleResult(format(mCalendar));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        // The dialog is returned already showing, so the caller can dismiss it.
        return dialog;
    }
}
