/*
 * A FrameLayout that inflates its layout and hosts one animation renderer at a time inside a
 * LinearLayout container. The renderer is either an ActorRender for bitmap-sequence actors or a
 * WebPActorRender for an animated image. Each start method clears the container, builds a renderer
 * and gives it a state listener that turns its callbacks into MSG_START and MSG_END messages on a
 * Handler. WebP callbacks come from a drawing thread, so the listener and view removal run on the
 * thread that created the view. Layout changes and the x/y split setters are forwarded to the
 * current ActorRender.
 */
package com.youku.laifeng.lib.gift.showframe.frameAnimation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.ArrayList;

public class FrameAnimatorView extends FrameLayout {
    private static final String TAG = "FrameAnimView";
    private static final int MSG_START = 1;
    private static final int MSG_END = 2;

    private LinearLayout frameAnimV_container;
    private frameAnimViewStateListener frameAnimViewListener;
    /**
     * Set by closeOld; after that the split setters are ignored, and nothing shown clears it.
     */
    private boolean mOldClose = false;

    private ActorRender mActor = null;
    private WebPActorRender mWebPActorRender = null;

    /**
     * StartWebPAndRemoveCurrent clears this when it replaces a playing renderer. Once false, it
     * stays false for this view, so ended WebP renderers are left in the container until Stop or
     * the next start clears it.
     */
    private boolean isRemoveCurrent = true;

    /**
     * Built without an explicit Looper, so it is bound to the thread that constructs the view, and
     * every listener callback and container change happens there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    if (frameAnimViewListener != null) frameAnimViewListener.OnStart();
                    break;
                case MSG_END:
                    if (frameAnimViewListener != null) frameAnimViewListener.OnEnd();
                    // The identity check means a late end message from a renderer that has since
                    // been replaced does not remove the newer renderer.
                    if (mActor != null && msg.obj == mActor) {
                        frameAnimV_container.removeView(mActor);
                    }
                    if (null != mWebPActorRender && msg.obj == mWebPActorRender && isRemoveCurrent) {
                        frameAnimV_container.removeView(mWebPActorRender);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface frameAnimViewStateListener {
        public void OnStart();
        public void OnEnd();
    }

    public FrameAnimatorView(Context context) {
        super(context);
        InitView();
    }

    public FrameAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView();
    }

    public FrameAnimatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitView();
    }

    /**
     * Does nothing while the current WebP renderer reports playing; otherwise it replaces whatever
     * is in the container. count is handed to the renderer's constructor.
     */
    public void StartWebP(FrameAnimatorUtils.WebPActor webPActor, int count) {
        if(null == webPActor) {
            MyLog.i(TAG, "WebPActor is invalidate");
            return;
        }
        if (mWebPActorRender != null && mWebPActorRender.isPlaying()) {
            MyLog.i(TAG, "WebPActorRender is Running");
        } else {
            frameAnimV_container.removeAllViews();
            // The final local captures this exact renderer, so its end message still identifies it
            // after mWebPActorRender is reassigned.
            final WebPActorRender webPRender = mWebPActorRender = new WebPActorRender(getContext(), count);
            mWebPActorRender.setInfo(
                    webPActor,
                    new BaseActorRender.OnStateListener() {
                        @Override
                        public void OnStart() {
                            mHandler.sendEmptyMessage(MSG_START);
                        }

                        @Override
                        public void OnEnd() {
                            mHandler.obtainMessage(MSG_END, webPRender).sendToTarget();
                        }
                    });
            // Drawing begins only after this add, when the renderer's surface is created and its
            // draw thread starts.
            frameAnimV_container.addView(mWebPActorRender);
        }
    }

    /**
     * Unlike StartWebP, this always replaces the current renderer, even one that is still playing.
     * The old renderer's end message then carries an object that no longer equals
     * mWebPActorRender, so it removes nothing.
     */
    public void StartWebPAndRemoveCurrent(FrameAnimatorUtils.WebPActor webPActor, int count) {
        if(null == webPActor) {
            MyLog.i(TAG, "WebPActor is invalidate");
            return;
        }
        if (mWebPActorRender != null && mWebPActorRender.isPlaying()) {
            isRemoveCurrent = false;
        }
        frameAnimV_container.removeAllViews();
        final WebPActorRender webPRender = mWebPActorRender = new WebPActorRender(getContext(), count);
        mWebPActorRender.setInfo(
                webPActor,
                new BaseActorRender.OnStateListener() {
                    @Override
                    public void OnStart() {
                        mHandler.sendEmptyMessage(MSG_START);
                    }

                    @Override
                    public void OnEnd() {
                        mHandler.obtainMessage(MSG_END, webPRender).sendToTarget();
                    }
                });
        frameAnimV_container.addView(mWebPActorRender);
    }

