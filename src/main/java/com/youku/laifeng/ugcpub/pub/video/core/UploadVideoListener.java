package com.youku.laifeng.ugcpub.pub.video.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks of a video upload, handed to the upload service (same process, so the binder is the
 * object itself).
 */
public interface UploadVideoListener extends IInterface {
    void onStart() throws RemoteException;
    void onProgressUpdate(int progress) throws RemoteException;
    void onSuccess(String response) throws RemoteException;
    void onFailure(String response) throws RemoteException;
    void onFinished() throws RemoteException;

    abstract class Stub extends Binder implements UploadVideoListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
