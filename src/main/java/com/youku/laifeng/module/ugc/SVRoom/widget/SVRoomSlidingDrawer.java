/*
 * Keeps two full-size preview images behind the room's content and lets a vertical swipe drag that
 * content. onInterceptTouchEvent records the down point and takes the gesture once it becomes a
 * vertical drag; onTouchEvent then moves the content with the finger. On release, a swipe longer
 * than a quarter of the view's height shows the preview on that side and hands its bitmap to the
 * StatusListener. A touch that stayed within the slop becomes a click event. init must be called
 * before swiping so that the content and previews exist.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;

import de.greenrobot.event.EventBus;

/**
 * Holds the room's content and the previous and next video's preview images. A vertical swipe
 * past a quarter of the height shows the neighbour and tells the listener; a tap posts
 * SVClickEvent.
 */
public class SVRoomSlidingDrawer extends FrameLayout {
    public interface StatusListener {
        void onPrevViewShow(Bitmap bitmap);

        void onNextViewShow(Bitmap bitmap);
    }

    private ImageView mPrevView;
    private ImageView mNextView;
    private View mContent;
    private StatusListener mStatusListener;
    private boolean mTbEnabled;
    private boolean mLrEnabled;
    /**
     * The down position of the current gesture, shared by interception and touch handling to
     * measure how far the finger moved.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True once the current gesture has become a vertical drag. It is reset on each intercepted
     * down, and on up and cancel.
     */
    private boolean mDragging;
    /**
     * The minimum distance in pixels before a move counts as a drag rather than a tap.
     */
    private final int mTouchSlop;

    public SVRoomSlidingDrawer(Context context) {
        this(context, null);
    }

    public SVRoomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void init(SoftKeyBoardViewGroup content) {
        mContent = content;
        // The previews are created only on the first init, so later calls just replace the content
        // view.
        if (mPrevView == null) {
            mPrevView = newPreview();
            mNextView = newPreview();
        }
    }

    private ImageView newPreview() {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setVisibility(GONE);
        // Index 0 puts the preview under any child already added, so it stays behind the content.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    public void setTbEnabled(boolean enabled) {
        mTbEnabled = enabled;
    }

    public void setLrEnabled(boolean enabled) {
        mLrEnabled = enabled;
    }

    public void updatePrevImageView(String url) {
        load(mPrevView, url);
    }

    public void updateNextImageView(String url) {
        load(mNextView, url);
    }

    private void load(ImageView view, String url) {
        // A null or empty url leaves the previous image in place.
        if (view != null && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    /** Back to the content at rest. */
    public void dismiss() {
        if (mContent != null) {
            mContent.setTranslationY(0);
        }
        if (mPrevView != null) {
            mPrevView.setVisibility(GONE);
            mNextView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    mDragging = true;
                    // Returning true takes the rest of the gesture away from the children and
                    // sends it to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claiming the down is what lets the later moves and up of a touch no child took
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // a touch no child took comes here from its start
                if (!mDragging && startsDrag(ev)) {
                    mDragging = true;
                }
                if (mDragging && mContent != null) {
                    // The content follows the finger by its offset from the down point: down at y
                    // 500 and now at 650 shifts the content 150 pixels down.
                    mContent.setTranslationY(ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    // Both axes must stay under the slop for a tap; sideways drift past it drops
                    // the click.
                    if (Math.abs(dy) < mTouchSlop && Math.abs(ev.getX() - mDownX) < mTouchSlop) {
                        // Raw coordinates are relative to the screen, not to this view.
                        EventBus.getDefault().post(new SVEvents.SVClickEvent((int) ev.getRawX(), (int) ev.getRawY()));
                    }
                    return true;
                }
                mDragging = false;
                // With a height of 1600 the threshold is 400 pixels. Shorter swipes, or a missing
                // listener, only spring back.
                if (Math.abs(dy) > getHeight() / 4f && mStatusListener != null) {
                    // A downward swipe (positive dy) shows the previous video, an upward one the
                    // next.
                    if (dy > 0) {
                        mPrevView.setVisibility(VISIBLE);
                        // bitmapOf returns null when the preview holds no bitmap yet, so the
                        // listener can get null for an unloaded image.
                        mStatusListener.onPrevViewShow(bitmapOf(mPrevView));
                    } else {
                        mNextView.setVisibility(VISIBLE);
                        mStatusListener.onNextViewShow(bitmapOf(mNextView));
                    }
                }
                if (mContent != null) {
                    // The content springs back in every case; a preview that was shown stays
                    // visible until dismiss hides it.
                    mContent.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mContent != null) {
                    mContent.setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** A vertical move past the touch slop, while vertical swipes are on. */
    private boolean startsDrag(MotionEvent ev) {
        // The move must pass the slop vertically and be more vertical than horizontal. With a slop
        // of 16, dy 30 and dx 10 starts a drag, but dy 30 and dx 40 does not.
        return mTbEnabled && Math.abs(ev.getY() - mDownY) > mTouchSlop
                && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX);
    }

    private static Bitmap bitmapOf(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
