/*
 * Inflates lf_view_edit_box into a vertical LinearLayout and wires the text field, expression
 * button, send button and barrage switch to this view's onClick. A TextWatcher keeps send enabled
 * only while the text is not blank. The expression panel is set up lazily on first use. Its clicks
 * either insert an expression name covered by an image span or act as a smart backspace that
 * removes a whole expression. Send hands the untrimmed text to the listener, while
 * buildAndSendContent trims it, needs a screen id, sends it through one reused
 * IMSendUpStreamRequest and clears the field. The expression button toggles between the panel and
 * the soft keyboard.
 */
package com.youku.laifeng.baseutil.widget.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionPanel;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.expression.listener.IExpressionSelectListener;
import com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

/**
 * Input bar of rooms, chats and comments: text field, expression panel switch, optional barrage
 * switch and a send button. Send hands the text to the OnSendClickListener; in a room the
 * listener may call buildAndSendContent to put the line on the room's IM channel.
 */
public class EditBoxView extends LinearLayout implements View.OnClickListener {

    public interface OnSendClickListener {
        void onSendClickListener(String text);
    }

    /** Expression names in the text are 4 characters long, e.g. "/f01". */
    private static final int EXPRESSION_LENGTH = 4;

    /**
     * Protected so subclasses can restyle the views, as EditBoxEduView does with the text field.
     */
    protected ChatEditText mEditText;
    protected ImageView mExpressionBtn;
    protected TextView mSendBtn;
    protected CheckBox mBarrageSwitch;
    protected ExpressionPanel mExpressionPanel;

    private OnSendClickListener mOnSendClickListener;
    private IMSendUpStreamRequest mSendRequest;
    private RoomType mRoomType;
    private String mScreenId;
    /**
     * Guards initExpressionView so the panel is set up only once per view.
     */
    private boolean mExpressionInited;

    public EditBoxView(Context context) {
        this(context, null);
    }

