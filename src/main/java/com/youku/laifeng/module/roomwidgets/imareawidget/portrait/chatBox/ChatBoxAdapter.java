/*
 * List adapter for the portrait chat box that holds the message list, merges runs of same-kind
 * system messages and trims the oldest entries past ChatBoxConstant.LIMIT_MESSAGE_NUMBER. Viewer
 * red packet messages get their own inflated layout with a click that asks for the packet; all
 * other messages are drawn by a ChatItemView. Screen mode, simple mode and the aplus flag are
 * stored here and passed into each ChatItemView when getView binds it.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.imareawidget.ImAreaEvents;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.EnterMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GrabRedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.RedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ViewerRedPacketMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list adapter. addMessage keeps at most 100 entries. addMessages also keeps at most 100,
 * and it trims after appending.
 */
public class ChatBoxAdapter extends BaseAdapter {
	/**
	 * The two view types match getViewTypeCount, so ListView recycles a view only into rows of its
	 * own type and the tag cast in getView finds the matching holder.
	 */
	public static final int TYPE_SEND_RED_PACKET = 0;
	public static final int TYPE_OTHER = TYPE_SEND_RED_PACKET + 1;
	public static final int TYPE_COUNT = TYPE_OTHER + 1;
	private Context mContext;
	private List<Message> mMessages;
	private LayoutInflater mInflater;
	private boolean isFullScreen;
	private boolean isChange;
	private boolean isAplus;
	private boolean isSimple = false;

