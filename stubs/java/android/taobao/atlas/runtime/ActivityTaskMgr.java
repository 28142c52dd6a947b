// Stand-in for the Atlas runtime (android.taobao.atlas): tracks the app's live activities through
// ActivityLifecycleCallbacks (start it with init(application)); peekTopActivity gives the newest one.
package android.taobao.atlas.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTaskMgr implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTaskMgr INSTANCE = new ActivityTaskMgr();
    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    private boolean mRegistered;

    public static ActivityTaskMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        RuntimeVariables.androidApplication = application;
        if (!mRegistered) {
            application.registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    public synchronized Activity peekTopActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a == null || a == activity) {
                mActivities.remove(i);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
