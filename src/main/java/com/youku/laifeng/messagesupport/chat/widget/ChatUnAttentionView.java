/*
 * Lists conversations in a left-swipe menu list, with a MultiStateView that switches between
 * content and empty states. initData must be called first: it sets the shared list, builds the
 * adapter and installs the swipe-delete and tap listeners. Until then updateData does nothing. A
 * swipe delete clears the target's private messages through RongCloudProxy; only on success does
 * it post an unread-clear event, drop the extra data, remove the conversation and refresh. A tap
 * opens ConversationActivity for the target, zeroes the unread count locally and posts the
 * unread-clear and popup-close events.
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

public class ChatUnAttentionView extends LinearLayout {
    MultiStateView mMultiStateView;
    SwipeMenuListView mAttentionListview;
    /**
     * Stays null until initData runs; updateData checks this to tell whether the view has been
     * initialised.
     */
    ChatAttentionListAdapter adapter;
    /**
     * Holds the caller's list object itself, not a copy, so the removes done here also change the
     * caller's list.
     */
    private List<Conversation> attentionlist = new ArrayList<Conversation>();
    private int itemPosition;
    Context context;

    public ChatUnAttentionView(Context context) {
        this(context, null);
    }

    public ChatUnAttentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatUnAttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MyLog.i("chat_debug", "构造未关注视图");
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the layout's children become children of this view; the
        // findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.lf_fragment_chat_attention, this, true);

        mMultiStateView = (MultiStateView) findViewById(R.id.id_multiStateView);
        mAttentionListview = (SwipeMenuListView) findViewById(R.id.my_attention_listview);
    }

    public void initData(List<Conversation> chatAttentionList) {
        MyLog.i("chat_debug", "未关注视图初始化数据...");
        // Must be assigned before initViewAndData, which reads this field and ignores its own
        // parameter.
        attentionlist = chatAttentionList;
        // Calling initData again creates a new adapter and replaces the menu creator and every
        // listener.
        initViewAndData(attentionlist);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EC0021")));
                // set item width
                deleteItem.setWidth(UIUtil.dip2px(90));
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mAttentionListview.setMenuCreator(creator);
        // step 2. listener item click event
        mAttentionListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds, so it is the delete action.
                switch (index) {
                case 0:
                    // The entity is held in a final variable so the callback acts on the tapped
                    // conversation even if the list changes before the callback returns.
                    final Conversation entity = attentionlist.get(position);
                    if (entity != null) {
                        // Only the PRIVATE conversation type is cleared for this target.
                        RongCloudProxy.getProxy().clearMessages(Conversation.ConversationType.PRIVATE, entity.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // A false result is treated as a failure, the same as onError, and
                                // shows the failure toast.
                                if (aBoolean) {
                                    // The target and unread count are read from the conversation
                                    // that was tapped, whatever its current position.
                                    String targetId = entity.getTargetId();
                                    int count = entity.getUnreadMessageCount();
                                    if (count > 0) {
                                        // The event is posted only when the count is positive, so
                                        // conversations with nothing unread send no event.
                                        EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(targetId, count));
                                    }
                                    RongCloudProxy.getProxy().deleteIMExtra(entity.getTargetId());
                                    // Removal is by object, not by position, so the right entry
                                    // goes even if the indexes have shifted.
                                    attentionlist.remove(entity);
                                    // updateData sets the same list back on the adapter and
                                    // refreshes the empty or content state.
                                    updateData(attentionlist);
                                } else {
                                    ToastUtil.showToast(context, "删除失败");
                                }
                            }

                            // On error the list is left as it is and the failure toast is shown.
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ToastUtil.showToast(context, "删除失败");
                            }
                        });
                    }

                    break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        mAttentionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
                itemPosition = positon;
                // The element is checked for null, but getLatestMessage is then used without a
                // check, so every listed conversation is expected to have a latest message.
                if (attentionlist.get(positon) != null) {
                    String targetId = attentionlist.get(positon).getTargetId();
                    int count = attentionlist.get(positon).getUnreadMessageCount();
                    Intent intent = new Intent(context, ConversationActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("RESULT_STATUS", "unAttention");
                    UserInfo userInfo = attentionlist.get(positon).getLatestMessage().getUserInfo();
                    // If there is no user info, empty strings are sent as the name and face URL so
                    // the activity always gets both extras.
                    if (userInfo != null) {
                        intent.putExtra("targetName", userInfo.getName());
                        intent.putExtra("targetFaceUrl", userInfo.getPortraitUri().toString());
                    } else {
                        intent.putExtra("targetName", "");
                        intent.putExtra("targetFaceUrl", "");
                    }
                    ConversationActivity.launch(context, intent, ConversationActivity.FROM_PANEL);
                    // Example: with 3 unread, the entry is set to 0 and the list is redrawn, then
                    // a clear event carrying 3 is posted, followed by the popup-close event. With
                    // 0 unread, only the popup-close event is posted.
                    if (count > 0) {
                        attentionlist.get(positon).setUnreadMessageCount(0);
                        updateData(attentionlist);

                        // This three-argument event form starts with 0, unlike the two-argument
                        // form used by the delete path.
                        EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(0, targetId, count));
                        EventBus.getDefault().post(new MessageEvents.ClosePopupWindowEvent());
                    } else {
                        EventBus.getDefault().post(new MessageEvents.ClosePopupWindowEvent());
                    }
                }
            }
        });

        mAttentionListview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    public void updateData(List<Conversation> chatAttentionList) {
        MyLog.i("chat_debug", "未关注 updateData");
        // Before initData the adapter is null, so the new list is not even stored.
        if (adapter != null) {
            // State 3 is set first. State 0 follows for a non-empty list, and state 2 for a null
            // or empty one.
            mMultiStateView.setViewState(3);
            attentionlist = chatAttentionList;
            adapter.setData(chatAttentionList);
            adapter.notifyDataSetChanged();
            // Null and empty lists are handled the same way.
            if(chatAttentionList!=null && chatAttentionList.size() != 0) {
                MyLog.i("chat_debug", "未关注 列表不为空");
                mMultiStateView.setViewState(0);
            }else {
                MyLog.i("chat_debug", "未关注 列表为空");
                mMultiStateView.setViewState(2);
            }
        }
    }

    private void initViewAndData(List<Conversation> chatAttentionList) {
        mMultiStateView.setViewState(3);
        // A new adapter is built on every call, and it is filled from the field, not from the
        // parameter.
        adapter =new ChatAttentionListAdapter(context);
        adapter.setData(attentionlist);
        mAttentionListview.setAdapter(adapter);
        if(attentionlist!=null&&attentionlist.size() != 0) {
            MyLog.i("chat_debug", "未关注视图初始化数据...列表不为空");
            mMultiStateView.setViewState(0);
        }else {
            MyLog.i("chat_debug", "未关注视图初始化数据...列表为空");
            mMultiStateView.setViewState(2);
        }
    }
}
