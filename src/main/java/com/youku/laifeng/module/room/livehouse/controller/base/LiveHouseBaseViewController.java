/*
 * Base for live-room view controllers, parameterised by the type of data handler it creates. The
 * constructor optionally registers on EventBus, asks the subclass for a data handler and builds a
 * fragment manager. onCreate then requires both, lets the handler parse the activity intent and
 * attaches it. Activity results and the data handler are shared with fragments, and finish undoes
 * the EventBus registration and clears the handler.
 */
package com.youku.laifeng.module.room.livehouse.controller.base;

import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;
import com.youku.laifeng.module.room.livehouse.manager.LiveFragmentManager;
import com.youku.laifeng.module.room.livehouse.manager.LiveInitCompleteListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class LiveHouseBaseViewController<T extends LiveHouseBaseDataHandler> extends LFViewController implements LiveInitCompleteListener<LiveBaseFragment>{

    protected T mDataHandler;

    protected LiveFragmentManager mFragmentManager;

    public LiveHouseBaseViewController(BaseActivity activity) {
        super(activity);
        // Registration happens at construction, not in onCreate, and is undone only in finish, so
        // a controller that is never finished stays subscribed.
        if(this.supportEventBus()){
            EventBus.getDefault().register(this);
        }
        // createDataHandler runs inside the superclass constructor, before subclass field
        // initializers run, so implementations must not depend on subclass instance fields.
        mDataHandler = createDataHandler();
        mFragmentManager = new LiveFragmentManager(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if(mDataHandler == null) {
            throw new IllegalArgumentException("mDataHandler must not be null.");
        }
        if(mFragmentManager == null){
            throw new IllegalArgumentException("mFragmentManager must not be null.");
        }

        // Intent parsing comes before attach, so the handler already holds the parsed data when it
        // attaches to this controller.
        mDataHandler.parseIntent(this.getActivity().getIntent());
        mDataHandler.attach(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment known to the manager receives the same result, in list order; a null or
        // empty list skips the loop.
        List<LiveBaseFragment> fragmentList = mFragmentManager.findAll();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                LiveBaseFragment fragment = fragmentList.get(i);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataHandler != null) {
            mDataHandler.detach(this);
        }
    }

    public abstract boolean supportEventBus();

    @Override
    public void finish() {
        super.finish();
        if(this.supportEventBus()){
            EventBus.getDefault().unregister(this);
        }
        if(mDataHandler != null) {
            mDataHandler.clear();
        }
    }

    public abstract T createDataHandler();

    public abstract boolean supportButterKnife();

    @Override
    public void initComplete(LiveBaseFragment liveBaseFragment){
        liveBaseFragment.setDataHandler(mDataHandler);
    }
}
