/*
 * Shows a swipeable list of private conversations with an empty state. Swiping left reveals a
 * delete action, and tapping a row opens the chat screen. The constructor only inflates the
 * layout. initData must be called next: it creates the adapter and installs the menu and click
 * handlers, and updateData does nothing until that adapter exists. The view keeps the caller's
 * list itself rather than a copy, so deleting a row removes it from that same list, and each
 * change goes back through updateData so the adapter and the empty state stay in step.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.MultiStateView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.chat.adapter.ChatAttentionListAdapter;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatAttentionView extends LinearLayout{
	Context context;
	TextView mTextViewEmpty;
	MultiStateView mMultiStateView;
	SwipeMenuListView mAttentionListview;
	ChatAttentionListAdapter adapter;
	/**
	 * Replaced by the list passed to initData or updateData; both click handlers index it by row
	 * position, so it must stay aligned with the adapter's data.
	 */
	private List<Conversation> attentionlist = new ArrayList<Conversation>();
	private int itemPosition;

	public ChatAttentionView(Context context) {
		this(context, null);
	}

	public ChatAttentionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatAttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		setOrientation(VERTICAL);
		// attachToRoot is true, so the inflated views become direct children of this view.
		LayoutInflater.from(context).inflate(R.layout.lf_fragment_chat_attention, this, true);
		
		mMultiStateView = (MultiStateView)findViewById(R.id.id_multiStateView);
		mAttentionListview = (SwipeMenuListView) findViewById(R.id.my_attention_listview);
		//设置空界面内容
		mTextViewEmpty = (TextView) findViewById(R.id.textLoadEmpty);
		// Overrides the empty-state text supplied by the layout.
		mTextViewEmpty.setText("还没有朋友和你说话");
	}
	
	/**
	 * Must run before updateData has any effect; calling it again builds a fresh adapter and
	 * replaces all the listeners.
	 */
	public void initData(List<Conversation> chatAttentionList){
		this.attentionlist = chatAttentionList;
		
		// Runs first so the adapter exists before any handler below can reach updateData.
		initViewAndData(chatAttentionList);
		
		// 创建菜单选项
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// The creator runs for each row's menu and adds a single item, which is index 0 in
				// the click handler below.
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EC0021")));
				// set item width
				deleteItem.setWidth(UIUtil.dip2px(90));
				// 设置text
				deleteItem.setTitle("删除");
				// 设置text字体大小
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		mAttentionListview.setMenuCreator(creator);

		// 侧滑Item 菜单点击事件
		mAttentionListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

				// Only one menu item exists, so index 0 is the delete action and any other index
				// is ignored.
				switch (index) {
				case 0:
					// 侧滑Item 删除菜单点击事件
					final Conversation entity = attentionlist.get(position);
					if (null != entity) {
						// Clears the stored messages of this private conversation; local state
						// changes only once the callback reports success.
						RongCloudProxy.getProxy().clearMessages(Conversation.ConversationType.PRIVATE, entity.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean ret) {
								if(ret){
									String targetId = entity.getTargetId();
									int count = entity.getUnreadMessageCount();

									// The unread count comes from the entity before removal: with
									// 3 unread, an event carrying the targetId and 3 is posted;
									// with none unread, no event is sent.
									if (count > 0) {
										EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(targetId, count));
									}

									RongCloudProxy.getProxy().deleteIMExtra(entity.getTargetId());
									// Removes the entry from the shared list, then hands that same
									// list to updateData, which refreshes the adapter and switches
									// to the empty state if this was the last row.
									attentionlist.remove(entity);
									updateData(attentionlist);//注：更新适配器的数据集
								}else{
									// A false result and an error both end in the same failure
									// toast and leave the list unchanged.
									ToastUtil.showToast(context, "删除失败");
								}
							}

							@Override
							public void onError(RongIMClient.ErrorCode e) {
								ToastUtil.showToast(context, "删除失败");
							}
						});
					}
					break;
				}

				return false;
			}
		});

		mAttentionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {

				itemPosition = positon;
				// A null entry at this position is skipped entirely, with no navigation and no
				// events.
				if (attentionlist.get(positon) != null) {
					String targetId = attentionlist.get(positon).getTargetId();
					int count = attentionlist.get(positon).getUnreadMessageCount();

					// 跳转到新的聊天界面
					Intent intent = new Intent(context, ConversationActivity.class);
					intent.putExtra("targetId", targetId);
					intent.putExtra("RESULT_STATUS", "attention");
					// Name and avatar come from the user info on the latest message, so that
					// message must be non-null; without user info both extras are sent as empty
					// strings rather than left out.
					UserInfo userInfo = attentionlist.get(positon).getLatestMessage().getUserInfo();

					if (userInfo != null) {
						intent.putExtra("targetName", userInfo.getName());
						// Assumes a portrait URI is set whenever user info exists.
						intent.putExtra("targetFaceUrl", userInfo.getPortraitUri().toString());
					} else {
						intent.putExtra("targetName", "");
						intent.putExtra("targetFaceUrl", "");
					}
					ConversationActivity.launch(context, intent, ConversationActivity.FROM_PANEL);

					// The count was read before launching. The row is zeroed and redrawn locally
					// while the event reports the old value, so 4 unread becomes 0 in the list and
					// the event carries 4.
					if (count > 0) {
						attentionlist.get(positon).setUnreadMessageCount(0);
						updateData(attentionlist);//注：更新适配器的数据集
						EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(2, targetId, count));
					}
					// Posted for every opened row, with or without unread messages.
					EventBus.getDefault().post(new MessageEvents.ClosePopupWindowEvent());
				}
			}
		});

		mAttentionListview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	}
	
	/**
	 * Ignored until initData has created the adapter; afterwards it sets state 3, then 2 for a
	 * null or empty list and 0 otherwise, the same rule initViewAndData uses.
	 */
	public void updateData(List<Conversation> chatAttentionList){
		MyLog.i("chat_widget", "已关注 updateData");
		if(adapter != null){
			mMultiStateView.setViewState(3);
			// Adopts the new list so later menu and item clicks index the same data the adapter
			// shows.
			this.attentionlist = chatAttentionList;
			adapter.setData(chatAttentionList);
			adapter.notifyDataSetChanged();
			if (chatAttentionList == null || chatAttentionList.size() == 0) {
				mMultiStateView.setViewState(2);
		    }else{
		    	mMultiStateView.setViewState(0);
		    }
		}
	}
	
	/**
	 * Creates a new adapter on each call; a null list is passed to the adapter unchanged and shows
	 * state 2.
	 */
	private void initViewAndData(List<Conversation> chatAttentionList){
		
		mMultiStateView.setViewState(3);
		adapter = new ChatAttentionListAdapter(context);
		adapter.setData(chatAttentionList);
		mAttentionListview.setAdapter(adapter);
		if (chatAttentionList == null || chatAttentionList.size() == 0) {
			mMultiStateView.setViewState(2);
	    }else{
	    	mMultiStateView.setViewState(0);
	    }
	}
}
