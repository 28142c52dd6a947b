/*
 * Keeps one shared instance of this helper, created lazily with double-checked locking on a
 * volatile field. The instance holds an AccessRightAndRoleUtilNew that initAccessRightAndRoleUtil
 * must create before visitDynamicDetail or toDetailForComment will do anything; until then both
 * return silently. comment does not need that object: it copies fields of the given item into a
 * DynamicDetailCommentEventObj and posts it on the default EventBus.
 */
package com.youku.laifeng.ugcbase.utils;

import android.content.Context;

import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.AccessRightAndRoleUtilNew;
import com.youku.laifeng.ugc.util.UgcCommonUtil;

import de.greenrobot.event.EventBus;

public class DynamicUtils {

    /**
     * volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private volatile static DynamicUtils instance;
    /**
     * Null until initAccessRightAndRoleUtil runs; each later call replaces it and keeps the
     * Context it was given.
     */
    private AccessRightAndRoleUtilNew mAccessRightAndRoleUtil;

    public static DynamicUtils newInstance() {
        if (instance == null) {
            synchronized (DynamicUtils.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new DynamicUtils();
                }
            }
        }

        return instance;
    }

    public void initAccessRightAndRoleUtil(Context mContext) {
        mAccessRightAndRoleUtil = new AccessRightAndRoleUtilNew(mContext, 5);
    }

    public void visitDynamicDetail(Context mContext, FansWallGraphicObject fansWallGraphicObject, EnterDynamicDetailWay way){
        // Does nothing when the helper is not initialised or when UgcCommonUtil.showNetError
        // returns true; enum values other than the two handled cases also fall through with no
        // call.
        if(mAccessRightAndRoleUtil != null && !UgcCommonUtil.showNetError(mContext)){
            switch (way){
                case Default:
                    mAccessRightAndRoleUtil.getRolesAndRights(fansWallGraphicObject, -1);
                    break;
                case ClickWatchMoreComment:
                    mAccessRightAndRoleUtil.getRolesAndRights(fansWallGraphicObject, 5);
                    break;
                default:
                    break;
            }
        }
    }

    public void toDetailForComment(FansWallGraphicObject fansWallGraphicObject) {
        if (mAccessRightAndRoleUtil != null) {
            mAccessRightAndRoleUtil.getRolesAndRights(fansWallGraphicObject, 5);
        }
    }

    /**
     * object must be non-null because its fields are read directly; commentType is passed through
     * unchanged, e.g. DynamicToolBar sends 3 when its more-operations button is shown and 2
     * otherwise.
     */
    public void comment(FansWallGraphicObject object, int commentType) {
        DynamicDetailCommentEventObj dynamicCommentEventObj = new DynamicDetailCommentEventObj();
        dynamicCommentEventObj.anchorId = object.aID;
        dynamicCommentEventObj.bid = object.getBid();
        dynamicCommentEventObj.type = object.getType();
        dynamicCommentEventObj.key = object.getUniqueKey();
        dynamicCommentEventObj.commentType = commentType;
        EventBus.getDefault().post(dynamicCommentEventObj);
    }

}