    /**
     * Follows the same pattern as StartWebP, but for an ActorRender built from actorList. A null
     * or empty list is rejected, and a playing ActorRender is left alone.
     */
    public void Start(ArrayList<FrameAnimatorUtils.Actor> actorList,final String strGiftID, int count) {
        if (actorList == null || actorList.size() <= 0) {
            MyLog.i(TAG, "actorList is InValide");
            return;
        }

        if (mActor != null && mActor.isPlaying()) {
            MyLog.i(TAG, "ActorRender is Running");
        } else {
            frameAnimV_container.removeAllViews();
            final ActorRender actorRender = mActor = new ActorRender(getContext(), count);
            mActor.setInfo(
                    actorList,
                    new BaseActorRender.OnStateListener() {
                        @Override
                        public void OnStart() {
                            mHandler.sendEmptyMessage(MSG_START);
                        }

                        @Override
                        public void OnEnd() {
                            mHandler.obtainMessage(MSG_END, actorRender).sendToTarget();
                        }
                    });
            frameAnimV_container.addView(mActor);
        }
    }

    /**
     * Only the ActorRender gets new container sizes; the WebP renderer uses the fixed width and
     * height of its actor.
     */
    public void reCalWidth(int ContainerWidth, int ContainerHeight) {
        if (mActor != null) {
            mActor.reCalWidth(ContainerWidth, ContainerHeight);
        }
    }

    @Override
    protected void onLayout(
            boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recalculates only when the bounds actually changed, using this view's own size.
        if (changed) {
            if (mActor != null) {
                mActor.reCalWidth(getWidth(), getHeight());
            }
        }
    }

    /**
     * The removal is posted, so it runs on the handler's thread after any MSG_START or MSG_END
     * messages already queued. It removes the renderer views but calls nothing on them directly.
     */
    public void Stop() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (frameAnimV_container != null) {
                        frameAnimV_container.removeAllViews();
                    }
                }
            });
        }
    }

    public void setOnFrameAnimViewListener(frameAnimViewStateListener frameAnimViewListener) {
        this.frameAnimViewListener = frameAnimViewListener;
    }

    private void InitView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.lf_widget_frameanimview, this, true);
        frameAnimV_container = (LinearLayout) view.findViewById(R.id.framecontainer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window clears the container so no renderer stays attached.
        Stop();
    }

    /**
     * The cast to FrameLayout.LayoutParams requires the parent to supply that type. Portrait fills
     * the parent with no top margin. Landscape uses the full display width, which is the real size
     * on API 17 and above and the metrics width below that. The height is 3/4 of that width, and
     * the top margin is set so the bottom edge lands at heightPixels. For example, a width of 1920
     * gives a height of 1440 and topMargin = heightPixels - 1440.
     */
    public void setViewWHonConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutParams frameAnimViewLayoutParams =
                    (LayoutParams) this.getLayoutParams();
            frameAnimViewLayoutParams.width = LayoutParams.MATCH_PARENT;
            frameAnimViewLayoutParams.height = LayoutParams.MATCH_PARENT;
            frameAnimViewLayoutParams.topMargin = 0;
            this.setLayoutParams(frameAnimViewLayoutParams);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int widthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point ptSize = new Point();
                wm.getDefaultDisplay().getRealSize(ptSize);
                widthPixels = ptSize.x;
            } else {
                widthPixels = dm.widthPixels;

            }
            LayoutParams frameAnimViewLayoutParams =
                    (LayoutParams) this.getLayoutParams();
            frameAnimViewLayoutParams.width = widthPixels;
            frameAnimViewLayoutParams.height = frameAnimViewLayoutParams.width * 3 / 4;
            frameAnimViewLayoutParams.topMargin = dm.heightPixels - frameAnimViewLayoutParams.height;
            this.setLayoutParams(frameAnimViewLayoutParams);
        }
    }

    public void closeOld() {
        mOldClose = true;
    }

    /**
     * Forwarded only while an ActorRender exists and closeOld has not been called.
     */
    public void setYPosSplite(float yPosSplite) {
        if (mActor != null && !mOldClose) {
            mActor.setYposSplite(yPosSplite);
        }
    }

    public void setXPosSplite(float xPosSplite) {
        if (mActor != null && !mOldClose) {
            mActor.setXposSplite(xPosSplite);
        }
    }
}
