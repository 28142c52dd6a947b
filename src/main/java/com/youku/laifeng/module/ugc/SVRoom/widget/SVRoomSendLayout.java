/*
 * A horizontal edit box and send button, hidden until show is called. A send goes to the
 * SendCommentListener if one is set. Otherwise it is posted as SendComment on EventBus and the
 * input hides itself. hide closes the keyboard and posts CloseSendlayout so that subscribers learn
 * the input is gone.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.ugc.util.KeyBoardUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;

import de.greenrobot.event.EventBus;

/** The comment input over a short video: an edit box and a send button. */
public class SVRoomSendLayout extends LinearLayout {
    public interface SendCommentListener {
        void sendComment(String content);
    }

    private final EditTextPreIme mEditText;
    private final Button mSendButton;
    private SendCommentListener mSendCommentListener;
    private boolean mBackEnable;

    public SVRoomSendLayout(Context context) {
        this(context, null);
    }

    public SVRoomSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditTextPreIme(context);
        mEditText.setHint("说点什么吧");
        mEditText.setId(View.generateViewId());
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSendButton = new Button(context);
        mSendButton.setText("发送");
        addView(mSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped, so input of only spaces counts as empty and
                // sends nothing.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The box is cleared before the comment goes out, whichever path takes it.
                mEditText.setText("");
                if (mSendCommentListener != null) {
                    mSendCommentListener.sendComment(content);
                } else {
                    // no listener: the comment tab's input; its fragment sends, and the input closes
                    EventBus.getDefault().post(new SVEvents.SendComment(content));
                    hide();
                }
            }
        });
        // The input starts hidden; show makes it visible and raises the keyboard.
        setVisibility(GONE);
    }

    public void setSendCommentListener(SendCommentListener listener) {
        mSendCommentListener = listener;
    }

    public void setBackEnable(boolean backEnable) {
        mBackEnable = backEnable;
    }

    public void setBackCloseSoftInputLinstener(EditTextPreIme.ICloseInputSoft listener) {
        // mBackEnable is read at this moment, so setBackEnable must be called first. With it
        // false, the back listener is cleared instead.
        mEditText.setICloseInputSoft(mBackEnable ? listener : null);
    }

    /** Shows the input; toUserName, when set, becomes the reply hint. */
    public void show(String toUserName) {
        // An empty or null name restores the default hint.
        mEditText.setHint(TextUtils.isEmpty(toUserName) ? "说点什么吧" : "回复 " + toUserName);
        setVisibility(VISIBLE);
        KeyBoardUtil.show(getContext(), mEditText);
    }

    public void hide() {
        KeyBoardUtil.close(getContext(), mEditText);
        setVisibility(GONE);
        EventBus.getDefault().post(new SVEvents.CloseSendlayout());
    }

    public String getText() {
        // Unlike the send path, this returns the text untrimmed.
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }
}
