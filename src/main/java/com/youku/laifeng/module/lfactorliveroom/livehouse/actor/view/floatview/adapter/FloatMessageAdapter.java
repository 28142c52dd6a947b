/*
 * Holds up to 100 messages for a RecyclerView, with every row drawn by a FloatChatItemView inside
 * a FloatMessageViewHolder. A single addition drops the oldest items one by one with a removal
 * notice each, then notifies one insertion. A batch addition first merges runs of the same kind
 * and then refreshes the whole list.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.EnterMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GrabRedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.RedPacketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 常驻消息布局adapter
 */
public class FloatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Message> mMessages;

    public FloatMessageAdapter(Context context) {
        mContext = context;
        mMessages = new ArrayList<>();
    }

    /**
     * Drops the oldest entries first, so the list never exceeds 100: with 100 entries, index 0 is
     * removed and notified, then the new message lands at index 99.
     */
    public void addMessage(Message message) {
        while (mMessages.size() >= 100) {
            mMessages.remove(0);
            notifyItemRemoved(0);
        }
        mMessages.add(message);
        notifyItemInserted(mMessages.size() - 1);

    }

    public void addMessages(List<Message> list) {
        if (list.size() == 0) {
            return;
        }

        // Collapsing happens only within the batch, so an EnterMessage already at the end of
        // mMessages is not merged with one that starts the batch.
        list = dealWithEnterMessages(list);

        mMessages.addAll(list);

        // Trims until fewer than 100 remain, so a batch leaves at most 99 entries; no per-item
        // notice is sent because notifyDataSetChanged covers the whole change.
        while (mMessages.size() >= 100) {
            mMessages.remove(0);
        }

        notifyDataSetChanged();
    }

    //对进场消息进行处理，连续的x消息只保留最新的一条进场
    private List<Message> dealWithEnterMessages(List<Message> list) {
        List<Message> result = new ArrayList<>();
        Message last = null;
        for (Message message : list) {

            int size = result.size();
            if (size > 0) {
                last = result.get(size - 1);
            }

            if (message instanceof EnterMessage && last != null && last instanceof EnterMessage) {
                result.remove(size - 1);
            } else if (message instanceof GrabRedPacketMessage && last != null
                    && last instanceof GrabRedPacketMessage) {
                result.remove(size - 1);
            } else if (message instanceof RedPacketMessage && last != null
                    && last instanceof RedPacketMessage) {
                result.remove(size - 1);
            }
            result.add(message);

        }
        return result;
    }

    public void clearAll() {
        mMessages.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyLog.i("liulei-message", "onCreateViewHolder");
        // viewType is ignored, so every row gets the same item view.
        FloatChatItemView chatItemView = new FloatChatItemView(mContext);
        return new FloatMessageViewHolder(chatItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyLog.i("liulei-message", "onBindViewHolder ");
        if (null != holder && holder instanceof FloatMessageViewHolder) {
            FloatMessageViewHolder messageViewHolder = (FloatMessageViewHolder) holder;
            // A position past the end of the list leaves the row showing its previous content.
            if (mMessages != null && mMessages.size() > position) {
                messageViewHolder.chatItemView.setMessage(mMessages.get(position), true);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

}
