/*
 * A surface-backed renderer that plays the AnimatedImage of a WebPActor on its own DrawThread,
 * started when the surface is created. The thread first loops the start phase of the count
 * overlay, then renders frames into a reusable ARGB bitmap. Each frame is scaled onto the canvas
 * by the actor's width, height and gravity, and frames advance on accumulated drawing time
 * measured against each frame's duration. A stop phase of the overlay follows. When the surface is
 * destroyed, stopAll flags the thread and drops the image, and the thread always reports OnEnd
 * from its finally block.
 */
package com.youku.laifeng.lib.gift.showframe.frameAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class WebPActorRender extends BaseActorRender implements SurfaceHolder.Callback{

    private SurfaceHolder mHolder;
    private OnStateListener mListener;
    private AnimatedImage mWebPImage;
    private FrameAnimatorUtils.WebPActor mWebPActor;
    private static final String TAG = "WebPActorRender";
    private DrawThread mThread;

    /**
     * Z-order on top and a transparent pixel format let the animation overlay whatever is beneath
     * it, with cleared pixels showing through.
     */
    public WebPActorRender(Context context,int giftCount) {
        super(context,giftCount);
        initCountView(giftCount);
        mHolder = this.getHolder();
        mHolder.addCallback(this);
        this.setZOrderOnTop(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * A null actor is ignored, and the listener is then left unset as well. This must run before
     * the surface is created, because the thread reads mWebPImage and mListener as soon as it
     * starts.
     */
    public void setInfo(FrameAnimatorUtils.WebPActor webPActor,OnStateListener listener) {
        if(null != webPActor) {
            mWebPActor = webPActor;
            mWebPImage = mWebPActor.animatedImage;
            mListener = listener;
        }
    }

    /**
     * Reports true while a thread object is held and not flagged to stop.
     */
    public boolean isPlaying() {
        if (mThread == null || mThread.stop) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mThread = new DrawThread();
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopAll();
    }

    /**
     * Sets the thread's stop flag, which is checked at the top of the frame loop and the stop
     * loop, and detaches the image and actor.
     */
    public boolean stopAll() {
        if(null != mThread) {
            mThread.stop = true;
            mThread = null;
        }
        mWebPImage = null;
        mWebPActor = null;
        return true;
    }

    /**
     * Crops the source to the target aspect ratio, with h = bitmapWidth * height / width. For a
     * 750x1334 bitmap drawn at 1080x1440, h = 1000. BOTTOM takes y = 334, CENTER takes y = 167,
     * and TOP takes 0. When h is at least the bitmap height, y stays 0.
     */
    protected  void doDraw(Canvas canvas, Bitmap bitmap,int width,int heigth) {
        if (canvas == null) {
            return;
        }

        // Height of the source region that keeps the target aspect ratio
        int h = (bitmap.getWidth()*heigth) / width;

        boolean isBottom = (mWebPActor.gravity == FrameAnimatorUtils.WebPActor.Gravity.BOTTOM) && (h < bitmap.getHeight());
        boolean isCenter = (mWebPActor.gravity == FrameAnimatorUtils.WebPActor.Gravity.CENTER) && (h < bitmap.getHeight());

        int x = 0;
        int y=0;
        if(isBottom) {
            y = (bitmap.getHeight() -  h);
        }

        if(isCenter) {
            y = (bitmap.getHeight() - h)/2;
        }

        Paint drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawPaint.setColor(Color.WHITE);
        drawPaint.setAntiAlias(true);
        // The surface is transparent, so the previous frame must be cleared or it would show
        // beneath this one.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();

        canvas.drawBitmap(bitmap, new Rect(x, y,  (x + bitmap.getWidth()), y + h),
                new Rect(0,0,width,heigth), drawPaint);
        canvas.restore();
    }

    /**
     * count is the index of the frame being shown, and stop is the flag set by stopAll.
     */
    private class DrawThread extends Thread {
        int count = 0;
        boolean stop = false;
        private Paint drawPaint;
        private long duration = 0;
        long lastTime = 0;
        @Override
        public void run() {
            super.run();
            if (mListener != null) mListener.OnStart();
            drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            drawPaint.setDither(true);
            drawPaint.setFilterBitmap(true);
            drawPaint.setStyle(Paint.Style.FILL);
            Bitmap bitmap = null;
            try {

                // One full-image bitmap is reused as the composition buffer for every frame and is
                // recycled in finally.
                bitmap = Bitmap.createBitmap(mWebPImage.getWidth(), mWebPImage.getHeight(), Bitmap.Config.ARGB_8888);
                boolean bStartLoop = true;
                Canvas canvasstart;
                // Repeats the start phase of the overlay every 30 ms until doDrawCount returns
                // false; the stop flag is not checked here.
                while(bStartLoop) {
                    canvasstart = mHolder.lockCanvas();
                    bStartLoop = doDrawCount(canvasstart, Enum_Count.Enum_Start);
                    mHolder.unlockCanvasAndPost(canvasstart);
                    sleep(30);
                }
                Canvas canvas;
                Bitmap bitmapTmp = null;
                int lastCount = -1;
                long stateTime = 0;
                while (!stop && count < mWebPImage.getFrameCount() && null != mWebPImage)  {
                    lastTime = SystemClock.uptimeMillis();
                    canvas = mHolder.lockCanvas();
                    if (null == bitmap || null == canvas) {
                        break;
                    }

                    if(lastCount != count) {
                        AnimatedImageFrame frame = mWebPImage.getFrame(count);
                        // A frame covering the whole image at offset 0,0 renders straight into the
                        // buffer.
                        if (frame.getXOffset() == 0 &&
                                frame.getYOffset() == 0 &&
                                frame.getWidth() == mWebPImage.getWidth() &&
                                frame.getHeight() == mWebPImage.getHeight()) {
                            frame.renderFrame(frame.getWidth(), frame.getHeight(), bitmap);
                        } else {
                            // Partial frame: render it separately and place it at its offset
                            bitmapTmp = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                            frame.renderFrame(frame.getWidth(), frame.getHeight(), bitmapTmp);
                            Canvas bmpCanvas = new Canvas(bitmap);
                            // The buffer is not cleared, so the previous frame stays visible
                            // outside this frame's rectangle.
                            bmpCanvas.drawBitmap(bitmapTmp, frame.getXOffset(), frame.getYOffset(), drawPaint);
                        }
                        // Releases the frame's resources once it is drawn into the buffer.
                        frame.dispose();
                        doDraw(canvas, bitmap, mWebPActor.width, mWebPActor.height);
                    }
                    doDrawCount(canvas, Enum_Count.Enum_Drawing);
                    mHolder.unlockCanvasAndPost(canvas);
                    duration = SystemClock.uptimeMillis() - lastTime;
                    stateTime += duration;
                    // stateTime adds up the time of each lock-draw-post pass, with no sleep in
                    // this loop, until it reaches the current frame's duration in ms. For example,
                    // a 100 ms frame with passes of about 16 ms advances after the seventh pass
                    // (about 112 ms).
                    if ( stateTime >= mWebPImage.getFrameDurations()[count]) {
                        lastCount = count;
                        ++count;
                        stateTime = 0;
                    }

                    // The temporary partial-frame bitmap is freed on every pass that created one.
                    if(null != bitmapTmp) {
                        bitmapTmp.recycle();
                        bitmapTmp = null;
                    }

                }
                boolean bStopLoop = true;
                Canvas canvasstop;
                // The stop phase of the overlay runs only when the frames ran out, not after
                // stopAll.
                while(bStopLoop && !stop) {
                    canvasstop = mHolder.lockCanvas();
                    doClear(canvasstop);
                    bStopLoop = doDrawCount(canvasstop,Enum_Count.Enum_Stop);
                    mHolder.unlockCanvasAndPost(canvasstop);
                    sleep(30);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // The finally block runs on every exit, including exceptions, so the buffer is
                // recycled and OnEnd is always delivered.
                if(null != bitmap) {
                    bitmap.recycle();
                }

                if (mListener != null) mListener.OnEnd();
            }
        }
    }
}
