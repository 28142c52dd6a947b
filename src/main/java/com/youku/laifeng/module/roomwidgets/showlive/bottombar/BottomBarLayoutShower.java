/*
 * Builds its buttons in code as one row of equal-width cells. Each button is tagged with a
 * BottomBarLayout name and handled by the single onClick. Clicks are throttled to one per
 * SLEEP_TIME. Flash and beauty become EventBus posts, and every other tag is passed to the
 * listener with its view. init and release put the bar on and off the bus. On the bus it enables
 * talk once the socket connects and mirrors the render state into the beauty label.
 */
package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.SopCastLiveEvents;
import com.youku.laifeng.baselib.utils.UIUtil;

import de.greenrobot.event.EventBus;

/**
 * The anchor's bottom bar: talk, private chat (with unread count), share, flash, beauty, PK and
 * more. Taps on talk, private chat, share and more go to the listener by name; flash and beauty
 * post their events; the bar can be frozen (setIntercept) while the room is busy.
 */
public class BottomBarLayoutShower extends LinearLayout implements View.OnClickListener {
    /**
     * The minimum gap, in milliseconds on the elapsed-realtime clock, between two handled clicks.
     */
    private static final long SLEEP_TIME = 550;

    private IBottomBarClickListener mListener;
    private boolean mIntercept;
    private boolean mBeautifyOn;
    private long mLastTime;
    private final TextView mTalkView;
    private final TextView mUnreadView;
    private final TextView mFlashView;
    private final TextView mBeautifyView;
    private final View mPkButton;

    public BottomBarLayoutShower(Context context) {
        this(context, null);
    }

    public BottomBarLayoutShower(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTalkView = addButton(BottomBarLayout.TAG_TALK_STRING, "聊天");
        // The private-chat button sits in a FrameLayout so that the unread badge can overlay its
        // top-right corner.
        FrameLayout chat = new FrameLayout(context);
        TextView chatView = button(BottomBarLayout.TAG_PRIVATE_CHAT_STRING, "私信");
        chat.addView(chatView);
        mUnreadView = new TextView(context);
        mUnreadView.setTextColor(Color.WHITE);
        mUnreadView.setTextSize(9);
        mUnreadView.setBackgroundColor(Color.RED);
        mUnreadView.setVisibility(GONE);
        chat.addView(mUnreadView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        addView(chat, itemParams());
        addButton(BottomBarLayout.TAG_SHARE_STRING, "分享");
        mFlashView = addButton(BottomBarLayout.TAG_CAMERA_FLASH_STRING, "闪光灯");
        mBeautifyView = addButton(BottomBarLayout.TAG_BEAUTIFY, "美颜");
        // The PK button gets no tag or click listener here. Only setRoomType and hidePkButton
        // change it.
        mPkButton = new PkButton(context);
        addView(mPkButton, itemParams());
        addButton(BottomBarLayout.TAG_FOR_MORE, "更多");
        // Talk starts disabled and is enabled only when SocketIMConnectedEvent arrives.
        mTalkView.setEnabled(false);
    }

    private TextView button(String tag, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTag(tag);
        view.setOnClickListener(this);
        return view;
    }

    private TextView addButton(String tag, String text) {
        TextView view = button(tag, text);
        addView(view, itemParams());
        return view;
    }

    private LayoutParams itemParams() {
        // Width 0 with weight 1 gives every cell an equal share of the row, at a fixed 40dp
        // height.
        return new LayoutParams(0, UIUtil.dip2px(40), 1);
    }

    public void setOnBottomBarClickListener(IBottomBarClickListener listener) {
        mListener = listener;
    }

    public void setRoomType(RoomType roomType) {
        // The PK button is visible only for SOPCAST_ACTOR. A later hidePkButton call can override
        // this.
        mPkButton.setVisibility(roomType == RoomType.SOPCAST_ACTOR ? VISIBLE : GONE);
    }

    public void init() {
        // The guard keeps a repeated init from registering twice, and release is guarded the same
        // way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        mTalkView.setEnabled(true);
    }

    public void onEventMainThread(SopCastLiveEvents.RenderChangedEvent event) {
        // Following render changes keeps mBeautifyOn in step, so the next beauty tap asks for the
        // opposite state.
        initBeautifyBtn(event.isOpen);
    }

    public void showFlashButton() {
        mFlashView.setVisibility(VISIBLE);
    }

    public void hideFlashButton() {
        mFlashView.setVisibility(GONE);
    }

    public void initBeautifyBtn(boolean isOpen) {
        // mBeautifyOn decides the next request from onClick: when on, it sends "close", and when
        // off, it sends "open".
        mBeautifyOn = isOpen;
        mBeautifyView.setText(isOpen ? "美颜开" : "美颜关");
    }

    public void hidePkButton(boolean hide) {
        mPkButton.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercept is true, every touch gesture is taken by this layout, so no button
        // receives it.
        return mIntercept || super.onInterceptTouchEvent(ev);
    }

    /**
     * @param remove true when the count is of strangers' messages; either way a count above zero
     *               shows the badge.
     */
    public void setChatUnreadMessage(int count, boolean remove) {
        // For example, 5 shows "5" and 150 shows "99+". A zero or negative count hides the badge
        // only when remove is true; otherwise the old badge stays.
        if (count > 0) {
            mUnreadView.setText(count > 99 ? "99+" : String.valueOf(count));
            mUnreadView.setVisibility(VISIBLE);
        } else if (remove) {
            mUnreadView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A click within 550 ms of the last handled one is dropped, across all buttons. A dropped
        // click does not reset the timer, so taps at 1000, 1400 and 1600 ms handle only 1000 and
        // 1600.
        if (now - mLastTime < SLEEP_TIME) {
            return;
        }
        mLastTime = now;
        String name = (String) v.getTag();
        if (BottomBarLayout.TAG_CAMERA_FLASH_STRING.equals(name)) {
            EventBus.getDefault().post(new SopCastLiveEvents.ChangeLightEvent());
        } else if (BottomBarLayout.TAG_BEAUTIFY.equals(name)) {
            SopCastLiveEvents.ChangeRenderEventWithArg event = new SopCastLiveEvents.ChangeRenderEventWithArg();
            event.arg = mBeautifyOn ? "close" : "open";
            EventBus.getDefault().post(event);
        } else if (mListener != null) {
            mListener.onClick(name, v);
        }
    }
}
