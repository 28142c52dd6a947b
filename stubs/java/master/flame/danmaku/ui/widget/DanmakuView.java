// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a plain comment renderer; each added comment takes the next
// lane and scrolls right to left across the view in 6 s, then is dropped.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuView extends View implements IDanmakuView {
    private static final long DURATION_MS = 6000;
    private static final int LANES = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> mItems = new ArrayList<Item>();
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private long mPausedAt;
    private long mStartedAt;
    private int mNextLane;

    private static class Item {
        BaseDanmaku danmaku;
        int lane;
        long shownAt;
    }

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare() {
        // This stub's prepare only sets a flag; in the library, prepare takes a parser and a
        // DanmakuContext and loads the comments before start.
        mPrepared = true;
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void start() {
        mStarted = true;
        mStartedAt = SystemClock.uptimeMillis();
        mPaused = false;
        invalidate();
    }

    @Override
    public synchronized void pause() {
        if (!mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public synchronized void resume() {
        if (mPaused) {
            long shift = SystemClock.uptimeMillis() - mPausedAt;
            for (Item item : mItems) {
                item.shownAt += shift;
            }
            mPaused = false;
            invalidate();
        }
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void stop() {
        mStarted = false;
        clearDanmakusOnScreen();
    }

    @Override
    public void release() {
        stop();
        mPrepared = false;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public synchronized void addDanmaku(BaseDanmaku danmaku) {
        if (!mPrepared || danmaku == null || danmaku.text == null) {
            return;
        }
        Item item = new Item();
        item.danmaku = danmaku;
        item.lane = mNextLane;
        mNextLane = (mNextLane + 1) % LANES;
        // This stub ignores the danmaku's time field: the comment shows at once in the next of
        // four lanes in turn, even if that lane is busy. The library shows each danmaku when its
        // time is reached and places it in a free row.
        item.shownAt = SystemClock.uptimeMillis();
        mItems.add(item);
        postInvalidate();
    }

    @Override
    public synchronized void clearDanmakusOnScreen() {
        mItems.clear();
        postInvalidate();
    }

    @Override
    public synchronized int getDanmakuCount() {
        return mItems.size();
    }

    @Override
    public synchronized long getCurrentTime() {
        return mStarted ? (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mStartedAt : 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        long now = mPaused ? mPausedAt : SystemClock.uptimeMillis();
        int width = getWidth();
        float laneHeight = getHeight() / (float) LANES;
        Iterator<Item> it = mItems.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            mPaint.setTextSize(item.danmaku.textSize);
            mPaint.setColor(item.danmaku.textColor);
            String text = item.danmaku.text.toString();
            float textWidth = mPaint.measureText(text);
            float progress = (now - item.shownAt) / (float) DURATION_MS;
            float x = width - progress * (width + textWidth);
            if (x + textWidth < 0) {
                it.remove();
                continue;
            }
            canvas.drawText(text, x, laneHeight * item.lane + item.danmaku.textSize, mPaint);
        }
        if (!mItems.isEmpty() && !mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
