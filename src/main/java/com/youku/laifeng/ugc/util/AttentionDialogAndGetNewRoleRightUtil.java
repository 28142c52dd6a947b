/*
 * Lets a user comment only after following the anchor. show() opens a confirm dialog. Confirming
 * posts a follow request for the anchor id. Only a successful follow goes on to read the user's
 * roles and rights for that anchor through AccessRightAndRoleUtilNew, and these are handed to the
 * listener. Cancelling, a failed or thrown follow request and a failed role fetch each end in
 * Listener.failed().
 */
package com.youku.laifeng.ugc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Only fans may comment: asks to follow the anchor, follows, then reads the new role and right
 * and hands them to the listener.
 */
public class AttentionDialogAndGetNewRoleRightUtil {
    private final Activity mActivity;
    private final String mAnchorId;
    private final Listener mListener;

    public AttentionDialogAndGetNewRoleRightUtil(Activity activity, String anchorId, Listener listener) {
        mActivity = activity;
        mAnchorId = anchorId;
        mListener = listener;
    }

    /**
     * Dismissing the dialog with the back key instead of a button calls neither listener method.
     */
    public void show() {
        new AlertDialog.Builder(mActivity)
                .setMessage("关注主播后才能评论，是否关注？")
                .setPositiveButton("关注", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        attention();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.failed();
                    }
                }).show();
    }

    private void attention() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mAnchorId);
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_ADD_ATTENTION_POST, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A non-success response and an exception both toast and report failure,
                        // so the role fetch runs only after the follow went through.
                        if (response.isSuccess()) {
                            getRoleRight();
                        } else {
                            ToastUtil.showToast(mActivity, "关注失败");
                            mListener.failed();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        ToastUtil.showToast(mActivity, "关注失败");
                        mListener.failed();
                    }
                });
    }

    /**
     * Roles and rights are read again after following rather than reused. The start and end hooks
     * are left empty, so no progress is shown.
     */
    private void getRoleRight() {
        new AccessRightAndRoleUtilNew(mActivity, new AccessRightAndRoleUtilNew.IGetDataListener() {
            @Override
            public void startGet() {
            }

            @Override
            public void endGet() {
            }

            @Override
            public void getFailed(int code) {
                mListener.failed();
            }

            @Override
            public void getRoleAndRight(int roles, int rights) {
                mListener.getRoleRightSuccessed(roles, rights);
            }
        }).getRolesAndRights(mAnchorId);
    }

    /**
     * getRoleRightSuccessed receives roles and rights as AccessRightAndRoleUtilNew reports them.
     * failed carries no reason, so callers can't tell a cancel from an error.
     */
    public interface Listener {
        void getRoleRightSuccessed(int role, int right);

        void failed();
    }
}
