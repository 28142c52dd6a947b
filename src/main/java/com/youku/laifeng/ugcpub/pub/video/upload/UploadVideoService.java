/*
 * Runs video uploads inside a bound service and passes their progress to listeners in other
 * processes through an AIDL binder. A client binds, registers an UploadVideoListener, then calls
 * upload. The stub builds a string map of video metadata and hands it to LFUploader, and every
 * uploader callback is rebroadcast to all registered listeners. When LFUploader reports
 * object-storage credentials through onALiYunOSS, the service creates an ALiYunUploaderWrapper
 * that carries on the transfer and is given the same listener list. The uploader and the wrapper
 * are kept in fields so that cancel and onUnbind can reach the current ones.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.pub.video.core.IUploadResponseHandler;
import com.youku.laifeng.ugcpub.pub.video.core.LFUploader;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoAidlInterface;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoListener;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class UploadVideoService extends Service {
    private static final String TAG = UploadVideoService.class.getSimpleName();
    /**
     * Holds listeners from client processes. RemoteCallbackList drops an entry when its process
     * dies, so dead clients need no manual removal.
     */
    private RemoteCallbackList<UploadVideoListener> mRemoteCallbacks = new RemoteCallbackList<>();
    /**
     * Serializes broadcasts. RemoteCallbackList allows only one beginBroadcast/finishBroadcast
     * pass at a time, and uploader callbacks may arrive on different threads.
     */
    private ReentrantLock mReentrantLock = new ReentrantLock();
    /**
     * Replaced on each upload call, so cancel acts only on the most recent uploader.
     */
    private LFUploader mLFUploader;
    /**
     * Stays null until onALiYunOSS gets a SUCCESS reply. Afterwards it is released on unbind and
     * stopped by cancel.
     */
    private ALiYunUploaderWrapper mALiYunUploaderWrapper;

    public UploadVideoService() {
    }

    @Override
    public void onCreate() {
        MyLog.i(TAG, "UploadVideoService ----onCreate----");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.i(TAG, "UploadVideoService ----onStartCommand----");
        // START_NOT_STICKY means the system does not restart the service for start requests after
        // killing it. Uploads run only through the bound stub, and this method does no work.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MyLog.i(TAG, "UploadVideoService ----onBind----");
        // Every client gets the same stub, so all clients share one listener list and one set of
        // uploader fields.
        return stub;

    }

    @Override
    public void onRebind(Intent intent) {
        MyLog.i(TAG, "UploadVideoService ----onRebind----");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MyLog.i(TAG, "UploadVideoService ----onUnbind----");
        if (mALiYunUploaderWrapper != null) {
            mALiYunUploaderWrapper.release();
        }
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again.
        return true;
    }

    @Override
    public void onDestroy() {
        MyLog.i(TAG, "UploadVideoService ----onDestroy----");
        super.onDestroy();
    }

    /**
     * Binder handed to clients. Its methods run on binder threads of this process.
     */
    UploadVideoAidlInterface.Stub stub = new UploadVideoAidlInterface.Stub() {

        @Override
        public void upload(String content, final String topicName, final int width, final int height,
                            final long videoLength, final long fileSize, final String thumbnailPath,
                            final String coverPath, final String filePath, final long musicId, String transcodeAndroid,
                            final double latitude, final double longitude) throws RemoteException {
            // Passed to LFUploader as options, and only the debug flag is set.
            HashMap<String, String> params = new HashMap<>();
            final HashMap<String, String> uploadInfo = new HashMap<>();
            uploadInfo.put("content", content);
            // Numbers become decimal strings, so a width of 720 is stored as "720". topicName and
            // coverPath also go through + "", which turns a null into the text "null", while
            // content, thumbnail and file_path keep a null as null.
            uploadInfo.put("width", width + "");
            uploadInfo.put("height", height + "");
            uploadInfo.put("videoLength", videoLength + "");
            uploadInfo.put("fileSize", fileSize + "");
            uploadInfo.put("thumbnail", thumbnailPath);
            uploadInfo.put("file_path", filePath);
            uploadInfo.put("musicId", musicId + "");
            uploadInfo.put("topicName", topicName + "");
            uploadInfo.put("coverImage", coverPath + "");
            uploadInfo.put("latitude", latitude + "");
            uploadInfo.put("longitude", longitude + "");
            // 是否打印log
            params.put("debug", "true");
            // Stored in the field so that cancel can stop this upload. transcodeAndroid is passed
            // on as given and is reused later for the wrapper.
            mLFUploader = LFUploader.getInstance("","",transcodeAndroid, LFBaseWidget.getApplicationContext());
            mLFUploader.upload(params, uploadInfo, new IUploadResponseHandler() {
                @Override
                public void onStart() {
                    // The lock is taken before beginBroadcast and released only after
                    // finishBroadcast, so no other callback can start a second broadcast in
                    // between. A RemoteException from one listener is printed and skipped, so one
                    // dead client does not stop delivery to the rest.
                    mReentrantLock.lock();
                    int N = mRemoteCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                broadcastItem.onStart();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onStart");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // The thumbnail file is deleted before listeners hear of success, so by then
                    // it no longer exists at thumbnailPath.
                    File file = new File(thumbnailPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mReentrantLock.lock();
                    int N = mRemoteCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                // Listeners get the response as JSON text, because a String is
                                // what crosses the process boundary.
                                broadcastItem.onSuccess(response.toString());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onSuccess" + response.toString());
                }

                @Override
                public void onProgressUpdate(int counter) {
                    mReentrantLock.lock();
                    int N = mRemoteCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                // counter is passed on unchanged, and its range is whatever
                                // LFUploader reports.
                                broadcastItem.onProgressUpdate(counter);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onProgress" + counter);
                }

                @Override
                public void onFailure(JSONObject errorResponse) {
                    mReentrantLock.lock();
                    int N = mRemoteCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                        try {
                            if (broadcastItem != null) {
                                // A null errorResponse is sent as an empty string. The catch in
                                // onALiYunOSS relies on this when it calls onFailure(null).
                                broadcastItem.onFailure(errorResponse == null ? "" : errorResponse.toString());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onFailure " + errorResponse);
                }

                @Override
                public void onFinished() {
                    mReentrantLock.lock();
                    int N = mRemoteCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                        if (broadcastItem != null) {
                            try {
                                broadcastItem.onFinished();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onFinished");
                }

                @Override
                public void onALiYunOSS(String responseAll) {
                    try {
                        JSONObject all = new JSONObject(responseAll);
                        JSONObject response = all.optJSONObject("response");
                        if (response.opt("code").equals("SUCCESS")) {
                            JSONObject data = response.optJSONObject("data");
                            String vId = data.optString("vId");
                            // objectKey stays empty unless vId starts with "oss-". For example,
                            // vId "oss-abc123" gives "abc123.mp4", because substring(4) drops the
                            // four prefix characters.
                            String objectKey = "";
                            if (vId.startsWith("oss-")) {
                                objectKey = vId.substring(4) + ".mp4";
                            }
                            String AccessKeyId = data.optString("access_key_id");
                            String SecretKeyId = data.optString("access_key_secret");
                            String SecurityToken = data.optString("security_token");
                            String endpoint = data.optString("end_point");
                            String bucketName = data.optString("bucket");
                            MyLog.v("upload vId ", vId);
                            MyLog.v("upload objectKey ", objectKey);
                            MyLog.v("upload AccessKeyId ", AccessKeyId);
                            MyLog.v("upload endpoint ", endpoint);
                            MyLog.v("upload bucketName ", bucketName);
                            // A new wrapper is built for each reply and assigned to the field so
                            // that cancel and onUnbind can reach it. init must run before upLoad,
                            // and upLoad gets the content plus the shared listener list and
                            // broadcasts to it on its own.
                            mALiYunUploaderWrapper = new ALiYunUploaderWrapper(filePath, thumbnailPath,
                                    coverPath,width, height, videoLength, fileSize, musicId, topicName, transcodeAndroid, latitude, longitude);
                            mALiYunUploaderWrapper.init(vId, objectKey, AccessKeyId, SecretKeyId, SecurityToken, endpoint, bucketName);
                            mALiYunUploaderWrapper.upLoad(content, mRemoteCallbacks);
                        } else {
                            // Same locked broadcast as onFailure, but it sends the full parsed
                            // reply so listeners can see the code that failed.
                            mReentrantLock.lock();
                            int N = mRemoteCallbacks.beginBroadcast();
                            for (int i = 0; i < N; i++) {
                                UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                                if (broadcastItem != null) {
                                    try {
                                        broadcastItem.onFailure(all.toString());
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            mRemoteCallbacks.finishBroadcast();
                            mReentrantLock.unlock();
                        }
                    } catch (Exception e) {
                        // A parse error ends handling here, and listeners get an empty failure.
                        e.printStackTrace();
                        onFailure(null);
                    }

                }
            });
        }

        @Override
        public void registListener(UploadVideoListener listener) throws RemoteException {
            // RemoteCallbackList keeps a listener only once, even if the same binder is registered
            // twice.
            mRemoteCallbacks.register(listener);
        }

        @Override
        public void unRegistListener(UploadVideoListener listener) throws RemoteException {
            mRemoteCallbacks.unregister(listener);
        }

        @Override
        public void cancel() throws RemoteException {
            // Cancels whichever stages exist. The null checks let cancel be called before any
            // upload starts, or before the object-storage stage begins.
            if (mLFUploader != null) {
                mLFUploader.cancel();
            }
            if (mALiYunUploaderWrapper != null) {
                mALiYunUploaderWrapper.cancel();
            }
        }
    };
}
