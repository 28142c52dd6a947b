/*
 * Shows a dialog as a full-width sheet anchored to the bottom of the screen, with a transparent
 * window background so only the layout's own background shows. Title and action text are read once
 * in onCreate, so setTitle and setAction must be called before the dialog is first shown; later
 * calls do not reach views already created. Both buttons go through onClick, which picks a
 * listener by view id, runs it if present, then dismisses.
 */
package com.youku.laifeng.baselib.commonwidget.follow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;

/**
 * A confirm sheet at the bottom of the screen: a question, an action button ("取消关注" unless set)
 * and a cancel button. Either button closes the sheet after its listener ran.
 */
public class AttentionBottomPopupDialog extends Dialog implements View.OnClickListener {
    /**
     * Either listener may be null; the sheet still closes.
     */
    private final View.OnClickListener mActionListener;
    private final View.OnClickListener mCancelListener;
    private String mTitle = "";
    private String mAction = "取消关注";

    public AttentionBottomPopupDialog(Context context, View.OnClickListener actionListener, View.OnClickListener cancelListener) {
        super(context);
        mActionListener = actionListener;
        mCancelListener = cancelListener;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setAction(String action) {
        mAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform throws if content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_dialog_attention_bottom_popup);
        Window window = getWindow();
        if (window != null) {
            // Replaces the default dialog frame background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Set after the content, so the sheet spans the full width instead of the default
            // dialog width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.lf_attention_popup_title)).setText(mTitle);
        TextView action = (TextView) findViewById(R.id.lf_attention_popup_action);
        action.setText(mAction);
        action.setOnClickListener(this);
        findViewById(R.id.lf_attention_popup_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the action button, that is the cancel button, uses the cancel
        // listener.
        View.OnClickListener listener = v.getId() == R.id.lf_attention_popup_action ? mActionListener : mCancelListener;
        if (listener != null) {
            listener.onClick(v);
        }
        // Dismissed after the listener returns, so the listener runs while the sheet is still
        // showing.
        dismiss();
    }
}
