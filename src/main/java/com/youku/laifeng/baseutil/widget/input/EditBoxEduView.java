package com.youku.laifeng.baseutil.widget.input;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The class room's input bar; in full-screen mode it sits on a dark see-through strip.
 */
public class EditBoxEduView extends EditBoxView {

    public EditBoxEduView(Context context) {
        super(context);
    }

    public EditBoxEduView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullScreenMode() {
        setBackgroundColor(Color.parseColor("#99000000"));
        mEditText.setTextColor(Color.WHITE);
        mEditText.setHintTextColor(Color.parseColor("#80FFFFFF"));
    }
}
