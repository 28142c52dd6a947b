/*
 * Refresh layout wrapping a RecyclerView below a ClassicsHeader. Pull-to-refresh is allowed only
 * when the list's first item sits exactly at the top and a PreparePullListener agrees.
 * dispatchTouchEvent also arbitrates with the parent: on the first move of each gesture it
 * compares finger speeds and either keeps the parent from intercepting (vertical) or lets it take
 * the gesture (horizontal), holding that choice until the next touch down. The VelocityTracker is
 * obtained on the first touch and recycled when the view is detached.
 */
package com.youku.laifeng.module.ugc.SVTopic.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.ugc.SVTopic.listener.PreparePullListener;

/**
 * 自定义SmartRefreshLayout,携带RecyclerView
 */
public class TopicPull2RefreshRecyclerView extends SmartRefreshLayout {

    private static final String TAG = "TopicPull2RefreshRecycl";
    protected ClassicsHeader classicsHeader;
    /**
     * Created in initWithContext and exposed through getRefreshableView so callers can attach an
     * adapter and layout manager.
     */
    protected RecyclerView recyclerView = null;
    private PreparePullListener mListener;

    public TopicPull2RefreshRecyclerView(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopicPull2RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    @SuppressWarnings("unused")
    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    @SuppressWarnings("WeakerAccess")
    private void initWithContext(Context context) {
        if (recyclerView == null) {
            classicsHeader = new ClassicsHeader(context);//显示下拉刷新感
            addView(classicsHeader);
            recyclerView = new RecyclerView(context);
            addView(recyclerView);
            // Load-more is disabled both here and in the boundary decider.
            setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
            setEnableLoadMore(false);//是否启用上拉加载更多
            setScrollBoundaryDecider(new ScrollBoundaryDecider() {
                @Override
                public boolean canLoadMore(View content) {
                    return false;
                }

                @Override
                public boolean canRefresh(View content) {
                    // Without a listener refresh is never allowed, unlike the empty view, which
                    // defaults to allowing it.
                    boolean isReadyForPullStart = false;
                    RecyclerView refreshableView = recyclerView;
                    if (refreshableView != null && refreshableView.getChildCount() > 0) {
                        // Child 0 is the topmost laid-out child, and its adapter position shows
                        // whether the list has scrolled past the start.
                        View firstVisibleChild = refreshableView.getChildAt(0);
                        int firstViewId = refreshableView.getChildLayoutPosition(firstVisibleChild);
                        // The first item must sit exactly at y 0; a first item scrolled up by 20
                        // px has y -20 and blocks the pull.
                        boolean firstVisiableChildCaughtToEdge = Float.compare(firstVisibleChild.getY(), 0f) == 0;
                        // 列表位于顶部且监听方允许时才可下拉
                        if (firstViewId == 0 && firstVisiableChildCaughtToEdge
                                && mListener != null && mListener.canPull()) {
                            isReadyForPullStart = true;
                            MyLog.d(TAG, "isReadyForPullStart:" + isReadyForPullStart);
                            return isReadyForPullStart;
                        }
                    }
                    MyLog.d(TAG, "isReadyForPullStart:" + isReadyForPullStart);
                    return isReadyForPullStart;
                }
            });
        }
    }

    public void setPreparePullListener(PreparePullListener preparePullListener) {
        mListener = preparePullListener;
    }

    // 一次触摸中只按第一次移动判断滑动方向
    boolean isFirst;
    /**
     * Value passed to requestDisallowInterceptTouchEvent for the rest of the gesture: true keeps
     * the parent out, false lets it intercept.
     */
    boolean interceptMove;

    private VelocityTracker vTracker = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event first blocks parent interception, so the down event always reaches this
        // view; a horizontal move below releases it again.
        getParent().requestDisallowInterceptTouchEvent(true);
        //将触摸屏幕事件加入到速度检测器中进行判断
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isFirst=true;
                interceptMove = true;
                if (vTracker == null) {
                    //记录用户的手指滑动的速度
                    vTracker = VelocityTracker.obtain();
                } else {
                    //恢复VelocityTracker到最初始状态
                    vTracker.clear();
                }

                // The down event seeds the tracker so the first move already has a velocity to
                // compute.
                vTracker.addMovement(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                vTracker.addMovement(ev);
                //计算当前的速度 传入计算速度时所依据的时间段：参数表示将运动速度平均到一秒来计算
                vTracker.computeCurrentVelocity(1000);
                float xs = Math.abs(vTracker.getXVelocity());
                float ys = Math.abs(vTracker.getYVelocity());
                float xVelocity = xs;
                float yVelocity = ys;

                // Absolute speeds are compared: x 300 and y 900 px/s counts as vertical and keeps
                // the parent out, while x 900 and y 300 lets the parent intercept. Equal speeds
                // count as horizontal.
                if (xVelocity < yVelocity) {//Y滚动大于X滚动
                    if(isFirst) {//只获取第一次判断结果，以防内容在滚动过程中第二次判断结果不一样
                        isFirst=false;
                        interceptMove = true;
                    }
                    getParent().requestDisallowInterceptTouchEvent(interceptMove);//往上悬浮布局不拦截（子view[RecyclerView]接收）
                } else {//X滚动大于Y滚动
                    if(isFirst) {//只获取第一次判断结果，以防内容在滚动过程中第二次判断结果不一样
                        isFirst=false;
                        interceptMove = false;
                    }
                    getParent().requestDisallowInterceptTouchEvent(interceptMove);//往下悬浮布局拦截
                }
                break;
        }
        // The event always continues through SmartRefreshLayout's normal dispatch; this override
        // only adjusts parent interception.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling returns the tracker to its pool; clearing the field makes the next touch down
        // obtain a fresh one if the view is attached again.
        if (vTracker != null) {
            vTracker.recycle();
            vTracker = null;
        }
    }
}
