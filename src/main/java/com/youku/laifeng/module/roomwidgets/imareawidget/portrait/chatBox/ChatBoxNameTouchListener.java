/*
 * Turns touches on a chat line's TextView into click and long-press actions on the
 * ChatBoxCustomClickableSpan under the finger. Every event first resolves that span. On down, it
 * highlights the span's text, records the name and starts a Timer that counts toward the
 * long-press timeout. Moving past the touch slop stops the count. Up or cancel removes the
 * highlight, calls onClick only for a short, still tap, and resets the state. The long-press flag
 * is also copied into the UserRoleBean singleton.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.youku.laifeng.module.room.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天信息点击事件
 *
 */
public class ChatBoxNameTouchListener implements View.OnTouchListener {


    private TextView mTextView;
    /**
     * Captured by the first event that lands on a span, kept through the rest of the gesture, and
     * cleared on up or cancel.
     */
    private ChatBoxCustomClickableSpan mClickableSpan;
    /**
     * Down position, used by move and up to measure drift against the touch slop.
     */
    private int mDownX;
    private int mDownY;
    Timer timer;
    /**
     * A fresh copy of the view's text on every event; highlight spans are added to it and it is
     * written back with setText.
     */
    private SpannableString buffer;
    /**
     * Character range of the highlighted span, or -1 when nothing is highlighted.
     */
    private int mStart = -1;
    private int mEnd = -1;

    private boolean isLongPress = false; //长按触发
    private boolean isLongPressState = false; //长按倒计时状态

    private String selectUserName; //选中的名字


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stays false when no span is under the finger, which leaves the event to the view's other
        // handling.
        boolean result = false;

        mTextView = (TextView) v;
        buffer = new SpannableString(mTextView.getText());
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        //所有操作的前提
        getClickableSpan(x, y);
        if (mClickableSpan != null) {
            result = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    setClickSpanBackground();
                    mDownX = x;
                    mDownY = y;
                    //按长按超时时间计时，到点后进入长按状态
                    if (!isLongPressState) {
                        isLongPressState = true;
                        timer = new Timer();
                        // Zero delay and a one millisecond period: the task counts ticks up to the
                        // long-press timeout, so a 500 ms timeout fires after about 500 runs.
                        timer.schedule(new LongPressTimerTask(), 0, 1);
                    }
                    mTextView.setText(buffer);

                }
                break;

                case MotionEvent.ACTION_MOVE: {
                    //主动控制长按的动作，防止onClick的监听同样生效
                    int bdx = x - mDownX;
                    int bdy = y - mDownY;

                    //移动的阀值
                    int len = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // After the long press has fired, movement is ignored; before that, a drift of
                    // 20 px against a slop of 16 stops the countdown.
                    if (!isLongPress && (Math.abs(bdx) > len || Math.abs(bdy) > len)) {
                        //取消线程
                        if (timer != null) timer.cancel();
                        isLongPressState = false;
                    }
                }
                break;

                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL: {
                } /* 没有break，直接走到下面 */
                case MotionEvent.ACTION_UP: {
                    clearClickSpanBackground();
                    //主动控制长按的动作，防止onClick的监听同样生效
                    int bdx = x - mDownX;
                    int bdy = y - mDownY;
                    //移动的阀值
                    int len = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // A tap counts only if the finger ends within the slop on both axes and the
                    // timer has not fired; cancel and outside reach this check as well.
                    if (Math.abs(bdx) <= len && Math.abs(bdy) <= len
                            && !isLongPress) { //长按不做触发click
                        UserRoleBean.getInstance().setIsLongPress(false);

                        mClickableSpan.onClick(mTextView);
                    }
                    //取消计时线程
                    if (timer != null) timer.cancel();
                    // Reset so that the next down starts a fresh gesture.
                    isLongPress = false;
                    isLongPressState = false;

                    //清除颜色背景
                    mTextView.setText(buffer);
                    // 记得清除 span。
                    mClickableSpan = null;
                }
                break;
            }
        }

        return result;
    }


    /**
     * 设置选中背景
     */
    private void setClickSpanBackground() {
        // 得到Span的范围。
        mStart = buffer.getSpanStart(mClickableSpan);
        mEnd = buffer.getSpanEnd(mClickableSpan);

        // 通过背景色高亮选中的文字。
        if (mStart >= 0 && mStart <= mEnd) {
            buffer.setSpan(new BackgroundColorSpan(mTextView.getResources().getColor(R.color.lf_color_b3000000)), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //获取选中文字内容
        selectUserName = buffer.subSequence(mStart, mEnd).toString();
    }

    /**
     * 清除选中背景
     */
    private void clearClickSpanBackground() {

        // 用透明背景色覆盖高亮。
        if (mStart >= 0 && mStart <= mEnd && mEnd < buffer.length()) {
            buffer.setSpan(new BackgroundColorSpan(mTextView.getResources().getColor(R.color.lf_transparent)), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mStart = -1;
            mEnd = -1;
        }
    }


    /**
     * 获取点击的click span
     */
    private void getClickableSpan(int x, int y) {
        // Looked up only while no span is held, so a gesture keeps the span it started on.
        if (mClickableSpan == null) {
            try {
                // 获取事件发生的位置。
                Layout layout = mTextView.getLayout();
                // Maps the touch point to a line and then to a character offset; the zero-length
                // query returns the spans that cover that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // 得到ClickableSpan。
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    mClickableSpan = (ChatBoxCustomClickableSpan) links[0];
                }
            } catch (Exception e) {
                //得不到具体位置，不做处理
                e.printStackTrace();

            }
        }
    }

    /**
     * Runs on the Timer's own thread and reads and writes the listener's fields directly.
     */
    class LongPressTimerTask extends TimerTask {

        final long longPressTime = ViewConfiguration.getLongPressTimeout();
        int start = 0;

        @Override
        public void run() {

            if (start < longPressTime) {
                start++;
            } else {
                //取消计时线程
                if (timer != null) timer.cancel();
                //当前状态为长按状态
                isLongPress = true;
                isLongPressState = false;
                UserRoleBean.getInstance().setIsLongPress(true);
                if (mClickableSpan != null) {
                    mClickableSpan.onLongClick(selectUserName);
                }
            }
        }
    }
}
