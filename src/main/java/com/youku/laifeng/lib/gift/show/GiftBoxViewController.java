package com.youku.laifeng.lib.gift.show;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.common.model.Gifts;

import java.util.LinkedList;

/**
 * The two gift rows of a live room (top and bottom). Each gift message shows as a GiftBoxView for
 * SHOW_MS; repeats of the same gift from the same sender to the same receiver add to the shown
 * count and keep the row up; other messages wait for a free row. A message from another thread (the IM
 * socket's) is taken onto the main thread.
 */
public class GiftBoxViewController {

    public static final long SHOW_MS = 3000;

    private final Context mContext;
    private final RelativeLayout mShowGiftLayout;
    private final LinearLayout[] mSlots;
    private final Slot[] mShown = new Slot[2];
    private final LinkedList<Pending> mQueue = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mRoomType;
    private boolean mReleased;

    private static class Pending {
        String key;
        GiftMessage message;
        String anchorId;
        boolean isMulti;
        boolean isLiveHouse;
        int count;
    }

    private class Slot implements Runnable {
        final int index;
        final String key;
        final GiftBoxView view;
        int number;

        Slot(int index, String key, GiftBoxView view, int number) {
            this.index = index;
            this.key = key;
            this.view = view;
            this.number = number;
        }

        @Override
        public void run() {
            mSlots[index].removeView(view);
            mShown[index] = null;
            showNext();
        }
    }

    public GiftBoxViewController(Context context, RelativeLayout showGiftLayout, LinearLayout bottomLayout,
                                 LinearLayout topLayout, long roomType) {
        mContext = context;
        mShowGiftLayout = showGiftLayout;
        mSlots = new LinearLayout[]{topLayout, bottomLayout};
        mRoomType = roomType;
    }

    public void addNewGiftMessage(GiftMessage message, String anchorId) {
        addNewGiftMessage(message, anchorId, false, false);
    }

    public void addNewGiftMessage(final GiftMessage message, final String anchorId, final boolean isMulti,
                                  final boolean isLiveHouse) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addNewGiftMessage(message, anchorId, isMulti, isLiveHouse);
                }
            });
            return;
        }
        if (mReleased || message == null || !message.hasGift()) {
            return;
        }
        Pending p = new Pending();
        p.message = message;
        p.anchorId = anchorId;
        p.isMulti = isMulti;
        p.isLiveHouse = isLiveHouse;
        p.count = Math.max(1, StringUtils.parse2Int(message.getBodyValueByKey("q")));
        p.key = message.getBodyValueByKey("i") + "_" + message.getBodyValueByKey("g") + "_" + message.getBodyValueByKey("ti");
        for (Slot slot : mShown) {
            if (slot != null && slot.key.equals(p.key)) {
                slot.number += p.count;
                slot.view.setGiftNumber(slot.number);
                mHandler.removeCallbacks(slot);
                mHandler.postDelayed(slot, SHOW_MS);
                return;
            }
        }
        for (Pending waiting : mQueue) {
            if (waiting.key.equals(p.key)) {
                waiting.count += p.count;
                return;
            }
        }
        mQueue.add(p);
        showNext();
    }

    private void showNext() {
        if (mReleased) {
            return;
        }
        for (int i = 0; i < mSlots.length && !mQueue.isEmpty(); i++) {
            if (mShown[i] == null && mSlots[i] != null) {
                Pending p = mQueue.removeFirst();
                GiftBoxView view = createView(p);
                view.setGiftNumber(p.count);
                mSlots[i].addView(view);
                Slot slot = new Slot(i, p.key, view, p.count);
                mShown[i] = slot;
                mHandler.postDelayed(slot, SHOW_MS);
            }
        }
        if (mShowGiftLayout != null) {
            mShowGiftLayout.setVisibility(View.VISIBLE);
        }
    }

    private GiftBoxView createView(Pending p) {
        GiftMessage m = p.message;
        String giftId = m.getBodyValueByKey("g");
        String giftName = m.getBodyValueByKey("gn");
        Gifts.BeanGift gift = Gifts.getInstance().getGiftById(giftId);
        if (gift != null && gift.getName() != null) {
            giftName = gift.getName();
        }
        String userId = m.getBodyValueByKey("i");
        String toId = m.getBodyValueByKey("ti");
        int type;
        if (userId.equals(p.anchorId)) {
            type = GiftBoxView.TYPE_ACTOR_TO_USER;
        } else if (toId.length() == 0 || toId.equals(p.anchorId)) {
            type = GiftBoxView.TYPE_USER_TO_ACTOR;
        } else {
            type = GiftBoxView.TYPE_USER_TO_USER;
        }
        return new GiftBoxView(mContext, giftId, m.getBodyValueByKey("tn"), m.getBodyValueByKey("n"), giftName,
                m.getBodyValueByKey("f"), userId, String.valueOf(p.count), type, mRoomType, p.isLiveHouse, p.isMulti,
                m.getBodyValueByKey("vc"));
    }

    /** Drops the messages still waiting. */
    public void clearGiftMessage() {
        mQueue.clear();
    }

    /** Takes the shown rows down. */
    public void removeAllGiftBoxViews() {
        for (int i = 0; i < mShown.length; i++) {
            Slot slot = mShown[i];
            if (slot != null) {
                mHandler.removeCallbacks(slot);
                mSlots[i].removeView(slot.view);
                mShown[i] = null;
            }
        }
    }

    public void doBroadcastStart() {
        mReleased = false;
        if (mShowGiftLayout != null) {
            mShowGiftLayout.setVisibility(View.VISIBLE);
        }
    }

    public void doBroadcastStop() {
        clearGiftMessage();
        removeAllGiftBoxViews();
    }

    public void release() {
        doBroadcastStop();
        mHandler.removeCallbacksAndMessages(null);
        mReleased = true;
    }
}
