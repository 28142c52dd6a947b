/*
 * Shows a floating share panel as a window: an inflated grid of share targets is added to a
 * WindowManager and placed along the bottom of the screen. A FloatShareViewManager owns the
 * show/hide lifecycle, and most dismissals go through its hide(). A caller passes the share
 * payload to setData and then calls attachToWindow and detachFromWindow in pairs. Placement reads
 * the manager's mScreenHeight and is redone on configuration changes. Clicking the copy-link item
 * puts the share URL on the clipboard.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.youku.laifeng.baselib.utils.ParseUtils;
import com.youku.laifeng.baselib.utils.ShareSupportUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatBallUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.FloatShareViewManager;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.utils.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 悬浮窗分享窗口
 *
 */
public class ShareFloatWindow extends FrameLayout {

    private static final String TAG = "ShareFloatWindow";

    private boolean isFirst = true;
    /**
     * Set by attachToWindow and cleared by detachFromWindow, so addView and removal each run once
     * per attach; adding the same view twice makes WindowManager throw.
     */
    private boolean isAdded = false; // 是否已增加到WindowManager

    private FloatShareViewManager mShareViewManager;
    /**
     * Null until the first attachToWindow builds it, so code that repositions before that point
     * must not touch it.
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Non-null only between attach and detach; it gates every updateViewLayout call, so a detached
     * view is never updated.
     */
    private WindowManager windowManager;
    private LFShare mShareData;
    private int mShareType;

    private View mRootLayout;
    private GridView mShareView;

    // 分享类型
    private final String SHARE_TYPE_WECHAT = "微信";
    private final String SHARE_TYPE_WECHATCIRCLE = "朋友圈";
    private final String SHARE_TYPE_SINA = "新浪微博";
    private final String SHARE_TYPE_QQ = "QQ";
    private final String SHARE_TYPE_QQZONE = "QQ空间";
    private final String SHARE_TYPE_COPY = "复制链接";

    /**
     * Holds a value in dp, not px, and 0 means it has not been computed yet.
     */
    private int mItemSize = 0; // GridView中ITEM宽度和高度

    /**
     * Stays -1 until setData parses a room id.
     */
    private long mRoomId = -1;

    /**
     * Its order is the grid order, so a click position indexes straight into this list.
     */
    private ArrayList<ShareTypeBean> mShareList = new ArrayList<>();
    /**
     * A weak reference, so this window does not keep the Activity alive once the Activity is gone.
     */
    private WeakReference<Activity> mActivityRef;

    public ShareFloatWindow(@NonNull Context context, Activity activity, FloatShareViewManager shareViewManager) {
        super(context, null);

        mActivityRef = new WeakReference<>(activity);
        mShareViewManager = shareViewManager;
        initView(context);
    }

    /**
     * Must be called before the copy item can be clicked, because copyToClipboard dereferences
     * mShareData without a null check.
     */
    public void setData(LFShare shareData, String roomId, int shareType) {
        mRoomId = ParseUtils.parse2Long(roomId);
        mShareData = shareData;
        mShareType = shareType;
    }

