/*
 * Builds a PopupWindow whose content is a vertical LinearLayout holding a TextView bubble and a
 * drawn triangle arrow. The setters style the bubble and text, and applyArrow stores the colour, a
 * clamped position and the arrow size. The arrow joins the layout only when placeArrow puts it
 * above or below the text; placeArrow then measures the container and sets a left margin that
 * lines the arrow up with its fraction of the bubble width. ArrowView paints the triangle from its
 * colour and direction on each draw.
 */
package com.youku.laifeng.baseutil.widget.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble with a small triangular arrow on its top or bottom edge.
 */
public class ArrowPopupWindow extends PopupWindow {

    public enum ArrowSize {
        /**
         * Width and height in dp; SMALL at density 2 is 20 x 12 px.
         */
        SMALL(10, 6), BIG(16, 9);

        final int widthDp;
        final int heightDp;

        ArrowSize(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }
    }

    protected final Context mContext;
    protected final float mDensity;
    protected final LinearLayout mContainer;
    protected final TextView mTextView;
    protected final ArrowView mArrowView;
    /** Where the arrow sits along the bubble, 0 = left edge, 1 = right edge. */
    protected float mArrowPosition = 0.5f;

    public ArrowPopupWindow(Context context) {
        super(context);
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mTextView = new TextView(context);
        mArrowView = new ArrowView(context);
        mContainer.addView(mTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Default arrow: semi-transparent black, centred, small. Until placeArrow runs, the arrow
        // has size and colour but is not in the layout.
        applyArrow(0xB2000000, 0.5f, ArrowSize.SMALL);
        setContentView(mContainer);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent popup background, so only the bubble and the arrow are visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Bubble colour (colour resource), corner radius and horizontal / vertical padding in dp.
     */
    public void setBackground(int colorRes, int radiusDp, int paddingHorizontalDp, int paddingVerticalDp) {
        GradientDrawable bg = new GradientDrawable();
        // colorRes is a colour resource id, not a colour value.
        bg.setColor(mContext.getResources().getColor(colorRes));
        bg.setCornerRadius(radiusDp * mDensity);
        mTextView.setBackgroundDrawable(bg);
        mTextView.setPadding(dp(paddingHorizontalDp), dp(paddingVerticalDp), dp(paddingHorizontalDp), dp(paddingVerticalDp));
    }

    /**
     * Arrow colour (colour resource), its place along the bubble (0..1) and size.
     */
    public void setArrow(int colorRes, float position, ArrowSize size) {
        applyArrow(mContext.getResources().getColor(colorRes), position, size);
    }

    private void applyArrow(int color, float position, ArrowSize size) {
        // The position is clamped to 0..1, so 1.4 puts the arrow at the right edge.
        mArrowPosition = Math.max(0f, Math.min(1f, position));
        mArrowView.color = color;
        mArrowView.setLayoutParams(new LinearLayout.LayoutParams(dp(size.widthDp), dp(size.heightDp)));
        // Redrawn so a new colour shows at once.
        mArrowView.invalidate();
    }

    public void setText(String text, int colorRes, int sizeSp) {
        mTextView.setText(text);
        mTextView.setTextColor(mContext.getResources().getColor(colorRes));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Styled text (or none) at the given size in sp.
     */
    public void setCharText(CharSequence text, int sizeSp) {
        mTextView.setText(text);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Places the arrow above (pointing up) or below (pointing down) the bubble.
     */
    protected void placeArrow(boolean arrowOnTop) {
        // Removing first lets placeArrow be called again without adding the arrow twice. Index 0
        // puts it above the text, and index 1 below it.
        mContainer.removeView(mArrowView);
        mArrowView.pointUp = arrowOnTop;
        mContainer.addView(mArrowView, arrowOnTop ? 0 : 1);
        // Measured with no limit so the bubble width is known before the popup is shown.
        mContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bubbleWidth = mTextView.getMeasuredWidth();
        int arrowWidth = mArrowView.getLayoutParams().width;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView.getLayoutParams();
        // Centres the arrow on the chosen fraction of the bubble and keeps it inside. A 200 px
        // bubble with a 20 px arrow at 0.5 gives 90; at 0 it gives -10, clamped to 0; at 1 it
        // gives 190, clamped to 180.
        lp.leftMargin = (int) Math.max(0, Math.min(bubbleWidth - arrowWidth,
                bubbleWidth * mArrowPosition - arrowWidth / 2f));
        mArrowView.setLayoutParams(lp);
    }

    /**
     * Rounds to the nearest pixel: 6 dp at density 1.5 is 9.
     */
    protected int dp(float value) {
        return (int) (value * mDensity + 0.5f);
    }

    /**
     * Fills its whole bounds with an isosceles triangle whose base lies on the edge that meets the
     * bubble.
     */
    static class ArrowView extends View {
        int color;
        boolean pointUp;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            path.reset();
            // Pointing up, the base runs along the bottom and the tip is at the top centre;
            // pointing down, this is mirrored.
            if (pointUp) {
                path.moveTo(0, h);
                path.lineTo(w / 2f, 0);
                path.lineTo(w, h);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w / 2f, h);
                path.lineTo(w, 0);
            }
            path.close();
            // The colour is read at draw time, so applyArrow only needs to invalidate.
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }
}
