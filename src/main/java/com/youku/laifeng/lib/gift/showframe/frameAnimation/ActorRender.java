/*
 * Plays a gift frame animation on a transparent SurfaceView drawn above other views. setInfo
 * supplies actors, each with frame bitmaps and a path of positioned points, and surfaceCreated
 * builds a DrawThread and starts it. The thread fades in the gift-count badge and then loops:
 * doLogic advances every actor by the previous frame's elapsed time, doDraw paints the resulting
 * PerFrameDrawInfo snapshots, and actors whose path has ended are dropped. When no actors remain
 * it clears the surface and fades the badge out. actorListLock guards both lists, which the draw
 * thread, stopAll and reCalWidth's background task all touch.
 */
package com.youku.laifeng.lib.gift.showframe.frameAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.youku.laifeng.baselib.utils.threadpool.LiveRoomThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.ArrayList;

public class ActorRender extends BaseActorRender implements SurfaceHolder.Callback {
   private static String TAG = "frameAnimActors";
   /**
    * Milliseconds each frame bitmap stays on screen before the next one, not a rate; a 10-bitmap
    * actor cycles in 800 ms.
    */
   private final int FRAME_FPS = 80;
   private SurfaceHolder surfaceHolder;
   private DrawThread drawThread = null;
   private OnStateListener mStateListener = null;

   /**
    * Offsets passed to FrameAnimatorUtils.formatFromJson when reCalWidth's task runs, so set them
    * before calling reCalWidth.
    */
   private float mYPosSplite = 0;
   private float mXPosSplite = 0;
   private final Object actorListLock = new Object();
   private ArrayList<FrameAnimatorUtils.Actor> mActorList = null;
   /**
    * Parallel to mActorList: entry i holds what doDraw needs for actor i, and both lists are
    * removed from at the same index to stay aligned.
    */
   ArrayList<PerFrameDrawInfo> mActorLogicDrawList = null;

   /**
    * Per-actor snapshot written by doLogic and read by doDraw: destination square, current bitmap,
    * Paint alpha (0–255), rotation in degrees and size multiplier.
    */
   private static class PerFrameDrawInfo {
      public Rect rect = new Rect();
      public Bitmap frameBmp = null;
      public int alpha = 0;
      public float angle = 0;
      public float scale;
   }

   public void setYposSplite(float y) {
      this.mYPosSplite = y;
   }

   public void setXposSplite(float x) {
      this.mXPosSplite = x;
   }

   /**
    * Z-order on top plus a transparent pixel format let the animation overlay whatever lies
    * beneath; the count badge is prepared here from giftCount.
    */
   public ActorRender(Context context, int giftCount) {
      super(context, giftCount);
      this.surfaceHolder = this.getHolder();
      this.surfaceHolder.addCallback(this);
      this.setZOrderOnTop(true);
      this.getHolder().setFormat(PixelFormat.TRANSPARENT);
      initCountView(giftCount);
      setFocusable(true);
      setFocusableInTouchMode(true);
   }

