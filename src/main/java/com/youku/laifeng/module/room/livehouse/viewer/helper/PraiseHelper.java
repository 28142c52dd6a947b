/*
 * Taps raise a counter through add(). After start(), a main-thread runnable fires every
 * REPORT_INTERVAL ms, sends the counted taps as one "Praise" message over the socket client, and
 * re-posts itself while started. stop() cancels the pending run and sends whatever is left. A
 * static helper separately paints a 64-pixel heart bitmap for the praise animation.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;

import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Counts the viewer's praises (taps) and sends them to the room in batches, one "Praise" up
 * message every REPORT_INTERVAL while started. Also draws the praise hearts.
 */
public class PraiseHelper {
    static final long REPORT_INTERVAL = 3000;
    private static final int[] COLORS = {0xFFFF6F91, 0xFFFFC75F, 0xFF845EC2, 0xFF00C9A7, 0xFF4D8076};
    private static final Random RANDOM = new Random();

    private final String mRoomId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mType;
    private int mCount;
    /**
     * Guards start() so that repeated calls post the report runnable only once.
     */
    private boolean mStarted;

    /**
     * Flushes first, then re-posts only if still started, so a stop() that runs in between ends
     * the loop.
     */
    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            flush();
            if (mStarted) {
                mHandler.postDelayed(this, REPORT_INTERVAL);
            }
        }
    };

    public PraiseHelper(String roomId) {
        mRoomId = roomId;
    }

    /** Room kind the praises count for (1 multi-broadcast room, 0 show room). */
    public void setType(int type) {
        mType = type;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.postDelayed(mReport, REPORT_INTERVAL);
        }
    }

    public void add() {
        mCount++;
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
        // Sends the taps counted since the last report, so taps made just before stopping are not
        // lost.
        flush();
    }

    private void flush() {
        // Zero taps send nothing, so idle intervals produce no message.
        if (mCount <= 0) {
            return;
        }
        try {
            String event = "Praise";
            String sid = SocketIOClient.getInstance().getSid(event);
            JSONObject args = new JSONObject();
            args.put("_sid", sid);
            args.put("roomId", mRoomId);
            args.put("q", mCount);
            args.put("t", mType);
            SocketIOClient.getInstance().sendUp(sid, event, args);
            // Reset only after sendUp returns. If building the JSON throws, the count is kept and
            // goes out with the next flush.
            mCount = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A heart; the viewer's own praises are red, others get a random colour.
     */
    public static Bitmap getPraiseBitmap(boolean self) {
        int size = 64;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(self ? Color.RED : COLORS[RANDOM.nextInt(COLORS.length)]);
        Path path = new Path();
        // The outline starts at the bottom tip, and two cubic curves meet at the top dip. Their
        // control points lie outside the bitmap to round the two lobes.
        path.moveTo(size / 2f, size * 0.9f);
        path.cubicTo(-size * 0.2f, size * 0.45f, size * 0.25f, -size * 0.1f, size / 2f, size * 0.28f);
        path.cubicTo(size * 0.75f, -size * 0.1f, size * 1.2f, size * 0.45f, size / 2f, size * 0.9f);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
