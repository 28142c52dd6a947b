/*
 * A bottom-anchored chat input dialog with an edit box, a send button and an expression panel.
 * Picks from the panel are inserted as four-character resource names drawn as image spans. On each
 * text change, onTextChanged records the span just entered, and afterTextChanged enables the send
 * button, measures the converted text against MAX_SIZE and deletes that span when the text is
 * over. Sending converts the text with ExpressionDict and hands it to OnSendClickListener without
 * clearing the box; clearText does that. The expression button's tag switches it between toggling
 * the panel and clearing the box, and the dialog closes itself on back or on losing window focus.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionPanel;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.expression.listener.IExpressionSelectListener;
import com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.lfactorliveroom.R;

public class InputBoxDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, TextWatcher, DialogInterface.OnKeyListener {

    /**
     * Limit in units of StringUtils.getLengthCH, rounded, applied to the text after expression
     * names are converted.
     */
    private static final int MAX_SIZE = 30;

    private View mRootView;

    private TextView mSendBtn;
    private EditTextPreIme mInputEditText;
    private ImageView mExpressionBtn;
    private ExpressionPanel mExpressionPanel;

    private InputMethodManager mInputMethodManager;

    /**
     * setRootViewOrientation treats any value other than portrait as landscape.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private int offset = 0;

    /**
     * Shorter and longer screen sides, fixed at construction whatever the current rotation.
     */
    private int mSrceenWidth, mSrceenHeight;

    /**
     * Tag values for mExpressionBtn: expressionTag makes a press toggle the panel, clearTag makes
     * a press empty the edit box.
     */
    private String expressionTag = "expression";
    private String clearTag = "clear";
    /**
     * Room left under MAX_SIZE; a negative value means the text is over the limit.
     */
    private int mSpace = MAX_SIZE;
    /**
     * Start and length of the text counted as entered by the latest onTextChanged, used to undo
     * that entry.
     */
    private int mChangeStart = 0;
    private int mChangeCount = 0;
    private static final String TAG = "InputBoxDialog";

    private OnSendClickListener onSendClickListener;

    private IExpressionSelectListener mExpressionListener = new IExpressionSelectListener() {
        @Override
        public void onExpressionClick(String ResName, int ResId) {
            // The panel's delete key removes one expression or one character before the cursor.
            if (ResName.equals("lf_delete")) {
                Spanned s = mInputEditText.getEditableText();
                int index = mInputEditText.getSelectionStart();
                // An expression takes four characters, so with at least four before the cursor
                // they are tested as a unit. Two plain characters followed by an expression, with
                // the cursor at 6, deletes 2 to 6. A cursor at 0 deletes nothing.
                if (index >= 4) {
                    if (RegularExpressionUtil.isExpression(s.subSequence(index - 4, index))) {
                        mInputEditText.getText().delete(index - 4, index);
                    } else {
                        mInputEditText.getText().delete(index - 1, index);
                    }
                } else if (index > 0) {
                    mInputEditText.getText().delete(index - 1, index);
                }
                mInputEditText.invalidate();

            } else {
                Bitmap bmp = BitmapFactory.decodeResource(UIUtil.getResources(), ResId);
                // Scaled to an 18dp square before being wrapped in the span.
                Bitmap bitmap = Bitmap.createScaledBitmap(bmp, Utils.DpToPx(18.0f), Utils.DpToPx(18.0f),
                        true);
                ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                SpannableString spannableString = new SpannableString(ResName);
                // The span covers the first four characters of the name, so a name shorter than
                // four makes setSpan throw.
                spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = mInputEditText.getSelectionStart();
                Editable editable = mInputEditText.getText();
                // Inserting fires the TextWatcher, so an expression that pushes the text over the
                // limit is removed again.
                editable.insert(index, spannableString);
            }
        }
    };

    public InputBoxDialog(@NonNull Context context, int oritation) {
        super(context, R.style.lf_InputBoxDialogStyle);
        mOrientation = oritation;
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Kept as short and long sides so the landscape padding comes out the same however the
        // device is held when the dialog is built.
        mSrceenWidth = Math.min(UIUtil.getScreenWidth(getContext()), UIUtil.getFullActivityHeight(getContext()));
        mSrceenHeight = Math.max(UIUtil.getScreenWidth(getContext()), UIUtil.getFullActivityHeight(getContext()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initView finds its children, and initView must run
        // before the padding and expression panel setup use them.
        setContentView(getLayoutId());
        initView();
        setRootViewOrientation();
        mExpressionPanel.initExpressionView(getContext(), mExpressionListener);
        setOnKeyListener(this);
    }

    private void initView() {
        mRootView = findViewById(R.id.rootPanel);
        mSendBtn = (TextView) findViewById(R.id.lf_btnSendBox);
        mInputEditText = (EditTextPreIme) findViewById(R.id.lf_editBox);
        mExpressionBtn = (ImageView) findViewById(R.id.lf_btnChatExpression);
        mExpressionPanel = (ExpressionPanel) findViewById(R.id.expressionPanel);

        mSendBtn.setOnClickListener(this);
        mExpressionBtn.setOnClickListener(this);
        mInputEditText.setOnClickListener(this);
        mInputEditText.setOnFocusChangeListener(this);
        mInputEditText.addTextChangedListener(this);
        mInputEditText.setOnEditorActionListener(this);
    }

    private int getLayoutId() {
        return R.layout.lf_view_inputbox;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Window size and gravity are applied each time the dialog starts.
        setDialogTheme();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus closes the dialog, and dismiss also hides the keyboard.
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // After a 200 ms delay posted on the send button, focuses the edit box and forces the
        // keyboard open.
        mSendBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mInputEditText != null){
                    mInputEditText.requestFocus();

                    if (mInputMethodManager != null && mInputEditText != null) {
                        mInputMethodManager.toggleSoftInputFromWindow(mInputEditText.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the edit box still has its window token.
        if (mInputMethodManager != null && mInputEditText != null) {
            mInputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
        }
        super.dismiss();
    }

    // 设置dialog的宽度
    private void setDialogTheme() {
        DisplayMetrics dm = new DisplayMetrics();
        Window window = getWindow();
        if (window != null) {
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            window.setLayout(dm.widthPixels, getWindow().getAttributes().height);
            window.getDecorView().setPadding(0, 0, 0, 0);

            // 获得窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            // Overrides the width just set with MATCH_PARENT and keeps the height to its content,
            // at the bottom with no dimming; the background is made transparent next.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

    }

    public boolean isVisiableForExpression() {
        return UIUtil.isVisiable(mExpressionPanel);
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by view id among the three views that registered this listener in
        // initView.
        if (v.getId() == mSendBtn.getId()) {
            sendMessage();
        } else if (v.getId() == mExpressionBtn.getId()) {
            expressionBtnClicked();
        } else if (v.getId() == mInputEditText.getId()) {
            inputEditTextClicked();
        }
    }

    private void inputEditTextClicked() {
        MyLog.i(TAG,"inputEditTextClicked");
        //点击了编辑框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//ADJUST_RESIZE软键盘弹出是挤压布局
        //如果表情显示状态
        if (UIUtil.isVisiable(mExpressionPanel)) {
            // Hiding the panel and restoring the expression icon sets up the button to show the
            // panel on its next press.
            UIUtil.setGone(true, mExpressionPanel);
        }
        mExpressionBtn.setImageResource(R.drawable.lf_icon_biaoqing);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // 获取焦点的时候隐藏表情面板
        if (view.getId() == mInputEditText.getId()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//ADJUST_RESIZE软键盘弹出是挤压布局
            if (hasFocus) {
                if (mExpressionPanel != null && UIUtil.isVisiable(mExpressionPanel)) {
                    mExpressionPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean result = false;
        // Returns true only for done and send, so other IME actions fall through to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {//完成或者发送操作
            sendMessage();
            result = true;
        }
        return result;
    }

    private void sendMessage() {
        // Without a listener nothing is sent; the edit box keeps its text either way.
        if (onSendClickListener != null) {
            String msg = mInputEditText.getText().toString();

            String newMsg = ExpressionDict.getInstance().getConvertStringWithResName(msg);
            onSendClickListener.sendMessage(newMsg);
        }
    }

    public OnSendClickListener getOnSendClickListener() {
        return onSendClickListener;
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only what was added beyond the replaced text counts as entered, so a keyboard that
        // replaces its word "ab" with "abc" has entered "c".
        mChangeStart = start + before;
        mChangeCount = count - before;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editAfterTextChanged(s);
    }

    private void editAfterTextChanged(Editable s) {
        //根据输入内容启用或禁用发送按钮
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            // Send is enabled whenever the box holds any text.
            mSendBtn.setEnabled(true);
            mSendBtn.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mSendBtn.setEnabled(false);
            mSendBtn.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Length is measured on the converted string, so an expression counts as whatever the
        // conversion turns its name into.
        String newMsg = ExpressionDict.getInstance().getConvertStringWithResName(s != null? s.toString() : "");

        mSpace = MAX_SIZE - (int) Math.round(StringUtils.getLengthCH(newMsg));
        // While the expression button is visible, its tag also follows the limit. Within it the
        // tag returns to expressionTag; over it the tag becomes clearTag, so the next press
        // empties the box.
        if (UIUtil.isVisiable(mExpressionBtn)) {
            if (mSpace >= 0) {
                Object tag = mExpressionBtn.getTag();
                if (tag == null || tag.equals(clearTag)) {
                    mExpressionBtn.setTag(expressionTag);
                }
            } else {

                // Pasting three characters at offset 5 gives mChangeStart 5 and mChangeCount 3, so
                // 5 to 8 is deleted.
                if(s != null){
                    // Removes the text just entered, or the last character when nothing was
                    // entered. Editing here calls afterTextChanged again until the text fits.
                    s.delete(mChangeCount > 0 ? mChangeStart : s.length()-1, mChangeCount > 0 ? mChangeStart + mChangeCount : s.length());
                }

                // Shown on every pass that is still over the limit, including passes re-entered
                // through the deletion.
                ToastUtil.showToast(getContext(), "输入超过三十字字了呦", UIUtil.dip2px(50));

                Object tag = mExpressionBtn.getTag();
                if (tag == null || tag.equals(expressionTag)) {
                    mExpressionBtn.setTag(clearTag);
                }
            }
        } else {
            // The same trimming happens when the button is hidden, without touching its tag.
            if (mSpace < 0) {
                if(s != null){
                    s.delete(mChangeCount > 0 ? mChangeStart : s.length()-1, mChangeCount > 0 ? mChangeStart + mChangeCount : s.length());
                }
                ToastUtil.showToast(getContext(), "输入超过三十字了呦", UIUtil.dip2px(50));
            }
        }

    }

    // 显示表情或键盘
    private void expressionBtnClicked() {

        //清空输入框内的内容
        Object tag = mExpressionBtn.getTag();
        // A clearTag press empties the box. setText fires the watcher, which sets expressionTag
        // again once the text is within the limit.
        if (tag != null && tag.equals(clearTag)) {
            //清空输入框
            mInputEditText.setText("");
        } else if (!UIUtil.isVisiable(mExpressionPanel)) {
            //显示表情面板
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//ADJUST_NOTHING软键盘弹出时不调整布局
            // Showing the panel: the window stops resizing for the keyboard, the button shows the
            // keyboard icon, and the keyboard is hidden.
            UIUtil.setGone(false, mExpressionPanel);
            mExpressionBtn.setImageResource(R.drawable.lf_icon_jianpan);
            if (mInputMethodManager != null && mInputEditText != null) {
                mInputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
            }

        } else {//隐藏表情面板
            // Hiding the panel reverses this: resizing returns, the expression icon comes back,
            // and the keyboard is forced open.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//ADJUST_RESIZE软键盘弹出是挤压布局
            UIUtil.setGone(true, mExpressionPanel);
            mExpressionBtn.setImageResource(R.drawable.lf_icon_biaoqing);
            if (mInputMethodManager != null && mInputEditText != null) {
                mInputMethodManager.toggleSoftInputFromWindow(mInputEditText.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }


    public interface OnSendClickListener {
        void sendMessage(String content);

    }

    /**
     * Emptying the box fires the watcher, which disables the send button; the hint is set to
     * lf_live_chatbox_normal_hint.
     */
    public void clearText() {
        if (mInputEditText != null) {
            mInputEditText.setText("");
            mInputEditText.setHint(R.string.lf_live_chatbox_normal_hint);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event dismisses, not auto-repeats. Returning false leaves the event
        // to the dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
            dismiss();
        }
        return false;
    }

    /**
     * Pads mRootView, so it must follow initView, and uses the sides stored by the constructor
     * rather than the window's current size.
     */
    private void setRootViewOrientation() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            offset = 0;
        } else {
            // In landscape, equal side padding centers a 16:9 area across the long side. For
            // 1080x2340: 1080*16/9 = 1920, and (2340 - 1920) / 2 = 210px per side. A screen no
            // wider than 16:9 (4:3, say) gets none.
            offset = Math.max(0, (mSrceenHeight - mSrceenWidth * 16 / 9) / 2);
        }
        // Equal padding on both sides; in portrait it is zero.
        mRootView.setPadding(offset, 0, offset, 0);
        MyLog.i(TAG, "setRootViewOrientation offset: " + offset);
    }
}
