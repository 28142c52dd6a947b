/*
 * Shows an interactive web panel, or its icon, over a live room, driven by setWidgetInfo calls and
 * EventBus events. Each setWidgetInfo call appends the stored room id to the chosen widget's page
 * URL. The widget itself stays hidden until a page-finished event arrives for the URL its web view
 * holds. WebviewStatus events switch between the icon, the web panel and nothing, and notify the
 * listener. The window events resize and reposition the whole widget through RelativeLayout
 * params. The widget registers on EventBus when it is built and unregisters when it is detached
 * from the window.
 */
package com.youku.laifeng.module.room.multibroadcast.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.ptr.LfPtrWebView;
import com.youku.laifeng.baselib.commonwidget.webview.LfProgressWebView;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.module.room.multibroadcast.model.WidgetBean;
import com.youku.laifeng.module.room.multibroadcast.model.WidgetSocketBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LfInteractWidget extends FrameLayout {
    private static final String TAG = LfInteractWidget.class.getSimpleName();
    private LfProgressWebView mWebView;
    private ImageView mInteractImageView;
    private long roomId;
    private LfInteractWidgetListener lfInteractWidgetListener;
    /**
     * Hides the whole widget. The socket version of setWidgetInfo posts it when no widget is
     * current, and it is cancelled by the next socket update or by detaching.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public void setLfInteractWidgetListener(LfInteractWidgetListener lfInteractWidgetListener) {
        this.lfInteractWidgetListener = lfInteractWidgetListener;
    }

    public LfInteractWidget(Context context) {
        super(context);
        init();
    }

    public LfInteractWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LfInteractWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setActivity(Activity activity) {
        mWebView.setActivity(activity);
        MyLog.d(TAG, "setActivity");
    }

    /**
     * Registration happens once per instance here, while onDetachedFromWindow unregisters, so a
     * widget attached again after detaching gets no more events.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lf_broadcast_interact_widget, this, true);
        mWebView = (LfProgressWebView) findViewById(R.id.interactWebview);
        mInteractImageView = (ImageView) findViewById(R.id.interactImageView);
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.setInLiveRoom(true);
        EventBus.getDefault().register(this);
        MyLog.d(TAG, "touch init");
        // The widget starts hidden. Only the page-finished handler makes it visible.
        setVisibility(View.GONE);
        mInteractImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional here, and the icon is swapped for the web panel either
                // way.
                if (lfInteractWidgetListener != null) {
                    lfInteractWidgetListener.onClickIcon();
                    lfInteractWidgetListener.onWebShow();
                }
                mWebView.setVisibility(View.VISIBLE);
                mInteractImageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending hide so it cannot run after the widget is detached.
        getHandler().removeCallbacks(mHideRunnable);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Unlike the icon click, these branches call the listener without a null check, so it must be
     * set before any WebviewStatus event is posted.
     */
    public void onEventMainThread(MultBroadCastEvents.WebviewStatus event) {
        MyLog.d(TAG, "WebviewStatus mIsShow = " + event.state);
        // StateIcon collapses the panel to the icon, StateWeb expands the panel, and StateClear
        // hides both. The widget's own visibility is not changed.
        if (event.state == MultBroadCastEvents.WebviewStatus.StateIcon) {
            mInteractImageView.setVisibility(View.VISIBLE);
            lfInteractWidgetListener.onWebClose();
            mWebView.setVisibility(View.GONE);
        } else if (event.state == MultBroadCastEvents.WebviewStatus.StateWeb) {
            lfInteractWidgetListener.onWebShow();
            mWebView.setVisibility(View.VISIBLE);
            mInteractImageView.setVisibility(View.GONE);
        } else if (event.state == MultBroadCastEvents.WebviewStatus.StateClear) {
            lfInteractWidgetListener.onWebClose();
            mWebView.setVisibility(View.GONE);
            mInteractImageView.setVisibility(View.GONE);
        }
    }

    public interface LfInteractWidgetListener {
        void onWebClose();

        void onWebShow();

        void onClickIcon();
    }

    /**
     * Sets size and position in one step, from the config's width, height, left and top values.
     */
    public void onEventMainThread(MultBroadCastEvents.WebviewWindowConfig config) {
        MyLog.d(TAG, "WebviewWindowConfig = " + config);
        try {
            // The web view's params must be RelativeLayout params. They take the size, and a copy
            // of them with the margins is then applied to this widget. Any failure, such as a
            // ClassCastException, is swallowed and the layout stays as it was.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            lp.width = config.mWidth;
            lp.height = config.mHeight;
            lp = new RelativeLayout.LayoutParams(lp);
            lp.setMargins(config.mLeft, config.mTop, 0, 0);
            setLayoutParams(lp);
        } catch (Exception e) {
        }
    }

    /**
     * Resizes without moving: the width and height are new, and the margins stay as they were.
     */
    public void onEventMainThread(MultBroadCastEvents.WebviewWindowChangeInfo windowChangeInfo) {
        MyLog.d(TAG, "WebviewWindowChangeInfo event width = " + windowChangeInfo.mWidth + ",height = " + windowChangeInfo.mHeight);
        try {
            // Only the size changes; this widget's margins from earlier events are kept.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            lp.width = windowChangeInfo.mWidth;
            lp.height = windowChangeInfo.mHeight;
            // The current margins are read back from this widget. If its params carry no margins,
            // the cast fails and nothing changes.
            MarginLayoutParams own = (MarginLayoutParams) getLayoutParams();
            lp = new RelativeLayout.LayoutParams(lp);
            lp.setMargins(own.leftMargin, own.topMargin, 0, 0);
            setLayoutParams(lp);
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(MultBroadCastEvents.WebviewWindowPostionChangeInfo webviewWindowPostionChangeInfo) {
        MyLog.d(TAG, "MultBroadCastEvents.WebviewWindowPostionChangeInfo event left = " + webviewWindowPostionChangeInfo.mLeft + ",event top = " + webviewWindowPostionChangeInfo.mTop);
        try {
            // Only the position changes; width and height are kept. The margins go on a copy, so
            // they offset this widget only.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) mWebView.getLayoutParams());
            lp.setMargins(webviewWindowPostionChangeInfo.mLeft, webviewWindowPostionChangeInfo.mTop, 0, 0);
            setLayoutParams(lp);
        } catch (Exception e) {
        }
    }

    /****
     * 设置互动信息 数据来自接口
     *
     * @param widgetInfo
     */

    public void setWidgetInfo(WidgetBean widgetInfo) {
        // When current is "0" the widget is hidden at once, unlike the socket path, which waits
        // before hiding.
        final String current = widgetInfo.current;
        if ("0".equals(current)) {
            setVisibility(GONE);
        } else {
            ArrayList<WidgetBean.Widget> widgets = widgetInfo.widgets;
            for (WidgetBean.Widget widget :
                    widgets) {
                // Every widget whose id equals current is loaded in turn. If none match, the web
                // view and icon keep what they had.
                if (current.equals(widget.id)) {
                    String h5Url = widget.h5Url;
                    String icon = widget.mIco;
                    String introduction = widget.introduction;
                    String name = widget.name;
                    // The room id goes in as the only query parameter, so roomId 123 gives h5Url +
                    // "?roomId=123". It is 0 if setRoomId has not been called.
                    mWebView.loadUrl(h5Url + "?roomId=" + roomId);
                    ImageLoader.getInstance().displayImage(icon, mInteractImageView, LFImageLoaderTools.getInstance().getRectOption());
                }
            }
        }
    }


    /****
     * 设置互动信息 socket
     *
     * @param widgetSocketBean
     */

    public void setWidgetInfo(WidgetSocketBean widgetSocketBean) {
        // A new socket message cancels any hide still pending from an earlier "0" message.
        getHandler().removeCallbacks(mHideRunnable);
        final String current = widgetSocketBean.wi;
        if ("0".equals(current)) {
            // cd is a delay in seconds, turned into milliseconds for postDelayed, so cd = 3 hides
            // the widget 3000 ms later.
            getHandler().postDelayed(mHideRunnable, widgetSocketBean.cd * 1000);
        } else {
            ArrayList<WidgetSocketBean.Widget> widgets = widgetSocketBean.wgts;
            for (WidgetSocketBean.Widget widget :
                    widgets) {
                if (current.equals(widget.i)) {
                    String h5Url = widget.hu;
                    String icon = widget.fm;
                    String itc = widget.itc;
                    String n = widget.n;
                    mWebView.loadUrl(h5Url + "?roomId=" + roomId);
                    // Unlike the API path, this one keeps the icon hidden until a StateIcon event
                    // shows it.
                    mInteractImageView.setVisibility(GONE);
                    ImageLoader.getInstance().displayImage(icon, mInteractImageView, LFImageLoaderTools.getInstance().getRectOption());
                }
            }
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void onEventMainThread(final LfPtrWebView.WebviewPageFinishedEvent event) {
        // Only the page this widget loaded counts, and finish events for other URLs are ignored.
        if (event.url.equals(mWebView.getUrl())) {
            // When the host is a MultiBroadcastActivity, its drag view is closed before the widget
            // appears.
            if (getContext() instanceof MultiBroadcastActivity) {
                MultiBroadcastActivity ac = (MultiBroadcastActivity) getContext();
                ac.closeDragView();
            }
            setVisibility(VISIBLE);
        }
    }
}
