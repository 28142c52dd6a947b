package com.youku.laifeng.ugc.util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.widget.ShowOperateCommantDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Long press (or the "more" button) on a post or comment: copy, report, delete one's own comment. */
public class FansWallSignalViewLongClickUtil implements View.OnLongClickListener, View.OnClickListener {
    private final Context mContext;
    /**
     * Post mode sets mObject and comment mode sets mCommentInfo. The other one stays null, which
     * content() and report() use to pick the source.
     */
    private FansWallGraphicObject mObject;
    private CommentInfo mCommentInfo;
    private String mAnchorId;
    private String mKey;
    private boolean mCanDelete;

    public FansWallSignalViewLongClickUtil(Context context, FansWallGraphicObject object) {
        this(context, object, false);
    }

    public FansWallSignalViewLongClickUtil(Context context, FansWallGraphicObject object, boolean copy) {
        mContext = context;
        mObject = object;
    }

    public FansWallSignalViewLongClickUtil(Context context, CommentInfo commentInfo, String anchorId, String key, int right) {
        // The delete right is bit authority_delete (1) of right: a right of 3 gives 3 & 1 = 1, so
        // deleting is allowed.
        this(context, commentInfo, anchorId, key,
                RoleAndAuthorityUtil.haveAuthority(right, RoleAndAuthorityUtil.authority_delete));
    }

    public FansWallSignalViewLongClickUtil(Context context, CommentInfo commentInfo, String anchorId, String key, boolean canDelete) {
        mContext = context;
        mCommentInfo = commentInfo;
        mAnchorId = anchorId;
        mKey = key;
        String me = UserInfo.getInstance().getUserID();
        // The comment's author may always delete it, whatever the right bit. A null current user
        // id never counts as the author.
        mCanDelete = canDelete || (me != null && me.equals(commentInfo.uID));
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        performClick();
        return true;
    }

    @Override
    public void onClick(View v) {
        performClick();
    }

    public void performClick() {
        final List<String> items = new ArrayList<String>();
        items.add("复制");
        items.add("举报");
        // Delete is listed only in comment mode, so the else branch below is reached only for a
        // comment.
        if (mCommentInfo != null && mCanDelete) {
            items.add("删除");
        }
        new AlertDialog.Builder(mContext)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = items.get(which);
                        // Items are matched by text rather than by index, because the list length
                        // depends on whether delete was added.
                        if ("复制".equals(item)) {
                            copy();
                        } else if ("举报".equals(item)) {
                            report();
                        } else {
                            new ShowOperateCommantDialog(mContext, mCommentInfo, mAnchorId, mKey).showDelDialog();
                        }
                    }
                }).show();
    }

    private String content() {
        return mCommentInfo != null ? mCommentInfo.getContent() : mObject.getContent();
    }

    private void copy() {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // A null content is copied as an empty string. The toast shows only when the clipboard
            // service exists.
            cm.setPrimaryClip(ClipData.newPlainText("content", content() == null ? "" : content()));
            ToastUtil.showToast(mContext, "已复制");
        }
    }

    private void report() {
        Map<String, String> params = new HashMap<String, String>();
        // The name sent is the nickname field nn of the comment or post, picked the same way as
        // content().
        params.put("type", "2");
        params.put("name", mCommentInfo != null ? mCommentInfo.nn : mObject.nn);
        params.put("content", content());
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://report", params));
    }
}
