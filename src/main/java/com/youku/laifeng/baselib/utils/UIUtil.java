/*
 * Collects helpers for density conversion, main-thread posting, screen and bar sizes, the soft
 * keyboard, the clipboard, null-tolerant view setters and view sizing. It keeps one piece of
 * shared state: the time of the last accepted click. The context-free helpers get the application
 * context and main-thread handler through LFBaseWidget. The size helpers build on each other,
 * falling back to the full display height from real metrics when a window or decor height is not
 * available.
 */
package com.youku.laifeng.baselib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * View, screen and thread helpers used all over the app.
 */
public class UIUtil {
    /**
     * Window, in milliseconds, within which a second tap counts as a double click.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Static and shared by every caller of isFastDoubleClick, so a tap on one button can block a
     * quick tap on another.
     */
    private static long sLastClickTime;

    public static Context getContext() {
        return LFBaseWidget.getApplicationContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static Handler getHandler() {
        return LFBaseWidget.getMainThreadHandler();
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static int dip2px(int dip) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to nearest: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28 px.
        return (int) (dip * density + 0.5f);
    }

    public static int px2dip(int px) {
        float density = getResources().getDisplayMetrics().density;
        // 45 px at density 2.0 is 22.5, which rounds to 23 dp.
        return (int) (px / density + 0.5f);
    }

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public static void runInMainThread(Runnable runnable) {
        if (isRunInMainThread()) {
            // On the main thread the runnable runs at once, before this method returns; on any
            // other thread it is queued and runs later.
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Measured from the last accepted click, since a rejected tap does not update
        // sLastClickTime: taps at 1000, 1300 and 1550 ms give false, true, false.
        long interval = now - sLastClickTime;
        // a second check within the same click (no time passed) is not a second tap
        if (interval > 0 && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static int getScreenWidth(Context context) {
        // Size of the area the app gets, which can leave out the system bars, unlike
        // getFullActivityHeight.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the whole display, navigation bar included. */
    public static int getFullActivityHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics cover the whole display, system bars included.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getDecorViewHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int height = decor.getHeight();
        // The decor reports height 0 until it is laid out, so the full display height is used
        // until then.
        return height > 0 ? height : getFullActivityHeight(activity);
    }

    public static View getRootView(Activity activity) {
        // The first child of the content frame is the root set by setContentView; it is null when
        // none is set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks the size up by name in the framework resources; 0 when the name is not defined.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Gives 0 unless hasSoftKeys sees a gap, so the framework size alone is not taken as a
        // visible bar.
        return hasSoftKeys(activity) ? getNavigationBarHeight_2(activity) : 0;
    }

    public static int getNavigationBarHeight_2(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** True when the real display is taller or wider than the area the app gets (on-screen keys). */
    public static boolean hasSoftKeys(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        display.getMetrics(shown);
        // A gap in either direction counts, so a bar on the side in landscape is found too.
        return real.heightPixels - shown.heightPixels > 0 || real.widthPixels - shown.widthPixels > 0;
    }

    /** Display taller than 16:9 (long "full screen" phones). */
    public static boolean isAllScreenDevice() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        // Min and max make the test independent of orientation: 1080x2160 gives 2.0 and counts as
        // full screen, while 1080x1920 gives about 1.78 and does not.
        float w = Math.min(point.x, point.y);
        float h = Math.max(point.x, point.y);
        return w > 0 && h / w >= 1.97f;
    }

    public static void hideSoftInputBox(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to close the keyboard from, so nothing
        // is done.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInputBox(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so this call opens the keyboard only
            // when it is hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // A null text is copied as an empty string.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public static boolean isVisiable(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void setGone(boolean gone, View... views) {
        // Null entries are skipped by setGone(View, boolean).
        for (View view : views) {
            setGone(view, gone);
        }
    }

    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** Puts the drawable on one side of the text: 0 left, 1 top, 2 right, 3 bottom. */
    public static void setTextLeftDrawables(TextView textView, Drawable drawable, int position) {
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        Drawable[] d = new Drawable[4];
        // Out-of-range positions are clamped, so 5 puts the drawable at the bottom and -1 at the
        // left; the other three sides are cleared.
        d[Math.max(0, Math.min(3, position))] = drawable;
        textView.setCompoundDrawables(d[0], d[1], d[2], d[3]);
    }

    /** Dims a view while it is pressed. */
    public static void addClickEffect(View view) {
        addClickEffect(view, view);
    }

    /** Dims {@code target} while {@code touched} is pressed. */
    public static void addClickEffect(View touched, final View target) {
        touched.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    target.setAlpha(0.6f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    target.setAlpha(1f);
                }
                // Returning false does not consume the touch, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    /** Makes the view cover the whole screen, status bar area included. */
    public static void setViewFixFullScreen(View view) {
        Context context = view.getContext();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view that has not been added to a parent has no layout params, so fresh plain
            // params are created and filled below.
            lp = new ViewGroup.LayoutParams(0, 0);
        }
        lp.width = getScreenWidth(context);
        lp.height = getFullActivityHeight(context);
        view.setLayoutParams(lp);
    }

    /** Makes the view as large as the screen below the status bar. */
    public static void setViewFixFullScreenIgnoreStateBar(View view) {
        Context context = view.getContext();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }
        lp.width = getScreenWidth(context);
        // With a 2340 px display and an 80 px status bar, the view gets 2260 px.
        lp.height = getFullActivityHeight(context) - getStatusBarHeight(context);
        view.setLayoutParams(lp);
    }

    /** Fills the common empty/retry view with the default network-error text. */
    public static void setDefaultRetryView(FrameLayout emptyRootView) {
        if (emptyRootView == null) {
            return;
        }
        for (int i = 0; i < emptyRootView.getChildCount(); i++) {
            // Walks the whole subtree through setRetryText; views that are not buttons, text views
            // or groups are left as they are.
            setRetryText(emptyRootView.getChildAt(i));
        }
    }

    private static void setRetryText(View view) {
        // Button is tested before TextView because a Button is also a TextView and would otherwise
        // get the error text.
        if (view instanceof Button) {
            ((Button) view).setText("重新加载");
        } else if (view instanceof TextView) {
            ((TextView) view).setText("网络不给力，请稍后重试");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setRetryText(group.getChildAt(i));
            }
        }
    }
}
