/*
 * Draws the gift-count badge that ActorRender overlays on its animation: a background, an x mark
 * and one bitmap per digit. It also supplies the surface-clearing helper. initCountView lays the
 * badge out once, in dp-derived pixels relative to its own top-left corner. doDrawCount shifts
 * those rectangles to the view's right edge on each call and applies one fade step. The start and
 * stop step counters persist across calls and are only ever moved one way, so each fade plays once
 * per instance.
 */
package com.youku.laifeng.lib.gift.showframe.frameAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.ImageUtils;

import java.util.ArrayList;

public abstract class BaseActorRender extends SurfaceView {
   /**
    * Number of fade steps in each direction for the badge.
    */
   private static int MAX_COUNT_STEP = 5;
   /**
    * Badge box size in dp; the x mark and the digits are placed inside it.
    */
   protected static int TOTAL_WIDTH_DP = 120;
   protected static int TOTAL_HEIGHT_DP = 48;

   protected static int X_WIDTH_DP = 15;
   protected static int X_HEIGHT_DP = 15;
   protected static int X_RIGHT_MARGIN_DP = 2;
   protected static int X_BOTTOM_MARGIN_DP = 12;

   protected static int PERNUM_WIDTH_DP = 23;
   protected static int PERNUM_HEIGHT_DP = 23;
   protected static int PERNUM_BOTTOM_MARGIN_DP = 8;

   protected Bitmap mBmpGiftCountBG;
   protected Bitmap mBmpGiftCountX;
   private int mGiftCount = 0;
   protected Rect mBaseRectGiftCountBG = new Rect();
   protected Rect mBaseRectGiftCountX = new Rect();

   private ArrayList<NumInfo> mBmpGiftArray = new ArrayList<NumInfo>();

   public BaseActorRender(Context context, int giftCount) {
      super(context);
      mGiftCount = giftCount;
   }

   private int mCountStartStep = 0;
   private int mCountStopStep = MAX_COUNT_STEP;

   protected static class NumInfo {
      public Bitmap bmp;
      public Rect rect = new Rect();
   }

   public interface OnStateListener {
      void OnStart();

      void OnEnd();
   }

   /**
    * Must run before doDrawCount, which draws these bitmaps. Digits are split most significant
    * first, so 15 gives [1, 5].
    */
   protected void initCountView(int giftCount) {
      mBmpGiftCountBG = ImageUtils.decodeBitmapFromResource(getResources(), R.drawable.lf_frameanim_counter_bk);
      mBmpGiftCountX = ImageUtils.decodeBitmapFromResource(getResources(), R.drawable.lf_frameanim_counter_x);

      int count = giftCount;
      String numString = count + "";
      int[] ary = new int[numString.length()];
      for(int i = ary.length - 1 ; i >= 0 ; i--){
         ary[i] = count % 10;
         count = count / 10;
      }


      mBaseRectGiftCountBG.left = 0;
      mBaseRectGiftCountBG.top = 0;
      mBaseRectGiftCountBG.right = Utils.DpToPx(TOTAL_WIDTH_DP);
      mBaseRectGiftCountBG.bottom = Utils.DpToPx(TOTAL_HEIGHT_DP);

      {
         // Narrow digits get less width: 1 takes 0.6 and 5 takes 0.8 of PERNUM_WIDTH_DP. The
         // compound += truncates to int at each step, so for 15 the sum is 13, then 31 dp. The x
         // mark then starts at (120 − 31 − 15) / 2 = 37 dp, which centres the x mark and digits
         // together in the box.
         int dpTotalNumW = 0;
         for(int i = 0 ; i < ary.length ; i++){
            float vopt = 1.0f;
            if(ary[i] == 1){
               vopt = 0.6f;
            }else if(ary[i] == 5){
               vopt = 0.8f;
            }
            dpTotalNumW += PERNUM_WIDTH_DP * vopt;
         }

         int dpXwidth = (TOTAL_WIDTH_DP - dpTotalNumW - X_WIDTH_DP) / 2;
         mBaseRectGiftCountX.left = Utils.DpToPx(dpXwidth);
         // Top is 48 − 15 − 12 = 21 dp, which leaves the x mark 12 dp above the box bottom.
         mBaseRectGiftCountX.top =  Utils.DpToPx(TOTAL_HEIGHT_DP - X_HEIGHT_DP - X_BOTTOM_MARGIN_DP);
         mBaseRectGiftCountX.right = Utils.DpToPx(dpXwidth + X_WIDTH_DP);
         mBaseRectGiftCountX.bottom = mBaseRectGiftCountX.top + Utils.DpToPx(X_HEIGHT_DP);
      }


      {
         // Digits start 2 dp after the x mark, and each one overlaps the previous by 1 px.
         int nTempStart = mBaseRectGiftCountX.right + Utils.DpToPx(X_RIGHT_MARGIN_DP);

         for(int i = 0 ; i < ary.length ; i++){
            float vopt = 1.0f;
            if(ary[i] == 1){
               vopt = 0.6f;
            }else if(ary[i] == 5){
               vopt = 0.8f;
            }

            // Each digit's drawable is looked up by name, with the digit appended, in the
            // application package.
            int bmpRid = getResources().getIdentifier("lf_frameanim_count_num" + ary[i], "drawable",
                  LFBaseWidget.getApplicationContext().getPackageName());
            NumInfo record = new NumInfo();
            record.bmp = ImageUtils.decodeBitmapFromResource(this.getResources(), bmpRid);
            record.rect.left = nTempStart;
            record.rect.right = record.rect.left + Utils.DpToPx(PERNUM_WIDTH_DP * vopt);
            record.rect.top = Utils.DpToPx(TOTAL_HEIGHT_DP - PERNUM_HEIGHT_DP - PERNUM_BOTTOM_MARGIN_DP);
            record.rect.bottom = record.rect.top + Utils.DpToPx(PERNUM_HEIGHT_DP);
            mBmpGiftArray.add(record);

            nTempStart = nTempStart + record.rect.width() - Utils.DpToPx(1.0f);

         }
      }
   }

