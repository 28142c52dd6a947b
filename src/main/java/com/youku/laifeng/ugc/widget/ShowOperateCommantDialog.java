/*
 * Confirms and performs deletion of a comment. showDelDialog opens a two-button alert, and only
 * the positive button calls delComment. delComment posts the comment id, anchor id and key to the
 * delete endpoint. On a successful response, a DelCommentEvent carrying the comment id goes out on
 * the default EventBus so subscribed lists can drop it, and a toast reports success. A non-success
 * response or an exception only shows a failure toast.
 */
package com.youku.laifeng.ugc.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Asks before deleting one's own comment, deletes it on the server and tells the lists. */
public class ShowOperateCommantDialog {
    public static final String DEL_COMMENT_URL = RestAPI.API_BASE + "/v1/feed/comment/del";

    private final Context mContext;
    private final CommentInfo mCommentInfo;
    private final String mAnchorId;
    private final String mKey;

    public ShowOperateCommantDialog(Context context, CommentInfo commentInfo, String anchorId, String key) {
        mContext = context;
        mCommentInfo = commentInfo;
        mAnchorId = anchorId;
        mKey = key;
    }

    public void showDelDialog() {
        // The negative button has a null listener, so cancelling just closes the alert and sends
        // no request.
        new AlertDialog.Builder(mContext)
                .setMessage("确定删除这条评论？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delComment();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void delComment() {
        Map<String, String> params = new HashMap<String, String>();
        // The numeric comment id is turned into text because every form parameter is a String; aid
        // and key are passed as given.
        params.put("cid", String.valueOf(mCommentInfo.ID));
        params.put("aid", mAnchorId);
        params.put("key", mKey);
        // A context that is not an Activity, such as the application context, reaches the client
        // as null.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        LFHttpClient.getInstance().post(activity, DEL_COMMENT_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new DynamicEvents.DelCommentEvent(mCommentInfo.ID));
                    ToastUtil.showToast(mContext, "删除成功");
                } else {
                    ToastUtil.showToast(mContext, "删除失败");
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                ToastUtil.showToast(mContext, "删除失败");
            }
        });
    }
}
