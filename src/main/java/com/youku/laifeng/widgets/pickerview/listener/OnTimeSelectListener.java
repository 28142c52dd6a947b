package com.youku.laifeng.widgets.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the time picked
     * @param v    the view the picker was shown for
     */
    void onTimeSelect(Date date, View v);
}
