/*
 * Builds in code a bottom popup of two tabs, "已关注" and "未关注", over two stacked chat lists. Only
 * the list of the selected tab is visible. The constructor registers the popup with the default
 * EventBus, and releaseAll is the only place that unregisters it, so owners must call releaseAll
 * when done. Each time showOrClosePopupWindow opens the popup, refresh asks RongCloudProxy for
 * both conversation lists. Bus events close the popup or reload the lists while it is showing.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.messagesupport.chat.widget.ChatAttentionView;
import com.youku.laifeng.messagesupport.chat.widget.ChatUnAttentionView;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import java.util.List;

import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The actor room's private-chat popup: the chats with followed users and with the others, each
 * opening its conversation.
 */
public class LivingRoomChatPopWindow {

    private final FragmentActivity mActivity;
    private final PopupWindow mPopupWindow;
    private final ChatAttentionView mAttentionView;
    private final ChatUnAttentionView mUnAttentionView;
    private final TextView mAttentionTab;
    private final TextView mUnAttentionTab;
    /**
     * Horizontal container holding both chat views; selectTab keeps exactly one of them visible.
     */
    private final LinearLayout mContent;

    /** roomId and screenId name the room the popup belongs to; the chats themselves are the user's. */
    public LivingRoomChatPopWindow(FragmentActivity activity, String roomId, String screenId) {
        mActivity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout tabs = new LinearLayout(activity);
        // The followed tab is added first, so it sits on the left, and each tab takes an equal
        // share of the width.
        mAttentionTab = tab(tabs, "已关注");
        mUnAttentionTab = tab(tabs, "未关注");
        root.addView(tabs);
        mContent = new LinearLayout(activity);
        mAttentionView = new ChatAttentionView(activity);
        mUnAttentionView = new ChatUnAttentionView(activity);
        // Both views ask for the full width in a horizontal row; this works because one of them is
        // always GONE, leaving the whole width to the other.
        mContent.addView(mAttentionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mContent.addView(mUnAttentionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the lists fill whatever height the tab row leaves inside the
        // popup.
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mAttentionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        mUnAttentionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        // The popup opens on the followed tab, and it keeps the last selected tab across later
        // shows.
        selectTab(true);
        // Full screen width and 360 dp tall, converted by UIUtil.dip2px; the last argument makes
        // the popup focusable.
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(360), true);
        // The transparent drawable gives the popup a background, which outside-touch dismissal
        // relies on, while the white root stays the visible fill.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        EventBus.getDefault().register(this);
    }

    private TextView tab(LinearLayout tabs, String text) {
        TextView tab = new TextView(mActivity);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        // Vertical padding is in raw pixels, unlike the popup height.
        tab.setPadding(0, 24, 0, 24);
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    /**
     * The visible list and the black tab text always belong to the same tab; the other tab is
     * grey.
     */
    private void selectTab(boolean attention) {
        mAttentionView.setVisibility(attention ? View.VISIBLE : View.GONE);
        mUnAttentionView.setVisibility(attention ? View.GONE : View.VISIBLE);
        mAttentionTab.setTextColor(attention ? Color.BLACK : Color.GRAY);
        mUnAttentionTab.setTextColor(attention ? Color.GRAY : Color.BLACK);
    }

    /** Loads both chat lists from the IM client. */
    private void refresh() {
        // Two independent asynchronous requests for private conversations, one per user set from
        // the proxy. Each callback fills only its own view, so the lists may update in either
        // order. An error leaves that view's previous data in place.
        RongCloudProxy proxy = RongCloudProxy.getProxy();
        proxy.getConversationList(Conversation.ConversationType.PRIVATE, proxy.queryAttentions(),
                new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        mAttentionView.initData(conversations);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        proxy.getConversationList(Conversation.ConversationType.PRIVATE, proxy.queryUnAttentions(),
                new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        mUnAttentionView.initData(conversations);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Toggles the popup: a second call closes it. Nothing opens while the activity is finishing.
     * The lists are reloaded before each show.
     */
    public void showOrClosePopupWindow() {
        if (mPopupWindow.isShowing()) {
            close();
        } else if (!mActivity.isFinishing()) {
            refresh();
            // Anchored to the decor view at the bottom edge with no offset.
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Does nothing when the popup is not showing, so it can be called at any time.
     */
    public void close() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /** Whether the chat rows take taps (the room turns them off while it has no chats to show). */
    public void enableClick(boolean enable) {
        // Sets the enabled flag on the container and both lists together.
        mContent.setEnabled(enable);
        mAttentionView.setEnabled(enable);
        mUnAttentionView.setEnabled(enable);
    }

    /**
     * Closes first, then unregisters; after this the popup no longer reacts to bus events.
     */
    public void releaseAll() {
        close();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread, so the popup can
     * be touched directly here.
     */
    public void onEventMainThread(MessageEvents.ClosePopupWindowEvent event) {
        close();
    }

    /**
     * A hidden popup skips the reload because the next show calls refresh anyway.
     */
    public void onEventMainThread(IM_Events.IM_Message_Receive event) {
        if (mPopupWindow.isShowing()) {
            refresh();
        }
    }

    public void onEventMainThread(IM_Events.IM_Message_Jump_By_Usercard event) {
        if (mPopupWindow.isShowing()) {
            refresh();
        }
    }
}
