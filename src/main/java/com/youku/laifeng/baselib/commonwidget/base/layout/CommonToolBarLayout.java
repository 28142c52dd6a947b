/*
 * Builds a title bar in code: a back image on the left, a single-line title centred in the whole
 * bar, and a padded frame holding a text on the right that stays hidden until setRightText shows
 * it. The back image and the right frame both send their clicks to this view's onClick, which
 * passes them on to the one LeftRightListener if one is set. The setters style and fill the title
 * and the right text, and the right frame can be disabled or hidden on its own.
 */
package com.youku.laifeng.baselib.commonwidget.base.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * The title bar of the app's pages: a back button on the left, a centred title and an optional
 * text button on the right.
 */
public class CommonToolBarLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Receives taps on the back image and on the right frame; each method gets the tapped view.
     */
    public interface LeftRightListener {
        void leftClick(View view);

        void rightClick(View view);
    }

    private ImageView mLeftView;
    private TextView mTitleView;
    private FrameLayout mRightLayout;
    private TextView mRightText;
    private LeftRightListener mListener;

    public CommonToolBarLayout(Context context) {
        super(context);
        init(context);
    }

    public CommonToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so a bar inflated from XML gets the same children; they are
     * added left, title, right, so the right frame draws above the title where they overlap.
     */
    private void init(Context context) {
        // 12 dp in pixels, used as horizontal padding on the back image and the right frame so
        // their tappable area reaches past the icon and the text.
        int padding = UIUtil.dip2px(12);
        mLeftView = new ImageView(context);
        mLeftView.setImageResource(R.drawable.lf_common_toolbar_back);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setOnClickListener(this);
        // Full bar height, so a tap anywhere above or below the icon still counts as back.
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        // CENTER places the title in the middle of the whole bar, not between the side buttons, so
        // a long title can run under them.
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRightLayout = new FrameLayout(context);
        mRightLayout.setPadding(padding, 0, padding, 0);
        // The listener sits on the frame rather than the text, so taps on its padding count too;
        // onClick compares the view against this frame.
        mRightLayout.setOnClickListener(this);
        mRightText = new TextView(context);
        mRightLayout.addView(mRightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRightLayout.setVisibility(GONE);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null makes taps do nothing.
     */
    public void setLeftRightListener(LeftRightListener listener) {
        mListener = listener;
    }

    /** The title in {@code sizeSp} sp and colour resource {@code colorRes}. */
    public void setCenterTitle(int sizeSp, int colorRes, String title) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // colorRes must be a colour resource id; an ARGB value that is not a valid id makes
        // getColor throw Resources.NotFoundException.
        mTitleView.setTextColor(getResources().getColor(colorRes));
        mTitleView.setText(title);
    }

    /** Shows the right text button. */
    public void setRightText(int sizeSp, int colorRes, String text) {
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        mRightText.setTextColor(getResources().getColor(colorRes));
        mRightText.setText(text);
        // Any call shows the frame, even with empty text.
        mRightLayout.setVisibility(VISIBLE);
    }

    public void setRightLayoutEnable(boolean enable) {
        // A disabled frame no longer fires its click listener, so rightClick stops.
        mRightLayout.setEnabled(enable);
    }

    public void setRightLayoutVisibility(int visibility) {
        mRightLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored.
        if (mListener == null) {
            return;
        }
        // Compared by identity; only the two views registered in init can reach here.
        if (v == mLeftView) {
            mListener.leftClick(v);
        } else if (v == mRightLayout) {
            mListener.rightClick(v);
        }
    }
}