	public ChatBoxAdapter(Context context) {
		this.mContext = context;
		mMessages = new ArrayList<>();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * An EnterMessage, GrabRedPacketMessage or RedPacketMessage replaces the tail entry if that
	 * entry is of the same kind, so a run of them shows only the newest one.
	 */
	public void addMessage(Message message) {
		if(message instanceof EnterMessage) {
			int size = mMessages.size();
			if (size > 0 && mMessages.get(size-1) instanceof EnterMessage) {
				mMessages.remove(size - 1);
			}
		} else if(message instanceof GrabRedPacketMessage) {
			int size = mMessages.size();
			if (size > 0 && mMessages.get(size-1) instanceof GrabRedPacketMessage) {
				mMessages.remove(size - 1);
			}
		} else if(message instanceof RedPacketMessage) {
			int size = mMessages.size();
			if (size > 0 && mMessages.get(size-1) instanceof RedPacketMessage) {
				mMessages.remove(size - 1);
			}
		}
		// Trims while size is at least the limit, before adding: with 100 entries one old entry
		// goes, the size drops to 99, and the add brings it back to 100.
		while(mMessages.size() >= ChatBoxConstant.LIMIT_MESSAGE_NUMBER){
			mMessages.remove(0);
		}
		mMessages.add(message);
		notifyDataSetChanged();
	}

	/**
	 * An empty batch changes nothing and does not notify the list.
	 */
	public void addMessages(List<Message> messages) {
		if(messages.size() != 0){
			// Only the first incoming message is checked against the current tail; runs inside the
			// batch are merged by dealWithEnterMessages.
			Message firstMessage = messages.get(0);
			int size = mMessages.size();
			if (firstMessage instanceof EnterMessage) {
				if(size > 0 && mMessages.get(size-1) instanceof EnterMessage){
					mMessages.remove(size - 1);
				}
			} else if (firstMessage instanceof GrabRedPacketMessage) {
				if(size > 0 && mMessages.get(size-1) instanceof GrabRedPacketMessage){
					mMessages.remove(size - 1);
				}
			} else if (firstMessage instanceof RedPacketMessage) {
				if(size > 0 && mMessages.get(size-1) instanceof RedPacketMessage){
					mMessages.remove(size - 1);
				}
			}
			List<Message> messages_filter = dealWithEnterMessages(messages);
			mMessages.addAll(messages_filter);
			while(mMessages.size() > ChatBoxConstant.LIMIT_MESSAGE_NUMBER){
				mMessages.remove(0);
			}
			notifyDataSetChanged();
		}		
	}

	/**
	 * Builds a new list in which each EnterMessage, GrabRedPacketMessage or RedPacketMessage
	 * replaces the previous entry if that entry is of the same kind; the batch [enter A, enter B,
	 * chat C, enter D] becomes [B, C, D], since D follows C and not an enter message.
	 */
	private List<Message> dealWithEnterMessages(List<Message> messages){
		List<Message> enterMessages_filter = new ArrayList<>();
		Message lastEnterMessage = null;
		for (Message message : messages) {
			int size = enterMessages_filter.size();
			if (size>0) {
				lastEnterMessage = enterMessages_filter.get(size-1);
			}
			if (message instanceof EnterMessage) {
				if (lastEnterMessage != null && lastEnterMessage instanceof EnterMessage) {
					enterMessages_filter.remove(size - 1);
				}
			} else if (message instanceof GrabRedPacketMessage) {
				if (lastEnterMessage != null && lastEnterMessage instanceof GrabRedPacketMessage) {
					enterMessages_filter.remove(size - 1);
				}
			} else if (message instanceof RedPacketMessage) {
				if (lastEnterMessage != null && lastEnterMessage instanceof RedPacketMessage) {
					enterMessages_filter.remove(size - 1);
				}
			}
			enterMessages_filter.add(message);
		}
		return enterMessages_filter;
	}

	public void clearAll(){
		mMessages.clear();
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * A position past the end falls back to TYPE_OTHER, and getView then binds a null message.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mMessages==null || mMessages.size()<=position){
			return TYPE_OTHER;
		}
		return mMessages.get(position).getType() == MessageType.VIEWER_REDPACKET ? TYPE_SEND_RED_PACKET: TYPE_OTHER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = null;
		if (mMessages!=null && mMessages.size()>position){
			message = mMessages.get(position);
		}
		ViewHolderOther viewHolderOther = null;
		ViewHolderSendRedPacket viewHolderSendRedPacket = null;
		int type = getItemViewType(position);
		// A new row builds its holder and stores it as the tag; a recycled row reads the holder
		// back.
		if(convertView == null){
			switch (type){
				case TYPE_SEND_RED_PACKET:{
					convertView = mInflater.inflate(R.layout.lf_im_red_packet_layout, parent, false);
					viewHolderSendRedPacket = new ViewHolderSendRedPacket(convertView);
					convertView.setTag(viewHolderSendRedPacket);
				}
				break;
				case TYPE_OTHER: {
					convertView = new ChatItemView(mContext);
					viewHolderOther = new ViewHolderOther(convertView);
					convertView.setTag(viewHolderOther);
				}
				break;
			}
		}else {
			switch (type){
				case TYPE_SEND_RED_PACKET:{
					viewHolderSendRedPacket = (ViewHolderSendRedPacket)convertView.getTag();
				}
				break;
				case TYPE_OTHER: {
					viewHolderOther = (ViewHolderOther)convertView.getTag();
				}
				break;
			}
		}
		switch (type){
			case TYPE_SEND_RED_PACKET:{
				// Rows of this type are only VIEWER_REDPACKET messages and are cast to
				// ViewerRedPacketMessage.
				final ViewerRedPacketMessage redPacketMessage = (ViewerRedPacketMessage) message;
				viewHolderSendRedPacket.textViewName.setText("" + redPacketMessage.getContent(String.class));
				viewHolderSendRedPacket.redLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no network only a toast is shown; otherwise the request for the
						// packet goes out as an event carrying the message id.
						boolean isConnected = NetWorkUtil.isNetworkConnected(mContext);
						if (!isConnected) {
							ToastUtil.showToast(mContext, "网络连接失败，请稍后重试");
							return;
						} else {
							ImAreaEvents.RequestRedPacketEvent redPacketEvent = new ImAreaEvents.RequestRedPacketEvent(redPacketMessage.id);
							EventBus.getDefault().post(redPacketEvent);
						}
					}
				});
			}
			break;
			case TYPE_OTHER: {
				//onMeasureHeight和getView会同时调用，只有在测量结束后才设置内容
				if (!((ChatBoxListView) parent).isOnMeasure) {
					viewHolderOther.chatItemView.setScreenMode(isFullScreen, isChange);
					viewHolderOther.chatItemView.setMessage(message, isSimple);
				}
			}
			break;
		}
		// The aplus flag is set on every ChatItemView row, even while the list is measuring.
		if (viewHolderOther!=null && viewHolderOther.chatItemView!=null){
			viewHolderOther.chatItemView.setAplus(isAplus);
		}
		return convertView;
	}

	/**
	 * Unlike setSimple and setScreenMode, this redraws the list at once.
	 */
	public void setAplus(boolean isAplus) {
		this.isAplus = isAplus;
		notifyDataSetChanged();
	}
	/**
	 * Takes effect only when rows are next bound by getView.
	 */
	public void setSimple(boolean isSimple) {
		this.isSimple = isSimple;
	}

	/**
	 * Both values are passed to each ChatItemView on its next bind; no redraw is requested here.
	 */
	public void setScreenMode(boolean isFullScreen,boolean isChange) {
		this.isFullScreen = isFullScreen;
		this.isChange = isChange;
	}

	private static final class ViewHolderSendRedPacket{
		private TextView textViewName;
		private FrameLayout redLayout;
		public ViewHolderSendRedPacket(View convertView) {
			textViewName = (TextView)convertView.findViewById(R.id.lf_id_tv_name);
			redLayout = (FrameLayout)convertView.findViewById(R.id.lf_id_red_layout);
		}
	}

	private static final class ViewHolderOther{
		private ChatItemView chatItemView;
		public ViewHolderOther(View convertView) {
			chatItemView = (ChatItemView)convertView;
		}
	}
}
