/*
 * Shows a draggable ball in one overlay window and a row of menu icons in a second overlay window
 * beside it. The caller adds menu items, calls buildMenu, then show; hide removes both windows.
 * The ball's window params are shared with the drag listener, which rewrites x and y on each move,
 * and openMenu reads them to place the menu next to the ball. A tap on the ball's icon toggles the
 * menu and tells the click listener. The two showing flags keep views from being added to or
 * removed from the window manager twice.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.floatball.FloatBall;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.floatball.FloatBallCfg;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.menu.FloatMenuCfg;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the floating ball over other apps and opens its menu when it is tapped. The ball can be
 * dragged; it shows only while the overlay permission is granted.
 */
public class FloatBallManager {
    private Context mContext;
    private WindowManager mWindowManager;
    private FloatBallCfg mBallCfg;
    private FloatMenuCfg mMenuCfg;
    private FloatBall mFloatBall;
    private LinearLayout mMenu;
    /**
     * Window params of the ball. Its x and y are offsets from the edges set by the configured
     * gravity, and the drag listener rewrites them.
     */
    private WindowManager.LayoutParams mBallParams;
    /**
     * Built in buildMenu and null until then; openMenu's check on mMenu keeps it from being read
     * before that.
     */
    private WindowManager.LayoutParams mMenuParams;
    /**
     * Items added after buildMenu are not in the menu until buildMenu runs again.
     */
    private List<MenuItem> mMenuItems = new ArrayList<MenuItem>();
    private OnFloatBallClickListener mClickListener;
    private IFloatBallPermission mPermission;
    /**
     * True while the ball view is added to the window manager. Adding a view twice, or removing
     * one that is not added, throws, hence the checks on both flags.
     */
    private boolean mBallShowing;
    private boolean mMenuShowing;

    public FloatBallManager(Context context, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        mContext = context;
        mBallCfg = ballCfg;
        mMenuCfg = menuCfg;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatBall = new FloatBall(context, ballCfg);
        // Starts from the shared overlay params, which place the window from the top-left, then
        // takes the configured gravity instead.
        mBallParams = FloatBallUtil.getLayoutParams(context);
        mBallParams.gravity = ballCfg.mGravity.value;
        // Only the icon gets the touch listener, so drags and taps elsewhere on the ball are not
        // handled here.
        mFloatBall.getIconView().setOnTouchListener(new DragListener());
    }

    public FloatBall getFloatBall() {
        return mFloatBall;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mClickListener = listener;
    }

    public void setPermission(IFloatBallPermission permission) {
        mPermission = permission;
    }

    public FloatBallManager addMenuItem(MenuItem item) {
        mMenuItems.add(item);
        return this;
    }

    /**
     * Makes the menu row out of the items added, in their order.
     */
    public void buildMenu() {
        mMenu = new LinearLayout(mContext);
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        mMenu.setGravity(Gravity.CENTER_VERTICAL);
        for (final MenuItem item : mMenuItems) {
            ImageView icon = new ImageView(mContext);
            icon.setImageDrawable(item.mDrawable);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.action();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mMenuCfg.mItemSize, mMenuCfg.mItemSize);
            // Each icon, the first included, gets a left gap of a quarter of the item size; 48 px
            // items are 12 px apart.
            lp.leftMargin = mMenuCfg.mItemSize / 4;
            mMenu.addView(icon, lp);
        }
        mMenuParams = FloatBallUtil.getLayoutParams(mContext);
        // Copies the ball's gravity so the menu's x and y count from the same edges. A later
        // gravity change on the ball is not copied.
        mMenuParams.gravity = mBallParams.gravity;
    }

    public void show() {
        if (mBallShowing) {
            return;
        }
        // With no permission checker set, the ball is shown without a check. When the check fails,
        // the checker is asked to request the permission and nothing is shown.
        if (mPermission != null && !mPermission.hasFloatBallPermission(mContext)) {
            mPermission.onRequestFloatBallPermission();
            return;
        }
        mWindowManager.addView(mFloatBall, mBallParams);
        mBallShowing = true;
    }

    public void hide() {
        // The menu closes first so it never stays on screen without its ball.
        closeMenu();
        if (mBallShowing) {
            mWindowManager.removeViewImmediate(mFloatBall);
            mBallShowing = false;
        }
    }

    public void openMenu() {
        // Needs buildMenu to have run and the ball to be on screen.
        if (mMenu == null || mMenuShowing || !mBallShowing) {
            return;
        }
        // Both windows count from the same edge, so adding the ball width puts the menu just past
        // the ball, away from that edge: a ball at x 20 and 60 wide gives a menu x of 80.
        mMenuParams.x = mBallParams.x + mBallCfg.mWidth;
        // Centres the row on the ball's height, taking the row to be as tall as one item: a ball
        // 60 high with 40 px items adds 10.
        mMenuParams.y = mBallParams.y + (mBallCfg.mHeight - mMenuCfg.mItemSize) / 2;
        mWindowManager.addView(mMenu, mMenuParams);
        mMenuShowing = true;
    }

    public void closeMenu() {
        if (mMenuShowing) {
            mWindowManager.removeViewImmediate(mMenu);
            mMenuShowing = false;
        }
    }

    public void setViewerNum(String num) {
        mFloatBall.setViewerNum(num);
    }

    public void updateMessageSwitch() {
        mFloatBall.updateMessageSwitch();
    }

    /**
     * A tap toggles the menu; a drag moves the ball.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Finger position and ball offset at touch down. Each move sets the offset from these, so
         * rounding does not build up over events.
         */
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mBallParams.x;
                    mStartY = mBallParams.y;
                    mDragging = false;
                    // Returning true on down is needed to receive the rest of the gesture.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (mDragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        mDragging = true;
                        // The menu is placed only when it opens, so it is closed rather than left
                        // behind while the ball moves.
                        closeMenu();
                        // Whole-value masks are compared because LEFT and RIGHT share a bit in
                        // Android's gravity values. With RIGHT gravity x grows leftwards, so a
                        // finger moving right by 20 from x 30 gives x 10. CENTER_VERTICAL counts
                        // as from the top here.
                        boolean fromLeft = (mBallParams.gravity & Gravity.RIGHT) != Gravity.RIGHT;
                        boolean fromTop = (mBallParams.gravity & Gravity.BOTTOM) != Gravity.BOTTOM;
                        mBallParams.x = mStartX + (int) (fromLeft ? dx : -dx);
                        mBallParams.y = mStartY + (int) (fromTop ? dy : -dy);
                        // The params still change while the ball is not shown, but the layout
                        // update is skipped because updating a view the window manager does not
                        // hold throws.
                        if (mBallShowing) {
                            mWindowManager.updateViewLayout(mFloatBall, mBallParams);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A release without a drag is a tap: it toggles the menu, then tells the click
                    // listener.
                    if (!mDragging) {
                        if (mMenuShowing) {
                            closeMenu();
                        } else {
                            openMenu();
                        }
                        if (mClickListener != null) {
                            mClickListener.onFloatBallClick();
                        }
                    }
                    return true;
                // Cancel and any other action return false and change no state.
                default:
                    return false;
            }
        }
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();

        void onShareClick();
    }

    /**
     * Of these, show calls hasFloatBallPermission and then onRequestFloatBallPermission when the
     * check fails.
     */
    public interface IFloatBallPermission {
        /**
         * Called when the ball is asked to show without the permission; true when it was asked for.
         */
        boolean onRequestFloatBallPermission();

        boolean hasFloatBallPermission(Context context);

        void requestFloatBallPermission(android.app.Activity activity);
    }
}
