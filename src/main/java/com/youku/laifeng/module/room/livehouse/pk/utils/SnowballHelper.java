/*
 * Queues PK throw animations and plays them on two FrameAnimatorViews through
 * BigGiftEffectController. Snowballs go to queue A or B depending on whether their room id matches
 * this room, and stinky-egg messages go to the left or right queue. Queue A and the left queue
 * share the left view, isPlayA and mALock; queue B and the right queue share the right view,
 * isPlayB and mBLock. Start calls with isStart true play an item only when their side is idle, and
 * each view's end listener calls with false to play the next item at once. After release nulls the
 * queues, the add and start methods do nothing.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkMsg;
import com.youku.laifeng.module.room.livehouse.pk.bean.Snowball;
import com.youku.laifeng.module.room.livehouse.pk.bean.SnowballModel;

import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

public class SnowballHelper {

    private static final String TAG = "SnowballHelper";
    private BigGiftEffectController mBigGiftEffectController;
    /**
     * True while the side's view is playing or about to play; tested and set under the side's
     * lock, and cleared by an end listener once its queue has run out.
     */
    private boolean isPlayA;
    private boolean isPlayB;
    private final Object mALock = new Object();
    private final Object mBLock = new Object();

    private FrameAnimatorView.frameAnimViewStateListener mAListener = new FrameAnimatorView.frameAnimViewStateListener() {
        @Override
        public void OnStart() {
        }

        @Override
        public void OnEnd() {
            // Clearing the flag only when queue A is empty gives snowballs priority. With A items
            // left, the next snowball plays and the left start returns because the flag is still
            // set. With A empty, the flag drops and a waiting egg plays.
            if (mAQueue != null && mAQueue.isEmpty()) {
                isPlayA = false;
            }
            startAnimA(false);
            startAnimLeft(true);
        }
    };

    private FrameAnimatorView.frameAnimViewStateListener mLeftListener = new FrameAnimatorView.frameAnimViewStateListener() {
        @Override
        public void OnStart() {

        }

        @Override
        public void OnEnd() {
            // Continues only the egg queue; the flag is cleared once that queue is empty.
            if (mLeftQueue != null && mLeftQueue.isEmpty()) {
                isPlayA = false;
            }
            startAnimLeft(false);
        }
    };

    private FrameAnimatorView.frameAnimViewStateListener mBListener = new FrameAnimatorView.frameAnimViewStateListener() {
        @Override
        public void OnStart() {
        }

        @Override
        public void OnEnd() {
            // Mirrors the A listener for the right view: remaining B snowballs play before
            // right-side eggs.
            if (mBQueue != null && mBQueue.isEmpty()) {
                isPlayB = false;
            }
            startAnimB(false);
            startAnimRight(true);
        }
    };

    private FrameAnimatorView.frameAnimViewStateListener mRightListener = new FrameAnimatorView.frameAnimViewStateListener() {
        @Override
        public void OnStart() {

        }

        @Override
        public void OnEnd() {
            if (mRightQueue != null && mRightQueue.isEmpty()) {
                isPlayB = false;
            }
            startAnimRight(false);
        }
    };

    /**
     * Priority queues: poll returns the smallest element by Snowball's or PkMsg's natural
     * ordering, not the oldest one. A and B are PriorityBlockingQueues, and the egg queues are
     * plain PriorityQueues.
     */
    private Queue<Snowball> mAQueue = new PriorityBlockingQueue<>();
    private Queue<Snowball> mBQueue = new PriorityBlockingQueue<>();
    private Queue<PkMsg> mLeftQueue = new PriorityQueue<>();
    private Queue<PkMsg> mRightQueue = new PriorityQueue<>();

    private long mRoomId;
    private FrameAnimatorView mSnowballLeftView;
    private FrameAnimatorView mSnowballRightView;

    public SnowballHelper(BigGiftEffectController bigGiftEffectController, long mRoomId, FrameAnimatorView leftView, FrameAnimatorView rightView) {
        mBigGiftEffectController = bigGiftEffectController;
        mSnowballLeftView = leftView;
        mSnowballRightView = rightView;
        this.mRoomId = mRoomId;
    }

    public void addSnowball(SnowballModel snowball) {
        if (snowball == null) {
            return;
        }
        if (snowball.rl != null) {
            // Add to queue
            for (SnowballModel.Rl rl : snowball.rl) {
                // A count above 1 enqueues that many copies, so q = 3 adds three; a count of 1 or
                // less adds one.
                if (rl.q > 1) {
                    for (int i = 0; i < rl.q; i++) {
                        // The side depends on the whole model's r field, so every entry of one
                        // model goes to the same queue, and r equal to this room means queue A.
                        addQueue(new Snowball(rl.g, rl.s), isA(snowball));
                    }
                } else {
                    addQueue(new Snowball(rl.g, rl.s), isA(snowball));
                }
            }
            // Play Animation
            startAnimA(true);
            startAnimB(true);
        }
    }

    /**
     * 接受臭蛋信息并展示
     *
     * @param pkMsg
     */
    public void addStinkyEgg(PkMsg pkMsg) {
        if (pkMsg != null) {
            // An egg whose useRid is this room goes to the right queue; any other goes to the
            // left.
            if (mRoomId == pkMsg.useRid) {
                if (mRightQueue != null) {
                    mRightQueue.offer(pkMsg);
                }
            } else {
                if (mLeftQueue != null) {
                    mLeftQueue.offer(pkMsg);
                }
            }
            startAnimLeft(true);
            startAnimRight(true);
        }
    }

    /**
     * Add to the A or B queue
     */
    private void addQueue(Snowball snowball, boolean isA) {
        // Add to queue
        if (isA) {
            if (mAQueue != null) {
                mAQueue.offer(snowball);
            }
        } else {
            if (mBQueue != null) {
                mBQueue.offer(snowball);
            }
        }
    }

    /**
     * A Queue
     */
    private void startAnimA(boolean isStart) {

        // The empty check and the flag test-and-set share one lock, so two isStart callers cannot
        // both claim an idle side; the poll happens after the lock is released.
        synchronized (mALock) {
            if (mAQueue == null || mAQueue.isEmpty()) {
                return;
            }
            // Calls with isStart false come from an end listener, which still holds the flag from
            // the item that just ended.
            if (isStart && isPlayA) {
                return;
            }
            isPlayA = true;
        }

        Snowball snowball = mAQueue.poll();
        mBigGiftEffectController.playNotGiftAnim(mSnowballLeftView, StringUtils.valueOf(snowball.g));

        // Whichever of the two left-side queues played last owns this view's end listener.
        mSnowballLeftView.setOnFrameAnimViewListener(mAListener);
    }

    /**
     * Start Left Animation
     *
     * @param isStart
     */
    private void startAnimLeft(boolean isStart) {
        synchronized (mALock) {
            if (mLeftQueue == null || mLeftQueue.isEmpty()) {
                return;
            }
            if (isStart && isPlayA) {
                return;
            }
            isPlayA = true;
        }
        PkMsg pkMsg = mLeftQueue.poll();
        mBigGiftEffectController.playNotGiftAnim(mSnowballLeftView, pkMsg.giftId);
        mSnowballLeftView.setOnFrameAnimViewListener(mLeftListener);
    }


    /**
     * B Queue
     */
    private void startAnimB(boolean isStart) {
        synchronized (mBLock) {
            if (mBQueue == null || mBQueue.isEmpty()) {
                return;
            }
            if (isStart && isPlayB) {
                return;
            }
            isPlayB = true;
        }

        Snowball snowball = mBQueue.poll();
        mBigGiftEffectController.playNotGiftAnim(mSnowballRightView, StringUtils.valueOf(snowball.g));
        mSnowballRightView.setOnFrameAnimViewListener(mBListener);
    }


    /**
     * Start Right Animation
     *
     * @param isStart
     */
    private void startAnimRight(boolean isStart) {

        synchronized (mBLock) {
            if (mRightQueue == null || mRightQueue.isEmpty()) {
                return;
            }
            if (isStart && isPlayB) {
                return;
            }
            isPlayB = true;
        }
        PkMsg pkMsg = mRightQueue.poll();
        mBigGiftEffectController.playNotGiftAnim(mSnowballRightView, pkMsg.giftId);
        mSnowballRightView.setOnFrameAnimViewListener(mRightListener);
    }


    /**
     * Counts queued snowballs by s value 1, 2 and 3 and logs them with the head's g, at info level
     * for A and error level for B.
     */
    private void printLog(Queue<Snowball> queue, boolean isA, boolean isAdd) {
        int aRed = 0;
        int aBlue = 0;
        int aBoom = 0;
        for (Snowball temp : queue) {
            if (temp.s == 1)
                aRed++;
            if (temp.s == 2)
                aBlue++;
            if (temp.s == 3)
                aBoom++;
        }
        if (isA) {
            MyLog.i(TAG, "queueA size= " + queue.size() + " A= " + aRed + " B= " + aBlue + " C= " + aBoom + " g= " + queue.peek().g);
        } else
            MyLog.e(TAG, "queueB size= " + queue.size() + " A= " + aRed + " B= " + aBlue + " C= " + aBoom + " g= " + queue.peek().g);
    }

    public synchronized void release() {
        // 清空队列
        clear();
        // With the queues null, the add, start and listener steps all return early.
        mAQueue = null;
        mBQueue = null;
        mLeftQueue = null;
        mRightQueue = null;
    }

    public synchronized void clear() {
        // 清空队列
        if (mAQueue != null) {
            mAQueue.clear();
        }
        if (mBQueue != null) {
            mBQueue.clear();
        }
        if (mLeftQueue != null) {
            mLeftQueue.clear();
        }
        if (mRightQueue != null) {
            mRightQueue.clear();
        }
    }

    private boolean isA(SnowballModel snowball) {
        return mRoomId == snowball.r;
    }
}
