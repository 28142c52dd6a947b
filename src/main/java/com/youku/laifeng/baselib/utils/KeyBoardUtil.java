/*
 * Shows or hides the soft keyboard for an edit field through the input method service. Both paths
 * do nothing when that service is unavailable.
 */
package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
    public static void show(Context context, EditText editText) {
        // Focus comes first because the input method attaches to the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void close(Context context, EditText editText) {
        closeForResult(context, editText);
    }

    /** True when the keyboard was open and is now closed. */
    public static boolean closeForResult(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides by the field's window token. The boolean is what hideSoftInputFromWindow reports,
        // so it is false when nothing was hidden or the service is missing.
        return imm != null && imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
