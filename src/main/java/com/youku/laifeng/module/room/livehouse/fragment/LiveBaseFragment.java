/*
 * Base class for the room's fragments. It holds a typed data handler, which callers inject through
 * setDataHandler before onCreate, and logs each lifecycle step under the subclass's simple name.
 * It can also register the fragment with the default EventBus for its lifetime. Subclasses change
 * behavior by overriding the hooks getIndex, supportEventBus, onKeyDown and release. compareTo
 * sorts fragments by getIndex, and checkQuit runs a press-twice-to-exit flow that calls release
 * before finishing the host activity.
 */
package com.youku.laifeng.module.room.livehouse.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.controller.base.LiveHouseBaseDataHandler;

import de.greenrobot.event.EventBus;

/**
 * 基类Fragment
 */

public abstract class LiveBaseFragment<T extends LiveHouseBaseDataHandler> extends Fragment implements Comparable<LiveBaseFragment> {
    /** 推荐房间信息Key */
    protected static final String KEY_RECOMM_ROOM_INFO  = "recommend_room_info";
    /** 直播渲染状态Key */
    protected static final String KEY_RENDER_STATE      = "render_state";
    /** 数据Handler */
    protected T                   mDataHandler          = null;
    /**
     * Elapsed-realtime time of the last press that showed the exit tip; it starts at 0.
     */
    private long nextClickTime;


    public void setDataHandler(T dataHandler){
        mDataHandler = dataHandler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MyLog.d(getClass().getSimpleName(), "-- onAttach --");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing handler is only reported: the exception is thrown and caught here, its stack
        // trace is printed, and creation goes on with mDataHandler still null.
        if (mDataHandler == null){
            try {
                throw new IllegalArgumentException("mDataHandler must not be null.");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        MyLog.d(getClass().getSimpleName(), "-- onCreate --");
        // This registration pairs with the unregister in onDestroy. Both check supportEventBus, so
        // an override must return the same value at both points.
        if (supportEventBus()){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.d(getClass().getSimpleName(), "-- onDestroy --");
        if (supportEventBus()){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLog.d(getClass().getSimpleName(), "-- onDestroyView --");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLog.d(getClass().getSimpleName(), "-- onDetach --");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.d(getClass().getSimpleName(), "-- onActivityResult -- [requestCode:" + requestCode + ";resultCode:" + resultCode + "]");
    }

    /**
     * Returns false by default, leaving the key unhandled; subclasses override it to consume keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }

    @Override
    public int compareTo(LiveBaseFragment another) {
        // Sorts ascending by getIndex. With the default index of -1 every pair compares equal, so
        // any real order comes only from subclasses that override getIndex.
        return getIndex() > another.getIndex() ? 1 : (getIndex() < another.getIndex() ? -1 : 0);
    }

    protected int getIndex(){
        return -1;
    }

    protected boolean supportEventBus(){
        return false;
    }

    public boolean checkQuit() {
        boolean isQuit;
        // A press more than 2000 ms after the last recorded one shows the tip and records the
        // time; a press within 2000 ms releases and finishes. Example: presses at 10000 and 11500
        // ms return false, then true. If the second press came at 12500 ms instead, it would show
        // the tip again.
        if (SystemClock.elapsedRealtime() - nextClickTime > 2000) {
            ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.main_exit_room_tips));
            nextClickTime = SystemClock.elapsedRealtime();
            isQuit = false;
        } else {
            release();
            // Needs an attached fragment, because getActivity() is used here without a check.
            getActivity().finish();
            isQuit = true;
        }
        return isQuit;
    }

    /**
     * Hook run in checkQuit just before the host activity finishes; it does nothing by default.
     */
    protected void release(){

    }

    /**
     * Takes resources from UIUtil.getContext() rather than from the fragment's host activity.
     */
    protected Resources getResourcesForThis(){
        return UIUtil.getContext().getResources();
    }
}