    public EditBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lf_view_edit_box, this, true);
        mEditText = (ChatEditText) findViewById(R.id.lf_edit_box_text);
        mExpressionBtn = (ImageView) findViewById(R.id.lf_edit_box_expression_btn);
        mSendBtn = (TextView) findViewById(R.id.lf_edit_box_send);
        mBarrageSwitch = (CheckBox) findViewById(R.id.lf_edit_box_barrage);
        mExpressionPanel = (ExpressionPanel) findViewById(R.id.lf_edit_box_expression_panel);
        mExpressionBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        // Disabled until the watcher sees text that is not blank.
        mSendBtn.setEnabled(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text keeps send disabled: "  " trims to length 0.
                mSendBtn.setEnabled(s != null && s.toString().trim().length() > 0);
            }
        });
    }

    private final IExpressionSelectListener mExpressionListener = new IExpressionSelectListener() {
        @Override
        public void onExpressionClick(String resName, int resId) {
            // "lf_delete" works as backspace and "lf_blank" does nothing; any other name is
            // inserted.
            if ("lf_delete".equals(resName)) {
                deleteBeforeCursor();
            } else if (!"lf_blank".equals(resName)) {
                insertExpression(resName, resId);
            }
        }
    };

    /**
     * Removes a whole expression when the four characters before the cursor form one, or else one
     * character. For "hi/f01" with the cursor at 6, "/f01" is checked and deleted, leaving "hi".
     * At cursor 0, or with no selection (-1), nothing is removed.
     */
    private void deleteBeforeCursor() {
        int index = mEditText.getSelectionStart();
        Editable text = mEditText.getText();
        if (index >= EXPRESSION_LENGTH
                && RegularExpressionUtil.isExpression(text.subSequence(index - EXPRESSION_LENGTH, index))) {
            text.delete(index - EXPRESSION_LENGTH, index);
        } else if (index > 0) {
            text.delete(index - 1, index);
        }
    }

    private void insertExpression(String resName, int resId) {
        // The expression name itself goes into the text and the image only covers it, so
        // getEditTextContent and send see the name. If decoding fails, the bare name is inserted.
        SpannableString span = new SpannableString(resName);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        if (bmp != null) {
            // Scaled to 18 dp square, for example 54 px at density 3.
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            span.setSpan(new ImageSpan(getContext(), Bitmap.createScaledBitmap(bmp, size, size, true)),
                    0, resName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A selection start of -1 (no cursor) is treated as the start of the text.
        mEditText.getText().insert(Math.max(0, mEditText.getSelectionStart()), span);
    }

    /** Sets up the expression panel (once). */
    public void initExpressionViewByUser() {
        if (!mExpressionInited) {
            mExpressionPanel.initExpressionView(getContext(), mExpressionListener);
            mExpressionInited = true;
        }
        // The button is made visible on every call, even when the panel is already set up.
        mExpressionBtn.setVisibility(VISIBLE);
    }

    /** Back to plain typing: the expression panel closes. */
    public void initChatExpression() {
        mExpressionPanel.setVisibility(GONE);
    }

    /** One-line comment field whose keyboard action sends. */
    public void initCommentEditText() {
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSend();
                    // Returning true consumes the send action, so the keyboard does not also
                    // handle it.
                    return true;
                }
                return false;
            }
        });
    }

    public ChatEditText getEditBox() {
        return mEditText;
    }

    public String getEditTextContent() {
        return mEditText.getText().toString();
    }

    public void setEditText(String text) {
        mEditText.setText(text);
        // Puts the cursor after the new text.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setCursorPosition(int position) {
        // The position is clamped to the text: with 10 characters, 50 becomes 10 and -3 becomes 0.
        mEditText.setSelection(Math.max(0, Math.min(position, mEditText.getText().length())));
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus requests on the bar go to the text field.
        return mEditText.requestFocus(direction, previouslyFocusedRect);
    }

    public void setBackEnable(boolean backEnable) {
        mEditText.setBackEnable(backEnable);
    }

    public void setICloseInputSoft(EditTextPreIme.ICloseInputSoft listener) {
        mEditText.setICloseInputSoft(listener);
    }

    public void setEnableBarrage(boolean enable) {
        mBarrageSwitch.setVisibility(enable ? VISIBLE : GONE);
        // A hidden switch is also unchecked, so it cannot stay on while it is invisible.
        if (!enable) {
            mBarrageSwitch.setChecked(false);
        }
    }

    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
    }

    public void setScreenId(String screenId) {
        mScreenId = screenId;
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        mOnSendClickListener = listener;
    }

    public boolean isVisiableForExpression() {
        return mExpressionPanel.getVisibility() == VISIBLE;
    }

    public void hideExpressionContainer() {
        mExpressionPanel.setVisibility(GONE);
    }

    /** Closes the soft keyboard; true when it was open. */
    public boolean closeKeyboardForResult() {
        return mEditText.closeInputSoft();
    }

    /**
     * Puts the typed line on the room's IM channel (the screen set by setScreenId) and clears the
     * field.
     */
    public void buildAndSendContent() {
        // The trimmed text is what is sent, and blank input sends nothing.
        String content = getEditTextContent().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Without a screen id there is no room channel to send to, so the user gets a toast and
        // the text is kept.
        if (TextUtils.isEmpty(mScreenId)) {
            ToastUtil.showToast(getContext(), "还没有进入直播间");
            return;
        }
        if (mSendRequest == null) {
            // Created on first send and reused, so every request id it sends stays in that one
            // object.
            mSendRequest = new IMSendUpStreamRequest();
        }
        // The screen id is passed as both the room id and the socket id.
        mSendRequest.sendChatMessage(content, mScreenId, mScreenId);
        // The field is cleared only after the send call, which also disables send through the
        // watcher.
        mEditText.setText("");
    }

    RoomType getRoomType() {
        return mRoomType;
    }

    private void onSend() {
        String text = getEditTextContent();
        // Blank text is dropped, but the listener gets the text untrimmed and the field is not
        // cleared here.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (mOnSendClickListener != null) {
            mOnSendClickListener.onSendClickListener(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lf_edit_box_send) {
            onSend();
        } else if (id == R.id.lf_edit_box_expression_btn) {
            // The expression button toggles the panel: if open, it closes and the keyboard
            // returns; if closed, the keyboard goes away and the panel opens.
            if (isVisiableForExpression()) {
                hideExpressionContainer();
                mEditText.showInputSoft();
            } else {
                initExpressionViewByUser();
                mEditText.closeInputSoft();
                mExpressionPanel.setVisibility(VISIBLE);
            }
        } else if (id == R.id.lf_edit_box_text) {
            // Tapping the text field closes the panel so the keyboard can be used.
            hideExpressionContainer();
        }
    }
}
