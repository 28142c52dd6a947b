/*
 * Process-wide singleton that builds and shows a share panel fragment. Callers chain
 * makeSharePanel, then optional setters, then show. The setters dereference mSharePanel directly,
 * so they need a prior makeSharePanel and throw NullPointerException after dismiss has cleared it.
 * The activity is held only through a weak reference. Each makeSharePanel or singleShare call
 * replaces the stored activity.
 */
package com.youku.youkulive.application.widgets.share;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.youku.laifeng.lib.diff.bean.LFShare;

import java.lang.ref.WeakReference;

public class LFShareAPI {

    private WeakReference<Activity> mActivityRef;
    private SharePanel mSharePanel;

    public static LFShareAPI getInstance() {
        return InnerSingleton.instance;
    }

    /**
     * This overload passes 100 as the panel's second argument; the int overload below passes the
     * caller's type and no hiddenBack.
     */
    public LFShareAPI makeSharePanel(Activity activity, LFShare shareData, boolean hiddenBack) {
        mActivityRef = new WeakReference<>(activity);
        mSharePanel = SharePanel.newInstance(shareData, 100, hiddenBack);
        return this;
    }

    public LFShareAPI makeSharePanel(Activity activity, LFShare shareData) {
        return makeSharePanel(activity, shareData, false);
    }

    public LFShareAPI makeSharePanel(Activity activity, LFShare shareData, int type) {
        mActivityRef = new WeakReference<>(activity);
        mSharePanel = SharePanel.newInstance(shareData, type);
        return this;
    }

    public void show() {
        // mActivityRef is null until a makeSharePanel or singleShare call. A collected or
        // finishing activity makes show return without adding anything.
        if (mActivityRef.get() == null || mActivityRef.get().isFinishing())
            return;
        if (mSharePanel != null) {
            // The cast requires a FragmentActivity, because the panel is added through the support
            // fragment manager.
            FragmentManager fm = ((FragmentActivity) mActivityRef.get()).getSupportFragmentManager();
            try {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(mSharePanel, "SharePanel");
                // commitAllowingStateLoss lets the add proceed even after the activity has saved
                // its state, where commit would throw.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (mSharePanel != null) {
            try {
                mSharePanel.dismissPanel();
                // The panel is cleared only when dismissPanel returns normally; on an exception it
                // stays set.
                mSharePanel = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void singleShare(Activity activity, LFShare shareData, int platform) {
        mActivityRef = new WeakReference<>(activity);
        // The reference is read right after creation while the caller still holds activity, so
        // get() returns it here.
        ShareUtil.singleShare(mActivityRef.get(), shareData, platform);
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * guarantees that happens once.
     */
    private static class InnerSingleton {
        private static final LFShareAPI instance = new LFShareAPI();
    }

    public LFShareAPI setSaveBtnVisibility(boolean visible) {
        mSharePanel.setSaveBtnVisibility(visible);
        return this;
    }

    public LFShareAPI setDelBtnVisibility(boolean visible) {
        mSharePanel.setDelBtnVisibility(visible);
        return this;
    }

    public LFShareAPI setReportBtnVisibility(boolean visible) {
        mSharePanel.setReportBtnVisibility(visible);
        return this;
    }

    public LFShareAPI setOnReportBtnClick(SharePanel.OnReportBtnClick onReportBtnClick) {
        mSharePanel.setOnReportBtnClick(onReportBtnClick);
        return this;
    }
}
