/*
 * Handles the owner user card's report and profile actions. report takes a screenshot path and the
 * current video size from the broadcast room's player, then opens the report flow with those
 * values plus the reported host's id, nickname and room id. goPage opens a user page by protocol.
 */
package com.youku.youkulive.application.diff.service.impl.usercard;

import android.content.Context;

import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.lib.diff.service.usercard.IOwnerUserCardDialog;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.module.roomwidgets.report.util.ReportUtil;
import com.youku.laifeng.playerwidget.controller.MultiPlayerController;
import com.youku.youkulive.application.manager.AppProtocolManager;

/**
 * usercard module 的安装包 需要实现该service
 */
public class IOwnerUserCardDialogImpl implements IOwnerUserCardDialog {

    @Override
    public void report(Context context, long masterId, String nickName, long roomId) {
        String pngPath = ReportUtil.getScreenShotFile().getAbsolutePath();

        // The context must be a MultiBroadcastActivity; any other context throws
        // ClassCastException at this cast.
        MultiPlayerController playerController = ((MultiBroadcastActivity) context).getPlayerController();
        // With no player, the report gets -1 for both dimensions and a false screenshot flag, but
        // the path is still passed along.
        int videoWidth = -1;
        int videoHeight = -1;
        boolean IsScreenShot = false;

        if (playerController != null) {
            videoWidth = playerController.getVideoWidth();
            videoHeight = playerController.getVideoHeight();
            // The flag records whether the PNG was actually written to pngPath, so the report flow
            // can tell a real screenshot from an empty path.
            IsScreenShot = playerController.screenShotPng(pngPath);
        }

        new ReportUtil(context, videoWidth, videoHeight, IsScreenShot, pngPath, masterId, nickName, roomId).enter();
    }

    @Override
    public void goPage(Context context, String targetUserId) {
        AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(targetUserId));
    }
}
