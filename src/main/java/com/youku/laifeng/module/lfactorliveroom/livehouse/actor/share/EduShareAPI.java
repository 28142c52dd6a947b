/*
 * Keeps one process-wide holder for a share panel shown in an activity. Each make method records
 * the activity behind a weak reference and returns the same instance so calls can be chained into
 * show(). show() adds the stored dialog fragment under the tag "SharePanel" and replaces any
 * earlier one, and dismiss() closes it and drops the reference.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.R;

import java.lang.ref.WeakReference;

public class EduShareAPI {

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////// Singleton ////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    public static EduShareAPI getInstance() {
        // The nested holder class is initialised by the JVM on first access, so the instance is
        // created lazily and thread-safely without locking.
        return InnerSingleton.instance;
    }

    private static class InnerSingleton {
        private static final EduShareAPI instance = new EduShareAPI();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////// Build SharePanel ////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    private WeakReference<Activity> mActivityRef;

    /**
     * Read by show and cleared by dismiss; while null, show does nothing.
     */
    private DialogFragment mSharePanel;

    public EduShareAPI makeSharePanel(Activity activity, LFShare LFShare, boolean shareToRobert) {

        // A weak reference lets a finished activity be collected even though this singleton lives
        // on.
        mActivityRef = new WeakReference<Activity>(activity);

        return this;
    }

    public EduShareAPI makeSharePanelEdu(Activity activity, LFShare LFShare, boolean shareToRobert) {

        mActivityRef = new WeakReference<Activity>(activity);

        return this;
    }

    public EduShareAPI makeSharePanel(Activity activity, LFShare LFShare) {
        // Delegates with the flag set to false.
        return makeSharePanel(activity,LFShare,false);
    }

    public EduShareAPI makeSharePanel(Activity activity, LFShare LFShare, int TYPE) {

        mActivityRef = new WeakReference<Activity>(activity);

        return this;
    }

    // Show share panel Api
    public void show() {
        // Returns silently unless the activity is still reachable, not finishing, and a panel is
        // set.
        if (mActivityRef.get() != null && !mActivityRef.get().isFinishing() && mSharePanel != null) {

            // The activity must be a FragmentActivity for this cast.
            FragmentManager fm = ((FragmentActivity)mActivityRef.get()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            try {

                // Removing the old fragment in the same transaction keeps a single panel attached.
                Fragment preFragment =  fm.findFragmentByTag("SharePanel");
                if (preFragment != null) {
                    ft.remove(preFragment);
                }
                ft.add(mSharePanel, "SharePanel");
                ft.setCustomAnimations(R.anim.lf_right_enter, R.anim.lf_right_exit);
                // Allows committing after the activity's state is saved, at the risk of the change
                // being lost on restore.
                ft.commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Dismiss share panel Api
    public void dismiss() {
        if (mSharePanel != null) {
            try {
                mSharePanel.dismiss();
                // If dismiss throws, the reference is kept.
                mSharePanel = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