    /**
     * The first call builds the layout params. Later calls recompute only y from the now-measured
     * height and reserve room for a navigation bar. The view is then added unless it is already
     * attached.
     */
    public void attachToWindow(WindowManager windowManager) {

        if (mLayoutParams == null) {
            initLayoutParams(getContext());
        } else {

            // Before the first layout pass the measured height is 0, so it falls back to the same
            // 322dp that setRootLayoutParams gives the root.
            int windowHeight = getMeasuredHeight();
            if (windowHeight == 0) {
                windowHeight = DensityUtil.dip2px(getContext(), 322);
            }

            // 导航栏高度
            int navBarHeight = 0;
            if (FloatBallUtil.checkDeviceHasNavigationBar(getContext())) {
                navBarHeight = FloatBallUtil.getNavigationBarHeight(getContext());
                MyLog.i(TAG, "NAV BAR height = " + navBarHeight);
            }

            // Example: mScreenHeight 1920, window 966px (322dp at density 3) and nav bar 144 give
            // y = 1920 - 966 - 144 = 810.
            mLayoutParams.y = (mShareViewManager.mScreenHeight - windowHeight - navBarHeight); // 下边距为一个虚拟按键的高度
        }
        this.windowManager = windowManager;

        if (!isAdded) {
            MyLog.i(TAG, "mLayoutParams(width)= " + mLayoutParams.width + " mLayoutParams(height)= " + mLayoutParams.height);

            MyLog.i(TAG, "width= " + getWidth() + " height= " + getHeight());

            windowManager.addView(this, mLayoutParams);
            isAdded = true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only the visible case is handled. It passes null, so the manager is notified but
        // repositioning is skipped, since that block requires a non-null config.
        if (visibility == VISIBLE) {
            onConfigurationChanged(null);
        }
    }

    /**
     * Width fills the screen and height is 322dp. y is mScreenHeight minus the window height, e.g.
     * 1920 - 966 = 954 at density 3.
     */
    private void initLayoutParams(Context context) {
        mLayoutParams = FloatBallUtil.getLayoutParams(context);
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = DensityUtil.dip2px(context, 322);

        if (mLayoutParams != null) {

            int windowHeight = getMeasuredHeight();
            if (windowHeight == 0) {
                windowHeight = DensityUtil.dip2px(context, 322);
            }

            // 导航栏高度
            int navBarHeight = 0;
            if (FloatBallUtil.checkDeviceHasNavigationBar(context)) {
                navBarHeight = FloatBallUtil.getNavigationBarHeight(context);
                MyLog.i(TAG, "NAV BAR height = " + navBarHeight);
            }

            mLayoutParams.y = (mShareViewManager.mScreenHeight - windowHeight);
        }

        // On the first attach the field has not been assigned yet, so this is skipped and addView
        // applies these params instead.
        if (windowManager != null) {
            windowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    /**
     * Uses the WindowManager passed in, not the field. It is a no-op if the view was never added.
     */
    public void detachFromWindow(WindowManager windowManager) {

        // The field is cleared before removal, so a later configuration change cannot call
        // updateViewLayout on a removed view.
        this.windowManager = null;

        if (isAdded) {
            // When the context is an Activity the view is removed synchronously; otherwise removal
            // may be deferred by WindowManager.
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            isAdded = false;
        }
    }

    /**
     * Inflation has to come first because every findViewById below relies on it. The root listener
     * reads mShareViewManager at click time.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lf_dialog_share, this, true);

        mRootLayout = findViewById(R.id.rootLayout);
        setRootLayoutParams();

        // Tapping the area around the grid closes the whole panel.
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareViewManager != null) {
                    mShareViewManager.hide();
                }
            }
        });

        mShareView = (GridView) findViewById(R.id.layout_share);

        initShareView(context);

        initItemSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (action) {

            // Disappear
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                if (mShareViewManager != null) {
                    mShareViewManager.hide();
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 计算宫格中ITEM的宽度
     *
     * @return 返回ITEM的宽度
     */
    public int initItemSize(){

        // Computed once and cached. Example: 1080px at density 3 is 360dp; minus 56dp of margins
        // gives 304, and 304 / 4 = 76dp per item.
        if (mItemSize == 0) {

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float density = dm.density;
            int dpi = dm.densityDpi;

            // Dividing by density converts px to dp, and the int cast truncates, so any fractional
            // dp is dropped.
            int screenWidth = (int) (width / density);
            int screenHeight = (int) (height / density);
            MyLog.i(TAG, "width(px)= " + width + " height(px)= " + height);
            MyLog.i(TAG, "screenWidth(dp)= " + screenWidth + " screenHeight(dp)= " + screenHeight);

            // 屏幕两边间距(12和16)
            int dp12 = 12;
            int dp16 = 16;
            // Each side subtracts 12 plus 16 dp, 56 dp in total, before the width is split into 4
            // columns.
            int displayContentWidth = screenWidth - (dp12 + dp16) * 2;

            int itemWidth = displayContentWidth / 4;

            mItemSize = itemWidth;
        }

        return mItemSize;

    }

    /**
     * 设置根布局的宽度和高度
     */
    private void setRootLayoutParams() {

        ViewGroup.LayoutParams params = mRootLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // This is the same 322dp constant used as the fallback window height when the panel is
        // positioned.
        params.height = UIUtil.dip2px(322);
        mRootLayout.setLayoutParams(params);

    }

    private void initShareView(Context context) {
        // A 29dp horizontal inset on the grid; the vertical padding is zero.
        mShareView.setPadding(UIUtil.dip2px(29), 0, UIUtil.dip2px(29), 0);

        // 如果支持向第三方分享
        if (ShareSupportUtil.isSupportShare(context)) {

            // 支持微信分享
            if (ShareSupportUtil.isSupportWeixin(context)) {
                mShareList.add(new ShareTypeBean("微信", R.drawable.lf_icon_weixin));
                mShareList.add(new ShareTypeBean("朋友圈", R.drawable.lf_icon_pengyouquan));
            }

            // 支持微博分享
            if (ShareSupportUtil.isSupportWeibo(context)) {
                mShareList.add(new ShareTypeBean("新浪微博", R.drawable.lf_icon_sina));
            }

            // 支持QQ分享
            if (ShareSupportUtil.isSupportQQ(context)) {
                mShareList.add(new ShareTypeBean("QQ", R.drawable.lf_icon_qq));
                mShareList.add(new ShareTypeBean("QQ空间", R.drawable.lf_icon_qqkongjian));
            }
        }

        // The copy entry is added unconditionally and last, so the grid is never empty even when
        // no third-party target is supported.
        mShareList.add(new ShareTypeBean("复制链接", R.drawable.lf_icon_copy));

        ShareWindowAdapter adapter = new ShareWindowAdapter(context, mShareList);
        mShareView.setAdapter(adapter);

        mShareView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name of the entry at the clicked position drives the action, not the
                // position itself.
                switchShareType(mShareList.get(position).name);
            }
        });
    }

