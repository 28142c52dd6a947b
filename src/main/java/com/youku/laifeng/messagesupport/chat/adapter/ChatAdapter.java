/*
 * Backs a private chat list with UIMessage rows. Type 1 rows are messages and type 2 rows are
 * safety prompts. setMessageList keeps existing prompt rows after the new messages, history is
 * inserted at the top, and new messages go at the end. Send results and follow changes are written
 * into the matching rows before the list is redrawn. getView builds a BlackPromptView for type 2
 * rows and binds a ChatRowViewText for the others.
 */
package com.youku.laifeng.messagesupport.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youku.laifeng.messagesupport.chat.callback.BlackPromptClickListener;
import com.youku.laifeng.messagesupport.chat.callback.MessageListItemClickListener;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.chat.widget.BlackPromptView;
import com.youku.laifeng.messagesupport.chat.widget.ChatRowViewText;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;

/**
 * Rows of a private chat: messages (type 1) and the safety prompt (type 2).
 */
public class ChatAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<UIMessage> mMessages = new ArrayList<>();
    private MessageListItemClickListener mItemClickListener;
    private BlackPromptClickListener mBlackPromptClickListener;

    public ChatAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setMessageItemClickListener(MessageListItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setBlackPromptClickListener(BlackPromptClickListener listener) {
        mBlackPromptClickListener = listener;
    }

    /** Shows the loaded messages (oldest first) ahead of the prompt rows already added. */
    public void setMessageList(List<UIMessage> list) {
        // Prompt rows are collected before clearing so a reload keeps them. For example, rows [m1,
        // P] followed by setMessageList([a, b]) give [a, b, P].
        List<UIMessage> prompts = new ArrayList<>();
        for (UIMessage m : mMessages) {
            if (m.getType() == 2) {
                prompts.add(m);
            }
        }
        mMessages.clear();
        mMessages.addAll(list);
        mMessages.addAll(prompts);
        notifyDataSetChanged();
    }

    /** Puts older messages (oldest first) on top. */
    public void addHistoryMessages(List<UIMessage> list) {
        // The batch is inserted at index 0 in its given order, so prompts at the end stay there.
        mMessages.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addNewMessage(UIMessage message) {
        // Appended after any prompt rows, so a new message appears below the prompt.
        mMessages.add(message);
        notifyDataSetChanged();
    }

    public void deleteMessage(UIMessage message) {
        // Removes only the first type 1 row with that id; prompt rows never match, and an unknown
        // id changes nothing and does not redraw.
        for (int i = 0; i < mMessages.size(); i++) {
            UIMessage m = mMessages.get(i);
            if (m.getType() == 1 && m.getMessageId() == message.getMessageId()) {
                mMessages.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /** The newest message the user sent, or null. */
    public UIMessage getLastSentMessage() {
        // Scans from the end, skipping prompts and received messages.
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            UIMessage m = mMessages.get(i);
            if (m.getType() == 1 && m.getMessageDirection() == Message.MessageDirection.SEND) {
                return m;
            }
        }
        return null;
    }

    /** Marks a sent message with the server's answer. */
    public void updateView(IM_Events.IM_Message_Send_Result result) {
        // Every type 1 row with the result's id is updated, with no early exit. Result code 0
        // marks the row SENT and any other code FAILED. The list is redrawn even when no row
        // matched.
        for (UIMessage m : mMessages) {
            if (m.getType() == 1 && m.getMessageId() == result.messageId) {
                m.setResultCode(result.resultCode);
                m.setResultText(result.resultText);
                m.setImAuthFriend(result.imAuthFriend);
                m.setSentStatus(result.resultCode == 0 ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            }
        }
        notifyDataSetChanged();
    }

    /** After a follow the "follow to chat" hint goes away. */
    public void updateIMAuthFriendFalse() {
        // Clears the flag on every row, prompts included.
        for (UIMessage m : mMessages) {
            m.setImAuthFriend(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when history or new rows are inserted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types matching getItemViewType: 0 prompt, 1 received, 2 sent.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        UIMessage m = mMessages.get(position);
        if (m.getType() == 2) {
            return 0;
        }
        // Any direction other than RECEIVE, including null, is drawn as a sent row.
        return m.getMessageDirection() == Message.MessageDirection.RECEIVE ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage message = mMessages.get(position);
        if (message.getType() == 2) {
            return convertView instanceof BlackPromptView ? convertView
                    : new BlackPromptView(mActivity, mBlackPromptClickListener);
        }
        // The row may be recycled from another message, so setUpView rebinds the current message
        // and position every time.
        ChatRowViewText row = convertView instanceof ChatRowViewText ? (ChatRowViewText) convertView
                : new ChatRowViewText(mActivity, message, position, this);
        row.setUpView(message, mItemClickListener, position);
        return row;
    }
}
