/*
 * Drives short-video uploads from the app side. A finished LocalMedia is stored as a task row, and
 * upload hands one stored task to UploadVideoService, binding to it first when needed. The handler
 * registers one listener with the service: progress goes to the bound CircleProgressView, and
 * success or failure becomes an EventBus event on the main thread. mCurrent holds the task in
 * flight and mPending a task waiting for the binding. A task's row is deleted only after success,
 * so failed tasks stay stored.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.pub.video.bean.CircleProgressView;
import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoAidlInterface;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoListener;
import com.youku.laifeng.ugcpub.pub.video.db.UpLoadDBHelper;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * The short-video upload queue's front: stores a finished video as a task, runs one task at a time
 * through the bound UploadVideoService, shows its progress on the bound ring and reports the end
 * with UGCPublicEvents (a task stays stored until it is published).
 */
public class SVUploadHandler {
    private static SVUploadHandler sInstance;
    /**
     * Main-thread handler; listener callbacks post here before touching the view or the task
     * state.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private CircleProgressView mProgressView;
    private UploadVideoAidlInterface mService;
    private DBVideoFailedInfo mCurrent;
    /**
     * The task waiting for onServiceConnected; cleared once started or by cancel.
     */
    private DBVideoFailedInfo mPending;
    private boolean mUploading;

    public static synchronized SVUploadHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SVUploadHandler();
        }
        return sInstance;
    }

    public void bindProgressBar(CircleProgressView view) {
        mProgressView = view;
    }

    public boolean isUploading() {
        return mUploading;
    }

    /** Stores the video as an upload task; returns its key (the vid) for the caller to tell the upload list. */
    public long putTask2DB(LocalMedia media) {
        // The file's byte length is read now and stored as the task's fileSize text.
        File file = new File(media.getSourcePath());
        DBVideoFailedInfo info = new DBVideoFailedInfo(UserInfo.getInstance().getUserID(), media.getContent(),
                media.getTopicId(), media.getTopicName(), media.getSelectedMusicId(), media.getSourcePath(),
                media.getDuration(), media.getCoverPath(), "0", String.valueOf(file.length()), "0", "0",
                media.getEffect(), media.isDeleteSource(), media.isUploadHDServer());
        // Stamping the current time puts this task first in the newest-first task list.
        info.failed_time = System.currentTimeMillis();
        UpLoadDBHelper.getInstance().insertVideoFailed(info);
        // Long.parseLong throws NumberFormatException if the vid is not decimal digits.
        return Long.parseLong(info.vid);
    }

    /** Starts uploading a stored task. */
    public void upload(DBVideoFailedInfo info) {
        if (info == null) {
            return;
        }
        // State is set before binding, so isUploading is already true while the service connects.
        mUploading = true;
        mCurrent = info;
        if (mService == null) {
            // Only the latest task waits; a second upload before the connection replaces it.
            mPending = info;
            Context ctx = LFBaseWidget.getApplicationContext();
            // BIND_AUTO_CREATE starts the service if it is not running; the upload continues in
            // mConnection.
            ctx.bindService(new Intent(ctx, UploadVideoService.class), mConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        start(info);
    }

    private void start(DBVideoFailedInfo info) {
        try {
            // A missing or non-numeric musicId is sent as 0.
            long musicId = 0;
            try {
                musicId = Long.parseLong(info.musicId);
            } catch (NumberFormatException ignored) {
            }
            // Width and height go through parseInt, so bad text becomes 0. The file length is read
            // again here, so the size sent is the file's size now.
            mService.upload(info.content, info.topicName, parseInt(info.videoWidth), parseInt(info.videoHeight),
                    info.duration, new File(info.path).length(), info.thumbnail, info.thumbnail, info.path,
                    musicId, String.valueOf(info.isUploadServer), 0, 0);
        } catch (RemoteException e) {
            // A failed call ends the task as a failure, posting the same fail event as a reported
            // failure.
            finish(false);
        }
    }

    /**
     * Catches RuntimeException so both null and non-numeric text give 0; for example "720" gives
     * 720 and "" gives 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = UploadVideoAidlInterface.Stub.asInterface(binder);
            try {
                // One listener object receives every task's callbacks, which is why finish takes
                // the task from mCurrent and not from the callback.
                mService.registListener(mListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Starts the task that was waiting for the binding, clearing it first so it is started
            // only once.
            if (mPending != null) {
                DBVideoFailedInfo p = mPending;
                mPending = null;
                start(p);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The next upload binds again because mService is null.
            mService = null;
        }
    };

    private final UploadVideoListener mListener = new UploadVideoListener.Stub() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(final int progress) {
            // Posted because the view may only be changed on the main thread.
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressView != null) {
                        mProgressView.setProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onSuccess(String response) {
            finish(true);
        }

        @Override
        public void onFailure(String response) {
            finish(false);
        }

        @Override
        public void onFinished() {
        }
    };

    /**
     * Runs on the main thread, so mCurrent and mUploading change on one thread. If cancel already
     * cleared mCurrent, the result is dropped and no event is posted.
     */
    private void finish(final boolean success) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                DBVideoFailedInfo info = mCurrent;
                mUploading = false;
                mCurrent = null;
                if (info == null) {
                    return;
                }
                if (success) {
                    // Only success removes the row; on failure it stays so the task can be listed
                    // and retried.
                    UpLoadDBHelper.getInstance().deleteVideoFailed(info.vid);
                    if (info.isDeleteSource) {
                        // The source file is removed only when the task asked for it, and only
                        // after success; the delete result is ignored.
                        new File(info.path).delete();
                    }
                    EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event(info.vid));
                } else {
                    EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Fail_Event(info.vid));
                }
            }
        });
    }

    /**
     * Clears local state at once, so a result arriving later finds no current task and posts
     * nothing; the service is told to cancel if bound.
     */
    public void cancel() {
        mPending = null;
        mCurrent = null;
        mUploading = false;
        if (mService != null) {
            try {
                mService.cancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
