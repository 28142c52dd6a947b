/*
 * Runs a one-to-one text chat with a single target user on top of the RongIMClient conversation
 * store, plus follow, block and report actions for that user. onCreate reads the target from the
 * Intent extras before anything else, because initView and every later call use the conversation
 * it builds. A message is sent in four steps: sendMsg checks the text, insertMessageToDB stores it
 * locally as SENDING, sendMessageToRest posts it to the server, and the server's answer is stored
 * as the message's sent status and posted as an IM_Message_Send_Result event. That event, like the
 * received and deleted message events, returns to this activity's onEventMainThread handlers,
 * which update the ChatAdapter. Several flags are shared across the scroll listener, the refresh
 * layout and the async callbacks: mIsBottom, isLoadingData, hasHistory and mHasChat. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.adapter.ChatAdapter;
import com.youku.laifeng.messagesupport.chat.callback.BlackPromptClickListener;
import com.youku.laifeng.messagesupport.chat.callback.MessageListItemClickListener;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.chat.widget.ReportBottomPopupDialog;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信对话界面
 *
 */
public class PrivateChatActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "PrivateChatActivity";
    /**
     * Built in getIntentData from the target id and name. It supplies the conversation type for
     * draft and history calls, and it filters incoming messages in onEventMainThread.
     */
    private Conversation mConversation = null;
    /**
     * Weak self reference that the async HTTP and IM callbacks use as the Context for toasts,
     * dialogs and requests.
     */
    private WeakReference<PrivateChatActivity> mActivityReference = null;
    //传递进入的uid
    private String mTargetId = "";
    /**
     * Read from the Intent in getIntentData, so this is null if the caller left the extra out. It
     * is used as the title text and as the UserInfo name on locally inserted messages.
     */
    private String mTargetName = "";
    private String mTargetFaceUrl = "";
    /**
     * Set to 0..4 by the first five report dialog buttons just before handleReport runs, and sent
     * as the "informType" parameter.
     */
    private int informType = 0;
    /**
     * Rebuilt on each report from the 20 latest messages. Only handleReport writes or reads it.
     */
    private String dataJson = "";

    //input box
    private EditBoxView mInputBoxView;
    private TextView mNewMessageTextView;
    private ChatAdapter mAdapter = null;
    private ListView mListView;

    //标题栏
    private ImageView mBackImageView;
    private ImageView mAvatarView;
    private TextView mTitleTextView;

    /**
     * Comes from the Intent and is not changed by handleAttention. It chooses 2 rather than 0 for
     * the unread-clear event and for the IM extra written after a failed first send.
     */
    private boolean mISFollow = false; //是否关注了对方
    /**
     * True from the moment a history page is requested until one of getHistoryMessages' callbacks
     * runs. While true, reaching the top of the list does not start another refresh.
     */
    private boolean isLoadingData = false; //是否正在加载数据
    /**
     * Becomes true only when the first load returns at least 10 messages. It turns false once a
     * history page returns fewer than 10 or null. While false, scrolling to the top no longer
     * starts an automatic refresh, but a manual pull still works.
     */
    private boolean hasHistory = false;

    /**
     * Page size for both the latest-message load and each history page. The count < 10 checks in
     * those callbacks use the same number as a literal, so the two must change together.
     */
    private static final int GET_MESSAGE_COUNT = 10;

    //是否在最底部
    private boolean mIsBottom = true;
    //没看的新消息数量 listview显示区域的 内容高度 和 手机界面显示 的高度
    private int mUnReadMsgNumber = 0, mListViewHeight;
    private int mUnReadCount = 0;
    /**
     * Extras that callers put on the Intent handed to launch. getIntentData reads them back with
     * these same keys.
     */
    public static final String INTENT_KEY_TARGET_USER_ID = "target_user_id";
    public static final String INTENT_KEY_TARGET_USER_NAME = "target_user_name";
    public static final String INTENT_KEY_TARGET_USER_FACE_URL = "target_user_face_url";
    public static final String INTENT_KEY_IS_FOLLOW = "target_user_is_follow";
    public static final String INTENT_KEY_USER_COME_FROM_SOME_ONE_PAGE = "target_user_come_from_some_one_page";
    //判断是否与某个人聊过天（包括发送和接收消息）
    private boolean mHasChat = false;

    /**
     * When true, the title avatar is hidden and given no click listener, so it cannot open the
     * target's user page from here.
     */
    private boolean isLaunchFromSomeOnePage = false;

    /**
     * Both its pull-to-refresh and its load-more trigger the same history fetch. Every path
     * through getHistoryMessages calls finishRefresh and finishLoadMore to stop the spinner.
     */
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Only starts the given Intent. The caller must already have put the INTENT_KEY_* extras on
     * it; at least the target user id is needed.
     */
    public static void launch(Context context, Intent intent){
        context.startActivity(intent);
    }

    /**
     * The order matters: getIntentData must run before initView, because initView reads
     * mTargetName and mConversation and starts the draft and message loads. The current chat
     * target set here is reset to "" in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_private_chat);
        // A result of 0 sets the status bar colour with 40 as the last argument; any other result
        // passes 0.
        int res = LFStatusBarUtil.StatusBarLightMode(this);
        if (res == 0){
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 40);
        }else {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg),0);
        }
        EventBus.getDefault().register(this);
        mActivityReference = new WeakReference<PrivateChatActivity>(PrivateChatActivity.this);
        getIntentData();
        NotifyBoxManager.getInstance(this);
        NotifyBoxManager.setCurrentChatTargetId(mTargetId);
        initView();
        initData();
    }

    /**
     * Copies the five extras into fields and builds the PRIVATE conversation from them. It then
     * asks the IM proxy for this conversation's unread count without waiting for the answer.
     */
    private void getIntentData(){
        mTargetId = getIntent().getStringExtra(INTENT_KEY_TARGET_USER_ID);
        mTargetName = getIntent().getStringExtra(INTENT_KEY_TARGET_USER_NAME);
        mTargetFaceUrl = getIntent().getStringExtra(INTENT_KEY_TARGET_USER_FACE_URL);
        mISFollow = getIntent().getBooleanExtra(INTENT_KEY_IS_FOLLOW, false);
        isLaunchFromSomeOnePage = getIntent().getBooleanExtra(INTENT_KEY_USER_COME_FROM_SOME_ONE_PAGE, false);
        mConversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, mTargetId, mTargetName);
        // The callback arrives later. It posts a clear-unread event only when the count is
        // positive, with 2 as the first argument if mISFollow is set and 0 otherwise, plus the
        // target id and the count. An error is only logged.
        RongCloudProxy.getProxy().getUnreadCount(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                MyLog.i(TAG, "getIntentData[]>>>>>get unread count = " + integer);
                if (integer > 0){
                    if(mISFollow) {
                        EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(2, mTargetId, integer));
                    }else {
                        EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(0, mTargetId, integer));
                    }
                    MyLog.i(TAG, "getIntentData[]>>>>>post event[1]>>>>IM_Events.IM_Message_Clear_Unread_ByTargetId");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                MyLog.i(TAG, "Get UnRead Message Error!");
            }
        });
    }

    /**
     * Finds and wires the title bar, refresh layout, list, input box and new-message badge, and
     * attaches the adapter callbacks. It then starts two async loads, the saved draft and the
     * latest messages, whose callbacks fill the adapter and the input box.
     */
    private void initView(){
        mBackImageView = (ImageView) findViewById(R.id.chatBackImageView);
        mBackImageView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.chatTitleTextView);
        mTitleTextView.setText(mTargetName);
        mAvatarView = (ImageView) findViewById(R.id.avatarImageView);
        if(isLaunchFromSomeOnePage){
            mAvatarView.setVisibility(View.GONE);
            mAvatarView.setOnClickListener(null);
        }else {
            mAvatarView.setVisibility(View.VISIBLE);
            mAvatarView.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(mTargetFaceUrl, mAvatarView, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        }

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.ptrFrameLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        // onLoadMore and onRefresh run the same steps, so a pull from either end fetches older
        // history. They anchor on the message id of adapter position 1, so at least two items are
        // needed. With one item or none, the spinner is stopped right away and a no-more toast is
        // shown.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                MyLog.i(TAG, "onRefreshBegin[]>>>>>>");
                if(mAdapter.getCount() > 1){
                    //加载历史消息
                    try {
                        getHistoryMessages(((UIMessage) mAdapter.getItem(1)).getMessageId());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // isLoadingData stops the scroll listener from starting another autoRefresh.
                    // Only getHistoryMessages' callbacks set it back to false.
                    isLoadingData = true;
                }else {
                    refreshLayout.finishLoadMore();
                    ToastUtil.showToast(mActivityReference.get(),"没有更多了");
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MyLog.i(TAG, "onRefreshBegin[]>>>>>>");
                // With a count of exactly 1, the else branch stops the refresh instead of paging.
                if(mAdapter.getCount() > 1){
                    //加载历史消息
                    try {
                        getHistoryMessages(((UIMessage) mAdapter.getItem(1)).getMessageId());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    isLoadingData = true;
                }else {
                    refreshLayout.finishRefresh();
                    ToastUtil.showToast(mActivityReference.get(),"没有更多了");
                }
            }
        });

        mListView = (ListView) findViewById(R.id.chatListView);

        mInputBoxView = (EditBoxView) findViewById(R.id.chatInputBoxView);
        mInputBoxView.setEnableBarrage(false);
        mInputBoxView.setBackEnable(false);
        mInputBoxView.initExpressionViewByUser();


        mNewMessageTextView = (TextView) findViewById(R.id.newMessageTextView);
        Drawable drawable = getResources().getDrawable(R.drawable.lf_play_news_arrow);// 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, UIUtil.dip2px(8), UIUtil.dip2px(6));
        mNewMessageTextView.setCompoundDrawables(drawable, null, null, null);
        mNewMessageTextView.setCompoundDrawablePadding(UIUtil.dip2px(2));
        mNewMessageTextView.setVisibility(View.GONE);
        mNewMessageTextView.setOnClickListener(this);

        mListView = (ListView)findViewById(R.id.chatListView);
        // ALWAYS_SCROLL makes the list follow rows added at the bottom. onScroll switches it to
        // NORMAL when the user is away from the bottom, so incoming messages do not pull the view
        // down.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On a touch down it first tries to close the keyboard. Only when there was no
                // keyboard to close does it hide the expression panel.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    //如果没有打开键盘又需要隐藏表情面板
                    if(!mInputBoxView.closeKeyboardForResult()){
                        mInputBoxView.hideExpressionContainer();
                    }
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });

        // resendMessage sends the stored message text to the server again. onAttentionClick
        // follows the target, and onIdentifyClick posts an in-app webview protocol event. The
        // other three callbacks do nothing.
        mAdapter = new ChatAdapter(this);
        mAdapter.setMessageItemClickListener(new MessageListItemClickListener(){
            @Override
            public void resendMessage(UIMessage message) {
                resendMessageToRest(message);
            }

            @Override
            public void onBubbleClick(UIMessage message) {
                //点击聊天气泡
            }

            @Override
            public boolean onBubbleLongClick(UIMessage message, View view) {
                //长按聊天气泡
                return false;
            }

            @Override
            public void onUserAvatarClick(String targetUserId) {
                //头像 所在用户页面
            }

            @Override
            public void onAttentionClick(String targetUserId) {
                //点击关注按钮
                handleAttention();
            }

            @Override
            public void onIdentifyClick() {
                Map<String, String> params = new HashMap<>();
                params.put("url", "http://m.example/identity/phone/m?f=list");
                params.put("from", "1");
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(PrivateChatActivity.this, "lf://webview", params));
            }
        });
        // The report prompt opens the report dialog, which leads to handleReport. The block prompt
        // calls handleBlack straight away, with no confirmation.
        mAdapter.setBlackPromptClickListener(new BlackPromptClickListener() {
            @Override
            public void reportPromptClick() {
                //举报点击
                reportDialog();
            }

            @Override
            public void blackPromptClick() {
                //拉黑点击
                handleBlack();
            }
        });
        mListView.setAdapter(mAdapter);
        // Records the list height once, on the first layout, and then removes itself. onScroll
        // compares the bottom of the last row with this height. Until that first layout the height
        // is 0.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListViewHeight = mListView.getHeight();
                MyLog.i(TAG, "onGlobalLayout{}>>>listview height = " + mListViewHeight + ", TIME = " + System.currentTimeMillis());
                // removeOnGlobalLayoutListener is used on API 17 and above, and the older,
                // deprecated name on API 16 and below.
                if (Build.VERSION.SDK_INT > 16) {
                    mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Restores the draft that finish saved for this conversation and puts the cursor after its
        // last character. If there is no draft, or the call fails, the input stays empty.
        RongIMClient.getInstance().getTextMessageDraft(mConversation.getConversationType(), mTargetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(!TextUtils.isEmpty(s)){
                    mInputBoxView.setEditText(s);
                    mInputBoxView.setCursorPosition(s.length());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });




        //要发送信息
        mInputBoxView.setOnSendClickListener(new EditBoxView.OnSendClickListener() {
            @Override
            public void onSendClickListener(String content) {

                // 私信发送按钮
                LaifengService.getService(IInputBoxView.class)
                        .OnEvent_PRIVATE_CHAT_SEND(PrivateChatActivity.this);
                // The send event goes to the IInputBoxView service before sendMsg runs, so it is
                // reported even when sendMsg rejects empty text or finds no network.
                sendMsg(content);
            }
        });

        //加载最近的10条数据，在底部
        getLastMessages();
    }

    /**
     * Turns the typed text into expression resource names, then checks it in order: empty after
     * conversion, then no network. Either check shows a message and keeps the text in the input
     * box. Only a message that passes both checks clears the input and the stored draft and goes
     * on to insertMessageToDB.
     */
    private void sendMsg(String content) {
        String newMsg = ExpressionDict.getInstance().getConvertStringWithResName(content);
        if (TextUtils.isEmpty(newMsg)) {
            ToastUtil.showToast(PrivateChatActivity.this,"不能发送空消息");
        } else {
            if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {
                ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
            } else {
                mInputBoxView.setEditText("");
                //清除草稿数据
                RongIMClient.getInstance().clearTextMessageDraft(mConversation.getConversationType(), mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        MyLog.i(TAG, "clearTextMessageDraft[]>>>>onSuccess[] aBoolean = " + aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        MyLog.i(TAG, "clearTextMessageDraft[]>>>>onError[] errorCode = " + errorCode);
                    }
                });
                // The draft is cleared without waiting for the result, and the insert starts at
                // once. A failed draft clear is only logged.
                insertMessageToDB(newMsg);
            }
        }
    }

    private void initData(){

    }

    /**
     * Watches the list to do two things: start a history refresh when the user comes to rest at
     * the very top, and keep mIsBottom, the transcript mode and the new-message badge in step with
     * whether the last row is fully visible.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Three gates must pass before any check: no page is already loading, more history may
            // exist, and the adapter has rows. Only then is getChildAt(0) read.
            if(!isLoadingData){
                //有历史数据
                if(hasHistory){
                    //滑动到顶部加载
                    int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    if(mAdapter.getCount() > 0){
                        int top = mListView.getChildAt(0).getTop();
                        // All three conditions must hold. For example, an idle list whose first
                        // position is 0 but whose top row sits at -12 because it is partly
                        // scrolled off does not refresh. At top 0 it calls autoRefresh, which runs
                        // onRefresh and so getHistoryMessages.
                        if ((scrollState == SCROLL_STATE_IDLE)
                                && firstVisiblePosition == 0
                                && top == 0) {
                            MyLog.d(TAG, "ListView<----top----->");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (smartRefreshLayout != null) {
                                        smartRefreshLayout.autoRefresh();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * @param firstVisibleItem 第一个可见item的index
         * @param visibleItemCount 可见item数量
         * @param totalItemCount 总共有几个item
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //滑到底部的判断
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                // 拿到最后一个显示的 view
                View lastVisibleItemView = mListView.getChildAt(mListView.getChildCount() - 1);
                // 最后一个View完全显示出来时，其底部等于 listview 的高度
                if (lastVisibleItemView != null
                        && (lastVisibleItemView.getBottom() == mListViewHeight)) {
                    // Reached only when the last adapter item lies in the visible range and the
                    // bottom of its row equals the measured height. For example, with a height of
                    // 1200 a row bottom of 1200 counts as bottom, while 1180 does not. If the last
                    // item is not in range, mIsBottom keeps its old value.
                    mIsBottom = true;
                    MyLog.d(TAG, "ListView<----bottom----->");
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    mUnReadMsgNumber = 0;
                    mNewMessageTextView.setVisibility(View.GONE);
                } else {
                    // Off the bottom, new rows no longer scroll the list. onEventMainThread then
                    // counts each incoming message into the badge instead.
                    mIsBottom = false;
                    MyLog.d(TAG, "ListView<----not bottom----->");
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }
        }
    };

    /**
     * Handles the three title and badge clicks by view id. The back button goes through finish, so
     * the draft is saved on that path too.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == mBackImageView.getId()){
            //如果没有打开键盘又需要隐藏表情面板
            if(!mInputBoxView.closeKeyboardForResult()){
                mInputBoxView.hideExpressionContainer();
            }
            finish();
        }else if(view.getId() == mNewMessageTextView.getId()){
            // Tapping the badge clears the unseen count, turns auto-scroll back on and scrolls
            // smoothly to the last row. onScroll then confirms the bottom state.
            mUnReadMsgNumber = 0;
            mNewMessageTextView.setVisibility(View.GONE);
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mListView.smoothScrollToPosition(mListView.getCount() - 1);
        }else if(view.getId() == mAvatarView.getId()){
            // Opens the target's user page through a protocol event. Only the avatar, which is
            // hidden when the screen was launched from that page, reaches this branch.
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(PrivateChatActivity.this, LFProtocolUtil.getEnterUserPageProtocol(mTargetId) ));
        }
    }

    /**
     * Loads the latest GET_MESSAGE_COUNT messages once, when the view is built. Whatever the
     * result, a type-2 UIMessage is added to the adapter first. The messages themselves become
     * type-1 rows, and the result decides the starting values of mHasChat and hasHistory.
     */
    private void getLastMessages(){
        RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(), mTargetId, GET_MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                UIMessage uiMessage = new UIMessage();
                uiMessage.setType(2);
                mAdapter.addNewMessage(uiMessage);
                if(messages == null) {
                    mHasChat = false;
                } else {
                    int count = messages.size();
                    MyLog.i(TAG, "getLastMessages[]>>>>>onNext() message count = " + count);
                    if (count > 0) {
                        mHasChat = true;
                        // A full page may mean more messages exist. For example, 10 returned sets
                        // hasHistory true, while 7 returned sets it false and disables the refresh
                        // at the top.
                        if(count < 10){
                            hasHistory = false;
                        }else {
                            hasHistory = true;
                        }
                        List<UIMessage> messageList = new ArrayList<>();
                        //置反
                        Collections.reverse(messages);
                        // After the reverse, the message returned first becomes the last row, and
                        // that is the row the selection below moves to.
                        for (Message message : messages) {
                            UIMessage uiMessage2 = UIMessage.obtain(message);
                            uiMessage2.setType(1);
                            messageList.add(uiMessage2);
                        }
                        mAdapter.setMessageList(messageList);
                        //选中最后一条数据
                        mListView.setSelection(mListView.getCount() - 1);
                        MyLog.i(TAG, "getLastMessages[]>>>set selection(), TIME = " + System.currentTimeMillis());
                    }else{
                        mHasChat = false;
                    }
                }
            }

            // On error no rows are added, not even the type-2 one, and mHasChat and hasHistory
            // keep their false defaults.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Fetches one page of up to GET_MESSAGE_COUNT messages, anchored on messageId, and adds it to
     * the adapter with addHistoryMessages. Every outcome, including errors, stops both spinners
     * and clears isLoadingData, so another page can be requested.
     */
    private void getHistoryMessages(int messageId){
        RongCloudProxy.getProxy().getHistoryMessages(mConversation.getConversationType(), mTargetId, messageId, GET_MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if(messages != null){
                    if (smartRefreshLayout != null){
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                    isLoadingData = false;
                    int messageSize = messages.size();
                    MyLog.i(TAG, "getHistoryMessages[]>>>>>onNext() size = " + messageSize);
                    // A short page ends hasHistory, but the rows it did return are still added
                    // below.
                    if (messageSize < 10) {
                        hasHistory = false;
                    }
                    if (messageSize > 0) {
                        List<UIMessage> messages1 = new ArrayList<>();
                        //置反
                        Collections.reverse(messages);
                        for (Message message : messages) {
                            UIMessage uiMessage2 = UIMessage.obtain(message);
                            uiMessage2.setType(1);
                            messages1.add(uiMessage2);
                        }
                        mAdapter.addHistoryMessages(messages1);
                        // Moves to position messageSize, 30dp below the top, instead of leaving
                        // the list at position 0. For a page of 10 that is position 10.
                        mListView.setSelectionFromTop(messageSize, UIUtil.dip2px(30));
                    }else {
                        ToastUtil.showToast(mActivityReference.get(),"没有更多了");
                    }
                }else{
                    // A null result is handled like the end of history: spinners stop, both flags
                    // are cleared and a no-more toast is shown.
                    if (smartRefreshLayout != null){
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                    isLoadingData = false;
                    hasHistory = false;
                    ToastUtil.showToast(mActivityReference.get(),"没有更多了");
                }
            }

            // An error leaves hasHistory as it was, so scrolling back to the top can start the
            // fetch again.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (smartRefreshLayout != null){
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
                isLoadingData = false;
            }
        });
    }

    /**
     * Stores the text in the local conversation before any network send. The UserInfo attached to
     * it carries the target's id, name and face URL.
     */
    private void insertMessageToDB(String messageContent){
        TextMessage textMessage = TextMessage.obtain(messageContent);
        UserInfo userInfo = new UserInfo(mTargetId, mTargetName, Uri.parse(mTargetFaceUrl));
        textMessage.setUserInfo(userInfo);
        RongCloudProxy.getProxy().insertMessage(Conversation.ConversationType.PRIVATE, mTargetId, textMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                MyLog.i(TAG, "insertMessageToDB{}>>>>>onNext{}");
                UIMessage uiMessage = UIMessage.obtain(message);
                uiMessage.setSentStatus(Message.SentStatus.SENDING);
                uiMessage.setType(1);
                // The new row is shown as SENDING. Transcript mode is forced back to
                // ALWAYS_SCROLL, even if the user had scrolled up, so the list jumps to the sent
                // message.
                mAdapter.addNewMessage(uiMessage);
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mListView.smoothScrollToPosition(mListView.getCount() - 1);
                // The server send starts only after the local insert succeeds. The local message
                // id is passed along so that the status update and the result event reach this
                // same row. If the insert fails, only a toast is shown and nothing is posted.
                sendMessageToRest(messageContent, message.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast(mActivityReference.get(), "发送失败");
            }
        });
    }

    /**
     * Posts toUserId and text to the send endpoint. It maps response.code to resCode, where
     * SUCCESS is 0 and the nine other known codes are 1..9, and stores SENT for 0 and FAILED for
     * anything else. It then posts IM_Message_Send_Result, which comes back to onEventMainThread
     * and updates the adapter row.
     */
    private void sendMessageToRest(String messageContent, final int messageId){
        Map<String, String> map = new HashMap<>();
        map.put("toUserId", mTargetId);
        map.put("text", messageContent);
        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().SEND_MESSAGE, map, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                MyLog.i(TAG, "sendMessageToRest{}>>>>>onNext{}>>>s = " + okHttpResponse.responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(okHttpResponse.responseBody);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("response");
                    // Any code not listed below, including a missing one that optString turns into
                    // "", stays -1. That counts as a failure in the status branch.
                    int resCode = -1;
                    String cmd = jsonObject2.optString("code");
                    String msg = jsonObject2.optString("message");
                    if (cmd.equals("SUCCESS")) {
                        resCode = 0;
                    } else if (cmd.equals("FAILED")) {
                        resCode = 1;
                    } else if (cmd.equals("IM_CONTENT_NEED")) {
                        resCode = 2;
                    } else if (cmd.equals("BLOCK_USER")) {
                        resCode = 3;
                    } else if (cmd.equals("BLACK_USER")) {
                        resCode = 4;
                    } else if (cmd.equals("IM_AUTH")) {
                        resCode = 5;
                    } else if (cmd.equals("CONTENT_FILTERED")) {
                        resCode = 6;
                    } else if (cmd.equals("SPAM_USER")) {
                        resCode = 7;
                    } else if (cmd.equals("USER_BLACK")) {
                        resCode = 8;
                    }else if (cmd.equals("IM_LIMITED")) {
                        resCode = 9;
                    }

                    // "data" is optional. Without it, imAuthFriend is false and type is 0.
                    JSONObject jsonObject3 = jsonObject2.optJSONObject("data");
                    boolean imAuthFriend = jsonObject3 != null && jsonObject3.optBoolean("imAuthFriend");
                    int type = jsonObject3 != null ? jsonObject3.optInt("messageType") : 0;
                    MyLog.i(TAG, "onNext[]>>>>>resCode = " + resCode);
                    MyLog.i(TAG, "onNext[]>>>>>type = " + type);
                    MyLog.i(TAG, "onNext[]>>>>>imAuthFriend = " + imAuthFriend);
                    if(resCode == 0){
                        RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.SENT, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }else {
                        RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.FAILED, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }

                    // The event carries the server's own message text along with the mapped code,
                    // the imAuthFriend flag and the local message id.
                    EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resCode, msg, imAuthFriend, messageId));
                    MyLog.i(TAG, "mHasChat = " + mHasChat);
                    // Runs only for the first exchange on this screen, meaning no messages were
                    // loaded and none has been sent yet. On success it writes the server's
                    // messageType as the IM extra. On failure it writes 2 if following and 0
                    // otherwise. mHasChat is then set, so for example a second send never reaches
                    // this block.
                    if(!mHasChat){
                        if(resCode == 0) {
                            RongCloudProxy.getProxy().insertToIMExtra(mTargetId, type);
                        }else{
                            int result = 0;
                            if(mISFollow){
                                result = 2;
                            }else{
                                result = 0;
                            }
                            RongCloudProxy.getProxy().insertToIMExtra(mTargetId, result);
                        }
                    }
                    mHasChat = true;
                } catch (JSONException e) {
                    // Reached when the body is not JSON or has no "response" object, since
                    // getJSONObject throws. The message is marked FAILED and a code-1 result is
                    // posted. mHasChat stays unchanged.
                    e.printStackTrace();
                    setSentStatusFailed(messageId);
                    EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(1, "发送失败", false, messageId));
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                // A network failure reports code 1, the same value a FAILED reply gets, and stores
                // the message as FAILED.
                setSentStatusFailed(messageId);
                EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(1, "发送失败,请检查网络", false, messageId));
            }
        });
    }

    /**
     * Stores FAILED for the local message. The result is only logged on success and ignored on
     * error.
     */
    private void setSentStatusFailed(int messageId) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.FAILED, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Sends the text of an existing local message again and stores SENT or FAILED for its id.
     * Unlike sendMessageToRest, it writes no IM extra. On a JSON error it only prints the trace,
     * and on a network error it posts the failure event without changing the stored status.
     */
    private void resendMessageToRest(final UIMessage message) {
        Map<String, String> map = new HashMap<>();
        map.put("toUserId", mTargetId);
        // The stored content is read as a TextMessage. This screen only creates text messages
        // through insertMessageToDB.
        map.put("text", ((TextMessage) message.getContent()).getContent());
        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().SEND_MESSAGE, map, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                MyLog.i(TAG, "resendMessageToRest{}>>>>>onNext{}>>>s = " + okHttpResponse.responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(okHttpResponse.responseBody);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("response");
                    String cmd = jsonObject2.optString("code");
                    // Same mapping as sendMessageToRest; any other code stays -1.
                    int resCode = -1;
                    String msg = jsonObject2.optString("message");
                    if (cmd.equals("SUCCESS")) {
                        resCode = 0;
                    } else if (cmd.equals("FAILED")) {
                        resCode = 1;
                    } else if (cmd.equals("IM_CONTENT_NEED")) {
                        resCode = 2;
                    } else if (cmd.equals("BLOCK_USER")) {
                        resCode = 3;
                    } else if (cmd.equals("BLACK_USER")) {
                        resCode = 4;
                    } else if (cmd.equals("IM_AUTH")) {
                        resCode = 5;
                    } else if (cmd.equals("CONTENT_FILTERED")) {
                        resCode = 6;
                    } else if (cmd.equals("SPAM_USER")) {
                        resCode = 7;
                    } else if (cmd.equals("USER_BLACK")) {
                        resCode = 8;
                    } else if (cmd.equals("IM_LIMITED")) {
                        resCode = 9;
                    }
                    JSONObject jsonObject3 = jsonObject2.optJSONObject("data");
                    int type = jsonObject3 != null ? jsonObject3.optInt("messageType") : 0;
                    boolean imAuthFriend = jsonObject3 != null && jsonObject3.optBoolean("imAuthFriend");
                    MyLog.i(TAG, "onNext[]>>>>>resCode = " + resCode);
                    MyLog.i(TAG, "onNext[]>>>>>type = " + type);
                    // The status and the event use the UIMessage's own message id, so the adapter
                    // updates the row that was tapped.
                    if(resCode == 0){
                        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENT, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                MyLog.i(TAG, "setMessageSentStatus(SENT)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }else {
                        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                MyLog.i(TAG, "setMessageSentStatus(FAILED)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resCode, msg, imAuthFriend, message.getMessageId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                // The event has code 1 and the network-failure text, so the adapter treats the row
                // as failed. The stored status is not touched here.
                EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(1, "发送失败,请检查网络", false, message.getMessageId()));
            }
        });
    }

    /**
     * Builds the report menu with six click listeners. The first five store informType 0 to 4 in
     * order before calling handleReport, which reads that field. The sixth listener does nothing.
     */
    public void reportDialog() {
        ReportBottomPopupDialog menuWindow = new ReportBottomPopupDialog(PrivateChatActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informType = 0;
                        handleReport();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informType = 1;
                        handleReport();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informType = 2;
                        handleReport();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informType = 3;
                        handleReport();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informType = 4;
                        handleReport();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        menuWindow.show();
    }

    /**
     * Needs a network connection. It posts the target id with rid 0 to the follow endpoint behind
     * a progress dialog, and closes the dialog in both callbacks.
     */
    private void handleAttention() {
        if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {
            ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
        } else {
            WaitingProgressDialog.show(mActivityReference.get(), "关注中...", true, true);
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("id", mTargetId);
            builder.add("rid", 0);
            LFHttpClient.getInstance().post(mActivityReference.get(), RestAPI.getInstance().LF_ATTENTION_ATT_POST_V2, builder.build(), new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    WaitingProgressDialog.close();
                    // On success the IM relation extra becomes 2 and a follow event is posted with
                    // the id parsed as a long, so the target id must be numeric. mISFollow keeps
                    // its Intent value.
                    if (response.isSuccess()) {
                        ToastUtil.showToast(mActivityReference.get(), "关注成功");
                        RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetId), 2);//标识为已关注
                        EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(Long.parseLong(mTargetId)));
                    } else {
                        ToastUtil.showToast(mActivityReference.get(), response.responseMessage);
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> error) {
                    WaitingProgressDialog.close();
                    ToastUtil.showToast(mActivityReference.get(), "关注失败");
                }
            });
        }
    }

    /**
     * Unlike handleAttention, this posts the block request without checking the network first. The
     * progress dialog is closed on every path.
     */
    private void handleBlack() {
        WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("targetUser", mTargetId);
        LFHttpClient.getInstance().post(mActivityReference.get(), RestAPI.getInstance().LF_POST_FAN_BLACK_ADD, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (!response.isSuccess()) {
                    WaitingProgressDialog.close();
                    ToastUtil.showToast(mActivityReference.get(), response.responseMessage);
                    return;
                }
                // A successful block posts an unfollow event for the numeric target id and sets
                // the IM relation extra to 0 before the success toast.
                EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(Long.parseLong(mTargetId)));
                RongCloudProxy.getProxy().updateRelationIMExtra(mTargetId, 0);//标识为无关系
                ToastUtil.showToast(mActivityReference.get(), "拉黑成功");
                WaitingProgressDialog.close();
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(mActivityReference.get(), "操作失败");
            }
        });
    }

    /**
     * Shows the progress dialog first, then chains two async calls: reading the latest messages
     * and posting the report. Every error and completion path closes the dialog.
     */
    private void handleReport(){

        WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);
        // The 20 latest messages go with the report as a JSON array of content, receivedTime,
        // senderUserId and targetId. dataJson is "" when there are none; only text messages are
        // read, as TextMessage.
        RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(), mTargetId, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // A null list and an empty list both give "". A list with only non-text messages
                // gives "[]", because the array is still converted to a string.
                if (messages == null) {
                    dataJson = "";
                } else {
                    int count = messages.size();
                    if (count > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (Message message : messages) {
                            JSONObject jsonObject = new JSONObject();
                            // Non-text messages are skipped. A message whose fields fail to
                            // serialize is also left out, and the loop goes on.
                            if (!(message.getContent() instanceof TextMessage)) {
                                continue;
                            }
                            try {
                                jsonObject.put("content", ((TextMessage) message.getContent()).getContent());
                                jsonObject.put("receivedTime", message.getReceivedTime());
                                jsonObject.put("senderUserId", message.getSenderUserId());
                                jsonObject.put("targetId", message.getTargetId());
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dataJson = jsonArray.toString();
                    } else {
                        dataJson = "";
                    }
                }

                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                // The target id is parsed as an int here, so the report needs an id within int
                // range, up to 2147483647.
                builder.add("suspectsId", Integer.parseInt(mTargetId));
                builder.add("informType", informType);
                builder.add("data", dataJson);
                LFHttpClient.getInstance().post(mActivityReference.get(), RestAPI.getInstance().LF_POST_IM_INFORM_V1, builder.build(),new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess()) {
                            WaitingProgressDialog.close();
                            ToastUtil.showToast(PrivateChatActivity.this, response.responseMessage);
                            return;
                        }
                        ToastUtil.showToast(PrivateChatActivity.this,"举报成功");
                        WaitingProgressDialog.close();
                    }
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(PrivateChatActivity.this,"操作失败");
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // If the messages cannot be read, no report is posted; only the dialog is closed
                // and a failure toast is shown.
                WaitingProgressDialog.close();
                ToastUtil.showToast(PrivateChatActivity.this,"操作失败");
            }
        });
}

    //撤销消息通知
    public void onEventMainThread(IM_Events.IM_Message_Delete event){
        // Wraps the event's message and lets the adapter find and remove the matching row. Unlike
        // the receive handler, it does not check the conversation.
        UIMessage uiMessage = UIMessage.obtain(event.message);
        mAdapter.deleteMessage(uiMessage);
    }

    /**
     * Only messages of the same type and target id as this conversation are handled. Each one is
     * added as a type-1 row, and the unseen counter behind the badge is updated.
     */
    public void onEventMainThread(IM_Events.IM_Message_Receive event){
        Message message = event.getMessage();
        if (mConversation != null && mConversation.getTargetId().equals(message.getTargetId()) && mConversation.getConversationType() == message.getConversationType()) {
            UIMessage uiMessage = UIMessage.obtain(message);
            MyLog.i(TAG, "onEventMainThread receive>>>>>type = " + event.getType());
            MyLog.i(TAG, "onEventMainThread receive  mIsBottom = " + mIsBottom);
            uiMessage.setType(1);
            mAdapter.addNewMessage(uiMessage);
            // At the bottom, the list scrolls by itself, so the count resets and the badge hides.
            // Otherwise each message adds one to the count.
            if (mIsBottom) {
                mUnReadMsgNumber = 0;
            } else {
                mUnReadMsgNumber++;
            }
            mUnReadCount++;
            if (mUnReadMsgNumber > 0) {
                mNewMessageTextView.setText(String.valueOf(mUnReadMsgNumber));
                // Past 99 the number is still shown, with a plus added. For example, 100 shows
                // "100+" and 150 shows "150+".
                if (mUnReadMsgNumber > 99) {
                    mNewMessageTextView.setText(mUnReadMsgNumber + "+");
                }
                mNewMessageTextView.setVisibility(View.VISIBLE);
            } else {
                mNewMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both send paths post this event, so a send and a resend update the row the same way.
     */
    public void onEventMainThread(IM_Events.IM_Message_Send_Result event){
        mAdapter.updateView(event);
    }

    /**
     * A back press while the expression panel is open only closes the panel. Any other key, or
     * back with the panel closed, goes on to normal handling, which finishes the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && mInputBoxView.isVisiableForExpression()) {
            mInputBoxView.hideExpressionContainer();
            // 吞噬掉本次操作
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs on every exit path. super.finish comes first, and the input box can still be read
     * afterwards, because the activity is destroyed only later.
     */
    @Override
    public void finish() {
        super.finish();
        // Text left in the input is saved as this conversation's draft, which initView restores
        // next time. Empty text clears any older draft instead.
        String editTextContent = mInputBoxView.getEditTextContent();
        if(!TextUtils.isEmpty(editTextContent)){
            //保存草稿
            RongIMClient.getInstance().saveTextMessageDraft(mConversation.getConversationType(), mTargetId, editTextContent, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    MyLog.i(TAG, "saveTextMessageDraft>>>>onSuccess[] = " + aBoolean);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    MyLog.i(TAG, "saveTextMessageDraft>>>>onError[] onError = " + errorCode);
                }
            });
        }else {
            //清除草稿数据
            RongIMClient.getInstance().clearTextMessageDraft(mConversation.getConversationType(), mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    MyLog.i(TAG, "clearTextMessageDraft[]>>>>onSuccess[] aBoolean = " + aBoolean);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    MyLog.i(TAG, "clearTextMessageDraft[]>>>>onError[] errorCode = " + errorCode);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both steps from onCreate, so events stop reaching this activity and the current
        // chat target id goes back to "".
        EventBus.getDefault().unregister(this);
        NotifyBoxManager.getInstance(PrivateChatActivity.this);
        NotifyBoxManager.setCurrentChatTargetId("");
    }
}
