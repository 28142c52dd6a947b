package com.youku.laifeng.baselib.commonwidget.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An edit text that hands the back key pressed over the soft keyboard to a listener, so the
 * screen can close its input panel along with the keyboard.
 */
public class EditTextPreIme extends EditText {
    public interface ICloseInputSoft {
        void close();
    }

    private ICloseInputSoft mCloseListener;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setICloseInputSoft(ICloseInputSoft listener) {
        mCloseListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mCloseListener != null) {
            mCloseListener.close();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
