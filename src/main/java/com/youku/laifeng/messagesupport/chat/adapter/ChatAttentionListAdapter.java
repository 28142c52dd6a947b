package com.youku.laifeng.messagesupport.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Conversation list rows: the target's avatar and name, the latest message, its time and the unread count.
 */
public class ChatAttentionListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Conversation> mData = new ArrayList<>();

    public ChatAttentionListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Conversation> data) {
        mData = data == null ? new ArrayList<Conversation>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lf_item_chat_conversation, parent, false);
        }
        Conversation c = mData.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatarImageView);
        TextView name = (TextView) convertView.findViewById(R.id.nameTextView);
        TextView content = (TextView) convertView.findViewById(R.id.contentTextView);
        TextView time = (TextView) convertView.findViewById(R.id.timeTextView);
        TextView unread = (TextView) convertView.findViewById(R.id.unreadTextView);
        MessageContent latest = c.getLatestMessage();
        UserInfo user = latest == null ? null : latest.getUserInfo();
        name.setText(user != null && user.getName() != null && user.getName().length() > 0
                ? user.getName() : c.getTargetId());
        if (user != null && user.getPortraitUri() != null) {
            ImageLoader.getInstance().displayImage(user.getPortraitUri().toString(), avatar);
        }
        content.setText(latest instanceof TextMessage ? ((TextMessage) latest).getContent() : "");
        time.setText(DateUtils.getTimeString(c.getSentTime()));
        int count = c.getUnreadMessageCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        return convertView;
    }
}
