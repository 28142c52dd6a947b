/*
 * Draws a four-step newcomer guide over a parent ViewGroup: a dimmed layer with a rounded hole
 * over one of the parent's views, a guide image and an outlined button, one set per step. setup
 * attaches the view full-size only while the stored newcomer flag is true. Every touch goes to a
 * GestureDetector, and a tap inside the button advances `step` and redraws. On the last step the
 * tap stores the flag as false and detaches the view. onDraw rebuilds the layer from `step` on
 * each pass and stores the button bounds that the tap test reads, so hit testing relies on a
 * previous draw.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.newcomer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.miclink.utils.MicLinkHelper;
import com.youku.youkulive.utils.SharedPreferenceUtil;

public class LiveGuideView extends View {

    public static final String KEY_NEWCOMER = "key_newcomer";
    /**
     * Runs 0 to 3. Steps 0–2 label the button "下一步", and step 3 labels it "知道了" and ends the
     * guide.
     */
    int step = 0;
    RectF rectf = new RectF();
    /**
     * Written by drawStep in this view's coordinates and read by the tap listener. It stays empty
     * until the first draw, so no tap can match before then.
     */
    RectF stepBtnRectf = new RectF();
    Rect rect = new Rect();
    /**
     * Shared output buffer for getLocationInWindow. Each call overwrites both entries.
     */
    int location[] = new int[2];
    Paint bgPaint = new Paint();
    Paint overlayPaint = new Paint();
    Paint btnPaint = new Paint();
    Canvas layerCanvas;
    GestureDetector gestureDetector;

    public static void setup(ViewGroup parent) {
        if (parent == null) {
            return;
        }

        // Falls back to true when nothing has been stored, so the guide appears until the final
        // step writes false.
        boolean isNewcomer = (boolean) SharedPreferenceUtil.getInstance().getSharedPreference(KEY_NEWCOMER, true);
        if (isNewcomer) {
            LiveGuideView liveGuideView = new LiveGuideView(parent.getContext());
            parent.addView(liveGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * SRC_OUT keeps the drawn shape only where the destination is transparent, scaled by one minus
     * the destination alpha. Drawing the opaque round rect over the dark fill therefore lightens
     * that area into the highlight hole.
     */
    PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    private void init() {
        // Alpha 0xBF is about 75% black. The same paint composites the layer bitmap, so its alpha
        // also scales the whole layer when drawn.
        bgPaint.setColor(0xBF000000);

        overlayPaint.setXfermode(porterDuffXfermode);
        overlayPaint.setAntiAlias(true);

        btnPaint.setColor(0xFFFFFFFF);
        btnPaint.setAntiAlias(true);
        btnPaint.setStrokeWidth(MicLinkHelper.dp2px(1));
        btnPaint.setTextAlign(Paint.Align.CENTER);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                // Compares against the button bounds from the most recent draw of the current
                // step.
                boolean tapStep = stepBtnRectf.contains(x, y);
                if (tapStep) {
                    // Steps 0–2 move forward and redraw. Step 3 instead finishes the guide.
                    if (step < 3) {
                        step += 1;
                        invalidate();
                    } else {
                        // Persisting false makes later setup calls skip adding the guide.
                        SharedPreferenceUtil.getInstance().put(KEY_NEWCOMER, false);
                        ViewParent parent = getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(LiveGuideView.this);
                        }
                    }
                }
                // Only taps on the button are reported as handled. Taps anywhere else do nothing.
                return tapStep;
            }
        });
    }

    public LiveGuideView(Context context) {
        super(context);
        init();
    }

    public LiveGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes every event, including the down. The detector then sees the full
        // gesture, and views under the overlay receive no touches while the guide is attached.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Target views are looked up through the parent, so nothing is drawn while the view is
        // detached.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            drawStep((ViewGroup) parent, canvas);
        }
    }

    private void drawStep(ViewGroup parent, Canvas canvas) {
        // A full-size ARGB layer is allocated on every draw, filled dark, cut with a hole,
        // composited, then recycled at the end of this method.
        Bitmap newBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(newBitmap);
        layerCanvas.drawRect(0, 0, layerCanvas.getWidth(), layerCanvas.getHeight(), bgPaint);

        int statusBarHeight = 0;
        // On API 21 and above, window y positions are shifted up by the status-bar height before
        // use as this view's coordinates. On lower versions they are used unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarHeight = UIUtil.getStatusBarHeight(getContext());
        }

        int padding = MicLinkHelper.dp2px(10);
        switch (step) {
            case 0:
                // anchor info
                View sdv_anchor_avatar = parent.findViewById(R.id.iv_anchor_avatar);
                View layout_anchor = parent.findViewById(R.id.layout_anchor);

                View tv_anchor_nickname = parent.findViewById(R.id.tv_anchor_nickname);
                View tv_anchor_verified_tag = parent.findViewById(R.id.tv_anchor_verified_tag);

                sdv_anchor_avatar.getLocationInWindow(location);
                int l0 = location[0];
                int t0 = location[1] - statusBarHeight;

                int w = sdv_anchor_avatar.getWidth();
                int verifyW = layout_anchor.getWidth();
                // If the texts have no width yet, this schedules another draw so the hole can be
                // recomputed after layout. The current frame is still drawn with the present
                // widths.
                if (tv_anchor_nickname.getWidth() == 0 || tv_anchor_verified_tag.getWidth() == 0) {
                    // anchor texts not laid out yet, draw again
                    invalidate();
                }

                // Right edge is the avatar's left plus the avatar width plus the anchor layout
                // width. Example: avatar at x=30 with width 40 and layout width 120 gives r0=190.
                int r0 = l0 + w + verifyW;
                int b0 = t0 + sdv_anchor_avatar.getHeight();
                rectf.set(l0 - padding, t0 - padding, r0 + padding, b0 + padding);
                layerCanvas.drawRoundRect(rectf, MicLinkHelper.dp2px(28), MicLinkHelper.dp2px(28), overlayPaint);
                // The layer is composited before the image and button, so those are drawn on top
                // and are not dimmed.
                canvas.drawBitmap(newBitmap, 0, 0, bgPaint);

                // Fixed 295x159 dp box at (42dp, 24dp). A null source rect scales the whole
                // resource into it.
                int l1 = MicLinkHelper.dp2px(42);
                int t1 = MicLinkHelper.dp2px(24);
                int r1 = l1 + MicLinkHelper.dp2px(295);
                int b1 = t1 + MicLinkHelper.dp2px(159);
                rect.set(l1, t1, r1, b1);

                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_live_step1);
                canvas.drawBitmap(bitmap1, null, rect, null);


                int btnWidth = MicLinkHelper.dp2px(75);
                int btnHeight = MicLinkHelper.dp2px(30);
                // Centres the 75dp button horizontally. Example: width 1080 px and button 225 px
                // give left (1080−225)>>1=427 and right (1080+225)>>1=652.
                int l1Btn = (getWidth() - btnWidth) >> 1;
                int t1Btn = rect.bottom + MicLinkHelper.dp2px(28);
                int r1Btn = (getWidth() + btnWidth) >> 1;
                int b1Btn = t1Btn + btnHeight;
                stepBtnRectf.set(l1Btn, t1Btn, r1Btn, b1Btn);
                btnPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(stepBtnRectf, MicLinkHelper.dp2px(16), MicLinkHelper.dp2px(16), btnPaint);
                drawTxt(canvas, "下一步");
                break;
            case 1:
                // room info
                TextView textTitle = (TextView) parent.findViewById(R.id.textTitle);
                textTitle.getLocationInWindow(location);
                String title = textTitle.getText().toString();
                // Falls back to the hint so an empty title still yields a measurable width.
                if (TextUtils.isEmpty(title)) {
                    title = textTitle.getHint().toString();
                }
                // Hole width comes from the measured text, raised to at least 180dp, and is
                // centred on this view rather than on the TextView's x position.
                int txtWidth = (int) textTitle.getPaint().measureText(title);
                int minWidth = MicLinkHelper.dp2px(180);
                if (txtWidth < minWidth) {
                    txtWidth = minWidth;
                }
                int l = (getWidth() - txtWidth) >> 1;
                int t = location[1] - statusBarHeight;
                int r = (getWidth() + txtWidth) >> 1;
                int b = t + textTitle.getHeight();
                rectf.set(l - padding, t - padding, r + padding, b + padding);
                layerCanvas.drawRoundRect(rectf, MicLinkHelper.dp2px(28), MicLinkHelper.dp2px(28), overlayPaint);
                canvas.drawBitmap(newBitmap, 0, 0, bgPaint);

                int l2 = MicLinkHelper.dp2px(113);
                // The image starts at the title's bottom edge, before the padding is added.
                int t2 = b;
                int r2 = l2 + MicLinkHelper.dp2px(180);
                int b2 = t2 + MicLinkHelper.dp2px(157);
                rect.set(l2, t2, r2, b2);


                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_live_step2);
                canvas.drawBitmap(bitmap2, null, rect, null);

                int btnWidth2 = MicLinkHelper.dp2px(75);
                int btnHeight2 = MicLinkHelper.dp2px(30);
                int l2Btn = (getWidth() - btnWidth2) >> 1;
                int t2Btn = rect.bottom + MicLinkHelper.dp2px(28);
                int r2Btn = (getWidth() + btnWidth2) >> 1;
                int b2Btn = t2Btn + btnHeight2;
                stepBtnRectf.set(l2Btn, t2Btn, r2Btn, b2Btn);
                btnPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(stepBtnRectf, MicLinkHelper.dp2px(16), MicLinkHelper.dp2px(16), btnPaint);
                drawTxt(canvas, "下一步");
                break;
            case 2:
                // subject and course choose
                View ll_subject_choose_layout = parent.findViewById(R.id.ll_subject_choose_layout);
                View ll_course_choose_layout = parent.findViewById(R.id.ll_course_choose_layout);

                ll_subject_choose_layout.getLocationInWindow(location);
                int l3 = location[0];
                int t3 = location[1] - statusBarHeight;
                // Overwrites `location` with the course layout's position, so l3 and t3 must
                // already be saved. Width comes from the subject layout and the bottom from the
                // course layout.
                ll_course_choose_layout.getLocationInWindow(location);
                int r3 = l3 + ll_subject_choose_layout.getWidth();
                int b3 = location[1] + ll_course_choose_layout.getHeight() - statusBarHeight;
                // Padding is added horizontally only.
                rectf.set(l3 - padding, t3, r3 + padding, b3);
                layerCanvas.drawRoundRect(rectf, MicLinkHelper.dp2px(16), MicLinkHelper.dp2px(16), overlayPaint);
                canvas.drawBitmap(newBitmap, 0, 0, bgPaint);


                int l3Img = MicLinkHelper.dp2px(102);
                // The image starts 24dp above the hole's bottom, so the two overlap.
                int t3Img = b3 - MicLinkHelper.dp2px(24);
                int r3Img = l3Img + MicLinkHelper.dp2px(180);
                int b3Img = t3Img + MicLinkHelper.dp2px(165);
                rect.set(l3Img, t3Img, r3Img, b3Img);


                Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.img_live_step3);
                canvas.drawBitmap(bitmap3, null, rect, null);

                int btnWidth3 = MicLinkHelper.dp2px(75);
                int btnHeight3 = MicLinkHelper.dp2px(30);
                int l3Btn = (getWidth() - btnWidth3) >> 1;
                int t3Btn = rect.bottom + MicLinkHelper.dp2px(28);
                int r3Btn = (getWidth() + btnWidth3) >> 1;
                int b3Btn = t3Btn + btnHeight3;
                stepBtnRectf.set(l3Btn, t3Btn, r3Btn, b3Btn);
                btnPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(stepBtnRectf, MicLinkHelper.dp2px(16), MicLinkHelper.dp2px(16), btnPaint);
                drawTxt(canvas, "下一步");
                break;
            case 3:
                // start show btn
                View btnStartShow = parent.findViewById(R.id.btnStartShow);
                // Fills `rect` with the button's visible bounds in root coordinates. `rect` is
                // reused for the image below, so the hole edges are copied out first.
                btnStartShow.getGlobalVisibleRect(rect);

                int l4 = rect.left;
                int t4 = rect.top - statusBarHeight;
                int r4 = rect.right;
                int b4 = rect.bottom - statusBarHeight;
                // The hole matches the button bounds with no padding.
                rectf.set(l4, t4, r4, b4);
                layerCanvas.drawRoundRect(rectf, MicLinkHelper.dp2px(24), MicLinkHelper.dp2px(24), overlayPaint);
                canvas.drawBitmap(newBitmap, 0, 0, bgPaint);

                // The 235dp-tall image ends exactly at the hole's top, since t4Img is t4 minus
                // 235dp and b4Img adds it back.
                int bottomMargin = MicLinkHelper.dp2px(235);
                int l4Img = rect.left + MicLinkHelper.dp2px(16);
                int t4Img = t4 - bottomMargin;
                int r4Img = l4Img + MicLinkHelper.dp2px(201);
                int b4Img = t4Img + bottomMargin;
                rect.set(l4Img, t4Img, r4Img, b4Img);


                Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.img_live_step4);
                canvas.drawBitmap(bitmap4, null, rect, null);

                int btnWidth4 = MicLinkHelper.dp2px(75);
                int btnHeight4 = MicLinkHelper.dp2px(30);
                // This button sits inside the image, 64dp from its left and 48dp above its bottom,
                // rather than centred below it.
                int l4Btn = rect.left + MicLinkHelper.dp2px(64);
                int t4Btn = rect.bottom - MicLinkHelper.dp2px(48);
                int r4Btn = l4Btn + btnWidth4;
                int b4Btn = t4Btn + btnHeight4;
                stepBtnRectf.set(l4Btn, t4Btn, r4Btn, b4Btn);
                btnPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(stepBtnRectf, MicLinkHelper.dp2px(16), MicLinkHelper.dp2px(16), btnPaint);
                drawTxt(canvas, "知道了");
                break;
        }
        // Recycled after compositing. `layerCanvas` still refers to this bitmap until the next
        // draw replaces it.
        newBitmap.recycle();
    }

    private void drawTxt(Canvas canvas, String txt) {
        // Switches from the STROKE style used for the outline to FILL so the glyphs are solid.
        btnPaint.setStyle(Paint.Style.FILL);
        btnPaint.setTextSize(MicLinkHelper.dp2px(13));
        Paint.FontMetrics fm = btnPaint.getFontMetrics();
        // Offset from the rect's centre to the baseline that centres the glyph box. Example:
        // top=−40 and bottom=10 give 50/2−10=15, so the box spans centreY−25 to centreY+25.
        final float baseY = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(txt, stepBtnRectf.centerX(), stepBtnRectf.centerY() + baseY, btnPaint);
    }

}
