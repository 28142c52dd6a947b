package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatPermissionManager;

/**
 * Small view helpers of the actor room.
 */
public class LFActorViewUIUtil {

    /**
     * The live-type tab that is checked is white and bold, the other one grey.
     */
    public static void liveTypeViewChecked(Context context, TextView textView, boolean checked) {
        if (textView == null) {
            return;
        }
        textView.setSelected(checked);
        textView.setTextColor(checked ? 0xFFFFFFFF : 0x99FFFFFF);
        textView.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Whether the app may draw over other apps (the screen-record floating windows).
     */
    public static boolean checkFloatPermission(Context context) {
        return new FloatPermissionManager().checkPermission(context);
    }
}
