/*
 * Uploads a recorded video to Alibaba Cloud OSS, then publishes it through the app server,
 * reporting to a RemoteCallbackList of UploadVideoListener. The constructor fixes the media
 * details. init must come next with the slot's vid, object key, temporary STS credentials,
 * endpoint and bucket, because upLoad uses the client and key it builds. upLoad puts the video,
 * then a cover image under the same key ending in .jpg, then posts the publish form; progress runs
 * 0–95 during the video transfer and jumps to 100 on publish success. cancel and release set a
 * volatile flag that stops later steps and suppresses failure reports.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Second step of a video upload: puts the file and its cover into the object store with the slot's
 * credentials, then publishes the video (id, text, sizes, topic, music, cover) on the server, telling
 * the listeners.
 */
public class ALiYunUploaderWrapper {
    public static final String PUBLISH_URL = RestAPI.API_BASE + "/v1/video/publish";

    private final String filePath;
    private final String thumbnailPath;
    private final String coverPath;
    private final int width;
    private final int height;
    private final long videoLength;
    private final long fileSize;
    private final long musicId;
    private final String topicName;
    private final String transcode;
    private final double latitude;
    private final double longitude;
    /**
     * Set by init; vId and objectKey are also sent in the publish form, and objectKey tells which
     * put a success callback belongs to.
     */
    private String vId;
    private String objectKey;
    private String bucket;
    private OSSClient mClient;
    /**
     * volatile because cancel may run on a different thread from the OSS callbacks that read it.
     */
    private volatile boolean mCancelled;

    public ALiYunUploaderWrapper(String filePath, String thumbnailPath, String coverPath, int width, int height,
                                 long videoLength, long fileSize, long musicId, String topicName,
                                 String transcode, double latitude, double longitude) {
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
        this.coverPath = coverPath;
        this.width = width;
        this.height = height;
        this.videoLength = videoLength;
        this.fileSize = fileSize;
        this.musicId = musicId;
        this.topicName = topicName;
        this.transcode = transcode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void init(String vId, String objectKey, String accessKeyId, String secretKeyId, String securityToken,
                     String endpoint, String bucketName) {
        this.vId = vId;
        this.objectKey = objectKey;
        this.bucket = bucketName;
        // OSSStsTokenCredentialProvider signs requests with the temporary key, secret and token
        // from the slot; ClientConfiguration keeps the SDK defaults.
        mClient = new OSSClient(LFBaseWidget.getApplicationContext(), endpoint,
                new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken), new ClientConfiguration());
    }

    /**
     * Lets broadcast run one action against each listener.
     */
    private interface Call {
        void on(UploadVideoListener l) throws RemoteException;
    }

    /**
     * static synchronized because RemoteCallbackList does not allow a second beginBroadcast before
     * finishBroadcast. Progress, success and failure can arrive from different SDK and HTTP
     * threads, so all broadcasts across instances are serialized.
     */
    private static synchronized void broadcast(RemoteCallbackList<UploadVideoListener> list, Call call) {
        int n = list.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    call.on(list.getBroadcastItem(i));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // finishBroadcast must pair with beginBroadcast even if a call throws, or the list
            // stays in broadcast state.
            list.finishBroadcast();
        }
    }

    public void upLoad(final String content, final RemoteCallbackList<UploadVideoListener> listeners) {
        // Reset so an object cancelled earlier can upload again.
        mCancelled = false;
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, filePath, null);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest r, long current, long total) {
                // The video transfer maps to 0–95, leaving 100 for publish success. For example,
                // 50 of 200 bytes gives 50*95/200 = 23 after integer division, and a zero total
                // reports 0 instead of dividing by zero. Only this request carries a progress
                // callback, so the cover put reports none.
                final int p = total > 0 ? (int) (current * 95 / total) : 0;
                broadcast(listeners, new Call() {
                    public void on(UploadVideoListener l) throws RemoteException {
                        l.onProgressUpdate(p);
                    }
                });
            }
        });
        mClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest r, PutObjectResult result) {
                // the chosen cover goes into the store beside the video, then the video is published
                if (!mCancelled && r.getObjectKey().equals(objectKey)) {
                    // The cover key is the video key with .mp4 replaced by .jpg, so v/abc.mp4
                    // becomes v/abc.jpg. The same callback is reused, and because that key differs
                    // from objectKey, its success falls to the publish branch.
                    mClient.asyncPutObject(new PutObjectRequest(bucket, objectKey.replace(".mp4", ".jpg"), coverPath,
                            null), this);
                } else if (!mCancelled) {
                    // Reached when the cover put succeeds.
                    publish(content, listeners);
                }
            }

            @Override
            public void onFailure(PutObjectRequest r, ClientException ce, ServiceException se) {
                // Covers failure of either the video or the cover put; the SDK exceptions are
                // dropped and listeners get a fixed JSON message.
                fail(listeners, "{\"message\":\"上传失败\"}");
            }
        });
    }

    private void publish(String content, final RemoteCallbackList<UploadVideoListener> listeners) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("vId", vId);
        params.put("objectKey", objectKey);
        // Null text and topic are sent as empty strings; the numbers are sent as decimal text.
        params.put("content", content == null ? "" : content);
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("videoLength", String.valueOf(videoLength));
        params.put("fileSize", String.valueOf(fileSize));
        params.put("musicId", String.valueOf(musicId));
        params.put("topicName", topicName == null ? "" : topicName);
        params.put("transcode", String.valueOf(transcode));
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        // coverImage repeats the key derivation used when the cover was put, so it names the same
        // stored object.
        params.put("coverImage", objectKey.replace(".mp4", ".jpg"));
        LFHttpClient.getInstance().post(null, PUBLISH_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(final LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    broadcast(listeners, new Call() {
                        public void on(UploadVideoListener l) throws RemoteException {
                            // On success, listeners get 100, then the body, then onFinished, in
                            // that order within one broadcast.
                            l.onProgressUpdate(100);
                            l.onSuccess(response.responseBody);
                            l.onFinished();
                        }
                    });
                } else {
                    fail(listeners, response.responseBody);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                // A missing response becomes an empty body; fail also maps a null body to empty.
                fail(listeners, response == null ? "" : response.responseBody);
            }
        });
    }

    private void fail(RemoteCallbackList<UploadVideoListener> listeners, final String body) {
        // After cancel or release, failures are not reported, so a cancelled upload ends without
        // onFailure or onFinished.
        if (mCancelled) {
            return;
        }
        broadcast(listeners, new Call() {
            public void on(UploadVideoListener l) throws RemoteException {
                l.onFailure(body == null ? "" : body);
                l.onFinished();
            }
        });
    }

    /**
     * Only the flag is set; a put already in flight is not aborted, but its completion starts no
     * further step and reports no failure.
     */
    public void cancel() {
        mCancelled = true;
    }

    public void release() {
        mCancelled = true;
        // Drops the client after cancelling; init must run again before another upLoad.
        mClient = null;
    }
}
