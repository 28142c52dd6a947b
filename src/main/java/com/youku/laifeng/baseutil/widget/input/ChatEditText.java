/*
 * Extends EditText to show or hide its own soft keyboard through InputMethodManager and to watch
 * the back key before the input method handles it. When back is released, mBackEnable is true and
 * a close listener is set, the listener runs; the key is still passed on to the normal handling.
 */
package com.youku.laifeng.baseutil.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme;

/**
 * The edit box's text field: closes its soft keyboard on request, and when enabled hands the back
 * key pressed over the keyboard to a listener.
 */
public class ChatEditText extends EditText {

    private EditTextPreIme.ICloseInputSoft mCloseListener;
    /**
     * True by default, so a set listener is told about back presses unless the caller turns this
     * off.
     */
    private boolean mBackEnable = true;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setICloseInputSoft(EditTextPreIme.ICloseInputSoft listener) {
        mCloseListener = listener;
    }

    public void setBackEnable(boolean backEnable) {
        mBackEnable = backEnable;
    }

    /**
     * Hides the soft keyboard; true when it was showing.
     */
    public boolean closeInputSoft() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only if the keyboard was actually hidden; a missing
        // service gives false.
        return imm != null && imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void showInputSoft() {
        // The input method shows only for a focused view, so focus is taken first.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is checked, so one press calls the listener once, not on both down and
        // up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mBackEnable && mCloseListener != null) {
            mCloseListener.close();
        }
        // The super call still runs, so the system goes on to close the keyboard as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
