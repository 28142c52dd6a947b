/*
 * Subclasses the base library's edit text and only adds a close listener type of this package.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The ugc copy of the back-key aware edit text, with its own close listener type. */
public class EditTextPreIme extends com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme {
    public interface ICloseInputSoft {
        void close();
    }

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the listener in the base class's type so that the base class calls it. A null listener
     * clears the base listener instead of being wrapped.
     */
    public void setICloseInputSoft(final ICloseInputSoft listener) {
        setICloseInputSoft(listener == null ? null
                : new com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme.ICloseInputSoft() {
                    @Override
                    public void close() {
                        listener.close();
                    }
                });
    }
}
