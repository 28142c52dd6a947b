/*
 * Shows a vertical list of chat messages, with a tip view that stands in for the list while it is
 * empty. A scroll listener keeps two flags: isScrolling for any non-idle scroll state, and
 * mIsLastRow for whether the list can scroll no further down. addMessage reads these flags to
 * decide whether an incoming message is queued, shown at once, or shown while the list is pinned
 * to its end. Queued messages are added to the adapter in one step when the list is at the bottom,
 * either when scrolling stops or when the next message arrives.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.EnterMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 上麦消息列表界面
 */
public class BaseFloatMessageView extends FrameLayout {
  private RecyclerView mRecyclerView;
  private LinearLayoutManager mLayoutManager;
  private FloatMessageAdapter mMessageAdapter;
  /**
   * This starts as true so that the first messages keep the list scrolled to its end.
   */
  private boolean mIsLastRow = true;
  private boolean isScrolling;
  private List<Message> mStackMessages;
  private List<EnterMessage> mEnterStackMessages;
  private boolean isEmptyLayout = true;
  public String title;
  private TextView mErrorTipView;

    public BaseFloatMessageView(@NonNull Context context) {
    this(context, null);
  }

    public BaseFloatMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

    public BaseFloatMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  protected void initView(Context context) {
    mStackMessages = new ArrayList<>();
    mEnterStackMessages = new ArrayList<>();
    LayoutInflater.from(context).inflate(R.layout.lf_float_message_list_layout, this, true);
    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    // With no item animator, adding many rows at once produces no per-row animation.
    mRecyclerView.setItemAnimator(null);
    mErrorTipView = (TextView) findViewById(R.id.error_tips);
    mMessageAdapter = new FloatMessageAdapter(context);
    mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mMessageAdapter);
    mRecyclerView.addOnScrollListener(mScrollListener);
  }

  public void showEmptyMessageLayout() {
    isEmptyLayout = true;
    mRecyclerView.setVisibility(GONE);
    mErrorTipView.setVisibility(VISIBLE);
  }

  public void addMessage(final Message message) {
    // The first message after an empty state swaps the tip view back to the list.
    if (isEmptyLayout) {
      isEmptyLayout = false;
      mRecyclerView.setVisibility(VISIBLE);
      mErrorTipView.setVisibility(GONE);
    }

    //缓存所有消息，到了底部时一次性加入到adapter
    if (isScrolling) {
      //最多缓存100个消息，防止异常情况下一直未返回底部，导致消息越聚越多占用内存
      if (mStackMessages.size() >= 100) {
        // The queue is capped at 100: when the 101st message arrives, the oldest one is dropped,
        // so the size stays at 100.
        mStackMessages.remove(0);
      }
      mStackMessages.add(message);
    } else if (mIsLastRow) {
      // Queued messages are flushed before the new one is added, so the list keeps the order in
      // which messages arrived.
      displayStackMessage();
      mMessageAdapter.addMessage(message);
    } else if (message instanceof NormalMessage && ((NormalMessage) message).isMyMsg()) {
      mMessageAdapter.addMessage(message);
    } else {
      // When the list is not at the bottom and not moving, the message is appended, but the scroll
      // position is left alone.
      mMessageAdapter.addMessage(message);
    }

    // 由于上面存在多种状态转换，因此当处于底部是需要保持在底部
    if (mIsLastRow) {
      // This check runs after every branch, so a list that sits at the bottom stays there
      // whichever path added the message.
      scrollToEnd();
    }
  }

  /**
   * 将列表移动到底部
   */
  public void scrollToEnd() {
    mRecyclerView.scrollToPosition(mMessageAdapter.getItemCount() - 1);
  }

  /**
   * 将所有缓存的消息加入到adapter
   */
  private void displayStackMessage() {
    //刷新消息列表
    if (mStackMessages.size() > 0) {
      mMessageAdapter.addMessages(mStackMessages);
      // The queue is cleared only after the adapter has been given its contents.
      mStackMessages.clear();
    }
  }

  public void clearAll() {
    // Resetting both flags means the next addMessage shows its message at once and scrolls to the
    // end.
    isScrolling = false;
    mStackMessages.clear();
    mEnterStackMessages.clear();
    mMessageAdapter.clearAll();
    mIsLastRow = true;
  }

  /**
   * 监听消息列表，当用户上翻到一定距离的时候暂停刷新
   */
  private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // Any non-idle state (being dragged or settling) counts as scrolling and sends new messages
      // to the queue.
      if (newState != RecyclerView.SCROLL_STATE_IDLE) {
        //用户触碰list的时候或者说滚动的时候暂停刷新
        isScrolling = true;
      } else {
        //列表滚动到底部
        if (!recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
        }
        //列表已停止滚动
        isScrolling = false;
        // When scrolling stops away from the bottom, the queue is kept. It is flushed by a later
        // idle at the bottom or by the next addMessage while at the bottom.
        if (mIsLastRow) {
          displayStackMessage();
          //重新刷新列表到底部
          scrollToEnd();
        }
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // 不能继续向下滚动就是底部
      mIsLastRow = !recyclerView.canScrollVertically(1);
    }
  };

  public void release() {
    // The isRegistered check lets release be called whether or not this view was ever registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }
}
