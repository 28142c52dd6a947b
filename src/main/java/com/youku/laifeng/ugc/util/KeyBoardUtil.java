/*
 * Shows or hides the soft keyboard through InputMethodManager, either for a given view or for
 * whatever the activity has focused.
 */
package com.youku.laifeng.ugc.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    public static void show(Context context, View view) {
        // The view takes focus first, because the input method shows only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void close(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still gives a window token for hiding.
        close(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }
}