    /**
     * 按分享类型跳转
     *
     * @param shareType 分享类型名称
     */
    private void switchShareType(String shareType) {
        // A String switch uses equals. Only the copy label has a case, and every click, whatever
        // its label, then hides the panel.
        switch (shareType) {
            case SHARE_TYPE_COPY:
                // 复制链接
                copyToClipboard();
                break;
        }

        // 关闭分享窗口
        mShareViewManager.hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The manager is told before y is recomputed from its mScreenHeight.
        if (mShareViewManager != null) {
            mShareViewManager.onConfigurationChanged(newConfig);
        }

        // A null config, as sent from onWindowVisibilityChanged, leaves the position untouched.
        // Otherwise x is reset to 0 and y is realigned to the bottom.
        if (newConfig != null) {
            mLayoutParams.x = 0;

            if (mLayoutParams != null) {

                int windowHeight = getMeasuredHeight();
                if (windowHeight == 0) {
                    windowHeight = DensityUtil.dip2px(getContext(), 322);
                }

                mLayoutParams.y = (mShareViewManager.mScreenHeight - windowHeight);
            }

            if (windowManager != null) {
                windowManager.updateViewLayout(this, mLayoutParams);
            }
        }
    }

    private void copyToClipboard() {
        // Prefers other_url and falls back to jumpUrl when other_url is null or empty.
        String url = TextUtils.isEmpty(mShareData.other_url)
                ? mShareData.jumpUrl
                : mShareData.other_url;
        Activity activity = mActivityRef.get();
        // Uses the Activity's application context if the Activity is still reachable, and
        // otherwise the view's own context.
        Context appContext = activity != null ? activity.getApplicationContext() : getContext().getApplicationContext();
        UIUtil.copyToClipboard(appContext, url);
        ToastUtil.showToast(appContext, "已复制链接");
    }

}
