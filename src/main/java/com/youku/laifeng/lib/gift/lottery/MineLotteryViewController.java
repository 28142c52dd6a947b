/*
 * Builds banner text from message body fields and shows one TextView at a time in the container.
 * enqueue hops to the main thread if needed and queues the text. showNext adds a view and posts
 * its removal SHOW_MS later; that removal calls showNext for the next text. mShowing marks the
 * single view on screen. release cancels pending posts and clears the queue and view.
 */
package com.youku.laifeng.lib.gift.lottery;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.chatdata.BigGiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.gift.common.model.Gifts;

import java.util.LinkedList;

/**
 * Banners in the anchor's room: a lucky gift that won its sender coins, and big gifts sent in
 * other rooms. One at a time, SHOW_MS each, on the main thread (a message from the IM socket's thread is
 * taken there).
 */
public class MineLotteryViewController {

    public static final long SHOW_MS = 3000;

    private final Context mContext;
    private final ViewGroup mContainer;
    private final LinkedList<CharSequence> mQueue = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mShowing;

    public MineLotteryViewController(Context context, ViewGroup container) {
        mContext = context;
        mContainer = container;
    }

    /** A gift whose "r" (coins won) is positive. */
    public void addGiftMessage(GiftMessage message) {
        // Positivity of r is the caller's precondition; here the value is only put into the text.
        String won = message.getBodyValueByKey("r");
        enqueue("恭喜" + message.getBodyValueByKey("n") + "送出" + giftName(message.getBodyValueByKey("g"),
                message.getBodyValueByKey("gn")) + "，中奖" + won + "星币");
    }

    /** A big gift sent in room "rm". */
    public void addBigGiftMessage(BigGiftMessage message) {
        enqueue(message.getBodyValueByKey("n") + "送给" + message.getBodyValueByKey("tn") + " "
                + giftName(message.getBodyValueByKey("g"), message.getBodyValueByKey("gn")));
    }

    /**
     * Uses the catalogue name when the id is known and the gift has a name, otherwise the name
     * carried in the message.
     */
    private static String giftName(String giftId, String fallback) {
        Gifts.BeanGift gift = Gifts.getInstance().getGiftById(giftId);
        return gift != null && gift.getName() != null ? gift.getName() : fallback;
    }

    private void enqueue(final CharSequence text) {
        // Neither mQueue nor mShowing is synchronized; reposting to the main looper keeps both on
        // one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    enqueue(text);
                }
            });
            return;
        }
        mQueue.add(text);
        showNext();
    }

    private void showNext() {
        // Returns while a banner is up, so texts wait instead of stacking; a null container leaves
        // them queued.
        if (mShowing != null || mQueue.isEmpty() || mContainer == null) {
            return;
        }
        final TextView tv = new TextView(mContext);
        tv.setText(mQueue.removeFirst());
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0x99000000);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Utils.DpToPx(10);
        tv.setPadding(pad, 0, pad, 0);
        mContainer.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.DpToPx(28)));
        mShowing = tv;
        // Removes the captured tv, not mShowing, so the runnable removes exactly the view it
        // added.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContainer.removeView(tv);
                mShowing = null;
                showNext();
            }
        }, SHOW_MS);
    }

    public void release() {
        // A null token drops every pending callback, including the delayed removal and any
        // reposted enqueue.
        mHandler.removeCallbacksAndMessages(null);
        mQueue.clear();
        if (mShowing != null && mContainer != null) {
            mContainer.removeView(mShowing);
        }
        // Reset so a later enqueue can show banners again.
        mShowing = null;
    }
}
