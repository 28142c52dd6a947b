/*
 * Handles the dynamic message list's jump requests, while its lifecycle and click-tracking hooks
 * have empty bodies. A link goes to BusinessLogicEntry when it is non-empty. A fans-wall item
 * arrives as a JSON string and is parsed into a FansWallGraphicObject. It is then either opened
 * directly by protocol or handed, with the message type, to AccessRightAndRoleUtilNew to resolve
 * roles and rights. Both entry points log their inputs under TAG first.
 */
package com.youku.youkulive.application.diff.service.impl.messagewidget;

import android.content.Context;
import android.text.TextUtils;

import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.messagewidget.IDynamicMessageListActivity;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.AccessRightAndRoleUtilNew;
import com.youku.youkulive.application.manager.AppProtocolManager;
import com.youku.youkulive.application.manager.BusinessLogicEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class IDynamicMessageListActivityImpl implements IDynamicMessageListActivity {
    /**
     * Log tag shared by both entry methods.
     */
    private final static String TAG = "IDynamicMessageListActivityImpl";

    @Override
    public void onEvent_V30_MESSAGE_CKICK_DY(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onEvent_DYNAMICNOTIFY_BACK_CLICK(Context context) {
    }

    @Override
    public void onEvent_DYNAMICNOTIFY_NEWS_CLICK(Context context) {
    }

    @Override
    public void onBusinessLogicEntry(Context context, String link) {
        MyLog.i(TAG, "onBusinessLogicEntry>>>link=" + link);
        // TextUtils.isEmpty covers both null and "", so neither value reaches BusinessLogicEntry;
        // the link was already logged above.
        if (!TextUtils.isEmpty(link)) {
            BusinessLogicEntry.enter(context, link);
        }
    }

    @Override
    public void onFansWallGraphicObjectEnter(Context context, int MessageType, String result) {
        MyLog.i(TAG, "onFansWallGraphicObjectEnter>>>MessageType=" + MessageType + ",result=" + result);
        FansWallGraphicObject fansWallGraphicObject = null;
        try {
            // Malformed JSON throws JSONException here, which the catch prints, so nothing is
            // opened for that message.
            fansWallGraphicObject = new FansWallGraphicObject(new JSONObject(result));
            // Type 16 takes the direct jump; any other type goes through the role and rights
            // lookup instead, with MessageType passed along.
            if (fansWallGraphicObject.getType() == 16) {
                // Short video: jump straight to the video page
                LinkInfoModel linkInfoModel = new LinkInfoModel();
                linkInfoModel.mTabType = 4;
                // aID is held as a string and is parsed into the long anchor id that the link
                // model expects.
                linkInfoModel.mAnchorId = Long.parseLong(fansWallGraphicObject.aID);
                // The target is the protocol prefix with the object's bid appended, so a bid of 88
                // gives GARBETO_SHORTVIDEO + "88".
                AppProtocolManager.jumpActivityByProtocol(context, LaifengProtocol.GARBETO_SHORTVIDEO + fansWallGraphicObject.getBid(), linkInfoModel);
            } else {
                new AccessRightAndRoleUtilNew(context).getRolesAndRights(fansWallGraphicObject, MessageType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
