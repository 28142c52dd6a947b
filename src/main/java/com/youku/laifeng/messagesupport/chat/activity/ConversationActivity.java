/*
 * Runs a private one-to-one chat screen with a single target user, whose id, name and avatar come
 * from the launching intent and whose chat is opened as a PRIVATE conversation. On create it
 * registers on EventBus, marks the target as the current chat, restores any saved draft and loads
 * the newest page of messages; pulling or scrolling to the top loads older pages anchored on the
 * first row's message id. Sending converts the text, inserts it locally as SENDING, then posts it
 * to a REST endpoint and stores SENT or FAILED from the server code, broadcasting an
 * IM_Message_Send_Result that onEventMainThread hands to the adapter. A scroll listener tracks
 * whether the list is at the bottom, which switches transcript mode and drives the new-message
 * badge that incoming messages update. Follow, block and report actions call REST endpoints, and
 * finish saves or clears the draft and plays the exit animation chosen by the static launch
 * source.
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
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.AndroidBug5497Workaround;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天页面
 *
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "ConversationActivity";
    /**
     * Static, so it is shared by every instance: launch writes it and finish reads it to pick the
     * exit animation, and a later launch overwrites it even for a screen already open.
     */
    private static int mFrom = 0; // 标记从哪里跳转的

    /**
     * Extra keys read in getIntentData; only the target id, room actor id, name, face URL and
     * follow flag are read here, and the target id must be present and numeric because follow,
     * block and report parse it as a number.
     */
    public static final String INTENT_KEY_CONVERSATION = "conversation";
    public static final String INTENT_KEY_TARGET_ID = "targetId";
    public static final String INTENT_KEY_ROOM_ACTOR_ID = "roomActorId";
    public static final String INTENT_KEY_TARGET_NAME = "targetName";
    public static final String INTENT_KEY_TARGET_FACE_URL = "targetFaceUrl";
    public static final String INTENT_KEY_TARGET_IS_FOLLOW = "isFollow";

    /**
     * Page size for both the newest-messages load and each history page; a page shorter than this
     * is taken to mean no older messages remain.
     */
    private static final int GET_MESSAGE_COUNT = 10;

    public static final String RESULT_LAST_SENT_MESSAGE = "RESULT_LAST_SENT_MESSAGE"; // 最后一条我发送的消息
    /**
     * Read from the launching intent when present and written back unchanged into the result
     * intent when the screen closes.
     */
    public static final String RESULT_STATUS = "RESULT_STATUS";
    public static final String RESULT_SEND_STATUS = "RESULT_SEND_STATUS";
    public static final String RESULT_FALG_MOVE_MESSAGE_TOP = "RESULT_FALG_MOVE_MESSAGE_TOP";
    /**
     * When this extra is present its string is kept, and closing through the space view then posts
     * IM_Message_Jump_By_Usercard unless Utils.isNull reports the value as empty.
     */
    public static final String RESULT_FLAG_JUMP_BY_USERCARD = "RESULT_FLAG_JUMP_BY_USERCARD";
    /**
     * Put into the result as false when closing through the back arrow and as true when closing
     * through the space view.
     */
    public static final String RESULT_FLAG_SHOWORCLOSE_POPWINDOW = "RESULT_FLAG_SHOWORCLOSE_POPWINDOW";

    /**
     * Matched in launch and finish to choose bottom or right slide animations; any other value
     * gets no animation override.
     */
    public static final int FROM_USER_CARD = 0;// 从用户卡片中移动
    public static final int FROM_PANEL = 1; //从面板中移动

    /**
     * Used both as the request code for startActivityForResult and as the result code passed to
     * setResult.
     */
    public static final int REQUEST_CODE_LAST_SENT_MESSAGE = 1; // 最后一条我发送的消息

    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private View mSpaceView;

    private ChatAdapter mAdapter = null;
    private ListView mListView;
    private TextView mNewMessageView; // 最新消息按钮
    private SmartRefreshLayout smartRefreshLayout;
    private EditBoxView mInputBoxView;

    /**
     * The "" default is replaced in getIntentData by getStringExtra, which gives null when the
     * extra is missing; later code calls equals on it and parses it as long and int, so callers
     * must supply a numeric id.
     */
    private String mTargetId = "";
    /**
     * Compared with the target id in handleBlack to decide whether blocking also notifies the live
     * room.
     */
    private String mRoomActorId = "";
    private String mUserId = LoginDBInfo.getUID();
    private String mTargetName = "";
    private String mTargetFaceUrl = "";
    private String status = "";
    private String jumpByUserCard = "";

    /**
     * Built from the target id and name; its type and target id are what incoming messages are
     * matched against.
     */
    private Conversation mConversation;
    /**
     * True only after the latest or a history load returned a full page of 10; while false,
     * reaching the top of the list does not trigger an auto refresh.
     */
    private boolean hasHistory = false;

    /**
     * Captured once in the first global layout pass; onScroll treats the list as at bottom only
     * when the last child's bottom equals this value.
     */
    private int mListViewHeight;
    /**
     * Starts true; incoming messages only raise the badge count while this is false.
     */
    private boolean mIsBottom = true; // 标示ListView是否在最底部
    /**
     * Set when a history request is issued and cleared by every history callback, so the scroll
     * listener does not start a second load meanwhile.
     */
    private boolean isLoadingData;
    private int mScrollState;

    /**
     * Number shown on the new-message badge: messages received while scrolled away from the
     * bottom, reset when the bottom is reached or the badge is tapped.
     */
    private int mUnReadMsgNumber = 0;
    /**
     * Counts every matching message received during this screen's life; on close it is posted with
     * the target id so that many unread messages are cleared.
     */
    private int mUnReadCount = 0;
    /**
     * Set to 0 to 4 by the report dialog option tapped, then sent as informType.
     */
    private int informType = 0;     // 举报类型
    /**
     * JSON array text of recent text messages attached to a report, or "" when none were returned.
     */
    private String dataJson = "";

    /**
     * Used as the Context for network checks, error display, progress dialogs and HTTP calls;
     * created in onCreate before any of those can run.
     */
    private WeakReference<ConversationActivity> mActivityReference = null;

    /**
     * True once the chat has messages or a send got a parsed server reply; while false, the first
     * send's reply records an IM extra type for this target.
     */
    private boolean mHasChat = false;
    /**
     * Follow state from the intent; if the first send fails it picks the IM extra type, 2 when
     * following and 0 otherwise.
     */
    private boolean mISFollow = false; //关注状态

    /**
     * 私信聊天页面入口
     * @param context
     * @param intent
     * @param from 跳转到私信页面的来源
     */
    public static void launch(Context context, Intent intent, int from) {
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LAST_SENT_MESSAGE); // 设置要返回值
        // Written after the start call; the new screen only reads it later in finish.
        mFrom = from;

        // Called right after starting so the enter transition matches the source; values other
        // than the two constants leave the default transition.
        if (from == FROM_USER_CARD) {
            ((Activity) context).overridePendingTransition(R.anim.lf_bottom_enter, R.anim.lf_bottom_exit);
        } else if (from == FROM_PANEL) {
            ((Activity) context).overridePendingTransition(R.anim.lf_right_enter, R.anim.lf_right_exit);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so send results, incoming messages and broadcasts are delivered for the
        // whole life of the screen; onDestroy unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.lf_activity_conversation);

        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        // 透明状态栏
        LFStatusBarUtil.setTranslucentStatus(this);

        // Must exist before initView, because sendMsg and the follow, block and report handlers
        // read it.
        mActivityReference = new WeakReference<>(this);

        // Has to run before the NotifyBoxManager call and initView, both of which rely on
        // mTargetId, mTargetName and mConversation.
        getIntentData();

        // 当前正在聊天页面的Id
        NotifyBoxManager.getInstance(this);
        // Records which chat is open; onDestroy resets it to "".
        NotifyBoxManager.setCurrentChatTargetId(mTargetId);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume[]>>>>");

    }

    private void getIntentData() {
        // getStringExtra returns null for any missing key, overwriting the "" field defaults.
        mTargetId = getIntent().getStringExtra(INTENT_KEY_TARGET_ID);
        mRoomActorId = getIntent().getStringExtra(INTENT_KEY_ROOM_ACTOR_ID);
        mTargetName = getIntent().getStringExtra(INTENT_KEY_TARGET_NAME);
        mTargetFaceUrl = getIntent().getStringExtra(INTENT_KEY_TARGET_FACE_URL);
        mISFollow = getIntent().getBooleanExtra(INTENT_KEY_TARGET_IS_FOLLOW, false);

        // The hasExtra checks keep the "" defaults when the caller did not pass these flags.
        if (getIntent().hasExtra(RESULT_FLAG_JUMP_BY_USERCARD)) {
            jumpByUserCard = getIntent().getStringExtra(RESULT_FLAG_JUMP_BY_USERCARD);
        }
        if (getIntent().hasExtra(RESULT_STATUS)) {
            status = getIntent().getStringExtra(RESULT_STATUS);
        }

        MyLog.i(TAG, "getIntent Data()>>>>target id = " + mTargetId);
        MyLog.i(TAG, "getIntent Data()>>>>room actor = " + mRoomActorId);
        MyLog.i(TAG, "getIntent Data()>>>>target name = " + mTargetName);

        // The conversation type is fixed to PRIVATE and keyed by the target id, with the target
        // name as title.
        mConversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, mTargetId,
                mTargetName);
    }

    private void initView() {
        mBackImageView = findViewById(R.id.chatBackImageView);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setOnClickListener(this);

        mTitleTextView = findViewById(R.id.chatTitleTextView);
        mTitleTextView.setText(mTargetName);
        mTitleTextView.getPaint().setFakeBoldText(true);

        mSpaceView = findViewById(R.id.spaceView);
        mSpaceView.setOnClickListener(this);
        // 下拉刷新
        smartRefreshLayout = findViewById(R.id.ptrFrameLayout);

        // Both pull-down refresh and load-more are enabled, and both handlers below load the same
        // older page.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // The first adapter row is cast to UIMessage and its message id is the anchor, so
                // each request asks for up to 10 messages older than what is shown.
                if (mAdapter.getCount() > 0) {
                    getHistoryMessages(((UIMessage)mAdapter.getItem(0)).getMessageId());
                    // Set after the request is issued. It stays true until the result callback
                    // clears it, and while it is true the scroll listener will not start another
                    // auto-refresh.
                    isLoadingData = true;
                } else {
                    // With an empty list there is no anchor, so the indicator is stopped at once
                    // and no request is made.
                    refreshLayout.finishLoadMore();
                    ToastUtil.showToast(ConversationActivity.this, "没有更多了");
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Same anchor and flag handling as onLoadMore; this is also the path started by
                // autoRefresh in the scroll listener.
                if (mAdapter.getCount() > 0) {
                    getHistoryMessages(((UIMessage)mAdapter.getItem(0)).getMessageId());
                    isLoadingData = true;
                } else {
                    refreshLayout.finishRefresh();
                    ToastUtil.showToast(ConversationActivity.this, "没有更多了");
                }
            }
        });

        mNewMessageView = findViewById(R.id.newMessageTextView);
        Drawable drawable = getResources().getDrawable(R.drawable.lf_play_news_arrow);// 在drawable上设置图片位置
        // The arrow icon is bounded to 8 by 6 dp and drawn left of the count with 2 dp padding.
        drawable.setBounds(0, 0, UIUtil.dip2px(8), UIUtil.dip2px(6));
        mNewMessageView.setCompoundDrawables(drawable, null, null, null);// 设置图片在文字的哪个方向
        mNewMessageView.setCompoundDrawablePadding(UIUtil.dip2px(2));// 设置图片和text之间的间距
        // Hidden until a message arrives while the list is not at the bottom.
        mNewMessageView.setVisibility(View.GONE);
        mNewMessageView.setOnClickListener(this);

        mListView = findViewById(R.id.chatListView);
        // ALWAYS_SCROLL keeps new rows in view; the scroll listener switches to NORMAL when the
        // user moves away from the bottom so arriving messages do not pull the list down.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down the keyboard is closed, and if closeKeyboardForResult reports
                // nothing closed the expression panel is hidden instead.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!mInputBoxView.closeKeyboardForResult()) {
                            mInputBoxView.hideExpressionContainer();
                        }
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and row clicks
                // still work.
                return false;
            }
        });

        // Bubble and avatar clicks do nothing; resend goes through the REST path again, the follow
        // prompt runs handleAttention, and the identify prompt posts an in-app webview protocol
        // event with from set to "1".
        mAdapter = new ChatAdapter(this);
        mAdapter.setMessageItemClickListener(new MessageListItemClickListener() {
            @Override
            public void onBubbleClick(UIMessage message) {

            }

            @Override
            public boolean onBubbleLongClick(UIMessage message, View view) {
                return false;
            }

            @Override
            public void resendMessage(UIMessage message) {
                resendMessageToRest(message);
            }

            @Override
            public void onUserAvatarClick(String userId) {

            }

            @Override
            public void onAttentionClick(String userId) {
                handleAttention();
            }

            @Override
            public void onIdentifyClick() {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("url", "http://m.app-host.example/identity/phone/m?f=list");
                paramsMap.put("from", "1");
                EventBus.getDefault().post(
                        new AppEvents.AppInnerProtocolEvent(ConversationActivity.this, "lf://webview", paramsMap));
            }
        });
        // Prompt buttons in the adapter open the report dialog or block the target.
        mAdapter.setBlackPromptClickListener(new BlackPromptClickListener() {
            @Override
            public void reportPromptClick() {
                reportDialog();
            }

            @Override
            public void blackPromptClick() {
                handleBlack();
            }
        });
        mListView.setAdapter(mAdapter);

        // Measures the list once after the first layout and then removes itself so later layouts
        // do not overwrite the height.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        mListViewHeight = mListView.getHeight();
                        MyLog.i(TAG,
                                "onGlobalLayout{}>>>listview height = " + mListViewHeight
                                        + ", TIME = " + System.currentTimeMillis());

                        // The newer removal method is used above SDK 16 and the deprecated one
                        // otherwise.
                        if (Build.VERSION.SDK_INT > 16) {
                            mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        mInputBoxView = findViewById(R.id.chatInputBoxView);
        // Barrage mode is turned off for chat; each send first reports an event through the
        // IInputBoxView service and then runs sendMsg.
        mInputBoxView.setEnableBarrage(false);
        mInputBoxView.setOnSendClickListener(new EditBoxView.OnSendClickListener() {

            @Override
            public void onSendClickListener(String msg) {
                //数据上报
                LaifengService.getService(IInputBoxView.class).OnEvent_PRIVATE_CHAT_SEND(ConversationActivity.this);
                sendMsg(msg);
            }
        });
        mInputBoxView.initExpressionViewByUser();
        mInputBoxView.setBackEnable(false);

        // 显示草稿
        RongIMClient.getInstance().getTextMessageDraft(mConversation.getConversationType(),
                mTargetId, new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            mInputBoxView.setEditText(s);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

        // Runs last, after the adapter is attached, so the callback can fill it and select the
        // last row.
        getLastMessages(); // 获取最新消息

    }

    /**
     * 发送消息
     */
    private void sendMsg(String msg) {

        // Expression text is converted to its resource-name form before sending; an empty result
        // is refused with a toast and nothing else happens.
        String TextEncode = ExpressionDict.getInstance().getConvertStringWithResName(msg);
        if (TextUtils.isEmpty(TextEncode)) {
            ToastUtil.showToast(ConversationActivity.this, "不能发送空消息");
        } else {
            // Checked before the box is cleared, so when offline the typed text stays in place.
            boolean isNetworkConnected = NetWorkUtil.isNetworkConnected(mActivityReference.get());
            if (!isNetworkConnected) {
                ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
                return;
            }
            // Cleared before the insert; the insert failure callback puts the text back.
            mInputBoxView.setEditText("");

            // 清空草稿
            RongIMClient.getInstance().clearTextMessageDraft(mConversation.getConversationType(),
                    mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            MyLog.i(TAG, "clearTextMessageDraft[]>>>>onSuccess[] aBoolean = " + aBoolean);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            MyLog.i(TAG, "clearTextMessageDraft[]>>>>onError[] errorCode = " + errorCode);
                        }
                    });

            // Sending is two steps: the local insert here, then the REST post from its success
            // callback.
            insertMessageToDB(TextEncode); // 插入到数据库

        }
    }

    /**
     * 获取最新消息，不超过10条
     */
    private void getLastMessages() {
        // Asks for up to 10 newest messages of this conversation.
        RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(), mTargetId,
                GET_MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // A type-2 row is added before the null check, so it is added on every
                        // successful callback, even one with no messages.
                        UIMessage uiMessage = new UIMessage();
                        uiMessage.setType(2);
                        mAdapter.addNewMessage(uiMessage);

                        // A null list is treated as no chat yet, and hasHistory keeps its value.
                        if (messages == null) {
                            mHasChat = false;
                            return;
                        }
                        int size = messages.size();
                        MyLog.i(TAG, "getLastMessages[]>>>>>onNext() message count = " + size);
                        if (size > 0) {
                            mHasChat = true;
                            // Only a full page suggests older messages; for example 7 returned
                            // gives hasHistory false and 10 returned gives true.
                            if (size < GET_MESSAGE_COUNT) {
                                hasHistory = false;
                            } else {
                                hasHistory = true;
                            }
                            // The returned list is reversed before display, and selecting the last
                            // row then shows its end; each converted message is type 1.
                            Collections.reverse(messages);
                            List<UIMessage> m = new ArrayList<>();
                            Iterator<Message> it = messages.iterator();
                            while (it.hasNext()) {
                                Message msg = it.next();
                                UIMessage uiMsg = UIMessage.obtain(msg);
                                uiMsg.setType(1);
                                m.add(uiMsg);
                            }
                            mAdapter.setMessageList(m);
                            mListView.setSelection(mListView.getCount() - 1);
                            MyLog.i(TAG, "getLastMessages[]>>>set selection(), TIME = " + System.currentTimeMillis());
                        } else {
                            mHasChat = false;
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    /**
     * 获取历史聊天消息，不超过10条
     *
     * @param messageId 记录ID
     */
    private void getHistoryMessages(int messageId) {
        RongCloudProxy.getProxy().getHistoryMessages(mConversation.getConversationType(), mTargetId,
                messageId, GET_MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {

                        // Every outcome stops both indicators and clears isLoadingData so the
                        // scroll listener can start another load.
                        if (messages != null) {
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            isLoadingData = false;
                            int messageCount = messages.size();
                            MyLog.i(TAG, "getHistoryMessages[]>>>>>onNext() size = " + messageCount);

                            // A short page ends history; a full page leaves hasHistory as it was.
                            if (messageCount < GET_MESSAGE_COUNT) {
                                hasHistory = false;
                            }

                            if (messageCount > 0) {
                                List<UIMessage> m = new ArrayList<>();
                                // Reversed like the latest page, then prepended to the adapter.
                                Collections.reverse(messages);
                                Iterator<Message> it = messages.iterator();
                                while (it.hasNext()) {
                                    Message msg = it.next();
                                    UIMessage uiMsg = UIMessage.obtain(msg);
                                    uiMsg.setType(1);
                                    m.add(uiMsg);
                                }
                                mAdapter.addHistoryMessages(m);
                                // Keeps the previously first row in place: with 10 older messages
                                // prepended, row 10 is the old first row and is put 30 dp below
                                // the top.
                                mListView.setSelectionFromTop(messageCount, UIUtil.dip2px(30));
                            } else {
                                ToastUtil.showToast(ConversationActivity.this, "没有更多了");
                            }
                        } else {
                            // A null result is handled like an empty last page: history ends and a
                            // toast says there is no more.
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            isLoadingData = false;
                            hasHistory = false;
                            ToastUtil.showToast(ConversationActivity.this, "没有更多了");
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On error no toast is shown and hasHistory is unchanged, so reaching the
                        // top again can retry.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        isLoadingData = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackImageView.getId()) {
            // The keyboard is closed if open, otherwise the expression panel is hidden, before the
            // screen closes.
            if (!mInputBoxView.closeKeyboardForResult()) {
                mInputBoxView.hideExpressionContainer();
            }

            Intent intent = new Intent();
            // The clear-unread event is only posted when at least one message was received here.
            if (mUnReadCount > 0) {
                EventBus.getDefault().post(
                        new IM_Events.IM_Message_Clear_Unread_ByTargetId(mTargetId, mUnReadCount));
            }

            intent.putExtra(ConversationActivity.RESULT_STATUS, status);
            intent.putExtra(ConversationActivity.RESULT_FLAG_SHOWORCLOSE_POPWINDOW, false);
            // The result carries the echoed status and popwindow flag false.
            setResult(REQUEST_CODE_LAST_SENT_MESSAGE, intent);

            finish();
        } else if (v.getId() == mNewMessageView.getId()) { // 滚动到底部
            // Tapping the badge resets the count, restores auto-scroll and scrolls to the last
            // row.
            mUnReadMsgNumber = 0;
            mNewMessageView.setVisibility(View.GONE);

            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mListView.smoothScrollToPosition(mListView.getCount() - 1);

        } else if (v.getId() == mSpaceView.getId()) {

            // A tap on the space view is handled in stages: first it hides an open expression
            // panel, then a second tap closes an open keyboard, and only when neither is open does
            // the screen close.
            if (mInputBoxView.isVisiableForExpression()) { // 如果显示表情区域，先隐藏表情区域
                mInputBoxView.hideExpressionContainer();
            } else {
                if (!mInputBoxView.closeKeyboardForResult()) {
                    mAdapter.getLastSentMessage();

                    Intent intent = new Intent();
                    if (mUnReadCount > 0) {
                        EventBus.getDefault().post(
                                new IM_Events.IM_Message_Clear_Unread_ByTargetId(mTargetId, mUnReadCount));
                    }

                    intent.putExtra(ConversationActivity.RESULT_STATUS, status);
                    // This close path reports the popwindow flag as true, unlike the back arrow.
                    intent.putExtra(ConversationActivity.RESULT_FLAG_SHOWORCLOSE_POPWINDOW, true);
                    setResult(REQUEST_CODE_LAST_SENT_MESSAGE, intent);

                    if (!Utils.isNull(jumpByUserCard)) {
                        EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard());
                    }

                    finish();
                }
            }
        }
    }

    private void insertMessageToDB(final String content) {
        // The message carries the target's id, name and face URL as its user info.
        TextMessage textMessage = TextMessage.obtain(content);

        UserInfo userInfo = new UserInfo(mTargetId, mTargetName, Uri.parse(mTargetFaceUrl));
        textMessage.setUserInfo(userInfo);

        RongCloudProxy.getProxy().insertMessage(Conversation.ConversationType.PRIVATE,
                mTargetId, textMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        MyLog.i(TAG, "insertMessageToDB{}>>>>>onNext{}");

                        // Shown at once as SENDING; the status is changed later by the posted
                        // send-result event.
                        UIMessage uiMessage = UIMessage.obtain(message);
                        uiMessage.setSentStatus(Message.SentStatus.SENDING);
                        uiMessage.setType(1);
                        mAdapter.addNewMessage(uiMessage);
                        // Auto-scroll is forced back on so the user's own message is shown even if
                        // they had scrolled up.
                        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        mListView.smoothScrollToPosition(mListView.getCount() - 1);
                        // The local message id travels with the request so the result updates this
                        // same row.
                        sendMessageToRest(content, message.getMessageId());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.showToast(ConversationActivity.this, "发送失败");
                        // The box was cleared on send; give the text back so it is not lost.
                        mInputBoxView.setEditText(ExpressionDict.getInstance().getConvertStringWithRealName(content));
                    }
                });
    }

    private void sendMessageToRest(final String messageContent, final int messageId) {
        Map<String, String> paramsMap = new HashMap<>();
        // The text sent is the resource-name form produced by sendMsg.
        paramsMap.put("toUserId", mTargetId);
        paramsMap.put("text", messageContent);

        LFHttpClient.getInstance().postAsync(this,
                RestAPI.getInstance().SEND_MESSAGE, paramsMap,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {

                        MyLog.i(TAG, "sendMessageToRest{}>>>>>onNext{}>>>s = " + response.responseBody);
                        // Stays -1 when the code is not one of the listed strings, and since only
                        // 0 counts as success such replies are stored as FAILED.
                        int resCode = -1;
                        String resultText;
                        boolean imAuthFriend;
                        int type;

                        try {
                            JSONObject responseO = new JSONObject(response.responseBody);
                            JSONObject jsonO = responseO.getJSONObject("response");

                            String code = jsonO.optString("code");
                            resultText = jsonO.optString("message");

                            // Server codes map to fixed numbers, for example "BLACK_USER" to 4 and
                            // "IM_LIMITED" to 9, and that number is what the send-result event
                            // carries.
                            if (code.equals("SUCCESS")) {
                                resCode = 0;
                            } else if (code.equals("FAILED")) {
                                resCode = 1;
                            } else if (code.equals("IM_CONTENT_NEED")) {
                                resCode = 2;
                            } else if (code.equals("BLOCK_USER")) {
                                resCode = 3;
                            } else if (code.equals("BLACK_USER")) {
                                resCode = 4;
                            } else if (code.equals("IM_AUTH")) {
                                resCode = 5;
                            } else if (code.equals("CONTENT_FILTERED")) {
                                resCode = 6;
                            } else if (code.equals("SPAM_USER")) {
                                resCode = 7;
                            } else if (code.equals("USER_BLACK")) {
                                // 被对方拉黑
                                resCode = 8;
                            } else if (code.equals("IM_LIMITED")) {
                                resCode = 9;
                            }

                            // A missing data object is replaced by an empty one, so imAuthFriend
                            // becomes false and type becomes 0.
                            JSONObject dataJsonO = jsonO.optJSONObject("data");
                            if (dataJsonO == null) {
                                dataJsonO = new JSONObject();
                            }
                            imAuthFriend = dataJsonO.optBoolean("imAuthFriend");
                            type = dataJsonO.optInt("messageType");

                            MyLog.i(TAG, "onNext[]>>>>>resCode = " + resCode);
                            MyLog.i(TAG, "onNext[]>>>>>type = " + type);

                            MyLog.i(TAG, "onNext[]>>>>>imAuthFriend = " + imAuthFriend);

                            // Only code 0 marks the stored message SENT; every other code marks it
                            // FAILED, and the callbacks only log.
                            if (resCode == 0) {
                                RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.SENT,
                                        new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }

                                        });
                            } else {
                                RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.FAILED,
                                        new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }

                                        });
                            }

                            // The adapter learns the outcome from this event through
                            // onEventMainThread, not from the status write above.
                            EventBus.getDefault().post(
                                    new IM_Events.IM_Message_Send_Result(resCode, resultText, imAuthFriend, messageId));

                            MyLog.i(TAG, "mHasChat = " + mHasChat);
                            // Only the first reply of a chat with no messages records an IM extra:
                            // on success the server's messageType, otherwise 2 if following or 0
                            // if not; for example an unfollowed target with "FAILED" gets 0.
                            if (!mHasChat) {
                                if (resCode == 0) {
                                    RongCloudProxy.getProxy().insertToIMExtra(mTargetId, type);
                                } else {
                                    if (mISFollow) {
                                        type = 2;
                                    } else {
                                        type = 0;
                                    }
                                    RongCloudProxy.getProxy().insertToIMExtra(mTargetId, type);
                                }
                            }
                            // Set after any parsed reply so later sends in this screen skip the IM
                            // extra step.
                            mHasChat = true;//发过私信就为true

                        } catch (JSONException e) {
                            // A reply that is not valid JSON or has no "response" object lands
                            // here: the message is stored FAILED and an event with code 1 is
                            // posted.
                            e.printStackTrace();
                            setSentStatusFailed(messageId);
                            EventBus.getDefault().post(
                                    new IM_Events.IM_Message_Send_Result(1, "发送失败", false, messageId));
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // Network failure posts the event with code 1 and stores the message as
                        // FAILED.
                        setSentStatusFailed(messageId);
                        int resCode = 1;
                        String resultText = "发送失败,请检查网络";
                        boolean imAuthFriend = false;

                        EventBus.getDefault().post(
                                new IM_Events.IM_Message_Send_Result(resCode, resultText, imAuthFriend, messageId));
                    }
                });
    }

    private void setSentStatusFailed(int messageId) {
        // Marks the stored message FAILED; the outcome of the write is only logged.
        RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.FAILED,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    private void resendMessageToRest(final UIMessage message) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("toUserId", mTargetId);
        // The text is read from the existing message, so its content must be a TextMessage; no new
        // local message is inserted and the original id is reused.
        paramsMap.put("text", ((TextMessage) message.getContent()).getContent());

        LFHttpClient.getInstance().postAsync(this,
                RestAPI.getInstance().SEND_MESSAGE, paramsMap,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {

                        MyLog.i(TAG, "resendMessageToRest{}>>>>>onNext{}>>>s = " + response.responseBody);

                        int resCode = -1;
                        String resultText;
                        boolean imAuthFriend;
                        int type;
                        try {
                            JSONObject responseO = new JSONObject(response.responseBody);
                            JSONObject jsonO = responseO.getJSONObject("response");

                            String code = jsonO.optString("code");
                            resultText = jsonO.optString("message");

                            // Same mapping as sendMessageToRest. This method does not write the
                            // IM extra.
                            if (code.equals("SUCCESS")) {
                                resCode = 0;
                            } else if (code.equals("FAILED")) {
                                resCode = 1;
                            } else if (code.equals("IM_CONTENT_NEED")) {
                                resCode = 2;
                            } else if (code.equals("BLOCK_USER")) {
                                resCode = 3;
                            } else if (code.equals("BLACK_USER")) {
                                resCode = 4;
                            } else if (code.equals("IM_AUTH")) {
                                resCode = 5;
                            } else if (code.equals("CONTENT_FILTERED")) {
                                resCode = 6;
                            } else if (code.equals("SPAM_USER")) {
                                resCode = 7;
                            } else if (code.equals("USER_BLACK")) {
                                //被对方拉黑
                                resCode = 8;
                            } else if (code.equals("IM_LIMITED")) {
                                resCode = 9;
                            }

                            JSONObject dataJsonO = jsonO.optJSONObject("data");
                            if (dataJsonO == null) {
                                dataJsonO = new JSONObject();
                            }
                            type = dataJsonO.optInt("messageType");
                            imAuthFriend = dataJsonO.optBoolean("imAuthFriend");

                            MyLog.i(TAG, "onNext[]>>>>>resCode = " + resCode);
                            MyLog.i(TAG, "onNext[]>>>>>type = " + type);

                            // As with a first send, only code 0 stores SENT and anything else
                            // stores FAILED.
                            if (resCode == 0) {
                                RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENT,
                                        new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                MyLog.i(TAG, "setMessageSentStatus(SENT)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }

                                        });

                            } else {
                                RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED,
                                        new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                MyLog.i(TAG, "setMessageSentStatus(FAILED)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }

                                        });
                            }

                            EventBus.getDefault().post(
                                    new IM_Events.IM_Message_Send_Result(resCode, resultText, imAuthFriend, message.getMessageId()));


                        } catch (JSONException e) {
                            // A JSON error is only printed; no status is written and no event is
                            // posted, so the row keeps its current state.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // On network failure an event with code 1 is posted but the stored status
                        // is not changed.
                        int resCode = 1;
                        String resultText = "发送失败,请检查网络";
                        boolean imAuthFriend = false;

                        EventBus.getDefault().post(
                                new IM_Events.IM_Message_Send_Result(resCode, resultText, imAuthFriend, message.getMessageId()));
                    }
                });
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Auto refresh is only considered when no history load is running and more history may
            // exist.
            mScrollState = scrollState;
            if ((!isLoadingData) && hasHistory) {
                int loadPos = mListView.getFirstVisiblePosition();
                if (mAdapter.getCount() > 0) {
                    // The first visible row's top is read only when the adapter has rows, since
                    // otherwise there is no child at 0.
                    int top = mListView.getChildAt(0).getTop();
                    // State 0 is SCROLL_STATE_IDLE, so the refresh starts only after scrolling
                    // stops with the first row flush at the very top.
                    if ((scrollState == 0) && (loadPos == 0) && (top == 0)) {
                        MyLog.d(TAG, "ListView<----top----->");

                        // Runs autoRefresh, which calls onRefresh and loads the older page; on the
                        // UI thread runOnUiThread runs it at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                smartRefreshLayout.autoRefresh();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Only checked when the last adapter row is on screen; otherwise mIsBottom keeps its
            // value.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                View lastItemView = mListView.getChildAt(mListView.getChildCount() - 1);
                // Bottom means the last child ends exactly at the measured list height, for
                // example 1200 and 1200; a child ending at 1180 counts as not at bottom.
                if ((lastItemView != null) && (lastItemView.getBottom() == mListViewHeight)) {
                    mIsBottom = true;
                    MyLog.d(TAG, "ListView<----bottom----->");

                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                    mUnReadMsgNumber = 0;
                    mNewMessageView.setVisibility(View.GONE);

                } else {
                    // Switching to NORMAL stops new rows from scrolling the list while the user
                    // reads older messages.
                    mIsBottom = false;
                    MyLog.d(TAG, "ListView<----not bottom----->");

                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                }
            }
        }
    };

    public void reportDialog() {
        // The first five listeners set informType 0 to 4 in the order passed and then run
        // handleReport; the sixth only shows a cancel toast.
        ReportBottomPopupDialog reportBottomPopupDialog = new ReportBottomPopupDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                informType = 0;
                handleReport();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                informType = 1;
                handleReport();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                informType = 2;
                handleReport();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                informType = 3;
                handleReport();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                informType = 4;
                handleReport();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ToastUtil.showToast(ConversationActivity.this, "取消");
            }
        });
        reportBottomPopupDialog.show();
    }

    /**
     * 关注用户
     */
    private void handleAttention() {

        // When offline an error is shown and nothing else runs, so no progress dialog is left
        // open.
        boolean isNetworkConnected = NetWorkUtil.isNetworkConnected(mActivityReference.get());
        if (!isNetworkConnected) {
            ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
            return;
        }

        WaitingProgressDialog.show(mActivityReference.get(), "关注中...", true, true);

        // The target id is the followed user and rid is sent as 0.
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("id", mTargetId); // 被关注用户userId
        params.add("rid", 0);
        LFHttpClient.getInstance().post(mActivityReference.get(), RestAPI.getInstance().LF_ATTENTION_ATT_POST_V2, params.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {

                        WaitingProgressDialog.close();
                        // On success the relation extra is set to 2, the adapter drops its follow
                        // prompt and a follow event is posted with the id parsed as long.
                        if (response.isSuccess()) {
                            // 关注成功
                            ToastUtil.showToast(ConversationActivity.this, "关注成功");
                            RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetId), 2);
                            mAdapter.updateIMAuthFriendFalse();

                            EventBus.getDefault().post(
                                    new ViewerLiveEvents.AttentionUserEvent(Long.parseLong(mTargetId)));

                        } else {
                            ToastUtil.showToast(ConversationActivity.this, response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(ConversationActivity.this, "关注失败");
                    }
                });
    }

    private void handleBlack() {
        // Unlike follow there is no network check; a failure closes the dialog in onException.
        WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);

        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("targetUser", mTargetId);
        LFHttpClient.getInstance().post(mActivityReference.get(),
                RestAPI.getInstance().LF_POST_FAN_BLACK_ADD, params.build(),
                new LFHttpClient.RequestListener<String>() {

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {

                        // On failure the dialog is closed and the server message shown before
                        // returning.
                        if (!response.isSuccess()) {
                            WaitingProgressDialog.close();
                            ToastUtil.showToast(ConversationActivity.this, response.responseMessage);
                            return;
                        }

                        // 拉黑的是当前房间主播时发出通知
                        if (mTargetId.equals(mRoomActorId)) {
                            EventBus.getDefault().post(
                                    new ViewerLiveEvents.laheiAvtorEvent(true));
                        }

                        // Blocking also posts an unfollow event and sets the relation extra to 0.
                        EventBus.getDefault().post(
                                new ViewerLiveEvents.UnAttentionUserEvent(Long.parseLong(mTargetId)));

                        RongCloudProxy.getProxy().updateRelationIMExtra(mTargetId, 0);

                        ToastUtil.showToast(ConversationActivity.this, "拉黑成功");
                        WaitingProgressDialog.close();
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(ConversationActivity.this, "操作失败");
                    }
                });
    }

    private void handleReport() {
        WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);

        // Loads up to 20 newest messages to attach to the report, before the report request.
        RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(),
                mTargetId, 20, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {

                        if (messages == null) {
                            dataJson = "";
                        } else {
                            int size = messages.size();
                            if (size > 0) {
                                JSONArray jsonArray = new JSONArray();
                                Iterator<Message> it = messages.iterator();
                                while (it.hasNext()) {
                                    JSONObject jsonObject = new JSONObject();
                                    Message msg = it.next();
                                    // Messages whose content is not text are skipped, so the array
                                    // can be shorter than the list, or "[]" when none are text.
                                    if (!(msg.getContent() instanceof TextMessage)) {
                                        continue;
                                    }
                                    try {
                                        // Only text messages reach this cast. Only JSONException
                                        // is caught here.
                                        jsonObject.put("content", ((TextMessage) msg.getContent()).getContent());
                                        // Each entry carries the text, received time, sender id
                                        // and target id.
                                        jsonObject.put("receivedTime", msg.getReceivedTime());
                                        jsonObject.put("senderUserId", msg.getSenderUserId());
                                        jsonObject.put("targetId", msg.getTargetId());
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

                        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
                        // The target id is parsed as int here, so it must fit in an int as well as
                        // be numeric.
                        params.add("suspectsId", Integer.parseInt(mTargetId)); // 被举报用户Id
                        params.add("informType", informType);
                        params.add("data", dataJson); // 最新的20条私信记录
                        LFHttpClient.getInstance().post(mActivityReference.get(),
                                RestAPI.getInstance().LF_POST_IM_INFORM_V1, params.build(),
                                new LFHttpClient.RequestListener<String>() {

                                    @Override
                                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                        if (!response.isSuccess()) {
                                            WaitingProgressDialog.close();
                                            ToastUtil.showToast(ConversationActivity.this, response.responseMessage);
                                            return;
                                        }
                                        ToastUtil.showToast(ConversationActivity.this, "举报成功");
                                        WaitingProgressDialog.close();
                                    }

                                    @Override
                                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                                        WaitingProgressDialog.close();
                                        ToastUtil.showToast(ConversationActivity.this, "操作失败");
                                    }
                                });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // If the messages cannot be read no report is sent; the dialog is closed
                        // and a failure toast shown.
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(ConversationActivity.this, "操作失败");
                    }
                });
    }

    /**
     * 删除私信
     *
     * @param event
     */
    public void onEventMainThread(IM_Events.IM_Message_Delete event) {
        // Wraps the deleted message so the adapter can remove the matching row.
        UIMessage uiMessage = UIMessage.obtain(event.message);
        mAdapter.deleteMessage(uiMessage);
    }

    public void onEventMainThread(IM_Events.IM_Message_Receive event) {
        Message message = event.getMessage();
        // Only messages of this conversation's type and target id are shown; all others are
        // ignored.
        if ((mConversation != null)
                && (mConversation.getTargetId().equals(message.getTargetId()))
                && (mConversation.getConversationType() == (message.getConversationType()))) {
            UIMessage uiMessage = UIMessage.obtain(message);
            MyLog.i(TAG, "onEventMainThread receive" + ">>>>>type = " + event.getType());
            MyLog.i(TAG, "onEventMainThread receive" + "  mIsBottom = " + mIsBottom);
            uiMessage.setType(1);
            mAdapter.addNewMessage(uiMessage);

            // At the bottom the badge stays 0; otherwise each message adds one, so 3 arriving
            // while scrolled up shows "3".
            if (mIsBottom) {
                mUnReadMsgNumber = 0;
            } else {
                mUnReadMsgNumber++;
            }

            // Counted for every shown message, whether or not the list is at the bottom.
            mUnReadCount++;

            if (mUnReadMsgNumber > 0) {
                mNewMessageView.setText(String.valueOf(mUnReadMsgNumber));
                // Past 99 the count gets a plus sign, so 100 shows "100+".
                if (mUnReadMsgNumber > 99) {
                    mNewMessageView.setText(mUnReadMsgNumber + "+");
                }

                mNewMessageView.setVisibility(View.VISIBLE);
            } else {
                mNewMessageView.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(IM_Events.IM_Message_Send_Result event) {
        // Both first sends and resends end here, and the adapter updates the row by the event's
        // message id.
        mAdapter.updateView(event);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        MyLog.d(TAG, "Live House Broadcast");
        try {
            JSONObject jsonObject = new JSONObject(event.responseArgs);
            JSONObject bodyJo = jsonObject.optJSONObject("body");
            // optInt gives 0 when "st" is missing, so only an explicit 1 keeps the screen open; 0
            // or 2 closes it.
            int st = bodyJo.optInt("st");//状态

            if (st != 1) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press while the expression panel is open only hides the panel and is consumed;
        // all other key events go to the default handling.
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mInputBoxView.isVisiableForExpression()) {
                mInputBoxView.hideExpressionContainer();
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish so the exit animation
        // matches the launch source.
        super.finish();

        if (mFrom == FROM_PANEL) {
            overridePendingTransition(R.anim.lf_right_enter, R.anim.lf_right_exit);
        } else if (mFrom == FROM_USER_CARD) {
            overridePendingTransition(R.anim.lf_bottom_enter, R.anim.lf_bottom_exit);
        }

        // The box content at close is saved as the draft, or the draft is cleared when empty,
        // which is the case right after a send.
        String content = mInputBoxView.getEditTextContent();
        if (!TextUtils.isEmpty(content)) {
            RongIMClient.getInstance().saveTextMessageDraft(mConversation.getConversationType(),
                    mTargetId, content, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            MyLog.i(TAG, "saveTextMessageDraft>>>>onSuccess[] = " + aBoolean);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            MyLog.i(TAG, "saveTextMessageDraft>>>>onError[] onError = " + errorCode);
                        }
                    });
        } else {
            RongIMClient.getInstance().clearTextMessageDraft(mConversation.getConversationType(),
                    mTargetId, new RongIMClient.ResultCallback<Boolean>() {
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
        // Unregistered so this screen gets no more EventBus calls after it is gone.
        EventBus.getDefault().unregister(this);

        NotifyBoxManager.getInstance(this);
        // Resets the current chat id set in onCreate.
        NotifyBoxManager.setCurrentChatTargetId("");
    }
}