   /**
    * Returns true while a fade still has steps left, which tells the caller to draw another frame.
    * Counts below 2 draw nothing and return false. Enum_Drawing leaves the paint opaque and always
    * returns false.
    */
   protected boolean doDrawCount(Canvas canvas, Enum_Count state) {
      boolean bIsValid = false;
      if(mGiftCount < 2){
         return bIsValid;
      }

      canvas.save();

      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setColor(Color.WHITE);
      paint.setAntiAlias(true);

      switch (state) {
         case Enum_Start:
            if (mCountStartStep < MAX_COUNT_STEP) {
               mCountStartStep++;
               bIsValid = true;
               // Fade-in alpha rises by 51 per step: 51, 102, 153, 204, 255. The sixth call draws
               // at 255 and returns false.
               int nAlpha = (int) ((255.0 / (float) (MAX_COUNT_STEP)) * (float) (mCountStartStep));
               paint.setAlpha(nAlpha);
            } else {
               paint.setAlpha(255);
            }
            break;
         case Enum_Stop:
            if (mCountStopStep > 1) {
               mCountStopStep--;
               bIsValid = true;
               // Fade-out starts below full opacity, at 200/5 × step: 160, 120, 80, 40. A final
               // call draws at 0 and returns false.
               int nAlpha = (int) ((200.0 / (float) (MAX_COUNT_STEP)) * (float) (mCountStopStep));
               paint.setAlpha(nAlpha);
            } else {
               paint.setAlpha(0);
            }
            break;
      }

      // The horizontal offset right-aligns the box to the view. The vertical offset puts the box
      // bottom at three quarters of the view's width.
      int reBaseXpos = getWidth() - Utils.DpToPx(TOTAL_WIDTH_DP);
      int reBaseYpos = getWidth()*3/4 - Utils.DpToPx(TOTAL_HEIGHT_DP);

      {
         canvas.drawBitmap(mBmpGiftCountBG,
                 new Rect(0, 0, mBmpGiftCountBG.getWidth(), mBmpGiftCountBG.getHeight()),
                 new Rect(mBaseRectGiftCountBG.left+ reBaseXpos
                         , mBaseRectGiftCountBG.top + reBaseYpos
                         , mBaseRectGiftCountBG.left+ reBaseXpos + mBaseRectGiftCountBG.width()
                         , mBaseRectGiftCountBG.top + reBaseYpos + mBaseRectGiftCountBG.height()), paint);

         canvas.drawBitmap(mBmpGiftCountX,
                 new Rect(0, 0, mBmpGiftCountX.getWidth(), mBmpGiftCountX.getHeight()),
                 new Rect(mBaseRectGiftCountX.left   + reBaseXpos
                         , mBaseRectGiftCountX.top   + reBaseYpos
                         , mBaseRectGiftCountX.left   + reBaseXpos + mBaseRectGiftCountX.width()
                         , mBaseRectGiftCountX.top   + reBaseYpos + mBaseRectGiftCountX.height()), paint);
      }

      for (int i = 0 ; i < mBmpGiftArray.size() ; i++) {
         NumInfo info = mBmpGiftArray.get(i);
         canvas.drawBitmap(info.bmp,
                 new Rect(0, 0, info.bmp.getWidth(), info.bmp.getHeight()),
                 new Rect(info.rect.left + reBaseXpos
                         , info.rect.top + reBaseYpos
                         , info.rect.left + reBaseXpos + info.rect.width()
                         , info.rect.top + reBaseYpos + info.rect.height()), paint);
      }

      canvas.restore();

      return bIsValid;
   }

   protected static enum Enum_Count {
      Enum_Start,
      Enum_Stop,
      Enum_Drawing
   }

   /**
    * Erases every pixel to transparent, and the save and restore pair leaves the canvas state
    * unchanged. A null canvas, which lockCanvas can return, is ignored.
    */
   protected void doClear(Canvas canvas) {
      if(null != canvas) {
         canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
         canvas.save();
         canvas.restore();
      }

   }
}
