/*
 * Turns each guard purchase IM event into a text line, queues it, and shows the lines one at a
 * time as a centered TextView in the container. A main-thread Handler removes each banner after
 * SHOW_MS and starts the next; clear stops that chain and onDestroy unregisters from EventBus.
 */
package com.youku.laifeng.module.roomwidgets.guardAnimation;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GuardMessage;

import java.util.LinkedList;

import de.greenrobot.event.EventBus;

/**
 * Shows a banner in the given container for each guard bought in the room, one after another.
 */
public class GuardController {
    private static final long SHOW_MS = 3000;

    private final ViewGroup mContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<String> mQueue = new LinkedList<String>();
    /**
     * The banner on screen, or null; while it is set showNext leaves the queue alone, which keeps
     * to one banner at a time.
     */
    private TextView mShowing;

    public GuardController(ViewGroup container) {
        mContainer = container;
        // Registered here, so onDestroy has to run to drop the EventBus reference.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(ImDownEvents.PurchaseGuardianEvent event) {
        GuardMessage message = new GuardMessage(event.args);
        String name = message.getUserName();
        // Purchases without a user name are dropped, not queued.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mQueue.add(name + (message.isFirstBuy ? " 开通了守护" : " 续费了守护"));
        // Starts at once only when nothing is showing; otherwise the running timer reaches this
        // entry later. Three events within one second show at about 0, 3 and 6 seconds.
        showNext();
    }

    private void showNext() {
        if (mShowing != null || mQueue.isEmpty() || mContainer == null) {
            return;
        }
        mShowing = new TextView(mContainer.getContext());
        mShowing.setText(mQueue.poll());
        mShowing.setTextColor(Color.WHITE);
        mShowing.setGravity(Gravity.CENTER);
        mContainer.addView(mShowing, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeShowing();
                showNext();
            }
        }, SHOW_MS);
    }

    private void removeShowing() {
        if (mShowing != null) {
            mContainer.removeView(mShowing);
            mShowing = null;
        }
    }

    public void clear() {
        mQueue.clear();
        // A null token removes every pending callback, so no timer can later remove a banner or
        // start the next one.
        mHandler.removeCallbacksAndMessages(null);
        removeShowing();
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
