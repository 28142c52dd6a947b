/*
 * Publishes text-and-picture posts and keeps them in the local upload table until the server
 * accepts them. pub stores a new row in state 0 and calls send, which uploads the pictures through
 * DataUploader and calls publish on the upload's success status; a post with no pictures goes
 * straight to publish. Success deletes the row and posts a success event, and any failure marks
 * the row 1 and posts an error event. The index of the post being sent is held in
 * UgcUploadIndexTemp until it ends. Video posts are passed to SVUploadHandler.
 */
package com.youku.laifeng.ugcpub.pub.image;

import android.content.Context;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.ugcpub.pub.image.bean.BeanUpload;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo;
import com.youku.laifeng.ugcpub.pub.image.upload.DataUploader;
import com.youku.laifeng.ugcpub.pub.video.upload.SVUploadHandler;
import com.youku.laifeng.ugcpub.state.UgcUploadIndexTemp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Sends picture posts: stores the post, uploads its pictures (multipart, tagged with the post's
 * index), then publishes the text with the index; a failed post stays stored for retry. Videos go
 * through SVUploadHandler.
 */
public class PubWordAndPicUgc {
    /**
     * Path only: the host is chosen for each upload in send.
     */
    public static final String IMAGE_UPLOAD_PATH = "/v1/feed/image/upload";
    public static final String PUBLISH_URL = RestAPI.API_BASE + "/v1/feed/publish";

    private static PubWordAndPicUgc sInstance;
    private final Context mContext;

    public static synchronized PubWordAndPicUgc getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton doesn't hold an activity.
            sInstance = new PubWordAndPicUgc(context.getApplicationContext());
        }
        return sInstance;
    }

    private PubWordAndPicUgc(Context context) {
        mContext = context;
    }

    /** Stores a new post and sends it; returns its index. */
    public String pub(String content, List<String> imgPaths, String anchorId) {
        UGCUploadDBInfo.UGCLocalData data = new UGCUploadDBInfo.UGCLocalData();
        // The index is the current time in milliseconds as text; it is the row's key and the id
        // carried by events and requests, and save replaces any row with the same index.
        data.mIndexS = String.valueOf(System.currentTimeMillis());
        data.mUid = UserInfo.getInstance().getUserID();
        data.mContent = content;
        // Paths are stored as one ";"-joined string; a null list becomes "", which reads back as
        // no pictures.
        data.mExternaldata = UGCUploadDBInfo.UGCWPformatToString(imgPaths);
        data.mState = 0;
        data.mTime = System.currentTimeMillis();
        // Saved before sending, so the post is still stored if sending fails.
        UGCUploadDBInfo.getInstance(mContext).save(data);
        // Listeners hear about the post before any network work starts.
        EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Send_Event(data.mIndexS));
        send(data);
        return data.mIndexS;
    }

    private void send(final UGCUploadDBInfo.UGCLocalData data) {
        // Marks this post as the one being sent; cleared on success or failure.
        UgcUploadIndexTemp.getInstance().setUgcUploadIndex(data.mIndexS);
        ArrayList<String> paths = UGCUploadDBInfo.UGCWPformatToList(data.mExternaldata);
        // Text-only posts skip the upload step.
        if (paths.isEmpty()) {
            publish(data);
            return;
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("index", data.mIndexS);
        // By BeanUpload's own description, a null value is filled in with the part's name.
        args.put("name", null);
        // The multipart upload opens its own connection, so it goes to the backend setting itself.
        String server = LFHttpClient.getServerUrl();
        // Falls back to API_BASE when no server setting is present.
        BeanUpload bean = new BeanUpload((server == null ? RestAPI.API_BASE : server) + IMAGE_UPLOAD_PATH, args);
        for (int i = 0; i < paths.size(); i++) {
            // Parts are named by position in the stored order; two paths become img0 and img1.
            bean.addUpData("img" + i, paths.get(i));
        }
        bean.setStatusListener(new BeanUpload.StatusListener() {
            @Override
            public void onUploadStatus(int status, BeanUpload b) {
                // Status 1 means all parts were sent; 3 (failed) and 4 (interrupted) both mark the
                // post failed, and 0 (started) is ignored.
                if (status == 1) {
                    publish(data);
                } else if (status == 3 || status == 4) {
                    failed(data);
                }
            }
        });
        // Queued behind any other uploads, since DataUploader runs one task at a time.
        DataUploader.getInstance().addTask(bean);
    }

    private void publish(final UGCUploadDBInfo.UGCLocalData data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("index", data.mIndexS);
        // Null text is sent as an empty string.
        params.put("content", data.mContent == null ? "" : data.mContent);
        // The count is recomputed from the stored paths; "a.jpg;b.jpg" gives 2.
        params.put("imageCount", String.valueOf(UGCUploadDBInfo.UGCWPformatToList(data.mExternaldata).size()));
        LFHttpClient.getInstance().post(null, PUBLISH_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    // Success removes the stored row, so the post is no longer offered for
                    // resending.
                    UGCUploadDBInfo.getInstance(mContext).delete(data.mIndexS);
                    UgcUploadIndexTemp.getInstance().setUgcUploadIndex(null);
                    EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_SendSuccess_Event(data.mIndexS));
                } else {
                    failed(data);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                failed(data);
            }
        });
    }

    private void failed(UGCUploadDBInfo.UGCLocalData data) {
        // Both the in-memory bean and the stored row go to state 1, so the post waits for the
        // user, and the in-flight index is cleared.
        data.mState = 1;
        UGCUploadDBInfo.getInstance(mContext).setState(data.mIndexS, 1);
        UgcUploadIndexTemp.getInstance().setUgcUploadIndex(null);
        EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_SendError_Event(data.mIndexS));
    }

    /** Resends the stored picture posts that are not waiting for the user. */
    public void rePubAllFailed(ArrayList<UGCUploadDBInfo.UGCLocalData> list) {
        for (UGCUploadDBInfo.UGCLocalData d : list) {
            // Only picture rows in state 0 are resent; rows in state 1 wait for rePubFailedItem.
            if (!d.mIsVideo && d.mState == 0) {
                send(d);
            }
        }
    }

    public void rePubFailedItem(UGCUploadDBInfo.UGCLocalData data) {
        if (data == null) {
            return;
        }
        // State is reset in memory and in storage before sending, so a new failure can mark it 1
        // again.
        data.mState = 0;
        UGCUploadDBInfo.getInstance(mContext).setState(data.mIndexS, 0);
        send(data);
    }

    public void removeItem(String index) {
        UGCUploadDBInfo.getInstance(mContext).delete(index);
    }

    public void pubVideo(UGCUploadDBInfo.UGCLocalData data) {
        // Video rows are handed over as they are; the stored row's state is not touched here.
        SVUploadHandler.getInstance().upload(data.mDBVideoInfo);
    }

    public void cancelUpload(UGCUploadDBInfo.UGCLocalData data) {
        // Picture cancels stop every task DataUploader holds, not only this post's.
        if (data.mIsVideo) {
            SVUploadHandler.getInstance().cancel();
        } else {
            DataUploader.getInstance().cancelAllTask();
        }
    }
}
