/*
 * Shows a live room's message list as a RelativeLayout: a bottom-stacked ChatBoxListView fed by
 * ChatBoxAdapter, plus a hidden button that counts unread messages. EventBus events for chat,
 * entry, gifts, red packets, follows, shares, notices and more are turned into message objects,
 * tagged against the anchor and own user ids, and passed to addMessage. addMessage either hands
 * each message to the adapter or parks it in a capped buffer while the user scrolls or reads older
 * rows, and the scroll listener flushes that buffer once the list settles at the bottom. The ids
 * and room type should be set before messages arrive, since each message is tagged when it is
 * built. Other public methods resize the box for portrait, PK, landscape and full-screen layouts,
 * and dispatchDraw can fade the area below a fixed offset.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.util.DPUtil;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.ReplayInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBox;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.AttentionMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.AttentionOtherMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.FirstSendStarMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NoticeMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.PraiseMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.RoomShareMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ChatMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.EnterMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GrabRedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GuardMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ManageMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.RedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ViewerRedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.model.OtherUserFirstPraiseModel;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.model.RollMsgEntity;
import com.youku.laifeng.playerwidget.utils.PlayerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBox extends RelativeLayout {
    private static final String TAG = "ChatBox";
    /**
     * Static, so every ChatBox instance shares this one unread counter; addMessage caps it at 99,
     * and the scroll listener, resetNum and clearNum set it back to 0.
     */
    private static int noReadNum = 0;

    /**
     * True while the last adapter row is fully in view, as recomputed in onScroll. It starts true
     * so messages that arrive before any scroll go straight to the adapter.
     */
    private boolean mIsLastRow = true;
    private boolean isSimpleEdition = false;
    /**
     * Vertical offset in pixels (80dp) below which dispatchDraw fades the content when needTrans
     * is set.
     */
    private int transHeight = DPUtil.dip2px(80);
    private boolean needTrans = false;
    /**
     * A message with what=1 repeats the setSelection(130) call from addMessage, so the same
     * selection is applied a second time 100 ms later. clearAll drops any pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mChatBoxListView.setSelection(130);
                    break;
                default:
                    break;
            }
        }
    };
    private TextView mBtNews;
    private ChatBoxAdapter mChatBoxAdapter;
    private ChatBoxListView mChatBoxListView;
    /**
     * Buffer for messages that arrive while the user is scrolling or viewing older rows. It is
     * capped at 100 by dropping the oldest entry, and displayStackMessage empties it into the
     * adapter in arrival order.
     */
    private List<com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message> mStackMessages;
    private List<EnterMessage> mEnterStackMessages;
    /**
     * Set while the list's scroll state is anything but idle; addMessage then buffers every
     * message.
     */
    private boolean isScrolling;
    /**
     * True after a scroll stops away from the last row. While it stays true, addMessage shows the
     * new-message button and bumps the counter instead of forcing the selection.
     */
    private boolean isShowNewsNum;
    private boolean isAplus;
    private boolean isReplay;
    /**
     * Mirrors ExpandStarSelectorEvent; onInterceptTouchEvent uses it to close the selector on the
     * next touch down.
     */
    private boolean isStarExpand = false;
    /**
     * mAnchorId and mMyselfId are compared with each message's user id in checkMsgFromAnchor and
     * checkMsgFromMyself; until their setters run they stay 0.
     */
    private long mAnchorId;
    private long mMyselfId;
    /**
     * Copied into every message the event handlers build; onScroll also reports a comment-area
     * operation when it equals 8.
     */
    private long mRoomType;
    private long mRoomId;
    private Context mContext;
    /**
     * Drives the buffering state used by addMessage. onScroll keeps mIsLastRow current, and
     * onScrollStateChanged decides, when scrolling stops, whether to flush the buffer and resume
     * auto-scroll or to start counting unread messages.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch scrolling and flinging both count as scrolling; only the idle state runs the
            // settle logic below.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isScrolling = true;
            } else {
                isScrolling = false;
                // Stopped at the bottom: buffered messages are flushed first so they appear before
                // any later ones, the selection is pinned to the last visible row, and auto-scroll
                // is turned back on so new rows keep the list at the bottom. The unread counter
                // and button are then reset.
                if (mIsLastRow) {
                    displayStackMessage();
                    mChatBoxListView.setSelection(mChatBoxListView.getLastVisiblePosition());
                    mChatBoxListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    noReadNum = 0;
                    mBtNews.setVisibility(View.GONE);
                    isShowNewsNum = false;
                } else {
                    // Stopped above the bottom: disabling transcript mode keeps new rows from
                    // pulling the list down while the user reads, and isShowNewsNum makes
                    // addMessage count them.
                    mChatBoxListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    isShowNewsNum = true;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skipped while the list is empty, so mIsLastRow keeps its previous value.
            if (totalItemCount != 0) {
                // This runs on every onScroll callback while the list has items, so the event can
                // be sent many times during a single gesture.
                if (mRoomType == 8) {
                    LaifengService.getService(IChatBox.class).onEvent__PEOPLE_LIVE_COMMENT_AREA_OPERATION(getContext());
                }
                // True when the visible window reaches the end. For example, 5 first plus 10
                // visible equals 15 total gives true; with 4 plus 10 against 15, the last row is
                // hidden and the value becomes false.
                mIsLastRow = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0;
            }
        }
    };
    /**
     * Captured once in initView; the size methods below derive widths and offsets from these
     * stored values, not from the current layout.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean isFullScreen;
    private boolean isAllScreen;
    /**
     * When true, onInterceptTouchEvent claims every touch before the children see it;
     * onAttachedToWindow sets it to true.
     */
    private boolean intercept;
    private boolean isOlClassMode = false;
    /**
     * Paint for the fade pass in dispatchDraw; its transfer mode is set and cleared around each
     * draw.
     */
    private Paint clipPaint;

    public ChatBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Paired with the unregister in onDetachedFromWindow. onAttachedToWindow registers again
        // when the view is attached after detaching.
        EventBus.getDefault().register(this);
        initView();
        // Anti-aliased fill paint; dispatchDraw sets only its color and transfer mode each frame.
        clipPaint = new Paint();
        clipPaint.setAntiAlias(true);
        clipPaint.setDither(true);
        clipPaint.setFilterBitmap(true);
        clipPaint.setStyle(Paint.Style.FILL);
    }

    public ChatBox(Context context) {
        this(context, null);
    }

    public ChatBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the child views in code. The list fills the box, stacks from the bottom and uses
     * always-scroll transcript mode, so the newest message stays in view. The new-message button
     * is added after the list, so it draws above it at the bottom edge.
     */
    private void initView() {
        mStackMessages = new ArrayList<>();
        mEnterStackMessages = new ArrayList<>();
        // A fully transparent drawable is reused as both divider and selector, so only the 3dp
        // divider gap shows and touched rows get no highlight.
        ColorDrawable transparentDrawable = new ColorDrawable(0x00000000);

        // 新消息按钮
        mBtNews = new TextView(mContext);
        mBtNews.setVisibility(View.GONE);
        mBtNews.setSingleLine();
        mBtNews.setTextColor(getResources().getColor(R.color.lf_color_FFB800));
        mBtNews.setBackgroundResource(R.drawable.lf_bg_no_content_messge);
        mBtNews.setPadding(UIUtil.dip2px(12), UIUtil.dip2px(4), UIUtil.dip2px(12), UIUtil.dip2px(4));
        mBtNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // 弹幕列表
        mChatBoxListView = new ChatBoxListView(mContext);
        mChatBoxListView.setVerticalFadingEdgeEnabled(true);
        mChatBoxListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // A 40dp fading edge softens rows as they scroll out of the box.
        mChatBoxListView.setFadingEdgeLength(Utils.DpToPx(40));
        mChatBoxListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mChatBoxListView.setDivider(transparentDrawable);
        mChatBoxListView.setDividerHeight(Utils.DpToPx(3));
        mChatBoxListView.setVerticalScrollBarEnabled(false);
        mChatBoxListView.setSelector(transparentDrawable);
        mChatBoxListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mChatBoxListView.setStackFromBottom(true);

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mChatBoxListView, layoutParams);

        LayoutParams layoutParamsNews = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsNews.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsNews.setMargins(0, UIUtil.dip2px(5), 0, 0);
        addView(mBtNews, layoutParamsNews);

        mChatBoxAdapter = new ChatBoxAdapter(mContext);
        mChatBoxListView.setAdapter(mChatBoxAdapter);
        mChatBoxListView.setOnScrollListener(scrollListener);

        // 查看新消息
        mBtNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetNum();
            }
        });

        this.requestDisallowInterceptTouchEvent(true);

        mScreenWidth = UIUtil.getScreenWidth(mContext);
        mScreenHeight = UIUtil.getFullActivityHeight(mContext);
    }

    public ListView getChatListView() {
        return mChatBoxListView;
    }

    /**
     * Turns the fade of the lower area in dispatchDraw on or off. postInvalidate schedules a
     * redraw and may be called from any thread.
     */
    public void needTrans(boolean trans) {
        needTrans = trans;
        postInvalidate();
    }

    /**
     * Handler for the new-message button: clears the count, re-enables auto-scroll and
     * smooth-scrolls to the last row. isShowNewsNum is left as it is; the scroll listener clears
     * it if the list comes to rest on the last row.
     */
    private void resetNum() {
        noReadNum = 0;
        mBtNews.setVisibility(View.GONE);
        mChatBoxListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mChatBoxListView.smoothScrollToPosition(mChatBoxListView.getCount() - 1);
    }

    /**
     * Switches between the enlarged 400dp box and the compact one, animating the list height over
     * 250 ms. Both branches write into this view's existing layout params, so the view must
     * already have them, which means it must have been added to a parent.
     */
    public void setAplus(boolean isAplus) {
        if (mChatBoxAdapter != null) {
            mChatBoxAdapter.setAplus(isAplus);
        }
        this.isAplus = isAplus;
        final ViewGroup.LayoutParams layoutParams = mChatBoxListView.getLayoutParams();
        final ViewGroup.LayoutParams thisLayoutParams = this.getLayoutParams();
        // Growing: the box gets its full size at once (screen width minus 42dp), so the list has
        // room while its height animates up to 400dp.
        if (isAplus) {
            thisLayoutParams.height = UIUtil.dip2px(400);
            thisLayoutParams.width = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(42);
            this.setLayoutParams(thisLayoutParams);
            layoutParams.width = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(42);
            mChatBoxListView.setLayoutParams(layoutParams);
            this.requestLayout();

            ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, UIUtil.dip2px(400));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the new height into the shared params object and reassigns
                    // it, which requests a fresh layout of the list.
                    int vue = (int) animation.getAnimatedValue();
                    layoutParams.height = vue;
                    mChatBoxListView.setLayoutParams(layoutParams);
                }
            });
            animator.setTarget(mChatBoxListView);
            animator.setDuration(250);
            animator.start();
        } else {
            // Shrinking: the list height animates down to 23% of the screen height, for example
            // 460px on a 2000px screen. The box itself keeps its large size until the animation
            // ends.
            ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, (int) (UIUtil.getScreenHeight(mContext) * 0.23));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int vue = (int) animation.getAnimatedValue();
                    layoutParams.height = vue;
                    mChatBoxListView.setLayoutParams(layoutParams);
                }
            });
            animator.setTarget(mChatBoxListView);
            animator.setDuration(250);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the list has finished shrinking, the box takes the same 23% height and
                    // a width of screen width minus 90dp, the same width setChatBoxHeight uses.
                    thisLayoutParams.height = (int) (UIUtil.getScreenHeight(mContext) * 0.23);
                    thisLayoutParams.width = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(90);
                    ChatBox.this.setLayoutParams(thisLayoutParams);
                    layoutParams.width = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(90);
                    mChatBoxListView.setLayoutParams(layoutParams);

                    ChatBox.this.requestLayout();
                }
            });
        }
    }

    /**
     * Stores the flag and passes it on to the adapter.
     */
    public void setSimpleEdition(boolean isSimple) {
        isSimpleEdition = isSimple;
        if (mChatBoxAdapter != null) {
            mChatBoxAdapter.setSimple(isSimple);
        }
    }


    /**
     * The registration is repeated only when it is missing, because EventBus rejects registering
     * the same subscriber twice. Attaching also turns interception on, so touches stop reaching
     * the list until setIntercept(false) is called.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setIntercept(true);
    }

    public void onEventMainThread(ViewerLiveEvents.ExpandStarSelectorEvent event) {
        isStarExpand = event.expand;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * With intercept on, every event is claimed here, so the list and the button get no touches.
     * With it off, a touch down first closes an open star selector and consumes that gesture;
     * otherwise the default dispatch decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!intercept) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (isStarExpand) {
                    EventBus.getDefault().post(new ViewerLiveEvents.CloseStarSelectorEvent());
                    isStarExpand = false;
                    return true;
                }
                // Posted for every touch down that is not used to close the selector, before the
                // gesture is handed on.
                EventBus.getDefault().post(new ViewerLiveEvents.FrozenVerticalFlipTouchEvent(true));
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Full reset for a new session: clearAll also resets the counter, the scroll flags,
     * auto-scroll and pending handler messages.
     */
    public void init() {
        clearAll();
    }

    /**
     * Empties the buffers and the adapter and clears ChatBoxUtil's text line cache. Unlike
     * clearAll, it leaves the unread counter, the button and the scroll flags untouched.
     */
    public void release() {
        mStackMessages.clear();
        mEnterStackMessages.clear();
        mChatBoxAdapter.clearAll();
        ChatBoxUtil.clearTextLineCache();
    }

    /**
     * Adds one NoticeMessage per string through addMessage, so notices follow the same buffering
     * as live messages. It does nothing when isOlClassMode is set or the list is null or empty.
     */
    private void setNoticeMessages(List<String> noticeMessages) {
        if (!isOlClassMode && noticeMessages != null && noticeMessages.size() > 0) {
            for (String message : noticeMessages) {
                NoticeMessage noticeMessage = new NoticeMessage();
                noticeMessage.setNoticeContent(message);
                addMessage(noticeMessage);
            }
        }
    }

    //设置观众直播间公告
    public void setPeopleNoticeMesssages(List<RollMsgEntity> rollMessages) {
        // Copies each entry's content into a string list; a null or empty list is ignored here
        // before setNoticeMessages is reached.
        if (rollMessages != null && rollMessages.size() > 0) {
            List<String> noticeMessages = new ArrayList<>();
            for (RollMsgEntity rollMessage : rollMessages) {
                noticeMessages.add(rollMessage.content);
            }
            setNoticeMessages(noticeMessages);
        }
    }

    //设置主播直播间
    public void setActorNoticeMesssages(List<ActorRoomInfo.RoomEntity.RollMsgEntity> rollMessages) {
        if (rollMessages != null && rollMessages.size() > 0) {
            List<String> noticeMessages = new ArrayList<>();
            for (ActorRoomInfo.RoomEntity.RollMsgEntity rollMessage : rollMessages) {
                noticeMessages.add(rollMessage.content);
            }
            setNoticeMessages(noticeMessages);
        }
    }

    public void setActorNoticeMesssagesString(List<String> noticeMessages) {
        if (noticeMessages != null && noticeMessages.size() > 0) {
            setNoticeMessages(noticeMessages);
        }
    }

    /**
     * Same extraction as the two methods above, for the replay room model.
     */
    public void setActorNoticeMesssagesForReplay(List<ReplayInfo.RoomEntity.RollMsgEntity> rollMessages) {
        if (rollMessages != null && rollMessages.size() > 0) {
            List<String> noticeMessages = new ArrayList<>();
            for (ReplayInfo.RoomEntity.RollMsgEntity rollMessage : rollMessages) {
                noticeMessages.add(rollMessage.content);
            }
            setNoticeMessages(noticeMessages);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setAnchorId(long userId) {
        mAnchorId = userId;
    }

    public void setMyselfId(long userId) {
        mMyselfId = userId;
    }

    /**
     * Read when each message is built, so changing it later does not retag messages already shown.
     */
    public void setRoomType(long roomType) {
        mRoomType = roomType;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    /**
     * Moves all buffered messages into the adapter in arrival order and empties the buffer; it
     * does nothing when the buffer is empty. Callers run it before adding a message directly, so
     * buffered messages stay ahead of the new one.
     */
    private void displayStackMessage() {
        if (mStackMessages.size() > 0) {
            mChatBoxAdapter.addMessages(mStackMessages);
            mStackMessages.clear();
        }
    }

    /**
     * 添加消息：普通弹幕、礼物、红包、守护、管理、关注等
     */
    public void addMessage(com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message message) {
        // Every message passes through here. The replay flag is stamped first; the rest of the
        // method chooses between the adapter and the buffer from the scroll state.
        message.isReplay = isReplay;
        // Counting happens only after a scroll has stopped away from the bottom. For example,
        // noReadNum 98 becomes 99 and the text switches to "99+ 新消息"; further messages keep it at
        // 99.
        if (isShowNewsNum && !isScrolling) {
            mBtNews.setVisibility(View.VISIBLE);
            noReadNum = noReadNum + 1 > 99 ? 99 : noReadNum + 1;
            mBtNews.setText(noReadNum == 99 ? "99+ 新消息" : noReadNum + " 新消息");
        }
        // Mid-scroll, every message is buffered, even the user's own. Once the buffer holds 100,
        // the oldest entry is dropped, so at most 100 messages wait for the next flush.
        if (isScrolling) {
            if (mStackMessages.size() >= 100) {
                mStackMessages.remove(0);
            }
            mStackMessages.add(message);
        } else {
            // At rest on the last row: any buffer is flushed and then the message is appended,
            // keeping arrival order.
            if (mIsLastRow) {
                displayStackMessage();
                mChatBoxAdapter.addMessage(message);
            } else {
                // At rest above the bottom, the user's own NormalMessage is still shown at once,
                // after a flush; anything else waits in the buffer.
                if (message instanceof NormalMessage && ((NormalMessage) message).isMyMsg()) {
                    displayStackMessage();
                    mChatBoxAdapter.addMessage(message);
                } else {
                    if (mStackMessages.size() >= 100) {
                        mStackMessages.remove(0);
                    }
                    mStackMessages.add(message);
                }
            }
        }
        // While unread messages are not being counted, the selection is forced to position 130 now
        // and again through mHandler 100 ms later.
        if (!isShowNewsNum) {
            mChatBoxListView.setSelection(130);
            mHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Resets everything addMessage depends on: counter, flags, buffers and adapter. mIsLastRow
     * returns to true so the next messages go straight to the adapter, and pending delayed
     * selections are cancelled.
     */
    public void clearAll() {
        clearNum();
        mStackMessages.clear();
        mEnterStackMessages.clear();
        mChatBoxAdapter.clearAll();
        mIsLastRow = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the button and restores auto-scroll without moving the list.
     */
    private void clearNum() {
        noReadNum = 0;
        isScrolling = false;
        isShowNewsNum = false;
        mBtNews.setVisibility(View.GONE);
        mChatBoxListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Each IM handler below follows the same steps: build the message from the event's raw
     * payload, tag it as from the anchor and/or from this user, stamp the room type and anchor id,
     * then pass it to addMessage. Entry and chat messages are shown even when isOlClassMode is
     * set.
     */
    public void onEventMainThread(ImDownEvents.EnterMessageEvent event) {
        MyLog.i(TAG, "<<<<<<<<<EnterMessage = " + event.args);
        String src = event.args;
        EnterMessage enterMsg = new EnterMessage(src);
        checkMsgFromAnchor(enterMsg);
        checkMsgFromMyself(enterMsg);
        enterMsg.setRoomType(mRoomType);
        enterMsg.setRoomAnchorId(mAnchorId);

        addMessage(enterMsg);
    }

    public void onEventMainThread(ImDownEvents.ChatMessageEvent event) {
        MyLog.i(TAG, "<<<<<<<<<ChatMessage = " + event.args);
        String src = event.args;
        ChatMessage chatMsg = new ChatMessage(src);
        checkMsgFromAnchor(chatMsg);
        checkMsgFromMyself(chatMsg);
        chatMsg.setRoomType(mRoomType);
        chatMsg.setRoomAnchorId(mAnchorId);

        addMessage(chatMsg);
    }

    /**
     * A gift message is kept only if its sender is the anchor or its target id equals mAnchorId;
     * other gifts are dropped. The box's aplus state is copied onto the message before it is
     * added.
     */
    public void onEventMainThread(GiftMessage giftMsg) {
        if (!isOlClassMode) {
            MyLog.i("forzajuve", "<<<<<<<<<GiftMessage = " + giftMsg.toString());
            boolean isGiftTargetAnchor = false;
            String giftTargetId = giftMsg.getGiftTargetId();
            if (!TextUtils.isEmpty(giftTargetId) && StringUtils.parse2Long(giftTargetId) == mAnchorId) {
                isGiftTargetAnchor = true;
            }
            checkMsgFromAnchor(giftMsg);
            checkMsgFromMyself(giftMsg);
            giftMsg.setRoomType(mRoomType);
            giftMsg.setRoomAnchorId(mAnchorId);
            if (giftMsg.isAnchorMsg() || isGiftTargetAnchor) {
                giftMsg.setAplus(isAplus);  //给礼物消息设置aplus状态
                addMessage(giftMsg);
            }

        }
    }

    public void onEventMainThread(ImDownEvents.NotifyUserRobPacketEvent event) {
        if (!isOlClassMode) {
            MyLog.i(TAG, "<<<<<<<<<RedPacketMessage = " + event.args);
            String src = event.args;
            RedPacketMessage packetMsg = new RedPacketMessage(src);
            checkMsgFromAnchor(packetMsg);
            checkMsgFromMyself(packetMsg);
            packetMsg.setRoomType(mRoomType);
            packetMsg.setRoomAnchorId(mAnchorId);

            addMessage(packetMsg);
        }
    }

    public void onEventMainThread(ImDownEvents.GrabViewerRedPacketEvent event) {
        if (!isOlClassMode) {
            MyLog.i(TAG, "<<<<<<<<<RedPacketMessage = " + event.responseArgs);
            String src = event.responseArgs;
            GrabRedPacketMessage packetMsg = new GrabRedPacketMessage(src);
            checkMsgFromAnchor(packetMsg);
            checkMsgFromMyself(packetMsg);
            packetMsg.setRoomType(mRoomType);
            packetMsg.setRoomAnchorId(mAnchorId);

            addMessage(packetMsg);

            // When the grabbing user is the logged-in user, the coins won are added to the locally
            // stored balance; for example, a stored "100" and 20 coins become "120". This runs
            // after addMessage, whichever branch it took.
            if (UserInfo.getInstance().getUserID().equals(StringUtils.valueOf(packetMsg.userId))) {
                long previousCoins = StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getCoins());
                UserInfo.getInstance().updateCoins(StringUtils.valueOf(previousCoins + packetMsg.coins));
            }
        }
    }

    public void onEventMainThread(ImDownEvents.RedPack4ViewerComingResponseEvent event) {
        if (!isOlClassMode) {
            String src = event.responseArgs;
            ViewerRedPacketMessage packetMsg = new ViewerRedPacketMessage(src);
            checkMsgFromAnchor(packetMsg);
            checkMsgFromMyself(packetMsg);
            packetMsg.setRoomType(mRoomType);
            packetMsg.setRoomAnchorId(mAnchorId);

            addMessage(packetMsg);
        }
    }

    public void onEventMainThread(ImDownEvents.PurchaseGuardianEvent event) {
        if (!isOlClassMode) {
            MyLog.i(TAG, "<<<<<<<<<GuardMessage = " + event.args);
            String src = event.args;
            GuardMessage guardMsg = new GuardMessage(src);
            checkMsgFromAnchor(guardMsg);
            checkMsgFromMyself(guardMsg);
            guardMsg.setRoomType(mRoomType);
            guardMsg.setRoomAnchorId(mAnchorId);

            addMessage(guardMsg);
        }
    }

    public void onEventMainThread(ImDownEvents.UserRoomManagerEvent event) {
        if (!isOlClassMode) {
            MyLog.i(TAG, "<<<<<<<<<ManagerMessage = " + event.args);
            String src = event.args;
            ManageMessage manageMsg = new ManageMessage(src);
            checkMsgFromAnchor(manageMsg);
            checkMsgFromMyself(manageMsg);
            manageMsg.setRoomType(mRoomType);
            manageMsg.setRoomAnchorId(mAnchorId);

            addMessage(manageMsg);
        }
    }

    /**
     * Follow events are parsed by hand. getJSONObject throws JSONException when the payload is not
     * JSON or has no "body" object, and the message is then dropped after the stack trace is
     * printed. optString returns an empty string for a missing fanName or fanId. This handler is
     * not gated by isOlClassMode.
     */
    public void onEventMainThread(ImDownEvents.IMUserAttentionEvent event) {
        MyLog.i(TAG, "<<<<<<<<<AttentionMessage = " + event.args);
        String src = event.args;
        try {
            JSONObject jSONObject = new JSONObject(src);
            JSONObject bodyObject = jSONObject.getJSONObject("body");
            String userName = bodyObject.optString("fanName");
            String userId = bodyObject.optString("fanId");

            AttentionMessage attentionMessage = new AttentionMessage();
            attentionMessage.setUserId(userId);
            attentionMessage.setUserName(userName);
            attentionMessage.setRoomId("" + mRoomId);
            attentionMessage.setRoomType(mRoomType);
            attentionMessage.setRoomAnchorId(mAnchorId);
            addMessage(attentionMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as the follow event, plus anchorNameOther, which is stored in the message's
     * otherAnchorName field.
     */
    public void onEventMainThread(ImDownEvents.IMUserAttentionOtherEvent event) {
        MyLog.i(TAG, "<<<<<<<<<Attention other Message = " + event.args);
        String src = event.args;
        try {
            JSONObject jSONObject = new JSONObject(src);
            JSONObject bodyObject = jSONObject.getJSONObject("body");
            String userName = bodyObject.optString("fanName");
            String userId = bodyObject.optString("fanId");
            String anchorNameOther = bodyObject.optString("anchorNameOther");

            AttentionOtherMessage attentionMessage = new AttentionOtherMessage();
            attentionMessage.setUserId(userId);
            attentionMessage.setUserName(userName);
            attentionMessage.setRoomId("" + mRoomId);
            attentionMessage.setRoomType(mRoomType);
            attentionMessage.setRoomAnchorId(mAnchorId);
            attentionMessage.otherAnchorName = anchorNameOther;
            addMessage(attentionMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is deserialized into OtherUserFirstPraiseModel, and its body fields u and n
     * become the user id and name; the message is not checked against the anchor or own id.
     */
    public void onEventMainThread(ImDownEvents.OtherUserFirstPraiseResonseEvent event) {
        if (!isOlClassMode) {
            OtherUserFirstPraiseModel model = FastJsonTools.deserialize(event.responseArgs, OtherUserFirstPraiseModel.class);
            PraiseMessage praiseMessage = new PraiseMessage();
            praiseMessage.setUserId(model.body.u);
            praiseMessage.setUserName(model.body.n);
            praiseMessage.setRoomId("" + mRoomId);
            praiseMessage.setRoomType(mRoomType);
            praiseMessage.setRoomAnchorId(mAnchorId);
            addMessage(praiseMessage);
        }
    }

    /**
     * Only payloads whose parsed fs equals 1 produce a message; all others are ignored.
     */
    public void onEventMainThread(ImDownEvents.SendStarImEvent event) {
        if (!isOlClassMode) {
            FirstSendStarMessage msg = new FirstSendStarMessage(event.args);
            if (msg.fs == 1) {
                checkMsgFromAnchor(msg);
                checkMsgFromMyself(msg);
                msg.setRoomType(mRoomType);
                msg.setRoomAnchorId(mAnchorId);
                addMessage(msg);
            }
        }
    }

    /**
     * Share events take the user name from body.n and the id from body.u; a parse failure drops
     * the message.
     */
    public void onEventMainThread(ImDownEvents.IMRoomShareEvent event) {
        if (!isOlClassMode) {
            MyLog.i(TAG, "<<<<<<<<<RoomShareMessage = " + event.args);
            String src = event.args;
            try {
                JSONObject jSONObject = new JSONObject(src);
                JSONObject bodyObject = jSONObject.getJSONObject("body");
                String userName = bodyObject.optString("n");
                String userId = bodyObject.optString("u");
                RoomShareMessage shareMessage = new RoomShareMessage();
                shareMessage.setUserId(userId);
                shareMessage.setUserName(userName);
                shareMessage.setRoomId("" + mRoomId);
                shareMessage.setRoomType(mRoomType);
                shareMessage.setRoomAnchorId(mAnchorId);
                addMessage(shareMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A system notice becomes a NoticeMessage with body.t as its name, shown in purple, and body.c
     * as its content. Notices from setNoticeMessages carry content only.
     */
    public void onEventMainThread(ImDownEvents.RoomSystemMessageEvent event) {
        if (!isOlClassMode) {
            MyLog.i(TAG, "<<<<<<<<<RoomNoticeMessage = " + event.responseArgs);
            String src = event.responseArgs;
            try {
                JSONObject jSONObject = new JSONObject(src);
                JSONObject bodyObject = jSONObject.getJSONObject("body");
                String title = bodyObject.optString("t");
                String content = bodyObject.optString("c");

                NoticeMessage noticeMessage = new NoticeMessage();
                noticeMessage.setNoticeContent(content);
                noticeMessage.setNoticeName(title);
                noticeMessage.setNameColor(NoticeMessage.NameColor.PURPLE);
                addMessage(noticeMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the message as the anchor's when its user id parses to mAnchorId. Both branches set
     * the flag, and an empty id always gives false.
     */
    private void checkMsgFromAnchor(NormalMessage message) {
        String userId = message.getUserId();
        if (!TextUtils.isEmpty(userId) && StringUtils.parse2Long(userId) == mAnchorId) {
            message.setAnchorMsg(true);
        } else {
            message.setAnchorMsg(false);
        }
    }

    /**
     * Same test against mMyselfId. addMessage reads the result to show the user's own messages
     * even while the list is scrolled up.
     */
    private void checkMsgFromMyself(NormalMessage message) {
        String userId = message.getUserId();
        if (!TextUtils.isEmpty(userId) && StringUtils.parse2Long(userId) == mMyselfId) {
            message.setMyMsg(true);
        } else {
            message.setMyMsg(false);
        }
    }

    /**
     * Outside full screen, the box follows the gift panel's height minus 46dp; for example, a
     * 300dp panel gives a 254dp box. It goes through setChatBoxHeight, so the width and margins
     * are reset as well.
     */
    public void onEventMainThread(SendGiftEvents.SendGiftHeightChange event) {
        if (!isFullScreen) {
            setChatBoxHeight(event.height - UIUtil.dip2px(46));
        }
    }

    /**
     * Only makes the box visible again.
     */
    public void onEventMainThread(ViewerLiveEvents.ResumeScreenEvent event) {
        this.setVisibility(VISIBLE);
    }

    public void onEventMainThread(ViewerLiveEvents.ClearScreenEvent event) {
    }

    /**
     * Read by addMessage, which copies it onto every message it receives.
     */
    public void setReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    /**
     * Only stores the flags. They take effect on the next setChangeSize or full-screen layout
     * call, which passes isChange on to the adapter.
     */
    public void setScreenMode(boolean isFullScreen, boolean isAllScreen, boolean isChange) {
        this.isFullScreen = isFullScreen;
        this.isAllScreen = isAllScreen;
        this.isChange = isChange;
    }

    /**
     * Picks the box height for the current layout; full screen is handed to setFullChatBoxParams.
     * Otherwise the height is what remains of mScreenHeight after the player and bottom bar. At 3
     * px per dp with a 1080px width and 2160px height, PK gives 2160 − (285 + 810 + 270 + 150 +
     * 60) = 585px, and landscape video gives 2160 − (285 + 607 + 150 + 60 + 60) = 998px. Plain
     * portrait uses a fixed 190dp.
     */
    public void setChangeSize(boolean horizontalScreen, boolean isPk) {
        int screenWidth = UIUtil.getScreenWidth(mContext);
        PlayerUtils.getFullActivityHeight(mContext);
        int playerTopMargin = UIUtil.dip2px(95);
        // The PK player is 4:3 and landscape video is 16:9, both scaled to the screen width.
        // Integer division truncates, so 1080 * 9 / 16 gives 607.
        int playerPkHeight = screenWidth * 3 / 4;
        int playerHorizontalScreenHeight = screenWidth * 9 / 16;
        int playerBottomMargin = UIUtil.dip2px(90);
        int bottomLayoutHeight = UIUtil.dip2px(50);
        int bottomLayoutMargin = UIUtil.dip2px(20);
        if (isFullScreen) {
            setFullChatBoxParams();
        } else {
            if (isPk) {
                int chatBoxHeight = mScreenHeight - (playerTopMargin + playerPkHeight + playerBottomMargin
                        + bottomLayoutHeight + bottomLayoutMargin);
                setChatBoxHeight(chatBoxHeight);
                MyLog.i(TAG, "setChangeSize pk: " + chatBoxHeight);
            } else {
                if (horizontalScreen) {
                    int chatBoxHeight = mScreenHeight - (playerTopMargin + playerHorizontalScreenHeight
                            + bottomLayoutHeight + bottomLayoutMargin + UIUtil.dip2px(20));
                    setChatBoxHeight(chatBoxHeight);
                    MyLog.i(TAG, "setChangeSize horizontal: " + chatBoxHeight);
                } else {
                    int chatBoxHeight = UIUtil.dip2px(190);
                    setChatBoxHeight(chatBoxHeight);
                    MyLog.i(TAG, "setChangeSize vertical: " + chatBoxHeight);
                }
            }
        }
    }

    /**
     * Applies a portrait layout. The width is screen width minus 90dp, and the box is pinned to
     * the parent's bottom with a 10dp left and 60dp bottom margin. The adapter is switched to
     * non-full-screen mode and refreshed. The cast needs a RelativeLayout parent.
     */
    private void setChatBoxHeight(int height) {
        LayoutParams lp = (LayoutParams) this.getLayoutParams();
        lp.width = mScreenWidth - UIUtil.dip2px(90);
        lp.height = height;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(UIUtil.dip2px(10), 0, 0, UIUtil.dip2px(60));
        this.setLayoutParams(lp);
        if (mChatBoxAdapter != null) {
            mChatBoxAdapter.setScreenMode(false, isChange);
            mChatBoxAdapter.notifyDataSetChanged();
        }
        MyLog.i(TAG, "ChatBox setChatBoxHeight= " + height);
    }

    /**
     * Full-screen layout, 130dp tall, with the width taken from mScreenHeight. In all-screen mode,
     * the left offset adds half the space beyond a 16:9 area. For example, 2340 × 1080 px at 3 px
     * per dp gives (2340 − 1920) / 2 + 30 = 240px, and the width is 2340 − 570 − 480 = 1290px,
     * removing the offset on both sides.
     */
    public void setFullChatBoxParams() {
        LayoutParams lp = (LayoutParams) this.getLayoutParams();
        lp.height = UIUtil.dip2px(130);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int offset;
        if (isAllScreen) {
            offset = (int) (mScreenHeight - 16f / 9f * mScreenWidth) / 2 + UIUtil.dip2px(10);
            lp.setMargins(offset, 0, 0, UIUtil.dip2px(10));
            lp.width = mScreenHeight - UIUtil.dip2px(190) - offset * 2;
        } else {
            offset = UIUtil.dip2px(10);
            lp.setMargins(offset, 0, 0, UIUtil.dip2px(10));
            lp.width = mScreenHeight - UIUtil.dip2px(190);
        }
        this.setLayoutParams(lp);
        if (mChatBoxAdapter != null) {
            mChatBoxAdapter.setScreenMode(true, isChange);
            mChatBoxAdapter.notifyDataSetChanged();
        }
        MyLog.i(TAG, "screenHeight= " + mScreenHeight + " chatBoxWidth= " + lp.width);
    }

    /**
     * Like setFullChatBoxParams but with a fixed 345dp width, so only the left offset depends on
     * isAllScreen.
     */
    public void setFullLandScreenParams() {
        LayoutParams lp = (LayoutParams) this.getLayoutParams();
        lp.height = UIUtil.dip2px(130);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int offset;
        if (isAllScreen) {
            offset = (int) (mScreenHeight - 16f / 9f * mScreenWidth) / 2 + UIUtil.dip2px(10);
            lp.setMargins(offset, 0, 0, UIUtil.dip2px(10));
        } else {
            offset = UIUtil.dip2px(10);
        }
        lp.setMargins(offset, 0, 0, UIUtil.dip2px(10));
        lp.width = UIUtil.dip2px(345);
        this.setLayoutParams(lp);
        if (mChatBoxAdapter != null) {
            mChatBoxAdapter.setScreenMode(true, isChange);
            mChatBoxAdapter.notifyDataSetChanged();
        }
        MyLog.i(TAG, "screenHeight= " + mScreenHeight + " chatBoxWidth= " + lp.width);
    }

    /**
     * The last value passed to setScreenMode; it is forwarded to the adapter with each layout
     * change.
     */
    private boolean isChange;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * When needTrans is set, the children are drawn into an offscreen layer that spans from
     * transHeight to the bottom. A DST_OUT rectangle with alpha 51 then removes 51/255, about 20%,
     * of the drawn alpha in that area before the layer is merged back, so that part appears at
     * roughly 80% opacity.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (needTrans) {
            int count = canvas.saveLayer(0, transHeight, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            // The transfer mode is cleared right after the rectangle, so the paint carries no
            // transfer mode between frames.
            clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            clipPaint.setColor(Color.argb(51, 0, 0, 0));
            canvas.drawRect(0, transHeight, getWidth(), getHeight(), clipPaint);
            clipPaint.setXfermode(null);

            // Restoring to the count returned by saveLayer also composites the layer onto the
            // canvas.
            canvas.restoreToCount(count);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Read by setNoticeMessages and most IM handlers, which add nothing while it is true; entry,
     * chat and both follow events are still shown.
     */
    public void setOlClassMode(boolean olClassMode) {
        MyLog.i(TAG, "setOlClassMode: " + olClassMode);
        isOlClassMode = olClassMode;
    }
}
