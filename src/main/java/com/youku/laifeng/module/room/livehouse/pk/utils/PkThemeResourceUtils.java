/*
 * Keeps the PK skin images on disk in step with the Orange config group
 * android_garbeto_pk_dynamic_resource. checkPkThemeResource saves the configured skin id and link
 * in SharedPreferences and has DownloadUtils fetch missing files. needUseCustomTheme then reports
 * whether the saved skin is present, and getResourcePathByName builds one image's path inside that
 * skin's folder.
 */
package com.youku.laifeng.module.room.livehouse.pk.utils;

import com.alibaba.analytics.utils.ParseUtils;
import com.taobao.orange.OrangeConfig;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.DownloadUtils;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;

import java.io.File;

public class PkThemeResourceUtils {

    /**
     * File names expected inside each skin folder.
     */
    public static final String THEME = "theme.png";
    public static final String BATTLE = "battle.png";
    public static final String READY = "ready.png";
    public static final String TIP = "tip.png";
    public static final String COUNT_DOWN = "countdown.png";
    public static final String PUNISH = "punish.png";
    public static final String WINNING_RECORD = "winningrecord.png";

    /**
     * 是否需要使用自定义主题
     * @return
     */
    public static boolean needUseCustomTheme() {
        // True only for a saved id above zero whose resource, named by the id as a decimal string,
        // exists under the theme root.
        return SharedPreferencesUtil.getInstance().getPKThemeVersion() > 0 &&
                DownloadUtils.isResourceExist(LFFilePathUtils.getInstance().getPkThemeresourcePath(), SharedPreferencesUtil.getInstance().getPKThemeVersion()+"");
    }

    /**
     * 检查pk主题资源，若本地没有则下载
     */
    public static void checkPkThemeResource() {
        String skinId = OrangeConfig.getInstance()
                .getConfig("android_garbeto_pk_dynamic_resource", "skinId", "");

        int skinIdInt = ParseUtils.parseInteger(skinId);

        int skinIdOld = SharedPreferencesUtil.getInstance().getPKThemeVersion();
        //本地pk皮肤编号和orange配置获取到的值不不同，说明需要更新皮肤
        if (skinIdInt != skinIdOld) {
            String link = OrangeConfig.getInstance()
                    .getConfig("android_garbeto_pk_dynamic_resource", "link", "");

            //更新本地存储的当前皮肤id和下载链接
            SharedPreferencesUtil.getInstance().setPKThemeVersion(skinIdInt);
            // Saving before downloading means the next call takes the else branch and retries the
            // download if the files are still missing.
            SharedPreferencesUtil.getInstance().setPKThemeResourceLink(link);
            //若本地无此皮肤，则执行下载
            if (!DownloadUtils.isResourceExist(LFFilePathUtils.getInstance().getPkThemeresourcePath(), skinId)) {
                DownloadUtils.downloadFiles(LFFilePathUtils.getInstance().getPkThemeresourcePath(), link, skinIdInt);
            }
        } else{

        // Same skin as saved: for example, saved id 7 with no resource named "7" re-downloads from
        // the saved link.
        if (skinIdOld != 0  && !DownloadUtils.isResourceExist(LFFilePathUtils.getInstance().getPkThemeresourcePath(), skinIdOld + "")) {
            DownloadUtils.downloadFiles(LFFilePathUtils.getInstance().getPkThemeresourcePath(), SharedPreferencesUtil.getInstance().getPKThemeResourceLink(), SharedPreferencesUtil.getInstance().getPKThemeVersion());
        }
    }

    }

    /**
     * 获得皮肤图片path
     * @param skinId 皮肤id
     * @param imageName 图片名称
     * @return
     */
    public static String getResourcePathByName(int skinId, String imageName) {
        // For skinId 7 and THEME the result is <theme root>/7/theme.png.
        return  LFFilePathUtils.getInstance().getPkThemeresourcePath()
                + File.separator +  skinId  + File.separator + imageName;
    }

    /**
     * 根据传入的图片名判断是否存在
     *
     * @param resourceName 图片名（theme.png）
     * @return
     */
    public static boolean isResourceExist(String resourceName) {
        // Checks the name directly under the theme root, with no skin id folder in between.
        return DownloadUtils.isResourceExist(LFFilePathUtils.getInstance().getPkThemeresourcePath(), resourceName);
    }
}
