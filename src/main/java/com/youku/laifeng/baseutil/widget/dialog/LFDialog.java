/*
 * Builds a confirm dialog from the lf_dialog_common layout and fills in the title, message and
 * button texts in the constructor. An empty title or empty cancel text hides that view, and empty
 * confirm text falls back to "确定". The dialog listens to both of its buttons: onClick dismisses
 * first, then picks the listener by the clicked view's id.
 */
package com.youku.laifeng.baseutil.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;

/**
 * Confirm dialog: optional title, message, a cancel button and a confirm button. Either button
 * closes the dialog, then calls its listener.
 */
public class LFDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void onClick();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final OnClickListener mOkListener;
    private final OnCancelListener mCancelListener;
    private TextView mCancelBtn;

    /**
     * One-button form: the confirm button reads "确定".
     */
    public LFDialog(String title, String message, Context context, int theme, OnClickListener okListener) {
        // A null cancel text means the cancel button starts hidden, and no cancel listener is set.
        this(title, message, null, "确定", context, theme, okListener, null);
    }

    public LFDialog(String title, String message, String cancelText, String okText, Context context,
                    int theme, OnClickListener okListener) {
        // Without a cancel listener, the cancel button only dismisses.
        this(title, message, cancelText, okText, context, theme, okListener, null);
    }

    public LFDialog(String title, String message, String cancelText, String okText, Context context,
                    int theme, OnClickListener okListener, OnCancelListener cancelListener) {
        super(context, theme);
        mOkListener = okListener;
        mCancelListener = cancelListener;
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_dialog_common);
        TextView titleView = (TextView) findViewById(R.id.lf_dialog_title);
        TextView messageView = (TextView) findViewById(R.id.lf_dialog_message);
        TextView okBtn = (TextView) findViewById(R.id.lf_dialog_ok);
        mCancelBtn = (TextView) findViewById(R.id.lf_dialog_cancel);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView.setText(message);
        okBtn.setText(TextUtils.isEmpty(okText) ? "确定" : okText);
        if (TextUtils.isEmpty(cancelText)) {
            mCancelBtn.setVisibility(View.GONE);
        } else {
            mCancelBtn.setText(cancelText);
        }
        okBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * This can show a cancel button that the constructor hid for empty cancel text; the
     * constructor gave it no text then.
     */
    public void setCancelBtnVisible(int visibility) {
        mCancelBtn.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already dismissed when either listener runs.
        dismiss();
        // Both buttons are wired to this method, so any id other than the confirm button's counts
        // as cancel. A null listener just leaves the dialog closed.
        if (v.getId() == R.id.lf_dialog_ok) {
            if (mOkListener != null) {
                mOkListener.onClick();
            }
        } else if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }
}
