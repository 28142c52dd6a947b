/*
 * Binder interface for the video upload service: start an upload with the post's text, sizes,
 * paths, music id, transcode value and location, register or remove progress listeners, and
 * cancel. Stub attaches itself under DESCRIPTOR, and asInterface returns only a local
 * implementation found under that descriptor.
 */
package com.youku.laifeng.ugcpub.pub.video.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the upload service's binder offers (same process: asInterface returns the binder itself).
 */
public interface UploadVideoAidlInterface extends IInterface {
    /**
     * The key under which Stub registers itself and under which asInterface looks it up; the two
     * must match.
     */
    String DESCRIPTOR = "com.youku.laifeng.ugcpub.pub.video.core.UploadVideoAidlInterface";

    void upload(String content, String topicName, int width, int height, long videoLength, long fileSize,
                String thumbnailPath, String coverPath, String filePath, long musicId, String transcodeAndroid,
                double latitude, double longitude) throws RemoteException;

    void registListener(UploadVideoListener listener) throws RemoteException;

    void unRegistListener(UploadVideoListener listener) throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements UploadVideoAidlInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UploadVideoAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // No proxy is built: a binder from another process has no local interface, so the
            // result is null.
            return local instanceof UploadVideoAidlInterface ? (UploadVideoAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }
    }
}