   /**
    * Each actor's first bitmap becomes its initial frame, so doDraw has an image before the first
    * 80 ms tick. An exception in the loop, for example from an actor with no bitmaps, is printed
    * and the partly filled list kept. Returns this for chaining.
    */
   public ActorRender setInfo(ArrayList<FrameAnimatorUtils.Actor> actorlist, OnStateListener stateListener) {
      try {
         this.mStateListener = stateListener;
         this.mActorList = actorlist;
         this.mActorLogicDrawList = new ArrayList<PerFrameDrawInfo>();
         for (int i = 0; i < mActorList.size(); i++) {
            PerFrameDrawInfo logicInfo = new PerFrameDrawInfo();
            logicInfo.frameBmp = mActorList.get(i).frameBmps.get(0);
            mActorLogicDrawList.add(logicInfo);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
      return this;
   }

   /**
    * Depends on drawThread having been created by surfaceCreated; a Thread can be started only
    * once, so each new surface gets a new DrawThread. Returns false and starts nothing when there
    * are no actors.
    */
   public boolean play() {
      boolean isValid = true;
      if (null != mActorList && mActorList.size() > 0) {
         drawThread.flag = true;
         drawThread.start();
      } else {
         MyLog.e(TAG, "play mActorList InValid");
         isValid = false;
      }

      return isValid;
   }

   public boolean isPlaying() {
      if (drawThread == null) {
         return false;
      }
      return drawThread.flag;
   }

   /**
    * Clearing flag ends the main loop after the current frame, and nulling drawThread makes the
    * thread skip the badge fade-out, since that loop runs only while drawThread == this. Both
    * lists are emptied under actorListLock so they cannot change between a frame's logic and its
    * drawing.
    */
   public boolean stopAll() {
      if (drawThread != null) {
         drawThread.flag = false;
      }
      drawThread = null;

      synchronized (actorListLock) {
         if (mActorLogicDrawList != null) {
            mActorLogicDrawList.clear();
            mActorLogicDrawList = null;
         }

         if (mActorList != null) {
            synchronized (mActorList) {
               if (mActorList != null) {
                  mActorList.clear();
                  mActorList = null;
               }
            }
         }
      }
      return true;
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      // A fresh thread for each surface; the surface is then cleared once to transparent.
      drawThread = new DrawThread("ActorRender-DrawThread");
      play();
      drawCanvas(holder);
   }

   private void drawCanvas(SurfaceHolder holder) {
      Canvas canvas = holder.lockCanvas();
      if (null != canvas) {
         canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
         holder.unlockCanvasAndPost(canvas);
      }
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      // Stops the thread before the surface it draws to goes away.
      stopAll();
   }

   /**
    * Runs on the shared thread pool. Under actorListLock, each actor's width and path are
    * recomputed from its json for the given reference size and the split offsets, so the draw loop
    * never sees a half-updated actor within one frame.
    */
   public void reCalWidth(final int standardWidth, final int standardHeight) {
      LiveRoomThreadPool.getInstance().execute(new PriorityRunnable() {
         @Override
         public void run() {
            synchronized (actorListLock) {
               if (mActorList != null) {
                  for (int i = 0; i < mActorList.size(); i++) {
                     mActorList.get(i).width = FrameAnimatorUtils.calWidthFromJson(mActorList.get(i).json, standardWidth);
                     mActorList.get(i).path = FrameAnimatorUtils.formatFromJson(
                             mActorList.get(i).json,
                             standardWidth,
                             standardHeight, mXPosSplite, mYPosSplite);
                  }
               }

            }
         }
      });
   }

   /**
    * flag controls the main animation loop; duration carries the time the previous frame took, so
    * doLogic advances actors by real elapsed time.
    */
   public class DrawThread extends Thread {
      public boolean flag = true;
      private long duration = 0;

      @Override
      public void run() {
         try {
            // OnStart fires before any drawing and OnEnd fires in finally, so OnEnd runs even when
            // drawing throws.
            if (mStateListener != null) {
               mStateListener.OnStart();
            }
            {
               // Badge fade-in: doDrawCount returns true for its first five calls, about 30 ms
               // apart. With a gift count under 2 it draws nothing and returns false at once.
               boolean bStartLoop = true;
               while (bStartLoop) {
                  Canvas canvas = surfaceHolder.lockCanvas();
                  bStartLoop = doDrawCount(canvas, BaseActorRender.Enum_Count.Enum_Start);
                  surfaceHolder.unlockCanvasAndPost(canvas);
                  sleep(30);
               }
            }


            while (flag) {
               // The first pass uses duration 0, so nothing advances until a real frame time has
               // been measured.
               long bgTime = SystemClock.uptimeMillis();
               Canvas canvas = surfaceHolder.lockCanvas();
               // Logic, actor drawing and badge drawing share one lock hold, so stopAll or
               // reCalWidth cannot alter the lists in between. doLogic returning false means every
               // actor has finished.
               synchronized (actorListLock) {
                  if (doLogic(duration)) {
                     doDraw(canvas);
                  } else {
                     flag = false;
                  }
                  doDrawCount(canvas, BaseActorRender.Enum_Count.Enum_Drawing);
               }

               // On the last frame the surface is cleared so the finished actors do not stay
               // visible.
               if (!flag) {
                  doClear(canvas);
               }

               surfaceHolder.unlockCanvasAndPost(canvas);
               // Measured from before lockCanvas, so it includes waiting for the surface as well
               // as logic and drawing.
               duration = SystemClock.uptimeMillis() - bgTime;
            }

            {
               // Badge fade-out, skipped when stopAll has replaced drawThread.
               boolean bStopLoop = true;
               while (bStopLoop && drawThread == this) {
                  Canvas canvas = surfaceHolder.lockCanvas();
                  doClear(canvas);
                  bStopLoop = doDrawCount(canvas, BaseActorRender.Enum_Count.Enum_Stop);
                  surfaceHolder.unlockCanvasAndPost(canvas);
                  sleep(30);
               }
            }

         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (mStateListener != null) {
               mStateListener.OnEnd();
            }
         }
      }

      public DrawThread(String name) {
         super(name);
      }

      /**
       * Returns false only when the list is null or empty. It returns true even if every actor was
       * removed during this pass, so the loop ends on the following frame after drawing an empty
       * one.
       */
      private boolean doLogic(long duration) {
         MyLog.d(TAG, "duration:" + duration);

         boolean bIsValid = false;

         if (mActorList == null || mActorList.size() <= 0) {
            return false;
         }

         bIsValid = true;

         for (int i = 0; i < mActorList.size(); i++) {
            FrameAnimatorUtils.Actor actor = mActorList.get(i);
            // the actor was removed, so the next one now sits at the same index
            if (doLogicLoop(actor, i, duration)) {
               i--;
            }
         }
         return bIsValid;
      }

      private boolean doLogicNoLoop(FrameAnimatorUtils.Actor actor, int i, long duration) {
         boolean bRemoved = false;
         if (actor.indexFrame >= actor.frameBmps.size()) {

            mActorList.remove(i);
            mActorLogicDrawList.remove(i);

            bRemoved = true;
         } else {

            FrameAnimatorUtils.PointInfo ptInfo = actor.path.get(actor.indexLayout);
            int curLayoutTime = ptInfo.frameRate;
            actor.stateTimeLayout = actor.stateTimeLayout + duration;

            mActorLogicDrawList.get(i).alpha = ptInfo.alpha;
            mActorLogicDrawList.get(i).angle = ptInfo.angle;
            mActorLogicDrawList.get(i).scale = ptInfo.scale;
            mActorLogicDrawList.get(i).rect
                    = new Rect(ptInfo.pt.x, ptInfo.pt.y, ptInfo.pt.x + actor.width, ptInfo.pt.y + actor.width);

            int curFrameTime = FRAME_FPS;
            actor.stateTimeFrame = actor.stateTimeFrame + duration;
            if (actor.stateTimeFrame >= curFrameTime) {
                actor.stateTimeFrame = 0;
                mActorLogicDrawList.get(i).frameBmp = actor.frameBmps.get(actor.indexFrame);

                actor.indexFrame = actor.indexFrame + 1;

            }
        }
        return bRemoved;
    }

    /**
     * Advances one actor along its path and returns true after removing it from both lists once
     * indexLayout passes the last point. Otherwise it copies the current point into the draw info
     * and moves to the next point when accumulated time reaches that point's frameRate, carrying
     * the remainder. Example: frameRate 40 with 30 ms frames accumulates 30, then 60, which moves
     * to the next point with 20 carried.
     */
    private boolean doLogicLoop(FrameAnimatorUtils.Actor actor, int i, long duration) {
        boolean bRemoved = false;
        if (actor.indexLayout >= actor.path.size()) {

            mActorList.remove(i);
            mActorLogicDrawList.remove(i);
            i--;

            bRemoved = true;
        } else {

            FrameAnimatorUtils.PointInfo ptInfo = actor.path.get(actor.indexLayout);
            int curLayoutTime = ptInfo.frameRate;
            actor.stateTimeLayout = actor.stateTimeLayout + duration;

            mActorLogicDrawList.get(i).alpha = ptInfo.alpha;
            mActorLogicDrawList.get(i).angle = ptInfo.angle;
            mActorLogicDrawList.get(i).scale = ptInfo.scale;
            // The destination is a square of side actor.width at the point; doDraw reads only its
            // left, top and width.
            mActorLogicDrawList.get(i).rect = new Rect(ptInfo.pt.x, ptInfo.pt.y, ptInfo.pt.x + actor.width, ptInfo.pt.y + actor.width);

            if (actor.stateTimeLayout >= curLayoutTime) {
                actor.stateTimeLayout = actor.stateTimeLayout - curLayoutTime;
                actor.indexLayout = actor.indexLayout + 1;
            }

            // Frame bitmaps cycle every FRAME_FPS ms and wrap to the first, so an actor keeps
            // animating until its path ends, not its frames. The bitmap shown is the one at
            // indexFrame before the increment.
            int curFrameTime = FRAME_FPS;
            actor.stateTimeFrame = actor.stateTimeFrame + duration;
            if (actor.stateTimeFrame >= curFrameTime) {
                actor.stateTimeFrame = actor.stateTimeFrame - curFrameTime;
                mActorLogicDrawList.get(i).frameBmp = actor.frameBmps.get(actor.indexFrame);

                actor.indexFrame = actor.indexFrame + 1;
                if (actor.indexFrame >= actor.frameBmps.size()) {
                    actor.indexFrame = 0;
                }
            }

        }
        return bRemoved;
    }

    /**
     * Clears the whole surface, then draws each actor's current bitmap rotated by its angle at its
     * alpha.
     */
    private void doDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();

        for (int i = 0; i < mActorLogicDrawList.size(); i++) {
            PerFrameDrawInfo actorLogicInfo = mActorLogicDrawList.get(i);
            // A new rotated bitmap is created for each actor on every frame.
            Bitmap bmp = adjustPhotoRotation(actorLogicInfo.frameBmp, (int) actorLogicInfo.angle);

            // Rotation enlarges the bitmap to its bounding box, and dividing by rotateScale grows
            // the target so the unrotated image keeps rect's width. Example: a 100 px bitmap at
            // 45° becomes about 141 px; with a 60 px rect, rotateScale ≈ 0.71 and rotateSize ≈ 84,
            // so scale 1 gives an 84×84 destination anchored at rect's top-left.
            float rotateScale = actorLogicInfo.frameBmp.getWidth() / (float) bmp.getWidth();
            int rotateSize = (int) (actorLogicInfo.rect.width() / rotateScale);
            float scalev = (float) bmp.getHeight() / bmp.getWidth();
            int showWidth = (int) (rotateSize * actorLogicInfo.scale);
            int showHeight = (int) (showWidth * scalev);
            int newLeft = actorLogicInfo.rect.left;
            int newRight = newLeft + showWidth;
            int newTop = actorLogicInfo.rect.top;
            int newBottom = newTop + showHeight;
            int bmpLeft = 0;
            int bmpTop = 0;
            int bmpRight = bmp.getWidth();
            int bmpBottom = bmp.getHeight();

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setAlpha(actorLogicInfo.alpha);

            canvas.drawBitmap(bmp,
                    new Rect(bmpLeft, bmpTop, bmpRight, bmpBottom),
                    new Rect(newLeft, newTop, newRight, newBottom), paint);
        }

        canvas.restore();
    }

    /**
     * Rotates around the bitmap's centre with filtering; returns null when bm is null or the
     * allocation runs out of memory.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Bitmap bitmap = null;
        if (null != bm) {
            Matrix m = new Matrix();
            m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

            try {
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            } catch (OutOfMemoryError ex) {
            }
        }
        return bitmap;
    }
}

}
