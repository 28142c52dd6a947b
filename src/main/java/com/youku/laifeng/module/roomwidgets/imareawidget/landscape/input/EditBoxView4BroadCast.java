/*
 * Builds the bar in code as one horizontal row: barrage check box, text box, a hidden voice button
 * sharing the text box's weight, and the send button. Toggling the check box swaps in that mode's
 * draft and hint; sending trims the text, checks it is non-empty and at most MAX_LENGTH, and emits
 * it over the socket client as a gold-horn or chat event with the room id.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.baseutil.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Landscape input bar of the multi-broadcast room: a text box, a barrage switch (gold horn) and a
 * send button. A plain line goes up the IM channel as LivehourseChat, a barrage as GoldHorn; the
 * replies arrive as ImDownEvents.LivehourseChatResponseEvent / GoldHornResponseEvent.
 */
public class EditBoxView4BroadCast extends LinearLayout {
    private static final String TAG = "EditBoxView4BroadCast";
    public static final String EVENT_CHAT = "LivehourseChat";
    public static final String EVENT_GOLD_HORN = "GoldHorn";
    /**
     * Measured on the trimmed text in chars: 100 passes, 101 is refused with a toast.
     */
    public static final int MAX_LENGTH = 100;

    /** Unsent drafts, kept across dialogs. */
    public static Editable mNormalSendTempText;
    /**
     * Static, so every bar in the process shares them; cleanEditNormal and cleanEditBarrage set
     * them back to null.
     */
    public static Editable mBarrageSendTempText;

    private EditText mEditBox;
    private CheckBox mBarrageCheck;
    private Button mSendButton;
    private VoiceButton mVoiceButton;
    private Activity mActivity;
    /**
     * Sent as a string with every message; stays 0 until setRoomId is called.
     */
    private long mRoomId;

    public EditBoxView4BroadCast(Context context) {
        this(context, null);
    }

    public EditBoxView4BroadCast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBarrageCheck = new CheckBox(context);
        mBarrageCheck.setText("弹幕");
        mEditBox = new EditText(context);
        mEditBox.setHint("说点什么吧");
        mEditBox.setSingleLine(true);
        mVoiceButton = new VoiceButton(context);
        mVoiceButton.setVisibility(GONE);
        mSendButton = new Button(context);
        mSendButton.setText("发送");
        addView(mBarrageCheck, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mEditBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Weight 1 like the edit box, so when shown it takes the same space; hideVoice switches
        // back to the edit box.
        addView(mVoiceButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBarrageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Loads the stored draft of the newly chosen mode, replacing whatever was typed; a
                // missing draft empties the box.
                Editable draft = isChecked ? mBarrageSendTempText : mNormalSendTempText;
                mEditBox.setText(draft == null ? "" : draft.toString());
                mEditBox.setHint(isChecked ? "发送弹幕，2000星币/条" : "说点什么吧");
            }
        });
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBtnClicked(v);
            }
        });
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public EditText getmEditBox() {
        return mEditBox;
    }

    public boolean isChecked() {
        return mBarrageCheck.isChecked();
    }

    public boolean isVoicing() {
        // Counts as voicing only while the voice button is visible and not in its normal state.
        return mVoiceButton.getVisibility() == VISIBLE && mVoiceButton.getState() != VoiceButton.STATE_NORMAL;
    }

    public void hideVoice() {
        mVoiceButton.reset();
        mVoiceButton.setVisibility(GONE);
        mEditBox.setVisibility(VISIBLE);
    }

    public void cleanEditNormal() {
        mNormalSendTempText = null;
    }

    public void cleanEditBarrage() {
        mBarrageSendTempText = null;
    }

    /** Sends the box's text; also called again after the anti-spam check passes. */
    public void sendBtnClicked(View v) {
        String text = mEditBox.getText() == null ? "" : mEditBox.getText().toString().trim();
        // Toasts use the activity when one was set, else the view's own context.
        Context context = mActivity != null ? mActivity : getContext();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(context, "请输入内容");
            return;
        }
        if (text.length() > MAX_LENGTH) {
            ToastUtil.showToast(context, "内容太长了");
            return;
        }
        // The check box alone picks the event name; both events carry the same payload, m the
        // trimmed text and r the room id.
        String event = isChecked() ? EVENT_GOLD_HORN : EVENT_CHAT;
        try {
            JSONObject args = new JSONObject();
            args.put("m", text);
            args.put("r", String.valueOf(mRoomId));
            SocketIOClient client = SocketIOClient.getInstance();
            // The sid is asked from the client for this event name.
            client.sendUp(client.getSid(event), event, args);
        } catch (JSONException e) {
            // A JSON failure is only logged; the user sees no toast.
            MyLog.e(TAG, "send failed: " + e.getMessage());
        }
    }
}
