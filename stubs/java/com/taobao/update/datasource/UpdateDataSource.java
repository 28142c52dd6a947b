// Stand-in for the update SDK (com.taobao.update): the update check. There is no update server here, so a check
// records its time and reports "no update" to the registered listeners.
package com.taobao.update.datasource;

import android.content.Context;
import android.util.Log;

import com.taobao.update.adapter.UpdateAdapter;

import java.util.ArrayList;
import java.util.List;

public class UpdateDataSource {
    public static boolean inited;
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    public interface UpdateListener {
        void onNoUpdate(boolean background);
    }

    private Context mContext;
    private String mGroup;
    private String mTtid;
    private UpdateAdapter mAdapter;
    private long mLastCheck;
    private final List<UpdateListener> mListeners = new ArrayList<UpdateListener>();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String group, String ttid, boolean isOutApk, UpdateAdapter adapter) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mGroup = group;
        mTtid = ttid;
        mAdapter = adapter;
        inited = true;
    }

    public synchronized void addListener(UpdateListener listener) {
        mListeners.add(listener);
    }

    public void startUpdate(boolean background, boolean noCache) {
        List<UpdateListener> listeners;
        synchronized (this) {
            if (!inited) {
                return;
            }
            mLastCheck = System.currentTimeMillis();
            listeners = new ArrayList<UpdateListener>(mListeners);
        }
        Log.d("UpdateDataSource", "check " + mGroup + " ttid=" + mTtid + ": no update");
        for (UpdateListener l : listeners) {
            l.onNoUpdate(background);
        }
    }
}
