/*
 * Saves and reads a draft live title and introduction for each logged-in account via SPUtils and
 * the application context. Each key is suffixed with the current user id, so uid "123" stores the
 * title under "key_saved_title123" and each account keeps its own drafts.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.youkulive.passport.LFLoginManager;

public class LFActorSpUtils {

    public final static String KEY_SAVED_TITLE = "key_saved_title";
    public final static String KEY_SAVED_INTRODUCTION = "key_saved_introduction";
    /**
     * 获取本地保存的标题
     */
    public static String getSavedTitle() {
        // Returns null, not an empty string, when no title is saved for this account.
        return SPUtils.getString(LFBaseWidget.getApplicationContext(),
            KEY_SAVED_TITLE + LFLoginManager.getInstance().getYkUid(), null);
    }

    /**
     * 本地保存标题
     */
    public static void putTitle(String title) {
         SPUtils.saveString(LFBaseWidget.getApplicationContext(),
             KEY_SAVED_TITLE + LFLoginManager.getInstance().getYkUid(), title);
    }

    /**
     * 获取本地保存的简介
     */
    public static String getSavedIntroduction() {
        // A missing introduction comes back as null; RoomInfoManager tests it with
        // TextUtils.isEmpty and then builds generated text instead.
        return SPUtils.getString(LFBaseWidget.getApplicationContext(),
            KEY_SAVED_INTRODUCTION + LFLoginManager.getInstance().getYkUid(), null);
    }

    /**
     * 本地保存简介
     */
    public static void putIntroduction(String title) {
         SPUtils.saveString(LFBaseWidget.getApplicationContext(),
             KEY_SAVED_INTRODUCTION + LFLoginManager.getInstance().getYkUid(), title);
    }
}
